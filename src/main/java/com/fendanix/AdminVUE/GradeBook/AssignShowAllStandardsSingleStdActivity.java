/*
 * Shows one standard, AppUtils.getCurrentStandard(), through SingleStandardAdapter. The list
 * caption is the standard's description, cut to 200 characters. Tapping row N takes the standard's
 * Nth StandardAssignment and resolves it to a gradebook Assignment by comparing its gradebook id
 * with assignment names. It then stores that assignment with AppUtils.setCurrentAssignment and
 * opens AssignDetailsActivity, which reads it. The current standard and student must be set before
 * launch. Header, photo, drawer, back-stack and lifecycle handling repeat the pattern of the
 * sibling activities.
 */
package com.fendanix.AdminVUE.GradeBook;

import app.core.AppUtils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import app.drawer.DrawerToggle;

import gradebook.Assignment;
import gradebook.SingleStandardAdapter;
import gradebook.Standard;
import gradebook.StandardAssignment;

import java.io.File;
import java.util.List;

public class AssignShowAllStandardsSingleStdActivity extends Activity 
{
	TextView nameView;
	TextView gradeView;
	TextView organizationView;
	TextView detailsView;
	TextView headingView;
	TextView studentIdView;
	/**
	 * Incoming bundle, kept for forwarding to AssignDetailsActivity on a tap.
	 */
	Bundle extras;
	ListView standardsList;
	TextView measureNameView;
	Intent intent;
	private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;
	StudentRecord student;
    String title;
    
	/**
	 * Calls updateBackButton on each back-stack change; added in onCreate and removed in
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
     * Drawer indicator on only when no back-stack entries exist: 0 enables it, any positive count
     * disables it.
     */
    private void updateBackButton() 
    {
        int count = getFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(count == 0);
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Here FLAG_SECURE is applied before super.onCreate, unlike the sibling screens, and only
		// when AppUtils.enabled is false.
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
		standardsList = (ListView) findViewById(R.id.lvAssignDetails);
		measureNameView = (TextView) findViewById(R.id.TextViewMeasureName);
		detailsView.setText("");
		
		// Reported to AppUtils with code 0 before any view is filled; 1, 2 and 3 follow from
		// resume, pause and interaction.
		AppUtils.instance.handleLifecycleEvent(0,this);
		
		// Read once for the caption and the adapter; the click handler reads the current standard
		// again at tap time.
		Standard standard = AppUtils.getCurrentStandard();
		
		extras = getIntent().getExtras();
		
		detailsView.setText(extras.getString("SelectedPeriod"));
		headingView.setText(extras.getString("Title"));
		title = extras.getString("Title");
		// Keeps at most the first 200 characters. A 250-character description becomes its first
		// 200 characters followed by a space and "...", while a 120-character one is shown whole.
		// The length comparison below detects whether anything was cut.
		String description = standard.getDescription().substring(0,Math.min(standard.getDescription().length(),200));
		
		if(description.length() < standard.getDescription().length())
		{
			measureNameView.setText(String.format("%s %s", description,"..."));
		}
		else
		{
			measureNameView.setText(description);
		}
		// Caption size is fixed at 10 scaled pixels, whatever the layout declares.
		measureNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		
		
		studentIdView = (TextView) findViewById(R.id.tvStudentID);
        student = AppUtils.getCurrentStudent();
        nameView.setText(student.getFormattedName());
        gradeView.setText("Grade:" + student.getGrade());
        organizationView.setText(student.getOrganizationName());
        studentIdView.setText("ID:" + student.getSisNumber());
        
        ImageView imageView = (ImageView) findViewById(R.id.imageViewPhoto);
		
        // No photo name or no file means the nophoto drawable; an existing file is decoded and
        // scaled to 50 by 62 pixels with filtering.
        if(student.getPhotoFileName().length() > 0) 
        {
        	ContextWrapper cw = new ContextWrapper(getApplicationContext());
    		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
    		File file = new File(directory,student.getPhotoFileName());
    		if (file.exists()) 
    		{
    			Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
    			// A file that cannot be decoded gives null, so the placeholder resource is decoded
    			// in its place before scaling.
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
        // The open callback forces the indicator on; the close callback returns control to
        // updateBackButton so the back-stack count decides again.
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
        // Registered once drawerToggle exists, since updateBackButton depends on it.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        getActionBar().setTitle("Standards");
        
        
        // Bundle.getInt returns 0 for Sel_Item when the key is missing.
        SingleStandardAdapter singleStandardAdapter = new SingleStandardAdapter(this,R.layout.assignstandarddetails_item,standard,extras.getInt("Sel_Item"));
        standardsList.setAdapter(singleStandardAdapter);
        registerForContextMenu(standardsList);
        standardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
            {
            		// Both lists come from AppUtils at tap time, and the row position indexes the
            		// current standard's assignments, so row 1 uses getAssignments().get(1) of
            		// that standard.
            		List<Assignment> assignments = AppUtils.getAssignments();
                	StandardAssignment std = AppUtils.getCurrentStandard().getAssignments().get(position);
                	// Look up the gradebook assignment that belongs to the tapped entry
                	boolean match_found = false;
                	// Linear scan where the first match wins, comparing the Assignment name with
                	// the entry's gradebook id while ignoring case, so "hw3" matches "HW3". The
                	// match becomes AppUtils' current assignment before AssignDetailsActivity
                	// starts and reads it.
                	for(Assignment assignment : assignments)
                	{
                		if(assignment.getName().equalsIgnoreCase(std.getGradebookId()))
                		{
                			match_found = true;
                			AppUtils.setCurrentAssignment(assignment);
                			break;
                		}
                	}
            		
            		// With no matching assignment the tap does nothing, and AppUtils' current
            		// assignment keeps its previous value.
            		if(match_found)
                	{
                		intent = new Intent(AssignShowAllStandardsSingleStdActivity.this,AssignDetailsActivity.class);
	                	// Title and the tapped position as AssItemSelected are added to the
	                	// received bundle, which then carries SelectedPeriod and Sel_Item onward
	                	// too.
	                	extras.putString("Title",title);
	                	extras.putInt("AssItemSelected", position);
	                	intent.putExtras(extras);
	                	startActivityForResult(intent, 0);
                	}
            }
        });

	}
	
	@Override
    protected void onDestroy() {
        // Undoes the listener registration from onCreate.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Home in the action bar routes to onBackPressed; returning true stops further handling.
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
    	// AppUtils pause hook, called ahead of the framework.
    	AppUtils.instance.handleLifecycleEvent(2, this);
    	super.onPause();
    }
    
    @Override
    public void onResume() 
    {
        // AppUtils resume hook, called ahead of the framework.
        AppUtils.instance.handleLifecycleEvent(1, this);
        super.onResume();
    }
    
    @Override
    public void onUserInteraction() 
    {
        // Forwards each user interaction to AppUtils with code 3.
        AppUtils.instance.handleLifecycleEvent(3, this);
        super.onUserInteraction();  
    }
}
