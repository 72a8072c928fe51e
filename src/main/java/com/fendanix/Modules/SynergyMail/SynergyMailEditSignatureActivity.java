/*
 * Lets the user edit the new-message signature, the reply signature and the forwarding flag, then
 * saves them to a web service. onCreate reads the credentials from the intent extras, fills the
 * fields from the cached mail user info and wires the buttons and focus highlighting.
 * saveSignature builds an XML parameter string, shows a progress dialog and calls the service on a
 * worker thread, which stores the reply in the shared response field. responseHandler then runs on
 * the thread that built the activity and dismisses the dialog. On success it writes the edits back
 * into the cached user info, returns a "refresh" result and finishes; recognized error replies
 * become alert dialogs.
 */
package com.fendanix.Modules.SynergyMail;

import app.core.AppUtils;
import app.core.XmlParamsBuilder;
import crypto.WebServiceClient;
import app.logging.DebugLog;
import app.mail.MailMessageParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendanix.AdminVUE.R;

public class SynergyMailEditSignatureActivity extends Activity implements
		View.OnFocusChangeListener {
	Button navigateButton;
	Button saveButton;
	EditText replySignature;
	EditText newSignature;
	CheckBox forwardCheckBox;
	TextView emailAddress;
	TextView emailHeading;
	Bundle extras;
	ProgressDialog progressDialog;
	String loadingMessage;
	String response;
	WebServiceClient webService = new WebServiceClient(this);
	String username;
	String password;
	String urlString;

	/**
	 * Each signature goes from styled text to HTML and is then XML-escaped so it can sit inside
	 * the parameter XML. The forwarding flag is sent as the literal "true" or "false".
	 */
	void saveSignature() {
		XmlParamsBuilder xmlParms = new XmlParamsBuilder();
		xmlParms.addAttribute("NewSignature", (AppUtils.escapeXml(
				Html.toHtml(newSignature.getText()), false)));
		xmlParms.addAttribute("ReplySignature", (AppUtils.escapeXml(
				Html.toHtml(replySignature.getText()), false)));
		if (forwardCheckBox.isChecked()) {
			xmlParms.addAttribute("ForwardEmailSetting", "true");
		} else {
			xmlParms.addAttribute("ForwardEmailSetting", "false");
		}
		// The fields are copied into finals so the anonymous Runnable can capture them; the worker
		// thread then never reads the activity fields.
		final String args = xmlParms.buildXml("SynergyMailSignatureXML", "");
		final String user = username;
		final String pass = password;
		final String url = urlString;

		DebugLog.log(args);

		// ProgressDialog.show already displays the dialog as indeterminate and not cancelable, so
		// it stays up until responseHandler dismisses it.
		progressDialog = ProgressDialog.show(this, loadingMessage, "", true,
				false);
		progressDialog.show();
		// The blocking service call runs off the UI thread. response is written there and is read
		// only after the message posted below reaches responseHandler.
		new Thread(new Runnable() {
			public void run() {
				response = webService.callService(user, pass, url, args,
						"SynergyMailSaveSignatures");
				// The handler ignores the message code; any message triggers the check of
				// response.
				responseHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry extras holding username, password and urlstring. getExtras returns
		// null for an intent without extras, and the getString calls below would then throw.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synergymail_edit_signature);
		navigateButton = (Button) findViewById(R.id.bNavigate);
		saveButton = (Button) findViewById(R.id.buttonSave);

		replySignature = (EditText) findViewById(R.id.editTextReplySignature);

		newSignature = (EditText) findViewById(R.id.editTextNewSignature);

		forwardCheckBox = (CheckBox) findViewById(R.id.checkBoxForwardEmailTo);
		emailAddress = (TextView) findViewById(R.id.textViewEmailAddress);
		emailHeading = (TextView) findViewById(R.id.textViewEmailHeading);
		loadingMessage = "Loading... Please Wait";

		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");

		MailMessageParser msgObject = AppUtils.getMailUserInfo();

		// The cached signatures are HTML, so fromHtml turns them into styled text for editing;
		// saveSignature and the handler convert back with Html.toHtml.
		newSignature.setText(Html.fromHtml(msgObject.newSignature));
		replySignature.setText(Html.fromHtml(msgObject.replySignature));
		// The new-signature field starts focused, so it gets the highlighted background and the
		// reply field gets the light one, matching what the focus listeners set later.
		newSignature.requestFocus();
		newSignature.setBackgroundResource(R.drawable.stroke_bg);
		replySignature.setBackgroundResource(R.drawable.stroke_bglight);

		MailMessageParser msgParser = AppUtils.getMailUserInfo();
		
		// The forwarding controls are hidden unless forwarding is enabled and the address string
		// is non-empty. INVISIBLE keeps their layout space.
		if (!(msgParser.synergyMailForwardingEnabled && msgParser.emailAddresses.length()!=0)) {
			forwardCheckBox.setVisibility(View.INVISIBLE);
			emailAddress.setVisibility(View.INVISIBLE);
			emailHeading.setVisibility(View.INVISIBLE);
		}

		// The checkbox still reflects the saved flag when it is hidden, so saveSignature sends the
		// stored value unchanged.
		if (msgObject.enableForwarding) {
			forwardCheckBox.setChecked(true);
		} else {
			forwardCheckBox.setChecked(false);
		}

		emailAddress.setText(msgObject.emailAddresses);

		navigateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveSignature();
			}
		});

		replySignature
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							replySignature
									.setBackgroundResource(R.drawable.stroke_bg);
						} else {
							replySignature
									.setBackgroundResource(R.drawable.stroke_bglight);
						}
					}
				});

		newSignature.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					newSignature.setBackgroundResource(R.drawable.stroke_bg);
				} else {
					newSignature
							.setBackgroundResource(R.drawable.stroke_bglight);
				}
			}
		});
	}

	/**
	 * Created as a field initializer, so it is bound to the thread that constructs the activity.
	 * If response matches none of the branches below, the dialog is closed and nothing else
	 * happens, and the screen stays open.
	 */
	Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();

			// The save returns no result text: an empty reply (what the client gives for it) or the
			// cast error of a client that casts the missing result.
			if (response.length() == 0 || response
					.contains("org.ksoap2.serialization.SoapObject cannot be cast to org.ksoap2.serialization.SoapPrimitive")) {
				// Reuses the launching intent as the result. The caller reads its "RESULT" extra.
				Intent intent = getIntent();
				intent.putExtra("RESULT", "refresh");
				setResult(RESULT_OK, intent);
				// The cached user info is updated so other screens, such as the compose screen
				// that appends newSignature, see the saved values without reloading.
				MailMessageParser msgObject = AppUtils.getMailUserInfo();

				msgObject.newSignature = (Html.toHtml(newSignature.getText()));
				msgObject.replySignature = (Html.toHtml(replySignature
						.getText()));
				if (forwardCheckBox.isChecked()) {
					msgObject.enableForwarding = true;
				} else {
					msgObject.enableForwarding = false;
				}

				Toast.makeText(SynergyMailEditSignatureActivity.this,
						"Signature Saved!", Toast.LENGTH_SHORT).show();
				finish();
			} else if (response.contains("<Exception>The operation timed out")) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						SynergyMailEditSignatureActivity.this);
				alertDialog.setTitle("Error");
				alertDialog.setMessage("The Network is unavailable.");
				alertDialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				alertDialog.create().show();
			} else if (response.contains("<Exception>")
					&& response.contains("position:START_TAG <html>")) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						SynergyMailEditSignatureActivity.this);
				alertDialog.setTitle("Error");
				alertDialog.setMessage("School District Server is not available.");
				alertDialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				alertDialog.create().show();
			} else if (response.contains("<RT_ERROR")) {
				// For a reply `<RT_ERROR ERROR_MESSAGE="Bad">`, the start is the index after `="`
				// and the end is the index before the first `>` minus one, which yields Bad. This
				// needs the first `>` in the reply to close this tag.
				String subStr1 = "ERROR_MESSAGE=";
				String subStr2 = ">";
				// Skip the attribute name and its opening quote, drop the closing quote
				String temp = response.substring(response.indexOf(subStr1)
						+ subStr1.length() + 1, response.indexOf(subStr2) - 1);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						SynergyMailEditSignatureActivity.this);
				alertDialog.setTitle("Error");
				alertDialog.setMessage(temp);
				alertDialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				alertDialog.create().show();
			}
		}
	};

	/**
	 * Each field gets stroke_bg only when it is the view passed in and has focus. Any other view
	 * resets both fields to stroke_bglight.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == newSignature && hasFocus) {
			newSignature.setBackgroundResource(R.drawable.stroke_bg);
		} else {
			newSignature.setBackgroundResource(R.drawable.stroke_bglight);
		}
		if (v == replySignature && hasFocus) {
			replySignature.setBackgroundResource(R.drawable.stroke_bg);
		} else {
			replySignature.setBackgroundResource(R.drawable.stroke_bglight);
		}

	}
}
