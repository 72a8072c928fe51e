/*
 * Shows one gradebook assignment for the current student. The header comes from the student record
 * held by AppUtils, the photo is loaded from app-private storage, and the list is filled by
 * AssignDetailsAdapter from AppUtils.getCurrentAssignment(). Before starting this screen, the
 * caller must set the current student and assignment in AppUtils and pass an extras bundle,
 * because onCreate reads all three without checks. Tapping the first row, when allowed, passes the
 * same extras bundle on to AssignStandardsDetailsActivity. Drawer, back-stack and lifecycle
 * handling follow the pattern of the other gradebook screens.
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
import gradebook.AssignDetailsAdapter;
import gradebook.Standard;

import java.io.File;
import java.util.List;

public class AssignDetailsActivity extends Activity 
{
	TextView nameView;
	TextView gradeView;
	TextView organizationView;
	TextView detailsView;
	TextView headingView;
	TextView studentIdView;
	/**
	 * Bundle from the launching intent, kept so the click handler can add keys to it and forward
	 * the whole bundle.
	 */
	Bundle extras;
	ListView assignDetailsList;
	ImageView logoView;
	TextView measureNameView;
	String title;
	Intent intent;
	private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;
	StudentRecord student;
    
    
	/**
	 * Keeps the drawer indicator in step with the fragment back stack whenever entries are pushed
	 * or popped. It is registered in onCreate and removed in onDestroy.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() 
    {
        public void onBackStackChanged() 
        {
            updateBackButton();
        }
    };

    /**
     * Enables the drawer indicator only when the back stack is empty: with 0 entries it is
     * enabled, with 1 or more it is turned off. It relies on drawerToggle, which onCreate creates
     * before adding the listener that calls this.
     */
    private void updateBackButton() 
    {
        int count = getFragmentManager().getBackStackEntryCount();
        
        drawerToggle.setDrawerIndicatorEnabled(count == 0);
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assignmentdetails);
		// When AppUtils.enabled is false, FLAG_SECURE keeps the window content out of screenshots
		// and off non-secure displays.
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		nameView = (TextView) findViewById(R.id.tvName);
		gradeView = (TextView) findViewById(R.id.tvGrade);
		organizationView = (TextView) findViewById(R.id.tvOrgzname);
		detailsView = (TextView) findViewById(R.id.tvDetails);
		headingView = (TextView) findViewById(R.id.tvHeadingFocusToSchool);
		logoView = (ImageView) findViewById(R.id.imageView1);
		detailsView.setText("");
		assignDetailsList = (ListView) findViewById(R.id.lvAssignDetails);
		measureNameView = (TextView) findViewById(R.id.TextViewMeasureName);
		extras = getIntent().getExtras();
		
		// Name, grade and organization are first taken from the extras, then overwritten a few
		// lines below by the current student record, so the record's values are what stays on
		// screen.
		nameView.setText(extras.getString("ChildName"));
		gradeView.setText("Grade:" + extras.getString("Grade"));
		organizationView.setText(extras.getString("OrganizationName"));
		detailsView.setText(extras.getString("SelectedPeriod"));
		headingView.setText(extras.getString("Title"));
		// Kept so the same Title can be written back into the bundle when forwarding.
		title = extras.getString("Title");
		
		studentIdView = (TextView) findViewById(R.id.tvStudentID);
        student = AppUtils.getCurrentStudent();
        nameView.setText(student.getFormattedName());
        gradeView.setText("Grade:" + student.getGrade());
        organizationView.setText(student.getOrganizationName());
        studentIdView.setText("ID:" + student.getSisNumber());
        // Reports creation to the shared AppUtils handler. Each lifecycle callback in this class
        // passes its own code: 0 here, 1 on resume, 2 on pause, 3 on interaction.
        AppUtils.instance.handleLifecycleEvent(0,this);
        
        ImageView imageView = (ImageView) findViewById(R.id.imageViewPhoto);
		
        // An empty photo file name or a missing file shows the nophoto drawable; a file that
        // exists is decoded and scaled to 50 by 62 pixels with filtering.
        if(student.getPhotoFileName().length() > 0) 
        {
        	ContextWrapper cw = new ContextWrapper(getApplicationContext());
    		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
    		File file = new File(directory,student.getPhotoFileName());
    		if (file.exists()) 
    		{
    			Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
    			// decodeFile returns null for data it cannot decode, so the bundled placeholder is
    			// decoded instead and then scaled like a real photo.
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
        // Opening the drawer always shows the indicator; closing it defers to updateBackButton, so
        // the indicator again follows the back-stack count.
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
        // Added only after drawerToggle exists, because the listener ends in updateBackButton,
        // which uses it.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        getActionBar().setTitle("Assignments Details");
        
        Assignment assignment = AppUtils.getCurrentAssignment();
        
        measureNameView.setText(assignment.getTitle());
        
        // Sel_Item is read with Bundle.getInt, which yields 0 when the key is absent.
        AssignDetailsAdapter assignDetailsAdapter = new AssignDetailsAdapter(this,R.layout.assigndetails_item,AppUtils.getCurrentAssignment(),extras.getInt("Sel_Item"));
        assignDetailsList.setAdapter(assignDetailsAdapter);
        registerForContextMenu(assignDetailsList);
        
        assignDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
        	// The standards list is fetched once, when the listener is built, not on each tap.
        	final List<Standard> standards = assignment.getStandards(); 
            @Override
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
            {
            	// Only row 0 navigates, and only if the assignment has at least one standard and
            	// AppUtils.isDisplayStandardsData() is true. Any other row, or an assignment with
            	// no standards, does nothing.
            	if(standards.size() > 0 && position == 0 && AppUtils.isDisplayStandardsData())
            	{
                	intent = new Intent(AssignDetailsActivity.this,AssignStandardsDetailsActivity.class);
                	// The received bundle is reused, so SelectedPeriod and Sel_Item reach the next
                	// screen unchanged; AssItemSelected is always 0 here because only row 0 gets
                	// this far.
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
        // Pairs with the registration in onCreate so the fragment manager stops calling back into
        // a destroyed activity.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // The action-bar home button, enabled as up in onCreate, acts exactly like the back key;
        // returning true marks the item as handled.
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
    	// The AppUtils hook runs before the framework's own pause handling.
    	AppUtils.instance.handleLifecycleEvent(2, this);
    	super.onPause();
    }
    
    @Override
    public void onResume() 
    {
        // Reports resume to AppUtils before the framework's onResume.
        AppUtils.instance.handleLifecycleEvent(1, this);
        super.onResume();
    }
    
    @Override
    public void onUserInteraction() 
    {
        // Called for each touch, key or trackball event delivered to this activity, so AppUtils
        // hears of every interaction with code 3.
        AppUtils.instance.handleLifecycleEvent(3, this);
        super.onUserInteraction();  
    }
}
