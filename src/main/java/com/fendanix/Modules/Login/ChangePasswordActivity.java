/*
 * Lets a staff user change their password. It checks three entered fields, sends the current and
 * new password to the "ForcePasswordChange" service on a background thread, and returns the
 * outcome to the caller. The worker stores the raw reply in the shared response field and then
 * messages the handler, which parses that reply on the main thread. On success the new password,
 * passed through AppUtils.encryptHex, goes into the launching intent under "password" with
 * RESULT_OK. A server error or exception message is shown in an alert, and the screen stays open
 * for another try.
 */
package com.fendanix.Modules.Login;

import app.core.AppUtils;
import app.core.ServiceResponse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import crypto.WebServiceClient;

import app.parser.ResponseParser;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {

    /**
     * The service client and the parser are created with the activity and reused for every save
     * attempt.
     */
    WebServiceClient service = new WebServiceClient(this);
    ResponseParser loginService = new ResponseParser();

    ProgressDialog progressDialog;
    /**
     * requestXml is written on the main thread before the worker starts and is read by the worker;
     * response goes the other way, from the worker to the handler.
     */
    String requestXml;
    String response;

    TextView districtText, userText, cancelText, saveText;
    EditText currentPasswordInput, newPasswordInput, confirmPasswordInput;

    /**
     * This handler is built with the no-argument constructor while the activity is constructed, so
     * its messages are handled on the main thread, where dialogs and views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The spinner is dismissed first so that it closes on both success and failure.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            ServiceResponse serviceResponse = loginService.parseServiceResponse(response);

            // Success means both the error message and the exception message are empty; when both
            // are set, only the error message is shown.
            if ((serviceResponse.getErrorMessage().isEmpty()) && (serviceResponse.getExceptionMessage().isEmpty())) {
                String password = "";
                try {
                    // If encryption throws, the exception is dropped and an empty string is
                    // returned as the password extra.
                    password = AppUtils.encryptHex(newPasswordInput.getText().toString().trim());
                } catch (Exception ex) {}

                // The result goes back on the intent that started this activity, so that intent's
                // existing extras travel with it.
                Intent returnIntent = getIntent();
                returnIntent.putExtra("password", password);

                setResult(Activity.RESULT_OK, returnIntent);
                AppUtils.hideKeyboard(ChangePasswordActivity.this);
                finish();
            }
            else {
                if (!serviceResponse.getErrorMessage().isEmpty()) {
                    AppUtils.showAlert(ChangePasswordActivity.this, "AdminVUE", serviceResponse.getErrorMessage());
                } else {
                    AppUtils.showAlert(ChangePasswordActivity.this, "AdminVUE", serviceResponse.getExceptionMessage());
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SECURE blocks screenshots and display on non-secure screens unless
        // AppUtils.enabled is set.
        if (!AppUtils.enabled)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.changepassword);

        this.districtText = (TextView) findViewById(R.id.tv_District);
        this.userText = (TextView) findViewById(R.id.tv_User);
        this.cancelText = (TextView) findViewById(R.id.tv_Cancel);
        this.saveText = (TextView) findViewById(R.id.tv_Save);
        this.currentPasswordInput = (EditText) findViewById(R.id.et_CurrentPassword);
        this.newPasswordInput = (EditText) findViewById(R.id.et_NewPassword);
        this.confirmPasswordInput = (EditText) findViewById(R.id.et_ConfirmNewPassword);

        // The district name comes from the app's private preferences and the user name from the
        // "StaffUser" extra; either shows blank when absent.
        SharedPreferences prefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();

        String staffUserName = "";
        if (extras != null) {
            staffUserName = extras.getString("StaffUser", "");
        }

        districtText.setText(prefs.getString("DISTRICTNAME", ""));
        userText.setText(staffUserName);

        cancelText.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.tv_Cancel:
                // Cancel returns RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_Save:

                String currentPassword = currentPasswordInput.getText().toString().trim();
                String newPassword = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();
                String errorMessage = "";

                // Only the first blank field, in screen order, is reported.
                if (currentPassword.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty()) {
                    if (currentPassword.isEmpty()) {
                        errorMessage = "Current password cannot be blank";
                    } else if (newPassword.isEmpty()) {
                        errorMessage = "New password cannot be blank";
                    } else if (confirmPassword.isEmpty()) {
                        errorMessage = "Confirm password cannot be blank";
                    }
                }

                if (errorMessage.isEmpty()) {
                    // Checks run in order and stop at the first failure. Passwords need at least 6
                    // characters; the confirmation must match exactly, and the current-password
                    // comparison ignores case, so "Secret1" and "secret1" count as the same there.
                    if ((newPassword.length() < 6) || (confirmPassword.length() < 6)) {
                        // A length of exactly 6 is accepted; only shorter values reach this
                        // message.
                        errorMessage = "Password must be more than 6 characters long";
                    }
                    else if (!newPassword.equals(confirmPassword)) {
                        errorMessage = "New password and confirm password are not the same";
                    }
                    else if (currentPassword.equalsIgnoreCase(newPassword)) {
                        errorMessage = "Current and new password cannot be the same";
                    }
                }

                if (!errorMessage.isEmpty()) {
                    AppUtils.showAlert(ChangePasswordActivity.this, "AdminVUE", errorMessage);
                }
                else {
                    // Build the request parameters.
                    // The markup is written with XML entities and passed through
                    // AppUtils.unescapeXml; the passwords are escaped as element text.
                    requestXml = AppUtils.unescapeXml("&lt;Parms&gt;&lt;CurrentPassword&gt;") + AppUtils.escapeXml(currentPassword, false) +
                            AppUtils.unescapeXml("&lt;/CurrentPassword&gt;&lt;NewPassword&gt;") + AppUtils.escapeXml(confirmPassword, false) +
                            AppUtils.unescapeXml("&lt;/NewPassword&gt;" +
                            "&lt;/Parms&gt;");

                    // Show spinner
                    progressDialog = ProgressDialog.show(ChangePasswordActivity.this, "Please wait...", "Loading...",
                            true, false);
                    // The spinner is indeterminate and cannot be cancelled, so the user waits
                    // until the handler dismisses it.
                    progressDialog.show();
                    // Calling web service.
                    new Thread(new Runnable() {
                        // The network call blocks this worker thread rather than the UI thread;
                        // the empty message 0 then wakes the handler, which does not look at the
                        // message code.
                        public void run() {
                            // The call authenticates with AppUtils.getUserName() and, as the second
                            // credential, the current password entered on this screen.
                            response = service.callServiceWithUrl(AppUtils.getUserName(), currentPassword,
                                    AppUtils.getServerUrl(ChangePasswordActivity.this), requestXml, "ForcePasswordChange");
                            handler.sendEmptyMessage(0);
                        }
                    }).start();
                }
                break;
        }
    }
}
