/*
 * Shows a lock screen over the app with the stored user name and screen title, and asks for the
 * stored password again. A matching password finishes the activity, which reveals the screen
 * beneath it. A mismatch shows an alert and keeps the lock in place. Logout instead opens
 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen. The back key is ignored, so
 * these two buttons are the only ways out. Lifecycle steps and user touches are reported to the
 * shared AppUtils.instance handler as numeric codes.
 */
package com.fendanix.AdminVUE.LockSecurityScreen;

import app.core.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.R;

import java.util.Timer;

import app.logging.DebugLog;

public class LockScreenActivity extends Activity {
    TextView userNameView;
    EditText passwordField;
    Button loginButton, logoutButton;
    TextView titleView;
    Timer logoutTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When AppUtils.enabled is false, the window gets FLAG_SECURE. This blocks screenshots and
        // hides the screen's content in the recent-apps preview.
        if (!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lockscreen);
        String userName = AppUtils.getUserName();
        // Captured once as a final local, so the click listener compares against the password as
        // it was when the screen was created.
        final String password = AppUtils.getPassword();
        passwordField = (EditText)findViewById(R.id.editTextPasswordinLockScreen);
        userNameView = (TextView)findViewById(R.id.textViewUserNameInLockScreen);
        userNameView.setText("Username: "+userName);
        logoutButton = (Button) findViewById(R.id.buttonLogoutinLockScreen);
        titleView = (TextView) findViewById(R.id.textViewTitleInLockScreen);
        titleView.setText(AppUtils.getScreenTitle());
        AppUtils.instance.handleLifecycleEvent(0,this);
        logoutButton.setOnClickListener(arg0 -> {
            Intent intent = new Intent(LockScreenActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
        loginButton = (Button) findViewById(R.id.buttonLogininLockScreen);
        loginButton.setOnClickListener(arg0 -> {

            // contentEquals needs an exact, case-sensitive match of the whole text. For example, a
            // stored "abc" and a typed "ABC" fall through to the alert branch.
            if(passwordField.getText().toString().contentEquals(password)){
                if(logoutTimer!=null){
                    logoutTimer.cancel();
                    DebugLog.log("Close Lock Screen: logoutTimer Timer Canceled");
                }

                finish();
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(LockScreenActivity.this);
                builder.setTitle("TeacherVUE");
                builder.setMessage("Incorrect password.");
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Swallowing the back key means the lock can only be left through the password or the
        // logout button.
        return;
    }
    @Override
    protected void onPause() {
        AppUtils.instance.handleLifecycleEvent(2,this);
        super.onPause();
    }
    @Override
    public void onResume(){
        // Reports code 4 here, whereas the locker screens report 1 from onResume.
        AppUtils.instance.handleLifecycleEvent(4,this);
        super.onResume();
    }
    @Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3,this);
        super.onUserInteraction();
    }
}
