/*
 * Lets the user look up students for an incident referral, either by SIS number or by last and
 * first name, and then passes the matches to a student list screen. The search button builds a
 * small XML parameter block. A background thread sends it through the web service, using the
 * credentials from the launching intent, and stores the raw reply in the response field. The
 * thread then posts to the handler, which calls showResult on the UI thread and dismisses the
 * progress dialog. showResult either shows an error dialog, or stores the parsed list in AppUtils
 * and starts the list activity, whose OK result is passed back to this activity's caller.
 */
package com.fendanix.AdminVUE.AddIncidentReferral;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.util.List;

public class StudentSearchForIncidentActivity extends Activity  {

	public StudentSearchForIncidentActivity() {
	}

	Bundle extras;
	WebServiceClient webService = new WebServiceClient(this);
	ResponseParser parser = new ResponseParser();
	ProgressDialog progressDialog;
	Intent searchIntent;
	/**
	 * The same request code is used to start the list activity and to match its result in
	 * onActivityResult.
	 */
	int searchRequestCode = 1;
	/**
	 * The handler is created while the activity is built on the main thread, so messages sent from
	 * the search threads are handled on the UI thread, where dialogs can be shown. The message
	 * content is ignored, because the reply is read from the response field.
	 */
	Handler handler = new Handler() 
    {
	    @Override
	    public void handleMessage(Message msg) 
	    {             
	       super.handleMessage(msg);
	       showResult();  
	       progressDialog.dismiss();
	    }
	};
	
	RelativeLayout studentNameFields;
	Button buttonByNumber, buttonByStudent, buttonSearch;
	ListView listView;
	EditText lastNameEdit, firstNameEdit, sisNumberEdit;
	
	String username, password, urlString, response, loadingMessage;
	
	private DrawerLayout drawerLayout;

    private DrawerToggle drawerToggle;

    /**
     * De sincronizarea statului de indicator drawer cu back stack. *
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
	    @Override
	    public void onBackStackChanged() {
	        updateDrawerIndicator();
	    }
	};

	/**
	 * Activeaza sau dezactiveaza pictograma de tragere in functie de starea stivei de fragment-uri.
	 */
	private void updateDrawerIndicator() {
	    // The indicator is enabled only when the count is 0, for example once the last fragment
	    // has been popped.
	    int count = getFragmentManager().getBackStackEntryCount();
	    drawerToggle.setDrawerIndicatorEnabled(count == 0);
	}

	/**
	 * Escapes the XML special characters of user input placed into a request.
	 */
	private static String escapeXml(String value) {
		// Ampersands are replaced first; otherwise the & inside the &lt; and &gt; entities added
		// next would be escaped again. For example, O<B&C becomes O&lt;B&amp;C.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The message is chosen by matching markers in the failed reply. A timed-out exception shows
	 * the no-students text, an exception with an HTML start-tag parse error shows that the server
	 * is unavailable, and an RT_ERROR reply shows its own message. Any other reply shows nothing.
	 */
	private void showError(String result)
	{
		if (result.indexOf("<Exception>The operation timed out") > -1)
		{ //the server took time to respond, check the URL
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
		    alert.setTitle("Error");
		    alert.setMessage("No student(s) found.");
		    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialogIn, int which) {
		        	dialogIn.cancel();
		        }
		    });
		    AlertDialog alertDialog = alert.create();
		    alertDialog.show();	
		}
		else if (result.indexOf("<Exception>") > -1 && response.indexOf("(position:START_TAG <html>") > -1)
		{ //Server is returning invalid data
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
		    alert.setTitle("Error");
		    alert.setMessage("School District Server is unavailable.");
		    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialogIn, int which) {
		        	dialogIn.cancel();
		        }
		    });
		    AlertDialog alertDialog = alert.create();
		    alertDialog.show();		
		}
		else if (result.indexOf("<RT_ERROR") > -1)
		{
			// The +15 skips the 14 characters of ERROR_MESSAGE= and the opening quote, and the
			// message ends one character before the first > in the reply.
			String str = response.substring(response.indexOf("ERROR_MESSAGE=")+15,response.indexOf(">")-1);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
		    alert.setTitle("Error");
		    alert.setMessage(str);
		    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialogIn, int which) {
		        	dialogIn.cancel();
		        }
		    });
		    AlertDialog alertDialog = alert.create();
		    alertDialog.show();
		}
	}
	/**
	 * This runs on the UI thread after each search. The builder is titled Error up front and is
	 * shared by both dialog branches.
	 */
	public void showResult()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Error");
		if (response.indexOf("<RT_ERROR") > -1)
		{
			// This uses the same +15 offset as showError, and the message is then cut at the next
			// quote, so ERROR_MESSAGE="Invalid user" yields Invalid user.
			String str = response.substring(response.indexOf("ERROR_MESSAGE=")+15);
			alert.setMessage(str.substring(0,str.indexOf("\"")));
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogIn, int which) {
					dialogIn.cancel();
				}
			});
			 AlertDialog alertDialog = alert.create();
		     alertDialog.show();
		}
		else if (response.indexOf("<StudentList>") > -1) {
			// The parsed list is stored in AppUtils even when it is empty. The list activity gets
			// the students from there, while the intent carries only the credentials.
			List<StudentRecord> o=new ResponseParser().parseStudentSearchList(response, this.getApplicationContext());
			AppUtils.setSearchResults(o);
			if (o.size() > 0) {
				searchIntent = new Intent(this, IR_StudentListActivity.class);
				Bundle conData = new Bundle();
				conData.putString("username", username);
				conData.putString("password", password);
				conData.putString("urlstring", urlString);
				searchIntent.putExtras(conData);
				startActivityForResult(searchIntent, searchRequestCode);
			} else {
				alert.setMessage("No student(s) found.");
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogIn, int which) {
						dialogIn.cancel();
					}
				});
				alert.create().show();
			}
		}
		else //something went wrong with the server response
		showError(response);
	}
	
	/**
	 * Only an OK result for searchRequestCode is handled. The student count from the list activity
	 * is copied into a new result intent and this screen finishes, which passes the selection
	 * straight back to its own caller. Any other result leaves the search screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK && requestCode == searchRequestCode) {
			String count = data.getStringExtra("studentsCount");
			Intent intent = new Intent();
			intent.putExtra("studentsCount", count);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_search_student_for_incident);
		// Unless AppUtils.enabled is set, FLAG_SECURE keeps the window contents out of
		// screenshots.
		if(!AppUtils.enabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		studentNameFields = (RelativeLayout)findViewById(R.id.relativeLayoutForStudentNameFields);
		buttonByNumber = (Button)findViewById(R.id.buttonByNumber);
		buttonByStudent = (Button)findViewById(R.id.buttonByStudent);
		buttonSearch = (Button)findViewById(R.id.buttonSearch);
		listView = (ListView)findViewById(R.id.lvLockerSearchInfo);
		lastNameEdit = (EditText)findViewById(R.id.editTextStudentLastName);
		firstNameEdit = (EditText)findViewById(R.id.editTextFirstName);
		sisNumberEdit = (EditText)findViewById(R.id.editTextStudentID);
		
		loadingMessage = "Loading... Please Wait";
		
		// onCreate requires the launching intent to carry extras with username, password and
		// urlstring; getExtras returns null when none were sent.
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		String STitle = extras.getString("CONST_TITLE");
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.requestLayout();
        
        AppUtils.instance.handleLifecycleEvent(0,StudentSearchForIncidentActivity.this);
		getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {
		    @Override
		    public void onDrawerOpened(View drawerView) {
		        drawerToggle.setDrawerIndicatorEnabled(true);
		    }

		    @Override
		    public void onDrawerClosed(View view) {
		        updateDrawerIndicator();
		    }
		};
		drawerLayout.setDrawerListener(drawerToggle);
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
		// A CONST_TITLE from the caller replaces the default action bar title.
		if (STitle!=null)
        	getActionBar().setTitle(STitle);
        else
		getActionBar().setTitle("Locker Search");
		
		//user inputs Lastname or Studentid or both
		//then search for student
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String lastName, firstName, sisNumber;
				AppUtils.hideKeyboard(StudentSearchForIncidentActivity.this);
				// When all three fields are empty, the request is still sent, with a fixed
				// lastName of a and no firstName or sisNumber.
				if (lastNameEdit.getText().toString().equalsIgnoreCase("") && firstNameEdit.getText().toString().equalsIgnoreCase("") 
						&& sisNumberEdit.getText().toString().equalsIgnoreCase("")) 
				{
				// The dialog is indeterminate and cannot be cancelled, so the screen stays blocked
				// until the handler dismisses it.
				progressDialog = ProgressDialog.show(StudentSearchForIncidentActivity.this,"Loading...Please Wait", "", true,false);
				Thread thread2 = new Thread(new Runnable(){
				    public void run() 
				    {
						String RequestInnerXML = "<Parms><lastName>a</lastName><showStudentPhoto>1</showStudentPhoto></Parms>";
						response = webService.callServiceSilentAlt(username, password, urlString, 
								RequestInnerXML, "StudentList");
						handler.sendEmptyMessage(0);	
				    }
				  });

				thread2.start();
				} else {
				lastName = lastNameEdit.getText().toString();
				firstName = firstNameEdit.getText().toString();
				sisNumber = sisNumberEdit.getText().toString();
				progressDialog = ProgressDialog.show(StudentSearchForIncidentActivity.this,loadingMessage, "", true,false);
				Thread thread2 = new Thread(new Runnable(){
				    public void run() {
				    	// The outer thread only starts this inner thread, and the network call
				    	// runs here, off the UI thread.
				    	Thread thread = new Thread(new Runnable(){
						    public void run() 
						    {
								String RequestInnerXML = "";

								// A non-empty SIS number takes precedence and the name fields are
								// then ignored. Otherwise both name fields are sent, even if one
								// of them is empty.
								if (sisNumber.length() > 0)
									RequestInnerXML = "<Parms><sisNumber>" + escapeXml(sisNumber) + "</sisNumber>" + "<showStudentPhoto>1</showStudentPhoto></Parms>";
								else							
									RequestInnerXML = "<Parms><lastName>" + escapeXml(lastName) + "</lastName><firstName>" 
									+ escapeXml(firstName) + "</firstName>"	+ "<showStudentPhoto>1</showStudentPhoto></Parms>";
						
								response = webService.callServiceSilentAlt(username, password, urlString, 
										RequestInnerXML, "StudentList");
								// This signals completion. The handler reads response, so response
								// must be assigned before this message is sent.
								handler.sendEmptyMessage(0);	
						    }
						  });
						thread.start();						
				    }
				  });
				thread2.start();
			}
			}
		});
		AppUtils.hideKeyboardOnFocusLoss(sisNumberEdit, this);
		AppUtils.hideKeyboardOnFocusLoss(firstNameEdit, this);
		AppUtils.hideKeyboardOnFocusLoss(lastNameEdit, this);
	}

	@Override
    protected void onDestroy() {
        // The listener is removed here so that it, and the drawer toggle it refers to, are not
        // kept after destroy.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	protected void onPause() {
		// Each lifecycle point reports its own code to AppUtils, and ViolationListActivity uses
		// the same codes.
		AppUtils.instance.handleLifecycleEvent(2,StudentSearchForIncidentActivity.this);
		super.onPause();
	}

	@Override
	public void onResume() {
		AppUtils.instance.handleLifecycleEvent(1,StudentSearchForIncidentActivity.this);
		super.onResume();
	}
	
	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3,StudentSearchForIncidentActivity.this);
		super.onUserInteraction();
	}
}
