package com.fendanix.AdminVUE.Discipline;

import app.core.AppUtils;
import app.discipline.DisciplineDetailAdapter;
import app.discipline.Incident;
import app.drawer.DrawerToggle;

import android.app.ActionBar;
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

import java.io.File;

/**
 * Shows the details of the incident held in AppUtils.getIncident() for the current
 * student. The header layout matches DisciplineActivity.
 */
public class DisciplineDetailsActivity extends Activity 
{

	TextView nameView;
	TextView gradeView;
	TextView organizationView;
	TextView studentIdView;
	Bundle extras;
	StudentRecord studentInfo;
	ListView  detailsList;
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;


	/**
	 * Added in onCreate and removed in onDestroy, so a destroyed activity gets no back-stack
	 * callbacks.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener()
	{
		//This will make the drawer indicator visible or invisible depending
		//upon the number of back stack entries
		@Override
		public void onBackStackChanged()
		{
			syncDrawerIndicator();
		}
	};
	/**
	 * If the fragment stack is greater than 0 , hide the drawer indicator ,show the back arrow.
	 */
	private void syncDrawerIndicator()
	{
		int stackCount= getFragmentManager().getBackStackEntryCount() ;
		// The drawer icon shows only when the fragment back stack is empty. Otherwise the back
		// arrow is shown.
		drawerToggle.setDrawerIndicatorEnabled(stackCount == 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disciplinedetailsinfo);

		// The secure flag is set after the content view, but it applies to the whole window, so
		// the screen is still protected.
		if(!(AppUtils.enabled))
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		nameView=((TextView)findViewById(R.id.tvName));
		gradeView=((TextView)findViewById(R.id.tvGrade));
		organizationView=((TextView)findViewById(R.id.tvOrgzname));
		detailsList=((ListView)findViewById(R.id.lvDisciplineDetailsInfo));
	extras=this.getIntent().getExtras();	

		//Get reference to the organization id text view
		studentIdView=((TextView)findViewById(R.id.tvStudentID));

		// The header reads the shared current-student record, not the intent extras.
		studentInfo = AppUtils.getCurrentStudent();

		nameView.setText(studentInfo.getFormattedName());
		gradeView.setText("Grade:"+studentInfo.getGrade());
		organizationView.setText(studentInfo.getOrganizationName());
		studentIdView.setText("ID:"+studentInfo.getSisNumber());

		ImageView s; // Imageview for displaying the photo
		s = (ImageView) findViewById(R.id.imageViewPhoto); // get reference to UI element
		if(studentInfo.getPhotoFileName().length()>0) // if photo field has a non empty string
		{
			ContextWrapper cw = new ContextWrapper(getApplicationContext()); // get the application Context wrapper
			File directory = cw.getDir("imageDir", Context.MODE_PRIVATE); // get the app's private directory
			File photoFile = new File(directory, studentInfo.getPhotoFileName()); // create File object
			if (photoFile.exists()) // if file exists
			{

				Bitmap useFile = BitmapFactory.decodeFile(photoFile.getAbsolutePath()); // get a bitmap from file
				// The same fixed 50 x 62 scaling as the incident list screen.
				if (useFile != null) // if the file decoded
				{
					Bitmap finishedPhoto=Bitmap.createScaledBitmap(useFile,50, 62, true); // scale the photo
					s.setImageBitmap(finishedPhoto); // add it to view
				}
				else // otherwise, if the file could not be decoded
				{
					s.setImageResource(R.drawable.nophoto); // display no picture
				}
			}
			else // otherwise, if file doesnt exist
			{
				s.setImageResource(R.drawable.nophoto); // display no picture

			}

		}
		else // otherwise, if photo string is empty
		{
			s.setImageResource(R.drawable.nophoto); // display no picture
		}
		//Report the activity launch event to the tracking API
		AppUtils.instance.handleLifecycleEvent(0,this);
		//Get a reference to Drawerlayout,setting the shadow of the drawer
		//and putting a listener to toggle the drawer
		drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.requestLayout();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		//Create a toggle which will serve as the listener of the drawer
		//instance of drawer layout
		drawerToggle = new DrawerToggle(
				this,
				drawerLayout,
				R.drawable.ic_drawer,
				0,
				0
		) {
			@Override

			public void onDrawerOpened(View drawerView) {
				// Opening the drawer always shows the drawer icon. Closing it recalculates the
				// icon from the back stack.
				drawerToggle.setDrawerIndicatorEnabled(true);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				syncDrawerIndicator();
			}
		};

		//Instances of the toggle class and drawer layout are associated with an instance of drawer layout
		drawerLayout.setDrawerListener(drawerToggle);

		getFragmentManager().addOnBackStackChangedListener(backStackListener);

		actionBar.setTitle("Discipline Details");

		// The incident must already be stored in AppUtils by the screen that opened this one.
		// Nothing is fetched here.
		final Incident studentDisciplineDetails = AppUtils.getIncident();

		//Show the details of the selected incident in the list
		DisciplineDetailAdapter diplineRecordArrayAdapter= new  DisciplineDetailAdapter(DisciplineDetailsActivity.this,R.layout.assigndetails_item,studentDisciplineDetails);


		detailsList.setAdapter(diplineRecordArrayAdapter);
		//Context Menu
		registerForContextMenu(detailsList);
		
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
		// The home button behaves as back and returns to the incident list.
		if(item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Each lifecycle hook reports its own event code to the tracker before calling the superclass.
	 */
	protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2,this);
		super.onPause();
	}
	public void onResume()
	{
		AppUtils.instance.handleLifecycleEvent(1,this);
		super.onResume();
	}
	public void onUserInteraction()
	{
		AppUtils.instance.handleLifecycleEvent(3,this);
		super.onUserInteraction();
	}
}
