/*
 * Loads a student verification setup from a web service, shows it on a settings screen, and sends
 * the edited values back. onCreate wires the views, restores four view options from
 * SharedPreferences, and starts a worker thread that fetches the setup and posts message 0 to the
 * handler. The handler parses the reply into settings and the three lookup lists, then calls
 * populateViews. Save runs saveSettings, which stores the view options locally, turns the chosen
 * descriptions back into lookup values, and posts the update on another thread that ends with
 * message 1. The shared response and requestXml fields carry data between the worker threads and
 * the handler.
 */
package com.fendanix.AdminVUE.StudentVerification;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.parser.ResponseParser;
import app.verification.AttendanceLookup;
import app.verification.EnrollmentLookup;
import app.verification.GpaLookup;
import app.verification.VerificationSetup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import popup.ActionItem;
import popup.ActionPopup;

import java.util.ArrayList;
import java.util.List;

public class VerificationSetupActivity extends Activity {

	/**
	 * Credentials and service address copied from the intent extras in onCreate and passed
	 * unchanged to both service calls.
	 */
	String username;
	String password;
	String serviceUrl;

	Bundle extras;
	/**
	 * Raw service reply, written by a worker thread and read in the handler only after that thread
	 * posts its message.
	 */
	String response;
	/**
	 * The three lookup lists stay null until a load succeeds; each drop-down listener returns
	 * early while its list is null.
	 */
	List<AttendanceLookup> attendanceCodes;
	List<EnrollmentLookup> enrollments;
	List<GpaLookup> gpaTypes;
	List<String> dropDownLabels;
	/**
	 * View-only options: they are kept in SharedPreferences, restored in onCreate, and never sent
	 * to the service.
	 */
	boolean hideSummary = false;
	boolean hideSuccess = false;
	boolean showDataSuccess = false;
	/**
	 * While a changed flag is false, saveSettings sends the value from the loaded settings instead
	 * of matching the displayed description against the lookup list.
	 */
	boolean enrollmentChanged = false;
	boolean attendanceCodeChanged = false;
	boolean gpaTypeChanged = false;

	// Reference to the resources on the UI
	RelativeLayout enrollmentDropDown;
	RelativeLayout attendanceCodeDropDown;
	RelativeLayout gpaTypeDropDown;
	TextView enrollmentText;
	TextView attendanceCodeText;
	TextView gpaTypeText;
	TextView cancelButton;
	TextView saveButton;
	TextView hideSuccessLabel;
	TextView dataOnSuccessLabel;
	ImageView feeCheck;
	ImageView detentionCheck;
	ImageView hideSummaryCheck;
	ImageView hideSuccessCheck;
	ImageView dataOnSuccessCheck;
	EditText minGpaValue;
	EditText minDaysValue;
	EditText customTitle;

	/**
	 * Preferences file that holds the view options; the editor is taken fresh in each saveSettings
	 * call.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

	/**
	 * Parsed load reply; the fee and detention listeners flip its flags in place, and saveSettings
	 * reads them straight back into the request.
	 */
	VerificationSetup settings;

	/**
	 * Request body, set on the main thread before each worker thread starts and read by that
	 * thread.
	 */
	String requestXml;

	ProgressDialog progressDialog;
	ResponseParser service = new ResponseParser();
	WebServiceClient webClient = new WebServiceClient(this);

	/** Shows the loaded settings or an error, or closes the screen after saving */
	Handler handler = new Handler() {
		// Runs on the thread that created the handler, so views can be touched here; message 0
		// follows the load and message 1 follows the save.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				settings = service.parseVerificationSetup(response);
				// If the reply carries an error message, the lookup lists stay null, so the
				// drop-downs do nothing and populateViews never runs.
				if (!settings.getErrorMessage().isEmpty()) {
					AppUtils.showAlert(VerificationSetupActivity.this,
							"AdminVUE", settings.getErrorMessage());
				} else {
					attendanceCodes = settings.getAttendanceLookups();
					enrollments = settings.getEnrollmentLookups();
					gpaTypes = settings.getGpaLookups();
					populateViews();
				}
				break;
			case 1:
				// An error reply is shown and the screen stays open; otherwise it closes.
				if (response.indexOf("<RT_ERROR") > -1 || response.indexOf("<Exception>") > -1) {
					AppUtils.showServiceError(response, VerificationSetupActivity.this);
				} else {
					finish();
				}
				break;
			}
		}
	};

	/** Updates the values in the UI. */
	private void populateViews() {
		// Each stored value is matched to its lookup and that lookup's description is shown;
		// enrollment is compared as a number, the other two ignoring case, and with no match the
		// text view keeps its layout text.
		if (enrollments != null) {
			for (final EnrollmentLookup item : enrollments) {
				if (item.getLookupValue() == settings.getEnrollment()) {
					enrollmentText.setText(item.getLookupDesc());
					break;
				}
			}
		}
		if (attendanceCodes != null) {
			for (final AttendanceLookup item : attendanceCodes) {
				if (item.getLookupValue().equalsIgnoreCase(
						settings.getAttendanceAndSuspensionGu())) {
					attendanceCodeText.setText(item.getLookupDesc());
					break;
				}
			}
		}
		if (gpaTypes != null) {
			for (final GpaLookup item : gpaTypes) {
				if (item.getLookupValue().equalsIgnoreCase(
						settings.getGpaDefGu())) {
					gpaTypeText.setText(item.getLookupDesc());
					break;
				}
			}
		}
		// The fee and detention images show the loaded flags; their listeners then keep image and
		// flag in step.
		if (settings.getUseFee()) {
			feeCheck.setImageResource(R.drawable.checked_circle);
		} else {
			feeCheck.setImageResource(R.drawable.unchecked_circle1);
		}
		if (settings.getUseDetentionHours()) {
			detentionCheck.setImageResource(R.drawable.checked_circle);
		} else {
			detentionCheck.setImageResource(R.drawable.unchecked_circle1);
		}
	}

	/** Send the modified settings to the web service */
	private void saveSettings() {
		// The dialog is dismissed by the handler when message 1 arrives.
		progressDialog = ProgressDialog.show(VerificationSetupActivity.this,
				"Loading..Please wait", "", true, false);
		progressDialog.show();
		// Saves custom view settings on the shared preferences
		preferencesEditor = preferences.edit();
		preferencesEditor.putBoolean("HideSummary", hideSummary);
		preferencesEditor.putBoolean("HideSuccess", hideSuccess);
		preferencesEditor.putBoolean("ShowDataSuccess", showDataSuccess);
		preferencesEditor.putString("CustomTitle", customTitle.getText()
				.toString().trim());
		preferencesEditor.commit();

		// Drop-down items show only descriptions, so the chosen value is found by description;
		// with a list holding "Absent" with value "A7", showing "absent" sends "A7", and with no
		// match the value stays empty.
		String attendanceCodeValue = "";
		if (attendanceCodeChanged) {
			for (final AttendanceLookup item : attendanceCodes) {
				if (item.getLookupDesc().equalsIgnoreCase(
						attendanceCodeText.getText().toString())) {
					attendanceCodeValue = item.getLookupValue();
					break;
				}
			}
		} else {
			if (settings.getAttendanceAndSuspensionGu() != null) {
				attendanceCodeValue = settings.getAttendanceAndSuspensionGu();
			}
		}
		// Enrollment falls back to 0 when no description matches.
		int enrollmentValue = 0;
		if (enrollmentChanged) {
			for (final EnrollmentLookup item : enrollments) {
				if (item.getLookupDesc().equalsIgnoreCase(enrollmentText.getText().toString())) {
					enrollmentValue = item.getLookupValue();
					break;
				}
			}
		} else {
			enrollmentValue = settings.getEnrollment();
		}
		// A null GPA value in the loaded settings is sent as an empty attribute rather than the
		// text "null".
		String gpaTypeValue = "";
		if (gpaTypeChanged) {
			for (final GpaLookup item : gpaTypes) {
				if (item.getLookupDesc().equalsIgnoreCase(gpaTypeText.getText().toString())) {
					gpaTypeValue = item.getLookupValue();
					break;
				}
			}
		} else if (settings.getGpaDefGu() != null) {
			gpaTypeValue = settings.getGpaDefGu();
		}
		// Field values go into attributes as typed, after trimming; UseFee and UseDetentionHours
		// become "true" or "false" through string concatenation.
		requestXml = "&lt;Parms&gt;&lt;UpdateVerificationData "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
				+ "MinimumGPAValue=\"" + minGpaValue.getText().toString().trim()
				+ "\" "
				+ "MinimumGPACalDaysInCurrentTerm=\"" + minDaysValue.getText().toString().trim()
				+ "\" "
				+ "AttendanceAndSuspentionGU=\"" + attendanceCodeValue
				+ "\" "
				+ "GPADef_GU=\"" + gpaTypeValue
				+ "\" "
				+ "Enrollment=\"" + enrollmentValue
				+ "\" "
				+ "UseFee=\"" + settings.getUseFee()
				+ "\" "
				+ "UseDetentionHours=\""
				+ settings.getUseDetentionHours()
				+ "\" &gt;"
				+ "&lt;/UpdateVerificationData&gt;&lt;/Parms&gt; ";
		// The body is written with entity-escaped brackets and passed through AppUtils.unescapeXml
		// before it is sent.
		requestXml = AppUtils.unescapeXml(requestXml);
		// The call runs off the main thread; the handler is the only path back to the UI.
		new Thread(new Runnable() {
			public void run() {
				response = webClient.callServiceWithUrl(username, password,
						serviceUrl, requestXml,
						"UpdateVerificationData");
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unless AppUtils.enabled is set, FLAG_SECURE stops screenshots and keeps the window out
		// of screen captures.
		if (!AppUtils.enabled) {
			// Block taking screenshots
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the content
		// is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.verification_settings);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		preferences = getSharedPreferences("AdminVUEPreferences",
				Context.MODE_PRIVATE);

		// Assumes the launching intent carries extras; getExtras returns null otherwise and the
		// next line would fail.
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		serviceUrl = extras.getString("urlstring");

		enrollmentDropDown = (RelativeLayout) findViewById(R.id.rl_EnrollmentDropDown);
		attendanceCodeDropDown = (RelativeLayout) findViewById(R.id.rl_AttendanceCodeDropDown);
		gpaTypeDropDown = (RelativeLayout) findViewById(R.id.rl_GPATypeDropDown);
		enrollmentText = (TextView) findViewById(R.id.tv_Enrollment);
		attendanceCodeText = (TextView) findViewById(R.id.tv_AttendanceCode);
		gpaTypeText = (TextView) findViewById(R.id.tv_GPAType);
		cancelButton = (TextView) findViewById(R.id.tv_Cancel);
		saveButton = (TextView) findViewById(R.id.tv_Save);
		hideSuccessLabel = (TextView) findViewById(R.id.tv_HideSuccessLabel);
		dataOnSuccessLabel = (TextView) findViewById(R.id.tv_DataOnSuccessLabel);
		feeCheck = (ImageView) findViewById(R.id.iv_FeeCheck);
		detentionCheck = (ImageView) findViewById(R.id.iv_DetentionCheck);
		hideSummaryCheck = (ImageView) findViewById(R.id.iv_HideSummaryCheck);
		hideSuccessCheck = (ImageView) findViewById(R.id.iv_HideSuccessCheck);
		dataOnSuccessCheck = (ImageView) findViewById(R.id.iv_DataOnSuccessCheck);
		minGpaValue = (EditText) findViewById(R.id.et_MinGPAValue);
		minDaysValue = (EditText) findViewById(R.id.et_MinDaysValue);
		customTitle = (EditText) findViewById(R.id.et_CustomTitle);
		// Custom view settings
		if (preferences.contains("HideSummary")) {
			if (preferences.getBoolean("HideSummary", false)) {
				hideSummary = true;
				hideSummaryCheck.setImageResource(R.drawable.checked_circle);
				hideSuccessLabel.setVisibility(View.INVISIBLE);
				dataOnSuccessLabel.setVisibility(View.INVISIBLE);
				hideSuccessCheck.setVisibility(View.INVISIBLE);
				dataOnSuccessCheck.setVisibility(View.INVISIBLE);
			} else {
				hideSummary = false;
				hideSummaryCheck.setImageResource(R.drawable.unchecked_circle1);
				hideSuccessLabel.setVisibility(View.VISIBLE);
				dataOnSuccessLabel.setVisibility(View.VISIBLE);
				hideSuccessCheck.setVisibility(View.VISIBLE);
				dataOnSuccessCheck.setVisibility(View.VISIBLE);
			}
		} else {
			hideSummaryCheck.setImageResource(R.drawable.unchecked_circle1);
		}
		if (preferences.contains("HideSuccess")) {
			if (preferences.getBoolean("HideSuccess", false)) {
				hideSuccess = true;
				hideSuccessCheck.setImageResource(R.drawable.checked_circle);
			} else {
				hideSuccess = false;
				hideSuccessCheck.setImageResource(R.drawable.unchecked_circle1);
			}
		} else {
			hideSuccessCheck.setImageResource(R.drawable.unchecked_circle1);
		}
		if (preferences.contains("ShowDataSuccess")) {
			if (preferences.getBoolean("ShowDataSuccess", false)) {
				showDataSuccess = true;
				dataOnSuccessCheck.setImageResource(R.drawable.checked_circle);
			} else {
				showDataSuccess = false;
				dataOnSuccessCheck
						.setImageResource(R.drawable.unchecked_circle1);
			}
		} else {
			hideSuccessCheck.setImageResource(R.drawable.unchecked_circle1);
		}
		// A missing title key shows an empty field, which saveSettings then stores as an empty
		// string.
		if (preferences.contains("CustomTitle")) {
			customTitle.setText(preferences.getString("CustomTitle", ""));
		} else {
			customTitle.setText("");
		}
		// Set an OnClickListener at the UI of the Enrollment drop down
		enrollmentDropDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The lookups stay unset when the setup failed to load.
				if (enrollments == null) {
					return;
				}
				final ActionPopup popup = new ActionPopup(view.getContext());
				// dropDownLabels is rebuilt for each popup so AppUtils.measureListWidth sees only
				// this list's descriptions.
				dropDownLabels = new ArrayList<String>();
				for (EnrollmentLookup item : enrollments) {
					dropDownLabels.add(item.getLookupDesc());
				}
				AppUtils.measureListWidth(VerificationSetupActivity.this,
						dropDownLabels);
				// Item ids are list indexes, but the click handler uses only the item title.
				for (int i = 0; i < enrollments.size(); i++) {
					popup.addActionItem(new ActionItem(i, enrollments.get(i)
							.getLookupDesc()));
				}
				// setting the on click listener for the different menu
				// items shown
				popup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
					@Override
					public void onItemClick(ActionPopup source, int pos,
							int actionId) {
						// Only the title is kept; saveSettings later resolves it by description,
						// so when two lookups share a description ignoring case, the first in the
						// list wins.
						ActionItem item = source.getActionItem(pos);
						enrollmentText.setText(item.getTitle());
						// Set once and never cleared, so later saves keep matching by the shown
						// text.
						enrollmentChanged = true;
					}
				});
				// display the popup
				popup.show(view);
			}
		});
		// Set an OnClickListener at the UI of the Attendance Code drop down
		attendanceCodeDropDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (attendanceCodes == null) {
					return;
				}
				final ActionPopup popup = new ActionPopup(view.getContext());
				dropDownLabels = new ArrayList<String>();
				for (AttendanceLookup item : attendanceCodes) {
					dropDownLabels.add(item.getLookupDesc());
				}
				AppUtils.measureListWidth(VerificationSetupActivity.this,
						dropDownLabels);
				for (int i = 0; i < attendanceCodes.size(); i++) {
					popup.addActionItem(new ActionItem(i, attendanceCodes.get(i)
							.getLookupDesc()));
				}
				// setting the on click listener for the different menu
				// items shown
				popup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
					@Override
					public void onItemClick(ActionPopup source, int pos,
							int actionId) {
						ActionItem item = source.getActionItem(pos);
						attendanceCodeText.setText(item.getTitle());
						attendanceCodeChanged = true;
					}
				});
				// display the popup
				popup.show(view);
			}
		});
		// Works like the enrollment and attendance drop-downs, for the GPA type lookups.
		gpaTypeDropDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (gpaTypes == null) {
					return;
				}
				final ActionPopup popup = new ActionPopup(view.getContext());
				dropDownLabels = new ArrayList<String>();
				for (GpaLookup item : gpaTypes) {
					dropDownLabels.add(item.getLookupDesc());
				}
				AppUtils.measureListWidth(VerificationSetupActivity.this,
						dropDownLabels);
				for (int i = 0; i < gpaTypes.size(); i++) {
					popup.addActionItem(new ActionItem(i, gpaTypes.get(i)
							.getLookupDesc()));
				}
				// setting the on click listener for the different menu
				// items shown
				popup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
					@Override
					public void onItemClick(ActionPopup source, int pos,
							int actionId) {
						ActionItem item = source.getActionItem(pos);
						gpaTypeText.setText(item.getTitle());
						gpaTypeChanged = true;
					}
				});
				// display the popup
				popup.show(view);
			}
		});
		// Set an OnClickListener at the UI of the Fee radio check image view
		feeCheck.setOnClickListener(new View.OnClickListener() {
			// Changes settings in place rather than a separate field, so the next save sends the
			// toggled value.
			public void onClick(View view) {
				if(settings.getUseFee()) {
					settings.setUseFee(false);
					feeCheck.setImageResource(R.drawable.unchecked_circle1);
				} else {
					settings.setUseFee(true);
					feeCheck.setImageResource(R.drawable.checked_circle);
				}
			}
		});
		// Set an OnClickListener at the UI of the Detention Hours radio check
		// image view
		detentionCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(settings.getUseDetentionHours())
				{
					settings.setUseDetentionHours(false);
					detentionCheck.setImageResource(R.drawable.unchecked_circle1);
				} else {
					settings.setUseDetentionHours(true);
					detentionCheck.setImageResource(R.drawable.checked_circle);
				}
			}
		});
		//Custom View Settings
		//Set an OnClickListener at the UI of the Hide Summary radio check image view
		hideSummaryCheck.setOnClickListener(new View.OnClickListener() {
			// Hiding the summary also hides the two dependent options, but their own flags keep
			// their values and are still saved.
			public void onClick(View view) {
				if (hideSummary) {
					hideSummary = false;
					hideSummaryCheck.setImageResource(R.drawable.unchecked_circle1);
					hideSuccessLabel.setVisibility(View.VISIBLE);
					dataOnSuccessLabel.setVisibility(View.VISIBLE);
					hideSuccessCheck.setVisibility(View.VISIBLE);
					dataOnSuccessCheck.setVisibility(View.VISIBLE);
				} else {
					hideSummary = true;
					hideSummaryCheck.setImageResource(R.drawable.checked_circle);
					hideSuccessLabel.setVisibility(View.INVISIBLE);
					dataOnSuccessLabel.setVisibility(View.INVISIBLE);
					hideSuccessCheck.setVisibility(View.INVISIBLE);
					dataOnSuccessCheck.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The two dependent option toggles change only their own flag and image.
		hideSuccessCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (hideSuccess) {
					hideSuccess = false;
					hideSuccessCheck.setImageResource(R.drawable.unchecked_circle1);
				} else {
					hideSuccess = true;
					hideSuccessCheck.setImageResource(R.drawable.checked_circle);
				}
			}
		});
		dataOnSuccessCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (showDataSuccess) {
					showDataSuccess = false;
					dataOnSuccessCheck.setImageResource(R.drawable.unchecked_circle1);
				} else {
					showDataSuccess = true;
					dataOnSuccessCheck.setImageResource(R.drawable.checked_circle);
				}
			}
		});
		// Set an OnClickListener at the UI of the cancel button
		cancelButton.setOnClickListener(new View.OnClickListener() {
			// Closes the screen without writing preferences or calling the service; toggles
			// changed in settings are lost with the activity.
			public void onClick(View view) {
				finish();
			}
		});
		// Set an OnClickListener at the UI of the save button
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				saveSettings();
			}
		});
		// The load dialog is not cancelable and is closed by the handler when message 0 arrives.
		progressDialog = ProgressDialog.show(VerificationSetupActivity.this,
				"Loading..Please wait", "", true, false);
		progressDialog.show();

		// The setup request takes no parameters.
		requestXml = "<Parms></Parms>";
		new Thread(new Runnable() {
			public void run() {
				response = webClient.callServiceWithUrl(username, password,
						serviceUrl, requestXml,
						"GetStudentVerificationSetup");
				// Message 0 tells the handler to parse response as the setup reply.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
}
