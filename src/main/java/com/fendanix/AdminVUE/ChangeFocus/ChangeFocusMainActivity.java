/*
 * Lets the user choose a different school and school year, then reloads the session for that
 * choice. onCreate fills the two text views from the shared MainScreenData in AppUtils. Tapping
 * either view opens a RouteSelectionDialog, and setSelectedValue writes a pick back into the
 * matching view. The change button maps the shown names to their GU values and calls getUserInfo
 * on a worker thread. The result reaches the UI thread through handler, where handleResponse
 * either shows a message or stores the new session and restarts MainScreenActivity.
 */
package com.fendanix.AdminVUE.ChangeFocus;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.focus.busroute.RouteSelectionDialog;
import app.gradebook.ui.SchoolYear;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.MainScreen.MainScreenActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.MainScreen.TextPair;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class ChangeFocusMainActivity extends Activity{

	TextView schoolView;
	TextView yearView;
	Button changeButton;
	Button closeButton;
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;

	Bundle extras;
	ProgressDialog progressDialog;
	/**
	 * Written by the worker thread started from the change button and read by handleResponse once
	 * the handler message arrives.
	 */
	String response = "";
	int selectedIndex = 0;

	ResponseParser xmlParser = new ResponseParser();
	String username;
	String password;
	String urlString;

	/**
	 * Replaced in onCreate by an intent extra. Null or "0" allows back navigation, and "1" also
	 * hides the close button.
	 */
	String launchSource = "0";

	List<TextPair> schools;
	List<SchoolYear> years;
	
	/**
	 * Texts saved when a chooser opens or a pick is made, so the chooser's cancel button can put
	 * them back into the views.
	 */
	String schoolText = "";
	String yearText = "";
	
	WebServiceClient client = new WebServiceClient(this);
	Dialog dialog;
	/**
	 * Created by the no-argument constructor while the activity is being built, so it is bound to
	 * the main thread's looper. handleResponse therefore runs on the UI thread, which its dialogs
	 * and startActivity need, and the progress dialog from the change button is dismissed
	 * afterwards.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleResponse();
			progressDialog.dismiss();

		}
	};

	/**
	 * Enables the drawer indicator only while the fragment back stack is empty; any entry on the
	 * stack turns it off.
	 */
	private void updateDrawerToggle() {
		FragmentManager mgr = getFragmentManager();
		int stackCount = mgr.getBackStackEntryCount();
		drawerToggle.setDrawerIndicatorEnabled(stackCount == 0);
	}

	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		public void onBackStackChanged() {
			updateDrawerToggle();

		}
	};

	/**
	 * The markers are tested in order, so a response containing both RT_ERROR and UserInfo is
	 * reported as an error. A response matching no marker, including an empty one, falls through
	 * to the generic message with the raw text appended.
	 */
	public void handleResponse() {
		
		AlertDialog.Builder builder4 = new AlertDialog.Builder(ChangeFocusMainActivity.this);
		builder4.setTitle("Error");

		if (response.indexOf("<RT_ERROR") > -1) {
			// "ERROR_MESSAGE=" is 14 characters, so adding 15 also skips the opening quote, and
			// the next line cuts at the closing quote. For example, ERROR_MESSAGE="Invalid year"
			// yields Invalid year.
			String error = response.substring(response.indexOf("ERROR_MESSAGE=") + 15);
			error = error.substring(0, error.indexOf("\""));
			showMessage("AdminVUE", error);

		} else if (response.indexOf("<UserInfo") > -1) {
			MainScreenData session = xmlParser.parseMainScreenData(this.response);
			// The parsed session goes into AppUtils, the same place onCreate reads it from, before
			// the main screen starts.
			AppUtils.setMainScreen(session);
			Intent intent = new Intent(this, MainScreenActivity.class);
			// If MainScreenActivity is already in the task, the activities above it, this one
			// included, are finished instead of being stacked on.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle extras = new Bundle();

			extras.putString("username", username);
			extras.putString("password", password);
			extras.putString("urlstring", urlString);
			extras.putBoolean("launchZBar", false);
			extras.putBoolean("RelaunchMainScreen", false);

			intent.putExtras(extras);
			startActivity(intent);

		} else if (response.indexOf("<Exception>The operation timed out") > -1) {
			showMessage("AdminVUE", "Error while loading data. Please contact your school district support department.\n"+response);
			
		} else if (response.indexOf("<Exception>") > -1 && response.indexOf("(position:START_TAG <html>") > -1 ) {
			
			showMessage("AdminVUE", "Error while loading data. Please contact your school district support department.\n"+response);
		} else {
			showMessage("AdminVUE", "Error while loading data. Please contact your school district support department.\n"+response);
		}
	}

	/**
	 * Mode 0 edits the school and mode 1 the year, and the callers pass only the list that mode
	 * needs, with the other set to null. The view's current text is saved first so cancel can
	 * restore it.
	 */
	protected void showChooser(List<TextPair> schools, List<SchoolYear> years,final int mode) {
		
		Point size = new Point();
		if(mode == 1)
		{
			yearText = yearView.getText().toString();
			dialog = new RouteSelectionDialog(this,this,schools,years,yearView.getText().toString(),mode);
		}else{
			
			schoolText =schoolView.getText().toString();
			dialog = new RouteSelectionDialog(this,this,schools,years,schoolView.getText().toString(),mode);		
		}
		
		 dialog.setContentView(R.layout.busroute_dailogitem);
		 getWindowManager().getDefaultDisplay().getSize(size);
		 Window window = dialog.getWindow();
		 // dialog covers 80% of the screen in each direction
		 int x=(int)(size.x - size.x*.2);
	     int y=(int)(size.y - size.y*.2);

         window.setLayout(x,y);
         dialog.show();

         Button button = (Button) dialog.findViewById(R.id.bCancel); 
         // Cancel restores the text saved when the chooser opened, or the one saved by a later
         // setSelectedValue, then closes the dialog.
         button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(mode ==0)
					schoolView.setText(schoolText);
				else
					yearView.setText(yearText);
				
				dialog.dismiss();
				
			}
	   });
       }

	/**
	 * Updates the view for the given mode and also overwrites its saved text, so a later cancel
	 * keeps this pick rather than the earlier value.
	 */
	public void setSelectedValue(String gu, int intGu,int mode) {
		
		selectedIndex = intGu;
		
		if(mode ==1)
		{
			yearView.setText(gu);
			yearText =gu;
		}else{
			
			schoolView.setText(gu);
			schoolText =gu;

		}
	}

	void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// For any other launch source the press is ignored. This also blocks the close button and
		// the action-bar home item, because both route here.
		if (launchSource == null || launchSource.equalsIgnoreCase("0")) {
			super.onBackPressed();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.change_focus);
		// FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
		if(AppUtils.enabled == false){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); 
		}
		// The activity must be started with extras. Username, password and urlstring are passed on
		// unchanged in the change request and to the main screen.
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");

		launchSource = extras.getString("CONST_LAUNCH_FROM_MAIN_SCREEN_TO_CHANGE_FOCUS");

		schoolView = (TextView) findViewById(R.id.tvChooserSchoolName);
		yearView = (TextView) findViewById(R.id.tvChooserFocusYear);
		changeButton = (Button) findViewById(R.id.buttonChangeFocus);
		closeButton = (Button) findViewById(R.id.buttonClose);
		MainScreenData session = AppUtils.getMainScreen();
		yearView.setText(session.getFocusYearTitle());
		schools = session.getOrganizations();
		years = session.getYears();
		
		
		int flag =0;
		
		// Reports lifecycle event 0 to the shared handler; onResume sends 1, onPause 2 and
		// onUserInteraction 3.
		AppUtils.instance.handleLifecycleEvent(flag,this);
		
		// For the default source the view shows the current organization. Otherwise it shows the
		// first organization in the list, or stays empty when there is none, which the change
		// button then rejects.
		if(launchSource == null || launchSource .equalsIgnoreCase("0"))
		{
			schoolView.setText(session.getCurrentOrgName());
		}else{
			if(schools.size() > 0)
				schoolView.setText(schools.get(0).getFirst());
			
		}
		
		if (launchSource != null && launchSource .equalsIgnoreCase("1")) {
			
			closeButton.setVisibility(View.INVISIBLE);	
		}
		
		if (years == null || years.size() <=0)
		{
			yearView.setVisibility(View.INVISIBLE);
		}	

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.requestLayout();
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		drawerToggle = new DrawerToggle(this,	drawerLayout, R.drawable.ic_drawer,	0,
				0
		) {

			@Override
			public void onDrawerOpened(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				updateDrawerToggle();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		getFragmentManager().addOnBackStackChangedListener(backStackListener);

		// "FromSearchScreen" gives the title "Search Screen", while "FromHome" or a missing extra
		// gives "Home". Any other value leaves the title as it was.
		String whichScreen =extras.getString("which_screen");
		if(whichScreen != null)
		{
			if(whichScreen.equalsIgnoreCase("FromSearchScreen"))
			{
				getActionBar().setTitle("Search Screen");
			}else if(whichScreen.equalsIgnoreCase("FromHome"))
			{
				getActionBar().setTitle("Home");
			}
		}else{
			getActionBar().setTitle("Home");
		}

		schoolView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showChooser(schools,null,0);
			}
		});

		
		yearView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showChooser(null,years,1);
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		changeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The school is checked before the year. If either view is empty, an alert is
				// shown and no request is sent.
				if (schoolView.getText().toString().equalsIgnoreCase("")) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(ChangeFocusMainActivity.this);
					builder1.setTitle("Error");
					builder1.setMessage("Please select school to change focus.");
					builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									dialog.cancel();
								}
							});
					AlertDialog alert1 = builder1.create();
					alert1.show();
				} else if (yearView.getText().toString().equalsIgnoreCase("")) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(ChangeFocusMainActivity.this);
					builder2.setTitle("Error");
					builder2.setMessage("Please select year to change focus.");
					builder2.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog alert2 = builder2.create();
					alert2.show();
				} else {  

					String gu = "";
					String name = "";
					// Finds the first school whose name matches the shown text, ignoring case.
					// With no match gu stays empty, and the request is still sent with an empty
					// OrgGU; the year lookup below behaves the same way.
					for (int i = 0; i < schools.size(); i++) {

						TextPair pair = schools.get(i);
						if(pair.getFirst() .equalsIgnoreCase(schoolView.getText().toString()) )
						{
							gu =pair.getSecond();
							break;
						}
					}
					
					for (int i = 0; i < years.size(); i++) {

						SchoolYear year = years.get(i);
						if(year.fullYearVerbose.equalsIgnoreCase(yearView.getText().toString())){
							name =year.yearGu;
							break;
						}
					}

					// For example, gu "A" and name "B" give
					// <Parms><OrgGU>A</OrgGU><YearGU>B</YearGU></Parms>.
					String parms = "<Parms><OrgGU>" + gu +"</OrgGU><YearGU>"+name+"</YearGU></Parms>";
					// The dialog cannot be cancelled by the user and stays up until the handler
					// dismisses it.
					progressDialog = ProgressDialog.show(ChangeFocusMainActivity.this, "Loading... Please Wait","", true, false);
					progressDialog.show();

					new Thread(new Runnable() {
						public void run() {

							// The network call runs off the UI thread. response is assigned before
							// the message is sent, so handleResponse reads the new value.
							response = client.getUserInfo(username,	password, urlString,parms);
							ChangeFocusMainActivity.this.handler.sendEmptyMessage(0);
						}
					}).start();	

				}
			}});
	}
	
	@Override
	protected void onDestroy() {
		// Removes the listener added in onCreate so the fragment manager stops calling into this
		// destroyed activity.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}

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
	protected void onPause()
	{
		int flag =2;
		AppUtils.instance.handleLifecycleEvent(flag,this);
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		int flag =1;
		AppUtils.instance.handleLifecycleEvent(flag,this);
		super.onResume();
	}
	
	@Override
	public void onUserInteraction()
	{
		int flag =3;
		AppUtils.instance.handleLifecycleEvent(flag,this);
		super.onUserInteraction(); 
	}
}
