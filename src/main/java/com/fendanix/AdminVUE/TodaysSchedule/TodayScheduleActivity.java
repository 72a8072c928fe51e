/*
 * Shows a header for the current student from AppUtils, then loads the schedule on a worker
 * thread. The StudentClassList reply goes into response, and scheduleHandler hands it to
 * showSchedule on the UI thread. showSchedule parses the reply and stores the schedule, its
 * notification items and the student's alerts in AppUtils. It then fills the location, alert and
 * pronunciation views and the class list. sendEmail reads the schedule's organization GU, so it
 * relies on showSchedule having run. The alerts screen and the student menu get studentExtras;
 * mail compose gets this screen's own extras.
 */
package com.fendanix.AdminVUE.TodaysSchedule;

import app.core.AppUtils;
import app.mail.MailMessage;
import app.parser.ResponseParser;
import app.pronunciation.NamePronunciationDialog;
import crypto.WebServiceClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendanix.AdminVUE.Navigation.NavigationActivity;
import com.fendanix.AdminVUE.Notification.NotificationIconActivity;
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

/**
 * The student hub, opened for the current student (AppUtils.getCurrentStudent): loads the
 * student's schedule (StudentClassList) and keeps it in AppUtils for the class schedule, grade
 * book and attendance screens, then shows today's classes, where the student is now and the
 * student's alerts. A class opens its roster; the student menu, alerts and name pronunciation
 * open from here.
 */
public class TodayScheduleActivity extends Activity {
	Bundle extras;
	/**
	 * sisNumber comes from the extras when given, else from the current student.
	 */
	String username, password, urlString, sisNumber;
	StudentRecord student;
	StudentSchedule schedule;
	WebServiceClient webService = new WebServiceClient(this);
	ProgressDialog progressDialog;
	/**
	 * Written by the loader thread and read in showSchedule.
	 */
	String response;
	ListView classList;
	TextView locationView, locationDetailView;
	Button alertsButton, pronunciationButton;

	/**
	 * Runs on the UI thread the activity was built on, so it can dismiss the dialog and fill
	 * views.
	 */
	Handler scheduleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AppUtils.dismissDialogIfShowing(progressDialog);
			showSchedule();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todayschedule);
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		// The caller must have set the current student; the header and the fallbacks all read it.
		student = AppUtils.getCurrentStudent();
		sisNumber = extras.getString("sisNumber", student.getSisNumber());
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Today's Schedule");

		((TextView) findViewById(R.id.tvName)).setText(student.getFormattedName());
		((TextView) findViewById(R.id.tvGrade)).setText("Grade:" + student.getGrade());
		((TextView) findViewById(R.id.tvOrgzname)).setText(student.getOrganizationName());
		((TextView) findViewById(R.id.tvStudentID)).setText("ID:" + student.getSisNumber());
		ImageView photo = (ImageView) findViewById(R.id.imageViewPhoto);
		// Photos are looked up in the app-private imageDir by the student's file name.
		File photoFile = new File(getDir("imageDir", Context.MODE_PRIVATE), student.getPhotoFileName());
		// An empty name or a missing file skips decoding. A file that fails to decode also gives
		// null, and both cases fall back to nophoto.
		Bitmap bitmap = student.getPhotoFileName().length() > 0 && photoFile.exists() ? BitmapFactory.decodeFile(photoFile.getAbsolutePath()) : null;
		if (bitmap != null) {
			// Scaled to a 50 by 62 thumbnail.
			photo.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 50, 62, true));
		} else {
			photo.setImageResource(R.drawable.nophoto);
		}

		locationView = (TextView) findViewById(R.id.tvLocation);
		locationDetailView = (TextView) findViewById(R.id.tvLocationDetail);
		classList = (ListView) findViewById(R.id.lvTodaysClasses);
		alertsButton = (Button) findViewById(R.id.bAlerts);
		pronunciationButton = (Button) findViewById(R.id.bPronunciation);
		alertsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(TodayScheduleActivity.this, NotificationIconActivity.class).putExtras(studentExtras()));
			}
		});
		pronunciationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog gets the credentials; the button is shown only when the schedule says
				// a pronunciation is recorded.
				new NamePronunciationDialog(TodayScheduleActivity.this, username, password, urlString).show();
			}
		});
		((Button) findViewById(R.id.bStudentMenu)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(TodayScheduleActivity.this, NavigationActivity.class).putExtras(studentExtras()));
			}
		});

		// Loaded after the views are found, since showSchedule fills them.
		loadSchedule();
		// Lifecycle codes sent to AppUtils: 0 on create, 1 on resume, 2 on pause and 3 on user
		// interaction.
		AppUtils.instance.handleLifecycleEvent(0, this);
	}

	void loadSchedule() {
		// An OrganizationYearGU from the extras wins over the student's; a null is sent as an
		// empty element.
		String yearGu = extras.getString("OrganizationYearGU", student.getOrganizationYearGU());
		final String parms = "<Parms><sisNumber>" + TextUtils.htmlEncode(sisNumber) + "</sisNumber><OrganizationYearGU>"
				+ TextUtils.htmlEncode(yearGu == null ? "" : yearGu) + "</OrganizationYearGU></Parms>";
		// Not cancelable, so the screen waits for the reply.
		progressDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
		new Thread(new Runnable() {
			public void run() {
				response = webService.callServiceWithUrl(username, password, urlString, parms, "StudentClassList");
				scheduleHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/** Shows the loaded schedule and keeps it, its alert kinds and the student's alerts in AppUtils. */
	void showSchedule() {
		// A reply without a ClassList element is shown as a service error, and the views stay
		// empty.
		if (response.indexOf("<ClassList") < 0) {
			AppUtils.showServiceError(response, this);
			return;
		}
		// parseFeeList builds the StudentSchedule from this reply.
		schedule = new ResponseParser().parseFeeList(response, this);
		AppUtils.setStudentSchedule(schedule);
		AppUtils.setNotifications(schedule.notificationItems);
		AppUtils.setScheduleDetails(schedule.studentNotifications);

		locationView.setText(schedule.getStudentsCurrentLocationMessage());
		locationDetailView.setText(schedule.getStudentsCurrentLocationDetailMessage());
		// The alerts button is hidden when there are no alerts and otherwise shows the count, for
		// example Alerts (3).
		alertsButton.setVisibility(schedule.studentNotifications.isEmpty() ? View.GONE : View.VISIBLE);
		alertsButton.setText("Alerts (" + schedule.studentNotifications.size() + ")");
		pronunciationButton.setVisibility(schedule.namePronunciationRecorded ? View.VISIBLE : View.GONE);
		// The no-classes label is shown only for an empty class list.
		findViewById(R.id.tvNoClasses).setVisibility(schedule.classes.isEmpty() ? View.VISIBLE : View.GONE);
		// This activity is passed both as context and as host, together with the credentials.
		classList.setAdapter(new TodayScheduleAdapter(schedule, null, this, this, username, password, urlString, false));
	}

	/** Credentials and the student, as the student menu and the record screens read them. */
	Bundle studentExtras() {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("password", password);
		bundle.putString("urlstring", urlString);
		bundle.putString("sisNumber", student.getSisNumber());
		bundle.putString("ChildName", student.getFormattedName());
		bundle.putString("Grade", student.getGrade());
		bundle.putString("OrganizationName", student.getOrganizationName());
		return bundle;
	}

	/**
	 * Opens mail compose to a class's teacher (email and name given) with the class's other
	 * staff when staff is given, or to one staff member (pair) when name is empty.
	 */
	public void sendEmail(String body, String className, ClassEntry pair, String courseTitle, String email, String name, List<ClassEntry> staff) {
		MailMessage message = new MailMessage();
		message.toRecipients = new ArrayList<MailRecipient>();
		message.ccRecipients = new ArrayList<MailRecipient>();
		message.bccRecipients = new ArrayList<MailRecipient>();
		message.attachments = new ArrayList<>();
		List<ClassEntry> to = new ArrayList<ClassEntry>();
		// An empty name means one staff member, so only pair is addressed.
		if (name.isEmpty()) {
			to.add(pair);
		} else {
			// Otherwise the named teacher comes first, then any other staff in the given order.
			ClassEntry teacher = new ClassEntry();
			teacher.setName(name);
			teacher.setEmail(email);
			to.add(teacher);
			if (staff != null) {
				to.addAll(staff);
			}
		}
		// Every recipient is a To entry in the Teachers group with the schedule's organization GU.
		for (ClassEntry entry : to) {
			MailRecipient recipient = new MailRecipient();
			recipient.recipientType = "To";
			recipient.groupType = "Teachers";
			recipient.recipientCount = "0";
			recipient.organizationYearGU = schedule.organizationGu;
			recipient.email = entry.getEmail();
			recipient.details1 = entry.getName();
			recipient.details2 = "Teacher";
			message.toRecipients.add(recipient);
		}
		// For the course Algebra I, the subject is RE: followed by the student's formatted name, a
		// dash and Algebra I.
		message.subject = String.format("RE: %s - %s", student.getFormattedName(), courseTitle);
		// Two HTML breaks come before the body, and the signature follows on its own line.
		message.text = String.format("<BR><BR>%s<BR>%s", body, AppUtils.getMailUserInfo().newSignature);
		// The compose screen reads the message from AppUtils.
		AppUtils.setComposeMessage(message);
		// Passes this screen's own extras, so compose gets the same credentials and student fields
		// the hub was opened with, under request code 1000.
		startActivityForResult(new Intent(this, SynergyMailComposeActivity.class).putExtras(extras), 1000);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppUtils.instance.handleLifecycleEvent(1, this);
		super.onResume();
	}

	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}
}
