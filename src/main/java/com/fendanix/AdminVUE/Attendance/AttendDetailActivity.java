/*
 * Shows one day's attendance for the student held in AppUtils. onCreate fills a header with name,
 * grade, organization and SIS number and loads the student's photo. It then binds the period
 * records from AppUtils to AttendDetailAdapter, together with the launching intent's extras. The
 * Legend and Summary buttons forward those same extras to their screens. A DrawerToggle shows the
 * drawer icon only while the fragment back stack is empty; a back-stack listener added in onCreate
 * and removed in onDestroy keeps it current. Creation, resume, pause and each user interaction are
 * reported to AppUtils.instance with their own numeric codes.
 */
package com.fendanix.AdminVUE.Attendance;

import app.core.AppUtils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.attendance2.AbsenceRecord;
import app.attendance2.PeriodRecord;
import app.drawer.DrawerToggle;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;
import java.util.List;

public class AttendDetailActivity extends Activity
{	
	TextView titleView;
	TextView nameView;
	TextView gradeView;
	TextView orgNameView;
	TextView studentIdView;
	TextView detailsView;
	ImageView photoView;
	ListView attendanceList;
	Button legendsButton,summaryButton;
	StudentRecord student;
	Intent navIntent;
	Bundle extras;
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	/**
	 * Recomputes the drawer icon whenever fragments are pushed or popped. It is registered in
	 * onCreate and removed in onDestroy so the fragment manager stops calling into a finished
	 * activity.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener()
	{
		@Override
		public void onBackStackChanged()
		{
			updateBackButton();
		}
	};
	/**
	 * The drawer indicator is on only when the back stack holds no entries: count 0 enables it,
	 * and a count of 1 or more disables it.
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
		setContentView(R.layout.attenddetail);
		// FLAG_SECURE keeps student data out of screenshots and recents thumbnails unless
		// AppUtils.enabled is set.
		if (!app.core.AppUtils.enabled)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		titleView = (TextView)this.findViewById(R.id.editText1);
		nameView = (TextView)this.findViewById(R.id.tvName);
		gradeView = (TextView)this.findViewById(R.id.tvGrade);
		orgNameView = (TextView)this.findViewById(R.id.tvOrgzname);
		detailsView = (TextView)this.findViewById(R.id.tvDetails);
		photoView = (ImageView)this.findViewById(R.id.imageView1);
		legendsButton = (Button)this.findViewById(R.id.bLegends);
		summaryButton = (Button)this.findViewById(R.id.bSummary);
		attendanceList = (ListView)findViewById(R.id.lvAttend);
		studentIdView = (TextView)findViewById(R.id.tvStudentID);
		// The extras must be present, because they feed the date label, the adapter, the ItemIndex
		// lookup and both button intents.
		extras = getIntent().getExtras();
		student = AppUtils.getCurrentStudent();
		legendsButton.setText("Legend");
		summaryButton.setText("Summary");
		nameView.setText(student.getFormattedName());
		gradeView.setText("Grade:"+student.getGrade());
		orgNameView.setText(student.getOrganizationName());
		studentIdView.setText("ID:"+student.getSisNumber());
		// Code 0 is sent once per creation; onResume, onPause and onUserInteraction send 1, 2 and
		// 3.
		AppUtils.instance.handleLifecycleEvent(0, this);
		ImageView studentPhoto = (ImageView)this.findViewById(R.id.imageViewPhoto); 
		// An empty file name or a missing file shows the nophoto drawable directly. A file that
		// exists is decoded, and if decoding returns null the nophoto bitmap is decoded instead,
		// so the scaling step always receives a bitmap.
		if (student.getPhotoFileName().length()>0)
        {        	        	
    		 File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
    		 File file = new File(directory, student.getPhotoFileName());
    		 if(file.exists()==true)
    		 {
    			 Bitmap btmap = BitmapFactory.decodeFile(file.getAbsolutePath());
    			 if (btmap == null) btmap = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
				 // Every bitmap is forced to 50x62 pixels with filtering, whatever its aspect
				 // ratio; for example, a 100x100 source becomes 50 wide by 62 tall.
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
		drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.requestLayout();
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Opening the drawer always turns the drawer icon on. Closing it recomputes from the back
		// stack, so with fragments stacked the icon is turned off again after close.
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
		getActionBar().setTitle("Attendance Details");
		// Bundle.getInt returns 0 when ItemIndex is absent, so the first absence record is looked
		// up by default. The index must lie within the absence list held by AppUtils.
		AbsenceRecord absenceRecord = AppUtils.getAbsenceRecords().get(extras.getInt("ItemIndex"));
		List<PeriodRecord> periodList = AppUtils.getPeriodRecords();	
		detailsView.setText("Details for:"+extras.getString("Date"));
		// The list shows every period record held in AppUtils; the adapter also receives the
		// extras, including the Date shown in the label above.
		AttendDetailAdapter adapter = new AttendDetailAdapter(this, R.layout.attenddetails_item, periodList, extras);
		attendanceList.setAdapter(adapter);
		registerForContextMenu(attendanceList);
		legendsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each tap builds a fresh intent carrying the same extras, so the legend screen
				// sees the keys this screen was launched with.
				navIntent = new Intent(AttendDetailActivity.this, LegendsActivity.class);
				navIntent.putExtras(extras);
				startActivity(navIntent);
			}
		});
		summaryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				navIntent = new Intent(AttendDetailActivity.this, AttendSummaryActivity.class);	
				navIntent.putExtras(extras);
				startActivity(navIntent);
			}
		});
	}

	@Override
    protected void onDestroy()
	{
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId != android.R.id.home)
		{
			return super.onOptionsItemSelected(item);
		}
		// The action-bar home/up item behaves like the system back button; any other item falls
		// through to the default handling.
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
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}
}
