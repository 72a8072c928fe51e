/*
 * Shows one student's health conditions. onCreate fills the header from the current student and
 * loads the stored photo. It then starts a background thread that sends a StudentHealthInfo
 * request asking only for conditions. The thread stores the raw reply in response and signals
 * responseHandler. The handler runs on the main thread and either parses the reply into the list
 * or shows an error dialog, then dismisses the progress dialog. The visit is also recorded in
 * recent history. The back button finishes the screen, and tapping the photo returns to navigation
 * with the same extras.
 */
package com.fendanix.AdminVUE.Health;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.galsatro.HealthCondition;
import app.galsatro.HealthConditionAdapter;
import app.launcher.RecentHistoryUpdater;
import app.parser.ResponseParser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendanix.AdminVUE.Navigation.NavigationActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;
import java.util.List;

public class HealthConditionActivity extends Activity
{
	String loadingMessage;
	/**
	 * response is written by the worker thread and read only by the handler, after the thread's
	 * message arrives.
	 */
	String username, password, urlString, response;
	
	StudentRecord student; 
	
	Bundle extras;
	Intent navIntent;
	ProgressDialog progressDialog;
	
	ListView listView;
	TextView titleView, nameView, gradeView, orgzView;
	ImageView photoView;
	Button navButton, homeButton;
	
	/**
	 * Built at field initialisation with this activity as its context, before onCreate runs.
	 */
	WebServiceClient dataService = new WebServiceClient(this);
	ResponseParser parser = new ResponseParser();	
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.healthconditionsinfo);
                
        titleView = (TextView) this.findViewById(R.id.editText1);
        nameView = (TextView) this.findViewById(R.id.tvName);
        gradeView = (TextView) this.findViewById(R.id.tvGrade);
        orgzView = (TextView) this.findViewById(R.id.tvOrgzname);
        photoView =  (ImageView) this.findViewById(R.id.imageView1);
        navButton = (Button) this.findViewById(R.id.bNavigate);
        homeButton = (Button) this.findViewById(R.id.bHome);
        listView = (ListView) this.findViewById(R.id.lvHealthConditions);

        student =  AppUtils.getCurrentStudent();
        titleView.setText("Health Conditions");
        navButton.setText("Health");
        homeButton.setText("Home");
        loadingMessage = "Loading..Please wait";
        
        nameView.setText(student.getFormattedName());
        gradeView.setText("Grade: " + student.getGrade());
        orgzView.setText(student.getOrganizationName());
        
		// The photo is looked up by name in the app's private imageDir. If a stored file fails to
		// decode, the nophoto drawable is used instead. The image is scaled to 200 by 250 before
		// it is made circular. When there is no file name or no file, nophoto is shown unscaled.
		if(student.getPhotoFileName().length()>0)
		{
			Bitmap bm;		
			
			ContextWrapper cw = new ContextWrapper(getApplicationContext());
   	        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
   	        File f=new File(directory, student.getPhotoFileName());
   	        if(f.exists())
   	        {    	        
   		        bm = BitmapFactory.decodeFile(f.getAbsolutePath());  
   		        if (bm == null) bm = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
   		        bm = Bitmap.createScaledBitmap(bm, 200, 250, true);
   		        photoView.setImageBitmap(AppUtils.makeCircularBitmap(bm));
   	        }
   	        else
   	        	photoView.setImageResource(R.drawable.nophoto);
		}
		else
			photoView.setImageResource(R.drawable.nophoto);
        
        // The launching intent must carry extras holding username, password and urlstring. The
        // same bundle is passed on when navigating away.
        extras = getIntent().getExtras();
        username =  extras.getString("username");
        password =  extras.getString("password");
        urlString =  extras.getString("urlstring");  
        
        // These are final copies so the anonymous Runnable below can capture them.
        final String user, pass, url, request;
        
        user = username;
        pass = password;
        url = urlString;
        // The request flags select health conditions only, with visits and immunizations set to
        // false, for the student's SIS number.
        request = "<Parms><sisNumber>" +(student.getSisNumber())+ "</sisNumber><HealthConditions>true</HealthConditions>" +
    	        "<HealthVisits>false</HealthVisits><HealthImmunizations>false</HealthImmunizations></Parms>";

        // The progress dialog is indeterminate and cannot be cancelled, so the screen stays
        // blocked until the handler dismisses it.
        progressDialog = ProgressDialog.show(this, loadingMessage, "", true, false);
        progressDialog.show();
               
        Thread thread1 = new Thread(
        		new Runnable() 
        		{							
        			@Override
        			public void run() 
        			{
        					// The network call runs off the main thread. Its result goes back
        					// through the handler, and no view is touched here.
        					response = dataService.callServiceWithUrl(user,
        					pass, url, request, "StudentHealthInfo");
        		
        				responseHandler.sendEmptyMessage(0);
        			}
        		});
        thread1.start();  
        
        // Records this visit as the Health Condition Tab. The label is the student's name followed
        // by the SIS number in brackets, for example "Name (12345)".
        new RecentHistoryUpdater(this, "Health View", "Health Condition Tab",student.getStudentGU(),
        	student.getFormattedName() + " (" + student.getSisNumber() + ")");  
        
        navButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				 finish();
			}
		});
		
		photoView.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// FLAG_ACTIVITY_CLEAR_TOP closes any screens above an existing NavigationActivity
				// and brings that one forward.
				navIntent = new Intent(HealthConditionActivity.this, NavigationActivity.class);
				navIntent.putExtras(extras);
				navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(navIntent);
			}
		});
	}
	
	/**
	 * The handler is created with the activity on the main thread, so it is bound to the main
	 * looper and handleMessage may update views.
	 */
	@SuppressLint("HandlerLeak")
	Handler responseHandler = new Handler() 
    {
  	  
      @Override
      public void handleMessage(Message msg) 
      {
    	  super.handleMessage(msg);
    	  
    	  // Replies are checked in order. A StudentHealthData element means success. A timeout
    	  // exception shows a network message. An exception raised while parsing an HTML page
    	  // shows a server message. Any other reply shows nothing.
    	  if (response.indexOf("<StudentHealthData ")> -1) 
    	  {	 
		
			List<HealthCondition> courseList = parser.parseHealthConditions(response);
			HealthConditionAdapter adapter = new HealthConditionAdapter(
					HealthConditionActivity.this, R.layout.healthconditions_item,	courseList,extras);
			listView.setAdapter(adapter);
			registerForContextMenu(listView);
			
        }
        else if (response.indexOf("<Exception>The operation timed out")> -1)
        {
        	AlertDialog.Builder builder =  new AlertDialog.Builder(HealthConditionActivity.this);
        	builder.setTitle("Error");
		    builder.setMessage("The Network is unavailable.");
		    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int id) 
		        {
		           dialog.cancel();
		        }
		    });
		    builder.create().show();
       }
        else if (response.indexOf("<Exception>")> -1
        	&& response.indexOf("(position:START_TAG <html>") > -1)
        {
        	AlertDialog.Builder builder =  new AlertDialog.Builder(HealthConditionActivity.this);
        	builder.setTitle("Error");
        		    builder.setMessage("School District Server is unavailable." );
		    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int id) 
		        {
		           dialog.cancel();
		        }
		    });
		    builder.create().show();
        }
        // This line runs after every branch, so the dialog closes even when the reply matched no
        // case.
        progressDialog.dismiss();
      }
    };				
}
