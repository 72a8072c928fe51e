/*
 * Shows a screen where the signed-in user approves or denies a two-factor request, filled from the
 * launching intent's extras and the district name in shared preferences. Approve and deny each
 * build an XML parameter string from the session ID and user GU, show a blocking progress dialog
 * and call the "RequestOrValidateTwoFactorCode" service on a new thread. That thread stores the
 * raw reply in serverResponse and posts to resultHandler on the main looper. The handler dismisses
 * the dialog, parses the reply and closes the screen, first showing the server's message if there
 * is one. The close button finishes with RESULT_CANCELED and makes no server call.
 */
package com.fendanix.Modules.Login;

import app.core.AppUtils;
import app.core.TwoFactorResult;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import crypto.WebServiceClient;

import app.parser.ResponseParser;

public class TwoFactorPushNoteValidateActivity extends Activity implements View.OnClickListener{

	WebServiceClient  service = new WebServiceClient(this);
	
	TextView districtView, welcomeView,timeView,locationView;
	
	RelativeLayout titleLayout;
	RelativeLayout dataLayout;

	RelativeLayout approveButton;
	RelativeLayout denyButton;

	ImageView photoView;
	ImageButton closeButton;

	/**
	 * Written by the worker thread and read by resultHandler only after that thread posts its
	 * message, so the handler sees the finished reply.
	 */
	String serverResponse;
	String requestXml;
	String userGu;
	String sessionId;
	String locationIp;
	String dateTimeForTfa;
	
	ResponseParser parser = new ResponseParser();

	MainScreenData userInfo;
	
	ProgressDialog progressDialog;
	/**
	 * Sent as the message's what value, but handleMessage never reads it, so approve and deny
	 * replies are handled the same way.
	 */
	int approveCode = 1;
	int denyCode = 2;
			
	 @Override
     public void onCreate(Bundle savedInstanceState) 
	 {
	        super.onCreate(savedInstanceState);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // FLAG_SECURE keeps this window out of screenshots and the recent-apps thumbnail
	        // unless AppUtils.enabled is set.
	        if (!AppUtils.enabled) this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

	        this.setContentView(R.layout.twofactorvalidatepushnote);

	        userInfo = AppUtils.getMainScreen();
			closeButton = (ImageButton)findViewById(R.id.imageButtonCloseMe);

	        districtView = (TextView)findViewById(R.id.tv_District);
	        titleLayout = (RelativeLayout)findViewById(R.id.rl_MainTitle);
	        photoView = (ImageView)findViewById(R.id.imageView28);
	        welcomeView = (TextView)findViewById(R.id.tv_WelcomeName);	
	        timeView = (TextView)findViewById(R.id.textView_Time);
	        locationView = (TextView)findViewById(R.id.textView_locationIP);
	        approveButton = (RelativeLayout)findViewById(R.id.rl_approve_request);
			denyButton = (RelativeLayout)findViewById(R.id.rl_deny_request);
	        dataLayout = (RelativeLayout)findViewById(R.id.rl_Data);
	        String staffName = "";
	        
	        SharedPreferences  sp = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
	        
	        // With no extras the five fields stay null rather than "", and escapeXml then writes
	        // them as the text "null".
	        Bundle extras = getIntent().getExtras();
	        if (extras != null)
	        {
		        staffName = extras.getString("StaffUser", "");
		        sessionId = extras.getString("SessionID", "");
		        userGu = extras.getString("UserID", "");
		        locationIp = extras.getString("LocationIP", "");
		        dateTimeForTfa = extras.getString("DateTimeforTFA", "");
	        }
	        
	        // Reads the district name from the private "AdminVUEPreferences" file and shows an
	        // empty label if the key was never stored.
	        districtView.setText(sp.getString("DISTRICTNAME", ""));
				
			welcomeView.setText("Welcome, "+ staffName);	
			timeView.setText(dateTimeForTfa);
			locationView.setText(locationIp);
				
			approveButton.setOnClickListener(this);
			denyButton.setOnClickListener(this);
	        closeButton.setOnClickListener(this);
	 }

	 // escapes a value for use inside the request XML
	 private static String escapeXml(String value)
	 {
		 // String.valueOf turns a null reference into "null", and htmlEncode escapes markup
		 // characters, so "a<b" is sent as "a&lt;b" and cannot break the surrounding tags.
		 return TextUtils.htmlEncode(String.valueOf(value));
	 }

	 private void sendTwoFactorResponse(boolean approve)
	 {
		 if (approve)
		 {
			 requestXml =  "<Parms><SessionID>" + escapeXml(sessionId) + "</SessionID><UserGU>" + escapeXml(userGu) + "</UserGU></Parms>";
			 // The last argument makes the dialog non-cancelable, so the user cannot act again
			 // until resultHandler dismisses it.
			 progressDialog = ProgressDialog.show(this, "Please wait...", "Loading...", true, false);
			 progressDialog.show();
	
			 new Thread ( new Runnable() 
			 {
				 @Override
				 public void run() 
			 	 {
					 // The network call runs off the UI thread because it blocks until the server
					 // answers; credentials and the server URL come from AppUtils at call time.
					 serverResponse = service.callServiceWithUrl(AppUtils.getUserName(), AppUtils.getPassword(), AppUtils.getServerUrl(TwoFactorPushNoteValidateActivity.this), requestXml, "RequestOrValidateTwoFactorCode");
					 resultHandler.sendEmptyMessage(approveCode);
			 	 }
			 }).start();
		 }
		 else
		 {
			 // Differs from the approve request only in the added Deny element.
			 requestXml =  "<Parms><SessionID>" + escapeXml(sessionId) + "</SessionID><UserGU>" + escapeXml(userGu) + "</UserGU><Deny>true</Deny></Parms>";
			 progressDialog = ProgressDialog.show(this, "Please wait...", "Loading...", true, false);
			 progressDialog.show();
	
			 new Thread ( new Runnable() 
			 {
				 @Override
				 public void run() 
			 	 {
					 serverResponse = service.callServiceWithUrl(AppUtils.getUserName(), AppUtils.getPassword(), AppUtils.getServerUrl(TwoFactorPushNoteValidateActivity.this), requestXml, "RequestOrValidateTwoFactorCode");
					 resultHandler.sendEmptyMessage(denyCode);
			 	 }
			 }).start();
		 }

	 }


	 /**
	  * Bound to the main looper, so handleMessage runs on the UI thread, where dialogs and
	  * finish() may be used.
	  */
	 Handler resultHandler = new Handler (Looper.getMainLooper())  
	 {
		 
		 @Override
		 public void handleMessage(Message message) 
		 {
			 super.handleMessage(message);
			 if (progressDialog != null) progressDialog.dismiss();

			 // A null result, an empty message and a non-empty message all end in finish(). A
			 // non-empty message is shown first, and the screen closes when it is dismissed.
			 TwoFactorResult twoFactorResult =  parser.parseTwoFactorResult(serverResponse);
			 if (twoFactorResult != null)
			 {

				 // message.length() is read with no null check, so any non-null result must carry
				 // a non-null message.
				 if (twoFactorResult.message.length() > 0)
				 {
					 new AlertDialog.Builder(TwoFactorPushNoteValidateActivity.this).setTitle("AdminVUE")
							 .setMessage(twoFactorResult.message).setPositiveButton("Ok", null)
							 .setOnDismissListener(dialog -> finish()).show();
				 }
				 else
				 {
					 finish();
				 }

			 }
			 else
			 {
				 finish();
			 }
		 }
	 };
	 

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		
		case R.id.rl_approve_request:
			sendTwoFactorResponse(true);
			break;

		case R.id.rl_deny_request:
			sendTwoFactorResponse(false);
			break;

		// Approve and deny finish without calling setResult, so only this button sets a result
		// explicitly.
		case R.id.imageButtonCloseMe:
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}

}
