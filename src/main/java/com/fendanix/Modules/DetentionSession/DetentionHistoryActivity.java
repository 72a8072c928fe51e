/*
 * Shows today's and past detention sessions in an expandable list, under a header with the
 * district, the school, the date and a ticking clock. onCreate fills the header, reads the
 * credentials and which_screen from extras, then calls loadHistory. loadHistory asks the service
 * for 30 days of history on a worker thread and posts successWhat to messageHandler, which builds
 * the adapter and expands both groups. Tapping a session stores it in AppUtils and opens the
 * resume screen with resumeRequestCode, and an OK result reloads the history; onDestroy cancels
 * the clock that startClock runs.
 */
package com.fendanix.Modules.DetentionSession;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.detention.DetentionHistoryAdapter;
import app.detention.DetentionSessionParser;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DetentionHistoryActivity extends Activity {

	// This is used for making the Web Service calls
	WebServiceClient soapClient = new WebServiceClient(this);
	/**
	 * Taken from the intent's extras and passed to the service call and to the resume screen.
	 */
	String username,password,urlString;
	DetentionHistoryAdapter historyAdapter;
	Intent intent;
	String response;
	Bundle extras;
	TextView clockView;
	ProgressDialog progressDialog;
	ExpandableListView historyList;
	SharedPreferences preferences;
	String whichScreen;
	DetentionSessionParser sessionData;
	CountDownTimer clockTimer;
	/**
	 * Used as the request code when opening the resume screen and matched again in
	 * onActivityResult.
	 */
	final int resumeRequestCode=6;
	/**
	 * The only message code the handler processes; the dialog is dismissed either way.
	 */
	final int successWhat=100;
	ResponseParser parser = new ResponseParser();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detention_history);

		TextView districtName = (TextView) findViewById(R.id.tv_districtName);
		TextView schoolName = (TextView) findViewById(R.id.tv_schoolName);
		TextView date = (TextView) findViewById(R.id.tv_date);
		clockView=(TextView) findViewById(R.id.tv_time);
		historyList = (ExpandableListView) findViewById(R.id.elv_detention_History_List);
		preferences = getSharedPreferences(
				"AdminVUEPreferences", MODE_PRIVATE);

		MainScreenData mainScreenData = AppUtils.getMainScreen();
		historyList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Returning false leaves the list's default click handling in place after the
				// resume screen is opened.
				DetentionSession session=	historyAdapter.getChild(groupPosition,childPosition);
					openResumeSession(session);
				return false;
			}
		});
		// The district name is shown only when it is stored in preferences; the school name comes
		// from the main screen data.
		if (preferences.contains("DISTRICTNAME"))
		{
			districtName.setText(preferences.getString("DISTRICTNAME", ""));
		}
		schoolName .setText (mainScreenData .getCurrentOrgName ()) ;
		Date cDate = Calendar.getInstance().getTime();
		String formattedDate = new SimpleDateFormat("MMMM dd, yyyy").format(cDate);	
		date .setText (formattedDate) ;

		Date cTime = Calendar.getInstance().getTime();
		// hh is a 12-hour field with no AM/PM marker, so 14:05:09 shows as "02:05:09".
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
		String timeString = sdf.format(cTime);
		clockView.setText(timeString);

		extras = this.getIntent().getExtras();
		username=extras.getString("username");
		password=extras.getString("password");
		urlString=extras.getString("urlstring");
		// Decides what the Back key does in onBackPressed.
		whichScreen =  extras.getString("which_screen");


		
		loadHistory();

		startClock();

		
		}

	public void openResumeSession(DetentionSession session){
		
		intent = new Intent(DetentionHistoryActivity.this,
				ResumeDetentionSessionActivity.class);
		// The tapped session is stored in AppUtils before the resume screen starts.
		AppUtils.setDetentionSession(session);
		Bundle extras = new Bundle();
		extras.putString("username", username);
		extras.putString("password", password);
		extras.putString("urlstring", urlString);
		extras.putString("periodValue", "");
		extras.putString("codeValueGU", "");
		extras.putString("codeValue", "");
		extras.putString("which_screen", "DetentionHistory");
		intent.putExtras(extras);
		startActivityForResult(intent, resumeRequestCode);
	}
	 
	

	/** Load Detention History */
	void loadHistory() {

		progressDialog = ProgressDialog.show(
				DetentionHistoryActivity.this, "Loading..", "",
				true, false);
		progressDialog.show();
		Thread thread1 = new Thread(new Runnable() {
			public void run() 
			{
				// Uses the same service method as the session type list, with flags that ask for
				// the history of the last 30 days.
				String sessionInfo="<Parms><DetentionSessionHistory>true</DetentionSessionHistory> <HistoryDays>30</HistoryDays></Parms>";
				response = soapClient.callServiceWithUrl(username,
						password,urlString,sessionInfo, "GetDetentionSessionTypeData");
				messageHandler.sendEmptyMessage(successWhat );
			}
		});
		thread1.start();
	}
	
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == successWhat) 
			{
				if(response.contains("DetentionInfo")) 
				{

				sessionData = parser.parseDetentionEntry(response,DetentionHistoryActivity.this);
				historyAdapter= new DetentionHistoryAdapter(DetentionHistoryActivity.this,sessionData.todaysSessions,sessionData.historySessions,sessionData.lookupValues);
					historyList.setAdapter(historyAdapter);
					// Expands groups 0 and 1, the today and history groups passed to the adapter.
					historyList.expandGroup(0);
					historyList.expandGroup(1);

					registerForContextMenu(historyList);
				}
				else
					showErrorDialog(response);
			}
			// Dismissed whether the reply was parsed or an error was shown.
			progressDialog.dismiss();
		}
	};
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == resumeRequestCode) && (resultCode == RESULT_OK))
		{
			// An OK result from the resume screen fetches the history again.
			loadHistory();
		}
	}
	
	// Updates the clock view every second for up to twelve hours
	private void startClock(){

		// 43,200,000 ms is 12 hours, ticking every 1,000 ms; onFinish does nothing, so the clock
		// stops after 12 hours.
		clockTimer = new CountDownTimer(43200000L, 1000L) {

			public void onFinish() {
			}

			public void onTick(long millisUntilFinished) {
				Date cTime = Calendar.getInstance().getTime();
				// Each tick formats the current time again, in the same 12-hour pattern used in
				// onCreate.
				SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
				String timeString = sdf.format(cTime);
				clockView.setText(timeString);
			}
		}.start();
	}
	
	@Override
	public void onResume () {
		
		AppUtils.instance.handleLifecycleEvent(1, this) ;
		super.onResume();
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
	protected void onDestroy() {
		// Cancelling stops the ticks from writing to the view after the activity is destroyed.
		if (clockTimer != null)
			clockTimer.cancel();
		super.onDestroy();
	}

	private void showErrorDialog(String message) {
		
		// Same three checks as the create screen: a timeout, an HTML reply to an exception, and an
		// RT_ERROR whose message is shown.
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
			// Skips the 14-character "ERROR_MESSAGE=" and its opening quote, and stops one
			// character before the first '>' in the reply.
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
	public void onBackPressed()
	{
		
		// Coming from ResumeDetention, Back starts the resume screen again with this screen's own
		// extras, in place of a resume screen still below, and this screen finishes.
		if(whichScreen.equalsIgnoreCase("ResumeDetention"))
		{
			
			intent = new Intent(DetentionHistoryActivity.this,
					ResumeDetentionSessionActivity.class);
			intent.putExtras(extras);
			// With CLEAR_TOP, if a resume screen is already in the task, the activities above it
			// are removed and it receives this intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		else
		super.onBackPressed();
	}
	
	
	
}
