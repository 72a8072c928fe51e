/*
 * Runs the search screen through two flows that share the response field and one progress dialog.
 * A name or ID search builds StudentList parameters and calls the service on a worker thread.
 * searchHandler then brings control back to the UI thread, where showSearchResult stores the
 * parsed list in AppUtils and opens the result list. A scan passes the camera permission check and
 * opens the ML Kit or ZBar scanner; its result either opens manual entry or feeds recordTardy, and
 * tardyHandler passes the TardyRecording reply to showTardyResult. The chosen code, its GU and the
 * period go in the extras of each screen it opens, and the drawer lists only modules the session
 * flags allow.
 */
package com.fendanix.AdminVUE.MainScreen;

import app.attendance.TardyClassInfo;
import app.core.AppUtils;
import app.gradebook.ui.GradeDialog;
import app.gradebook.ui.GradeItem;
import app.parser.ResponseParser;
import crypto.WebServiceClient;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.fendanix.AdminVUE.AddIncidentReferral.IncidentActivity;
import com.fendanix.AdminVUE.Attendance.NewReviewScanAtt.ReviewScanAttActivity;
import com.fendanix.AdminVUE.BusRouteSearch.BusRouteMainActivity;
import com.fendanix.AdminVUE.CICO.CICO_DashBoardActivity;
import com.fendanix.AdminVUE.ChangeFocus.ChangeFocusMainActivity;
import com.fendanix.AdminVUE.EmergencyReport.EmergencyReportActivity;
import com.fendanix.AdminVUE.FindStaff.FindStaffMainActivity;
import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.LockerSearch.LockerSearchActivity;
import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.ManageUserAccount.ManageUserAcctActivity;
import com.fendanix.AdminVUE.ManualAttEntry.ManualEntryOfAttActivity;
import com.fendanix.AdminVUE.ManualAttEntry.ShowAttResultActivity;
import com.fendanix.AdminVUE.Mlkit.CameraPortionActivity;
import com.fendanix.AdminVUE.NotifyMe.NotifyMeActivity;
import com.fendanix.AdminVUE.Preferences.PreferencesActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;
import com.fendanix.AdminVUE.StudentVerification.VerificationActivity;
import com.fendanix.AdminVUE.ViewAttachDocuments.StudentSearchForAttachDocActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main search screen: finds students by ID or name (StudentList) and lists them, records a
 * tardy by scanning a student ID with the chosen attendance code and period, and opens the
 * modules of the drawer as "FromSearchScreen".
 */
public class MainScreenActivity extends Activity {
	/**
	 * Request code used by both the camera permission request and the scanner activity, so
	 * onRequestPermissionsResult and onActivityResult both check for it.
	 */
	static final int REQUEST_SCAN = 1;

	/**
	 * Session data from AppUtils.getMainScreen(); it supplies the attendance codes, the default
	 * tardy GU, the current period and the drawer's permission flags.
	 */
	MainScreenData session;
	SharedPreferences prefs;
	Bundle extras;
	String username, password, urlString;
	/**
	 * The picked code's label, the GU sent to the server for it, and the period label. "" means
	 * nothing is chosen: showPickers then shows "Select", and recordTardy leaves out periodNumber.
	 */
	String periodValue = "", codeValue = "", codeValueGU = "";
	/**
	 * Raw reply of the last service call, set by the worker thread before it posts to a handler,
	 * so the handler reads the finished reply.
	 */
	String response;
	WebServiceClient webService = new WebServiceClient(this);
	ProgressDialog progressDialog;
	EditText studentIdField, lastNameField, firstNameField;
	Button codeButton, periodButton;
	DrawerLayout drawerLayout;
	/**
	 * Parallel lists filled by addModule: row i of moduleNames opens modules.get(i), so the two
	 * must always be appended together.
	 */
	final List<String> moduleNames = new ArrayList<String>();
	final List<Class<?>> modules = new ArrayList<Class<?>>();

	/**
	 * Built while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may touch views after the worker's sendEmptyMessage.
	 */
	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AppUtils.dismissDialogIfShowing(progressDialog);
			showSearchResult();
		}
	};

	/**
	 * Same pattern as searchHandler, for the TardyRecording reply.
	 */
	Handler tardyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AppUtils.dismissDialogIfShowing(progressDialog);
			showTardyResult();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainscreen);
		// Unless AppUtils.enabled is set, FLAG_SECURE keeps this window out of screenshots and the
		// recent-apps preview.
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		// The launching intent must carry the username, password and urlstring extras; they are
		// reused for every service call and passed on to each screen opened from here.
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		session = AppUtils.getMainScreen();
		prefs = getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
		getActionBar().setTitle("Search Screen");
		getActionBar().setDisplayHomeAsUpEnabled(true);

		studentIdField = (EditText) findViewById(R.id.etStudentID);
		lastNameField = (EditText) findViewById(R.id.etLastName);
		firstNameField = (EditText) findViewById(R.id.etFirstName);
		codeButton = (Button) findViewById(R.id.bCode);
		periodButton = (Button) findViewById(R.id.bPeriod);

		// The default tardy code, and the current period when the school takes period attendance.
		codeValueGU = session.defaultTardyGu == null ? "" : session.defaultTardyGu;
		// Finds the label of the default GU. With no default or no match, codeValue stays "" and
		// the button reads "Code: Select"; if several items match, the last one wins.
		for (GradeItem item : session.getAttendanceCodes()) {
			if (item.detail.equalsIgnoreCase(codeValueGU)) {
				codeValue = item.label;
			}
		}
		// Daily-attendance schools get no period, and neither does a current period that is empty
		// or starts with "-"; in those cases periodValue stays "".
		if (!session.getSchoolAttType().equalsIgnoreCase("Daily") && !TextUtils.isEmpty(session.getCurrentPeriod())
				&& !session.getCurrentPeriod().startsWith("-")) {
			periodValue = session.getCurrentPeriod();
		}
		showPickers();

		codeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mode 0 opens the code list, and GradeDialog reports the pick back through
				// onListItemSelected with the same mode.
				new GradeDialog(MainScreenActivity.this, 0, codeValue).show();
			}
		});
		periodButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new GradeDialog(MainScreenActivity.this, 1, periodValue).show();
			}
		});
		((Button) findViewById(R.id.bSearch)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchStudents();
			}
		});
		((Button) findViewById(R.id.bScan)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startScan();
			}
		});
		setUpDrawer();
		// Reports creation to AppUtils.instance with event code 0; onResume, onPause and
		// onUserInteraction send 1, 2 and 3.
		AppUtils.instance.handleLifecycleEvent(0, this);

		// Coming back from a recorded scan: scan the next student at once.
		if (extras.getBoolean("launchZBar")) {
			startScan();
		}
	}

	/** Called by GradeDialog's rows: mode 0 picks the attendance code, mode 1 the period. */
	public void onListItemSelected(String label, int pos, int mode) {
		// pos indexes session.getAttendanceCodes(), so the dialog rows must follow that list's
		// order for the stored GU to match the label.
		if (mode == 0) {
			codeValue = label;
			codeValueGU = session.getAttendanceCodes().get(pos).detail;
		} else {
			periodValue = label;
		}
		showPickers();
	}

	void showPickers() {
		codeButton.setText("Code: " + (codeValue.isEmpty() ? "Select" : codeValue));
		periodButton.setText("Period: " + (periodValue.isEmpty() ? "Select" : periodValue));
	}

	/** StudentList by ID, else by name; with every field empty, like the other searches, by last name "a". */
	void searchStudents() {
		// Priority is ID, then name, so a typed ID makes the name fields count for nothing.
		// Example: ID "1234" with last name "Lee" sends only <sisNumber>1234</sisNumber>.
		String id = studentIdField.getText().toString().trim();
		String last = lastNameField.getText().toString().trim();
		String first = firstNameField.getText().toString().trim();
		final String parms;
		if (id.length() > 0) {
			// Typed text is HTML-escaped before going into the XML, so input such as "A&B" stays
			// well-formed.
			parms = "<Parms><sisNumber>" + TextUtils.htmlEncode(id) + "</sisNumber><showStudentPhoto>1</showStudentPhoto></Parms>";
		} else if (last.length() > 0 || first.length() > 0) {
			parms = "<Parms><lastName>" + TextUtils.htmlEncode(last) + "</lastName><firstName>" + TextUtils.htmlEncode(first)
					+ "</firstName><showStudentPhoto>1</showStudentPhoto></Parms>";
		} else {
			parms = "<Parms><lastName>a</lastName><showStudentPhoto>1</showStudentPhoto></Parms>";
		}
		// The dialog cannot be cancelled, which blocks further taps until the handler dismisses
		// it.
		progressDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
		new Thread(new Runnable() {
			public void run() {
				// The network call blocks, so it runs off the UI thread; the reply lands in
				// response and the handler is signalled with an empty message.
				response = webService.callServiceSilentAlt(username, password, urlString, parms, "StudentList");
				searchHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	void showSearchResult() {
		// There are three outcomes: a filled <StudentList> opens the list, the self-closing
		// <StudentList /> means no matches, and anything else is shown as a service error. The two
		// tags are distinct strings, so neither test matches the other.
		if (response.indexOf("<StudentList>") > -1) {
			List<StudentRecord> students = new ResponseParser().parseStudentSearchList(response, getApplicationContext());
			// The tag can be present while the parser keeps no records; that case gets the same
			// message as an empty list.
			if (students.isEmpty()) {
				AppUtils.showAlertDialog("AdminVUE", "No student(s) found.", this);
				return;
			}
			// The list is stored in AppUtils; the intent carries only the credentials and the
			// picker state.
			AppUtils.setSearchResults(students);
			Bundle bundle = credentials();
			bundle.putString("periodValue", periodValue);
			bundle.putString("codeValue", codeValue);
			bundle.putString("codeValueGU", codeValueGU);
			bundle.putString("which_screen", "SearchScreen");
			startActivity(new Intent(this, StudentSearchListActivity.class).putExtras(bundle));
		} else if (response.indexOf("<StudentList />") > -1) {
			AppUtils.showAlertDialog("AdminVUE", "No student(s) found.", this);
		} else {
			AppUtils.showServiceError(response, this);
		}
	}

	/** Opens the barcode scanner the preferences name (ML Kit or ZBar). */
	void startScan() {
		// Without camera permission it asks for it and stops; onRequestPermissionsResult calls
		// startScan again once access is granted.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, REQUEST_SCAN);
			return;
		}
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
			Toast.makeText(this, "Your device does not support auto-focus camera, this feature is not available.", Toast.LENGTH_LONG).show();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("periodValue", periodValue);
		bundle.putString("codeValueGU", codeValueGU);
		bundle.putString("codeValue", codeValue);
		bundle.putString("scantype", "100");
		// The barcode character-removal preference is passed on only when the session defines
		// characters to strip from SIS numbers.
		if (!session.getRemoveCharsFromSisNumber().isEmpty()) {
			bundle.putString("Remove character barcode", prefs.getString("Remove character barcode", ""));
		}
		Intent intent;
		// Any other Barcode Device Type value, including no value at all, falls back to ZBar.
		if (prefs.getString("Barcode Device Type", "").equalsIgnoreCase("Google MLKit Barcode Scan")) {
			intent = new Intent(this, CameraPortionActivity.class);
			bundle.putString("which_screen", "AttendanceTardyScan");
		} else {
			intent = new Intent(this, ZBarScannerActivity.class);
		}
		startActivityForResult(intent.putExtras(bundle), REQUEST_SCAN);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a grant of the single requested permission restarts the scan; a denial ends
		// silently.
		if (requestCode == REQUEST_SCAN && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startScan();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans, other request codes and a missing result intent are ignored.
		if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK || data == null) {
			return;
		}
		String scan = data.getStringExtra("SCAN_RESULT");
		if (scan == null) {
			return;
		}
		// Manual entry gets the same picker state, so its record uses the code and period chosen
		// here.
		if (scan.equalsIgnoreCase("-10")) {
			// The scanner's manual entry choice.
			Bundle bundle = credentials();
			bundle.putString("which_screen", "FromSearchScreen");
			bundle.putString("periodValue", periodValue);
			bundle.putString("codeValue", codeValue);
			bundle.putString("codeValueGU", codeValueGU);
			startActivity(new Intent(this, ManualEntryOfAttActivity.class).putExtras(bundle));
		} else if (AppUtils.isExpired(scan)) {
			Toast.makeText(this, "The Temporary ID card has expired", Toast.LENGTH_LONG).show();
		} else {
			// Only the first line of the scanned text is used as the SIS number.
			recordTardy(AppUtils.firstLine(scan));
		}
	}

	/** TardyRecording for the scanned student with the chosen code, and the period when one is chosen. */
	void recordTardy(String sisNumber) {
		// Pending notes are read and cleared before the call, so each note goes with exactly one
		// tardy, even if that call fails.
		String notes = AppUtils.getAttendanceNotes();
		AppUtils.setAttendanceNotes("");
		// Example: SIS 1234, code GU X and period 3 give
		// <sisNumber>1234</sisNumber><tardyCode1>X</tardyCode1><periodNumber>3</periodNumber>,
		// then the device, scan, event and notes elements. With no period, periodNumber is left
		// out. The device name is the StationName preference, or else the device model.
		final String parms = "<Parms><sisNumber>" + TextUtils.htmlEncode(sisNumber) + "</sisNumber><tardyCode1>"
				+ TextUtils.htmlEncode(codeValueGU) + "</tardyCode1>"
				+ (periodValue.length() > 0 ? "<periodNumber>" + TextUtils.htmlEncode(periodValue) + "</periodNumber>" : "")
				+ "<DeviceName>" + TextUtils.htmlEncode(prefs.getString("StationName", android.os.Build.MODEL)) + "</DeviceName>"
				+ "<CameraScan>camera</CameraScan><EventName>tardy</EventName><NotesToSave>"
				+ TextUtils.htmlEncode(notes == null ? "" : notes) + "</NotesToSave></Parms>";
		progressDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
		new Thread(new Runnable() {
			public void run() {
				response = webService.callServiceSilent(username, password, urlString, parms, "TardyRecording");
				tardyHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	void showTardyResult() {
		// A reply containing TardyClassInfo means the tardy was recorded; the parsed info goes to
		// AppUtils for the result screen. If the parser returns null, the no-student message is
		// shown instead.
		if (response.indexOf("<TardyClassInfo") > -1) {
			TardyClassInfo info = new ResponseParser().parseLockerDetail(response, getApplicationContext());
			if (info == null) {
				AppUtils.showAlertDialog("AdminVUE", "No student(s) found.", this);
				return;
			}
			AppUtils.setTardyClassInfo(info);
			Bundle bundle = credentials();
			bundle.putString("periodValue", periodValue);
			// The code the server reports takes precedence; the locally chosen label is used only
			// when that code is missing or empty.
			bundle.putString("codeValue", info.codeValue != null && !info.codeValue.isEmpty() ? info.codeValue : codeValue);
			bundle.putString("codeValueGU", codeValueGU);
			bundle.putString("schoolname", session.getCurrentOrgName());
			bundle.putBoolean("FromBarCodeScan", true);
			startActivity(new Intent(this, ShowAttResultActivity.class).putExtras(bundle));
		} else {
			AppUtils.showServiceError(response, this);
		}
	}

	/** The drawer: Home, the modules the user's flags allow (opened as "FromSearchScreen"), Logout. */
	void setUpDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The order of the addModule calls is the drawer's row order; Home, Preferences and Logout
		// are listed for every user.
		addModule("Home", HomeActivity.class, true);
		addModule("Change Focus", ChangeFocusMainActivity.class, session.isShowChangeFocusIcon());
		addModule("Find Staff", FindStaffMainActivity.class, session.isShowFindStaffIcon());
		addModule("Add Incident Referral", IncidentActivity.class, session.isShowIncidentReferral());
		addModule("Emergency Report", EmergencyReportActivity.class, session.hasAlertAndNotification());
		addModule("Review Scanned Attendance", ReviewScanAttActivity.class, session.isShowNewReviewScannedAttendance());
		addModule("Bus Route Search", BusRouteMainActivity.class, session.isShowBusRouteIcon());
		addModule("Locker Search", LockerSearchActivity.class, session.isShowLockerSearch());
		addModule("Manage User Accounts", ManageUserAcctActivity.class, session.isAllowEnableUserAccount());
		// Notify Me needs both push support and its module flag.
		addModule("Manage Notify Me", NotifyMeActivity.class, session.isSupportingPushNotifications() && session.isShowManageNotifyMeModule());
		addModule("Attach Documents", StudentSearchForAttachDocActivity.class, session.isAllowAttachStudentDocuments());
		addModule("Check In / Check Out", CICO_DashBoardActivity.class, session.isShowCheckInCheckOutModule());
		addModule("Student Verification", VerificationActivity.class, session.isShowStudentVerificationModule());
		addModule("Preferences", PreferencesActivity.class, true);
		addModule("Logout", LoginActivity.class, true);
		ListView drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, moduleNames));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawer(Gravity.START);
				openModule(modules.get(position));
			}
		});
	}

	void addModule(String name, Class<?> module, boolean allowed) {
		if (allowed) {
			moduleNames.add(name);
			modules.add(module);
		}
	}

	/**
	 * There are three cases. Logout fires a LOGOUT call without waiting for it and returns to
	 * login, and Home clears back to Home with the credentials. Any other module opens on top with
	 * the credentials and picker state, and this screen stays underneath.
	 */
	void openModule(Class<?> module) {
		Intent intent = new Intent(this, module);
		Bundle bundle = credentials();
		if (module == LoginActivity.class) {
			new Thread(new Runnable() {
				public void run() {
					webService.callServiceWithUrl(username, password, urlString, "", "LOGOUT");
				}
			}).start();
			// CLEAR_TOP removes activities above an existing login instance and finish() drops
			// this screen; the login intent carries no credentials.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		if (module == HomeActivity.class) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent.putExtras(bundle));
			finish();
			return;
		}
		bundle.putString("which_screen", "FromSearchScreen");
		bundle.putBoolean("notFromMainScreen", false);
		bundle.putString("periodValue", periodValue);
		bundle.putString("codeValue", codeValue);
		bundle.putString("codeValueGU", codeValueGU);
		startActivity(intent.putExtras(bundle));
	}

	/**
	 * Builds a fresh bundle on each call, so callers can add their own extras without affecting
	 * one another.
	 */
	Bundle credentials() {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("password", password);
		bundle.putString("urlstring", urlString);
		return bundle;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate toggles the drawer instead of navigating up.
		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
			} else {
				drawerLayout.openDrawer(Gravity.START);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Event code 2 is reported before super.onPause, while the activity is still in its
		// resumed state.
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
