/*
 * Shows the health menu for the student held by AppUtils.getCurrentStudent. onCreate fills the
 * header with the student's name, grade, organization and photo, then sends a StudentHealthInfo
 * request on a background thread while a non-cancelable progress dialog stays up. The thread
 * stores the raw reply in response and signals handler. On the main thread, handler either
 * installs a HealthMenuAdapter built from the launch extras and three show flags, or shows a
 * network or server error, and then dismisses the dialog. A notification extra can open the
 * nurse-visit screen on top, and all three header controls just close this screen.
 */
package com.fendanix.AdminVUE.Health;

import app.core.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import crypto.WebServiceClient;
import app.galsatro.HealthMenuAdapter;
import app.launcher.RecentHistoryUpdater;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;

public class HealthMainActivity extends Activity {

	WebServiceClient	client				= new WebServiceClient(this);
	ResponseParser		parser				= new ResponseParser();
	StudentRecord		student;
	/**
	 * response is written by the worker thread and read by handler; the other strings come from
	 * the launch extras in onCreate.
	 */
	String				response, loadingMessage, urlString, username, password;
	ProgressDialog		progressDialog;
	Button				navigateButton, homeButton;
	ListView			listView;
	TextView			titleView, nameView, gradeView, orgNameView;
	ImageView			photoView;
	Intent				intent;
	/**
	 * getBoolean yields false for a missing key, so an absent flag arrives here as false rather
	 * than null.
	 */
	Boolean				conditionsFlag, nurseVisitFlag, immunizationsFlag;
	Bundle				extras;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.healthmain);
		titleView = (TextView) findViewById(R.id.editText1);
		nameView = (TextView) findViewById(R.id.tvName);
		gradeView = (TextView) findViewById(R.id.tvGrade);
		orgNameView = (TextView) findViewById(R.id.tvOrgzname);
		photoView = (ImageView) findViewById(R.id.imageView1);

		navigateButton = (Button) findViewById(R.id.bNavigate);
		homeButton = (Button) findViewById(R.id.bHome);
		listView = (ListView) findViewById(R.id.lvHealthMain);

		// The student comes from shared state in AppUtils, not from the Intent, and its getters
		// are called right away, so it must be set before this screen starts.
		student = AppUtils.getCurrentStudent();
		titleView.setText("Health");
		navigateButton.setText("Navigation");
		homeButton.setText("Home");

		loadingMessage = "Loading..Please wait";
		nameView.setText(student.getFormattedName());
		gradeView.setText("Grade: " + student.getGrade());
		orgNameView.setText(student.getOrganizationName());
		String photoFileName = student.getPhotoFileName();
		// get the image if available
		if (photoFileName.length() > 0) {
			File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
			File file = new File(directory, student.getPhotoFileName());

			if (file.exists()) {
				Bitmap bp = BitmapFactory.decodeFile(file.getAbsolutePath());
				// If the file exists but cannot be decoded, decodeFile returns null and the
				// placeholder is decoded instead, so the scaling below gets a bitmap either way.
				if (bp == null) bp = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
				// Every loaded photo is stretched to 200 by 250 pixels with filtering before being
				// cut into a circle, whatever its original aspect ratio.
				bp = Bitmap.createScaledBitmap(bp, 200, 250, true);
				Bitmap resizedImage = AppUtils.makeCircularBitmap(bp);
				photoView.setImageBitmap(resizedImage);
			} else {
				photoView.setImageResource(R.drawable.nophoto);
			}
		} else {
			photoView.setImageResource(R.drawable.nophoto);
		}
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		// The worker Runnable reads these final copies, since an anonymous class can only capture
		// locals that are final.
		final String user = username;
		final String pass = password;
		final String url = urlString;
		// These flags are passed unchanged to HealthMenuAdapter once the reply arrives.
		conditionsFlag = extras.getBoolean("showHealthConditionsFlag");
		nurseVisitFlag = extras.getBoolean("showHealthNurseVisitFlag");
		immunizationsFlag = extras.getBoolean("showHealthImmunizationsFlag");
		final String params;
		// The request names the student by school-year GU when one is set, otherwise by SIS
		// number; for SIS number 123 the body is <Parms><sisNumber>123</sisNumber></Parms>.
		if (student.getStudentSchoolYearGU() != null) {
			params = "<Parms><StudentSchoolYearGU>" + student.getStudentSchoolYearGU()
					+ "</StudentSchoolYearGU></Parms>";
		} else {
			params = "<Parms><sisNumber>" + student.getSisNumber() + "</sisNumber></Parms>";
		}

		// Indeterminate and not cancelable, so it stays up until handleMessage dismisses it.
		progressDialog = ProgressDialog.show(this, loadingMessage, "", true, false);
		progressDialog.show();

		// The service call blocks, so it runs off the main thread; response is assigned before the
		// empty message is sent, so handleMessage reads the finished reply.
		new Thread(new Runnable() {
			public void run() {
				response = client.callServiceWithUrl(user, pass, url, params, "StudentHealthInfo");
				handler.sendEmptyMessage(0);
			}
		}).start();

		navigateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle notificationExtras = getIntent().getExtras();

		String notificationKey = notificationExtras.getString("NotificationKey");
		String notificationArguments = notificationExtras.getString("NotificationArguments");
		String notificationStudentGU = notificationExtras.getString("NotificationStudentGU");

		// A launch carrying a notification with key 4 opens HealthNurseVisitActivity on top of
		// this screen, while this screen's own health request is still under way.
		if (notificationKey != null) {
			if (getIntent().getBooleanExtra("LaunchNurseVisit", false)) {
				// Clearing the extra on this Activity's Intent keeps a later read of the same
				// Intent from launching the nurse-visit screen a second time.
				getIntent().putExtra("LaunchNurseVisit", false);
				if (notificationKey.equalsIgnoreCase("4")) // Nurse visit
				{
					// This changes the shared extras Bundle, so the forwarded extras and the ones
					// handler later gives the adapter no longer carry NotificationMessageID.
					extras.remove("NotificationMessageID");
					intent = new Intent(this, HealthNurseVisitActivity.class);
					intent.putExtras(extras);
					startActivityForResult(intent, 0);
				}
			}
		}
		// Records this visit under Health View with an empty tab label and a label of the form
		// Name (SIS number).
		RecentHistoryUpdater recentHistoryUpdater = new RecentHistoryUpdater(this, "Health View", "",
				student.getStudentGU(), student.getFormattedName() + " (" + student.getSisNumber() + ")");
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler	handler	= new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// Replies are classified by substring. A StudentHealthData element
							// means success, and a timeout exception means no network. An
							// exception mentioning an html start tag is treated as the server
							// being down, and any other reply leaves the list empty with no
							// message.
							if (response.indexOf("<StudentHealthData ") > -1) {
								HealthMenuAdapter menuAdapter = new HealthMenuAdapter(HealthMainActivity.this, extras,
										conditionsFlag, nurseVisitFlag, immunizationsFlag);
								listView.setAdapter(menuAdapter);
								registerForContextMenu(listView);

							} else if (response.indexOf("<Exception>The operation timed out") > -1) {
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(HealthMainActivity.this);
								alertDialog.setTitle("Error");
								alertDialog.setMessage("The Network is unavailable.");
								alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								AlertDialog alert = alertDialog.create();
								alert.show();
							} else if (response.indexOf("<Exception>") > -1
									&& response.indexOf("(position:START_TAG <html>") > -1) {
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(HealthMainActivity.this);
								alertDialog.setTitle("Error");
								alertDialog.setMessage("School District Server is unavailable.");
								alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								AlertDialog alert = alertDialog.create();
								alert.show();
							}
							// Reached on every branch, so the dialog closes even when the reply
							// matches none of the checks.
							progressDialog.dismiss();
						}
					};
}
