/*
 * Shows per-period attendance totals in a grid for the student held in AppUtils. onCreate fills
 * the same header and photo as the other attendance screens. It then reads five totals strings
 * from AppUtils: activities, excused, tardies, unexcused and unexcused tardies. Each string is
 * parsed into a PeriodTotal list with ResponseParser, the period count is parsed as an int, and
 * all of them are handed to AttendSummaryAdapter. The drawer icon follows the fragment back stack
 * through a listener added in onCreate and removed in onDestroy, and lifecycle points are reported
 * to AppUtils.instance with numeric codes.
 */
package com.fendanix.AdminVUE.Attendance;

import app.core.AppUtils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.attendance2.AttendSummaryAdapter;
import app.attendance2.PeriodTotal;
import app.drawer.DrawerToggle;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;
import java.util.List;

public class AttendSummaryActivity extends Activity
{	
	TextView nameView;
	TextView gradeView;
	TextView orgNameView;
	TextView studentIdView;
	GridView summaryGrid;
	Button doneButton;
	/**
	 * One parser per activity instance, used for all five totals strings in onCreate.
	 */
	ResponseParser parser = new ResponseParser();
	/**
	 * Raw totals text read from AppUtils, in the order activities, excused, tardies, unexcused,
	 * unexcused tardies; within this class they are read only in onCreate.
	 */
	String firstSummaryKey,secondSummaryKey,thirdSummaryKey,fourthSummaryKey,fifthSummaryKey;
	public String pageTitle;
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	  private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener()
	   {
	    @Override
	    public void onBackStackChanged()
	    {
	      updateBackButton();
	    }
	   };

	   /**
	    * The drawer icon is on only when no fragment is on the back stack; any entry turns it off.
	    */
	   private void updateBackButton()
	   {
	     int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
	     drawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
	   }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendsummrygrid);
		if (!app.core.AppUtils.enabled)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		nameView = (TextView)this.findViewById(R.id.tvName);
		gradeView = (TextView)this.findViewById(R.id.tvGrade);
		summaryGrid = (GridView)this.findViewById(R.id.gvSummary);
		doneButton = (Button)this.findViewById(R.id.bDone);
		studentIdView = (TextView)findViewById(R.id.tvStudentID);
		orgNameView = (TextView)this.findViewById(R.id.tvOrgzname);
		StudentRecord student = AppUtils.getCurrentStudent();
		nameView.setText(student.getFormattedName());
		gradeView.setText("Grade:"+student.getGrade());
		orgNameView.setText(student.getOrganizationName());
		studentIdView.setText("ID:"+student.getSisNumber());
		AppUtils.instance.handleLifecycleEvent(0, this);
		//	for image
		ImageView studentPhoto = (ImageView)this.findViewById(R.id.imageViewPhoto); 
		// A photo file that exists but fails to decode falls back to the nophoto drawable
		// unscaled. Only a successfully decoded file is scaled to 50x62, whatever its original
		// aspect ratio.
		if (student.getPhotoFileName().length()>0)
        {        	
    		 File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
    		 File file = new File(directory, student.getPhotoFileName());
    		 if(file.exists()==true)
    		 {
    			 Bitmap btmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				 if (btmap != null)
				 {
					 btmap = Bitmap.createScaledBitmap(btmap, 50, 62, true);
					 studentPhoto.setImageBitmap(btmap);
				 }
				 else
				 {
					 studentPhoto.setImageResource(R.drawable.nophoto);
				 }
    		 }
    		 else
    		 {
    			 studentPhoto.setImageResource(R.drawable.nophoto);    			
    		 }        	 
        }
        else
        {
        	studentPhoto.setImageResource(R.drawable.nophoto);    	
        }
		drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.requestLayout();
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Opening the drawer forces the drawer icon on; closing it recomputes from the back-stack
		// count.
		drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0)
		{
			@Override
			public void onDrawerOpened(View drawerView)
			{
				drawerToggle.setDrawerIndicatorEnabled(true);      
			}
			@Override
			public void onDrawerClosed(View view)
			{
				updateBackButton();      
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
		getActionBar().setTitle("Attendance Summary");
		firstSummaryKey = AppUtils.getTotalActivities();
		secondSummaryKey = AppUtils.getTotalExcused();
		thirdSummaryKey = AppUtils.getTotalTardies();
		fourthSummaryKey = AppUtils.getTotalUnexcused();
		fifthSummaryKey = AppUtils.getTotalUnexcusedTardies();
		// Each string is parsed independently into its own list; the adapter tells the five lists
		// apart only by their argument position.
		List<PeriodTotal> periodList1 = parser.parsePeriodTotals(firstSummaryKey);
		List<PeriodTotal> periodList2 = parser.parsePeriodTotals(secondSummaryKey);
		List<PeriodTotal> periodList3 = parser.parsePeriodTotals(thirdSummaryKey);
		List<PeriodTotal> periodList4 = parser.parsePeriodTotals(fourthSummaryKey);
		List<PeriodTotal> periodList5 = parser.parsePeriodTotals(fifthSummaryKey);
		// AppUtils.getPeriodCount must hold a decimal integer such as "7". Null or non-numeric
		// text makes parseInt throw NumberFormatException, and the activity fails during creation.
		int period = Integer.parseInt(AppUtils.getPeriodCount());
		// Argument order matters here: the period count sits between the unexcused list and the
		// unexcused-tardies list, so the fifth list is the last argument.
		AttendSummaryAdapter adapter = new AttendSummaryAdapter(AttendSummaryActivity.this, R.layout.attendsummrygrid,
				 periodList1,periodList2,periodList3,periodList4,period,periodList5);	
		summaryGrid.setAdapter(adapter);
		
		
	}
	@Override
    protected void onDestroy()
	{
		// Removes the listener added in onCreate so the fragment manager holds no reference to
		// this finished activity.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		// Only the home/up item is handled here, and it acts as back; every other item goes to the
		// default handling.
		if (itemId != android.R.id.home)
		{
			return super.onOptionsItemSelected(item);
		}
		onBackPressed();
		return true;
	}
	@Override
	protected void onPause()
	{
    	AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();
	}

	@Override
	public void onResume()
	{
    	AppUtils.instance.handleLifecycleEvent(1, this);
    	super.onResume();
	}

	@Override
	public void onUserInteraction()
	{
		// Every touch is reported with code 3 before normal dispatch continues; onResume and
		// onPause send 1 and 2.
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}
}
