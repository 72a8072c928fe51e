/*
 * Shows one student's class schedule under a header of name, grade, school, ID and photo, and
 * prepares mail drafts to the student's teachers. When CONST_REQUEST_DATA is false, onCreate first
 * fills the header from the current student in AppUtils. Then, if AppUtils holds a schedule, it
 * sets the list adapter and refills the header from that schedule. composeEmail builds a
 * MailMessage, hands it over through AppUtils and opens SynergyMailComposeActivity with this
 * screen's extras. Lifecycle callbacks report numbered events to AppUtils.instance.
 */
package com.fendanix.AdminVUE.ClassSchedule;

import app.core.AppUtils;
import app.drawer.DrawerToggle;
import app.mail.MailMessage;
import app.mail.MailMessageParser;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.Modules.SynergyMail.MailRecipient;
import com.fendanix.Modules.SynergyMail.SynergyMailComposeActivity;

import gradebook2.ClassEntry;
import gradebook2.TodayScheduleAdapter;

import schedule.StudentSchedule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassScheduleActivity  extends Activity {

	Bundle extras;
	StudentSchedule classSchedule;
	ListView classList;
	StudentRecord student;

	String username;
	String password;
	String urlString;
	String sisNumber;
	boolean requestData;
	MainScreenData session;

	private DrawerLayout drawerLayout;
	private ListView leftDrawer;
	private DrawerToggle drawerToggle;

	/**
	 * Enables the drawer indicator only while the fragment back stack is empty.
	 */
	private void updateDrawerToggle() {

		FragmentManager mgr = getFragmentManager();
		int stackCount = mgr.getBackStackEntryCount();
		drawerToggle.setDrawerIndicatorEnabled(stackCount == 0);
	}

	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		public void onBackStackChanged() {
			updateDrawerToggle();

		}
	};

	/**
	 * Overwrites the header views, so when onCreate already filled them from the current student,
	 * the schedule's values win. The photo is looked up by file name in the app-private imageDir
	 * directory.
	 */
	private void populateStudentHeader(Context context, StudentSchedule schedule) {

		TextView tvName = (TextView) findViewById(R.id.tvName);
		TextView tvGrade = (TextView) findViewById(R.id.tvGrade);
		TextView tvOrg = (TextView) findViewById(R.id.tvOrgzname);
		TextView tvStudentId = (TextView) findViewById(R.id.tvStudentID);

		tvName.setText(schedule.studentName);
		tvGrade.setText("Grade:" + schedule.grade);
		tvOrg.setText(schedule.organizationName);
		tvStudentId.setText("ID:" + schedule.studentId);

		session = AppUtils.getMainScreen();

		ImageView imageView = (ImageView) findViewById(R.id.imageViewPhoto);
		if (schedule.photo.length() > 0) {
			File path = context.getDir("imageDir",Context.MODE_PRIVATE);
			File file = new File(path, schedule.photo);
			Bitmap photo = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
			// An empty file name, a missing file or a file that BitmapFactory cannot decode
			// (decodeFile returns null) all show the nophoto image. A found photo is scaled to 50
			// by 62 pixels.
			if (photo != null)
				imageView.setImageBitmap(Bitmap.createScaledBitmap(photo, 50,	62, true));
			else
				imageView.setImageResource(R.drawable.nophoto);

		} else {
			imageView.setImageResource(R.drawable.nophoto);
		}

	}
	
	/**
	 * With a non-empty name, the first recipient uses email and name and every entry of
	 * ListOfEmails is added after it. With an empty name, the recipient comes from pair and the
	 * list is ignored. The subject is "RE: <student's formatted name> - <courseTitle>" in both
	 * cases.
	 */
	public void composeEmail(String bodyText,String classname,ClassEntry pair,String courseTitle,String email,String name,List<ClassEntry> ListOfEmails)
	{
		Intent intentmail;
		intentmail = new Intent(this,SynergyMailComposeActivity.class);
		// Passes this screen's intent extras, including username, password and urlstring, on to
		// the compose screen.
		intentmail.putExtras(extras);
		
		MailMessage mailmessage = new MailMessage();
		// All four lists start empty, so recipients can be added below and the compose screen
		// receives non-null cc, bcc and attachment lists.
		mailmessage.toRecipients = new ArrayList<MailRecipient>();
		mailmessage.ccRecipients = new ArrayList<MailRecipient>();
		mailmessage.bccRecipients = new ArrayList<MailRecipient>();
		mailmessage.attachments = new ArrayList<>();

		MailMessageParser tempmailmparc = AppUtils.getMailUserInfo();
		// For example, bodyText "See you" gives <BR><BR>See you<BR> followed by the user's mail
		// signature.
		mailmessage.text = String.format("<BR><BR>%s<BR>%s",bodyText, tempmailmparc.newSignature);

		MailRecipient Mrecipients = new MailRecipient();
		Mrecipients.recipientType = "To";
		Mrecipients.groupType = "Teachers";
		Mrecipients.recipientCount = "0";
		// The organization comes from classSchedule, so a schedule must already be loaded before a
		// draft is built.
		Mrecipients.organizationYearGU =classSchedule.organizationGu;
		String message ="";

		if(!name.isEmpty())
		{
			message = String.format("RE: %s - %s",student.getFormattedName(),courseTitle);
			Mrecipients.email=email;
			Mrecipients.details1 =name;

		}
		else
		{
			 message =String.format("RE: %s - %s",student.getFormattedName(),courseTitle);
			Mrecipients.email=pair.getEmail();
			Mrecipients.details1 =pair.getName();

		}

		Mrecipients.details2 = "Teacher";
		mailmessage.toRecipients.add(Mrecipients);

		// Each extra recipient gets the same type, group, organization and "Teacher" label as the
		// first, but its address and name come from its own list entry.
		if(!name.isEmpty() && ListOfEmails != null)
		{
			for (int i = 0; i < ListOfEmails.size(); i++) {
				MailRecipient recipients = new MailRecipient();
				recipients.recipientType = "To";
				recipients.groupType = "Teachers";
				recipients.organizationYearGU =classSchedule.organizationGu;
				recipients.email=ListOfEmails.get(i).getEmail();
				recipients.details1 =ListOfEmails.get(i).getName();
				recipients.details2 = "Teacher";

				mailmessage.toRecipients.add(recipients);
			}
		}

		mailmessage.subject = message;
		// The draft travels through AppUtils rather than the intent, so it is stored before the
		// compose activity starts; request code 1000 tags the result.
		AppUtils.setComposeMessage(mailmessage);
		startActivityForResult(intentmail,1000);  

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Taken before super.onCreate and used only for the private imageDir photo lookup, the
		// same directory populateStudentHeader reads.
		Context context = getApplicationContext();

		super.onCreate(savedInstanceState);
		if(AppUtils.enabled == false){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.classschedule);

		classList = (ListView) findViewById(R.id.lvStudentClasses);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		TextView tvGrade = (TextView) findViewById(R.id.tvGrade);
		TextView tvOrg = (TextView) findViewById(R.id.tvOrgzname);
		TextView tvStudentId = (TextView) findViewById(R.id.tvStudentID);

		int flag =0;

		// Reports lifecycle event 0 to the shared handler; onResume sends 1, onPause 2 and
		// onUserInteraction 3.
		AppUtils.instance.handleLifecycleEvent(flag,this);

		// The activity must be started with extras. getBoolean returns false when
		// CONST_REQUEST_DATA is absent, so the header is then taken from the current student.
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		sisNumber = extras.getString("sisNumber");
		requestData = extras.getBoolean("CONST_REQUEST_DATA");

		if (requestData == false) {

			student =  AppUtils.getCurrentStudent();
			tvName.setText(student.getFormattedName());
			tvGrade.setText("Grade:" + student.getGrade());
			tvOrg.setText(student.getOrganizationName());
			tvStudentId.setText("ID:" + student.getSisNumber());

			ImageView imageView = (ImageView) findViewById(R.id.imageViewPhoto);

			if (student.getPhotoFileName().length() > 0) {

				File path = context.getDir("imageDir",Context.MODE_PRIVATE);
				File file = new File(path, student.getPhotoFileName());

				Bitmap photo = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
				if (photo != null)
					imageView.setImageBitmap(Bitmap.createScaledBitmap(photo,50, 62, true));
				else
					imageView.setImageResource(R.drawable.nophoto);
			} else {
				imageView.setImageResource(R.drawable.nophoto);
			}

		}
		
		// With no stored schedule, the list has no adapter, and the header keeps the student's
		// values or the layout's defaults.
		classSchedule = AppUtils.getStudentSchedule();

		if (classSchedule != null) {

			TodayScheduleAdapter customsPermission = new TodayScheduleAdapter(classSchedule,null,getApplicationContext(),this,"","","",true);

			classList.setAdapter(customsPermission);
			// A long press on a class row can open a context menu.
			registerForContextMenu(classList);

			populateStudentHeader(getApplicationContext(), classSchedule);

		}

		getActionBar().setTitle("Class Schedule");

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		leftDrawer = (ListView) findViewById(R.id.left_drawer);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,Gravity.START);
		// Raises the drawer list above the content so it is drawn on top when opened.
		leftDrawer.bringToFront();
		drawerLayout.requestLayout();
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		drawerToggle = new DrawerToggle(this,drawerLayout,R.drawable.ic_drawer,0,0)
		{

			@Override
			public void onDrawerOpened(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				updateDrawerToggle();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
	}

	@Override
	protected void onDestroy() {
		// Removes the listener added in onCreate so the fragment manager stops calling into this
		// destroyed activity.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		int flag =2;
		AppUtils.instance.handleLifecycleEvent(flag,this);
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		int flag =1;
		AppUtils.instance.handleLifecycleEvent(flag,this);
		super.onResume();
	}
	
	@Override
	public void onUserInteraction()
	{
		int flag =3;
		AppUtils.instance.handleLifecycleEvent(flag,this);
		super.onUserInteraction(); 
	}

	}
