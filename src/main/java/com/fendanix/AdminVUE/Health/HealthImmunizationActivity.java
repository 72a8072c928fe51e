/*
 * Shows one student's immunization records, using the nurse-visit layout and list. onCreate fills
 * the header and photo from the current student. It then sends a StudentHealthInfo request that
 * asks only for immunizations, on a worker thread. That thread puts the reply in response and
 * posts to responseHandler. The handler, on the main thread, either builds the list adapter from
 * the parsed records or shows an error dialog, and always dismisses the progress dialog. The visit
 * is also logged in recent history. The back button finishes the screen, and tapping the photo
 * returns to navigation with the same extras.
 */
package com.fendanix.AdminVUE.Health;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.galsatro.HealthImmunization;
import app.galsatro.HealthImmunizationAdapter;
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

public class HealthImmunizationActivity extends Activity
{
	String loadingMessage;
	/**
	 * response is set by the worker thread and read by the handler only after that thread has sent
	 * its message.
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
	 * Created while the fields are initialised, with this activity as its context, before onCreate
	 * runs.
	 */
	WebServiceClient dataService = new WebServiceClient(this);
	ResponseParser parser = new ResponseParser();	
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.healthnursevisitinfo);
                
        titleView = (TextView) this.findViewById(R.id.editText1);
        nameView = (TextView) this.findViewById(R.id.tvName);
        gradeView = (TextView) this.findViewById(R.id.tvGrade);
        orgzView = (TextView) this.findViewById(R.id.tvOrgzname);
        photoView =  (ImageView) this.findViewById(R.id.imageView1);
        navButton = (Button) this.findViewById(R.id.bNavigate);
        homeButton = (Button) this.findViewById(R.id.bHome);
        listView = (ListView) this.findViewById(R.id.lvHealthNurseVisit);

        student =  AppUtils.getCurrentStudent();
        titleView.setText("Immunizations");
        navButton.setText("Health");
        homeButton.setText("Home");
        
        // The intent must carry extras with username, password and urlstring. The same bundle is
        // later passed on to NavigationActivity.
        extras = getIntent().getExtras();
        nameView.setText(student.getFormattedName());
        gradeView.setText("Grade: " + student.getGrade());
        orgzView.setText(student.getOrganizationName());        
        
        username =  extras.getString("username");
        password =  extras.getString("password");
        urlString =  extras.getString("urlstring");       
        
        // The photo comes from the private imageDir, named by the student's photo file. An
        // undecodable file falls back to nophoto before being scaled to 200 by 250 and made
        // circular. A missing name or file shows nophoto as is.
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
        
        // These final copies let the Runnable capture the login and address.
        final String user, pass, url, request;
        
        user = username;
        pass = password;
        url = urlString;        
        
        // Only the immunizations flag is true, so the reply carries immunization data for this SIS
        // number.
        request = "<Parms><sisNumber>" +(student.getSisNumber())+ "</sisNumber><HealthConditions>false</HealthConditions>" +
		        	"<HealthVisits>false</HealthVisits><HealthImmunizations>true</HealthImmunizations></Parms>";

        // The progress dialog cannot be cancelled and has no progress bar, so the user waits until
        // the handler closes it.
        progressDialog = ProgressDialog.show(this, loadingMessage, "", true, false);
        progressDialog.show();
               
        Thread thread1 = new Thread(
        		new Runnable() 
        		{							
        			@Override
        			public void run() 
        			{
        				// This blocking call stays on the worker thread. The reply is handed back
        				// through the handler, so no view is touched from this thread.
        				response = dataService.callServiceWithUrl(user,
        					pass, url, request, "StudentHealthInfo");
        		
        				responseHandler.sendEmptyMessage(0);
        		}
        	});
        thread1.start();  
        
        // Logs the visit under Immunization Tab, with the student GU and a label of name plus SIS
        // number in brackets.
        new RecentHistoryUpdater(this, "Health View", "Immunization Tab", student.getStudentGU(),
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
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing NavigationActivity is brought forward
				// and any screens above it are closed.
				navIntent = new Intent(HealthImmunizationActivity.this, NavigationActivity.class);
				navIntent.putExtras(extras);
				navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(navIntent);
			}
		});
	}
	
	/**
	 * This handler is made with the activity on the main thread, so handleMessage runs on the UI
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler responseHandler = new Handler() 
    {
  	  
      @Override
      public void handleMessage(Message msg) 
      {
    	  super.handleMessage(msg);
    	  
    	  // Checks run in order: a StudentHealthData element fills the list, a timeout exception
    	  // shows a network message, and an exception raised while parsing an HTML page shows a
    	  // server message. A reply matching none of these shows nothing.
    	  if (response.indexOf("<StudentHealthData ")> -1) 
    	  {
			List<HealthImmunization> courseList = parser.parseHealthImmunizations(response);
			HealthImmunizationAdapter adapter = new HealthImmunizationAdapter(
					HealthImmunizationActivity.this, R.layout.healthimmunization_item, courseList, extras);
			listView.setAdapter(adapter);
			registerForContextMenu(listView);	
        }
          else if (response.indexOf("<Exception>The operation timed out")> -1)
        {
        	AlertDialog.Builder builder =  new AlertDialog.Builder(HealthImmunizationActivity.this);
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
        	AlertDialog.Builder builder =  new AlertDialog.Builder(HealthImmunizationActivity.this);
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
        // Runs after every branch, so the progress dialog is always closed.
        progressDialog.dismiss();
      }
    };				
}
