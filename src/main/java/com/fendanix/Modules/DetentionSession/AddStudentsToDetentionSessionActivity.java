/*
 * Lets staff add students to the current detention session, by barcode scan or by a name search,
 * and counts down to the session's end time. onCreate reads the session and credentials, starts
 * the countdown and wires the buttons. A scan result returns through onActivityResult, and a
 * name-search pick is read in onResume; both reach addStudent. addStudent calls the check-in
 * service on a worker thread, and responseHandler shows the result. The shared sessionEnded flag,
 * set at startup or by the timer, blocks every add once the end time has passed.
 */
package com.fendanix.Modules.DetentionSession;

import app.core.AppUtils;

import crypto.WebServiceClient;
import app.detention.CheckInParser;
import app.drawer.DrawerToggle;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.fendanix.AdminVUE.Common.BarCodeDeviceScreenActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.ManualAttEntry.ManualEntryOfAttActivity;
import com.fendanix.AdminVUE.Mlkit.CameraPortionActivity;
import com.fendanix.AdminVUE.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AddStudentsToDetentionSessionActivity extends Activity {

	/**
	 * Request codes used to tell apart results in onActivityResult and onRequestPermissionsResult;
	 * every scanner variant reuses ZBAR_SCANNER_REQUEST, so one result branch handles them all.
	 */
	private static final int REFRESH_REQUEST = 4;
	private static final int ZBAR_SCANNER_REQUEST = 102;
	private static final int REQUEST_CAMERA = 10;

	/**
	 * Built in a field initializer with this activity as its context; it is used only from the
	 * worker thread that addStudent starts.
	 */
	WebServiceClient webService = new WebServiceClient(this);

	SharedPreferences prefs; // for barcode

	Bundle parms;
	String username;
	String password;
	String urlString;
	String loadingMessage;
	String lastResponse;
	EditText sessionTypeField;
	EditText startTimeField;
	EditText endTimeField;

	TextView endsInMessage;
	/**
	 * Written by onCreate and by the timer's onFinish, and checked before every add, so adds stop
	 * as soon as the countdown reaches zero.
	 */
	boolean sessionEnded = false;
	CountDownTimer countDownTimer;

	Button scanButton;
	Button searchButton;
	Button returnButton;
	ProgressDialog pd;

	/**
	 * Taken from AppUtils in onCreate; its end time drives the countdown and its GU goes into
	 * every check-in request.
	 */
	DetentionSession session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detention_add_students);

		// FLAG_SECURE keeps the window out of screenshots and the recent-apps preview unless
		// AppUtils.enabled is set.
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		settings = AppUtils.getMainScreen();

		prefs = getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);//for barcode
		// Characters to strip from scanned IDs: a saved preference wins, and the main-screen
		// setting is the fallback.
		removeCharacters = prefs.getString("Remove character barcode", settings.getRemoveCharsFromSisNumber());

		returnButton = (Button) findViewById(R.id.buttonReturn);

		sessionTypeField = (EditText) findViewById(R.id.editTextSessionType);
		startTimeField = (EditText) findViewById(R.id.editTextStartTime);
		endTimeField = (EditText) findViewById(R.id.editTextEndTime);

		endsInMessage = (TextView) findViewById(R.id.textViewEndsInMessage);
		searchButton = (Button) findViewById(R.id.buttonSearchByStudentName);
		scanButton = (Button) findViewById(R.id.buttonScanStudentID);

		this.loadingMessage = "Loading... Please Wait";

		Intent intent = getIntent();
		parms = intent.getExtras();

		username = parms.getString("username");
		password = parms.getString("password");
		urlString = parms.getString("urlstring");

		// Each text field is filled only when the session gives a non-empty value, so the layout
		// defaults stay otherwise.
		this.session = AppUtils.getDetentionSession();

		if (this.session != null) {
			if (session.getSessionType().length() > 0) {
				sessionTypeField.setText(session.getSessionType());
			}

			if (session.getStartDateTime().length() > 0) {
				startTimeField.setText(session.getStartDateTime());
			}

			if (session.getEndDateTime().length() > 0) {
				endTimeField.setText(session.getEndDateTime());
			}
		}


		// Calculate session end time left
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		// dateEnd is created before dateStart, so if parsing fails it keeps a time no later than
		// dateStart, diff is zero or less, and the session is treated as ended.
		Date dateEnd = new Date();
		Date dateStart = new Date();
		try {
			dateEnd = formatter.parse(session.getEndDateTime().toString());
		} catch (ParseException ex) {
		}
		// Milliseconds left until the end time; for example, an end time one hour ahead gives
		// 3,600,000, which becomes the countdown length.
		long diff = dateEnd.getTime() - dateStart.getTime();
		
		if (diff > 0){
			startCountdown(diff);
		}else{
			sessionEnded = true;
			endsInMessage.setText("Session Ended!");
		}
		
		// Each lifecycle callback reports to AppUtils.instance with its own code; creation uses 0,
		// resume 1, pause 2 and user interaction 3.
		AppUtils.instance.handleLifecycleEvent(0, this);

		// Drawer menu options
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.requestLayout();
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The indicator is forced on while the drawer is open; on close it again follows the
		// fragment back stack.
		drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {

			@Override
			public void onDrawerOpened(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);
			}

			@Override
			public void onDrawerClosed(View view) {
				updateDrawerIndicator();
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);
		getFragmentManager().addOnBackStackChangedListener(backStackListener);

		getActionBar().setTitle("Select Detention Session");

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// An ended session gets a dialog instead of the search screen.
				if (sessionEnded){
					AlertDialog.Builder builder = new AlertDialog.Builder(AddStudentsToDetentionSessionActivity.this);
					builder.setTitle("Session");

					builder.setMessage("Session Ended!");
					builder.setPositiveButton(
							"Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

					AlertDialog alertDialog = builder
							.create();
					alertDialog.show();
				}else{

					// The search screen gets the same credentials plus "DetentionMonitor" as
					// which_screen; the period and code values are sent empty.
					launchIntent = new Intent(
							AddStudentsToDetentionSessionActivity.this,
							ManualEntryOfAttActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("username", username);
					bundle.putString("password", password);
					bundle.putString("urlstring", urlString);
					bundle.putString("periodValue", "");
					bundle.putString("codeValueGU", "");
					bundle.putString("codeValue", "");
					bundle.putString("which_screen", "DetentionMonitor");

					launchIntent.putExtras(bundle);
					// Clears any pending ID before the search starts, so onResume picks up only an
					// ID set after this launch.
					AppUtils.setPendingStudentId("");

					startActivity(launchIntent);
				}
			}
		});

		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startBarcodeScan();
			}
		});

	}

	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}

	@Override
	protected void onDestroy() {
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		// Stopping the timer keeps onTick and onFinish from writing to views after the activity is
		// gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();
	}

	/* DetentionStudentCheckIn */
	private void addStudent(final String sisNumber) {
		// The ended check is repeated here because scans and search results arrive here without
		// passing the button checks.
		if (sessionEnded){
			AlertDialog.Builder builder = new AlertDialog.Builder(AddStudentsToDetentionSessionActivity.this);
			builder.setTitle("Session");

			builder.setMessage("Session Ended!");
			builder.setPositiveButton(
					"Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = builder
					.create();
			alertDialog.show();
		}else{

			// Null or empty IDs are dropped without a message; for example, a scan that splits to
			// an empty first token reaches here and does nothing.
			if (sisNumber != null && sisNumber.length() > 0) {
				pd = ProgressDialog.show(this, "Adding student..", "", true,
										 false);

				new Thread(new Runnable() {
					public void run() {

						// Request body for DetentionStudentCheckIn: the student number and the
						// session GU wrapped in Parms tags, with no escaping of either value.
						String parms = "<Parms><sisNumber>" + sisNumber
								+ "</sisNumber><SessionGU>" + session.getSessionGu()
								+ "</SessionGU></Parms>";

						lastResponse = webService.callService(username, password, urlString,
								parms, "DetentionStudentCheckIn");

						// The worker thread only stores lastResponse and posts 101; all UI work
						// happens in responseHandler on the main thread.
						responseHandler.sendEmptyMessage(101);
					}
				}).start();
			}
		}
	}

	ResponseParser resultParser = new ResponseParser();
	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch dialogs and
	 * finish the activity.
	 */
	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Dismissed before checking the message code; pd was shown in addStudent just before
			// the worker thread started.
			pd.dismiss();

			if (msg.what == 101) {
				// Three outcomes: a DetentionCheckInInfo reply is parsed and either shows its
				// error message or counts as success; an RT_ERROR reply goes to showResponseError;
				// anything else is shown as raw text.
				if (lastResponse.contains("DetentionCheckInInfo")) {
					CheckInParser checkInParser = resultParser.parseCheckIn(lastResponse,
																				 AddStudentsToDetentionSessionActivity.this);

					if ((checkInParser.info.getErrorMessage() != null)
							&& (checkInParser.info.getErrorMessage().length()) > 0) {
						showMessage(checkInParser.info.getErrorMessage());
					} else {
						// On success the launching intent is returned with RESULT "refresh" so the
						// caller knows to reload, and this screen closes.
						Intent returnIntent = getIntent();
						returnIntent.putExtra("RESULT", "refresh");
						setResult(RESULT_OK, returnIntent);
						finish();
					}
				} else if (lastResponse.contains("RT_ERROR")) {
					showResponseError(lastResponse);
				} else {
					showMessage(lastResponse);
				}
			}
		}
	};

	Intent launchIntent;
	MainScreenData settings;

	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	/**
	 * Keeps the drawer indicator in step with fragment back-stack changes; it is added in onCreate
	 * and removed in onDestroy.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		public void onBackStackChanged() {
			updateDrawerIndicator();
		}
	};

	/**
	 * The drawer indicator shows only at the top level; with any back-stack entry it is disabled.
	 */
	private void updateDrawerIndicator() {
		boolean isBackstackEmpty = (getFragmentManager().getBackStackEntryCount() == 0);
		drawerToggle.setDrawerIndicatorEnabled(isBackstackEmpty);
	}

	private void showMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("AdminVUE");
		builder.setMessage(message);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// ///// Barcode Scanner////

	String removeCharacters;

	/**
	 * The saved device type picks the scanner: two named types open their own scan screens
	 * directly, and any other value, including the empty default, uses the built-in camera
	 * scanner. All three return through ZBAR_SCANNER_REQUEST.
	 */
	private void startBarcodeScan() {
		// selecting device model
		String devSelected = prefs.getString("Barcode Device Type", "");
		if (devSelected.equalsIgnoreCase("Tera 3 in 1 Model HW0002")) {
			launchIntent = new Intent(AddStudentsToDetentionSessionActivity.this,
									  BarCodeDeviceScreenActivity.class);

			startActivityForResult(launchIntent,
					ZBAR_SCANNER_REQUEST);

		} else if(devSelected.equalsIgnoreCase("Google MLKit Barcode Scan")){
			launchIntent = new Intent(AddStudentsToDetentionSessionActivity.this,
									  CameraPortionActivity.class);

			startActivityForResult(launchIntent,
					ZBAR_SCANNER_REQUEST);

		} else{
			PackageManager pm = this.getPackageManager();
			final boolean hasCameraWithAutoFocus = pm
					.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

			if (sessionEnded){
				AlertDialog.Builder builder = new AlertDialog.Builder(AddStudentsToDetentionSessionActivity.this);
				builder.setTitle("Session");

				builder.setMessage("Session Ended!");
				builder.setPositiveButton(
						"Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				AlertDialog alertDialog = builder
						.create();
				alertDialog.show();
			}else{
				// When permission is missing the request is made and nothing else happens;
				// onRequestPermissionsResult does not restart the scan, so the user taps Scan
				// again.
				if (ContextCompat.checkSelfPermission(this,
						"android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat
							.requestPermissions(this,
									new String[]{"android.permission.CAMERA"},
									REQUEST_CAMERA);
				} else if (hasCameraWithAutoFocus) {
					Intent scanIntent = new Intent(
							AddStudentsToDetentionSessionActivity.this,
							ZBarScannerActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("periodValue", "");
					bundle.putString("codeValue", "");
					bundle.putString("codeValueGU", "");
					bundle.putString("scantype", "0");
					// The strip characters go to the scanner only when the main-screen setting is
					// non-empty, even if the preference holds its own value.
					if (!settings.getRemoveCharsFromSisNumber()
							.isEmpty()) {
						bundle.putString("Remove character barcode",
										 removeCharacters);
					}

					scanIntent.putExtras(bundle);

					startActivityForResult(scanIntent,
							ZBAR_SCANNER_REQUEST);
				} else {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
					builder1.setTitle("AdminVUE");
					builder1.setMessage("Your device does not support auto-focus camera, this feature is not available.");
					builder1.setPositiveButton(
							"Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.cancel();
								}
							});

					AlertDialog alertDialog = builder1.create();
					alertDialog.show();
				}
			}
		}
	}

	private void showResponseError(String error) {

		// Checked in order: a timeout shows "No student(s) found.", an HTML reply behind an
		// exception means the server is down, and an RT_ERROR shows its own message. Any other
		// text shows nothing.
		if (error.indexOf("<Exception>The operation timed out") > -1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AddStudentsToDetentionSessionActivity.this);
			builder.setTitle("Error");

			builder.setMessage("No student(s) found.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else if (error.indexOf("<Exception>") > -1
				&& lastResponse.indexOf("(position:START_TAG <html>") > -1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AddStudentsToDetentionSessionActivity.this);
			builder.setTitle("Error");

			builder.setMessage("School District Server is unavailable.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else if (error.indexOf("<RT_ERROR") > -1) {

			// Takes the ERROR_MESSAGE value: +15 skips the 14-character key and its opening quote,
			// and the end is one before the first '>', which drops the closing quote. For example,
			// <RT_ERROR ERROR_MESSAGE="Bad ID"> gives Bad ID.
			String message = lastResponse.substring(
					lastResponse.indexOf("ERROR_MESSAGE=") + 15,
					lastResponse.indexOf(">") - 1);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					AddStudentsToDetentionSessionActivity.this);
			builder.setTitle("Error");

			builder.setMessage(message);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}

	}
	
	/**
	 * endTime is a duration in milliseconds, not a clock time; the timer ticks every second until
	 * it runs out.
	 */
	private void startCountdown(long endTime){

		countDownTimer = new CountDownTimer(endTime, 1000) {

		     public void onTick(long millisUntilFinished) {
		         // Splits the remaining time into hours, then leftover minutes and seconds. For
		         // example, 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5
		         // seconds, shown as "01:02:05".
		         String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
		                 TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
		                 TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
		         endsInMessage.setText(hms);
		     }

		     // The same end state as in onCreate, so later add attempts show "Session Ended!".
		     public void onFinish() {
		    	 sessionEnded = true;
		    	 endsInMessage.setText("Session Ended!");
		     }
		}.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes a "refresh" result from a child screen up to this screen's caller and closes.
		if (requestCode == REFRESH_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				String returnValue = data.getStringExtra("RESULT");
				if (returnValue.equalsIgnoreCase("refresh")) {
					Intent returnIntent = getIntent();
					returnIntent.putExtra("RESULT", "refresh");
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		} else if (requestCode == ZBAR_SCANNER_REQUEST) {
			if (data != null) {
				boolean expiredCard = false;
				SimpleDateFormat sdf = new SimpleDateFormat(
						"MM/dd/yyyy hh:mm:ss a");
				SimpleDateFormat sdf2 = new SimpleDateFormat("MMddyyyyhhmmss");
				Calendar cal = Calendar.getInstance();
				Date now = null;
				Date stuFound = null;

				// Formatting and parsing the current time again truncates it to whole seconds
				// before it is compared with the card's expiry.
				String currentDate = sdf
						.format(cal.getTime());

				try {
					now = sdf.parse(currentDate);

				} catch (ParseException e) {
					e.printStackTrace();
				}

				String scanned = data.getStringExtra("SCAN_RESULT");
				// A scan can have two lines: the ID, then an optional expiry in MMddyyyyhhmmss
				// form. A single line never counts as expired.
				String[] ScannedResult = scanned.split("\n");
				try {
					// If the expiry line fails to parse, expiredCard stays false and the ID is
					// still added.
					if (ScannedResult.length > 1) {
						stuFound = sdf2.parse(ScannedResult[1]);
						if (now != null) {
							expiredCard = now.after(stuFound);
						}
					} else {
						expiredCard = false;
					}
				} catch (ParseException e) {
					if (pd!=null) pd.dismiss();
					e.printStackTrace();
				}

				// An expired card is refused with a toast and no service call.
				if (!expiredCard) {
					// Only the first run of word characters is used as the ID; for example,
					// "12345-A" splits into "12345" and "A", and 12345 is sent.
					String[] value = String.valueOf(ScannedResult[0]).split(
							"\\W+");
					if (value != null) {
						String sisNumber = value[0];
						Toast.makeText(AddStudentsToDetentionSessionActivity.this,
									   "Scanned Student ID = " + sisNumber, Toast.LENGTH_SHORT).show();
						addStudent(sisNumber);
					} else {
						String sisNumber = ScannedResult[0];
						Toast.makeText(AddStudentsToDetentionSessionActivity.this,
									   "Scanned Student ID = " + sisNumber, Toast.LENGTH_SHORT).show();
						addStudent(sisNumber);
					}
				} else {
					Toast.makeText(AddStudentsToDetentionSessionActivity.this,
								   "The Temporary ID card has expired", Toast.LENGTH_LONG)
							.show();
				}

			}

		}

	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
										   final String[] permissions, final int[] grantResults) {
		// Only a denied or empty result shows a message; a grant needs no action here because the
		// scan is started again by the button.
		if (requestCode == REQUEST_CAMERA) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
				Toast toast = Toast.makeText(
						this,
						"Camera Permission: In order to use this feature, please enable camera option in Android App permission.",
						Toast.LENGTH_LONG);
				toast.show();
			}
		}

	}

	@Override
	public void onResume() {

		AppUtils.instance.handleLifecycleEvent(1, this);

		super.onResume();
		// An ID left pending in AppUtils, such as one picked on the search screen, is checked in
		// once and then cleared so it is not added again on the next resume.
		if (AppUtils.getPendingStudentId() != null
				&& AppUtils.getPendingStudentId().length() > 0) {
			addStudent(AppUtils.getPendingStudentId());
			AppUtils.setPendingStudentId("");
		}
	}

}
