/*
 * Lets staff find a student by ID or name, or scan a student barcode to record a tardy,
 * lunch-period or other attendance event, then hands off to the list or result screen. Each server
 * call runs on a worker thread that stores the reply in responseXml and posts an empty message.
 * The matching handler then reads that field on the main thread and shows an alert or starts the
 * next activity. Scanners started through recordAttendance report back to onActivityResult under
 * requestScan, which may open a notes dialog before handleScanResult sends the recording. The
 * AttendanceView callbacks set the code and period fields that later requests and forwarded
 * bundles carry.
 */
package com.fendanix.AdminVUE.ManualAttEntry;

import app.core.AppUtils;
import app.core.DeviceUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.fendanix.AdminVUE.Common.BarCodeDeviceScreenActivity;
import com.fendanix.AdminVUE.EmergencyReport.EmergencyReportActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.Mlkit.CameraPortionActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;

import app.attendance.AttendanceView;
import app.attendance.EventType;
import app.attendance.TardyClassInfo;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.gradebook.ui.GradeItem;
import app.parser.ResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Most fields are filled in onCreate from the launching intent and preferences. codeValue,
 * codeValueGu and periodValue can later change through the AttendanceView callbacks and are read
 * when a scan is recorded or a screen is opened.
 */
public class ManualEntryOfAttActivity extends FragmentActivity implements AttendanceView {

	TextView textViewSchoolName;
	TextView textViewUserName;
	TextView textViewHeading;
	EditText editTextLastName;
	EditText editTextFirstName;
	EditText editTextStudID;
	
	RelativeLayout rl_Search;
	RelativeLayout rl_Cancel;
	RelativeLayout rl_barScan;

	WebServiceClient webService = new WebServiceClient(this);
	ResponseParser xmlParser = new ResponseParser();

	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	String username;
	String password;
	/**
	 * Holds the last raw server reply. It is written on a worker thread before the handler message
	 * is sent, and read by the handlers' result methods and the cancel button.
	 */
	String responseXml;
	String serverUrl;
	ProgressDialog loadingDialog;
	String loadingMessage;
	Bundle extras;
	String whichScreen;
	String periodValue = "";
	String codeValue = "";
	String codeValueGu = "";
	ProgressBar spinner;
	String removeCharBarcode;
	boolean hasCamera;
		
	Intent nextIntent;
		
	MainScreenData userSession;

	/**
	 * Request codes for startActivityForResult; onActivityResult uses these values to tell a
	 * student-search reply from a scanner reply.
	 */
	final int requestStudentSearch = 10;
	final int requestScan = 11;
	
	/**
	 * Attendance codes keyed by their detail value, so finish2 can find the label for the default
	 * lunch code; a repeated detail keeps the last item.
	 */
	HashMap<String,GradeItem> periodsByCode;
	SharedPreferences prefs;
	boolean useBellSchedule;
	EventType attType;
	boolean deviceBarcodeScan;

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the main looper and
	 * can touch views after the worker thread has stored responseXml.
	 */
	Handler studentListHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			showStudentListResult();
			loadingDialog.dismiss();
		}
	};

	/**
	 * Does the same hand-off as the student list handler, but for recording replies, and checks
	 * for a null dialog before dismissing it.
	 */
	Handler tardyHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			showTardyResult();
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};

	/**
	 * Drops any dialog still showing so dialogs do not stack, then blocks input with a
	 * non-cancelable one until studentListHandler dismisses it.
	 */
	private void searchStudents(final String complex) {
		AppUtils.dismissDialogIfShowing(loadingDialog);
		loadingDialog = ProgressDialog.show(this, "Loading... Please Wait",
				"", true, false);
		new Thread(new Runnable() {
			public void run() {
				responseXml = webService.callServiceSilentAlt(username, password,
						serverUrl, complex, "StudentList");
				studentListHandler.sendEmptyMessage(0);
			}
		}).start();			
	}

	/**
	 * Returns null for null and otherwise escapes XML-special characters, e.g. "O'Brien & Co"
	 * becomes "O&#39;Brien &amp; Co", so typed or scanned text cannot break the request markup.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * A non-empty ID wins and the names are ignored; e.g. ID "123" sends
	 * <Parms><sisNumber>123</sisNumber><showStudentPhoto>1</showStudentPhoto></Parms>. With an
	 * empty ID both name tags are sent, even if one is blank. Each value is escaped here, so
	 * callers pass raw text.
	 */
	private void searchStudent(String sisNumber, String firstName,
                               String lastName) {
		String complex;
		if (sisNumber.length() > 0) {
			complex = "<Parms><sisNumber>" + xmlText(sisNumber)
					+ "</sisNumber><showStudentPhoto>1</showStudentPhoto></Parms>";
		} else {
			complex = "<Parms><lastName>" + xmlText(lastName)
					+ "</lastName><firstName>" + xmlText(firstName)
					+ "</firstName><showStudentPhoto>1</showStudentPhoto></Parms>";
		}
		searchStudents(complex);
	}

	/**
	 * Only the first line of the scanned text is used, and it is escaped before going into markup.
	 * When attType is null or Tardy the scan is recorded directly; any other type runs a student
	 * search with the whole raw scan as the ID.
	 */
	private void handleScanResult(Intent intent) {
		String s = intent.getStringExtra("SCAN_RESULT");
		final String sisNumber = xmlText(AppUtils.firstLine(s));
		if (attType == null || attType == EventType.Tardy) {
			final String periodNumber = userSession.getCurrentPeriod();
			// Everything the worker thread needs is read here on the main thread and held in
			// finals, because the thread builds the request later.
			final String deviceName = xmlText(prefs.getString("StationName", DeviceUtils.DEVICE_NAME));
			String tardyType = userSession.getSchoolAttType();
			boolean isPeriodTardy = userSession.usesBellSchedule();
			boolean isValidCodeValueGu = !TextUtils.isEmpty(userSession.defaultLunchCheckOutGu) && userSession.defaultLunchCheckOutGu.equals(codeValueGu); 
			final String notes = xmlText(AppUtils.getAttendanceNotes());
			String type = attType != null ? attType.toString().toLowerCase(Locale.ROOT) : "";
			// Notes are cleared as soon as they are read, so a later scan does not resend them.
			AppUtils.setAttendanceNotes("");
			loadingDialog = ProgressDialog.show(this, "Loading... Please Wait",
					"", true, false);
			loadingDialog.show();
			new Thread(new Runnable() {
				public void run() {
					// Branches are tried in order. A match with the lunch code comes first, then
					// any non-null attType (Tardy gives "tardy"). With no attType, daily or
					// non-bell-schedule tardies go without a period, and bell-schedule tardies
					// include the period when one is known. E.g. attType Tardy with current period
					// "3" takes the builder branch and adds <periodNumber>3</periodNumber>.
					String complex;
					//if valid lunch period
					if (isValidCodeValueGu) {
						complex = "<Parms><sisNumber>"
								+ sisNumber
								+ "</sisNumber>"
								+ "<tardyCode1>"
								+ codeValueGu + "</tardyCode1>"
								+ "<DeviceName>"
								+ deviceName
								+ "</DeviceName>"
								+ "<CameraScan>camera</CameraScan>"
								+ "<EventName>lunchperiod</EventName>"
								+ "</Parms>";
					} else if (!type.isEmpty()) {
						StringBuilder sb = new StringBuilder();
						sb.append("<Parms>");
						sb.append("<sisNumber>");
						sb.append(sisNumber);
						sb.append("</sisNumber>");
						sb.append("<tardyCode1>");
						sb.append(codeValueGu);
						sb.append("</tardyCode1>");
						// The period element is left out when the session has no current period.
						if (periodNumber.length() != 0) {
							sb.append("<periodNumber>");
							sb.append(periodNumber);
							sb.append("</periodNumber>");
						}
						sb.append("<DeviceName>");
						sb.append(deviceName);
						sb.append("</DeviceName>");
						sb.append("<CameraScan>camera</CameraScan>");
						sb.append("<EventName>");
						sb.append(type);
						sb.append("</EventName>");
						sb.append("<NotesToSave>");
						sb.append(notes);
						sb.append("</NotesToSave>");
						sb.append("</Parms>");
						complex = sb.toString();
					} else if (!isPeriodTardy
							|| tardyType.equalsIgnoreCase("Daily")) {
						complex = "<Parms>"
								+ "<sisNumber>"
								+ sisNumber
								+ "</sisNumber>"
								+ "<tardyCode1>"
								+ codeValueGu
								+ "</tardyCode1>"
								+ "<DeviceName>"
								+ deviceName
								+ "</DeviceName>"
								+ "<CameraScan>camera</CameraScan>"
								+ "<EventName>tardy</EventName>"
								+ "<NotesToSave>"
								+ notes
								+ "</NotesToSave>"
								+ "</Parms>";
					} else {
						// With a bell schedule but no current period, the request falls back to
						// the same shape as a daily tardy.
						if (periodNumber.length() > 0) {
							complex = "<Parms><sisNumber>"
									+ sisNumber
									+ "</sisNumber>"
									+ "<tardyCode1>"
									+ codeValueGu + "</tardyCode1>"
									+ "<periodNumber>" + periodNumber
									+ "</periodNumber>" + "<DeviceName>"
									+ deviceName + "</DeviceName>"
									+ "<CameraScan>camera</CameraScan>"
									+ "<EventName>tardy</EventName>"
									+ "<NotesToSave>"
									+ notes
									+ "</NotesToSave>"
									+ "</Parms>";
						} else {
							complex = "<Parms>"
									+ "<sisNumber>"
									+ sisNumber
									+ "</sisNumber>"
									+ "<tardyCode1>"
									+ codeValueGu
									+ "</tardyCode1>"
									+ "<DeviceName>"
									+ deviceName
									+ "</DeviceName>"
									+ "<CameraScan>camera</CameraScan>"
									+ "<EventName>tardy</EventName>"
									+ "<NotesToSave>"
									+ notes
									+ "</NotesToSave>"
									+ "</Parms>";
						}
					}
					// The reply is stored before the message is sent, so showTardyResult reads
					// this call's result.
					responseXml = webService.callServiceSilent(username,
							password, serverUrl, complex, "TardyRecording");
					tardyHandler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			searchStudent(s, "", "");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.manual_entry_of_att);

		// The spinner is built in code, 100 by 100 pixels and centered in the root layout, and
		// stays hidden until a scanner is launched.
		RelativeLayout rl_Parent = (RelativeLayout) this
				.findViewById(R.id.rl_Parent);
		spinner = new ProgressBar(this, null,
				android.R.attr.progressBarStyleLarge);
		spinner.setIndeterminate(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				100, 100);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl_Parent.addView(spinner, params);
		spinner.setVisibility(View.GONE);
		
		prefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE); 
		// Only the stored string "1" turns the bell schedule on; a missing preference defaults to
		// "0".
		useBellSchedule = prefs.getString("checkBoxUseBellSchedule", "0")
				.equalsIgnoreCase("1");

        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview while the
        // AppUtils flag is off.
        if (!AppUtils.enabled)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		editTextLastName = (EditText) findViewById(R.id.editTextLastName);
		editTextFirstName = (EditText) findViewById(R.id.editTextFirstName);
		editTextStudID = (EditText) findViewById(R.id.editTextStudentID);
		textViewSchoolName = (TextView) findViewById(R.id.textViewSchoolName);
		textViewUserName = (TextView) findViewById(R.id.textViewUserName);
		textViewHeading = (TextView) findViewById(R.id.textViewHeadingStudentListManualAttendance2);
		rl_Search = (RelativeLayout) findViewById(R.id.rl_Search);
		rl_Cancel = (RelativeLayout) findViewById(R.id.rl_Cancel);
		rl_barScan = (RelativeLayout) findViewById(R.id.rl_BarScan);
		
		userSession = AppUtils.getMainScreen();
		loadingMessage = "Loading... Please Wait";

		periodsByCode = new HashMap<String, GradeItem>();
		for (GradeItem gi : userSession.getAttendanceCodes()) {
			periodsByCode.put(gi.detail, gi);
		}

		textViewSchoolName.setText(userSession.getCurrentOrgName());
		textViewUserName.setText(userSession.getName());

		// Expects the launching intent to carry extras; the credentials and server URL read here
		// go into every request and forwarded bundle.
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		serverUrl = extras.getString("urlstring");
		whichScreen = extras.getString("which_screen");
		periodValue = extras.getString("periodValue");
		codeValue = extras.getString("codeValue");
		codeValueGu = extras.getString("codeValueGU");
		deviceBarcodeScan = extras.getBoolean("DeviceBarCodeScan", false);
		String attTypeStr = extras.getString("manualAttType");
		// EventType.valueOf needs an exact constant name and throws IllegalArgumentException for
		// any other text; an absent or empty value leaves attType null.
		if (!TextUtils.isEmpty(attTypeStr)) {
			attType = EventType.valueOf(attTypeStr);
		}
		// Removing the flag here means the extras forwarded to the device scan screen below do not
		// carry it.
		extras.remove("DeviceBarCodeScan");
		FragmentContainerView fcvAttOptions = (FragmentContainerView) findViewById(R.id.fcv_AttOptions);
		fcvAttOptions.setVisibility(View.GONE);
		// In bell-schedule mode the period passed in is cleared, since showMessage only stores its
		// argument in periodValue.
		if (useBellSchedule) {
			showMessage("");
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		drawerLayout.requestLayout();
		
		// Each lifecycle hook reports to AppUtils.instance with its own code: 0 on create, 1 on
		// resume, 2 on pause, 3 on user interaction.
		AppUtils.instance.handleLifecycleEvent(0, this);

		// enable ActionBar app icon to behave as action to toggle nav drawer
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// When the drawer opens the indicator is forced on; when it closes the indicator follows
		// the back stack again.
		drawerToggle = new DrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, 0, 0) {
			@Override
			public void onDrawerOpened(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);
			}
			@Override
			public void onDrawerClosed(View drawerView) {
				updateNavigationIcon();
			}
		};
		
		drawerLayout.setDrawerListener(drawerToggle);
					
		// Keeps the icon in step with the framework fragment back stack; the listener is removed
		// again in onDestroy.
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
		
		// The caller's screen name picks the heading and title. Only VerificationSetup shows the
		// scan button, and unknown names keep the layout's defaults.
		if (this.whichScreen != null) {
			if (whichScreen.equalsIgnoreCase("NotifyMe")) {
				textViewHeading.setText("Student List");
				getActionBar().setTitle("Notify Me - Add Students");
			} else if (whichScreen.equalsIgnoreCase("DetentionMonitor")) {
				textViewHeading.setText("Student List");
				getActionBar().setTitle("Detention Session - Add Students");
			} else if (whichScreen.equalsIgnoreCase("VerificationSetup")) {
				textViewHeading.setText("Student List - Verification");
				rl_barScan.setVisibility(View.VISIBLE);
				getActionBar().setTitle("Verification");
			} else if (whichScreen.equalsIgnoreCase("FromHome")) {
				getActionBar().setTitle("Home");
			} else if (whichScreen.equalsIgnoreCase("FromSearchScreen")) {
				getActionBar().setTitle("Search Screen");
			}
		} else {
			getActionBar().setTitle("Manual Attendance Entry");
		}

		rl_Search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This dialog is shown at once; for a typed search, searchStudents replaces it
				// with a new one.
				loadingDialog = ProgressDialog.show(
						ManualEntryOfAttActivity.this, "Loading... Please Wait",
						"", true, false);
				// With all three fields blank, a fixed query with last name "a" is sent instead of
				// an empty one.
				if (editTextLastName.getText().toString()
						.equalsIgnoreCase("")
						&& editTextFirstName.getText().toString()
								.equalsIgnoreCase("")
						&& editTextStudID.getText().toString()
								.equalsIgnoreCase("")) {
					new Thread(new Runnable() {
						public void run() {
							responseXml = webService.callServiceSilentAlt(
									username,
									password,
									serverUrl,
									"<Parms>"
											+ "<lastName>a</lastName>"
											+ "<showStudentPhoto>1</showStudentPhoto>"
											+ "</Parms>", "StudentList");
							studentListHandler.sendEmptyMessage(0);
						}
					}).start();
				} else {
					// Generate and send request XML
					String lastName = "";
					String firstName = "";
					String studentSisNumber = "";

					lastName = editTextLastName.getText().toString();
					firstName = editTextFirstName.getText().toString();
					studentSisNumber = editTextStudID.getText().toString();

					searchStudent(studentSisNumber, firstName, lastName);

				}
			}
		});

		rl_Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a return to the search screen relaunches the main screen, clearing the
				// activities above it and asking it to start the scanner again; every other case
				// simply closes. UserInfoXML carries whatever responseXml last held, which is null
				// if no call has run yet.
				if (whichScreen != null) {
					if (whichScreen.equalsIgnoreCase("FromSearchScreen")) {
						nextIntent = new Intent(ManualEntryOfAttActivity.this,
								MainScreenActivity.class);
						nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("UserInfoXML", responseXml);
						bundle.putString("username", username);
						bundle.putString("password", password);
						bundle.putString("urlstring", serverUrl);
						bundle.putBoolean("launchZBar", true);
						bundle.putBoolean("RelaunchMainScreen", true);						
						AppUtils.setSelectedIndex(0);
						
						nextIntent.putExtras(bundle);
						startActivity(nextIntent);
						finish();
					} else {
						finish();
					}
				} else {
					finish();
				}

			}
		});

		rl_barScan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The scan type is always BarcodeScan; the barcode flag is set only when attType
				// is present and differs from BarcodeScan.
				recordAttendance(attType != null && attType != EventType.BarcodeScan, EventType.BarcodeScan);					
			}
		});

		editTextStudID.requestFocus();

		AppUtils.hideKeyboardOnFocusLoss(editTextLastName, this);
		AppUtils.hideKeyboardOnFocusLoss(editTextFirstName, this);
		AppUtils.hideKeyboardOnFocusLoss(editTextStudID, this);
	
		// The stored preference wins; the session's own remove-characters value is only the
		// default.
		removeCharBarcode = prefs.getString("Remove character barcode", userSession.getRemoveCharsFromSisNumber());

		// When launched for a hardware scanner, the device scan screen opens at once with this
		// activity's extras, and its reply arrives under requestScan.
		if (deviceBarcodeScan) {
			nextIntent = new Intent(ManualEntryOfAttActivity.this,
					BarCodeDeviceScreenActivity.class);
			nextIntent.putExtras(extras);
			startActivityForResult(nextIntent, requestScan);
		}
	}

	private void updateNavigationIcon() {
		// Update the icon to be either the back arrow for drilling down
		// or the nav drawer icon.
		int backStackCount = getFragmentManager().getBackStackEntryCount();
		// Any pushed back-stack entry turns the drawer indicator off; it comes back on only when
		// the stack is empty.
		drawerToggle.setDrawerIndicatorEnabled(backStackCount == 0);
	}

	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		public void onBackStackChanged() {
			updateNavigationIcon();
		}
	};
	
	@Override
	protected void onDestroy() {
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		AppUtils.dismissDialogIfShowing(loadingDialog);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// When the home button is pressed, call the default
			// onBackPressed handler
			onBackPressed();
			return true;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Code 10 is the camera request made in launchZBarScanner. It shares the value of
		// requestStudentSearch, but permission results and activity results arrive through
		// separate callbacks. On grant the scan is retried with the attType field, not the type
		// passed by the call that asked. The barcode flag is set only when attType is present and
		// is not BarcodeScan.
		switch (requestCode) {
		case 10:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				recordAttendance(!(attType == null || attType == EventType.BarcodeScan), attType);					
			} else {
				Toast.makeText(
						this,
						"Camera Permission: In order to use this feature, please enable camera option in Android App permission.",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		AppUtils.instance.handleLifecycleEvent(1, this);
		// Hides the spinner shown by recordAttendance or dismiss when the user comes back from the
		// launched screen.
		spinner.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}

	/**
	 * Permission is checked before the camera feature, so with permission missing the method only
	 * asks and returns; the retry comes from onRequestPermissionsResult. An autofocus camera is
	 * required to open the scanner.
	 */
	private void launchZBarScanner(Bundle bundle) {
		AppUtils.dismissDialogIfShowing(loadingDialog);
		hasCamera = this.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_AUTOFOCUS);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 10);
		} else if (hasCamera) {
			Intent intent = new Intent(this, ZBarScannerActivity.class);
			bundle.putString("periodValue", periodValue);
			bundle.putString("codeValue", codeValue);
			bundle.putString("codeValueGU", codeValueGu);
			// In verification mode the scanner is told it is doing a verification search.
			if (whichScreen != null
					&& whichScreen.equalsIgnoreCase("VerificationSetup")) {
				bundle.putString("whichScreen", "VerificationSearch");
			}
			
			// The remove-characters value is forwarded only when the session defines one, even if
			// a preference overrides that value.
			if (!userSession.getRemoveCharsFromSisNumber().isEmpty()) {
				bundle.putString("Remove character barcode", removeCharBarcode);
			}

			intent.putExtras(bundle);

			startActivityForResult(intent, requestScan);
		} else {
			AppUtils.showAlert(this, "AdminVUE", "Your device does not support auto-focus camera, this feature is not available.");					
		}
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A student-search reply comes only from the verification flow, the one case that starts
		// the list for a result. The chosen student's six fields are passed back to this screen's
		// caller.
		if (requestCode == requestStudentSearch) {
			if (resultCode == RESULT_OK) {
				String studentSisNumber = data.getStringExtra("studentSisNumber");
				String studentGU = data.getStringExtra("studentGU");
				String studentName = data.getStringExtra("studentName");
				String studentGrade = data.getStringExtra("studentGrade");
				String orgzName = data.getStringExtra("orgzName");
				String studentPhoto = data.getStringExtra("studentPhoto");

				Intent returnIntent = new Intent();
				returnIntent.putExtra("studentSisNumber", studentSisNumber);
				returnIntent.putExtra("studentGU", studentGU);
				returnIntent.putExtra("studentName", studentName);
				returnIntent.putExtra("studentGrade", studentGrade);
				returnIntent.putExtra("orgzName", orgzName);
				returnIntent.putExtra("studentPhoto", studentPhoto);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		} else if (requestCode == requestScan) {
			if (resultCode == RESULT_OK) {
				// Without a screen name, or in verification, the scan is not recorded here: the
				// scanner's extras go back to the caller with result code 100.
				if (whichScreen == null
						|| whichScreen.equalsIgnoreCase("VerificationSetup")) {
					Intent returnIntent = new Intent();
					returnIntent.putExtras(data);
					ManualEntryOfAttActivity.this.setResult(100, returnIntent);
					finish();
				} else {
					String s = data.getStringExtra("SCAN_RESULT");
					// A scan of "-10", or one that AppUtils.isExpired rejects, is dropped without
					// a request.
					if (s.equalsIgnoreCase("-10") || AppUtils.isExpired(s)) {
						return;
					}

					// A dialog's cancel is followed by its dismiss, so the cancel listener only
					// sets the shared flag. The dismiss listener records the scan unless the
					// dialog was cancelled, then clears the flag so the next dialog starts clean.
					if (userSession.isIncludeAttendanceNotesWhileRecordingTardy()) {
						Dialog dialog = AppUtils
								.showAttendanceNotesDialog(this, codeValue, s);
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								AppUtils.dialogCancelled = true;
							}
						});
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (!AppUtils.dialogCancelled) {
									handleScanResult(data);
								}
								AppUtils.dialogCancelled = false;
							}
						});
					} else {
						handleScanResult(data);
					}
				}
			}
		}
	}

	/**
	 * Lunch check-out works only in bell-schedule mode. The default lunch code becomes the current
	 * code, so the lunch branch of handleScanResult matches when the scan returns, and the scan
	 * starts without the barcode flag.
	 */
	@Override
	public void finish2() {
		if (isActive()) {
			GradeItem gi = periodsByCode.get(userSession.defaultLunchCheckOutGu);
			codeValueGu = userSession.defaultLunchCheckOutGu;
			codeValue = gi.label;
			recordAttendance(false, EventType.LunchPeriod);
		} else {
			AppUtils.showAlertDialog("AdminVUE", "To use Lunch Check Out, you must use 'Use Bell Schedule Time to determine the Current Period'.", this);		
		}
	}

	public void showStudentListResult() {
		// The title "Error" is set up front; on success the builder is never shown.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Error");

		// Checks run in order and the first match wins. For an error reply the message starts 15
		// characters after the start of ERROR_MESSAGE=, skipping the 14-character key and its
		// opening quote, and runs to the next quote: ERROR_MESSAGE="Bad ID" gives Bad ID.
		if (responseXml.indexOf("<RT_ERROR") > -1) {
			String error = responseXml.substring(responseXml
					.indexOf("ERROR_MESSAGE=") + 15);
			alertDialogBuilder.setMessage(error.substring(0,
					error.indexOf("\"")));

			alertDialogBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialogfinal = alertDialogBuilder.create();
			// show alert
			alertDialogfinal.show();

		} else if (responseXml.indexOf("<StudentList>") > -1) {
			List<StudentRecord> list = new ResponseParser().parseStudentSearchList(
					responseXml, this.getApplicationContext());
			if (list.size() > 0) {
				nextIntent = new Intent(ManualEntryOfAttActivity.this,
						StudentSearchListActivity.class);
				Bundle bundle = new Bundle();
				// The parsed list is shared through AppUtils rather than the bundle; only
				// credentials, labels and code values travel as extras.
				AppUtils.setSearchResults(list);
				bundle.putString("username", username);
				bundle.putString("password", password);
				bundle.putString("urlstring", serverUrl);
				// The next screen gets a display title rather than the raw screen name; any
				// unknown name, or none, maps to the manual-entry title.
				if (whichScreen != null) {
					if (whichScreen.equalsIgnoreCase("NotifyMe")) {
						bundle.putString("which_screen",
								"Notify Me - Add Students");
					} else if (whichScreen
							.equalsIgnoreCase("DetentionMonitor")) {
						bundle.putString("which_screen",
								"Detention Session - Add Students");
					} else if (whichScreen
							.equalsIgnoreCase("VerificationSetup")) {
						bundle.putString("which_screen",
								"Verification - Student Search");
					} else {
						bundle.putString("which_screen",
								"Manual Attendance Entry");
					}
				} else {
					bundle.putString("which_screen", "Manual Attendance Entry");
				}

				bundle.putString("periodValue", periodValue);
				bundle.putString("codeValue", codeValue);
				bundle.putString("codeValueGU", codeValueGu);
				if (attType != null) {
					bundle.putString("manualAttType", attType.toString());
				}
				nextIntent.putExtras(bundle);
				// Verification waits for the chosen student to come back; the other flows hand
				// over and close this screen.
				if (whichScreen != null
						&& whichScreen.equalsIgnoreCase("VerificationSetup")) {
					startActivityForResult(nextIntent, requestStudentSearch);
				} else {
					startActivity(nextIntent);
					finish();
				}
			} else {
				alertDialogBuilder.setMessage("No student(s) found.");
				alertDialogBuilder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alertDialogfinal = alertDialogBuilder.create();
				// show alert
				alertDialogfinal.show();
			}
		} else if (responseXml.indexOf("<StudentList />") > -1) {
			// A self-closing empty list does not contain "<StudentList>", so it reaches this check
			// rather than the parse above.
			alertDialogBuilder.setMessage("No student(s) found.");
			alertDialogBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialogfinal = alertDialogBuilder.create();
			// show alert
			alertDialogfinal.show();
		} else if (responseXml
				.indexOf("<Exception>The operation timed out") > -1) {
			alertDialogBuilder
					.setMessage("Error while loading data. Please contact your school district support department.");
			alertDialogBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialogfinal = alertDialogBuilder.create();
			alertDialogfinal.show();
		} else if (responseXml.indexOf("<Exception>") > -1
				&& responseXml
						.indexOf("(position:START_TAG <html>") > -1) {
			alertDialogBuilder
					.setMessage("Error while loading data. Please contact your school district support department.");
			alertDialogBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialogfinal = alertDialogBuilder.create();
			alertDialogfinal.show();
		} else {
			// Any other reply is shown in full after the generic message.
			alertDialogBuilder
					.setMessage("Error while loading data. Please contact your school district support department.\n"
							+ responseXml);
			alertDialogBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialogfinal = alertDialogBuilder.create();
			alertDialogfinal.show();
		}
	}

	public void showTardyResult() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Error");

		// Uses the same ordered checks and error-message extraction as showStudentListResult, with
		// the later alerts shown through AppUtils.
		if (responseXml.indexOf("<RT_ERROR") > -1) {
			String error = responseXml.substring(responseXml
					.indexOf("ERROR_MESSAGE=") + 15);
			alertDialogBuilder.setMessage(error.substring(0,
					error.indexOf("\"")));

			alertDialogBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialogfinal = alertDialogBuilder.create();
			alertDialogfinal.show();

		} else if (responseXml.indexOf("<TardyClassInfo") > -1) {
			// A parsed reply is shared through AppUtils, and the result screen opens in place of
			// this one.
			TardyClassInfo tardyResponse = new ResponseParser()
					.parseLockerDetail(responseXml, this.getApplicationContext());
			if (tardyResponse != null) {

				AppUtils.setTardyClassInfo(tardyResponse);

				nextIntent = new Intent(this, ShowAttResultActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("username", username);
				bundle.putString("password", password);
				bundle.putString("urlstring", serverUrl);
				bundle.putString("periodValue", periodValue);
				// The code label returned by the server wins; an empty one falls back to the local
				// codeValue.
				bundle.putString("codeValue",
						!tardyResponse.codeValue.isEmpty() ? 
								tardyResponse.codeValue : 
								codeValue);
				bundle.putString("codeValueGU", codeValueGu);
				bundle.putString("schoolname", userSession.getCurrentOrgName());
				
				// The device preference picks which flag the result screen gets: FromBarCodeScan
				// when it is off, DeviceBarCodeScan when it is on.
				if (!prefs.getBoolean("Use Tera Device", false)) {
					bundle.putBoolean("FromBarCodeScan", true);
				} else {
					bundle.putBoolean("DeviceBarCodeScan", true);
				}

				nextIntent.putExtras(bundle);
				startActivity(nextIntent);
				finish();

			} else {
				AppUtils.showAlert(this, "AdminVUE", "No student(s) found.");
			}
		} else if (responseXml
				.indexOf("<Exception>The operation timed out") > -1) {
			AppUtils.showAlert(this, "AdminVUE",
					"Error while loading data. Please contact your school district support department.");
		} else if (responseXml.indexOf("<Exception>") > -1
				&& responseXml
						.indexOf("(position:START_TAG <html>") > -1) {
			AppUtils.showAlert(this, "AdminVUE",
					"Error while loading data. Please contact your school district support department.");
		} else {
			AppUtils.showAlert(this, "AdminVUE",
					"Error while loading data. Please contact your school district support department.\n"
							+ responseXml);
		}
	}

	/**
	 * Opens the emergency report screen as if coming from the search screen, showing the spinner
	 * meanwhile; this screen stays open underneath.
	 */
	@Override
	public void dismiss() {
		spinner.setVisibility(View.VISIBLE);
		nextIntent = new Intent(ManualEntryOfAttActivity.this,
				EmergencyReportActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("password", password);
		bundle.putString("urlstring", serverUrl);
		bundle.putString("which_screen", "FromSearchScreen");
		nextIntent.putExtras(bundle);
		startActivity(nextIntent);
	}

	/**
	 * A picked code sets both halves of the code pair: detail is the value sent as tardyCode1, and
	 * label is the one shown.
	 */
	@Override
	public void handleEvent(GradeItem gi) {
		codeValueGu = gi.detail;
		codeValue = gi.label;
	}

	/**
	 * Reports the bell-schedule preference read in onCreate.
	 */
	@Override
	public boolean isActive() {
		return useBellSchedule;
	}

	/**
	 * Returns the current code value sent as tardyCode1.
	 */
	@Override
	public String getMessage() {
		return codeValueGu;
	}

	/**
	 * Stores its argument as the period; getStudentId returns it, so the two act as setter and
	 * getter for periodValue.
	 */
	@Override
	public void showMessage(String message) {
		periodValue = message;
	}

	@Override
	public String getStudentId() {
		return periodValue;
	}

	/**
	 * The spinner stays up until onResume. The barcode flag maps to scantype "100" or "0". The
	 * stored device type picks the scanner: the first named model opens the device scan screen
	 * without this bundle. The ML Kit option opens the camera screen with the period and code.
	 * Anything else, including no setting, goes through launchZBarScanner. Each launched scanner
	 * replies under requestScan.
	 */
	@Override
	public void recordAttendance(boolean fBarCode, EventType type) {
		spinner.setVisibility(View.VISIBLE);
		Bundle bundle = new Bundle();
		if (fBarCode) {
			bundle.putString("scantype", "100");
		} else {
			bundle.putString("scantype", "0");
		}

		String barcodeDevice = prefs.getString("Barcode Device Type", "");
		if (barcodeDevice.equalsIgnoreCase("Tera 3 in 1 Model HW0002")) {
			nextIntent = new Intent(this, BarCodeDeviceScreenActivity.class);
			startActivityForResult(nextIntent, requestScan);
		} else if (barcodeDevice.equalsIgnoreCase("Google MLKit Barcode Scan")) {
			nextIntent = new Intent(ManualEntryOfAttActivity.this,
					CameraPortionActivity.class);
			bundle.putString("which_screen", "AttendanceTardyScan");
			bundle.putString("periodValue", periodValue);
			bundle.putString("codeValue", codeValue);
			nextIntent.putExtras(bundle);
			startActivityForResult(nextIntent, requestScan);
		} else {
			launchZBarScanner(bundle);
		}
	}

	/**
	 * Records an early dismissal through a scan, without the barcode flag.
	 */
	@Override
	public void reset() {
		recordAttendance(false, EventType.EarlyDismiss);
	}

	/**
	 * Records a tardy through a scan, without the barcode flag.
	 */
	@Override
	public void refresh() {
		recordAttendance(false, EventType.Tardy);
	}

}
