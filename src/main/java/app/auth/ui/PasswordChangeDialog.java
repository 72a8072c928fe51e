/*
 * Dialog for changing a user's password: it shows the district and user name, checks the three
 * typed passwords on Save, and if they pass sends the current and new password as an XML parameter
 * block to the "ForcePasswordChange" service on a background thread. The worker leaves the raw
 * reply in requestToken and posts an empty message. The handler, on the thread that built the
 * dialog, dismisses the progress dialog and parses the reply. It then either hands
 * AppUtils.encryptHex of the new password to LoginActivity.onPasswordChanged and closes, or shows
 * the service's message.
 */
package app.auth.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.core.AppUtils;
import app.core.ServiceResponse;
import crypto.WebServiceClient;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.R;

public class PasswordChangeDialog extends Dialog implements View.OnClickListener {

	private LoginActivity activity;
	private WebServiceClient apiClient;
	private String district;
	private String userName;
	private EditText currentPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	private String encryptedPayload;
	private TextView districtLabel;
	private TextView userLabel;
	private TextView cancelButton;
	private TextView saveButton;
	private ProgressDialog progressDialog;
	private String requestToken;
	private ResponseParser loginService = new ResponseParser();

	public PasswordChangeDialog(LoginActivity callerActivity, String DistrictName, String UserName) {
        super(callerActivity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		// FLAG_SECURE, added only when AppUtils.enabled is false, keeps the window's contents out
		// of screenshots and non-secure displays.
		if(!AppUtils.enabled)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		activity = callerActivity;
		apiClient = new WebServiceClient(activity);
		district = DistrictName;
		userName = UserName;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below can only be found after the layout is set.
        setContentView(R.layout.changepassword);
        
        districtLabel = (TextView)findViewById(R.id.tv_District);
        userLabel = (TextView)findViewById(R.id.tv_User);
        cancelButton = (TextView) findViewById(R.id.tv_Cancel);
        saveButton = (TextView) findViewById(R.id.tv_Save);
        currentPasswordField = (EditText)findViewById(R.id.et_CurrentPassword);
        newPasswordField = (EditText)findViewById(R.id.et_NewPassword);
        confirmPasswordField = (EditText)findViewById(R.id.et_ConfirmNewPassword);
        
        districtLabel.setText(district);
        userLabel.setText(userName);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        
	}

	@Override
    public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_Cancel:
			cancel();
			break;
		case R.id.tv_Save:
			// Declared final so the worker Runnable can capture it as the call's credential. All
			// three inputs are trimmed, so text of only spaces counts as blank.
			final String currentPassword = currentPasswordField.getText().toString().trim();
			String newPassword = newPasswordField.getText().toString().trim();
			String confirmPassword =  confirmPasswordField.getText().toString().trim();
			String dialogToShow = "";
			
			// Only the first failing rule sets a message: blanks are reported in the order
			// current, new, confirm, then come length, match and sameness.
			if(currentPassword.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty())
			{
				if(currentPassword.isEmpty())
				{
					dialogToShow = "Current password cannot be blank";
				}
				else if(newPassword.isEmpty())
				{
					dialogToShow = "New password cannot be blank";
				}
				else 
				{
					dialogToShow = "Confirm password cannot be blank";
				}
			}
			else if(newPassword.length() < 6 || confirmPassword.length() < 6)
			{
				dialogToShow = "Password must be more than 6 characters long";
			}
			else if(!newPassword.equals(confirmPassword))
			{
				dialogToShow = "New password and confirm password are not the same";
			}
			else if(currentPassword.equalsIgnoreCase(newPassword))
			{
				dialogToShow = "Current and new password cannot be the same";
			}
			// An empty message means every check passed.
			if(!dialogToShow.isEmpty())
			{
				AppUtils.showAlert(activity, "AdminVUE", dialogToShow);
			}
			else
			{
				// The confirm value is sent as the new password; the checks above have shown it
				// equal to the new one.
				// The tags are written escaped and turned into literal XML; the passwords are
				// escaped as element text.
				encryptedPayload = AppUtils.unescapeXml("&lt;Parms&gt;&lt;CurrentPassword&gt;") + AppUtils.escapeXml(currentPassword, false) +
						   AppUtils.unescapeXml("&lt;/CurrentPassword&gt;&lt;NewPassword&gt;") + AppUtils.escapeXml(confirmPassword, false) + AppUtils.unescapeXml("&lt;/NewPassword&gt;&lt;/Parms&gt;");
				progressDialog = ProgressDialog.show(activity, "Please wait...",
						"Loading...", true, false);
				progressDialog.show();
				new Thread (new Runnable ()
				{
					@Override
					public void run()
	       			{
						// Runs off the UI thread. The current password goes as the credential
						// alongside the XML payload, and the raw reply is left in requestToken for
						// the handler.
						requestToken = apiClient.callServiceWithUrl(AppUtils.getUserName(), currentPassword, AppUtils.getServerUrl(activity), encryptedPayload, 
    							"ForcePasswordChange");
    		             // The message carries nothing; it only signals that requestToken now
    		             // holds the reply.
    		             handler.sendEmptyMessage(0);
	       			}
				}).start();
			}
			break;
		}
	}
	
	/**
	 * Handler() binds to the looper of the thread that constructs the dialog, so handleMessage
	 * runs there and not on the worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null)
				progressDialog.dismiss();
			
			ServiceResponse response = loginService.parseServiceResponse(requestToken);

			// Success needs both messages empty; otherwise the error message is shown in
			// preference to the exception message.
			if (response.getErrorMessage().isEmpty()
					&& response.getExceptionMessage().isEmpty()) {
				String passwordKey = "";
				try
				{
					// The new password is read again from its field and trimmed as during
					// validation.
					passwordKey = AppUtils.encryptHex(newPasswordField.getText().toString().trim());
				}
				catch(Exception ex)
				{
					// the key stays empty when it cannot be made
				}
				// The activity receives an empty key if encryptHex threw.
				activity.onPasswordChanged(passwordKey);
				AppUtils.hideKeyboard(activity);
				dismiss();
				
			} 
			else if (!response.getErrorMessage().isEmpty()) {
				AppUtils.showAlert(activity, "AdminVUE",
						response.getErrorMessage());
			} else {
				AppUtils.showAlert(activity, "AdminVUE",
						response.getExceptionMessage());
			}
		}
	};
}
