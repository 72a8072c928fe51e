/*
 * Lets a user look up lockers by locker number or by student, sends the query to a web service on
 * a background thread, and shows the reply in one ListView. Two buttons switch modes by swapping
 * the visible field groups and the searchByStudent flag, and the search button reads that flag to
 * build the XML parameters and choose the service. Worker threads write the raw reply into the
 * shared response field and then post to a Handler on the main thread. That Handler parses the
 * reply, installs an adapter or shows an error dialog, and dismisses the progress dialog. onCreate
 * also sets up the navigation drawer, records the screen in preferences and recent history, and
 * forwards lifecycle events to AppUtils.instance.
 */
package com.fendanix.AdminVUE.LockerSearch;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.launcher.RecentHistoryUpdater;
import app.launcher.ScreenRouter;
import app.parser.ResponseParser;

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
import android.text.TextUtils;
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
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.util.List;

public class LockerSearchActivity extends Activity {

	/**
	 * Shared by both search modes; it is called only from worker threads started by the search
	 * button.
	 */
	WebServiceClient webService=new WebServiceClient(this);
	Bundle extras;
	ProgressDialog progressDialog;
	ResponseParser xmlParser=new ResponseParser();
	/**
	 * Picks the search button's branch: false means search by locker number, true means search by
	 * student. It starts false to match the locker-number fields that onCreate shows.
	 */
	boolean searchByStudent=false;
	RelativeLayout studentNameFields;RelativeLayout lockerNumberFields;
	RelativeLayout numberButtonLayout;RelativeLayout studentButtonLayout;
	String loadingMessage;
	Button numberButton;Button studentButton;Button searchButton;
	EditText lastNameField;EditText firstNameField;EditText studentIdField;EditText lockerNumberField;
	String username;String password;String urlString;
	/**
	 * Raw reply of the latest request. A worker thread writes it just before posting to a handler,
	 * and both handlers and showServerError read it.
	 */
	String response;ListView resultsList;
	String defaultScreen;
	Intent nextIntent;
	Boolean notFromMainScreen;
	SharedPreferences preferences;
	/**
	 * Set in onDestroy. A worker thread can still post after the activity is gone, so both
	 * handlers check this first and then touch no views.
	 */
	boolean destroyed;
	/**
	 * Built on the main thread with no Looper argument, so it binds to the main looper and
	 * handleMessage may change views. Only code 10 is parsed, but the progress dialog is dismissed
	 * for any code.
	 */
	Handler lockerSearchHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(destroyed) return;
			
			// 10 is sent once the locker search response has arrived
			if (msg.what==10){
				
				// Any reply without the opening LockerInfoDatas tag, including RT_ERROR or
				// exception text, goes to showServerError.
				if (response.indexOf("<LockerInfoDatas ") > -1){
					LockerSearchResult result=xmlParser.parseLockerSearch(getApplicationContext(),response);
					// Building the adapter also stores this result in AppUtils, replacing whatever
					// an earlier adapter stored there.
					LockerSearchAdapter adapter=new LockerSearchAdapter(getApplicationContext(), LockerSearchActivity.this, result, extras);
					resultsList.setAdapter(adapter);
					registerForContextMenu(resultsList);
				
				}else{
					showServerError(response);
				}
			}
			progressDialog.dismiss();
		}
	};
	
/**
 * Ignores msg.what. Any message passes the current reply to showSearchResults and then dismisses
 * the progress dialog.
 */
Handler studentListHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(destroyed) return;
					showSearchResults();
			progressDialog.dismiss();
		}
	};

    
	/**
	 * Tests the reply against three error shapes in order and shows one dialog for the first that
	 * matches. A reply that matches none of them shows nothing, and the caller still dismisses its
	 * progress dialog.
	 */
	private void showServerError(String response_message){
    	
    	if(response_message.indexOf("<Exception>The operation timed out") > -1){
    		AlertDialog.Builder builder=new AlertDialog.Builder(LockerSearchActivity.this);
    		builder.setTitle("Error");
    		builder.setMessage("No student(s) found.");
    		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.cancel();
    			}
    		});
    		builder.create().show();
    	}else if(response_message.indexOf("<Exception>") > -1 && response.indexOf("(position:START_TAG <html>") > -1){
    		AlertDialog.Builder builder=new AlertDialog.Builder(LockerSearchActivity.this);
    		builder.setTitle("Error");
    		builder.setMessage("School District Server is unavailable.");
    		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.cancel();
    			}
    		});
    		builder.create().show();
    	}else if(response_message.indexOf("<RT_ERROR") > -1){
    		
    		// text of the ERROR_MESSAGE attribute, without its quotes
    		int messageIndex=response.indexOf("ERROR_MESSAGE=")+15;
        	String message=response.substring(messageIndex,response.indexOf(">")-1);
        	
        	AlertDialog.Builder builder=new AlertDialog.Builder(LockerSearchActivity.this);
    		builder.setTitle("Error");
    		builder.setMessage(message);
    		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.cancel();
    			}
    		});
    		builder.create().show();
    	}
    
    }

	
	/**
	 * Turns a student-search reply into the results list. An RT_ERROR reply shows its message, a
	 * StudentList reply is parsed and then shown or reported as empty, and anything else goes to
	 * showServerError. The builder is created first with the title Error and reused by both error
	 * branches.
	 */
	public void showSearchResults(){
		AlertDialog.Builder builder=new AlertDialog.Builder(LockerSearchActivity.this);
		builder.setTitle("Error");
		if(response.indexOf("<RT_ERROR") > -1){
			// Skips the 14 characters of ERROR_MESSAGE= and the opening quote, then stops at the
			// next quote. For ERROR_MESSAGE="Not found" the dialog shows Not found.
			String error=response.substring(response.indexOf("ERROR_MESSAGE=") + 15);
			builder.setMessage(error.substring(0, error.indexOf("\"")));
			
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.create().show();
		} 
		else if(response.indexOf("<StudentList>") > -1){
			ResponseParser parser = new ResponseParser();
			List<StudentRecord> details=null;
			details=parser.parseStudentSearchList(response,getApplicationContext());
				
			// The list is handed to AppUtils before the size check, so an empty search still
			// passes its list on.
			AppUtils.setSearchResults(details);
				
			if(details.size() > 0){
				StudentListAdapter adapter=new StudentListAdapter(details, getApplicationContext(), null);
				resultsList.setAdapter(adapter);
				registerForContextMenu(resultsList);	
				
				// The click handler reads the tapped row from AppUtils.getSearchResults rather
				// than the local list, so it depends on that shared list still being the one set
				// above.
				resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						
						StudentRecord record=AppUtils.getSearchResults().get(position);
						AppUtils.setCurrentStudent(record);
						// The next screen gets the credentials and service URL from this activity
						// plus the tapped student's SIS number. The record itself travels through
						// AppUtils.setCurrentStudent.
						nextIntent = new Intent(LockerSearchActivity.this,LockerInfoForStudentActivity.class);
						Bundle b=new Bundle();
						b.putString("username", username);
						b.putString("password", password);
						b.putString("urlstring",urlString);
						b.putString("sisNumber", record.getSisNumber());
						
						nextIntent.putExtras(b);
						startActivity(nextIntent);
						
					}
					
				});
				
				}else{
					builder.setMessage("No student(s) found.");
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				}
	    }else{
	    	showServerError(response);
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockersearchinfo);
		// A missing "Default Screen" reads as an empty string, so the equalsIgnoreCase calls on it
		// below cannot hit null.
		preferences=getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
		defaultScreen=preferences.getString("Default Screen", "");
		
		extras=getIntent().getExtras();
		// When AppUtils.enabled is false the window is marked secure, so Android blocks
		// screenshots of it and will not show it on non-secure displays.
		if(!AppUtils.enabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		studentNameFields=(RelativeLayout)findViewById(R.id.relativeLayoutForStudentNameFields);
		lockerNumberFields=(RelativeLayout)findViewById(R.id.relativeLayoutForLockerNumberFields);
		numberButtonLayout=(RelativeLayout)findViewById(R.id.relativeLayoutWithNumberButton);
		studentButtonLayout=(RelativeLayout)findViewById(R.id.relativeLayoutWithStudentButton);
		numberButton=(Button)findViewById(R.id.buttonByNumber);
		studentButton=(Button)findViewById(R.id.buttonByStudent);
		searchButton=(Button)findViewById(R.id.buttonSearch);
		resultsList=(ListView)findViewById(R.id.lvLockerSearchInfo);
		
		lastNameField=(EditText)findViewById(R.id.editTextStudentLastName);
		firstNameField=(EditText)findViewById(R.id.editTextFirstName);
		studentIdField=(EditText)findViewById(R.id.editTextStudentID);
		lockerNumberField=(EditText)findViewById(R.id.editTextLockerNumber);
		
		// Starts in locker-number mode. numberButton's listener repeats these same statements, so
		// the two places must be changed together.
		lockerNumberFields.setVisibility(View.VISIBLE);studentNameFields.setVisibility(View.INVISIBLE);searchByStudent=false;
		numberButtonLayout.setBackground(getResources().getDrawable(R.drawable.border));
		studentButtonLayout.setBackground(getResources().getDrawable(R.drawable.border_gray));
		numberButton.setBackgroundResource(0);studentButton.setBackgroundResource(0);
		loadingMessage="Loading... Please Wait";
		// Precondition: the launching intent must carry extras, because the bundle is read here
		// with no null check.
		username=extras.getString("username");
		password=extras.getString("password");
		urlString=extras.getString("urlstring");
		
		// event codes: 0 = create, 1 = resume, 2 = pause, 3 = user interaction
		AppUtils.instance.handleLifecycleEvent(0, this);
		
		drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.requestLayout();
		
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Shows the drawer icon while the drawer is open. When the drawer closes, the icon stays
		// only if the fragment back stack is empty.
		drawerToggle=new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0){
			
			@Override
			public void onDrawerOpened(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				syncDrawerIndicator();
			}
		};
		
		drawerLayout.setDrawerListener(drawerToggle);
		// Added here and removed in onDestroy, so the listener is not left on the fragment manager
		// after the activity ends.
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
		
		// "FromSearchScreen" sets the title "Search Screen", "FromHome" or a missing value sets
		// "Home", and any other value leaves the title unchanged.
		String whichScreen=extras.getString("which_screen");

		if(whichScreen != null){
		
			if(whichScreen.equalsIgnoreCase("FromSearchScreen")){
				getActionBar().setTitle("Search Screen");
			}else if(whichScreen.equalsIgnoreCase("FromHome")){
				getActionBar().setTitle("Home");
			}
		
		}else{
			getActionBar().setTitle("Home");
		}
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Student mode always shows a progress dialog and sends a StudentList request.
				// Locker mode first rejects an empty locker number with a dialog and then sends
				// nothing.
				if(searchByStudent){
					
					AppUtils.hideKeyboard(LockerSearchActivity.this);
					// If all three student fields are empty, the request is still sent, with the
					// fixed last name "a" instead of user input.
					if(lastNameField.getText().toString().equalsIgnoreCase("") && firstNameField.getText().toString().equalsIgnoreCase("")
							&& studentIdField.getText().toString().equalsIgnoreCase("")){

						progressDialog=ProgressDialog.show(LockerSearchActivity.this, "Loading...Please Wait","", true, false);
						// The service call blocks, so it runs on a worker thread. response is
						// assigned before the handler is posted, and the handler then reads it on
						// the main thread.
						Thread thread= new Thread(new Runnable() {
							
							@Override
							public void run() {
								
								response= webService.callServiceSilentAlt(username, password, urlString, "<Parms><lastName>a</lastName>" +
										"<showStudentPhoto>1</showStudentPhoto></Parms>", "StudentList");
								studentListHandler.sendEmptyMessage(0);
								
								}
						});
						thread.start();
					}else{
						
						final String lastName=lastNameField.getText().toString();
						final String firstName=firstNameField.getText().toString();
						final String studentId=studentIdField.getText().toString();
						progressDialog=ProgressDialog.show(LockerSearchActivity.this, "Loading... Please Wait", "", true, false);
						
						// This outer thread only starts an inner thread, and the inner one builds
						// the parameters and makes the call.
						Thread thread=new Thread(new Runnable() {
							
							@Override
							public void run() {
								Thread thread=new Thread(new Runnable() {
									
									@Override
									public void run() {
										String parms="";
										// A non-empty student ID takes precedence, and the name
										// fields are then ignored. Otherwise both names are sent,
										// even if one is empty. htmlEncode escapes characters such
										// as < and & so typed input cannot change the XML
										// structure.
										if(studentId.length() > 0) parms="<Parms><sisNumber>"+TextUtils.htmlEncode(studentId)+"</sisNumber>" +
												"<showStudentPhoto>1</showStudentPhoto></Parms>";
										else parms="<Parms><lastName>"+TextUtils.htmlEncode(lastName)+"</lastName><firstName>"+TextUtils.htmlEncode(firstName)+"</firstName>" +
												"<showStudentPhoto>1</showStudentPhoto></Parms>";
										response=webService.callServiceSilentAlt(username, password, urlString, parms, "StudentList");
										studentListHandler.sendEmptyMessage(0);
									}
								});
								thread.start();		
							}
						});
						thread.start();
						
						
					}
				}else{
					
					// Only an exactly empty field is rejected here; a field holding spaces is sent
					// as typed.
					if(lockerNumberField.getText().toString().equalsIgnoreCase("")){
						
						AlertDialog.Builder builder=new AlertDialog.Builder(LockerSearchActivity.this);
						builder.setTitle("Error");
						builder.setMessage("Please enter locker number to search.");
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
						
					}else{
						
						AppUtils.hideKeyboard(LockerSearchActivity.this);
						final String lockerNumber=lockerNumberField.getText().toString();
						progressDialog=ProgressDialog.show(LockerSearchActivity.this, loadingMessage, "", true, false);
						Thread thread=new Thread(new Runnable() {
							
							@Override
							public void run() {
								Thread thread=new Thread(new Runnable() {
									
									@Override
									public void run() {
										String parms="<Parms><LockerNumber>"+TextUtils.htmlEncode(lockerNumber)+"</LockerNumber></Parms>";
										// The locker search uses callServiceLoggedSecond with the
										// SearchLockerInfo method and posts code 10, the only code
										// lockerSearchHandler parses.
										response=webService.callServiceLoggedSecond(username, password, urlString, parms, "SearchLockerInfo");
										lockerSearchHandler.sendEmptyMessage(10);
							
									}
								});
								thread.start();
								
							}
						});
						thread.start();
						
					}
				}
			}
		});
		
		numberButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				lockerNumberFields.setVisibility(View.VISIBLE);
				studentNameFields.setVisibility(View.INVISIBLE);
				searchByStudent=false;
				numberButtonLayout.setBackground(getResources().getDrawable(R.drawable.border));
				studentButtonLayout.setBackground(getResources().getDrawable(R.drawable.border_gray));
				numberButton.setBackgroundResource(0);studentButton.setBackgroundResource(0);
				
			}
		});
		
		studentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				lockerNumberFields.setVisibility(View.INVISIBLE);
				studentNameFields.setVisibility(View.VISIBLE);
				searchByStudent=true;
				numberButtonLayout.setBackground(getResources().getDrawable(R.drawable.border_gray));
				studentButtonLayout.setBackground(getResources().getDrawable(R.drawable.border));
				numberButton.setBackgroundResource(0);studentButton.setBackgroundResource(0);
				
			}
		});
		// A missing key reads as false, which makes the home button fall back to onBackPressed.
		notFromMainScreen=extras.getBoolean("notFromMainScreen");
		
		// The screen is recorded only when the default is "Last Visited". onOptionsItemSelected
		// then finds "Locker Search" as the last screen visited. commit writes the change before
		// returning.
		if(defaultScreen.equalsIgnoreCase("Last Visited")){
			SharedPreferences.Editor preferenceEditor=preferences.edit();
			preferenceEditor.putString("Last Screen Visited", "Locker Search");
			preferenceEditor.commit();
		}
		
		AppUtils.hideKeyboardOnFocusLoss(lastNameField, this);
		AppUtils.hideKeyboardOnFocusLoss(firstNameField, this);
		AppUtils.hideKeyboardOnFocusLoss(studentIdField, this);
		AppUtils.hideKeyboardOnFocusLoss(lockerNumberField, this);
		
		
		// getMainScreen must not return null here. The announcement opens only when its list is
		// non-empty and AppUtils reports it not yet shown.
		MainScreenData mainScreenData=AppUtils.getMainScreen();
		if(mainScreenData.getAnnouncements() != null && !mainScreenData.getAnnouncements().isEmpty())
			if(!AppUtils.isAnnouncementShown()) AppUtils.openAnnouncement(this, extras);
		
		// With no hideRecentHistory key, ScreenRouter is created on every start. With the key set
		// to false, it is created only while AppUtils has not marked recent history as shown. With
		// the key set to true, it is never created.
		if(preferences.contains("hideRecentHistory")){
			if(!preferences.getBoolean("hideRecentHistory", false)){
				if(!AppUtils.isRecentHistoryShown()){
					new ScreenRouter(this);
					AppUtils.setRecentHistoryShown(true);
				}
					
			}
		}else new ScreenRouter(this);
		
		// Runs on every creation, whatever the hideRecentHistory setting is.
		new RecentHistoryUpdater(this, "Locker View", "", "", "");
		
		
	}
	
	@Override
	protected void onDestroy() {
		// Set before teardown so that a reply arriving later is dropped by both handlers.
		destroyed=true;
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}
	
	/**
	 * Enables the drawer icon only when no fragment is on the back stack. It is called when the
	 * drawer closes and on every back stack change.
	 */
	private void syncDrawerIndicator() {

		int stackHeight = getFragmentManager().getBackStackEntryCount();
		drawerToggle.setDrawerIndicatorEnabled(stackHeight == 0);
	}

	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		
		@Override
		public void onBackStackChanged() {
			syncDrawerIndicator();
		}
	};

	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	
	/**
	 * Only the action bar home item is handled. When notFromMainScreen is true and this screen is
	 * the default or the last visited, home starts HomeActivity with the same extras; every other
	 * case acts like the back key. Example: with the default "Last Visited", onCreate stored
	 * "Locker Search", so home goes to HomeActivity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:{
			
			if(notFromMainScreen){
				
				if(defaultScreen.equalsIgnoreCase("Locker Search") || preferences.getString("Last Screen Visited", "").equalsIgnoreCase("Locker Search")){
					
					nextIntent=new Intent(LockerSearchActivity.this,HomeActivity.class);
					nextIntent.putExtras(extras);
					startActivity(nextIntent);
				}else{
					
					onBackPressed();
				}
				
			}else{
				
				onBackPressed();
				
			}
			
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Each lifecycle hook forwards its event code to AppUtils.instance before calling the
	 * superclass.
	 */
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
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}
	
}
