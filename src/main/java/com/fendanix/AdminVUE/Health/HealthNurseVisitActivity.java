/*
 * Lists the current student's nurse visits. onCreate draws the same student header as the health
 * menu, then asks the StudentHealthInfo service for visits only and waits behind a non-cancelable
 * progress dialog. A worker thread stores the raw reply in response and signals handler. On the
 * main thread, handler parses the visits with ResponseParser into a GalsaTro list for
 * GalsaTroListAdapter, or shows a network or server error, and then dismisses the dialog. The
 * navigate button closes this screen, while the photo and home controls jump to
 * NavigationActivity.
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
import app.galsatro.GalsaTro;
import app.galsatro.GalsaTroListAdapter;
import app.launcher.RecentHistoryUpdater;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.Navigation.NavigationActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;
import java.util.List;

public class HealthNurseVisitActivity extends Activity {

	WebServiceClient	client			= new WebServiceClient(this);
	ResponseParser		parser			= new ResponseParser();
	StudentRecord		student;
	/**
	 * response is filled by the worker thread; username, password and urlString are copied from
	 * the extras in onCreate.
	 */
	String				response, loadingMessage, urlString, username, password;
	ProgressDialog		progressDialog;
	/**
	 * The launch extras, forwarded both to the list adapter and to NavigationActivity.
	 */
	Bundle				extras;
	Button				navigateButton, homeButton;
	ListView			listView;
	TextView			titleView, nameView, gradeView, orgNameView;
	ImageView			photoView;
	Intent				intent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.healthnursevisitinfo);
		titleView = (TextView) findViewById(R.id.editText1);
		nameView = (TextView) findViewById(R.id.tvName);
		gradeView = (TextView) findViewById(R.id.tvGrade);
		orgNameView = (TextView) findViewById(R.id.tvOrgzname);
		photoView = (ImageView) findViewById(R.id.imageView1);

		navigateButton = (Button) findViewById(R.id.bNavigate);
		homeButton = (Button) findViewById(R.id.bHome);
		listView = (ListView) findViewById(R.id.lvHealthNurseVisit);
		titleView.setText("Nurse Visit");
		navigateButton.setText("Health");
		homeButton.setText("Home");
		loadingMessage = "Loading..Please wait";
		student = AppUtils.getCurrentStudent();
		// Credentials and the service URL are read from the extras without checks, so the
		// launching screen must supply username, password and urlstring.
		extras = getIntent().getExtras();
		nameView.setText(student.getFormattedName());
		gradeView.setText("Grade: " + student.getGrade());
		orgNameView.setText(student.getOrganizationName());
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		String photoFileName = student.getPhotoFileName();
		// get the image if available
		if (photoFileName.length() > 0) {
			File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
			File file = new File(directory, student.getPhotoFileName());

			if (file.exists()) {
				Bitmap bp = BitmapFactory.decodeFile(file.getAbsolutePath());
				// An undecodable file makes decodeFile return null, so the placeholder is decoded
				// and scaled in its place.
				if (bp == null) bp = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
				// Photos are forced to 200 by 250 pixels before the circular crop, regardless of
				// their own proportions.
				bp = Bitmap.createScaledBitmap(bp, 200, 250, true);
				Bitmap resizedImage = AppUtils.makeCircularBitmap(bp);
				photoView.setImageBitmap(resizedImage);

			} else {
				photoView.setImageResource(R.drawable.nophoto);
			}
		} else {
			photoView.setImageResource(R.drawable.nophoto);
		}
		// Final copies let the anonymous Runnable below read these values.
		final String user = username;
		final String pass = password;
		final String url = urlString;
		final String params;
		// The same student selector as the health menu, plus three switches asking for visits
		// only. With SIS number 123 the body is
		// <Parms><sisNumber>123</sisNumber><HealthConditions>false</HealthConditions><HealthVisits>true</HealthVisits><HealthImmunizations>false</HealthImmunizations></Parms>.
		if (student.getStudentSchoolYearGU() != null) {
			params = "<Parms><StudentSchoolYearGU>"
					+ student.getStudentSchoolYearGU()
					+ "</StudentSchoolYearGU>"
					+ "<HealthConditions>false</HealthConditions>"+
    "<HealthVisits>true</HealthVisits>"+
    "<HealthImmunizations>false</HealthImmunizations></Parms>";
		} else {
			params = "<Parms><sisNumber>" + student.getSisNumber() + "</sisNumber>"
					+ "<HealthConditions>false</HealthConditions>"+
    "<HealthVisits>true</HealthVisits>"+
    "<HealthImmunizations>false</HealthImmunizations></Parms>";
		}

		// Not cancelable by the user; only handleMessage dismisses it.
		progressDialog = ProgressDialog.show(this, loadingMessage, "", true, false);
		progressDialog.show();

		// The blocking call runs off the main thread and sets response before posting the message
		// that triggers handleMessage.
		new Thread(new Runnable() {
			public void run() {
				response = client.callServiceWithUrl(user, pass, url, params, "StudentHealthInfo");
				handler.sendEmptyMessage(0);
			}
		}).start();
		// Recorded as the Nurse Visits Tab of Health View, labelled Name (SIS number).
		RecentHistoryUpdater recentHistoryUpdater = new RecentHistoryUpdater(this, "Health View",
				"Nurse Visits Tab", student.getStudentGU(), student.getFormattedName() + " ("
						+ student.getSisNumber() + ")");
		navigateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
				// NavigationActivity in the task instead of stacking a new one, and the current
				// extras go along.
				intent = new Intent(HealthNurseVisitActivity.this, NavigationActivity.class);
				intent.putExtras(extras);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(HealthNurseVisitActivity.this, NavigationActivity.class);
				intent.putExtras(extras);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Created on the main thread during construction, so the result is applied to the list there.
	 */
	Handler	handler	= new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// Replies are matched by substring, in this order: StudentHealthData
							// for success, a timeout exception, then an exception that mentions an
							// html start tag. A reply matching none of them leaves the list empty
							// and silent.
							if (response.indexOf("<StudentHealthData ") > -1) {
								// The parsed GalsaTro list and the extras go to the adapter
								// that renders each row.
								List<GalsaTro> galsaTroList = parser.parseHealthVisits(response);
								GalsaTroListAdapter galsaTroAdapter = new GalsaTroListAdapter(
										HealthNurseVisitActivity.this, R.layout.healthnursevisit_item, galsaTroList,
										extras);
								listView.setAdapter(galsaTroAdapter);
								registerForContextMenu(listView);

							} else if (response.indexOf("<Exception>The operation timed out") > -1) {
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(HealthNurseVisitActivity.this);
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
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(HealthNurseVisitActivity.this);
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
							// Runs after every branch, so the dialog is dismissed even for an
							// unrecognised reply.
							progressDialog.dismiss();
						}
					};
}
