/*
 * Lists every standard returned by AppUtils.getStandards() through AllStandardsAdapter, under the
 * same student header, photo and drawer setup as the assignment screens. Tapping a row stores that
 * standard with AppUtils.setCurrentStandard and opens AssignShowAllStandardsSingleStdActivity,
 * which reads it back, so the store must come before the start call. The extras bundle received
 * here is passed on with Title and the tapped row position added. Up button, back-stack tracking
 * and AppUtils lifecycle reporting work as in the sibling activities.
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

import gradebook.AllStandardsAdapter;
import gradebook.Standard;

import java.io.File;
import java.util.List;

public class AssignShowAllStandardsDetailsActivity extends Activity 
{
	TextView nameView;
	TextView gradeView;
	TextView organizationView;
	TextView detailsView;
	TextView headingView;
	TextView studentIdView;
	/**
	 * Incoming bundle, kept so the click handler can extend and forward it.
	 */
	Bundle extras;
	ListView standardsList;
	TextView measureNameView;
	Intent intent;
	private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;
	StudentRecord student;
    /**
     * Title from the extras, written back into the bundle on navigation.
     */
    String title;
    
	/**
	 * Re-evaluates the drawer indicator on every back-stack change; added in onCreate, removed in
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
     * Enables the indicator only for an empty back stack: 0 entries enables it, 1 or more disables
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
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assignmentstandarddetails);
		// With AppUtils.enabled false, the window is marked FLAG_SECURE, blocking screenshots and
		// non-secure displays.
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		nameView = (TextView) findViewById(R.id.tvName);
		gradeView = (TextView) findViewById(R.id.tvGrade);
		organizationView = (TextView) findViewById(R.id.tvOrgzname);
		detailsView = (TextView) findViewById(R.id.tvDetails);
		headingView = (TextView) findViewById(R.id.tvHeadingFocusToSchool);
		standardsList = (ListView) findViewById(R.id.lvAssignDetails);
		measureNameView = (TextView) findViewById(R.id.TextViewMeasureName);
		detailsView.setText("");
		extras = getIntent().getExtras();
		
		// Unlike AssignDetailsActivity, name, grade and organization come only from the student
		// record further down, not from the extras.
		detailsView.setText(extras.getString("SelectedPeriod"));
		headingView.setText(extras.getString("Title"));
		title = extras.getString("Title");
		
		studentIdView = (TextView) findViewById(R.id.tvStudentID);
        student = AppUtils.getCurrentStudent();
        nameView.setText(student.getFormattedName());
        gradeView.setText("Grade:" + student.getGrade());
        organizationView.setText(student.getOrganizationName());
        studentIdView.setText("ID:" + student.getSisNumber());
        // Creation is reported to AppUtils with code 0; resume, pause and interaction use 1, 2 and
        // 3.
        AppUtils.instance.handleLifecycleEvent(0,this);
        
        ImageView imageView = (ImageView) findViewById(R.id.imageViewPhoto);
		
        // With no photo file name, or no such file in the private imageDir, the nophoto drawable
        // is used. Otherwise the file is decoded and scaled to 50 by 62 pixels.
        if(student.getPhotoFileName().length() > 0) 
        {
        	ContextWrapper cw = new ContextWrapper(getApplicationContext());
    		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
    		File file = new File(directory,student.getPhotoFileName());
    		if (file.exists()) 
    		{
    			Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
    			// Falls back to the placeholder when the stored file cannot be decoded, so
    			// createScaledBitmap always receives a bitmap.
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
        // The open callback forces the indicator on; the close callback restores it from the
        // back-stack count through updateBackButton.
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
        // Registered after drawerToggle is created, since the listener's path ends in
        // drawerToggle.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        getActionBar().setTitle("All Standards");
        
        // The adapter and the click handler each get the list from AppUtils.getStandards(). A tap
        // on row 2 takes standards.get(2) from the handler's copy.
        List<Standard> standards = AppUtils.getStandards();
        
        // Sel_Item defaults to 0 through Bundle.getInt when the caller did not set it.
        AllStandardsAdapter assignDetailsAdapter = new AllStandardsAdapter(this,R.layout.assignstandarddetails_item,standards,extras.getInt("Sel_Item"));
        standardsList.setAdapter(assignDetailsAdapter);
        registerForContextMenu(standardsList);
        standardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
        	// Captured once when the listener is created and reused for every tap.
        	final List<Standard> standards = AppUtils.getStandards(); 
            @Override
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
            {
            		// An empty list makes every tap a no-op. Otherwise the tapped standard becomes
            		// AppUtils' current standard before the next activity starts, because that
            		// activity reads it in onCreate.
            		if(standards.size() > 0)
                	{
            			Standard standard = standards.get(position);
            			AppUtils.setCurrentStandard(standard);
            			intent = new Intent(AssignShowAllStandardsDetailsActivity.this,AssignShowAllStandardsSingleStdActivity.class);
                    	// Title and AssItemSelected, the tapped position, go into the same
                    	// received bundle, so earlier keys such as SelectedPeriod and Sel_Item
                    	// travel along.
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
        // Removes the listener added in onCreate so no back-stack callback reaches this destroyed
        // instance.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Up in the action bar is treated as back; true consumes the event.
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
    	// AppUtils is told of the pause before super.onPause runs.
    	AppUtils.instance.handleLifecycleEvent(2, this);
    	super.onPause();
    }
    
    @Override
    public void onResume() 
    {
        // AppUtils is told of the resume before super.onResume runs.
        AppUtils.instance.handleLifecycleEvent(1, this);
        super.onResume();
    }
    
    @Override
    public void onUserInteraction() 
    {
        // Every user touch, key or trackball event is forwarded to AppUtils with code 3.
        AppUtils.instance.handleLifecycleEvent(3, this);
        super.onUserInteraction();  
    }
}
