/*
 * Shows a paged list of check-in/check-out students fetched from a web service, with drawer,
 * navigation and session hooks around it. onCreate reads credentials and the server URL from the
 * launching intent's extras. It then starts a background thread that requests page 1 with the
 * "GetCICODashboardXML" call, stores the reply in the shared response field and signals
 * messageHandler. The handler calls displayDashboard on the activity's thread, which either shows
 * an error dialog or parses students into checkInOutStudent and binds them to the list.
 * loadNextPage repeats the request for the following page, and openDataEntry hands a student to
 * AppUtils before opening the data-entry screen.
 */
package com.fendanix.AdminVUE.CICO;

import app.core.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.drawer.DrawerToggle;
import crypto.WebServiceClient;
import app.launcher.RecentHistoryUpdater;
import app.launcher.ScreenRouter;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.util.ArrayList;
import java.util.List;

public class CICO_DashBoardActivity extends Activity {
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;

	Bundle bundle;
	WebServiceClient service = new WebServiceClient(this);
	ListView studList;
	ResponseParser cicoStudentList = new ResponseParser();
	String username, password, urlstring, loader, defaultScreen;
	SharedPreferences preference;

	Intent intent;
	boolean fromMainScreen;

	ProgressDialog progDailog;
	/**
	 * Written by the worker thread and read by displayDashboard after the handler message arrives;
	 * each load overwrites it.
	 */
	String response;

	/**
	 * Only ever appended to here, so after several pages it holds every student loaded so far.
	 */
	List<CicoStudent> checkInOutStudent = new ArrayList<CicoStudent>();
	/**
	 * Page 1 is requested by onCreate; loadNextPage increments before building its request.
	 */
	int pageNumber = 1;
	/**
	 * Created during field initialisation on the activity's thread, so handleMessage runs there
	 * and may touch views. It dismisses progDailog, so a dialog must be shown before each request
	 * thread starts.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			displayDashboard();
			progDailog.dismiss();
		}

	};

	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			updateDrawerIndicator();
		}
	};

	/**
	 * The drawer indicator shows only when the fragment back stack is empty, e.g. count 0 gives
	 * true and count 1 gives false.
	 */
	private void updateDrawerIndicator() {
		int count = getFragmentManager().getBackStackEntryCount();
		drawerToggle.setDrawerIndicatorEnabled(count==0);
	}
	
	/**
	 * Checks run in order and the first match wins; a response matching none of them shows no
	 * dialog. A timeout is reported as "No student(s) found." rather than as a timeout.
	 */
	private void showResponseError(String response){
	//case 1: request timed out
				if (response.indexOf("<Exception>The operation timed out")>-1){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Error");
						builder.setMessage("No student(s) found.");
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
				}
			//case 2: server answered with an HTML page
				else if (response.indexOf("<Exception>")>-1 && response.indexOf("(position:START_TAG <html>")>-1){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Error");
						builder.setMessage("School District Server is unavailable.");
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
				}
				else if (response.indexOf("<RT_ERROR")>-1){
					//other errors
					String temp = response.substring(response.indexOf("ERROR_MESSAGE=")+15,response.indexOf(">")-1);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Error");
						builder.setMessage(temp);
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
				}
	}

	public void displayDashboard() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Error");

//case 1: server returned an error message
		if (response.indexOf("<RT_ERROR") > -1) {
			// The +15 skips "ERROR_MESSAGE=" plus the following character, and the message ends at
			// the next double quote: ERROR_MESSAGE="Bad login" yields Bad login.
			String temp = response.substring(response.indexOf("ERROR_MESSAGE=")+ 15);
			builder.setMessage(temp.substring(0,temp.indexOf("\"")));
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
								}
			});
			builder.create().show();

		} else if (response.indexOf("<CICODashboardData") > -1) {
			ResponseParser stuObj = new ResponseParser();
			// New rows are appended and the adapter is rebuilt over the whole list, so an empty
			// later page still leaves earlier students shown; the "not found" dialog appears only
			// when no page has produced any student.
			checkInOutStudent.addAll(stuObj.parseCheckInOutList(response, this));
			if (checkInOutStudent.size() > 0) {
				CicoDashboardAdapter lai = new CicoDashboardAdapter(checkInOutStudent,getApplicationContext(), this);
				studList.setAdapter(lai);
				this.registerForContextMenu(studList);

			} else {
				builder.setMessage("No student(s) found.");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
											dialog.cancel();
											}
									});
				builder.create().show();

			}

		} else {
			//other errors
			showResponseError(response);
		}
	}



	void openDataEntry(CicoStudent currentStudent, int cicoGoal) {
		// The student travels through AppUtils rather than the bundle; only credentials, URL and
		// the goal go in the extras.
		AppUtils.setCicoState(currentStudent);
		
		intent = new Intent(this, CICO_DataEntryModuleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("password", password);
		bundle.putString("urlstring", urlstring);
		bundle.putInt("cicoGoal", cicoGoal);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	protected void loadNextPage() {
     progDailog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
	   // Net effect is a single increment, so the first call requests page 2.
	   pageNumber = ++pageNumber;
		 new Thread(new Runnable() {
			   public void run() {
					String getCicoData = "<Parms><SearchStudentName></SearchStudentName><PageNumber>"+pageNumber+"</PageNumber></Parms>";
					response = service.callServiceWithUrl(username, password,urlstring, getCicoData, "GetCICODashboardXML");
					messageHandler.sendEmptyMessage(0);
			   		}
	   		}).start();
	   	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cico_dashboard);
		
		// Screenshots and previews are blocked unless AppUtils.enabled is set.
		if(!AppUtils.enabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		preference = getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
		defaultScreen = preference.getString("Default Screen", "");
		bundle = this.getIntent().getExtras();
		studList = (ListView) findViewById(R.id.lvStudentSearchInfo);
		loader = "Loading... Please Wait";

		// Read from the "notFromMainScreen" extra; a missing key gives false.
		fromMainScreen = bundle.getBoolean("notFromMainScreen");
		username = bundle.getString("username");
		password = bundle.getString("password");
		urlstring = bundle.getString("urlstring");

		AppUtils.instance.handleLifecycleEvent(0, this);
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.requestLayout();
		
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Opening the drawer forces the indicator on; closing recomputes it from the back stack.
		drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {
					@Override
					public void onDrawerOpened(View drawerView) {
						drawerToggle.setDrawerIndicatorEnabled(true);
					}

					@Override
					public void onDrawerClosed(View drawerView) {
						updateDrawerIndicator();
					}
				};
				
		drawerLayout.setDrawerListener(drawerToggle);
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
		
		String comingFrom = bundle.getString("which_screen");
		
		// "FromSearchScreen" gives "Search Screen", "FromHome" or no extra gives "Home", and any
		// other value leaves the title unchanged.
		if(null!=comingFrom)
		{
			if(comingFrom.equalsIgnoreCase("FromSearchScreen"))
			{
				getActionBar().setTitle("Search Screen");
			}
			else if(comingFrom.equalsIgnoreCase("FromHome"))
			{
				getActionBar().setTitle("Home");
			}
		}
		else{
			getActionBar().setTitle("Home");
		}
		
		
	// Shown before the thread starts so that the handler's dismiss always has a dialog to close.
	progDailog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
		
		new Thread(new Runnable() {
			public void run() {
				String getCicoData = "<Parms><SearchStudentName></SearchStudentName>"
						+ "<PageNumber>"+pageNumber+"</PageNumber></Parms>";
				response = service.callServiceWithUrl(username, password,
						urlstring, getCicoData, "GetCICODashboardXML");
				messageHandler.sendEmptyMessage(0);
			}
		}).start();
		
		//Implementation for Select Default Screen
		if(defaultScreen.equalsIgnoreCase("Last Visited"))
		{
			// Recorded only when the default screen is "Last Visited", so the home button check
			// below can find this screen.
			SharedPreferences.Editor e = preference.edit();
			e.putString("Last Screen Visited", "Check In/Check Out");
			e.commit();
		}
		MainScreenData data = AppUtils.getMainScreen();
		// The announcement opens once per AppUtils flag, and only when the main screen data has at
		// least one.
		if(null!=data.getAnnouncements() && !data.getAnnouncements().isEmpty())
		{
			if(!AppUtils.isAnnouncementShown()){
				AppUtils.openAnnouncement(this, bundle);
			}
		}
		// With the preference stored, the router opens only if it is false and not yet shown this
		// session, then marks it shown; with no stored preference it opens on every creation
		// without marking.
		if(preference.contains("hideRecentHistory")){
			if(!preference.getBoolean("hideRecentHistory", false) && !AppUtils.isRecentHistoryShown()){
				new ScreenRouter(this);
				AppUtils.setRecentHistoryShown(true);
			}
		}
		else{
			new ScreenRouter(this);
		}
		new RecentHistoryUpdater(this, "CICO View", "", "", "");
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the listener does not outlive the activity.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
			//when the home-button selected go to the HomeActivity
			case android.R.id.home:
				// Goes to HomeActivity with the same extras only when the flag is set and this
				// screen is the default or last visited one; otherwise it behaves as Back.
				if((fromMainScreen) && (defaultScreen.equalsIgnoreCase("Check In/Check Out") 
						|| preference.getString("Last Screen Visited", "").equalsIgnoreCase("Check In/Check Out")))
				{
					intent = new Intent(this, HomeActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
		
				}
				else
				{
					onBackPressed();
				}
		return true;
			default:
		return super.onOptionsItemSelected(item);
		}
	}


	@Override
	protected void onPause() {
		// Each lifecycle hook reports its own code to AppUtils before calling the superclass.
		AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();
	}

	@Override
	public void onResume() {
		AppUtils.instance.handleLifecycleEvent(1, this);
		super.onResume();
	}

	@Override
	public void onUserInteraction()
	{
		  AppUtils.instance.handleLifecycleEvent(3, this);
          super.onUserInteraction();
    } 


}
