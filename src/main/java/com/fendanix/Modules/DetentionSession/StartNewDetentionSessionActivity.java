/*
 * Lets the user pick a start time and a duration for a detention session, shows the computed end
 * time, and asks the server to create or resume the session. onCreate reads the session type,
 * duration and credentials from the launching intent's extras. Picker changes and the plus/minus
 * buttons update startTime and durationFloat, and each change recomputes the end-time field. Save
 * sends an XML request on a background thread, which stores the reply in the shared response
 * field. It then posts message 100 to the handler, which runs on the main thread. A successful
 * reply sets RESULT_OK with "RESULT"="refresh" and finishes the screen. Other replies show an
 * error dialog or nothing.
 */
package com.fendanix.Modules.DetentionSession;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StartNewDetentionSessionActivity extends Activity {

	TimePicker timePicker;
	EditText durationEdit;
	EditText endTimeEdit;
	Button minusButton;
	Button plusButton;
	Button saveButton;
	Button cancelButton;
	ProgressDialog progressDialog;
	String loadingMessage;

	String detentionSessionType;
	String startTime;
	String urlString;
	String username;
	String password;
	String duration;

	String detentionTypeGU;
	String response;
	double durationFloat;

	EditText sessionTypeEdit;
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	WebServiceClient serviceClient = new WebServiceClient(this);
	/**
	 * Keeps the drawer indicator in step with the fragment back stack. It is registered in
	 * onCreate and removed in onDestroy.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			updateDrawerIndicator();
		}
	};

	/**
	 * The drawer indicator shows only when no fragment is on the back stack; any entry hides it.
	 */
	private void updateDrawerIndicator() {
		int count = this.getFragmentManager().getBackStackEntryCount();
		drawerToggle.setDrawerIndicatorEnabled(count == 0);
	}
	Bundle extras;
	ResponseParser parser = new ResponseParser();

	/**
	 * Created during field initialisation on the activity's thread, so messages posted from the
	 * request thread are handled back on that thread, where views and dialogs can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 100) {

				// Only a result carrying a non-empty session GU closes this screen. Any other
				// reply leaves it open, with the dialog dismissed; one that is not a session
				// result shows its error.
				if (response.contains("DetentionSessionResult")) {
					DetentionSessionHandler result = parser.parseDetentionSession(response);

					if (result.session.getSessionGu() != null && result.session.getSessionGu().length() > 0)
					{
						Intent data = getIntent();

						data.putExtra("RESULT", "refresh");
						setResult(RESULT_OK, data);
						AppUtils.setDetentionSession(result.session);
						StartNewDetentionSessionActivity.this.finish();

					}

				} else
					showServerError(response);

			}

			// Runs for every message, so it relies on createSession having set progressDialog
			// before the thread posts.
			progressDialog.dismiss();
		}
	};

	/**
	 * Checks the reply in this order: a timeout exception first, then an exception carrying an
	 * HTML page, then an RT_ERROR. Only the first match shows a dialog. A reply matching none
	 * shows nothing.
	 */
	private void showServerError(String response) {

		int ex;
		if (response.indexOf("<Exception>The operation timed out")>-1) {

			final AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Error");
			alert.setMessage("No student(s) found.");

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();

				}

			});
			AlertDialog alert2 = alert.create();

			alert2.show();
		}

		else if (response.indexOf("<Exception>") > -1
				&& this.response.indexOf("(position:START_TAG <html>") > -1) {

			final AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Error");
			alert.setMessage("School District Server is unavailable.");

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();

				}

			});
			AlertDialog alert2 = alert.create();

			alert2.show();

		} else if ((ex=response.indexOf("<RT_ERROR")) > -1) {

			// skip past ERROR_MESSAGE=" to the message text
			ex = this.response.indexOf("ERROR_MESSAGE=");
			// For a reply whose first '>' closes the tag, such as <RT_ERROR ERROR_MESSAGE="Bad
			// type">, ex+15 skips the 14 characters of ERROR_MESSAGE= plus the opening quote, and
			// the -1 drops the closing quote, giving "Bad type".
			String error = this.response.substring(ex + 15, this.response.indexOf(">") - 1);

			final AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Error");
			alert.setMessage(error);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();

				}

			});
			AlertDialog alert2 = alert.create();

			alert2.show();
		}

	}

	/**
	 * Stores today's date plus the given time without zero padding. For example, 9:05 becomes
	 * "MM/dd/yyyy 9:5:00 " with a trailing space. The end time shown is then recomputed from the
	 * picker itself, not from these arguments.
	 */
	void setStartTime(int hour, int minute) {

		SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy");
		String date = formatter1.format(new Date());

		startTime = date.toString() + " " + String.valueOf(hour).toString() + ":"
				+ String.valueOf(minute).toString() + ":00 ";

		updateEndTime(durationFloat);
	}
	void createSession() {

		AppUtils.formatHoursMinutes(durationFloat);
		progressDialog = ProgressDialog.show(this, "Loading..", "", true, false);
		progressDialog.show();
		// The duration is appended as a Java double, so 1.5 hours is sent as "1.5" and 2 hours as
		// "2.0".
		final String request = "<Parms> " + "<DetentionTypeGU>" + detentionTypeGU + "</DetentionTypeGU> " +
				"<StartTime>" + startTime + "</StartTime> " + "<Duration>" + durationFloat + "</Duration></Parms>";

		// The network call runs off the main thread. Its reply travels back only through the
		// response field and the what=100 message.
		new Thread(new Runnable() {
			@Override
			public void run() {

				response = serviceClient.callServiceWithUrl(username, password, urlString, request, "CreateOrResumeDetentionSession");
				handler.sendEmptyMessage(100);

			}
		}).start();

	}

	/**
	 * Works in fractional hours: the picker hour, plus the picker minutes / 60, plus the duration
	 * split by splitHoursMinutes into its hour part and its minute part / 60. The total is split
	 * the same way to give the hour and minute passed to formatTime.
	 */
	void updateEndTime(double duration) {

		double hours = timePicker.getHour();
		double minutes = timePicker.getMinute();

		hours = hours + AppUtils.splitHoursMinutes(duration, false) + minutes / 60.0
				+ AppUtils.splitHoursMinutes(duration, true) / 60.0;

		String endTime = formatTime(AppUtils.splitHoursMinutes(hours, false), AppUtils.splitHoursMinutes(hours, true));

		endTimeEdit.setText(endTime);

	}

	/**
	 * Converts a 24-hour value to a 12-hour display and pads single-digit minutes. For example,
	 * (14, 5) gives "2:05 PM", (12, 30) gives "12:30 PM", and (0, 7) gives "0:07 AM".
	 */
	String formatTime(int hours, int minutes) {
		SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss aa");
		Date d = new Date();

		String ampm = "AM";
		if (hours >= 12) {
			if (hours > 12)
				hours = hours - 12;
			ampm = "PM";

		}

		String minPrefix;

		if (minutes >= 10)
			minPrefix = "";
		else
			minPrefix = "0";

		String aDateStr = String.valueOf(hours).toString() + ":" + minPrefix + String.valueOf(minutes).toString() + " "
				+ ampm;

		return aDateStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detention_start_new_session);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// FLAG_SECURE stops screenshots and screen recording of this window unless
		// AppUtils.enabled is set.
		if (!AppUtils.enabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		sessionTypeEdit = (EditText) findViewById(R.id.editTextSessionType);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		durationEdit = (EditText) findViewById(R.id.editTextDuration);
		endTimeEdit = ((EditText) findViewById(R.id.editTextEndTime));

		minusButton = (Button) findViewById(R.id.imageButtonMinus);
		plusButton = (Button) findViewById(R.id.imageButtonPlus);

		saveButton = (Button) findViewById(R.id.buttonSave);
		cancelButton = (Button) findViewById(R.id.buttonCancel);
		loadingMessage = "Loading... Please Wait";

		// The extras must be present, and the keys read here match those the session-type adapter
		// puts.
		extras = getIntent().getExtras();

		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		duration = extras.getString("Duration");
		detentionSessionType = extras.getString("DetentionSessionType");
		durationFloat = extras.getDouble("DurationFloat");
		detentionTypeGU = extras.getString("DetentionTypeGU");
		sessionTypeEdit.setText(detentionSessionType);
		durationEdit.setText(AppUtils.formatHoursMinutes(durationFloat));
		durationEdit.setShowSoftInputOnFocus(false);
		sessionTypeEdit.setShowSoftInputOnFocus(false);
		endTimeEdit.setShowSoftInputOnFocus(false);

		// setStartTime needs durationFloat, which is read above, and the end-time view, and it
		// recomputes the end time itself.
		updateEndTime(durationFloat);
		setStartTime(timePicker.getHour(), timePicker.getMinute());
		// The same hook is called with 0 here, 1 in onResume, 2 in onPause and 3 on each user
		// interaction.
		AppUtils.instance.handleLifecycleEvent(0,this);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		drawerLayout.requestLayout();

		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0,
				0) {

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

		// Each picker change rebuilds startTime and the end time. Any exception is only printed,
		// so the previous values remain.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				try {
					setStartTime(hourOfDay, minute);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createSession();

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				StartNewDetentionSessionActivity.this.finish();
			}
		});

		// Steps down by a quarter hour with a floor of 0.25. For example, 0.5 becomes 0.25, 0.25
		// stays 0.25, and an incoming 0 is raised to 0.25.
		minusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (durationFloat > 0.25)
					durationFloat = durationFloat - 0.25;

				if (durationFloat <= 0)
					durationFloat = .25;
				updateEndTime(durationFloat);
				durationEdit.setText(AppUtils.formatHoursMinutes(durationFloat));

			}
		});

		// Steps up by a quarter hour, but only from 0.25 or more. For example, 1.0 becomes 1.25,
		// while an incoming 0 stays 0.
		plusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (durationFloat >= 0.25)
					durationFloat = durationFloat + 0.25;

				updateEndTime(durationFloat);
				durationEdit.setText(AppUtils.formatHoursMinutes(durationFloat));

			}
		});

	}

	@Override
	protected void onDestroy() {
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action-bar home button behaves like the back key.
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2,this);
		super.onPause();
	}

	@Override
	public void onResume() {
		AppUtils.instance.handleLifecycleEvent(1,this);
		super.onResume();
	}
	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3,this);
		super.onUserInteraction();
	}
}
