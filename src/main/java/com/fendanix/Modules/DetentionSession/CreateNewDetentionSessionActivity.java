/*
 * Shows the detention session types fetched from the web service and sends the user on to the
 * history, resume or create screens. onCreate reads the credentials and navigation extras, sets up
 * the drawer toggle and the title, records the last visited screen and wires the history button.
 * onResume then calls loadSessionTypes: a worker thread stores the reply in the response field and
 * posts message 100 to messageHandler, which fills the list or shows an error dialog. A result
 * with request code 1 and status "refresh" runs reloadSessionTypes, whose reply goes through
 * refreshHandler to checkSessionStatus to choose between resuming a running session and opening a
 * fresh create screen.
 */
package com.fendanix.Modules.DetentionSession;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.detention.DetentionSessionParser;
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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is the class when the user wishes to create a new detention session
 * User could be redirect from SearchScreen or Home Screen.
 *
 */
public class CreateNewDetentionSessionActivity extends Activity {

	// This is used for making the Web Service calls
	WebServiceClient soapClient = new WebServiceClient(this);
	/**
	 * Read from the launching intent's extras and passed on to the service call in
	 * loadSessionTypes and to every screen started from here.
	 */
	String username,password,urlString;
	ListView sessionList;
	Intent intent;
	/**
	 * Raw reply of the most recent service call, written by a worker thread and read by the
	 * handlers after their message arrives.
	 */
	String response;
	Bundle extras;
	ProgressDialog progressDialog;
	Button historyButton;
	ResponseParser parser = new ResponseParser();
	String defaultScreen;
	String loadingMessage;
	SharedPreferences preferences;
	/**
	 * Read from extras, where a missing key gives false; together with the screen preferences it
	 * decides where the home button goes.
	 */
	boolean notFromMainScreen;
	
	// Navigation drawer and back stack handling
	 private DrawerLayout drawerLayout;
	 private DrawerToggle drawerToggle;
	 /**
	  * Keeps the drawer indicator in step with the fragment back stack; onDestroy removes it
	  * again.
	  */
	 private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
	     @Override
	     public void onBackStackChanged() {
	         syncDrawerIndicator();
	        
	     }
	 };

	 
	 
	private void syncDrawerIndicator()
	  {
	      // The indicator is enabled only while the back stack is empty: a count of 0 gives true,
	      // and a count of 1 or more gives false.
	      int count = getFragmentManager().getBackStackEntryCount();
	      drawerToggle.setDrawerIndicatorEnabled(count == 0 ?  true : false);
	  }
	
	@Override
	public void onResume () {
		
		// The same AppUtils hook is called with 0 from onCreate, 1 here, 2 from onPause and 3 on
		// user interaction.
		AppUtils.instance.handleLifecycleEvent(1, this) ;
		super.onResume();
		// onCreate never loads the list, so this call does the first load and also reloads it each
		// time the user comes back to this screen.
		loadSessionTypes();
	}
	
	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3, this) ;
		super.onUserInteraction();
	}
	
	@Override
	protected void onPause () {
		AppUtils.instance.handleLifecycleEvent(2, this) ;
		super.onPause () ;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detentionsession_typelist_create);

		// FLAG_SECURE, which keeps the window out of screenshots and non-secure displays, is added
		// unless AppUtils.enabled is set.
		if(!AppUtils.enabled)getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		preferences = this.getSharedPreferences(
				"AdminVUEPreferences", MODE_PRIVATE);

		// A missing preference gives an empty string, so the equalsIgnoreCase checks on
		// defaultScreen later never see null.
		defaultScreen = preferences.getString("Default Screen", "");
		    
        extras = this.getIntent().getExtras();
        historyButton = (Button) findViewById(R.id.buttonHistory);
        sessionList = (ListView) findViewById(R.id.lvSessionList);
        
        loadingMessage = "Loading... Please Wait";
        notFromMainScreen=  extras.getBoolean("notFromMainScreen");

		username=extras.getString("username");
		password=extras.getString("password");
		urlString=extras.getString("urlstring");
		
		AppUtils.instance.handleLifecycleEvent(0, this) ;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);			
	    drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
	    drawerLayout.requestLayout();
	    this.getActionBar().setDisplayShowHomeEnabled(true);
	    this.getActionBar().setDisplayHomeAsUpEnabled(true);
		 // Opening the drawer always enables the indicator, and closing it falls back to the
		 // back-stack rule in syncDrawerIndicator.
		 drawerToggle = new DrawerToggle(this, drawerLayout,
		            R.drawable.ic_drawer,
		            0,  /*"Open Drawer"   describes a Drawer "open" action for accessibility */
		            0 /* "Close Drawer"        describes a Drawer "close" action for accessibility */
		            ) {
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
		    getFragmentManager().addOnBackStackChangedListener(backStackListener);
		    // "FromSearchScreen" sets the title "Search Screen", while "FromHome" or a missing
		    // value sets "Home"; any other value leaves the title as it is.
		    String which_screen = extras.getString("which_screen");
	
			if (which_screen != null) {
		  		if( which_screen.equalsIgnoreCase("FromSearchScreen"))
		  		this.getActionBar().setTitle("Search Screen");
		  		else if(which_screen.equalsIgnoreCase("FromHome"))
		  			this.getActionBar().setTitle("Home");		}
		  	else {
		  			this.getActionBar().setTitle("Home");
		  	
		  	}
			
			
	/** Caling this historyButton with intent to redirect to Detention History Screen*/
	historyButton.setOnClickListener(new Button.OnClickListener() {
        public void onClick(View v) {
        	
			// The history screen gets the credentials, empty period and code values, and
			// which_screen "CreateNewDetention", so its Back key takes the default path.
			intent = new Intent(CreateNewDetentionSessionActivity.this,
					DetentionHistoryActivity.class);
			Bundle extras = new Bundle();
			extras.putString("username", username);
			extras.putString("password", password);
			extras.putString("urlstring", urlString);
			extras.putString("periodValue", "");
			extras.putString("codeValueGU", "");
			extras.putString("codeValue", "");
			extras.putString("which_screen", "CreateNewDetention");
			
			intent.putExtras(extras);
			startActivity(intent);
        }
});


	// To keep track the last Visited Screen
			if(defaultScreen.equalsIgnoreCase("Last Visited")){
				SharedPreferences.Editor editor = preferences.edit();  
				editor.putString("Last Screen Visited", "Manage Detention Session");
				editor.commit();
			}

	MainScreenData mainScreenData = AppUtils.getMainScreen();
	// The announcement opens only if announcements exist and AppUtils reports that none has been
	// shown yet.
	if(mainScreenData.getAnnouncements()!=null&&!mainScreenData.getAnnouncements().isEmpty()&&!AppUtils.isAnnouncementShown())
	AppUtils.openAnnouncement(this,extras);


	// If the hideRecentHistory key exists, a ScreenRouter is built only when the flag is false and
	// history has not been shown, and the shown flag is then set; if the key is missing, one is
	// built every time.
	if (preferences.contains("hideRecentHistory")) {
		if((preferences.getBoolean("hideRecentHistory",false))|| (AppUtils.isRecentHistoryShown()))
			{
			}

		else{
			ScreenRouter router = new ScreenRouter(this);
			AppUtils.setRecentHistoryShown(true);
		}

	} else {
		ScreenRouter router = new ScreenRouter(this);
	}
	new  RecentHistoryUpdater (this,
			"Detention Monitor View", "", "", "") ;
		}

	/** Load all the Session Types available for Create session */
	void loadSessionTypes() {
		// onResume can run many times, so any earlier dialog is dismissed before a new one is
		// created.
		if (progressDialog != null)
			progressDialog.dismiss();
		// The true and false arguments make the dialog indeterminate and not cancelable;
		// messageHandler dismisses it.
		progressDialog = ProgressDialog.show(
				CreateNewDetentionSessionActivity.this, "Loading..", "",
				true, false);
		progressDialog.show();
		Thread thread1 = new Thread(new Runnable() {
			public void run() 
			{
				
				// Empty parameters ask for the session type data with no filters.
				String sessionInfo="<Parms></Parms>";
				response = soapClient.callServiceWithUrl(username,
						password,urlString,sessionInfo, "GetDetentionSessionTypeData");
				
				// The network call runs off the main thread, and the handler, created with this
				// activity on the main thread, does the UI work; 100 selects the success branch.
				messageHandler.sendEmptyMessage(100);
			}
		});
		thread1.start();
	}
	

	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 100) 
			{
				// Any reply without "DetentionInfo" goes to showErrorDialog, which shows a dialog
				// only for the three error forms it checks.
				if(response.contains("DetentionInfo")) 
				{

					DetentionSessionParser detentionInfo = parser.parseDetentionEntry(response,CreateNewDetentionSessionActivity.this);
					DetentionSessionAdapter sessionAdapter = new DetentionSessionAdapter(getApplicationContext(), CreateNewDetentionSessionActivity.this,
							 detentionInfo,
							 extras );
					sessionList.setAdapter(sessionAdapter);
					registerForContextMenu(sessionList);

					
				}
				else
					showErrorDialog(response);
				
			}
			else
				showErrorDialog(response);
			// Runs in every branch, after the adapter is set or the error dialog is shown.
			progressDialog.dismiss();
		}
	};

	



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		  switch(item.getItemId()) {
			 case android.R.id.home:
				 if (progressDialog != null){
						progressDialog.dismiss();
					}
				 // Example: if notFromMainScreen is true and the default is "Last Visited",
				 // onCreate has already stored "Manage Detention Session", so HomeActivity starts
				 // with RelaunchMainScreen set in the original extras and this screen finishes;
				 // otherwise home acts as Back.
				 if(notFromMainScreen&&(defaultScreen.equalsIgnoreCase("Manage Detention Session") || preferences.getString("Last Screen Visited", "").equalsIgnoreCase("Manage Detention Session")))
				{
						 intent = new Intent(CreateNewDetentionSessionActivity.this,
									HomeActivity.class);
						 extras.putBoolean("RelaunchMainScreen", true);
						 intent.putExtras(extras);
						 startActivity(intent);
						finish();
				
				}
				else{
					this.onBackPressed();
				 	}
			  		return true;
			  
			  default:
				  return super.onOptionsItemSelected(item);
		  }
	}

	/**
	 * Unlike loadSessionTypes, this takes the URL from the "URL" preference instead of the intent,
	 * and its reply goes through refreshHandler to checkSessionStatus instead of refilling the
	 * list.
	 */
	private void reloadSessionTypes() {
		progressDialog = ProgressDialog.show(
				CreateNewDetentionSessionActivity.this, "Loading... Please Wait",
				 "", true, false);
		progressDialog.show();
		Thread thread1 = new Thread(new Runnable() {
			public void run()
			{
				response = soapClient
						.callServiceWithUrl(username,
								password,preferences.getString("URL", ""),(
								 "<Parms></Parms>"), "GetDetentionSessionTypeData");
				refreshHandler.sendEmptyMessage(0);
			}
		});
		thread1.start();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled, and only a "RESULT" extra of "refresh"
		// reloads; results for codes 2 and 3, started here, are ignored.
		if ((requestCode == 1) && (resultCode == RESULT_OK))
		{
			String status = data.getStringExtra("RESULT");
			if (status.equalsIgnoreCase("refresh"))
			{
				reloadSessionTypes();
			}
		}
	}
	

	Handler refreshHandler = new Handler() {

		 
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			checkSessionStatus();
		}
	};
	
	
	private void checkSessionStatus(){
		
		// A reply without "DetentionInfo" starts nothing, and only the dialog is dismissed.
		if(response.contains("DetentionInfo")) 
		{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			boolean flag = false;
			DetentionSessionParser detentionInfo = parser.parseDetentionEntry(response,CreateNewDetentionSessionActivity.this);
			// Each current session ends at its start plus hours times 60 minutes, with the
			// fraction dropped by the cast. Example: a start of 13:00:00 and 1.26 hours gives
			// 75.6, so 75 minutes and an end of 14:15:00; the session counts as running if that is
			// later than now.
			if(detentionInfo.currentSessions.size()>0){
				for (DetentionSession r : detentionInfo.currentSessions) 
				{
					Date startDateTemp = null;
					try {
						startDateTemp=sdf.parse(r.getStartDateTime().toString());
					} catch (ParseException e)
					{
					
					}
					double hours = r.getHours();
					int minutes = (int) (hours * 60);
					Date endDate = AppUtils.addMinutes(minutes,startDateTemp);
					if(endDate.compareTo(new Date())>0)
					{
						flag = true;
					}
					// The loop stops at the first running session, which is stored with its end
					// time in MM/dd/yyyy HH:mm:ss form; the resume screen opens only if its
					// session type code matches one of the sessionTypes codes.
					if(flag) 
					{
						
						String formattedDate = sdf1.format(endDate);
						Date endDateTemp = null;
						try {
							endDateTemp=sdf.parse(endDate.toString());
						} catch (ParseException e)
						{
						}
						r.setEndDateTime(formattedDate.toString());
						AppUtils.setDetentionSession(r);
						
						boolean flag1 = false;
						for(HoursAmount item : detentionInfo.sessionTypes)
						{
							if(item.getCode().equalsIgnoreCase(r.getSessionTypeGu())){
								flag1 = true;
								break;
							}
						}
						if(flag1) {
							startResumeActivity();
						}
						
						break;
					}
					
				}
				// When no session is running, the stored session is cleared and a new instance of
				// this screen is opened with request code 2.
				if(!flag) 
				{
					AppUtils.setDetentionSession(null);
					startCreateActivity();
				}
			}
			else
			{
				AppUtils.setDetentionSession(null);
				startCreateActivity();
			}
			
		}
		// Dismissed on every path, including when no "DetentionInfo" was found.
		progressDialog.dismiss();
		
		
		
	}
	

	
	/**
	 * The checks run in order: a timeout exception shows "No student(s) found.", an exception
	 * whose reply holds HTML shows that the server is unavailable, and an RT_ERROR shows the
	 * server's own message; any other text shows nothing.
	 */
	private void showErrorDialog(String message) {
		
		if(message.indexOf("<Exception>The operation timed out")>-1){

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Error");
			dialog.setMessage("No student(s) found.");
			dialog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			AlertDialog dialogBox = dialog.create();

			dialogBox.show();

		}
		else if(message.indexOf("<Exception>")>-1&&
				response.indexOf("(position:START_TAG <html>")>-1){

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Error");
			dialog.setMessage("School District Server is unavailable.");
			dialog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			AlertDialog dialogBox = dialog.create();

			dialogBox.show();

		}
		else if(message.indexOf("<RT_ERROR")>-1){
			// "ERROR_MESSAGE=" is 14 characters, so +15 also skips the opening quote, and -1 drops
			// the closing quote before the first '>'. Example: <RT_ERROR ERROR_MESSAGE="Bad id">
			// gives Bad id when that is the first '>' in the reply.
			String temp = response.substring(response.indexOf("ERROR_MESSAGE=") + 15,
					  response.indexOf(">") - 1);

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Error");
			dialog.setMessage(temp);
			dialog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			AlertDialog dialogBox = dialog.create();

			dialogBox.show();

		}

	}
	
	@Override
	protected void onDestroy()
	{
	// Removes the listener that onCreate registered.
	getFragmentManager().removeOnBackStackChangedListener(backStackListener);
	super.onDestroy();
	}
	
	/**
	 * Opens the resume screen with request code 3 and calledFromCreateSession set;
	 * checkSessionStatus has already stored the session in AppUtils.
	 */
	void startResumeActivity() {
		intent = new Intent(CreateNewDetentionSessionActivity.this,
				ResumeDetentionSessionActivity.class);
		Bundle extras = new Bundle();
		extras.putString("username", username);
		extras.putString("password", password);
		extras.putString("urlstring", urlString);
		extras.putBoolean("calledFromCreateSession",true);
		intent.putExtras(extras);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Starts another instance of this activity with only the credentials, so which_screen is
	 * missing, the title falls back to "Home" and notFromMainScreen reads false.
	 */
	void startCreateActivity() {
		intent = new Intent(CreateNewDetentionSessionActivity.this ,
				CreateNewDetentionSessionActivity.class);
		Bundle extras = new Bundle();
		extras.putString("username", username);
		extras.putString("password", password);
		extras.putString("urlstring", urlString);
		intent.putExtras(extras);
		startActivityForResult(intent, 2);
	}
	
}
