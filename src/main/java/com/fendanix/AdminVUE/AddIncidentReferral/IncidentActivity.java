/*
 * Lets a user fill in and submit an incident referral: onCreate fetches the referral choice lists
 * on a worker thread, loadHandler parses them, and populateSpinners fills the refer-to, context
 * and location spinners and the violation and intervention check lists. Sub-screens started for a
 * result return summary text and a media count, and the description comes from a dialog. Save
 * validates, joins the form into one XML parameter string and posts it on a worker thread.
 * saveHandler then shows the reply and, when a GUID came back and media was chosen, posts the
 * media records in a second request. Worker threads hand results back only through the shared
 * responseText field and an empty handler message, and selection lists are shared with other
 * screens through AppUtils.
 */
package com.fendanix.AdminVUE.AddIncidentReferral;

import app.core.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.TimePicker;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.drawer.DrawerToggle;
import crypto.WebServiceClient;
import app.launcher.ScreenRouter;
import app.listmodels.CheckableItem;
import app.listmodels.IncidentContext;
import app.listmodels.Intervention;
import app.listmodels.Location;
import app.listmodels.ReferToEnterBy;
import app.listmodels.ReferralData;
import app.listmodels.SelectedStudent;
import app.listmodels.SelectedVideo;
import app.listmodels.Violation;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain Activity, so the description dialog uses the managed showDialog/onCreateDialog pair, and
 * a configuration change carries referralInfo through onRetainNonConfigurationInstance.
 */
public class IncidentActivity extends Activity {
	TextView dateLabel;
	TextView timeLabel;
	TextView referLabel;
	TextView locationLabel;
	TextView contextLabel;

	EditText dateField;
	EditText timeField;
	TextView violationsView;
	TextView studentsView;
	TextView descriptionView;
	TextView interventionsView;
	Button addPhotoVideoButton;
	Button addViolationButton;
	Button addStudentsButton;
	Button addDescriptionButton;
	Button addInterventionsButton;

	/**
	 * Credentials and server address from the launching intent, passed to every web service call
	 * and to the student search screen.
	 */
	String username;
	String password;
	String urlString;

	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	Intent homeIntent;
	Bundle intentExtras;

	/**
	 * Keeps the drawer indicator in step with the fragment back stack; registered in onCreate.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			updateDrawerIndicator();
		}
	};

	/**
	 * Shared by the load and save flows; each handler sets it to null after dismissing it, so
	 * onRetainNonConfigurationInstance only dismisses a dialog that is still showing.
	 */
	ProgressDialog progressDialog = null;
	ProgressDialog videoProgressDialog = null;

	/**
	 * Distinct request codes let onActivityResult tell the four sub-screens apart.
	 */
	int violationRequestCode = 0;
	int studentRequestCode = 1;
	int interventionRequestCode = 2;
	int videoRequestCode = 3;

	String launchedFromDiscipline;
	String violationsXml;
	String studentsXml;
	String interventionsXml;

	/**
	 * Set from the violation screen's result; validateForm blocks saving while it starts with "0",
	 * so the initial value forces at least one violation to be picked.
	 */
	String violationsCountText = "0 Violation(s) selected.";

	/**
	 * Number of chosen photos or videos; when it is non-zero after a save reply with a GUID,
	 * saveHandler starts uploadVideoData.
	 */
	int videoCount = 0;

	/**
	 * Parallel to violationItems and interventionItems by index: entry i holds the checked state
	 * for item i, which is how save maps a check to its code.
	 */
	ArrayList<CheckableItem> violationSelections = null;
	ArrayList<CheckableItem> interventionSelections = null;
	ArrayList<SelectedStudent> selectedStudents = null;

	List<Violation> violationItems;
	List<Intervention> interventionItems;

	/**
	 * Filled from the GUID element of a successful save reply and sent as IncidentGUID in the
	 * media upload.
	 */
	String incidentGuid;

	/**
	 * Codes picked in the context and location spinners, and the one-line description from the
	 * dialog; all start null, which validateForm rejects.
	 */
	String contextCode;

	String locationCode;

	String description;

	/**
	 * Code of the chosen refer-to entry, written by that spinner's listener.
	 */
	String enteredByGu;
	String defaultScreen;
	Boolean notFromMainScreen;
	/**
	 * Parsed choice lists, kept across configuration changes so onCreate can skip the network
	 * load.
	 */
	ReferralData referralInfo = null;

	WebServiceClient webService = new WebServiceClient(this);
	ResponseParser xmlParser = new ResponseParser();

	DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();

	/**
	 * Written by whichever worker thread last finished and read by the handler it signals; the
	 * save and upload requests do not overlap because the upload starts from saveHandler after the
	 * save reply is read.
	 */
	String responseText;

	/**
	 * Holds the chosen incident date and time; it starts at the current moment and is changed only
	 * by the picker listeners.
	 */
	Calendar calendar = Calendar.getInstance();
	SharedPreferences preferences;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views after the save
	 * worker finishes.
	 */
	Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showSaveResult();

			if (progressDialog != null)
				progressDialog.dismiss();

			progressDialog = null;

			// Runs after showSaveResult has read the reply, which is where incidentGuid gets set.
			if (videoCount > 0 && incidentGuid != null) // If succeeded
			{
				uploadVideoData();
			}
		}
	};

	Handler videoSaveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reports the media upload reply; the save reply has already been shown by then.
			showVideoSaveResult();

			if (videoProgressDialog != null)
				videoProgressDialog.dismiss();

			videoProgressDialog = null;
		}
	};

	/**
	 * Signalled by the initial load worker started in onCreate.
	 */
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleLoadResult();

			if (progressDialog != null)
				progressDialog.dismiss();

			progressDialog = null;
		}
	};

	/**
	 * Builds one DocumentData element per record from AppUtils.getCourseRecords, wraps them
	 * together with the incident GUID in the upload parameter string, and posts it on a worker
	 * thread; videoSaveHandler then reports the result. Record values go into the attributes as
	 * they are, without escaping.
	 */
	public void uploadVideoData() {
		List<SelectedVideo> courseList = AppUtils.getCourseRecords();
		String incidentGuidXml = "<IncidentGUID>" + incidentGuid
				+ "</IncidentGUID>";
		String docDatas = "";
		// Attribute mapping: path to FileName, format to FileType, uri to Description and title to
		// Base64Code.
		for (int i = 0; i < courseList.size(); i++) {
			docDatas += "<DocumentData FileName="
					+ "\""
					+ courseList.get(i).getPath()
					+ "\" FileType="
					+ "\""
					+ courseList.get(i).getFormat()
					+ "\" Description="
					+ "\""
					+ courseList.get(i).getUri()
					+ "\" Base64Code="
					+ "\""
					+ courseList.get(i).getTitle()
					+ "\""
					+ "/>";
		}
		docDatas = "<DocumentDatas>" + docDatas + "</DocumentDatas>";
		final String permString = "<Parms><UserGU></UserGU>"
				+ incidentGuidXml
				+ "<IncidentDocumentData xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ docDatas
				+ "</IncidentDocumentData></Parms>";
		System.out.println("permString :" + permString);
		videoProgressDialog = ProgressDialog.show(IncidentActivity.this,
				"Please wait...", "Loading...", true, false);
		videoProgressDialog.show();

		// The network call must stay off the main thread; its result comes back only through
		// responseText and an empty message.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				responseText = webService.updateIncidentNoCookies(permString,
						username, password, urlString);
				System.out.println("return_data Update Incident Video: "
						+ responseText);

				videoSaveHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	/**
	 * Chooses the dialog from the reply text by substring checks, in this order: an RT_ERROR
	 * element, the success phrase, a timeout exception, an exception about an HTML reply, and
	 * anything else. Only the success branch ends the activity, when its Ok button is pressed.
	 */
	public void showSaveResult() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				IncidentActivity.this);
		builder.setTitle("Error");

		if (responseText.indexOf("<RT_ERROR") > -1) {
			// ERROR_MESSAGE= is 14 characters long, so adding 15 also skips the opening quote; the
			// next line cuts at the closing quote, leaving just the message text.
			String mRT_ERROR = responseText.substring(responseText
					.indexOf("ERROR_MESSAGE=") + 15);
			mRT_ERROR = mRT_ERROR.substring(0, mRT_ERROR.indexOf("\""));
			builder.setMessage(mRT_ERROR);

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder.create().show();

		} else if (responseText
				.indexOf("Incident data saved successfully") > -1) {
			builder.setTitle("Incident Data Updated");
			if (responseText.indexOf("<GUID>") > -1) {
				// Adding 6, the length of <GUID>, starts the cut right after the opening tag.
				incidentGuid = responseText.substring(responseText
						.indexOf("<GUID>") + 6, responseText
						.indexOf("</GUID>"));

				System.out.println("IncidentGUStr=" + incidentGuid);
			}

			// Four passes turn the XML reply into readable text: drop the GUID element, then
			// replace closing tags of up to 4 characters, self-closing tags of up to 4 characters,
			// and finally any tag of up to 30 characters with a space. Example: <R>Incident data
			// saved successfully.<GUID>x</GUID></R> loses the GUID element, then </R>, then <R>,
			// leaving the sentence between spaces.
			Pattern pattern = Pattern.compile("<GUID>.{1,36}</GUID>"); // For
																		// -Incident
																		// data
																		// saved
																		// successfully.-
			Matcher matcher = pattern.matcher(responseText);
			StringBuffer sb = new StringBuffer();
			while (matcher.find()) {
				matcher.appendReplacement(sb, " ");
			}
			matcher.appendTail(sb);
			pattern = Pattern.compile("</.{1,4}>");
			matcher = pattern.matcher(sb);
			StringBuffer sb1 = new StringBuffer();
			while (matcher.find()) {
				matcher.appendReplacement(sb1, " ");
			}
			matcher.appendTail(sb1);
			System.out.println("mString1=" + sb1);

			pattern = Pattern.compile("<.{1,4}/>");
			matcher = pattern.matcher(sb1);
			StringBuffer sb2 = new StringBuffer();
			while (matcher.find()) {
				matcher.appendReplacement(sb2, " ");
			}
			matcher.appendTail(sb2);
			System.out.println("mString2=" + sb2);

			pattern = Pattern.compile("<.{1,30}>");
			matcher = pattern.matcher(sb2);
			StringBuffer sb3 = new StringBuffer();
			while (matcher.find()) {
				matcher.appendReplacement(sb3, " ");
			}
			matcher.appendTail(sb3);

			builder.setMessage(sb3);

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							
							// RESULT_OK tells the calling screen that the incident was saved
							// before this screen closes.
							Intent intent = new Intent();
						    setResult(RESULT_OK, intent);
						    
							finish();
						}
					});

			builder.create().show();

		} else if (responseText.indexOf("<Exception>The operation timed out") > -1) {
			builder.setMessage("The Network is not available." + responseText);

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder.create().show();

		} else if (responseText.indexOf("<Exception>") > -1
				&& responseText.indexOf("(position:START_TAG <html>") > -1) {
			builder.setMessage("Unable to connect to school district server. Please check URL, username and password"
					+ responseText);

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder.create().show();
		} else {
			builder.setMessage("Unable to connect to school district server. Please check URL, username and password"
					+ responseText);

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder.create().show();
		}
	}

	/**
	 * Uses the same substring checks as showSaveResult, except that an empty
	 * ProcessWebServiceRequestResult element counts as success; a reply that matches none of the
	 * four checks shows no dialog.
	 */
	public void showVideoSaveResult() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				IncidentActivity.this);
		builder.setTitle("Error");
		if (responseText.indexOf("<RT_ERROR") > -1) {
			String mRT_ERROR = responseText.substring(responseText
					.indexOf("ERROR_MESSAGE=") + 15);
			mRT_ERROR = mRT_ERROR.substring(0, mRT_ERROR.indexOf("\""));
			builder.setMessage(mRT_ERROR);

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder.create().show();

		} else if (responseText.indexOf("<ProcessWebServiceRequestResult/>") > -1) {
			builder.setTitle("Save Incident Video Data");
			builder.setMessage("Incident Video Data Saved.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.create().show();
		} else if (responseText.indexOf("<Exception>The operation timed out") > -1) {
			builder.setMessage("The Network is not available." + responseText);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.create().show();
		} else if (responseText.indexOf("<Exception>") > -1
				&& responseText.indexOf("(position:START_TAG <html>") > -1) {
			builder.setMessage("Unable to connect to school district server. Please check URL, username and password"
					+ responseText);

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Checks the required fields in a fixed order and shows an alert for the first one missing. It
	 * returns true when a check fails, meaning the save must stop, and false when the form can be
	 * sent.
	 */
	boolean validateForm() {
		// Combo Referral
		if (enteredByGu == null || enteredByGu.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					IncidentActivity.this);

			builder.setTitle("Alert");
			builder.setMessage("'Refer To' cannot be blank. Please select 'Refer To'.");

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.show();
			return true;
		}

		// Context
		if (contextCode == null || contextCode.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					IncidentActivity.this);

			builder.setTitle("Alert");
			builder.setMessage("'Incident Context' cannot be blank. Please select 'Incident Context'.");

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.show();
			return true;
		}

		// Description
		if (description == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					IncidentActivity.this);

			builder.setTitle("Alert");
			builder.setMessage("'Description' cannot be blank. Please enter the 'Description'.");

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.show();
			return true;
		}

		// Location
		if (locationCode == null || locationCode.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					IncidentActivity.this);

			builder.setTitle("Alert");
			builder.setMessage("'Location' cannot be blank. Please select 'Location'.");

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.show();
			return true;
		}

		// Students
		if (selectedStudents.size() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					IncidentActivity.this);

			builder.setTitle("Alert");
			builder.setMessage("At least one student must be added to incident.");

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.show();
			return true;
		}

		// Violations
		if (this.violationsCountText.startsWith("0")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					IncidentActivity.this);

			builder.setTitle("Alert");
			builder.setMessage("At least one violation must be selected.");

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.show();
			return true;
		}

		return false;
	}

	/**
	 * Dismisses open progress dialogs before the old instance goes away, and returns the parsed
	 * lists so the next onCreate reuses them instead of loading again.
	 */
	@Override
	public ReferralData onRetainNonConfigurationInstance() {
		System.out.println("onRetainNonConfigurationInstance : "
				+ getClass().getName());
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (videoProgressDialog != null) {
			videoProgressDialog.dismiss();
			videoProgressDialog = null;
		}

		return (referralInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results with any other resultCode, such as a cancelled sub-screen, change nothing.
		if (resultCode == RESULT_OK && requestCode == violationRequestCode) {
			violationsCountText = intent.getStringExtra("violationsCount");
			violationsView.setText(violationsCountText);
		} else if (resultCode == RESULT_OK && requestCode == studentRequestCode) {
			String studentsCountText = intent.getStringExtra("studentsCount");
			studentsView.setText(studentsCountText);
		} else if (resultCode == RESULT_OK
				&& requestCode == interventionRequestCode) {
			String interventionsCountStr = intent
					.getStringExtra("interventionsCount");
			interventionsView.setText(interventionsCountStr);
		} else if (resultCode == RESULT_OK && requestCode == videoRequestCode) {
			// The count badge shows only when at least one item was picked; videoCount also
			// decides whether saveHandler uploads media.
			this.videoCount = intent.getIntExtra("videoCount", 0);

			TextView videoCountView = (TextView) findViewById(R.id.textViewPhotoCount);

			if (videoCount > 0) {
				videoCountView.setVisibility(View.VISIBLE);
				videoCountView.setText(String.valueOf(videoCount));
			} else {
				videoCountView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays while
		// AppUtils.enabled is false.
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_incident);
		AppUtils.instance.handleLifecycleEvent(0, this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		this.preferences = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
		defaultScreen = preferences.getString("Default Screen", "");

		Bundle extras = getIntent().getExtras();
		// getExtras is used without a null check, so the intent must carry extras such as
		// username, password and urlstring.
		notFromMainScreen = extras.getBoolean("notFromMainScreen");

		// Save, Cancel buttons
		Button saveButton = (Button) findViewById(R.id.bSave);
		Button cancelButton = (Button) findViewById(R.id.bCancel);

		dateField = (EditText) findViewById(R.id.inciDate);
		timeField = (EditText) findViewById(R.id.EditTextTime);
		dateLabel = (TextView) findViewById(R.id.textViewDate);
		// A red span on the last character marks a required field; for Incident Date:* the span
		// runs from 14 to 15 and colours only the asterisk.
		SpannableString spanLabel = new SpannableString("Incident Date:*");
		spanLabel.setSpan(new ForegroundColorSpan(Color.RED),
				spanLabel.length() - 1, spanLabel.length(), 0);
		dateLabel.setText(spanLabel, BufferType.SPANNABLE);

		timeLabel = (TextView) findViewById(R.id.textViewTime);
		spanLabel = new SpannableString("Incident Time:*");
		spanLabel.setSpan(new ForegroundColorSpan(Color.RED),
				spanLabel.length() - 1, spanLabel.length(), 0);
		timeLabel.setText(spanLabel, BufferType.SPANNABLE);

		referLabel = (TextView) findViewById(R.id.textViewRefer);
		spanLabel = new SpannableString("Refer To:*");
		spanLabel.setSpan(new ForegroundColorSpan(Color.RED),
				spanLabel.length() - 1, spanLabel.length(), 0);
		referLabel.setText(spanLabel, BufferType.SPANNABLE);

		locationLabel = (TextView) findViewById(R.id.textViewLocation);
		spanLabel = new SpannableString("Incident Location:*");
		spanLabel.setSpan(new ForegroundColorSpan(Color.RED),
				spanLabel.length() - 1, spanLabel.length(), 0);
		locationLabel.setText(spanLabel, BufferType.SPANNABLE);

		contextLabel = (TextView) findViewById(R.id.textViewContext);
		spanLabel = new SpannableString("Incident Context:*");
		spanLabel.setSpan(new ForegroundColorSpan(Color.RED),
				spanLabel.length() - 1, spanLabel.length(), 0);
		contextLabel.setText(spanLabel, BufferType.SPANNABLE);

		addPhotoVideoButton = (Button) findViewById(R.id.buttonAddPhotoVideo);
		violationsView = (TextView) findViewById(R.id.textViewViolation);
		studentsView = (TextView) findViewById(R.id.TextViewstudent);
		descriptionView = (TextView) findViewById(R.id.TextViewDescription);
		interventionsView = (TextView) findViewById(R.id.TextViewIntervention);

		addViolationButton = (Button) findViewById(R.id.addviolationButton);
		spanLabel = new SpannableString("Add Violations*");
		spanLabel.setSpan(new ForegroundColorSpan(Color.RED),
				spanLabel.length() - 1, spanLabel.length(), 0);
		addViolationButton.setText(spanLabel, BufferType.SPANNABLE);

		addStudentsButton = (Button) findViewById(R.id.addStudentsButton);
		spanLabel = new SpannableString("Add Students*");
		spanLabel.setSpan(new ForegroundColorSpan(Color.RED),
				spanLabel.length() - 1, spanLabel.length(), 0);
		addStudentsButton.setText(spanLabel, BufferType.SPANNABLE);

		addDescriptionButton = (Button) findViewById(R.id.addDescriptionButton);
		spanLabel = new SpannableString("Add Description*");
		spanLabel.setSpan(new ForegroundColorSpan(Color.RED),
				spanLabel.length() - 1, spanLabel.length(), 0);
		addDescriptionButton.setText(spanLabel, BufferType.SPANNABLE);

		addInterventionsButton = (Button) findViewById(R.id.addInterventions);

		AppUtils.instance.handleLifecycleEvent(0, this);

		dateField.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pickers open on the calendar's current values, and their listeners write back
				// into the same calendar.
				new DatePickerDialog(IncidentActivity.this, dateSetListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		timeField.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new TimePickerDialog(IncidentActivity.this, timeSetListener,
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), false).show();
			}
		});

		// Fills both fields with the current date and time before any picker is used.
		updateDateText();
		updateTimeText();

		// Video Even Listener
		addPhotoVideoButton.setVisibility(View.INVISIBLE);
		addPhotoVideoButton.setOnClickListener(new VideoButtonListener());

		// Violation
		addViolationButton.setOnClickListener(new ViolationButtonListener());

		// Student
		addStudentsButton.setOnClickListener(new StudentButtonListener());

		// Intervention
		addInterventionsButton
				.setOnClickListener(new InterventionButtonListener());

		// Description
		addDescriptionButton
				.setOnClickListener(new DescriptionButtonListener());

		// User info
		intentExtras = this.getIntent().getExtras();
		username = intentExtras.getString("username");
		password = intentExtras.getString("password");
		urlString = intentExtras.getString("urlstring");
		launchedFromDiscipline = intentExtras
				.getString("LaunchedFromDiscipline");

		// Non-null only when the previous instance was destroyed by a configuration change and
		// returned its referralInfo.
		referralInfo = (ReferralData) this.getLastNonConfigurationInstance();

		// The field starts null on every new instance, so this takes any student list already held
		// in AppUtils.
		if (selectedStudents == null) {
			System.out.println("selectedStudentList is null");
			selectedStudents = AppUtils.getClassList();
		}

		// Fresh start: reset the shared description and media records, keep the student list only
		// when launched from discipline, then load the choice lists in the background; loadHandler
		// continues with handleLoadResult.
		if (referralInfo == null) {
			System.out.println("studentIncidentReferralInfoData is null.");

			// Set to null, we will reuse them for storing selections.
			AppUtils.setDescription(null);

			if (launchedFromDiscipline != null
					&& launchedFromDiscipline.equalsIgnoreCase("true")) {
				selectedStudents = AppUtils.getClassList();
			} else {
				AppUtils.setClassList(null);
			}

			AppUtils.setCourseRecords(null);

			progressDialog = ProgressDialog.show(IncidentActivity.this,
					"Please wait...", "Loading...", true, false);
			progressDialog.show();

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					responseText = webService.getIncidentReferralInfo(username,
							password, urlString);
					loadHandler.sendEmptyMessage(0);
				}
			});
			thread.start();

		} else {
			System.out.println("studentIncidentReferralInfoData is Not null.");

			// Retained path: the current selections are read before populateSpinners replaces them
			// with fresh unchecked lists and, unless launched from discipline, an empty student
			// list. They are then put back in the fields and in AppUtils, so checks made before
			// the configuration change survive.
			ArrayList<CheckableItem> keptViolations = AppUtils.getMessageList();
			ArrayList<CheckableItem> keptInterventions = AppUtils.getNotificationList();
			ArrayList<SelectedStudent> keptStudents = selectedStudents;
			populateSpinners();
			selectedStudents = keptStudents;
			AppUtils.setClassList(keptStudents);

			violationItems = referralInfo.getViolations();
			violationSelections = keptViolations;
			AppUtils.setMessageList(keptViolations);

			interventionItems = referralInfo.getInterventions();
			interventionSelections = keptInterventions;
			AppUtils.setNotificationList(keptInterventions);
		}

		// to cancel the activity window
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the shared state so the next incident screen starts empty.
				AppUtils.setReferralData(null);
				AppUtils.setDescription(null);
				AppUtils.setClassList(null);
				finish();
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// validateForm has already shown the alert when it returns true.
				if (validateForm())
					return;

				System.out.println("Date=" + dateField.getText().toString()
						+ " Time=" + timeField.getText().toString());

				// Only the description, the student comments and the violation and intervention
				// names pass through AppUtils.escapeXml; all other values are inserted as they are.
				String incidentXml = "<IncidentUpdateData xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
						+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
						+ " ContextCode=" + "\""
						+ contextCode
						+ "\""
						+ " EnteredByGU="
						+ "\""
						+ enteredByGu
						+ "\""
						+ " IncidentDate="
						+ "\""
						+ dateField.getText().toString()
						+ "\""
						+ " IncidentTime="
						+ "\""
						+ timeField.getText().toString()
						+ "\""
						+ " Location="
						+ "\""
						+ locationCode
						+ "\""
						+ " Description="
						+ "\""
						+ AppUtils.escapeXml(description, false)
						+ "\">";

				// Student Data
				studentsXml = "";
				// Each student becomes one StudentData element; only the comment is escaped, and
				// StudentGU is always sent as a single space.
				for (int i = 0; i < selectedStudents.size(); i++) {
					studentsXml += "<StudentData"
							+ " RoleType="
							+ "\""
							+ selectedStudents.get(i).getStatus()
							+ "\""
							+ " StuName="
							+ "\""
							+ selectedStudents.get(i).getName()
							+ "\""
							+ " StuSchYrGU="
							+ "\""
							+ selectedStudents.get(i).getStudentId()
							+ "\""
							+ " StuComment="
							+ "\""
							+ AppUtils.escapeXml(selectedStudents.get(i)
									.getComment(), false)
							+ "\""
							+ " StudentGU=\" \"/>";
					System.out.println("Student :" + studentsXml);
				}
				String stuDatas = "<Students>" + studentsXml + "</Students>";

				// Intervention Data
				interventionsXml = "";
				// Index i of interventionSelections matches index i of interventionItems because
				// populateSpinners built one from the other. If either list is null, the exception
				// is caught here and the request goes out with the interventions appended so far.
				try {
					for (int i = 0; i < interventionItems.size(); i++) {
						if (interventionSelections.get(i).isChecked()) {
							interventionsXml += "<InterventionData InterventionCode="
									+ "\""
									+ interventionItems.get(i).getCode()
									+ "\""
									+ " Description="
									+ "\""
									+ AppUtils.escapeXml(interventionItems.get(i).getName(), false)
									+ "\""
									+ " InterventionComment=" + "\"\"" + "/> ";
							System.out.println("Intervention :"
									+ interventionsXml);
						}
					}
				} catch (Exception e) {
					System.out
							.println("IncidentActivity-Save: No Intervention Data."
									+ e.getMessage());
				}
				String intervDatas = "<Interventions>" + interventionsXml
						+ "</Interventions>";

				// Violation Data
				violationsXml = "";
				// Only checked violations are sent, each with its code as ViolGU and its escaped
				// name.
				for (int i = 0; i < violationItems.size(); i++) {
					if (violationSelections.get(i).isChecked()) {
						violationsXml += "<ViolationData ViolGU="
								+ "\""
								+ violationItems.get(i).getCode()
								+ "\""
								+ " Description=" + "\""
								+ AppUtils.escapeXml(violationItems.get(i).getName(), false) + "\"" + "/> ";
						System.out.println("Violation :" + violationsXml);
					}
				}
				String violaDatas = "<Violations>" + violationsXml
						+ "</Violations>";

				// Element order: the IncidentUpdateData opening tag with its attributes, then
				// Interventions, Students and Violations, all inside Parms after an empty UserGU.
				final String permString = "<Parms><UserGU></UserGU>"
						+ incidentXml + intervDatas + stuDatas + violaDatas
						+ "</IncidentUpdateData>" + "</Parms>";
				System.out.println("permString :" + permString);

				progressDialog = ProgressDialog.show(IncidentActivity.this,
						"Please wait...", "Loading...", true, false);
				progressDialog.show();

				// Posts with updateIncident; saveHandler shows the reply and may chain the media
				// upload.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						responseText = webService.updateIncident(permString,
								username, password, urlString);
						System.out.println("return_data Update Incident: "
								+ responseText);
						saveHandler.sendEmptyMessage(0);
					}
				});
				thread.start();
			}
		});

		// Sets up up-navigation and the drawer toggle; updateDrawerIndicator switches the toggle's
		// indicator as the back stack changes.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		drawerLayout.requestLayout();
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		drawerToggle = new DrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, 0, 0) {

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);
			}

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				updateDrawerIndicator();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);

		getFragmentManager().addOnBackStackChangedListener(backStackListener);
		// A missing which_screen gives the title Home, FromSearchScreen gives Search Screen, and
		// any other value leaves the title unchanged.
		String titleNow = extras.getString("which_screen");
		if (titleNow != null) {
			if (titleNow.equalsIgnoreCase("FromSearchScreen")) {
				getActionBar().setTitle("Search Screen");
			} else if (titleNow.equalsIgnoreCase("FromHome")) {
				getActionBar().setTitle("Home");
			}
		} else {
			getActionBar().setTitle("Home");
		}
		notFromMainScreen = intentExtras.getBoolean("notFromMainScreen");
		// When the default screen preference is Last Visited, this screen records itself as the
		// last one visited; onOptionsItemSelected reads the same key.
		if (defaultScreen.equalsIgnoreCase("Last Visited"))
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("Last Screen Visited", "Add Incident Referral");
			editor.commit();
		}

		MainScreenData mainScreenObj = AppUtils.getMainScreen();
		// The announcement is started at most once per AppUtils flag, and only when the main
		// screen has announcements. getMainScreen() must not return null.
		if (mainScreenObj.getAnnouncements() != null
				&& !mainScreenObj.getAnnouncements().isEmpty()
				&& !AppUtils.isAnnouncementShown()) {
			AppUtils.openAnnouncement(this, extras);
		}

		// With no hideRecentHistory preference the router is created on every onCreate; with the
		// preference set to false it is created once, and AppUtils marks it as shown.
		if (preferences.contains("hideRecentHistory")) {
			if (!preferences.getBoolean("hideRecentHistory", false)
					&& !AppUtils.isRecentHistoryShown()) {
				new ScreenRouter(this);
				AppUtils.setRecentHistoryShown(true);
			}
		} else {
			new ScreenRouter(this);
		}
	}

	@Override
	public void onResume() {
		AppUtils.instance.handleLifecycleEvent(1, this);
		super.onResume();
	}
	/**
	 * The indicator shows only while the fragment back stack is empty; any pushed fragment
	 * switches it off.
	 */
	private void updateDrawerIndicator() {
		FragmentManager manager = getFragmentManager();
		int backStackEntryCount = manager.getBackStackEntryCount();

		boolean isAtTopOfBackStack = (backStackEntryCount == 0);
		drawerToggle.setDrawerIndicatorEnabled(isAtTopOfBackStack);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up opens a new HomeActivity with the original extras only when this screen was not
		// opened from the main screen and is the default or last visited screen; otherwise it acts
		// as Back.
		case android.R.id.home:
			if (notFromMainScreen.booleanValue() && (defaultScreen.equalsIgnoreCase("Add Incident Referral")
					|| preferences.getString("Last Screen Visited", "").equalsIgnoreCase("Add Incident Referral"))) {
				homeIntent = new Intent(this, HomeActivity.class);
				homeIntent.putExtras(intentExtras);
				startActivity(homeIntent);
			} else {
				onBackPressed();
			}				
			return (true);
		}

		return (super.onOptionsItemSelected(item));
	}

	@Override
	protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		System.out.println("OnSaveInstanceState.");
		// Only the summary texts, the description and the video count are saved. The selection lists themselves
		// survive through AppUtils and the retained referralInfo.
		outState.putString("ViolationsText", violationsView.getText()
				.toString());
		outState.putString("StudentsText", studentsView.getText().toString());
		outState.putString("DescriptionText", descriptionView.getText()
				.toString());
		outState.putString("InterventionsText", interventionsView.getText()
				.toString());
		outState.putInt("VideoCount", videoCount);
		outState.putString("Description", description);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Called after onCreate, so these restored texts overwrite what onCreate set.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			String violationsViewText = savedInstanceState
					.getString("ViolationsText");
			violationsView.setText(violationsViewText);
			// The violation text is put back into violationsCountText, and the saved description
			// into description, so validateForm sees the restored values.
			violationsCountText = violationsViewText;

			String studentsViewText = savedInstanceState
					.getString("StudentsText");
			studentsView.setText(studentsViewText);

			String descriptionViewText = savedInstanceState
					.getString("DescriptionText");
			descriptionView.setText(descriptionViewText);
			description = savedInstanceState.getString("Description");

			String interventionsViewText = savedInstanceState
					.getString("InterventionsText");
			interventionsView.setText(interventionsViewText);

			videoCount = savedInstanceState.getInt("VideoCount");
		}
	}

	/**
	 * Writes the picked date into the shared calendar; monthOfYear is zero-based like
	 * Calendar.MONTH, so it is stored as is.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateDateText();
		}
	};

	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			updateTimeText();
		}
	};

	private void updateDateText() {
		DecimalFormat mFormat = new DecimalFormat("00");

		// Calendar.MONTH is zero-based, hence the +1; with month index 2 and day 5 the field reads
		// 03-05- followed by the year.
		String month = mFormat.format(Double.valueOf(calendar.get(Calendar.MONTH) + 1));

		String day = mFormat.format(Double.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

		dateField.setText(month + "-" + day + "-" + calendar.get(Calendar.YEAR));
	}

	private void updateTimeText() {
		// hh is a 12-hour clock, so the AM or PM suffix comes from Calendar.AM_PM, where 0 is AM;
		// 14:07 shows as 02:07 PM.
		SimpleDateFormat format = new SimpleDateFormat("hh:mm");
		if (calendar.get(Calendar.AM_PM) == 0)
			timeField.setText(format.format(calendar.getTime()) + " AM");
		else
			timeField.setText(format.format(calendar.getTime()) + " PM");
	}

	/**
	 * Opens the media picker; its result arrives in onActivityResult as videoCount.
	 */
	public class VideoButtonListener implements Button.OnClickListener {

		@Override
		public void onClick(View v) {
			// open video selection screen
			Intent intent = new Intent(IncidentActivity.this,
					IncidentVideoActivity.class);
			startActivityForResult(intent, videoRequestCode);
		}
	}

	/**
	 * The violation screen gets no extras; save later reads isChecked from violationSelections,
	 * the same list object that populateSpinners passes to AppUtils.setMessageList.
	 */
	public class ViolationButtonListener implements Button.OnClickListener {

		@Override
		public void onClick(View v) {
			// open violation screen
			Intent intent = new Intent(IncidentActivity.this,
					ViolationListActivity.class);
			startActivityForResult(intent, violationRequestCode);
		}
	}

	public class StudentButtonListener implements Button.OnClickListener {

		@Override
		public void onClick(View v) {
			// The student search screen is the only sub-screen given the credentials and server
			// address.
			Intent intent = new Intent(IncidentActivity.this,
					StudentSearchForIncidentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("username", username);
			bundle.putString("password", password);
			bundle.putString("urlstring", urlString);
			bundle.putString("CONST_TITLE",
					"Student Search");
			intent.putExtras(bundle);

			startActivityForResult(intent, studentRequestCode);
		}
	}

	public class InterventionButtonListener implements Button.OnClickListener {

		@Override
		public void onClick(View v) {
			// open intervention screen
			Intent intent = new Intent(IncidentActivity.this,
					InterventionListActivity.class);
			startActivityForResult(intent, interventionRequestCode);
		}
	}

	public class DescriptionButtonListener implements Button.OnClickListener {

		@Override
		public void onClick(View v) {
			// opens a dialog to add description
			showDialog(0);

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater
					.inflate(R.layout.ir_incident_desc_dialog, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			final EditText userInput = (EditText) layout
					.findViewById(R.id.editTextDialogUserInput);
			builder.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The raw text, newlines kept, goes to AppUtils so the dialog
									// can be refilled; description gets spaces in place of
									// newlines and is what save sends.
									String newDescription = userInput.getText()
											.toString();
									AppUtils.setDescription(newDescription);

									description = newDescription.replace('\n',
											' ');
									// The preview is cut to 24 characters plus an ellipsis once
									// the text reaches 25; a 30-character description shows its
									// first 24 characters followed by three dots.
									if (description.length() >= 25)
										descriptionView.setText(description
												.substring(0, 24) + "...");
									else
										descriptionView.setText(description);

								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.getWindow().setLayout(450, 400);
			return alert;
		default:
			return null;
		}

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			EditText userInput = (EditText) dialog
					.findViewById(R.id.editTextDialogUserInput);
			// Reloads the last accepted text so that reopening the dialog edits it rather than
			// starting blank; Cancel leaves the stored text unchanged.
			if (AppUtils.getDescription() != null)
				userInput.setText(AppUtils.getDescription());
			break;
		}
	}

	/**
	 * Runs on the main thread after the initial load. Only a reply containing a
	 * StudentIncidentReferralInfo element is parsed, shared through AppUtils.setReferralData and
	 * passed to populateSpinners; every other reply shows an alert and leaves the spinners empty.
	 */
	public void handleLoadResult() {
		if (responseText.indexOf("<RT_ERROR") > -1) {
			// Uses the same 15-character offset past ERROR_MESSAGE= and its quote, and shows the
			// rest of the reply from that point.
			String mRT_ERROR = responseText
					.substring(responseText.indexOf("ERROR_MESSAGE=") + 15);
			AppUtils.showAlertDialog("AdminVUE", mRT_ERROR, this);
		} else if (responseText.indexOf("<StudentIncidentReferralInfo") > -1) {
			referralInfo = xmlParser
					.parseAttendanceSummary(responseText);
			AppUtils.setReferralData(referralInfo);
			populateSpinners();
		} else if (responseText
				.indexOf("<Exception>The operation timed out") > -1) {
			AppUtils.showAlertDialog("AdminVUE"
					,"The Network is not available. "
							+ responseText, this);

		} else if (responseText.indexOf("<Exception>") > -1
				&& responseText.indexOf("(position:START_TAG <html>") > -1) {
			AppUtils.showAlertDialog("AdminVUE"
					,"Unable to connect to school district server. Please check URL, username and password. "
							+ responseText, this);

		} else {
			AppUtils.showAlertDialog("AdminVUE", responseText, this);
		}
	}

	/**
	 * Requires referralInfo to be set. Rebuilds the violation and intervention check lists as
	 * fresh unchecked items in the same order as their source lists and hands them to AppUtils. It
	 * binds each spinner to a list from referralInfo, and each listener maps the selected position
	 * back to a code in that same list.
	 */
	public void populateSpinners() {
		System.out.println("IncidenceListData");
		if (launchedFromDiscipline != null
				&& launchedFromDiscipline.equalsIgnoreCase("true")) {
			// Launched from discipline, the students were chosen earlier, so only their count is
			// shown; otherwise a new empty list is shared through AppUtils.setClassList.
			this.studentsView.setText(selectedStudents.size()
					+ " Student(s) selected.");
		} else {
			selectedStudents = new ArrayList<SelectedStudent>();
			AppUtils.setClassList(selectedStudents);
		}

		// Populate violations
		violationItems = referralInfo.getViolations();
		if (violationItems != null) {
			violationSelections = new ArrayList<CheckableItem>();
			for (int i = 0; i < violationItems.size(); i++) {
				CheckableItem item = new CheckableItem(violationItems.get(i)
						.getName());
				violationSelections.add(item);
			}
		}
		AppUtils.setMessageList(violationSelections);

		// Populate interventions
		interventionItems = referralInfo.getInterventions();
		if (interventionItems != null) {
			interventionSelections = new ArrayList<CheckableItem>();
			for (int i = 0; i < interventionItems.size(); i++) {
				CheckableItem item = new CheckableItem(interventionItems.get(i)
						.getName());
				interventionSelections.add(item);
			}
		}
		AppUtils.setNotificationList(interventionSelections);

		// populate spinners
		Spinner refSpinner = (Spinner) findViewById(R.id.spRefer);
		TextView videoCountView = (TextView) findViewById(R.id.textViewPhotoCount);
		videoCountView.setVisibility(View.INVISIBLE);

		// Without refer-to entries the spinner gets no adapter, enteredByGu stays null, and
		// validateForm blocks the save.
		if (referralInfo.getReferToEnterBys() != null) {
			ArrayList<ReferToEnterBy> referEnterList = new ArrayList<ReferToEnterBy>();
			ArrayAdapter<ReferToEnterBy> referAdapter = new ArrayAdapter<ReferToEnterBy>(
					IncidentActivity.this,
					android.R.layout.simple_spinner_item,
					referralInfo.getReferToEnterBys());
			referAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			refSpinner.setAdapter(referAdapter);
		} else {
			AppUtils.showAlertDialog("AdminVUE", "'Refer to' staff is not set in Synergy. Please select staff member in 'Refer To'", this);
		}
		refSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						int selectedPosition = parent
								.getSelectedItemPosition();
						// The position indexes the same list that was given to the adapter, so it
						// maps straight to that entry's code.
						enteredByGu = referralInfo.getReferToEnterBys()
								.get(selectedPosition).getCode();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// do nothing
					}
				});

		Spinner conSpinner = (Spinner) findViewById(R.id.spContext);
		ArrayAdapter<IncidentContext> contextAdapter = new ArrayAdapter<IncidentContext>(
				IncidentActivity.this, android.R.layout.simple_spinner_item,
				referralInfo.getIncidentContexts());
		contextAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		conSpinner.setAdapter(contextAdapter);
		conSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						int selectedPosition = parent
								.getSelectedItemPosition();
						contextCode = referralInfo.getIncidentContexts()
								.get(selectedPosition).getCode();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// do nothing
					}
				});

		Spinner locSpinner = (Spinner) findViewById(R.id.spLocation);
		ArrayAdapter<Location> locAdapter = new ArrayAdapter<Location>(
				IncidentActivity.this, android.R.layout.simple_spinner_item,
				referralInfo.getLocations());
		locAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locSpinner.setAdapter(locAdapter);
		locSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						int selectedPosition = parent
								.getSelectedItemPosition();
						locationCode = referralInfo.getLocations()
								.get(selectedPosition).getCode();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// do nothing
					}
				});
	}
	
}
