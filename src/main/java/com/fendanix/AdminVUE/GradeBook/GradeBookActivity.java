/*
 * Shows a student's grade book. onCreate fills the header from the current student held in
 * AppUtils, then a worker thread fetches the grade book from the web service, and loadHandler
 * parses the XML reply on the UI thread into courses and report periods, stores them in AppUtils
 * and binds them to the list. Tapping the report-period label opens a dialog; onPeriodSelected
 * maps the chosen label to a period index and fetches again, and reloadHandler rebinds the list.
 * Both handlers read the shared response field that the worker threads write, and reloadHandler
 * depends on bookType and reportingPeriodsXml left by the first load.
 */
package com.fendanix.AdminVUE.GradeBook;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.launcher.RecentHistoryUpdater;
import app.parser.ResponseParser;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import gradebook.Course;
import gradebook.CourseAdapter;
import gradebook.GradebookXmlHandler;
import gradebook.ReportPeriod;
import gradebook.ReportPeriodDialog;
import schedule.StudentSchedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.util.List;

/**
 * Credentials and the service URL come from the launching intent's extras and are reused for every
 * fetch.
 */
public class GradeBookActivity extends Activity {
	String userName, password, urlString;
	TextView nameView, gradeView, organizationView, detailsView,studentIdView, schoolNameView;
	StudentRecord student;
	ProgressDialog progressDialog;
	public String progressTitle;
	ListView gradeList;
	Bundle extras;
	/**
	 * response is written by the worker threads and read by the handlers; coursesXml and
	 * reportingPeriodsXml hold fragments cut from it.
	 */
	String response, coursesXml, reportingPeriodsXml, gradePeriod;
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	GradeBookAdapter gradeAdapter;
	CourseAdapter courseAdapter;
	ListAdapter adapter;
	StudentSchedule account;
	Dialog itemDialog;
	WebServiceClient service = new WebServiceClient(this);
	ResponseParser parser =new ResponseParser();
	List<Course> courses;
	Intent assignmentIntent;
	List<ReportPeriod> periods;
	String emptyMessage = "No assignment added or grades posted.";
	/**
	 * 0 when the reply's Type attribute is Standards, 1 otherwise; both handlers use it to pick
	 * the adapter and row layout.
	 */
	int bookType;
	String typeAttribute;
	GradebookXmlHandler gradeBook;
	/**
	 * Built by the no-argument Handler constructor while the activity is constructed, so it is
	 * bound to the main looper and handleMessage runs on the UI thread after the worker has stored
	 * response.
	 */
	Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checks run in order: a grade book reply is parsed; otherwise a timeout, an HTML page
			// reported as an exception, or an RT_ERROR each get a dialog. Any other reply shows
			// nothing but still dismisses the progress dialog at the end.
			if (response.indexOf("<Gradebook") > -1) {
				gradeBook = parser.parseGradebook(response);
				typeAttribute= response.substring(response.indexOf("Type="),response.indexOf(">")+1);
				if(response.indexOf("Type=\"Standards\"") > -1){
					bookType=0;
				}else{
					bookType=1;
				}
				String subject = "";
				if(response.indexOf("<ReportingPeriods>") > -1){					
					// The end offset adds 19, the length of </ReportingPeriods>, so the closing
					// tag stays in the fragment.
					reportingPeriodsXml = response.substring(response.indexOf("<ReportingPeriods>"), response.indexOf("</ReportingPeriods>")+19);
				}
				// Subject elements are renamed to Course, so a reply that lists Subjects is read
				// by the same parseCourses call as one that lists Courses.
				if(response.indexOf("<Subjects>") > -1){
					response=response.replaceAll("<Subjects>", "<Courses>");
					response=response.replaceAll("</Subjects>", "</Courses>");
					if(response.indexOf("<Subject") > -1){
						response=response.replaceAll("<Subject", "<Course");
						response=response.replaceAll("</Subject>", "</Course>");
					}
				}
				if(response.indexOf("<Courses>") > -1){					
					// Adding 10, the length of </Courses>, keeps the closing tag.
					coursesXml = response.substring(response.indexOf("<Courses>"), response.indexOf("</Courses>")+10);
				}else{
					// With no Courses element, an empty one is parsed instead and the user is told
					// nothing is posted.
					coursesXml="<Courses></Courses>";
					Builder builder = new Builder(
							GradeBookActivity.this);
					builder.setTitle("AdminVUE");
					builder.setMessage(emptyMessage);
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
				// hide the plural tag so only a single <ReportingPeriod> entry matches
				String reportPeriods=response.replaceAll("ReportingPeriods", "xxxx");
				// Adding 18, the length of </ReportingPeriod>, keeps the closing tag; when there
				// is no open-and-close pair, the else branch keeps everything from the tag's
				// start, which still begins with its attributes.
				if(reportPeriods.indexOf("<ReportingPeriod>") > -1){					
					subject = reportPeriods.substring(reportPeriods.indexOf("<ReportingPeriod>"), reportPeriods.indexOf("</ReportingPeriod>")+18);
				}else if(reportPeriods.indexOf("<ReportingPeriod") > -1){
					subject = reportPeriods.substring(reportPeriods.indexOf("<ReportingPeriod"));
				}
				// GradePeriod= is 12 characters, so adding 13 also skips the opening quote, and
				// the value ends at the next quote; GradePeriod="P1" yields P1.
				String newGrading= subject.substring(subject.indexOf("GradePeriod=")+13);
				gradePeriod = newGrading.substring(0,newGrading.indexOf("\""));
				courses = parser.parseCourses(coursesXml);
				periods = parser.parseReportPeriods(reportingPeriodsXml);
				AppUtils.setReportPeriods(periods);
				AppUtils.setCourseList(courses);
				// Same offsets as above: StartDate= is 10 characters and EndDate= is 8, each plus
				// one for the quote.
				String grade =subject.substring(subject.indexOf("StartDate=")+11);
					
				String endgrade =subject.substring(subject.indexOf("EndDate=")+9);
					
				// The label has the form Name (start-end); onPeriodSelected later splits it at the
				// first '(' to recover the name.
				String s = gradePeriod + " (" + grade.substring(0,grade.indexOf("\""))+"-"+endgrade.substring(0,endgrade.indexOf("\""))+")";
				schoolNameView.setText(s);
				AppUtils.setWeekText(s);
				// Standards books use CourseAdapter with gradebook_item2; every other type uses
				// GradeBookAdapter with gradebook_item.
				if(bookType == 0){				
					courseAdapter = new CourseAdapter(GradeBookActivity.this, R.layout.gradebook_item2, courses);
					adapter=courseAdapter;
					gradeList.setAdapter(adapter);
					registerForContextMenu(gradeList);
				}else{
					gradeAdapter = new GradeBookAdapter(GradeBookActivity.this, R.layout.gradebook_item, courses);
					adapter=gradeAdapter;
					gradeList.setAdapter(adapter);
					registerForContextMenu(gradeList);
				}
			} else if(response.indexOf("<Exception>The operation timed out") > -1){
				Builder builder = new Builder(GradeBookActivity.this);
				builder.setTitle("Error");
				builder.setMessage("The Network is unavailable.");
				builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
					}
			});
				AlertDialog alert = builder.create();
				alert.show();
			}else if(response.indexOf("<Exception>") > -1 && response.indexOf("(position:START_TAG <html>") > -1){
				Builder builder = new Builder(GradeBookActivity.this);
				builder.setTitle("Error");
				builder.setMessage("School District Server is unavailable.");
				builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
					}
			});
				AlertDialog alert = builder.create();
				alert.show();
			}else if(response.indexOf("<RT_ERROR") > -1){
				// Adding 15 skips ERROR_MESSAGE= (14 characters) and its opening quote; the end is
				// one character before the first > in the reply.
				String errorMessage = response.substring(response.indexOf("ERROR_MESSAGE=") + 15, response.indexOf(">") -1);
				Builder builder = new Builder(GradeBookActivity.this);
				builder.setTitle("Error");
				builder.setMessage(errorMessage);
				builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
					}
			});
				AlertDialog alert = builder.create();
				alert.show();
			}
			// Reached on every path, including replies that match no branch.
			progressDialog.dismiss();
		}
	};
	
	/**
	 * Handles the reply to a period change. It does not read Type again, so the adapter choice
	 * comes from the bookType set by loadHandler, and if the reply lacks ReportingPeriods, the
	 * earlier reportingPeriodsXml is parsed again.
	 */
	Handler reloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed first, before any dialog is shown.
			progressDialog.dismiss();
			if (response.indexOf("<RT_ERROR") > -1){
				String errorMessage = response.substring(response.indexOf("ERROR_MESSAGE=") + 15, response.indexOf(">") -1);
				Builder builder = new Builder(GradeBookActivity.this);
				builder.setTitle("Error");
				builder.setMessage(errorMessage);
				builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
					}
			});
				AlertDialog alert = builder.create();
				alert.show();
			}else{
				if(response.indexOf("<ReportingPeriods>") > -1){					
					reportingPeriodsXml = response.substring(response.indexOf("<ReportingPeriods>"), response.indexOf("</ReportingPeriods>")+19);
				}
				if(response.indexOf("<Subjects>") > -1){
					response=response.replaceAll("<Subjects>", "<Courses>");
					response=response.replaceAll("</Subjects>", "</Courses>");
					if(response.indexOf("<Subject") > -1){
						response=response.replaceAll("<Subject", "<Course");
						response=response.replaceAll("</Subject>", "</Course>");
					}
				}
				if(response.indexOf("<Courses>") > -1){					
					coursesXml = response.substring(response.indexOf("<Courses>"), response.indexOf("</Courses>")+10);
				}else{
					coursesXml="<Courses></Courses>";
					Builder builder = new Builder(
							GradeBookActivity.this);
					builder.setTitle("Message");
					builder.setMessage(emptyMessage);
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
				courses = parser.parseCourses(coursesXml);
				AppUtils.setCourseList(courses);
				periods = parser.parseReportPeriods(reportingPeriodsXml);
				
				String reportPeriods=response.replaceAll("ReportingPeriods", "xxxx");
				String subject="";
				if(reportPeriods.indexOf("<ReportingPeriod>") > -1){					
					subject = reportPeriods.substring(reportPeriods.indexOf("<ReportingPeriod>"), reportPeriods.indexOf("</ReportingPeriod>")+18);
				}else if(reportPeriods.indexOf("<ReportingPeriod") > -1){
					subject = reportPeriods.substring(reportPeriods.indexOf("<ReportingPeriod"));
				}				
				// A reply without report periods (a timeout or other exception) has no GradePeriod.
				if(subject.indexOf("GradePeriod=") > -1){
					String newGrading= subject.substring(subject.indexOf("GradePeriod=")+13);
					newGrading.substring(0,newGrading.indexOf("\""));
				}
				
				// Old rows are cleared before the new adapter is set.
				gradeList.removeAllViewsInLayout();
				if(bookType == 0){
					courseAdapter = new CourseAdapter(GradeBookActivity.this, R.layout.gradebook_item2, courses);
					adapter=courseAdapter;
					gradeList.setAdapter(adapter);
					registerForContextMenu(gradeList);
				}else{
					gradeAdapter = new GradeBookAdapter(GradeBookActivity.this, R.layout.gradebook_item, courses);
					adapter=gradeAdapter;
					gradeList.setAdapter(adapter);
					registerForContextMenu(gradeList);
				}
			}
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gradebook);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays whenever
		// AppUtils.enabled is false.
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		nameView = (TextView)findViewById(R.id.tvName);
		gradeView = (TextView)findViewById(R.id.tvGrade);
		organizationView = (TextView)findViewById(R.id.tvOrgzname);
		detailsView = (TextView)findViewById(R.id.tvDetails);
		schoolNameView= (TextView)findViewById(R.id.tvChooserSchoolName);
		gradeList = (ListView)findViewById(R.id.lvGradeBook);
		studentIdView = (TextView)findViewById(R.id.tvStudentID);
		detailsView.setText("");
		// onCreate requires AppUtils to already hold the current student and schedule.
		student = AppUtils.getCurrentStudent();
		account = AppUtils.getStudentSchedule();
		progressTitle = "Loading... Please Wait";
		nameView.setText(student.getFormattedName());
		gradeView.setText("Grade:" + student.getGrade());
		organizationView.setText(student.getOrganizationName());
		studentIdView.setText("ID:"+student.getSisNumber());
		// The intent must carry username, password and urlstring extras; the same Bundle is later
		// passed on to AssignmentActivity.
		extras = getIntent().getExtras();
		userName = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		AppUtils.instance.handleLifecycleEvent(0, this);
		ImageView imageView = (ImageView) findViewById(R.id.imageViewPhoto);
		// The photo is read from the app-private imageDir directory. A missing name or file, or a
		// file that won't decode, falls back to nophoto, and a decoded image is scaled to 50 by 62
		// pixels.
		if (student.getPhotoFileName().length() > 0) {
			ContextWrapper cw = new ContextWrapper(getApplicationContext());
			File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
			File path = new File(directory, student.getPhotoFileName());
			if (path.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(path.getAbsolutePath());
				if (bm == null) bm = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
				Bitmap resizedbitmap = Bitmap.createScaledBitmap(bm, 50, 62, true);
				imageView.setImageBitmap(resizedbitmap);
			} else {
				imageView.setImageResource(R.drawable.nophoto);
			}
		} else {
			imageView.setImageResource(R.drawable.nophoto);
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.requestLayout();
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Opening the drawer forces the indicator on; closing it restores whatever state the back
		// stack count dictates.
		drawerToggle = new DrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, 0, 0) {
			@Override
			public void onDrawerOpened(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				updateDrawerLock();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
		getActionBar().setTitle("Grade Book");
	
		// The worker reads these local copies rather than the fields.
		final String user = userName;
		final String pass = password;
		final String url = urlString;
		final String sisNumber = student.getSisNumber();
		String organization = "";
		// Prefers the student's organization year value when it is non-empty, else the schedule's
		// getYearGU.
		if(student.getOrganizationYearGU() != null && !student.getOrganizationYearGU().isEmpty()){
			organization = student.getOrganizationYearGU();
		}else{
			organization = account.getYearGU();
		}
		final String yearGU = organization;
		// Indeterminate and not cancelable; loadHandler dismisses it once the reply is handled.
		progressDialog = ProgressDialog.show(this, progressTitle, "", true,
				false);
		progressDialog.show();
		// The network call runs off the UI thread with an empty period argument, where
		// onPeriodSelected passes an index instead.
		new Thread(new Runnable() {		
			@Override
			public void run() {
				response = service.getGradeBook(sisNumber, yearGU, user, pass,"", url);
				loadHandler.sendEmptyMessage(0);
			}
		}).start();
		
		schoolNameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showItemDialog();
			}
		});
	
		new RecentHistoryUpdater(this, "Student Grade Book", "", student.getStudentGU(), student.getFormattedName()+ " (" + student.getSisNumber() + ")");
		gradeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View cview,
					int position, long id) {
				assignmentIntent = new Intent(GradeBookActivity.this, AssignmentActivity.class);		
				// The position and current period label are added to the launch extras, so
				// AssignmentActivity also receives the credentials already stored there.
				extras.putInt("Sel_Item", position);
				// The report period shown above the list heads the screens opened from here.
				extras.putString("SelectedPeriod", schoolNameView.getText().toString());					
				assignmentIntent.putExtras(extras);
				startActivityForResult(assignmentIntent, 0);	
			}
		});	
	}
	
	/**
	 * A new dialog is built on each call; only its Cancel button is wired here.
	 */
	protected void showItemDialog() {
		itemDialog = new ReportPeriodDialog(this);
		itemDialog.setContentView(R.layout.gradebook_dailogitem);
		itemDialog.show();
		Button cancelButton = (Button)itemDialog.findViewById(R.id.bCancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				itemDialog.dismiss();
			}
		});
	}
	
	/**
	 * selection must contain '(', as the label built by loadHandler does. The trimmed name before
	 * it is matched case-insensitively against each period's getGradePeriod: "P2 (start-end)"
	 * gives P2, and if that is the third period, the index sent is 2.
	 */
	public void onPeriodSelected(String selection){
		final String periodName = selection.substring(0,selection.indexOf("(")).trim();
		schoolNameView.setText(selection);
		final String user = userName;
		final String pass = password;
		final String url = urlString;
		final String sisNumber = student.getSisNumber();
		String yearGU;
		if(student.getOrganizationYearGU() != null && !student.getOrganizationYearGU().isEmpty()){
			yearGU = student.getOrganizationYearGU();
		}else{
			yearGU = account.getYearGU();
		}
		progressDialog = ProgressDialog.show(this, progressTitle, "", true, false);
		progressDialog.show();
		// The label is updated and the list cleared at once, before the reply arrives.
		gradeList.removeAllViewsInLayout();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// falls back to the first period when no name matches
				String periodIndex = "0";
				// periods must already be set by loadHandler; this loop runs on the worker thread.
				for(int k=0; k<periods.size(); k++){
					ReportPeriod reportPeriod = periods.get(k);
					if(periodName.equalsIgnoreCase(reportPeriod.getGradePeriod())){
						periodIndex = ""+k;
						break;
					}
				}
				response = service.getGradeBook(sisNumber, yearGU, user, pass,periodIndex, url);
				reloadHandler.sendEmptyMessage(0);
	
			}
		}).start();
		// Runs right after the thread starts, so AppUtils gets the new label even if the fetch
		// fails.
		AppUtils.setWeekText(selection);
		
	}
	
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		public void onBackStackChanged() {
			updateDrawerLock();
		}
	};

	/**
	 * The indicator shows only when the fragment back stack is empty.
	 */
	private void updateDrawerLock() {
		int count = getFragmentManager().getBackStackEntryCount();
		drawerToggle.setDrawerIndicatorEnabled(count == 0);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the listener added in onCreate, so the fragment manager no longer holds this
		// activity.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}
	
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button behaves as Back.
		switch (item.getItemId()) {
        case android.R.id.home:
        onBackPressed();
            return true;
    }
    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		// Each lifecycle callback, like onCreate, forwards its own code to AppUtils.instance
		// before calling the superclass.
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
