/*
 * Shows one student's contact log. onCreate fills the header from the current student in AppUtils,
 * shows a modal progress dialog and starts a background thread that calls the "StudentContactLog"
 * service. That thread stores the raw reply in the shared response field and signals
 * responseHandler. On the main thread, the handler either parses the reply into the list adapter
 * and publishes the lookup lists to AppUtils, or shows an error dialog. The Add New button opens
 * the details screen with request code 10, and a successful result there re-runs onCreate to fetch
 * the log again.
 */
package com.fendanix.AdminVUE.ContactLog;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.launcher.RecentHistoryUpdater;
import app.parser.ResponseParser;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import contactlog.ContactLogAdapter;
import contactlog.ContactLogParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;

import java.io.File;

public class ContactLogActivity extends Activity {

	/**
	 * response is written by the fetch thread and read only after its empty message reaches
	 * responseHandler, so the message send is the handoff point.
	 */
	String response, username, password, urlString, loadingMessage;
	ProgressDialog progressDialog;
	WebServiceClient webService = new WebServiceClient(this);
	ResponseParser contactLogParser = new ResponseParser();
	TextView nameView, gradeView, organizationView, studentIdView, editTextView;
	ListView disciplineListView;
	Bundle intentExtras;
	StudentRecord student;
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread and may touch views and dialogs.
	 */
	Handler responseHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// This early return also skips the progress dialog dismissal at the end of the method.
			if (ContactLogActivity.this.isDestroyed())
				return;
			// Order matters: log data is tested first, then the timeout text before the general
			// "<Exception>" case. A reply matching none of the branches shows nothing, but the
			// dialog is still dismissed.
			if (ContactLogActivity.this.response.indexOf("<ContactLogData") > -1) {
				ContactLogParser record = ContactLogActivity.this.contactLogParser
						.parseContactLog(ContactLogActivity.this.response);

				// These lists go into shared AppUtils state and are set back to null in onDestroy.
				AppUtils.setContactTypes(record.contactTypes);
				AppUtils.setExcusedList(record.outcomeTypes);
				AppUtils.setContactCategories(record.contactCategories);

				ContactLogAdapter disciplineAdapter = new ContactLogAdapter(ContactLogActivity.this, record.records,
						ContactLogActivity.this.intentExtras);
				ContactLogActivity.this.disciplineListView.setAdapter(disciplineAdapter);
				ContactLogActivity.this.registerForContextMenu(disciplineListView);

			} else if (ContactLogActivity.this.response.indexOf("<Exception>The operation timed out") > -1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ContactLogActivity.this);
				builder.setTitle("Error");
				builder.setMessage("The Network is unavailable.");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			} else if (ContactLogActivity.this.response.indexOf("<Exception>") > -1
					&& ContactLogActivity.this.response.indexOf("(position:START_TAG <html>") > -1) {

				AlertDialog.Builder builder = new AlertDialog.Builder(ContactLogActivity.this);
				builder.setTitle("Error");
				builder.setMessage("School District Server is unavailable.");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			} else if (ContactLogActivity.this.response.indexOf("<RT_ERROR") > -1) {
				// The start offset 15 skips the 14 characters of ERROR_MESSAGE= plus the opening
				// quote. The end is the first '>' minus one, which drops the closing quote. For
				// example, <RT_ERROR ERROR_MESSAGE="Bad id"> gives Bad id, as long as that tag
				// holds the first '>' in the reply.
				String errorMessage = ContactLogActivity.this.response.substring(
						ContactLogActivity.this.response.indexOf("ERROR_MESSAGE=") + 15,
						ContactLogActivity.this.response.indexOf(">") - 1);
				AlertDialog.Builder builder = new AlertDialog.Builder(ContactLogActivity.this);
				builder.setTitle("Error");
				builder.setMessage(errorMessage);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			// Runs after every branch, so the modal dialog closes whether the load succeeded,
			// failed or was unrecognised.
			ContactLogActivity.this.progressDialog.dismiss();
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 10 is the request started by AddNewClickListener. Calling onCreate again rebuilds
		// the layout, shows a new progress dialog and refetches the log.
		if (resultCode == RESULT_OK && requestCode == 10)
			this.onCreate(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlog_main);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays while
		// AppUtils.enabled is false.
		if (!AppUtils.enabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		editTextView = (TextView) findViewById(R.id.editText1);
		nameView = (TextView) findViewById(R.id.tvName);
		organizationView = (TextView) findViewById(R.id.tvOrgzname);
		gradeView = (TextView) findViewById(R.id.tvGrade);
		disciplineListView = (ListView) findViewById(R.id.lvDisciplineInfo);
		studentIdView = (TextView) findViewById(R.id.tvStudentID);
		loadingMessage = "Loading... Please Wait";

		Button buttonAddNew = (Button) findViewById(R.id.buttonAddNew);
		// The launching intent must carry extras with these keys, because getExtras returning null
		// would throw on the next line.
		intentExtras = this.getIntent().getExtras();
		username = intentExtras.getString("username");
		password = intentExtras.getString("password");
		urlString = intentExtras.getString("urlstring");

		// A current student must already be set in AppUtils before this screen starts.
		student = AppUtils.getCurrentStudent();
		nameView.setText(student.getFormattedName());
		gradeView.setText("Grade:" + student.getGrade());
		organizationView.setText(student.getOrganizationName());
		studentIdView.setText("ID:" + student.getSisNumber());

		ImageView img = (ImageView) findViewById(R.id.imageViewPhoto);
		// An empty photo file name, or no file in the private "imageDir" directory, shows the
		// nophoto drawable.
		if (!(student.getPhotoFileName().length() > 0))
			img.setImageResource(R.drawable.nophoto);
		else {
			File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
			File mypath = new File(directory, student.getPhotoFileName());
			if (mypath.exists()) {
				Bitmap studentImageBitmap = BitmapFactory.decodeFile(mypath.getAbsolutePath());
				// If decoding fails, the placeholder is used instead, so the 50 by 62 scaling
				// never gets a null bitmap.
				if (studentImageBitmap == null) studentImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
				img.setImageBitmap(Bitmap.createScaledBitmap(studentImageBitmap, 50, 62, true));
			} else
				img.setImageResource(R.drawable.nophoto);
		}

		AppUtils.instance.handleLifecycleEvent(0, this);

		// drawer
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.requestLayout();
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Closing the drawer always turns the indicator back on, while opening it sets the
		// indicator from the back stack depth.
		drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {
			@Override
			public void onDrawerClosed(View view) {
				drawerToggle.setDrawerIndicatorEnabled(true);
			}

			@Override
			public void onDrawerOpened(View view) {
				syncDrawerIndicator();
			}

		};
		drawerLayout.setDrawerListener(drawerToggle);
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
		getActionBar().setTitle("Contact Log");

		// Final copies are made so the anonymous Runnable below can capture them.
		final String user = username;
		final String pass = password;
		final String url = urlString;

		// show() already displays the dialog. It is indeterminate and not cancelable, so only
		// responseHandler can remove it.
		progressDialog = ProgressDialog.show(this, loadingMessage, "", true, false);
		progressDialog.show();

		final String studentGu = student.getStudentGU();

		Thread fetchThread = new Thread(new Runnable() {
			public void run() {
				// The student GU is put into the XML parameter string as it is.
				String parms = "<Parms><StudentGU>" + studentGu + "</StudentGU></Parms>";
				ContactLogActivity.this.response = ContactLogActivity.this.webService
						.callServiceLoggedAlt(user, pass, url, parms, "StudentContactLog");
				// The message carries no data; the handler reads the response field set just
				// above.
				ContactLogActivity.this.responseHandler.sendEmptyMessage(0);
			}
		});
		fetchThread.start();

		// Records this visit under "Student View" / "Contact Log Tab" with the student's name and
		// SIS number.
		new RecentHistoryUpdater(this, "Student View", "Contact Log Tab", student.getStudentGU(),
				student.getFormattedName() + " (" + student.getSisNumber() + ")");

		buttonAddNew.setOnClickListener(new AddNewClickListener());
	}

	@Override
	protected void onDestroy() {
		// The back stack listener is removed here, pairing with its registration in onCreate.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
		// Clears the lists that responseHandler published, so they do not outlive this screen.
		AppUtils.setContactTypes(null);
		AppUtils.setExcusedList(null);
		AppUtils.setContactCategories(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up button behaves the same as the back key.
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
	public void onResume() {
		AppUtils.instance.handleLifecycleEvent(1, this);
		super.onResume();
	}

	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}

	public class AddNewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clearing the shared record and setting addingNew tells the details screen to start a
			// new entry. The flag is written into this activity's own intentExtras bundle, so it
			// stays set there afterwards.
			AppUtils.contactLogRecord = null;
			Intent detailsActivity = new Intent(ContactLogActivity.this, ContactLogDetailsActivity.class);
			ContactLogActivity.this.intentExtras.putBoolean("addingNew", true);
			detailsActivity.putExtras(ContactLogActivity.this.intentExtras);
			ContactLogActivity.this.startActivityForResult(detailsActivity, 10);
		}

	}

	// drawer stuff
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		public void onBackStackChanged() {
			syncDrawerIndicator();
		}
	};

	/**
	 * The drawer indicator shows only when the fragment back stack is empty. For example, a count
	 * of 1 hides it.
	 */
	private void syncDrawerIndicator() {
		final FragmentManager fm = getFragmentManager();
		final int backCount = fm.getBackStackEntryCount();
		drawerToggle.setDrawerIndicatorEnabled(backCount == 0);
	}
	// drawer stuff ends
}
