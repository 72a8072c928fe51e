/*
 * Runs an emergency report screen where the user picks an event name and a period. A full-screen
 * overlay, when tapped, plays a glass sound and animates fourteen glass pieces. The emergency
 * button sounds an alarm and sends an ExecuteReport request on a worker thread. Each request
 * writes its reply into the shared response field and signals a main-thread handler, which parses
 * it and shows dialogs. While the job stays Waiting or InProgress, the handler queues another
 * status request four seconds later on delayHandler. Lifecycle callbacks are forwarded to
 * AppUtils, and the drawer indicator follows the fragment back stack.
 */
package com.fendanix.AdminVUE.EmergencyReport;

import app.core.AppUtils;
import app.core.XmlParam;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.welvevik.PickerDialog;
import app.launcher.ScreenRouter;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EmergencyReportActivity extends Activity {
	
	/**
	 * Shared by the start request and every status request; both call callServiceLogged with the
	 * username, password and URL that onCreate reads from the intent extras.
	 */
	WebServiceClient serviceClient = new WebServiceClient(this);
	/**
	 * Turns the start reply into an EmergencyReportData whose location field is later sent back as
	 * the job queue id.
	 */
	ResponseParser reportParser = new ResponseParser();
	
	/**
	 * Every shard is given this same view id, so the fourteen pieces cannot be told apart by id;
	 * the code reaches each one through its glassShard field instead.
	 */
	private int shardViewId = 1;
	
	//	Broken glass pieces animated when the overlay is tapped
	ImageView glassShard1, glassShard2, glassShard3, glassShard4, glassShard5, glassShard6, glassShard7, glassShard8;
	ImageView glassShard9, glassShard10, glassShard11, glassShard12, glassShard13, glassShard14;
	
	//	Container for all animated background images
	LinearLayout glassContainer;
	
	ImageView  tapPrompt;	//	What the user needs to press in order to see the animation
	
	/**
	 * Holds the status text and the check time; onCreate hides it, and it becomes visible only
	 * after the server accepts a report.
	 */
	RelativeLayout reportStatusPanel;
	
	//	Flags for tracking status of the alarm (running/not running) and animation (done)
	boolean glassShown = false; 
	boolean alarmActive = false;

	ImageView	fadeOverlay; //	Image for fading out the page to show animation
	Button		eventNameDropDown; //	Opens the event picker
	EditText	eventNameField;	//	Textbox for the event name. Can be "" or entered manually, or loaded using the picker dialog
	Button		checkStatusButton; 
	
	TextView	reportStatusText;
	TextView	reportDateTimeText;
	
	ImageView	emergencyButton;
	TextView	periodChooser;
	
	/**
	 * A worker thread writes this just before posting to jobResultHandler or statusHandler, and
	 * the handler then reads it on the main thread; each new request overwrites the previous
	 * reply.
	 */
	String response;
	
	/**
	 * Event picker, kept in a field so its Cancel listener can dismiss it.
	 */
	Dialog	infoDialog;
	/**
	 * Period picker, kept in a field for the same reason as infoDialog.
	 */
	Dialog	secondaryDialog;
	
	/**
	 * Extras from the launching intent; onCreate reads them without a null check, so the activity
	 * must be started with extras, and they are passed unchanged to HomeActivity.
	 */
	Bundle	extras;
	
	String username;
	String password;
	String urlString;
	
	MainScreenData mainScreenState;
	
	EmergencyReportData reportData;
	
	SharedPreferences prefs;
	/**
	 * Value of the Default Screen preference, empty when unset; onCreate compares it with Last
	 * Visited and onOptionsItemSelected compares it with Emergency Report.
	 */
	String defaultScreen;
	/**
	 * Read with getBoolean, so a missing extra gives false; it is unboxed in
	 * onOptionsItemSelected.
	 */
	Boolean notFromMainScreen;
	
	/**
	 * Wait in milliseconds before the shard layer is built; emergencyClick passes 600.
	 */
	int animationDelay;
	
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	private MediaPlayer glassBreakSound;
	private MediaPlayer alarmSound;
	
	/**
	 * One spinner shared by the start request and the status checks; each handler dismisses it
	 * first, which relies on every message being preceded by a show.
	 */
	ProgressDialog loadingDialog;
	
	/**
	 * Created while the activity is being constructed, so messages are handled on the main thread,
	 * where views may be touched. It expects what 10, which the start request thread sends.
	 */
	Handler jobResultHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			loadingDialog.dismiss();
			if(msg.what == 10){
				// A reply containing a ReportStartData element counts as a successful start; any
				// other reply goes to showServerError.
				if(response.indexOf("<ReportStartData ") > -1){
					reportData = reportParser.parseEmergencyReport(getApplicationContext(), response);
					// location carries the job queue id. An empty id leaves nothing to poll, so
					// only the error dialog appears and no status check begins.
					if(reportData.location.length() > 0){
						AlertDialog.Builder builder = new AlertDialog.Builder(EmergencyReportActivity.this);
						builder.setTitle("Emergency Report");
						builder.setMessage("Report is in progress. Report status will be checked every 4 seconds. Also, you can refresh status by pressing status check button.");
						
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {           
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
						reportStatusPanel.setVisibility(View.VISIBLE);
						
						// The first status check runs at once; statusHandler chains the later ones
						// through scheduleStatusCheck.
						checkReportStatus();
						lastCheckTime = System.currentTimeMillis();
					}
					else{
						AlertDialog.Builder builder = new AlertDialog.Builder(EmergencyReportActivity.this);
						builder.setTitle("Error - Emergency Report");
						builder.setMessage("Error while running emergency report. Job Q id is blank.");
						
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {           
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
				else{
					showServerError(response);
				}
			}
		}
	};
	
	/**
	 * Handles what 20 from checkReportStatus. Polling continues only while the trimmed jobstate
	 * equals Waiting or InProgress, ignoring case. Any other state ends the loop and leaves its
	 * Result text on screen.
	 */
	Handler statusHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			loadingDialog.dismiss();
			if(msg.what == 20){
				if(response.indexOf("<jobstate>") > -1){
					// Takes the text between the first jobstate tags, trimmed below so surrounding
					// spaces do not defeat the comparison; for example, <jobstate> InProgress
					// </jobstate> gives InProgress, and another check is scheduled.
					String jobState = response.substring(	response.indexOf("<jobstate>") + "<jobstate>".length(), 
															response.indexOf("</jobstate>"));
					
					// Expects a Result element in every reply that has a jobstate; its text
					// becomes the displayed status.
					String statusResult = response.substring(	response.indexOf("<Result>") + "<Result>".length(), 
																response.indexOf("</Result>"));
					
					reportStatusText.setText(statusResult);
					jobState = jobState.trim();
					
					if(	jobState.equalsIgnoreCase("Waiting") ||
						jobState.equalsIgnoreCase("InProgress")){
						scheduleStatusCheck();
					}
				}
				else{
					showServerError(response);
				}
			}
		}
	};
	
	
	long lastCheckTime = 0;
	
	/**
	 * Queues one status check 4000 ms ahead on delayHandler; statusHandler calls this again after
	 * each Waiting or InProgress reply. checkStatusClick, the Home button and onDestroy clear
	 * delayHandler, which drops the queued check.
	 */
	void scheduleStatusCheck(){
		delayHandler.postDelayed(new Runnable() { 
			public void run() { 
				checkReportStatus();
				
				// The stamp uses month/day/year with a 24-hour clock, and it records when the
				// delayed check is sent, not when its reply arrives.
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				Date myDate = new Date();
				String tDate = dateFormat.format(myDate);
				reportDateTimeText.setText("Status Checked:" + tDate);
			}
		}, 4000);
	}
	
	/**
	 * Centred prompt image; onCreate adds it after the overlay, so it draws on top of the overlay.
	 */
	private ImageView createTapPrompt(){
		ImageView ret = new ImageView(this);
		ret.setImageResource(R.drawable.tobreakpresshere);
		ret.setAdjustViewBounds(true);
		RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		prms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		ret.setLayoutParams(prms);
		
		return ret;
	}
	
	/**
	 * Matches the parent and aligns to all four edges, so it covers the whole base layout and its
	 * click listener receives taps anywhere while it is visible.
	 */
	private ImageView createFadeOverlay(){
		ImageView ret = new ImageView(this);
		ret.setImageResource(R.drawable.percent50_fade_square);
		ret.setAdjustViewBounds(true);
		RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		prms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		prms.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		prms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		prms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		ret.setLayoutParams(prms);
		
		return ret;
	}
	
	/**
	 * Chooses one of fourteen glass images by index 1 to 14; any other index falls back to the
	 * first image.
	 */
	private ImageView createShard(int which){
		ImageView ret = new ImageView(this);
		switch(which){
		case 1: 	ret.setImageResource(R.drawable.brokenglass1);break;
		case 2: 	ret.setImageResource(R.drawable.brokenglass2);break;
		case 3: 	ret.setImageResource(R.drawable.brokenglass3);break;
		case 4: 	ret.setImageResource(R.drawable.brokenglass4);break;
		case 5: 	ret.setImageResource(R.drawable.brokenglass5);break;
		case 6: 	ret.setImageResource(R.drawable.brokenglass6);break;
		case 7: 	ret.setImageResource(R.drawable.brokenglass7);break;
		case 8: 	ret.setImageResource(R.drawable.brokenglass8);break;
		case 9: 	ret.setImageResource(R.drawable.brokenglass9);break;
		case 10: 	ret.setImageResource(R.drawable.brokenglass10);break;
		case 11: 	ret.setImageResource(R.drawable.brokenglass11);break;
		case 12: 	ret.setImageResource(R.drawable.brokenglass12);break;
		case 13: 	ret.setImageResource(R.drawable.brokenglass13);break;
		case 14: 	ret.setImageResource(R.drawable.brokenglass14);break;
		default:	ret.setImageResource(R.drawable.brokenglass1);break;
		}
		ret.setAdjustViewBounds(true);
		RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		prms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		ret.setLayoutParams(prms);
		ret.setId(shardViewId);
		return ret;
	}
	
	/**
	 * The drawer indicator is enabled only when the fragment back stack is empty; this runs when
	 * the drawer closes and on every back stack change.
	 */
	private void syncDrawerState() {
        FragmentManager fm = getFragmentManager();
        int b = fm.getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(b == 0);
    }
	
	/**
	 * Matches a failed reply against three patterns, in order: a timeout exception, an exception
	 * with an HTML start-tag parse message, and an RT_ERROR element. A reply that matches none
	 * shows nothing. The last two branches read the response field, which is also what every
	 * caller passes in.
	 */
	private void showServerError(String response){
		if(response.indexOf("<Exception>The operation timed out") > -1){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Error");
			builder.setMessage("No student(s) found.");
			
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {           
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		else if((response.indexOf("<Exception>") > -1) &&
				(this.response.indexOf("(position:START_TAG <html>") > -1)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Error");
			builder.setMessage("School District Server is unavailable.");
			
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {           
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		else if(response.indexOf("<RT_ERROR") > -1){
			// Takes the quoted ERROR_MESSAGE value: the +1 skips the opening quote, and the -1
			// drops the closing quote before the first '>', which assumes the RT_ERROR tag is the
			// first tag in the reply. For example, <RT_ERROR ERROR_MESSAGE="Session expired">
			// yields Session expired.
			String errorMessage = this.response.substring(	this.response.indexOf("ERROR_MESSAGE=") + "ERROR_MESSAGE=".length() + 1, 
					this.response.indexOf(">") - 1);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Error");
			builder.setMessage(errorMessage);
			
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {           
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * Sends one status request for the job queue id saved from the start reply, so reportData must
	 * already be set. It shows the shared spinner; the worker thread then stores the reply and
	 * posts what 20 to statusHandler.
	 */
	void checkReportStatus(){
		// Copied into a final local so the worker thread captures the id as it is at call time.
		final String jobQId = reportData.location;
		loadingDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
		Thread r = new Thread(new Runnable() {
	        public void run() { 
	        	String parms = "<Parms><JobQGU>" + jobQId + "</JobQGU></Parms>";
	        	response = serviceClient.callServiceLogged(username, password, urlString, parms, "ExecuteReport");
				statusHandler.sendEmptyMessage(20);
	        }
	    });
	    r.start();
	}

    //  Sets the chosen event name (id 0) or the chosen period (any other id)
    public void setEventOrPeriod(String value, int val, int id){
    	// An event name is accepted only if it starts with the value of some lookup; for example,
    	// the lookup Fire accepts Fire Drill. With no match, the field keeps its old text. A
    	// period is set without any check.
    	if(id == 0){
    		//	First make sure that supplied text is in the list
    		for(int i = 0; i < mainScreenState.getEmergencyEventLookups().size(); i++){
    			if(value.startsWith(mainScreenState.getEmergencyEventLookups().get(i).value)){
    				eventNameField.setText(value);
    				break;
    			}
    		}
    	}
    	else{
    		periodChooser.setText(value);
    	}
    }
	
	/**
	 * Moves to the UI thread, then waits delay milliseconds before building the shard layer,
	 * starting its animations and hiding the overlay.
	 */
	public void showBrokenGlass(int delay){
		
		this.animationDelay = delay;
		
		runOnUiThread(new Runnable(){
			
		public void run() {
			// This Handler is created inside the UI-thread runnable, so the delayed work also runs
			// on the main thread.
			new Handler().postDelayed(new Runnable() {                  
	            @Override
	            public void run(){  
				
					Display display = getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					// Half the screen size in pixels; on a 1080x1920 display, width is 540 and
					// height is 960.
					int width = size.x/2;
					int height = size.y/2;
					
					glassContainer = new LinearLayout(EmergencyReportActivity.this);
					glassContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					glassContainer.setOrientation(LinearLayout.VERTICAL);
					// TranslateAnimation takes from-X, to-X, from-Y and to-Y offsets from each
					// view's own place. On a 1080x1920 screen this piece moves across from 540 to
					// 960 and down from 1080 to 1920. The other pieces mix 0, the half sizes and
					// the full sizes the same way to send pieces in different directions.
					TranslateAnimation anim1 = new TranslateAnimation(	width, 
																		height,
																		size.x,
																		size.y);
			
					TranslateAnimation anim2 = new TranslateAnimation(	width, 
																		0,
																		0,			
																		size.y);
					
					TranslateAnimation anim3 = new TranslateAnimation(	0, 
																		height,
																		0,
																		size.y);
					
					TranslateAnimation anim4 = new TranslateAnimation(	width, 
																		height,
																		0,
																		size.y);
					
					TranslateAnimation anim5 = new TranslateAnimation(	width, 
																		height,
																		size.y,
																		size.x);
					
					TranslateAnimation anim6 = new TranslateAnimation(	0, 
																		0,
																		500, 
																		size.y);
					
					
					TranslateAnimation anim7 = new TranslateAnimation(	0, 
																		height,
																		0,
																		size.y/2);	
					
					TranslateAnimation anim8 = new TranslateAnimation(	width, 
																		height,
																		size.x,
																		size.y);
					
					TranslateAnimation anim9 = new TranslateAnimation(	width, 
																		0,
																		size.x,
																		size.y);
			
					TranslateAnimation anim10 = new TranslateAnimation(	width, 
																		height,
																		size.x,
																		size.y);
					
					TranslateAnimation anim11 = new TranslateAnimation(	width, 
																		height,
																		0,
																		size.y);
					
					TranslateAnimation anim12 = new TranslateAnimation(	0, 
																		height,
																		size.y,
																		size.y);								
					
			
					TranslateAnimation anim13 = new TranslateAnimation(	size.x,
																		size.y,
																		500,
																		size.y);
					
					TranslateAnimation anim14 = new TranslateAnimation(	0, 
																		height,
																		0,
																		size.y/2);
			
					// Durations run from 300 to 1150 ms, so the pieces finish at different times.
					anim1.setDuration(1000);
					anim2.setDuration(800);
					anim3.setDuration(500);
					anim4.setDuration(800);
					anim5.setDuration(900);
					anim6.setDuration(800);
					anim7.setDuration(900);
					
					anim8.setDuration(1100);
					anim9.setDuration(1150);
					anim10.setDuration(300);
					anim11.setDuration(800);
					anim12.setDuration(900);
					anim13.setDuration(1000);
					anim14.setDuration(800);
					
					// fillAfter holds each piece at its end offset instead of snapping it back
					// when its animation ends.
					anim1.setFillAfter(true);
					anim2.setFillAfter(true);
					anim3.setFillAfter(true);
					anim4.setFillAfter(true);
					anim5.setFillAfter(true);
					anim6.setFillAfter(true);
					anim7.setFillAfter(true);
					anim8.setFillAfter(true);
					anim9.setFillAfter(true);
					anim10.setFillAfter(true);
					anim11.setFillAfter(true);
					anim12.setFillAfter(true);
					anim13.setFillAfter(true);
					anim14.setFillAfter(true);
			
					// Each listener is given its piece index; AnimationEndHider decides from that
					// index whether to hide the piece.
					anim1.setAnimationListener(new AnimationEndHider(1));
					anim2.setAnimationListener(new AnimationEndHider(2));
					anim3.setAnimationListener(new AnimationEndHider(3));
					anim4.setAnimationListener(new AnimationEndHider(4));
					anim5.setAnimationListener(new AnimationEndHider(5));
					anim6.setAnimationListener(new AnimationEndHider(6));
					anim7.setAnimationListener(new AnimationEndHider(7));
					
					anim8.setAnimationListener(new AnimationEndHider(8));
					anim9.setAnimationListener(new AnimationEndHider(9));
					anim10.setAnimationListener(new AnimationEndHider(10));
					anim11.setAnimationListener(new AnimationEndHider(11));
					anim12.setAnimationListener(new AnimationEndHider(12));
					anim13.setAnimationListener(new AnimationEndHider(13));
					anim14.setAnimationListener(new AnimationEndHider(14));
					
					// The same base layout that holds the overlay and the prompt; the shard
					// container is added last, so it draws above both.
					RelativeLayout baseLayout = (RelativeLayout)findViewById(R.id.RelativeLayoutInternal);
					
					glassShard1 = createShard(1);
					glassShard2 = createShard(2);
					glassShard3 = createShard(3);
					glassShard4 = createShard(4);
					glassShard5 = createShard(5);
					glassShard6 = createShard(6);
					glassShard7 = createShard(7);
					glassShard8 = createShard(8);
					glassShard9 = createShard(9);
					glassShard10 = createShard(10);
					glassShard11 = createShard(11);
					glassShard12 = createShard(12);
					glassShard13 = createShard(13);
					glassShard14 = createShard(14);
					
					glassContainer.addView(glassShard1);
					glassContainer.addView(glassShard2);
					glassContainer.addView(glassShard3);
					glassContainer.addView(glassShard4);
					glassContainer.addView(glassShard5);
					glassContainer.addView(glassShard6);
					glassContainer.addView(glassShard7);
					glassContainer.addView(glassShard8);
					glassContainer.addView(glassShard9);
					glassContainer.addView(glassShard10);
					glassContainer.addView(glassShard11);
					glassContainer.addView(glassShard12);
					glassContainer.addView(glassShard13);
					glassContainer.addView(glassShard14);
			
					baseLayout.addView(glassContainer);
					
					glassShard1.startAnimation(anim1);
					glassShard2.startAnimation(anim2);
					glassShard3.startAnimation(anim3);
					glassShard4.startAnimation(anim4);
					glassShard5.startAnimation(anim5);
					glassShard6.startAnimation(anim6);
					glassShard7.startAnimation(anim7);
					glassShard8.startAnimation(anim8);
					glassShard9.startAnimation(anim9);
					glassShard10.startAnimation(anim10);
					glassShard11.startAnimation(anim11);
					glassShard12.startAnimation(anim12);
					glassShard13.startAnimation(anim13);
					glassShard14.startAnimation(anim14);
					
					// Set only once the pieces exist, so an overlay tap during the delay still
					// takes the first branch of emergencyClick.
					glassShown = true;
					
					//	Hide the fading overlay
					fadeOverlay.setVisibility(View.GONE);
	            }
			}, animationDelay);
		}});
	}
	
	//  Class for hiding animated pieces when their animation is done (only acts for index 1)
    private class AnimationEndHider implements Animation.AnimationListener {
    	/**
    	 * Index of the piece this listener belongs to, from 1 to 14, fixed at construction.
    	 */
    	int frameIndex = 0;
    	
    	AnimationEndHider(int index){
    		this.frameIndex = index;
    	}
    	
        /**
         * Clearing the animation first drops the fillAfter offset; setting the piece to GONE then
         * removes it from layout. Pieces this method does not touch stay at their end offsets.
         */
        public void onAnimationEnd(Animation anim) {
        	if(frameIndex == 1){
	        	switch(frameIndex){
	        	case 1: 	glassShard1.clearAnimation();
				        	glassShard1.setVisibility(View.GONE);
				        	break;
	        	case 2: 	glassShard2.clearAnimation();
	    		        	glassShard2.setVisibility(View.GONE);
	    		        	break;
	        	case 3: 	glassShard3.clearAnimation();
	    		        	glassShard3.setVisibility(View.GONE);
	    		        	break;
	        	case 4: 	glassShard4.clearAnimation();
	    		        	glassShard4.setVisibility(View.GONE);
	    		        	break;
	        	case 5: 	glassShard5.clearAnimation();
	    		        	glassShard5.setVisibility(View.GONE);
	    		        	break;
	        	case 6: 	glassShard6.clearAnimation();
	    		        	glassShard6.setVisibility(View.GONE);
	    		        	break;
	        	case 7: 	glassShard7.clearAnimation();
	    		        	glassShard7.setVisibility(View.GONE);
	    		        	break;
	        	case 8: 	glassShard8.clearAnimation();
	    		        	glassShard8.setVisibility(View.GONE);
	    		        	break;
	        	case 9: 	glassShard9.clearAnimation();
	    		        	glassShard9.setVisibility(View.GONE);
	    		        	break;
	        	case 10: 	glassShard10.clearAnimation();
	    		        	glassShard10.setVisibility(View.GONE);
	    		        	break;
	        	case 11: 	glassShard11.clearAnimation();
	    		        	glassShard11.setVisibility(View.GONE);
	    		        	break;
	        	case 12: 	glassShard12.clearAnimation();
	    		        	glassShard12.setVisibility(View.GONE);
	    		        	break;
	        	case 13: 	glassShard13.clearAnimation();
	    		        	glassShard13.setVisibility(View.GONE);
	    		        	break;
	        	case 14: 	glassShard14.clearAnimation();
	    		        	glassShard14.setVisibility(View.GONE);
	    		        	break;
	        	default:	break;
	        	}
        	}
        }
     
        public void onAnimationRepeat(Animation animation) {
        }
     
        public void onAnimationStart(Animation animation) {
        }
	}
    
    //  Shows the "Event picker" dialog used to select an event name
    protected void showEventPicker(String etEventName){
    	// The second argument is 0 here and 1 in showPeriodPicker; setEventOrPeriod treats id 0 as
    	// an event name and any other id as a period. The current field text is passed in.
    	infoDialog = new PickerDialog(EmergencyReportActivity.this,
												0,
												etEventName);
		
		// Content must be set before show and before looking up bCancel, which lives in this
		// layout.
		infoDialog.setContentView(R.layout.gradebook_dailogitem);
		// Show dialog
		infoDialog.show();
		Button btnClose = (Button)infoDialog.findViewById(R.id.bCancel);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				infoDialog.dismiss();
			}
		});
    }
    
    //  Shows the "Period Picker" dialog used to select a period
    protected void showPeriodPicker(String valve){
		// Same layout and Cancel wiring as the event picker, with the current period text passed
		// in.
		secondaryDialog =  new PickerDialog(EmergencyReportActivity.this, 1, valve);
		
		secondaryDialog.setContentView(R.layout.gradebook_dailogitem);
		// Show dialog
		secondaryDialog.show();
		Button btnClose = (Button)secondaryDialog.findViewById(R.id.bCancel);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				secondaryDialog.dismiss();
			}
		});
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergencyreportmain);
		
		// Preferences read from this file decide the saved last screen, the alarm sound, and
		// whether ScreenRouter is created.
		prefs = getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
		defaultScreen = prefs.getString("Default Screen", "");
		
		extras = getIntent().getExtras();
		
		if(!AppUtils.enabled){
			//	Preventing screen shots
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		reportStatusPanel = (RelativeLayout)findViewById(R.id.relativeLayoutReportStatus);
		
		eventNameDropDown = (Button)findViewById(R.id.buttonEventNameDropDown);
		eventNameField = (EditText)findViewById(R.id.editTextEventName);	
		periodChooser = (TextView)findViewById(R.id.textViewPeriodChooser);
		
		// A missing extra reads as false.
		notFromMainScreen = extras.getBoolean("notFromMainScreen");
		
		mainScreenState = AppUtils.getMainScreen();
		
		//	Load the currently selected period
		periodChooser.setText(mainScreenState.getCurrentPeriod());
		
		emergencyButton = (ImageView)findViewById(R.id.imageViewMainEmeButton);
		
		reportStatusText = (TextView)findViewById(R.id.textViewReportRunStatus);
		reportDateTimeText = (TextView)findViewById(R.id.textViewReportRunDateAndTime);
		
		RelativeLayout baseLayout = (RelativeLayout)findViewById(R.id.RelativeLayoutInternal);
		
		fadeOverlay = createFadeOverlay();
		// A tap on the overlay starts the break-glass sequence in emergencyClick.
		fadeOverlay.setOnClickListener(emergencyClick);
		
		checkStatusButton = (Button)findViewById(R.id.buttonCheckStatus);
		checkStatusButton.setOnClickListener(checkStatusClick);
		
		tapPrompt = createTapPrompt();
		
		//	Make status panel invisible on start till emergency report is started
		reportStatusPanel.setVisibility(View.INVISIBLE);
		
		// Order matters: the prompt is added after the overlay, so it draws above the fade image
		// and stays visible.
		baseLayout.addView(fadeOverlay);
		baseLayout.addView(tapPrompt); 
		
		// Created once; emergencyClick starts it and releases it when playback completes.
		glassBreakSound = MediaPlayer.create(this, R.raw.glassbreakingsound);
		
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		
		// AppUtils receives a different numeric code from onCreate, onResume, onPause and
		// onUserInteraction: 0, 1, 2 and 3.
		AppUtils.instance.handleLifecycleEvent(0, this);
		
		// Drawer layout
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.requestLayout();
		
		// Enabling Drawer below
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
        // Opening the drawer always enables the indicator; closing it recomputes the state from
        // the back stack.
        drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0){
        	@Override
            public void onDrawerOpened(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);
			}
        	
            @Override
			public void onDrawerClosed(View drawerView) {
				syncDrawerState();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Paired with the removal in onDestroy.
        this.getFragmentManager().addOnBackStackChangedListener(backStackListener);

        
        // A which_screen other than FromSearchScreen or FromHome leaves the title unchanged; a
        // missing which_screen gives Home.
        String which_screen = extras.getString("which_screen");
        if(which_screen != null){
            if(which_screen.equalsIgnoreCase("FromSearchScreen")){
            	getActionBar().setTitle("Search Screen");	//	Must be "Search Screen"
            }
            else if(which_screen.equalsIgnoreCase("FromHome")){
            	getActionBar().setTitle("Home");			//	Must be "Home"
            }
        }
        else{
        	getActionBar().setTitle("Home");			//	Must be "Home"
        }

		eventNameDropDown.setOnClickListener(new View.OnClickListener() {
							
			public void onClick(View v) {
				
				showEventPicker(eventNameField.getText().toString());
			}
		});
		
		periodChooser.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				
				showPeriodPicker(periodChooser.getText().toString());
			}
		});
		
        // Does nothing once alarmActive is set, so only the first press that passes the checks
        // plays an alarm and starts a report.
        emergencyButton.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
					
				if(!alarmActive){
					// The event name is checked first, then the period; both must be non-empty,
					// compared ignoring case against the empty string.
					if(eventNameField.getText().toString().equalsIgnoreCase("")){
						AlertDialog.Builder builder = new AlertDialog.Builder(EmergencyReportActivity.this);
					    builder.setTitle("AdminVUE");
					    builder.setMessage("Please enter or select event name.");
					    
					    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {           
					        public void onClick(DialogInterface dialog, int id) {
					        	dialog.cancel();
					        }
					    });

					    AlertDialog dialog = builder.create();
					    dialog.show();
					}
					else if(periodChooser.getText().toString().equalsIgnoreCase("")){
						AlertDialog.Builder builder = new AlertDialog.Builder(EmergencyReportActivity.this);
					    builder.setTitle("AdminVUE");
					    builder.setMessage("Please enter or select event name.");
					    
					    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {           
					        public void onClick(DialogInterface dialog, int id) {
					        	dialog.cancel();
					        }
					    });

					    AlertDialog dialog = builder.create();
					    dialog.show();
					}
					else{  
						// Alarm choice: a stored Alarm 1 plays alarm1, any other stored value
						// plays alarm2, and no stored value plays alarm1. Each player releases
						// itself when playback completes.
						if(prefs.contains("AlarmSound")){
							if(prefs.getString("AlarmSound", "").equalsIgnoreCase("Alarm 1")){
					        	alarmSound = MediaPlayer.create(EmergencyReportActivity.this, R.raw.alarm1);
								alarmSound.start();
								alarmSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				    				public void onCompletion(MediaPlayer player){
				    					alarmSound.stop();
				    					alarmSound.release();
				    				}
				    			});
							}
							else{
					        	alarmSound = MediaPlayer.create(EmergencyReportActivity.this, R.raw.alarm2);
								alarmSound.start();
								alarmSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				    				public void onCompletion(MediaPlayer player){
				    					alarmSound.stop();
				    					alarmSound.release();
				    				}
				    			});
							}
						}
						else{
							alarmSound = MediaPlayer.create(EmergencyReportActivity.this, R.raw.alarm1);
							alarmSound.start();
							alarmSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			    				public void onCompletion(MediaPlayer player){
			    					alarmSound.stop();
			    					alarmSound.release();
			    				}
			    			});
						}
						
					    // From here on, the emergency button ignores presses and checkStatusClick
					    // starts working.
					    alarmActive = true;
					    emergencyButton.setImageResource(R.drawable.emergency_pressed);
					    
					    final String periodBegin = periodChooser.getText().toString();
					    final String eventTitle = eventNameField.getText().toString();
					    
						// The shared spinner; jobResultHandler dismisses it when the reply
						// arrives.
						loadingDialog = ProgressDialog.show(EmergencyReportActivity.this, "Loading... Please Wait", "", true, false);
						Thread r = new Thread(new Runnable() {
					        public void run() { 
					        	//	User text is escaped so it cannot break the request XML
					        	String parms = "<Parms><ReportGU>81D7A2F5-31E5-4E5D-B04D-D21CF64EFB8D</ReportGU>"+
										   	   "<PeriodBegin>" + TextUtils.htmlEncode(periodBegin) + "</PeriodBegin>" +
										   	   " <EventTitle>" + TextUtils.htmlEncode(eventTitle) + "</EventTitle>" +
										   	   " <WebURL>" + urlString + "</WebURL>" +
										   	   " </Parms>";
					        	// Runs off the main thread; the reply goes into the response
					        	// field, and what 10 tells jobResultHandler to read it.
					        	response = serviceClient.callServiceLogged(username, password, urlString, parms, "ExecuteReport");
								jobResultHandler.sendEmptyMessage(10);
					        }
					    });
					    r.start();
					}
				}
			}
		});
        
        
        // Records this screen only when the default screen is Last Visited; commit writes the
        // change before returning.
        if(defaultScreen.equalsIgnoreCase("Last Visited")){
	    	SharedPreferences.Editor edt = prefs.edit();
	    	edt.putString("Last Screen Visited", "Emergency Report");
	    	edt.commit();
        }
        
        // An announcement opens only when there are announcements and the AppUtils shown flag is
        // still false.
        if((mainScreenState.getAnnouncements() != null) && (!mainScreenState.getAnnouncements().isEmpty())){
			if(!AppUtils.isAnnouncementShown()){
	        	AppUtils.openAnnouncement(this, extras);
	        }
		}
        
        // With no hideRecentHistory preference, ScreenRouter is created on every onCreate. A
        // stored false creates it only until AppUtils marks recent history as shown. A stored true
        // never creates it.
        if(prefs.contains("hideRecentHistory")){
        	if(prefs.getBoolean("hideRecentHistory", false) == false){
                if(AppUtils.isRecentHistoryShown() == false){
                	new ScreenRouter(this);
                    AppUtils.setRecentHistoryShown(true);
                }
        	}
        }
        else{
        	new ScreenRouter(this);
        }
	}
	
    /**
     * Acts only after a report has started. Clearing delayHandler first drops the queued check, so
     * the manual check replaces it instead of adding a second chain.
     */
    View.OnClickListener checkStatusClick = new View.OnClickListener() {					
		public void onClick(View v) {
			if(alarmActive){
				delayHandler.removeCallbacksAndMessages(null);
				checkReportStatus();
			}
		}
	};
	
	@Override
    protected void onDestroy() {
		// Drops any queued status check, so no new request starts from this activity after it is
		// destroyed.
		delayHandler.removeCallbacksAndMessages(null);
		if(glassBreakSound != null){
			glassBreakSound.release();
		}
		//	Remove backstack listener
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
	        case android.R.id.home:
	        	// Leaving the screen stops the polling chain.
	        	delayHandler.removeCallbacksAndMessages(null);
	        	//	If this activity is the default or last visited screen, go to HomeActivity
	        	if((notFromMainScreen == true) && 
	        		(	this.defaultScreen.equalsIgnoreCase("Emergency Report") ||
	        			(prefs.getString("Last Screen Visited", "").equalsIgnoreCase("Emergency Report")))){
		        	// HomeActivity receives the same extras, which include the credentials and
		        	// URL; this activity is not finished here.
		        	Intent myIntent = new Intent(this, HomeActivity.class);
		        	myIntent.putExtras(extras);
		        	startActivity(myIntent);
	        	}
	        	else{
	        		//	Otherwise just close this screen
	        		onBackPressed();
	        	}
	        	// Returning true marks the Home item as handled.
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
        }
    }
    
	@Override
    protected void onPause(){
		AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();
    }
	
	@Override
    public void onResume(){
    	AppUtils.instance.handleLifecycleEvent(1, this);
        super.onResume();
    }
	
	@Override
    public void onUserInteraction(){
    	AppUtils.instance.handleLifecycleEvent(3, this);
    	super.onUserInteraction();
    }
	
	//	Local definition of handle for post delayed action
	final Handler delayHandler = new Handler();
	
	/**
	 * The overlay tap starts the glass sound and releases the player when playback completes. The
	 * first tap hides the prompt, swaps in the cracked image and builds the shards 600 ms later;
	 * once glassShown is set, a tap only hides the overlay.
	 */
	View.OnClickListener emergencyClick = new View.OnClickListener() {					
		public void onClick(View v) {
			glassBreakSound.start();
			glassBreakSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
    			public void onCompletion(MediaPlayer player){
    				glassBreakSound.stop();
    				glassBreakSound.release();
    			}
    		});
			
			if(!glassShown){
				tapPrompt.setVisibility(View.GONE);
				fadeOverlay.setImageResource(R.drawable.brokenglass_1);
				
				showBrokenGlass(600);
			}
			else{
				fadeOverlay.setVisibility(View.GONE);
			}
		}
	};
    
	/**
	 * Keeps the drawer indicator in step with changes to the fragment back stack; registered in
	 * onCreate and removed in onDestroy.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener(){
        public void onBackStackChanged(){
            syncDrawerState();
        }
    };
    
}
