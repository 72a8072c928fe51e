/*
 * Shows AppUtils.getCurrentAssignment() through AssignStandardsAdapter under the "Standards"
 * title, with the assignment's title as caption and the usual student header and photo.
 * AssignDetailsActivity starts it and passes its extras bundle, so the current student and
 * assignment must already be set in AppUtils. Unlike the sibling list screens, it installs no item
 * click listener, so taps on rows open nothing further. Drawer, back-stack and lifecycle handling
 * match the other gradebook activities.
 */
package com.fendanix.AdminVUE.GradeBook;

import app.core.AppUtils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import app.drawer.DrawerToggle;

import gradebook.Assignment;
import gradebook.AssignStandardsAdapter;

import java.io.File;

public class AssignStandardsDetailsActivity extends Activity 
{
	TextView nameView;
	TextView gradeView;
	TextView organizationView;
	TextView detailsView;
	TextView headingView;
	TextView studentIdView;
	/**
	 * Bundle from the launching intent, read for SelectedPeriod, Title and Sel_Item.
	 */
	Bundle extras;
	ListView assignDetailsList;
	TextView measureNameView;
	String title;
	private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;
	StudentRecord student;
    
	/**
	 * Calls updateBackButton after each back-stack change; added in onCreate and removed in
	 * onDestroy.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() 
    {
        public void onBackStackChanged() 
        {
            updateBackButton();
        }
    };

    /**
     * Indicator enabled only for an empty back stack: a count of 0 enables it, 1 or more disables
     * it.
     */
    private void updateBackButton() 
    {
        int count = getFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(count == 0);
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
    	// FLAG_SECURE is set before super.onCreate here, and only when AppUtils.enabled is false.
    	if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assignmentstandarddetails);
		
		nameView = (TextView) findViewById(R.id.tvName);
		gradeView = (TextView) findViewById(R.id.tvGrade);
		organizationView = (TextView) findViewById(R.id.tvOrgzname);
		detailsView = (TextView) findViewById(R.id.tvDetails);
		headingView = (TextView) findViewById(R.id.tvHeadingFocusToSchool);
		detailsView.setText("");
		assignDetailsList = (ListView) findViewById(R.id.lvAssignDetails);
		measureNameView = (TextView) findViewById(R.id.TextViewMeasureName);
		extras = getIntent().getExtras();
		
		// Only SelectedPeriod and Title come from the extras; the student fields below come from
		// AppUtils.
		detailsView.setText(extras.getString("SelectedPeriod"));
		headingView.setText(extras.getString("Title"));
		title = extras.getString("Title");
		
		studentIdView = (TextView) findViewById(R.id.tvStudentID);
        student = AppUtils.getCurrentStudent();
        nameView.setText(student.getFormattedName());
        gradeView.setText("Grade:" + student.getGrade());
        organizationView.setText(student.getOrganizationName());
        studentIdView.setText("ID:" + student.getSisNumber());
        // Creation reported to AppUtils with code 0; the other callbacks use 1, 2 and 3.
        AppUtils.instance.handleLifecycleEvent(0,this);
        
        ImageView imageView = (ImageView) findViewById(R.id.imageViewPhoto);
		
        // No photo name or no file in imageDir shows nophoto; otherwise the file is decoded and
        // scaled to 50 by 62 pixels.
        if(student.getPhotoFileName().length() > 0) 
        {
        	ContextWrapper cw = new ContextWrapper(getApplicationContext());
    		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
    		File file = new File(directory,student.getPhotoFileName());
    		if (file.exists()) 
    		{
    			Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
    			// Replaces an undecodable photo with the placeholder so scaling never gets null.
    			if (b == null) b = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
    			Bitmap out = Bitmap.createScaledBitmap(b, 50, 62, true);
    			imageView.setImageBitmap(out);
    		}
        	else{
    			imageView.setImageResource(R.drawable.nophoto);
            }
        }
        else{
        	imageView.setImageResource(R.drawable.nophoto);
        }
        
        // Set the drawer shadow
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,GravityCompat.START);
        drawerLayout.requestLayout();
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Opening forces the indicator on; closing lets updateBackButton decide from the
        // back-stack count.
        drawerToggle = new DrawerToggle(
                this,
                drawerLayout,
                R.drawable.ic_drawer,
                0,
                0) {
            @Override
            public void onDrawerOpened(View drawerView) {
            	 drawerToggle.setDrawerIndicatorEnabled(true);
            }
 
            @Override
            public void onDrawerClosed(View view) {
            	updateBackButton();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Added after drawerToggle exists, because the listener's updateBackButton uses it.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        getActionBar().setTitle("Standards");
        
        // The caption shows the current assignment's title; the adapter below fetches the same
        // assignment from AppUtils again.
        Assignment assignment = AppUtils.getCurrentAssignment();
        
        measureNameView.setText(assignment.getTitle());
        
        // Sel_Item falls back to 0 through Bundle.getInt when absent.
        AssignStandardsAdapter assignDetailsAdapter = new AssignStandardsAdapter(this,R.layout.assignstandarddetails_item,AppUtils.getCurrentAssignment(),extras.getInt("Sel_Item"));
        assignDetailsList.setAdapter(assignDetailsAdapter);
        registerForContextMenu(assignDetailsList);

	}
	
	@Override
    protected void onDestroy() {
        // Matches the addOnBackStackChangedListener call in onCreate.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Up acts as back; true consumes the selection.
        if (item.getItemId() == android.R.id.home) 
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause()
    {
    	// Pause reported to AppUtils with code 2 before the framework's handling.
    	AppUtils.instance.handleLifecycleEvent(2, this);
    	super.onPause();
    }
    
    @Override
    public void onResume() 
    {
        // Resume reported to AppUtils with code 1 before the framework's handling.
        AppUtils.instance.handleLifecycleEvent(1, this);
        super.onResume();
    }
    
    @Override
    public void onUserInteraction() 
    {
        // Each touch, key or trackball event reaches AppUtils with code 3.
        AppUtils.instance.handleLifecycleEvent(3, this);
        super.onUserInteraction();  
    }
}
