/*
 * Shows the current student's header (name, grade, organization, ID and photo) above a grid of
 * five attendance totals read from AppUtils. A drawer toggle sits in the action bar, and its
 * indicator is kept in step with the fragment back stack through a listener that lives from
 * onCreate to onDestroy. Create, resume, pause and user-interaction events are each reported to
 * AppUtils.instance with codes 0, 1, 2 and 3.
 */
package com.fendanix.AdminVUE.Attendance;

import app.core.AppUtils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.attendance2.SummaryGridAdapter;
import app.drawer.DrawerToggle;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;

public class DailyAttendSummaryactivity extends Activity  {

	TextView nameView, gradeView, orgView, idView;
	ImageView photoView;
	Button doneButton;
	ListView attendList;
	GridView summaryGrid;
	/**
	 * Filled in onCreate and handed to SummaryGridAdapter in this order: activities, excused,
	 * tardies, unexcused, unexcused tardies.
	 */
	String summaryLabel1, summaryLabel2, summaryLabel3, summaryLabel4,
			summaryLabel5;

	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	/**
	 * Registered in onCreate and removed in onDestroy, so the fragment manager stops calling into
	 * this activity once it is destroyed.
	 */
	private android.app.FragmentManager.OnBackStackChangedListener backStackListener = new android.app.FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			syncDrawerIndicator();
		}
	};

	private void syncDrawerIndicator() {
		int backStackEntryCount = getFragmentManager()
				.getBackStackEntryCount();
		// The drawer icon shows only when the back stack is empty; with one fragment pushed the
		// count is 1, so the indicator is turned off.
		drawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dailyattendsummary);

		// FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps view.
		if (!AppUtils.enabled) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		nameView = (TextView) findViewById(R.id.tvName);
		gradeView = (TextView) findViewById(R.id.tvGrade);
		orgView = (TextView) findViewById(R.id.tvOrgzname);
		photoView = (ImageView) findViewById(R.id.imageView1);
		doneButton = (Button) findViewById(R.id.bDone);
		attendList = (ListView) findViewById(R.id.lvAttend);
		summaryGrid = (GridView) findViewById(R.id.gvSummary);
		idView = (TextView) findViewById(R.id.tvStudentID);

		// Both the student and its photo file name must be non-null, since both are dereferenced
		// below.
		StudentRecord student = AppUtils.getCurrentStudent();

		AppUtils.instance.handleLifecycleEvent(0, this);

		nameView.setText(student.getFormattedName());

		gradeView.setText("Grade:" + student.getGrade());

		
		orgView.setText(student.getOrganizationName());
		idView.setText("ID:" + student.getSisNumber());

		ImageView v = (ImageView) findViewById(R.id.imageViewPhoto);
		// The photo is read from the app-private "imageDir" folder and scaled to 50x62 pixels; an
		// empty name, a missing file or a failed decode each show the nophoto drawable.
		if (student.getPhotoFileName().length() > 0) {
			ContextWrapper cw = new ContextWrapper(getApplicationContext());
			File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
			File image = new File(directory, student.getPhotoFileName());
			if (image.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(image
						.getAbsolutePath());

				if (myBitmap != null) {
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap, 50,
							62, true);
					v.setImageBitmap(scaledBitmap);
				} else {
					v.setImageResource(R.drawable.nophoto);
				}

			} else {
				v.setImageResource(R.drawable.nophoto);
			}

		} else {
			v.setImageResource(R.drawable.nophoto);
		}

		// DRAWER
		// -------------------------------------------------------------------------------------------------------------------------
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		drawerLayout.requestLayout();

		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The open and close description strings are passed as 0. Opening the drawer forces the
		// indicator on, and closing it hands control back to the back-stack rule.
		drawerToggle = new DrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, 
				0,
				0) {

			@Override
			public void onDrawerOpened(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);
			}

			@Override
			public void onDrawerClosed(View view) {
				syncDrawerIndicator();
			}

		};

		drawerLayout.setDrawerListener(drawerToggle);
		getFragmentManager().addOnBackStackChangedListener(
				backStackListener);
		getActionBar().setTitle("Daily Attendance Summary");

		// DRAWER
		// -------------------------------------------------------------------------------------------------------------------------

		summaryLabel1=AppUtils.getTotalActivities();
		summaryLabel2=AppUtils.getTotalExcused();
		summaryLabel3=AppUtils.getTotalTardies();
		summaryLabel4=AppUtils.getTotalUnexcused();
		summaryLabel5=AppUtils.getTotalUnexcusedTardies();
		
		// The five labels are taken from AppUtils only here, so the grid shows the totals as they
		// stood when the screen was created.
		SummaryGridAdapter summaryGridAdapter=new SummaryGridAdapter(DailyAttendSummaryactivity.this, R.layout.dailyattendsummary, summaryLabel1, summaryLabel2, summaryLabel3, summaryLabel4, summaryLabel5);
		
		summaryGrid.setAdapter(summaryGridAdapter);

	}
		

	@Override
	protected void onDestroy() {
		getFragmentManager().removeOnBackStackChangedListener(
				backStackListener);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home button works like the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
		
		} @Override 
		protected void onPause() { 
			AppUtils.instance.handleLifecycleEvent(2, this); 
			super.onPause(); } 
		@Override public void onResume() { 
			AppUtils.instance.handleLifecycleEvent(1, this); 
			super.onResume(); } 
		@Override public void onUserInteraction() {
			AppUtils.instance.handleLifecycleEvent(3, this); 
			super.onUserInteraction(); }
	

}
