package com.fendanix.AdminVUE.URLWizard;

import app.core.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.R;

import crypto.WebServiceClient;

import app.parser.ResponseParser;

/**
 * Screen where the district URL is typed and tested against the web service. A successful test
 * stores the URL and district name in preferences and in AppUtils.
 */
public class ManualEntryOfTestUrlActivity extends Activity {

	String[] connectionResult;
	String progressTitle;
	String enteredUrl;
	String blankUrlError = "URL cannot be blank. Please enter valid URL. If you need help finding District URL, please contact your school district.";
	String connectError = "Unable to connect to given URL. Please enter valid URL. If you need help finding District URL, please contact your school district.";

	TextView headerText;
	EditText urlField;
	Button testButton;
	Button doneButton;
	TextView districtNameView;

	ProgressDialog progressDialog;

	ResponseParser responseParser = new ResponseParser();
	WebServiceClient requester = new WebServiceClient(this);

	Intent loginIntent;

	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread. It closes the progress dialog first, then acts on the result the worker thread left
	 * in connectionResult.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!progressDialog.isShowing()) {
				return;
			}
			progressDialog.dismiss();
			handleResult();
		}
	};

	/**
	 * Display message on android device explaining result of test of given
	 * districts Url, on the basis of result from AdminVUEwebservice.
	 * 
	 * @param result
	 */
	public void showMessage(String[] result) {

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Message");
		// success message
		if (result[0].equalsIgnoreCase("Success")) {
			adb.setMessage("Successfully established connection to "
					+ result[1]);
		} else {
			// failed to establish connection with given districts Url
			adb.setMessage(connectError + result[1]);
		}

		// "Ok" only closes the dialog.
		adb.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		adb.create().show();
	}

	/**
	 * Handles the result of test of districts Url which was entered, after
	 * pressing of "Test" button.
	 */
	public void handleResult() {

		// Only acts when the first element is non-null. Otherwise the dialog just closes with no
		// message.
		if (connectionResult[0] != null) {

			preferencesEditor = preferences.edit();
			if (connectionResult[0].equalsIgnoreCase("Success")) {
				// showing Success message for this Url test
				showMessage(connectionResult);
				// keeping entered "Url" value to preferences
				preferencesEditor.putString("URL", enteredUrl);
				AppUtils.setServerUrl(enteredUrl);
				// keeping districts name to respective preferences
				preferencesEditor.putString("DISTRICTNAME",
						connectionResult[1]);
				// setting district name to the respective text-view for
				// district name.
				districtNameView.setText(connectionResult[1]);
				AppUtils.setDistrictName(connectionResult[1]);
				// Neither URL nor DISTRICTNAME is written until this commit, so both are saved
				// together.
				preferencesEditor.commit();

			} else {
				// showing error message to the user.
				showMessage(connectionResult);
				// Only the AppUtils copy is cleared. A URL saved by an earlier successful test
				// stays in preferences and is prefilled next time.
				AppUtils.setServerUrl("");
				Toast.makeText(getBaseContext(), connectError, Toast.LENGTH_LONG).show();
			}

		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This will hide the title bar for the screen
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.url_manualentryoftesturl);

		// Your general purpose preferences with respect to application
		preferences = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
		// Outside debug mode, FLAG_SECURE blocks screenshots and hides the screen's content in the
		// recent-apps view.
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		headerText = (TextView) findViewById(R.id.textView1);
		doneButton = (Button) findViewById(R.id.bDone);
		urlField = (EditText) findViewById(R.id.etURL);
		testButton = (Button) findViewById(R.id.bTest);
		districtNameView = (TextView) findViewById(R.id.TextViewDistrictName);

		urlField.setTextColor(Color.BLACK);

		if (preferences.contains("URL")) {
			urlField.setText(preferences.getString("URL", ""));
			urlField.setTextColor(Color.BLACK);
		} else {
			urlField.setHint("Type in District URL and select Test");
			urlField.append("https://");
		}

		if (preferences.contains("DISTRICTNAME")) {
			districtNameView.setText(preferences.getString("DISTRICTNAME", ""));
			districtNameView.setTextSize(12);
			districtNameView.setTextColor(Color.BLACK);
		} else {
			districtNameView.setText("");
		}

		// Listener for "Done" button click
		doneButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Done closes the screen only if no test has run yet. After a failed test it does
				// nothing. After a successful one it opens login and leaves this screen on the
				// stack.
				if (connectionResult != null) {
					// On result of successful test of url, open login screen
					// for next time
					if (connectionResult[0].equalsIgnoreCase("Success")) {
						loginIntent = new Intent(
								ManualEntryOfTestUrlActivity.this,
								LoginActivity.class);
						startActivity(loginIntent);
					}
					// On result of failure
				} else {
					finish();
				}
			}
		});

		// Listener for "Test" button click
		testButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// hide keyboard
				AppUtils.hideKeyboard(ManualEntryOfTestUrlActivity.this);
				// Compares the trimmed text, so input made only of spaces or only the prefilled
				// scheme is treated as blank.
				if (urlField.getText().toString().trim().equalsIgnoreCase("")
						|| urlField.getText().toString().trim()
								.equalsIgnoreCase("https://")
						|| urlField.getText().toString()
								.equalsIgnoreCase("Type in District URL")) {
					AlertDialog.Builder adb = new AlertDialog.Builder(
							ManualEntryOfTestUrlActivity.this);
					adb.setTitle("Error");
					adb.setMessage(blankUrlError);
					adb.setPositiveButton("Ok",
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();

								}
							});
					adb.create().show();

				} else {
					// Testing given Url request will be send to server for
					// further communication
					progressDialog = ProgressDialog.show(
							ManualEntryOfTestUrlActivity.this, progressTitle,
							"", true, false);
					progressDialog.show();

					enteredUrl = urlField.getText().toString().trim();
					if (!enteredUrl.startsWith("http")) {
						enteredUrl = "https://" + enteredUrl;
						urlField.setText("https://"
								+ urlField.getText().toString().trim());
					}

					// The request runs off the UI thread. Its parsed result goes into a field, and
					// the handler is then signalled to read it.
					new Thread(new Runnable() {
						public void run() {

							String response = requester
									.testWebServiceUrl(enteredUrl);
							// Connection result will be send to this array.
							connectionResult = responseParser
									.parseServerTestResult(response);
							resultHandler.sendEmptyMessage(0);
						}
					}).start();

				}
			}
		});
		
		// Hide keyboard if lost focus.
		AppUtils.hideKeyboardOnFocusLoss(urlField, this);
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
