/*
 * Shows the grade-calculation summary for the course chosen on the assignments screen. onCreate
 * fills the student header, first from intent extras and then from the AppUtils current student.
 * It then calls AppUtils.prepareSummary and binds the list to AppUtils.getGradeCalculations(),
 * which AssignmentActivity stores just before it starts this screen. Drawer and lifecycle handling
 * match AssignmentActivity: the indicator follows the back stack, and codes 0 to 3 go to
 * handleLifecycleEvent.
 */
package com.fendanix.AdminVUE.GradeBook;

import app.core.AppUtils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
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

import gradebook.GradeCalcAdapter;

import java.io.File;

public class GBSummaryDetailsActivity extends Activity {
    TextView organizationView;
    TextView detailsView;
    TextView gradeView;
    TextView nameView;
    StudentRecord student;
    TextView courseTitleView;
    ListView summaryList;
    Bundle extras;
    TextView studentIdView;
    @SuppressWarnings("ConstantConditions")
    private DrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;

    /**
     * Registered in onCreate and removed in onDestroy. It keeps the drawer indicator in step with
     * the back stack.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            updateDrawerLock();

        }
    };

    /**
     * The indicator shows only when no fragments are on the back stack. drawerToggle must already
     * have been created in onCreate.
     */
    @SuppressWarnings("ConstantConditions")
	private void updateDrawerLock() {
        FragmentManager fragmentManager = getFragmentManager();
        int stackHeight = fragmentManager.getBackStackEntryCount();

        drawerToggle.setDrawerIndicatorEnabled(stackHeight == 0);
    }
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here FLAG_SECURE is added after setContentView, while AssignmentActivity adds it before
		// super.onCreate.
		setContentView(R.layout.gradebooksummarydetails);
	    // Block screenshots unless screen capture is allowed
	    if (!AppUtils.enabled)
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		nameView = (TextView) findViewById(R.id.tvName);
		gradeView = (TextView) findViewById(R.id.tvGrade);
		organizationView = (TextView) findViewById(R.id.tvOrgzname);
		detailsView = (TextView) findViewById(R.id.tvDetails);
		courseTitleView = (TextView) findViewById(R.id.tvGBSummCourseTitle);
		summaryList = (ListView) findViewById(R.id.lvGBSummDetails);
		detailsView.setText("");
		extras = getIntent().getExtras();

		// Name, grade and organization taken from extras are overwritten a few lines later by the
		// current student's values. Only the period and the "Title" put in by AssignmentActivity
		// stay as the extras give them.
		nameView.setText(extras.getString("ChildName"));
		gradeView.setText("Grade:" + extras.getString("Grade"));
		organizationView.setText(extras.getString("OrganizationName"));
		detailsView.setText(extras.getString("SelectedPeriod"));
		courseTitleView.setText(extras.getString("Title"));
		studentIdView = (TextView) findViewById(R.id.tvStudentID);
		student = AppUtils.getCurrentStudent();
        // Code 0 marks creation. onResume, onPause and onUserInteraction send 1, 2 and 3.
        AppUtils.instance.handleLifecycleEvent(0,this);
		nameView.setText(student.getFormattedName());
		gradeView.setText("Grade:" + student.getGrade());
		organizationView.setText(student.getOrganizationName());
		studentIdView.setText("ID:" + student.getSisNumber());
		extras = getIntent().getExtras();
		ImageView photoView = (ImageView) findViewById(R.id.imageViewPhoto);
		// The photo comes from the app-private "imageDir" directory, and the nophoto drawable is
		// used when the file name is empty or the file is missing.
		if (student.getPhotoFileName().length() > 0){
			File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);

			File mypath=new File(directory,student.getPhotoFileName());
			if (mypath.exists())
			{
				Bitmap btMap = BitmapFactory.decodeFile(mypath.getAbsolutePath());
				// decodeFile returns null for a file it cannot decode, so the nophoto resource is
				// decoded instead and createScaledBitmap gets a bitmap to scale to 50x62.
				if (btMap == null) btMap = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
				photoView.setImageBitmap(Bitmap.createScaledBitmap(btMap, 50, 62, true));
			}
			else
				photoView.setImageResource(R.drawable.nophoto);
		}
		else
			photoView.setImageResource(R.drawable.nophoto);
		
		 drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		 drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
	        drawerLayout.requestLayout();

	        // Show the ActionBar home button as up navigation
	        getActionBar().setDisplayShowHomeEnabled(true);
	        getActionBar().setDisplayHomeAsUpEnabled(true);

	        // Opening the drawer always shows the indicator, and closing it works the indicator
	        // out again from the back stack.
	        drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {
	            @Override
	            public void onDrawerOpened(View drawerView) {
	                drawerToggle.setDrawerIndicatorEnabled(true);
	            }

	            @Override
	            public void onDrawerClosed(View view) {
	                updateDrawerLock();
	            }
	        };
	        drawerLayout.setDrawerListener(drawerToggle);
	        getFragmentManager().addOnBackStackChangedListener(backStackListener);
	        getActionBar().setTitle("Summary");
			// prepareSummary runs before the adapter reads AppUtils.getGradeCalculations(), so
			// this order must be kept.
			AppUtils.prepareSummary();
	      	// The adapter also receives the course index from "Sel_Item", which AssignmentActivity
	      	// forwards in the extras it passes on.
	      	GradeCalcAdapter adapter = new GradeCalcAdapter(this, R.layout.gbsummarydetails_item, AppUtils.getGradeCalculations(), extras.getInt("Sel_Item")); 
    	    summaryList.setAdapter(adapter);
    	    registerForContextMenu(summaryList);
	}

	@Override
	protected void onDestroy() {
        FragmentManager fragments = getFragmentManager();
        // Removes the listener added in onCreate so no back-stack callback reaches this activity
        // after it is destroyed.
        fragments.removeOnBackStackChangedListener(backStackListener);
	        super.onDestroy();
   }
	@SuppressWarnings("ConstantConditions")
	@Override
       public boolean onOptionsItemSelected(MenuItem item) {
	   	switch(item.getItemId())
	   	{
	   	// The ActionBar up button behaves like the back button.
	   	case android.R.id.home:
             onBackPressed();
             return true;
	   	default:
		   return super.onOptionsItemSelected(item);
	   	}
       }
	@SuppressWarnings("ConstantConditions")
	@Override
	protected void onPause() {
        AppUtils.instance.handleLifecycleEvent(2,this);
		super.onPause();
	}
	@SuppressWarnings("ConstantConditions")
	@Override
	public void onResume() {
        AppUtils.instance.handleLifecycleEvent(1,this);
		super.onResume();
	}
	@SuppressWarnings("ConstantConditions")
	@Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3,this);
        super.onUserInteraction();
    }
}
