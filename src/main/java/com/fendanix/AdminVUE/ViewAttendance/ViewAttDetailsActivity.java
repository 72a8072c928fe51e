/*
 * Shows the details of one attendance record, taken from AppUtils.getAttendanceView(), in a list,
 * and lets the user mark a record that was not updated as manually updated. A drawer toggle
 * enables its indicator only while the fragment back stack is empty. A back stack listener keeps
 * this current; it is added in onCreate and removed in onDestroy. Create, resume, pause and user
 * interaction report to AppUtils.instance.handleLifecycleEvent with codes 0, 1, 2 and 3.
 */
package com.fendanix.AdminVUE.ViewAttendance;

import app.core.AppUtils;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;

import app.drawer.DrawerToggle;
import attendance.AttendanceDetailsAdapter;

public class ViewAttDetailsActivity extends Activity {

	
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	AttendanceRecord detail;
	ListView attendanceList;
	Button manualUpdateButton;
	

	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		public void onBackStackChanged() {
			updateDrawerIndicator();
		}
	};

	/**
	 * An empty back stack enables the drawer indicator, and any entry disables it.
	 */
	private void updateDrawerIndicator() {
		boolean enableDrawer = getFragmentManager().getBackStackEntryCount() == 0;
		drawerToggle.setDrawerIndicatorEnabled(enableDrawer);
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_attendance_details);
		attendanceList = (ListView)findViewById(R.id.lvViewAttendanceDetails);
		manualUpdateButton = (Button)findViewById(R.id.buttonManuallyUpdate);
		
		// When AppUtils.enabled is false the window gets FLAG_SECURE, which blocks screenshots and
		// hides the content in the recent apps list.
		if (!AppUtils.enabled)
			this.getWindow().addFlags(
					android.view.WindowManager.LayoutParams.FLAG_SECURE);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.requestLayout();
		
		AppUtils.instance.handleLifecycleEvent(0, this);

		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		drawerToggle = new DrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, 0, 0) {

			@Override
			public void onDrawerOpened(View drawerView) {
				// While the drawer is open the indicator is enabled whatever the back stack holds;
				// closing the drawer applies the back stack rule again.
				drawerToggle.setDrawerIndicatorEnabled(true);
			}

			@Override
			public void onDrawerClosed(View view) {
				updateDrawerIndicator();
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);

		getFragmentManager().addOnBackStackChangedListener(backStackListener);

		getActionBar().setTitle("View Attendance Details");
		
		detail = AppUtils.getAttendanceView();
		AttendanceDetailsAdapter adapter = new AttendanceDetailsAdapter(this,detail);
		attendanceList.setAdapter(adapter);
		registerForContextMenu(attendanceList);
		
		// The button is visible only when the status equals 'Attendance Not Updated', ignoring
		// case; INVISIBLE still keeps its space in the layout.
		if(detail.status.equalsIgnoreCase("Attendance Not Updated")){
			manualUpdateButton.setVisibility(View.VISIBLE);
		}else{
			manualUpdateButton.setVisibility(View.INVISIBLE);
		}
		
		final int rowId = detail.rowId;
		
		manualUpdateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Sets the new status on the record object and builds a new adapter so the list
				// redraws with it; the button stays visible after the click.
				detail.status="Manually updated in Synergy";
				AttendanceDetailsAdapter adapter = new AttendanceDetailsAdapter(ViewAttDetailsActivity.this,detail);
				attendanceList.setAdapter(adapter);
				registerForContextMenu(attendanceList);
				
			
			}
		});
	}

	@Override
	protected void onDestroy() {
		getFragmentManager().removeOnBackStackChangedListener(
				backStackListener);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// The action bar home button acts like the back button.
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();

	}

	@Override
	public void onResume() {
		AppUtils.instance.handleLifecycleEvent(1, this);
		super.onResume();
	}
	
	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}
}
