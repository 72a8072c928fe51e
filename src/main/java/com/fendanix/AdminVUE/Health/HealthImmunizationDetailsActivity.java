/*
 * Shows the details of one immunization that an earlier screen stored in AppUtils, without
 * contacting the server. The header and photo come from the current student, as on the other
 * health screens. The record fills the list and the compliance fields. A message of Not Compliant
 * turns the content area red. The back button finishes the screen. The check icon and the Home
 * button both return to NavigationActivity with the same extras, clearing any screens above it.
 */
package com.fendanix.AdminVUE.Health;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.galsatro.HealthImmunization;
import app.galsatro.HealthImmunizationDetailAdapter;
import app.parser.ResponseParser;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.Navigation.NavigationActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;

public class HealthImmunizationDetailsActivity extends Activity
{
	Bundle extras;
	Intent navIntent;
	
	ListView listView;
	TextView titleView, nameView, gradeView, orgzView, valueView, keyView;
	ImageView photoView;
	Button navButton, homeButton;
	RelativeLayout contentLayout;
	
	WebServiceClient dataService = new WebServiceClient(this);
	ResponseParser parser = new ResponseParser();	
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.healthimmunizationdetailsinfo);
        
        
        titleView = (TextView) this.findViewById(R.id.editText1);
        nameView = (TextView) this.findViewById(R.id.tvName);
        gradeView = (TextView) this.findViewById(R.id.tvGrade);
        orgzView = (TextView) this.findViewById(R.id.tvOrgzname);
        photoView =  (ImageView) this.findViewById(R.id.imageView1);
        navButton = (Button) this.findViewById(R.id.bNavigate);
        homeButton = (Button) this.findViewById(R.id.bHome);
        listView = (ListView) this.findViewById(R.id.lvHealthImmunizationDetailsInfo);
        contentLayout = (RelativeLayout)findViewById(R.id.relativeLayout2Child);

        StudentRecord student =  AppUtils.getCurrentStudent();
        titleView.setText("Immunization Details");
        navButton.setText("Back");
        homeButton.setText("Home");
        
        extras = getIntent().getExtras();
        nameView.setText(student.getFormattedName());
        gradeView.setText("Grade: " + student.getGrade());
        orgzView.setText(student.getOrganizationName());        
        
        // Looks for the student's photo in the private imageDir. A file that fails to decode is
        // replaced by nophoto, then scaled to 200 by 250 and made circular. No name or no file
        // shows nophoto unscaled.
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
               
        // Precondition: an earlier screen must have stored the selected immunization in AppUtils,
        // because nothing on this screen fetches it.
        final HealthImmunization immunizationInfo = AppUtils.getHealthImmunization();
        
        HealthImmunizationDetailAdapter adapter = new HealthImmunizationDetailAdapter(
				HealthImmunizationDetailsActivity.this, R.layout.assigndetails_item, immunizationInfo);
			listView.setAdapter(adapter);
			registerForContextMenu(listView);
			valueView=(TextView)findViewById(R.id.tvValue);
			// The compliance message is shown here and then checked again below to choose the
			// background.
			valueView.setText(immunizationInfo.getCompliantMessage());
			
			
			keyView=(TextView)findViewById(R.id.tvKey);
			// Shows the raw compliance flag text as it is stored in the record.
			keyView.setText(immunizationInfo.getCompliant());
			ImageView imgView=(ImageView)findViewById(R.id.ImageViewCompCheck1);
			// Only a compliant flag equal to "true" (ignoring case) shows the check icon. Any other
			// value, including empty, shows the exclamation mark.
			if(immunizationInfo.getCompliant().equalsIgnoreCase("true"))
			{
				imgView.setImageResource(R.drawable.comp_check);			
			}
			else
			{
				imgView.setImageResource(R.drawable.exclamation);
			}

			// The test reads the text already shown, so only a message that equals Not Compliant,
			// ignoring case, turns the content area red. Otherwise the layout's own background
			// stays.
			if(valueView.getText().toString().equalsIgnoreCase("Not Compliant"))
			{
				contentLayout.setBackgroundResource(R.color.red_not_compliant);
			}
	        
			
        navButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				 finish();
			}
		});
		
		// The compliance icon also acts as a shortcut back to navigation.
		imgView.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				navIntent = new Intent(HealthImmunizationDetailsActivity.this, NavigationActivity.class);
				navIntent.putExtras(extras);
				navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(navIntent);
			}
			});
				// Home does the same as the icon: it passes the extras on and uses
				// FLAG_ACTIVITY_CLEAR_TOP, so an existing NavigationActivity is reused and the
				// screens above it are closed.
				homeButton.setOnClickListener(new OnClickListener() 
				{
				@Override
				public void onClick(View v) 
				{
				 navIntent = new Intent(HealthImmunizationDetailsActivity.this, NavigationActivity.class);
				 navIntent.putExtras(extras);
				 navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(navIntent);
				}
				});
	}
	
	
}
