/*
 * Lists the students a caller left in AppUtils and routes a tapped student by the caller's extras:
 * fromVelneRex is checked first, then which_screen chooses among six outcomes, the last being the
 * student hub. Recording attendance runs on a worker thread. The reply goes into the shared
 * response field, and tardyHandler hands it to showTardyResult on the UI thread. Writing an NFC
 * card is a wait state held in pendingTagId: while it is set, onResume turns foreground dispatch
 * on, onPause turns it off, and onNewIntent uses the next tag. Credentials read from the intent
 * are passed on unchanged to each screen opened here.
 */
package com.fendanix.AdminVUE.SearchedStudentlist;

import app.attendance.TardyClassInfo;
import app.core.AppUtils;
import app.core.PhotoDialog;
import app.parser.ResponseParser;
import app.settings.SchoolAccount;
import crypto.WebServiceClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import bluetooth.BluetoothPrinter;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.ManualAttEntry.ShowAttResultActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Settings.SettingsAndPreferancesActivity;
import com.fendanix.AdminVUE.TodaysSchedule.TodayScheduleActivity;

import java.util.List;

/**
 * The students found by a search, a class roster or a bus route, kept in AppUtils by the caller.
 * What a tap does depends on the caller's which_screen: open the student hub, record attendance
 * for the student, hand the student back to the caller, or add the student to Notify Me or to a
 * detention session.
 */
public class StudentSearchListActivity extends Activity {
	/** Result for the hall pass screen when the list is left without choosing (-1 means a scan there). */
	static final int RESULT_NONE_CHOSEN = 101;

	/**
	 * Supplies the current organization name for the attendance result screen.
	 */
	MainScreenData session;
	BluetoothPrinter printer;
	/**
	 * The same list the adapter shows, so a tapped position indexes it directly.
	 */
	List<StudentRecord> students;
	ListView listView;
	PhotoDialog photoDialog;
	ProgressDialog progressDialog;
	WebServiceClient webService = new WebServiceClient(this);
	Bundle extras;
	/**
	 * Read once in onCreate. whichScreen defaults to SearchScreen, and periodValue, codeValue and
	 * codeValueGU default to empty strings, so later length checks need no null test.
	 */
	String username, password, urlString, whichScreen, periodValue, codeValue, codeValueGU, manualAttType;
	/**
	 * Set when the hall pass screen started this list for a result; it overrides whichScreen.
	 */
	boolean fromVelneRex;
	/**
	 * Written by the attendance worker thread and read by showTardyResult after tardyHandler's
	 * message.
	 */
	String response;
	/** The ID to write on the next NFC card held to the device ("NFC Write Tag"). */
	String pendingTagId;
	NfcAdapter nfcAdapter;
	/**
	 * Shown while waiting for a card; dismissing it by any route ends the wait.
	 */
	AlertDialog tagDialog;

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch dialogs; the worker
	 * thread only posts an empty message.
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
		setContentView(R.layout.studentlist);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays unless
		// AppUtils.enabled is set.
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		whichScreen = extras.getString("which_screen", "SearchScreen");
		periodValue = extras.getString("periodValue", "");
		codeValue = extras.getString("codeValue", "");
		codeValueGU = extras.getString("codeValueGU", "");
		manualAttType = extras.getString("manualAttType");
		fromVelneRex = extras.getBoolean("FROM_VELNEREX");
		session = AppUtils.getMainScreen();
		printer = AppUtils.bluetoothPrinter;
		students = AppUtils.getSearchResults();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Both search names show the generic title; any other caller's screen name becomes the
		// title, for example Manual Attendance Entry.
		getActionBar().setTitle(whichScreen.equalsIgnoreCase("SearchScreen") || whichScreen.equalsIgnoreCase("FromSearchScreen")
				? "Student List" : whichScreen);

		listView = (ListView) findViewById(R.id.listViewStudentList);
		listView.setAdapter(new StudentListAdapter(students, getApplicationContext(), this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onStudentSelected(students.get(position));
			}
		});
		// Each lifecycle step is reported to AppUtils with its own code: 0 here, 1 on resume, 2 on
		// pause and 3 on user interaction.
		AppUtils.instance.handleLifecycleEvent(0, this);
	}

	/** Hands the student to what the caller's which_screen asks for. */
	void onStudentSelected(StudentRecord student) {
		// A hall pass caller gets the student back through AppUtils and RESULT_FIRST_USER,
		// whatever which_screen says.
		if (fromVelneRex) {
			AppUtils.setCurrentStudent(student);
			setResult(RESULT_FIRST_USER);
			finish();
		} else if (whichScreen.equalsIgnoreCase("VerificationSetup") || whichScreen.equalsIgnoreCase("Verification - Student Search")) {
			// Verification callers read the student from these result extras, not from AppUtils.
			Intent result = new Intent();
			result.putExtra("studentSisNumber", student.getSisNumber());
			result.putExtra("studentGU", student.getStudentGU());
			result.putExtra("studentName", student.getFormattedName());
			result.putExtra("studentGrade", student.getGrade());
			result.putExtra("orgzName", student.getOrganizationName());
			result.putExtra("studentPhoto", student.getPhotoFileName());
			setResult(RESULT_OK, result);
			finish();
		} else if (whichScreen.equalsIgnoreCase("Detention Session - Add Students")) {
			// Detention gets only the SIS number, through AppUtils and with no result code, and
			// the list closes.
			AppUtils.setPendingStudentId(student.getSisNumber());
			finish();
		} else if (whichScreen.equalsIgnoreCase("Notify Me - Add Students")) {
			AppUtils.setCurrentStudent(student);
			// A fresh SchoolAccount replaces any earlier one before the settings screen opens.
			AppUtils.schoolAccount = new SchoolAccount();
			startActivity(new Intent(this, SettingsAndPreferancesActivity.class).putExtras(credentials()));
			finish();
		} else if (whichScreen.equalsIgnoreCase("Manual Attendance Entry")) {
			recordAttendance(student);
		} else if (whichScreen.equalsIgnoreCase("NFC Write Tag")) {
			waitForTag(student);
		} else {
			// Any other value, including the default SearchScreen, opens the hub and keeps this
			// list on the back stack.
			openStudent(student);
		}
	}

	/** Opens the student hub for the student. */
	void openStudent(StudentRecord student) {
		// The hub reads the student from AppUtils, so the student is set before the hub starts.
		AppUtils.setCurrentStudent(student);
		Bundle bundle = credentials();
		bundle.putString("sisNumber", student.getSisNumber());
		bundle.putString("schoolname", student.getOrganizationName());
		bundle.putString("OrganizationYearGU", student.getOrganizationYearGU());
		bundle.putString("StudentGU", student.getStudentGU());
		bundle.putString("which_screen", whichScreen);
		startActivity(new Intent(this, TodayScheduleActivity.class).putExtras(bundle));
	}

	/**
	 * Records the caller's attendance event (manualAttType: tardy, early dismissal or lunch
	 * check-out) with the chosen code and period for the student, as a scan would.
	 */
	void recordAttendance(StudentRecord student) {
		SharedPreferences prefs = getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
		// An empty or missing manualAttType falls back to tardy. Otherwise it is lowercased with
		// Locale.ROOT so the device locale can't change letters; for example, Lunch becomes lunch.
		String eventName = TextUtils.isEmpty(manualAttType) ? "tardy" : manualAttType.toLowerCase(java.util.Locale.ROOT);
		String notes = AppUtils.getAttendanceNotes();
		// The notes are cleared at once so they go with this request only and not with the next
		// one.
		AppUtils.setAttendanceNotes("");
		// Every value except the event name is HTML-encoded. periodNumber is left out when no
		// period was chosen, and DeviceName is the StationName preference or else the device
		// model.
		final String parms = "<Parms><sisNumber>" + TextUtils.htmlEncode(student.getSisNumber()) + "</sisNumber>"
				+ "<tardyCode1>" + TextUtils.htmlEncode(codeValueGU) + "</tardyCode1>"
				+ (periodValue.length() > 0 ? "<periodNumber>" + TextUtils.htmlEncode(periodValue) + "</periodNumber>" : "")
				+ "<DeviceName>" + TextUtils.htmlEncode(prefs.getString("StationName", android.os.Build.MODEL)) + "</DeviceName>"
				+ "<CameraScan>manual</CameraScan><EventName>" + eventName + "</EventName>"
				+ "<NotesToSave>" + TextUtils.htmlEncode(notes == null ? "" : notes) + "</NotesToSave></Parms>";
		// Indeterminate and not cancelable, so no other student can be tapped until the reply
		// arrives.
		progressDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
		new Thread(new Runnable() {
			public void run() {
				// The reply string is stored in the shared field before the handler is signalled.
				response = webService.callServiceSilent(username, password, urlString, parms, "TardyRecording");
				tardyHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/** Opens the attendance result for a TardyClassInfo reply, else shows the error. */
	void showTardyResult() {
		// A reply without a TardyClassInfo element counts as an error and is passed whole to
		// showServiceError.
		if (response.indexOf("<TardyClassInfo") > -1) {
			TardyClassInfo info = new ResponseParser().parseLockerDetail(response, getApplicationContext());
			// A null parse result means no student matched.
			if (info == null) {
				AppUtils.showAlertDialog("AdminVUE", "No student(s) found.", this);
				return;
			}
			AppUtils.setTardyClassInfo(info);
			Bundle bundle = credentials();
			bundle.putString("periodValue", periodValue);
			// The reply's code wins when it is present and non-empty. A reply code T with a chosen
			// codeValue X sends T; an empty reply code sends X.
			bundle.putString("codeValue", info.codeValue != null && !info.codeValue.isEmpty() ? info.codeValue : codeValue);
			bundle.putString("codeValueGU", codeValueGU);
			bundle.putString("schoolname", session.getCurrentOrgName());
			// Tells the result screen that this entry came from the list, not from a barcode scan.
			bundle.putBoolean("FromBarCodeScan", false);
			startActivity(new Intent(this, ShowAttResultActivity.class).putExtras(bundle));
		} else {
			AppUtils.showServiceError(response, this);
		}
	}

	/** Asks for an NFC card and takes every card held to the device until one is written. */
	void waitForTag(StudentRecord student) {
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// NfcAdapter is null on devices without NFC hardware, and the wait is then never started.
		if (nfcAdapter == null) {
			AppUtils.showAlertDialog("AdminVUE", "NFC is not support on your device.", this);
			return;
		}
		// Setting pendingTagId starts the wait that onResume, onPause and onNewIntent check.
		pendingTagId = student.getSisNumber();
		// Single-top sends the tag to this same instance through onNewIntent. The intent is
		// mutable because the system adds the tag extra to it.
		PendingIntent pending = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
		// Null filters and tech lists route every tag to this activity while it is in the
		// foreground.
		nfcAdapter.enableForegroundDispatch(this, pending, null, null);
		tagDialog = new AlertDialog.Builder(this).setTitle("AdminVUE")
				.setMessage("Hold the NFC card to the device to write student ID " + pendingTagId + ".")
				.setNegativeButton("Cancel", null).create();
		// Cancel, back or an outside touch all end up here, which turns dispatch off.
		tagDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
			public void onDismiss(android.content.DialogInterface dialog) {
				stopWaitingForTag();
			}
		});
		tagDialog.show();
	}

	void stopWaitingForTag() {
		// Guarded, so repeated calls, or a call after a tag was handled, do nothing.
		if (pendingTagId != null) {
			pendingTagId = null;
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// Intents without a tag, or arriving when no write is pending, are ignored.
		if (pendingTagId == null || tag == null) {
			return;
		}
		// The ID is copied and cleared first, so a second tag delivered meanwhile is ignored and
		// the card is written once.
		String id = pendingTagId;
		pendingTagId = null;
		tagDialog.dismiss();
		// The write's outcome chooses the message; any failure reads Cannot Write To Tag.
		AppUtils.showAlertDialog("AdminVUE", writeTag(tag, id) ? "Student ID " + id + " written to the NFC card." : "Cannot Write To Tag.", this);
	}

	/**
	 * Writes the ID as NFCMainActivity reads it back: from page 4, the bytes 0xFE 0x01 0x00, the
	 * length, then the digits, four bytes a page (NfcA WRITE 0xA2).
	 */
	static boolean writeTag(Tag tag, String id) {
		// Rounds the four header bytes plus the digits up to whole four-byte pages. A six-digit ID
		// needs 6 + 4 = 10 bytes, rounded up to 12, so pages 4, 5 and 6 are written and the last
		// two bytes stay zero.
		byte[] data = new byte[(id.length() + 4 + 3) / 4 * 4];
		data[0] = (byte) 0xFE;
		data[1] = (byte) 0x01;
		// data[2] stays zero, and the length takes a single byte.
		data[3] = (byte) id.length();
		System.arraycopy(id.getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, data, 4, id.length());
		NfcA nfc = NfcA.get(tag);
		// NfcA.get returns null for a tag without NfcA support, and nothing is written.
		if (nfc == null) {
			return false;
		}
		try {
			nfc.connect();
			for (int i = 0; i < data.length; i += 4) {
				// Each command is WRITE, the page number, then four data bytes: page 4 takes bytes
				// 0 to 3, page 5 takes bytes 4 to 7, and so on.
				nfc.transceive(new byte[] {(byte) 0xA2, (byte) (4 + i / 4), data[i], data[i + 1], data[i + 2], data[i + 3]});
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// Close errors are dropped so they can't change the result already returned.
			try {
				nfc.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The three connection extras, username, password and urlstring, that every screen opened here
	 * reads.
	 */
	Bundle credentials() {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("password", password);
		bundle.putString("urlstring", urlString);
		return bundle;
	}

	/** Shows a student's photo in a dialog sized to 80% of the screen. */
	public void showPhotoDialog(String name, String photoFile) {
		// Sizes the dialog to 80% of each screen side; for example, 1080 by 1920 gives 864 by
		// 1536.
		Point size = new Point();
		photoDialog = new PhotoDialog(this, name, photoFile);
		photoDialog.setContentView(R.layout.show_large_studentphoto);
		getWindowManager().getDefaultDisplay().getSize(size);
		photoDialog.getWindow().setLayout((int) (size.x * 0.8), (int) (size.y * 0.8));
		photoDialog.show();
		((Button) photoDialog.findViewById(R.id.bCancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photoDialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Only the hall pass caller gets an explicit result here; other callers keep the default
		// canceled result.
		if (fromVelneRex) {
			setResult(RESULT_NONE_CHOSEN);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up arrow goes through onBackPressed so the hall pass caller still gets its
			// result.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2, this);
		// Foreground dispatch must be off before the activity leaves the foreground, and it is
		// only on while a write is pending.
		if (pendingTagId != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppUtils.instance.handleLifecycleEvent(1, this);
		super.onResume();
		// Turned back on at each resume while a write is still pending, since onPause turned it
		// off.
		if (pendingTagId != null) {
			nfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0,
					new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE), null, null);
		}
	}

	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}
}
