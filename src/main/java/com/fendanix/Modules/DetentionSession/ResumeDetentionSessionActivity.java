/*
 * Shows a detention session that is being resumed. It fills the session fields from the session
 * object kept by AppUtils, loads the session's students from the web service on a worker thread,
 * and counts down to the session's end. Each network call stores its raw reply in the shared
 * response field and then posts message 100 (student list) or 101 (end session) to the handler.
 * The handler dismisses the progress dialog and updates the UI on the main thread. Adding students
 * opens another screen with request code 4, and an OK result from it reloads the list.
 */
package com.fendanix.Modules.DetentionSession;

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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ResumeDetentionSessionActivity extends Activity {

	/**
	 * Client bound to this activity; both background requests go through it with the credentials
	 * and URL taken from the extras.
	 */
	WebServiceClient webService = new WebServiceClient(this);
	/**
	 * Parses the session's start and end strings, and formats the computed end time that is passed
	 * back to startCountdownTo, so both directions use the same pattern with a 24-hour clock.
	 */
	SimpleDateFormat endTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	/**
	 * Display pattern for the start and end fields, so 15:30:00 is shown as 03:30:00 PM.
	 */
	SimpleDateFormat timeFormat12h = new SimpleDateFormat("hh:mm:ss a");
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	DetentionSession detentionSession;
	/**
	 * Keeps the drawer indicator in step with the fragment back stack; it is registered in
	 * onCreate and removed in onDestroy.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			updateDrawerIndicator();
		}
	};
	
	ResponseParser parser = new ResponseParser();
	SharedPreferences prefs;
	ProgressDialog progressDialog;
	/**
	 * response is written by a worker thread and read by the handler after the message arrives;
	 * both requests share it, so a later reply replaces an earlier one.
	 */
	String username, password, urlString, response, loadingMessage, whichScreen, defaultScreen;
	boolean notFromMainScreen;
	Button buttonHistory, buttonAddStudent;
	EditText editTextSessionType, editTextStartTime, editTextEndTime, editTextDuration;
	TextView endingTimerView;
	private CountDownTimer countDownTimer;
	ListView studentListView; 
	Button buttonEndSession;
	Button buttonHome;	
	Bundle extras;
	Intent intent;
	
    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
    		// Dismisses the dialog shown by whichever request posted this message, before the
    		// reply is examined.
    		progressDialog.dismiss();
    		if (msg.what == 100) {	
	            // The list is bound only when the reply carries this marker; any other reply
	            // leaves the list as it was.
	            if(response.contains("DetentionStudentList")){
	            	DetentionStudentListHandler students = parser.parseDetentionStudentList(response, ResumeDetentionSessionActivity.this);       
	            	DetentionSessionStudentAdapter adapter = new DetentionSessionStudentAdapter(getApplicationContext(),ResumeDetentionSessionActivity.this, students, extras);
	            	studentListView.setAdapter(adapter);
	            	registerForContextMenu(studentListView);
	            }   			
    		}
    		if (msg.what == 101) {
                // Any error marker in the close reply gives a generic message. Otherwise a
                // confirmation appears, and its Ok button goes to the home screen.
                if(response.contains("RT_ERROR") || response.contains("<Exception>")){
                	showMessageDialog("Error during closing the session.");
                }else{
	    			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ResumeDetentionSessionActivity.this);
					alertDialog.setTitle("AdminVUE");
					alertDialog.setMessage("Session Ended.");
					alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							goToHome();
							}
					});
					AlertDialog alert = alertDialog.create();
					alert.show();  	
                }
    			
    		}else{
    			// Reached for every message other than 101, including 100; showErrorDialog shows a
    			// dialog only when the reply contains one of its error markers.
    			showErrorDialog(response);
    		}
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.detention_resume_session);
		// When AppUtils.enabled is false the window is marked secure, which blocks screenshots and
		// screen recording.
		if(!AppUtils.enabled){
			 this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		prefs = this.getSharedPreferences("AdminVUEPreferences",Context.MODE_PRIVATE);
		defaultScreen = prefs.getString("Default Screen","");
		extras = getIntent().getExtras();
		buttonHistory = (Button) findViewById(R.id.buttonHistory);
		buttonAddStudent = (Button) findViewById(R.id.buttonAddStudent);	
		editTextSessionType = (EditText) findViewById(R.id.editTextSessionType);
		editTextStartTime = (EditText) findViewById(R.id.editTextStartTime);
		editTextEndTime = (EditText) findViewById(R.id.editTextEndTime);
		editTextDuration = (EditText) findViewById(R.id.editTextDuration);	
		endingTimerView = (TextView) findViewById(R.id.tv_endingTimer);
		studentListView = (ListView) findViewById(R.id.lvStudentList);
		
		buttonEndSession = (Button) findViewById(R.id.buttonEndSession);
		buttonHome = (Button) findViewById(R.id.buttonHome);
		loadingMessage = "Loading... Please Wait";
		// extras must be present; a missing boolean reads as false and missing strings read as
		// null.
		notFromMainScreen = extras.getBoolean("notFromMainScreen");
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		whichScreen = extras.getString("which_screen");			
		
		// The session comes from shared AppUtils state set before this screen opens, not from the
		// intent.
		detentionSession = AppUtils.getDetentionSession();
		
		if(detentionSession != null){
			if(detentionSession.getSessionName().length() >0){
				editTextSessionType.setText(detentionSession.getSessionName());
			}
			// Hours can be fractional; for example 1.5 hours becomes 5400 seconds for
			// formatSecondsDuration.
			if(detentionSession.getHours() > 0){
				String duration = AppUtils.formatSecondsDuration((int)(detentionSession.getHours() * 3600));
				editTextDuration.setText(duration);
			}
			// Empty start or end strings leave their fields blank instead of formatting them.
			if(detentionSession.getStartDateTime().length() > 0){
				String startTime = formatTime12h(detentionSession.getStartDateTime());
				editTextStartTime.setText(startTime);
			}
			
			if(detentionSession.getEndDateTime().length() > 0){
				String endTime = formatTime12h(detentionSession.getEndDateTime());
				editTextEndTime.setText(endTime);
			}
		}	
		// A stored end time drives the countdown directly; the history branch below computes one
		// only when this string is empty, so only one of the two paths starts a timer.
		if(detentionSession.getEndDateTime().length() > 0){
			startCountdownTo(detentionSession.getEndDateTime());
		}
		// Lifecycle code 0 marks creation; resume, pause and user interaction send 1, 2 and 3
		// below.
		AppUtils.instance.handleLifecycleEvent(0, this);		
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.requestLayout();
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Closing the drawer re-enables the indicator, while opening it recomputes the state from
        // the back stack.
        drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {
            @Override
            public void onDrawerClosed(View view) {
                drawerToggle.setDrawerIndicatorEnabled(true);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                updateDrawerIndicator();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        // This local variable shadows the field but holds the same extra.
        String whichScreen = extras.getString("which_screen");
        if(whichScreen != null){
	        if (whichScreen.equalsIgnoreCase("FromSearchScreen")) {
				getActionBar().setTitle("Search Screen");
			} else if (whichScreen.equalsIgnoreCase("FromHome")) {
				getActionBar().setTitle("Home");
			} 
        }else{
        	getActionBar().setTitle("Home");
        }
 
		// Starts the first student request; its progress dialog stays up until the handler
		// receives message 100.
		loadStudentList();	
		
		buttonHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(ResumeDetentionSessionActivity.this, DetentionHistoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("username", username);
				bundle.putString("password", password);
				bundle.putString("urlstring", urlString);		
				bundle.putString("periodValue", "");
				bundle.putString("codeValueGU", "");
				bundle.putString("codeValue", "");
				bundle.putString("which_screen","ResumeDetention");
				intent.putExtras(bundle);
				// When the session already has an end time, this screen is closed before history
				// opens; otherwise it stays beneath history.
				if(!detentionSession.getEndDateTime().equals("")){
					finish();
				}				
				startActivity(intent);	
			}
		});
		
		// Home receives the same extras this screen was opened with.
		buttonHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					intent = new Intent(ResumeDetentionSessionActivity.this, HomeActivity.class);
					intent.putExtras(extras);
					startActivity(intent);
			}
		});
		buttonEndSession.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				endDetentionSession();
			}
		});	
		buttonAddStudent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Date currentTime = Calendar.getInstance().getTime();
				
				try {
					// Students can be added only once the parsed start time has passed. If the
					// start string does not parse, only a stack trace is printed and nothing
					// opens.
					if(currentTime.before(endTimeFormat.parse(detentionSession.getStartDateTime()))){
			            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ResumeDetentionSessionActivity.this);
			            // Setting Dialog Title
			            alertDialog.setTitle("Detention Session: Cannot add students.");
			            // Setting Dialog Message
			            alertDialog.setMessage("Cannot add students before the start time, please wait.");
			 
			            // Setting OK Button
			            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {					
								dialog.cancel();
							}
						});
			            AlertDialog alert = alertDialog.create();
			            alert.show();  
					}else{
						openAddStudents();
					}
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		});	
		// Opened from history: the history and add-student buttons are hidden. An ended session
		// also hides End Session. An open session gets an end time computed from its start plus
		// its hours, and shows either a prompt to end it or a countdown.
		if(whichScreen != null){
		    if(whichScreen.equals("DetentionHistory")){
		    	buttonHistory.setVisibility(View.GONE);        	
		    	if(!detentionSession.getEndDateTime().equals("")){
		    		buttonEndSession.setVisibility(View.GONE);
		    		endingTimerView.setText("Session Ended");
		    	}else{
		    		Calendar endTime = buildEndTime(detentionSession.getHours());
		    		Date currentTime = Calendar.getInstance().getTime();
		    		Log.d("ENDTIME", "" + endTime.getTime());
		    		Log.d("CURRENTTIME", "" + currentTime);
		    		if(endTime.getTime().before(currentTime)){
		    			endingTimerView.setText("Please end the session.");
		    		}else{
		    			startCountdownTo(endTimeFormat.format(endTime.getTime()));
		    		}
		    	}
		    	buttonAddStudent.setVisibility(View.GONE);
		    }
		}
		
		// Records this screen for restore only when the default-screen preference is set to last
		// visited.
		if(defaultScreen.equalsIgnoreCase("Last Visited")){
			SharedPreferences.Editor e = prefs.edit();
			e.putString("Last Screen Visited", "Manage Detention Session");
			e.commit();
		}
	    MainScreenData mainScreenData = AppUtils.getMainScreen();
	    if(mainScreenData.getAnnouncements()!=null){
		    // Announcements open once, guarded by the shared AppUtils flag.
		    if((!mainScreenData.getAnnouncements().isEmpty()) && !AppUtils.isAnnouncementShown()){
		        AppUtils.openAnnouncement(this, extras);
		    }
	    }
	    // If the preference was never saved, the router is always created. If it is saved, the
	    // router is created only when it is false and recent history has not yet been shown.
	    if(prefs.contains("hideRecentHistory")){
	    	if(!prefs.getBoolean("hideRecentHistory", false) && !AppUtils.isRecentHistoryShown()) {
				new ScreenRouter(this);
			    AppUtils.setRecentHistoryShown(true);
	    	}
	    }else{
	    	new ScreenRouter(this);
	    }
	    // Records this visit in recent history under the monitor view label.
	    new RecentHistoryUpdater(this, "Detention Monitor View", "", "", "");
	}
	
	/**
	 * Converts a stored date-time to 12-hour display; for example a string ending 15:30:00 yields
	 * 03:30:00 PM. An unparsable string yields "", so the field stays empty.
	 */
	private String formatTime12h(String timeTobeFormatted){
		String formattedTime = "";
		
		try {
			Date d=endTimeFormat.parse(timeTobeFormatted);
			formattedTime = timeFormat12h.format(d);
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		
		return formattedTime;
	}
	
	/**
	 * Starts from the current time and copies only the year, month, day, hour and minute of the
	 * session start, so seconds and milliseconds come from now. It then adds the whole hours and
	 * minutes that AppUtils.splitHoursMinutes takes from duration. A parse failure returns the
	 * current time unchanged.
	 */
	private Calendar buildEndTime(double duration){
		Calendar endTime = Calendar.getInstance();
		SimpleDateFormat endTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		try {
			// Reads the start string straight from the session object, using a local format that
			// shadows the field of the same pattern.
			Date startDate = endTimeFormat.parse(detentionSession.startDateTime);
			endTime.set(Calendar.MONTH, startDate.getMonth());
			endTime.set(Calendar.DATE, startDate.getDate());
			// Date.getYear() counts from 1900
			endTime.set(Calendar.YEAR, startDate.getYear() + 1900);
			endTime.set(Calendar.HOUR_OF_DAY, startDate.getHours());
			endTime.set(Calendar.MINUTE, startDate.getMinutes());
			int hours = AppUtils.splitHoursMinutes(duration, false);
			int minutes = AppUtils.splitHoursMinutes(duration, true);			
			endTime.add(Calendar.HOUR_OF_DAY, hours);
			endTime.add(Calendar.MINUTE, minutes);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return endTime;
	}
	private void updateDrawerIndicator() {
    	// The drawer indicator is enabled only while no fragment is on the back stack.
    	final boolean isBackStackEmpty = getFragmentManager().getBackStackEntryCount() == 0;
		if (isBackStackEmpty) {
	        drawerToggle.setDrawerIndicatorEnabled(true);

		} else {
	        drawerToggle.setDrawerIndicatorEnabled(false);
		}
    }
	
	/**
	 * Checks three error markers in order, and the first match decides the dialog; a reply with
	 * none of them shows nothing. The second check also looks for an HTML start tag, and that case
	 * is reported as the district server being unavailable.
	 */
	private void showErrorDialog(String response2) {
		if(response2.indexOf("<Exception>The operation timed out")>-1){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ResumeDetentionSessionActivity.this);
            alertDialog.setTitle("Error");
            alertDialog.setMessage("<Exception>The operation timed out");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {					
					dialog.cancel();
				}
			});
            AlertDialog alert = alertDialog.create();
            alert.show();
		}else if(response2.indexOf("<Exception>")>-1 && response.indexOf("(position:START_TAG <html>")>-1){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ResumeDetentionSessionActivity.this);
            alertDialog.setTitle("Error");
            alertDialog.setMessage("School District Server is unavailable.");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {					
					dialog.cancel();
				}
			});
            AlertDialog alert = alertDialog.create();
            alert.show();
		}else if(response2.indexOf("<RT_ERROR")>-1){
			// For a reply that begins with <RT_ERROR ERROR_MESSAGE="Denied">, the start skips the
			// key plus the opening quote, and the end stops just before the quote that precedes
			// the first '>'. The shown message is then Denied.
			int indexOfErrorMesage = response.indexOf("ERROR_MESSAGE=");
			int indexOfTagClosing = response.indexOf(">");
            String message = response.substring(indexOfErrorMesage+"ERROR_MESSAGE=".length()+1, indexOfTagClosing-1);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ResumeDetentionSessionActivity.this);
            alertDialog.setTitle("Error");
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {					
					dialog.cancel();
				}
			});
            AlertDialog alert = alertDialog.create();
            alert.show();
		}
		
	}
	
    /**
     * Plain single-button dialog for short status messages; Ok only closes it.
     */
    private void showMessageDialog(String message){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ResumeDetentionSessionActivity.this);
		alertDialog.setTitle("AdminVUE");
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				}
		});

		AlertDialog alert = alertDialog.create();
		alert.show();  
    }
    
	/**
	 * Ticks every second but shows only minutes, so the text changes once a minute. A start of
	 * zero or less finishes at once with no tick, and the view keeps its current text. The timer
	 * is kept so that it can be cancelled when the activity is destroyed.
	 */
	private void startCountdown(long timeLeftInMillis){
		countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
	         public void onTick(long millisUntilFinished) {
				String textToDisplay = "";
				// Worked example: 5,400,000 ms gives 1 hour and 90 − 60 = 30 minutes, so the text
				// reads Ends in: 01 Hour(s) and 30 Minute(s). Under an hour, 1,500,000 ms gives 25
				// minutes.
				if(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)>0){
					textToDisplay = String.format("Ends in: %02d Hour(s) and %02d Minute(s)", 
				    	    TimeUnit.MILLISECONDS.toHours(millisUntilFinished), 
				    	    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - 
				    	    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))
					);
				}else{
					textToDisplay = String.format("Ends in: %02d Minute(s)", 
			    	    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - 
			    	    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))
					);
				}
				// The Ends in text is used only while time remains; a zero remaining value shows
				// the prompt to end the session.
				if(millisUntilFinished>0){
		            endingTimerView.setText(textToDisplay);
				}else{
		            endingTimerView.setText("Session Ended! Please End the session.");
				}
	         }

	         // Nothing happens at the finish, so the last text set by a tick stays on screen.
	         public void onFinish() {
 	         }
	      }.start();		
	}
	/**
	 * Closes the session on the server with the device's current time, in the shared pattern, as
	 * EndTime; the reply is handled as message 101.
	 */
	void endDetentionSession() {
		progressDialog = ProgressDialog.show(this, "Loading..", "", true, false);
		progressDialog.show();
		String action = "CreateOrResumeDetentionSession";
		SimpleDateFormat endTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");	
		String endDateTime = endTimeFormat.format(Calendar.getInstance().getTime());
		final String parms = "<Parms> <DetentionSessionGU>" + detentionSession.getSessionGu() + "</DetentionSessionGU> <EndTime>" + endDateTime + "</EndTime> </Parms>";
		
		new Thread(new Runnable() {
			public void run() {
				// The reply is stored before the message is sent, so the handler always reads this
				// call's result, unless another call has overwritten it in the meantime.
				response = webService.callServiceWithUrl(username, password, urlString,	parms, action);
	            handler.sendEmptyMessage(101);
			}
		}).start();		
	}	
	
	/**
	 * Asks the server for the students of this session by its GU; the reply is handled as message
	 * 100 and bound to the list.
	 */
	void loadStudentList() {
		progressDialog = ProgressDialog.show(this, "Getting Students..", "", true, false);
		progressDialog.show();
		
		final String action = "DetentionSessionStudentList";
		final String parms = "<Parms><SessionGU>" + detentionSession.getSessionGu() + "</SessionGU></Parms>";	
		new Thread(new Runnable() {
			public void run() {
				response = webService.callServiceWithUrl(username, password, urlString,	parms, action);
	            handler.sendEmptyMessage(100);
			}
		}).start();		
	}
	
	/**
	 * Opens home with the original extras without finishing this screen, so it stays on the back
	 * stack.
	 */
	public void goToHome(){
		intent = new Intent(this, HomeActivity.class);	
		intent.putExtras(extras);
		startActivity(intent);
	}	
	
	/**
	 * Passes only the credentials and URL; request code 4 is the value onActivityResult checks.
	 */
	void openAddStudents() {
		intent = new Intent(this, AddStudentsToDetentionSessionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("password", password);
		bundle.putString("urlstring", urlString);		
		intent.putExtras(bundle);
		this.startActivityForResult(intent, 4);	
	}	
	
	void startCountdownTo(String endingTime){
		try {
			Date currentDate = Calendar.getInstance().getTime();

				Date endDate = endTimeFormat.parse(endingTime);
				// The remaining time is end minus now. It is negative once the end has passed, and
				// then the timer finishes at once. A parse failure starts no timer.
				long startingTim = endDate.getTime() - currentDate.getTime();
				startCountdown(startingTim);
	
		} catch (ParseException e) {
			e.printStackTrace();
		}		
	}
	// trap result
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result from the add-students screen refreshes the list; a cancel leaves it
		// unchanged.
		if (requestCode == 4)  {
	        if(resultCode == Activity.RESULT_OK){
	        	// new student list
	        	loadStudentList();
	        }
		}
	}
	@Override
	protected void onDestroy() {
        // Removes the listener and cancels the timer so that no tick writes to views after the
        // activity is gone.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The Up button dismisses any progress dialog. Coming from search or home, it simply
        // finishes and returns to the previous screen; any other origin, or none, opens home with
        // the same extras first.
        if (id == android.R.id.home) {
        	if(progressDialog != null){
        		progressDialog.dismiss();
        	}
        	if(whichScreen != null){
        		if (whichScreen.equalsIgnoreCase("FromSearchScreen")) {
    				finish();
        		}else if(whichScreen.equalsIgnoreCase("FromHome")){
        			finish();
        		}else{
					intent = new Intent(this, HomeActivity.class);
					intent.putExtras(extras);
					startActivity(intent);
					finish();
        		}
        	}else{
    			intent = new Intent(this, HomeActivity.class);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
        	}
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reports pause to AppUtils as event 2 before the framework's own pause handling.
     */
    protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2, this);
    	super.onPause();
    }
    /**
     * Reports resume as event 1.
     */
    public void onResume() {
		AppUtils.instance.handleLifecycleEvent(1, this);
    	super.onResume();                                                                                                                                  
    }
    @Override
    public void onUserInteraction() {
    	// Every touch or key press reports event 3 to AppUtils.
    	AppUtils.instance.handleLifecycleEvent(3, this);
    	super.onUserInteraction();
    }
	
}
