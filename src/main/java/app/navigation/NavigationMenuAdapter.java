/*
 * Builds the rows of a navigation list from a set of module flags and opens the matching module
 * screen when a row is tapped. The constructor stores the flags and login values, then gives each
 * enabled module the next row position in a fixed order and counts them in itemCount. getView
 * looks up which module owns a position to pick the icon and label. It also installs a click
 * listener that compares the same position against the same index fields to choose the activity to
 * start. The index fields are set only in the constructor, so the list content is fixed for the
 * adapter's lifetime.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.Attendance.AttendanceActivity;
import com.fendanix.AdminVUE.ClassSchedule.ClassScheduleActivity;
import com.fendanix.AdminVUE.ContactLog.ContactLogActivity;
import com.fendanix.AdminVUE.Discipline.DisciplineActivity;
import com.fendanix.AdminVUE.GradeBook.GradeBookActivity;
import com.fendanix.AdminVUE.Health.HealthMainActivity;
import com.fendanix.AdminVUE.LockerSearch.LockerInfoForStudentActivity;
import com.fendanix.AdminVUE.Navigation.NavigationActivity;
import com.fendanix.AdminVUE.ParentInformation.ParentInfoActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.StudentInfo.StudentInfoActivity;
import com.fendanix.Modules.StudentVelneRex.VelneRexMainActivity;

public class NavigationMenuAdapter extends BaseAdapter {
	private Context context;

	NavigationActivity activity;
	/**
	 * Bundle supplied by the caller; the student info, class schedule and discipline rows write
	 * the three login keys into this same object and send it whole, so any other keys it already
	 * holds go along too.
	 */
	Bundle extras;

	String username;
	String password;
	String urlString;
	
	boolean attendanceEnabled = false;
	boolean gradeBookEnabled = false;
	boolean studentInfoEnabled = false;
	boolean classScheduleEnabled = false;
	boolean disciplineEnabled = false;
	boolean parentInfoEnabled = false;
	boolean lockerEnabled = false;
	boolean contactLogEnabled = false;
	boolean healthEnabled;
	boolean showHealthNurseVisit;
	boolean showHealthConditions;
	boolean showHealthImmunizations;
	boolean velneRexEnabled;

	/**
	 * Row position of each module, or -1 when the module is off; since list positions start at 0,
	 * -1 never matches a real row.
	 */
	int attendanceIndex = -1;
	int gradeBookIndex = -1;
	int studentInfoIndex = -1;
	int classScheduleIndex = -1;
	int disciplineIndex = -1;
	int parentInfoIndex = -1;
	int lockerIndex = -1;
	int contactLogIndex = -1;
	int healthIndex = -1;
	int velneRexIndex = -1;

	/**
	 * Holds the intent of the latest tap; each click replaces it.
	 */
	Intent launchIntent;
	
	int itemCount = 0;

	/**
	 * Each Boolean argument is unboxed into a primitive field, so passing null for any flag throws
	 * NullPointerException.
	 */
	public NavigationMenuAdapter(Context context, NavigationActivity activity, Bundle extras, Boolean attendanceEnabled, Boolean gradeBookEnabled, Boolean studentInfoEnabled, Boolean classScheduleEnabled, Boolean disciplineEnabled, Boolean parentInfoEnabled, Boolean lockerEnabled, Boolean contactLogEnabled, Boolean healthEnabled, Boolean showHealthConditions, Boolean showHealthNurseVisit, Boolean showHealthImmunizations, Boolean velneRexEnabled, String username, String password, String urlString) {
		this.activity = activity;
		this.extras = extras;
		this.context = context;
		
		this.attendanceEnabled = attendanceEnabled;
		this.gradeBookEnabled = gradeBookEnabled;
		this.studentInfoEnabled = studentInfoEnabled;
		this.classScheduleEnabled = classScheduleEnabled;
		this.disciplineEnabled = disciplineEnabled;
		this.parentInfoEnabled = parentInfoEnabled;
		this.lockerEnabled = lockerEnabled;
		this.contactLogEnabled = contactLogEnabled;
		this.healthEnabled = healthEnabled;
		this.showHealthConditions = showHealthConditions;
		this.showHealthNurseVisit = showHealthNurseVisit;
		this.showHealthImmunizations = showHealthImmunizations;
		this.velneRexEnabled = velneRexEnabled;
		
		this.username = username;
		this.password = password;
		this.urlString = urlString;
		
		// Positions are handed out in the order of the checks below, so that order is the
		// on-screen order. For example, with only grade book, discipline and health enabled,
		// gradeBookIndex = 0, disciplineIndex = 1, healthIndex = 2 and itemCount ends at 3.
		itemCount=0;
      
      if (attendanceEnabled)
      	  attendanceIndex = itemCount++;
      if (gradeBookEnabled)
          gradeBookIndex = itemCount++;
      if (studentInfoEnabled)
          studentInfoIndex = itemCount++;
      if (classScheduleEnabled)
          classScheduleIndex = itemCount++;
      if (disciplineEnabled)
          disciplineIndex = itemCount++;
      if (parentInfoEnabled)
          parentInfoIndex = itemCount++;
      if (lockerEnabled)
          lockerIndex = itemCount++;
      if (contactLogEnabled)
          contactLogIndex = itemCount++;
      if (healthEnabled)
    	  healthIndex = itemCount++;
      if (velneRexEnabled)
    	  velneRexIndex = itemCount++;

	}

	/**
	 * Equals the number of enabled modules, so positions 0 to itemCount - 1 each belong to exactly
	 * one module.
	 */
	public int getCount() {
		return itemCount;
	}

	/**
	 * Rows carry no data object; a row is known only by its position, which getItemId also returns
	 * as its id.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final View v;
		// A recycled row is reused as is; this works because every valid position matches one
		// index below, so its old icon, label and listener are all overwritten.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.navigationmainlist_item, null);
		} else {
			v = convertView;
		}

		ImageView headerImageView = (ImageView)v.findViewById(R.id.ImageViewIcon);		
		TextView title = (TextView)v.findViewById(R.id.tvMenuValue);
		
		// These are independent ifs rather than else-if, which still sets one icon and label
		// because enabled indices are distinct, so at most one branch matches a given position.
		if (position == attendanceIndex) {
			headerImageView.setImageResource(R.drawable.module_attendance2x);
			title.setText("Attendance");
		}
		if (position == gradeBookIndex) {
			headerImageView.setImageResource(R.drawable.module_grade_book2x);
			title.setText("Grade Book");
		}
		if (position == studentInfoIndex) {
			headerImageView.setImageResource(R.drawable.module_student_information2x);
			title.setText("Student Information");
		}
		if (position == classScheduleIndex) {
			headerImageView.setImageResource(R.drawable.module_class_schedule2x);
			title.setText("Class Information");
		}
		if (position == disciplineIndex) {
			headerImageView.setImageResource(R.drawable.module_discipline2x);
			title.setText("Discipline");
		}
		if (position == parentInfoIndex) {
			headerImageView.setImageResource(R.drawable.menu_parent_info2x);
			title.setText("Parent Information");
		}
		if (position == lockerIndex) {
			headerImageView.setImageResource(R.drawable.module_locker_2x);
			title.setText("Locker Information");
		}
		if (position == contactLogIndex) {
			headerImageView.setImageResource(R.drawable.module_emergency_contacts2x);
			title.setText("Contact Log");
		}
		if (position == healthIndex) {
			headerImageView.setImageResource(R.drawable.module_health2x);
			title.setText("Health");
		}		
		if (position == velneRexIndex) {
			headerImageView.setImageResource(R.drawable.hp_128x128_2x);
			title.setText("Hall Pass");
		}		
		

		RelativeLayout rl1 = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
		// A new listener is set on every getView call; the final position it captures is what ties
		// a tap to a module, so a recycled row launches the module it now shows, not the one it
		// showed before.
		rl1.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {
				
				// Uses else-if so a tap starts at most one activity. Every branch calls
				// startActivityForResult with request code 0, so the request code alone does not
				// identify which module a returning result came from.
				if (position == attendanceIndex) {
				    launchIntent = new Intent(activity, AttendanceActivity.class);
				    // Fresh bundle holding only username, password and urlstring, unlike the
				    // shared extras used by the three branches below.
				    Bundle myBundle = new Bundle();
				    myBundle.putString("username", username);
				    myBundle.putString("password", password);
				    myBundle.putString("urlstring", urlString);
				    launchIntent.putExtras(myBundle);
					activity.startActivityForResult(launchIntent,0);
				}
				else if (position == gradeBookIndex) {
				    launchIntent = new Intent(activity, GradeBookActivity.class);
				    Bundle myBundle = new Bundle();
				    myBundle.putString("username", username);
				    myBundle.putString("password", password);
				    myBundle.putString("urlstring", urlString);
				    launchIntent.putExtras(myBundle);
					activity.startActivityForResult(launchIntent,0);
				}
				else if (position == studentInfoIndex) {
				    launchIntent = new Intent(activity, StudentInfoActivity.class);
					// Writes into the caller's extras bundle rather than a new one, so these keys
					// stay in that bundle after the tap and the same object is reused on later
					// taps.
					extras.putString("username",username);
					extras.putString("password",password);
					extras.putString("urlstring",urlString);
				    launchIntent.putExtras(extras);
					activity.startActivityForResult(launchIntent,0);
				}
				else if (position == classScheduleIndex) {
				    launchIntent = new Intent(activity, ClassScheduleActivity.class);
					extras.putString("username",username);
					extras.putString("password",password);
					extras.putString("urlstring",urlString);
				    launchIntent.putExtras(extras);
					activity.startActivityForResult(launchIntent,0);
				}
				else if (position == disciplineIndex) {
				    launchIntent = new Intent(activity, DisciplineActivity.class);
					extras.putString("username",username);
					extras.putString("password",password);
					extras.putString("urlstring",urlString);
				    launchIntent.putExtras(extras);
					activity.startActivityForResult(launchIntent,0);
				}
				else if (position == parentInfoIndex) {
					launchIntent = new Intent(activity, ParentInfoActivity.class);
				    Bundle myBundle = new Bundle();
				    myBundle.putString("username", username);
				    myBundle.putString("password", password);
				    myBundle.putString("urlstring", urlString);
					launchIntent.putExtras(myBundle);
					activity.startActivityForResult(launchIntent,0);
				}				
				else if (position == lockerIndex) {
					launchIntent = new Intent(activity, LockerInfoForStudentActivity.class);
				    Bundle myBundle = new Bundle();
				    myBundle.putString("username", username);
				    myBundle.putString("password", password);
				    myBundle.putString("urlstring", urlString);
					launchIntent.putExtras(myBundle);
					activity.startActivityForResult(launchIntent,0);
				}
				else if (position == contactLogIndex) {
					launchIntent = new Intent(activity, ContactLogActivity.class);
				    Bundle myBundle = new Bundle();
				    myBundle.putString("username", username);
				    myBundle.putString("password", password);
				    myBundle.putString("urlstring", urlString);
					launchIntent.putExtras(myBundle);
					activity.startActivityForResult(launchIntent,0);
				}				
				else if (position == healthIndex) {
				    launchIntent = new Intent(activity, HealthMainActivity.class);
				    // Besides the login keys, the health screen receives the three show-health
				    // flags taken from the constructor, under keys ending in Flag.
				    Bundle myBundle = new Bundle();
				    myBundle.putString("username", username);
				    myBundle.putString("password", password);
				    myBundle.putString("urlstring", urlString);
				    myBundle.putBoolean("showHealthConditionsFlag", showHealthConditions);
				    myBundle.putBoolean("showHealthNurseVisitFlag", showHealthNurseVisit);
				    myBundle.putBoolean("showHealthImmunizationsFlag", showHealthImmunizations);
				    launchIntent.putExtras(myBundle);
					activity.startActivityForResult(launchIntent,0);
				}
				else if (position == velneRexIndex) {
				    launchIntent = new Intent(activity, VelneRexMainActivity.class);
				    Bundle myBundle = new Bundle();
				    myBundle.putString("username", username);
				    myBundle.putString("password", password);
				    myBundle.putString("urlstring", urlString);
				    launchIntent.putExtras(myBundle);
					activity.startActivityForResult(launchIntent,0);
				}
			 }
		});

		return v;
	}

}
