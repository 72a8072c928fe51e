package com.fendanix.AdminVUE.ViewAttachDocuments;

import app.core.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentListAdapter;

import crypto.WebServiceClient;

import app.parser.ResponseParser;

import app.drawer.DrawerToggle;

import app.launcher.ScreenRouter;

import java.util.List;

/**
 * Student search for viewing attached documents. Tapping a result opens
 * ViewDocumentsItemListActivity with the credentials and the student's SIS number.
 */
public class StudentSearchForAttachDocActivity extends Activity {

	String userName;
	String password;
	String serverUrl;
	String loadingMessage;
	String responseXml;
	String defaultScreen;
	EditText lastNameField;
	EditText firstNameField;
	EditText studentIdField;
	ListView studentListView;
	Button searchButton;
	RelativeLayout studentNameFields;
	Intent nextIntent;
	ProgressDialog progressDialog;
	WebServiceClient requester = new WebServiceClient(this); 
	ResponseParser parser = new ResponseParser();
	Bundle intentExtras;
	boolean notFromMainScreen;
	SharedPreferences preferences;
	
	// navigation drawer
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	
	// A handler that acts accordingly when returned from AdminVUE web service
	Handler resultHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);			
			showResults();
			progressDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_attach_search_studentinfo);
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		// Your general purpose preferences with respect to application
		preferences = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
		defaultScreen = preferences.getString("Default Screen", "");
		intentExtras = getIntent().getExtras();
		// getExtras() must not be null here. The username, password and urlstring extras are read
		// from the same bundle.
		notFromMainScreen = intentExtras.getBoolean("notFromMainScreen");

		studentNameFields = (RelativeLayout) findViewById(R.id.relativeLayoutForStudentNameFields);
		searchButton = (Button) findViewById(R.id.buttonSearch);
		studentListView = (ListView) findViewById(R.id.lvStudentSearchInfo);
		lastNameField = (EditText) findViewById(R.id.editTextStudentLastName);
		firstNameField = (EditText) findViewById(R.id.editTextFirstName);
		studentIdField = (EditText) findViewById(R.id.editTextStudentID);

		// 0 is View.VISIBLE.
		studentNameFields.setVisibility(View.VISIBLE);
		loadingMessage = "Loading... Please Wait";
		Bundle intent = intentExtras;
        userName = intent.getString("username");
        password =  intent.getString("password");
        serverUrl =  intent.getString("urlstring");
        AppUtils.instance.handleLifecycleEvent(0, this);
		// Navigation Bar
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		drawerLayout.requestLayout();
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {

			@Override
			public void onDrawerOpened(View view) {

			
				// The indicator is always shown while the drawer is open. Once it closes,
				// updateDrawerLock decides from the back stack.
				drawerToggle.setDrawerIndicatorEnabled(true);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Check if its time to hide burger button or not
				updateDrawerLock();
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
		
		// A missing which_screen gives the title "Home". An unrecognised value leaves the title
		// unchanged.
		String which_screen = intentExtras.getString("which_screen");
		if(which_screen != null){
			if(which_screen.equalsIgnoreCase("FromSearchScreen"))
				getActionBar().setTitle("Search Screen");
			else if(which_screen.equalsIgnoreCase("FromHome"))
				getActionBar().setTitle("Home");
		}
		else{
			getActionBar().setTitle("Home");
		}

		// This is the search button click handler which decides the tasks done
		// accordingly to the search criteria
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Hide keyboard after pressing search button.
				AppUtils.hideKeyboard(StudentSearchForAttachDocActivity.this);
				// If the 3 fields are empty when search button is clicked
				if (lastNameField.getText().toString().equalsIgnoreCase("")
						&& firstNameField.getText().toString()
								.equalsIgnoreCase("")
						&& (studentIdField.getText().toString()
								.equalsIgnoreCase(""))) {
					// To display student information in search list
					progressDialog = ProgressDialog.show(
							StudentSearchForAttachDocActivity.this, "Loading..." + "Please Wait",
							"", true, false);
					new Thread(new Runnable() {
						public void run() {
							// With all three fields empty, a fixed query with lastName "a" is sent
							// instead of an error.
							String parmValue = "<Parms><lastName>a</lastName>"
									+ "<showStudentPhoto>1</showStudentPhoto></Parms>";
							// Sending a request to AdminVUE web service
							responseXml = requester.callServiceSilentAlt(
									userName, password, serverUrl, parmValue,
									"StudentList");
							resultHandler.sendEmptyMessage(0);
						}
					}).start();
				}
				// One of the 3 fields has something typed it when search button
				// is clicked
				else {
					// Field text is read on the UI thread before the worker starts. The worker
					// only uses these captured copies.
					final String lName = lastNameField.getText().toString();
					final String fName = firstNameField.getText().toString();
					final String sisNumber = studentIdField.getText()
							.toString();
					progressDialog = ProgressDialog.show(
							StudentSearchForAttachDocActivity.this, "Loading... Please Wait", "",
							true, false);
					new Thread(new Runnable() {
						public void run() {
							new Thread(new Runnable() {
								public void run() {
									// A non-empty student ID takes precedence and the name fields
									// are ignored. All typed text is escaped before it goes into
									// the XML.
									String parmValue = sisNumber.length() > 0 ? "<Parms>"
											+ "<sisNumber>"
											+ escapeXml(sisNumber)
											+ "</sisNumber>"
											+ "<showStudentPhoto>1</showStudentPhoto>"
											+ "</Parms>"
											: "<Parms><lastName>"
													+ escapeXml(lName)
													+ "</lastName>"
													+ "<firstName>"
													+ escapeXml(fName)
													+ "</firstName>"
													+ "<showStudentPhoto>1</showStudentPhoto>"
													+ "</Parms>";
									// Sending a request to AdminVUE web service
									responseXml = requester.callServiceSilentAlt(
											userName, password, serverUrl, parmValue,
											"StudentList");
									resultHandler.sendEmptyMessage(0);
								}
							}).start();
						}
					}).start();
				}

			}
		});

		// Remember this screen as the last one visited.
		if(defaultScreen.equalsIgnoreCase("Last Visited")){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("Last Screen Visited", "Attach Documents");
			editor.commit();
		}

		// Hide keyboard if lost focus.
		AppUtils.hideKeyboardOnFocusLoss(studentIdField, this);
		AppUtils.hideKeyboardOnFocusLoss(firstNameField, this);
		AppUtils.hideKeyboardOnFocusLoss(lastNameField, this);
		
		MainScreenData data_ = AppUtils.getMainScreen();
		
		// Announcements open only when some exist and they have not been shown yet.
		if(data_.getAnnouncements() != null
				&& !data_.getAnnouncements().isEmpty() && !AppUtils.isAnnouncementShown()) {
			AppUtils.openAnnouncement(this, intentExtras);
		} 
		//Show welcome screen
		if(preferences.contains("hideRecentHistory")){
			boolean hide = preferences.getBoolean("hideRecentHistory", false); 
			if(!hide && !AppUtils.isRecentHistoryShown()){
				new ScreenRouter(this);
				AppUtils.setRecentHistoryShown(true);
			}

		}else{
			// When hideRecentHistory has never been stored, the welcome screen opens without
			// setting the shown flag, so it opens on every creation.
			new ScreenRouter(this);
		}

}
	
	protected void onDestroy() {
		// Removes the listener added in onCreate so back-stack changes no longer reach this
		// destroyed activity.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		//Releasing resources
		super.onDestroy();
	}
	
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		public void onBackStackChanged() {

			updateDrawerLock();
		}
	};
	
	/**
	 * The drawer indicator shows only when the fragment back stack is empty.
	 */
	private void updateDrawerLock() {
		// This is how we'll know we've got something in the backstack:
		int stackedFragments = getFragmentManager().getBackStackEntryCount();

		// Adjust the drawer lock appropriately
		drawerToggle.setDrawerIndicatorEnabled(stackedFragments == 0);

	}

	// Escapes characters that would break the XML request parameters
	private static String escapeXml(String value) {
		// Null passes through unchanged. '&' is replaced first so the entities made by later
		// replacements are not escaped again; "<" becomes "&lt;", not "&amp;lt;".
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	// A method for showing the errors
	private void showErrorDialog(String responseXml) {
		// Error 1: Request timeout due to unavailability of server
		if (responseXml.indexOf("<Exception>The operation timed out") > -1) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Error");
			adb.setMessage("No student(s) found.");
			adb.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();

				}
			});
			adb.create().show();
		}
		// Presenting a third party error when the server connectivity has
		// problems
		else if (responseXml.indexOf("<Exception>") > -1
				&& responseXml
						.indexOf("(position:START_TAG <html>") > -1) {
			// An exception mentioning an <html> start tag means the server answered with an HTML
			// page rather than XML.
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Error");
			adb.setMessage("School District Server is unavailable.");
			adb.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();

				}
			});
			adb.create().show();
		}
		// Presenting a custom error message which comes from the AdminVUE web
		// service itself
		else if (responseXml.indexOf("<RT_ERROR") > -1) {
			// "ERROR_MESSAGE=" is 14 characters, so +15 also skips the opening quote. The end is
			// one character before the first '>' in the response, which drops the closing quote.
			// For <RT_ERROR ERROR_MESSAGE="Bad login"> the result is Bad login.
			String errorMessage = responseXml.substring(responseXml
					.indexOf("ERROR_MESSAGE=") + 15, responseXml
					.indexOf(">") - 1);
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Error");
			adb.setMessage(errorMessage);
			adb.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();

				}
			});
			adb.create().show();
		}

	}

	// Method for the cases where there are 0,1,more number of students after an
	// "Search" is asked for
	public void showResults() {
		// One builder titled "Error" serves both the server-error and the empty-list dialogs. It
		// goes unused when students are found.
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Error");

		// If the result contains a custom error message
		if (responseXml.indexOf("<RT_ERROR") > -1) {
			// Same +15 offset as in showErrorDialog. The message then runs up to the next double
			// quote.
			String errorMessage = responseXml.substring(responseXml
					.indexOf("ERROR_MESSAGE=") + 15);
			adb.setMessage(errorMessage.substring(0, errorMessage
					.indexOf("\"")));
			adb.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();

				}
			});
			adb.create().show();
		}
		// Displaying student list
		else if (responseXml.indexOf("<StudentList>") > -1) {
			ResponseParser parser = new ResponseParser();
			List  studentInfoList = parser
					.parseStudentSearchList(responseXml, getApplicationContext());
			// Save search records to application.
			AppUtils.setSearchResults(studentInfoList);
			if(studentInfoList.size() > 0) {
				StudentListAdapter adapter = new StudentListAdapter(studentInfoList,
						getApplicationContext(), null);
				studentListView.setAdapter(adapter);
				registerForContextMenu(studentListView);

				// To select an item from the list
				studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView parent, View view, int position,
							long id) {
						com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord record = AppUtils.getSearchResults().get(
								position);
						// Save single record to application.
						AppUtils.setCurrentStudent(record);
						// Leads to a corresponding student vue activity for an opted student vue 
						nextIntent = new Intent(StudentSearchForAttachDocActivity.this,
								ViewDocumentsItemListActivity.class);
						// To pass intent extras from search screen to student Vue
						// screen
						Bundle bundle = new Bundle();
						bundle.putString("username", userName);
						bundle.putString("password", password);
						bundle.putString("urlstring", serverUrl);
						bundle.putString("sisNumber", record.getSisNumber());
						bundle.putString("which_screen", "Document Student Search");
						nextIntent.putExtras(bundle);
						startActivity(nextIntent);
					}
				});
			} else {
				adb.setMessage("No student(s) found.");
				adb.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();

					}
				});
				adb.create().show();
			}
		} else {
			// Responses matching none of showErrorDialog's patterns produce no dialog at all.
			showErrorDialog(responseXml);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Handle drawer icon touch
		switch (item.getItemId()) {

		case android.R.id.home:
			// Goes to HomeActivity only when the screen was not opened from the main screen and
			// Attach Documents is the default or last visited screen. Otherwise it behaves as
			// Back.
			if(notFromMainScreen && (defaultScreen.equalsIgnoreCase("Attach Documents") || preferences.getString("Last Screen Visited", "").equalsIgnoreCase("Attach Documents"))){
				nextIntent = new Intent(StudentSearchForAttachDocActivity.this,
						HomeActivity.class);
				// Forwards the same extras, including the credentials, to HomeActivity.
				nextIntent.putExtras(intentExtras);
				startActivity(nextIntent);
	       }
			else{
				onBackPressed();
			}
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2, this);
    	super.onPause();
    }
    
		
	@Override
	public void onResume() {  
		AppUtils.instance.handleLifecycleEvent(1, this);

		super.onResume();
	}
	
	@Override
	public void onUserInteraction(){
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}
	
}
