/*
 * Shows a student search form with district, school, date and a clock that updates every second,
 * and passes the trimmed first name, last name and student ID to
 * Reunification_StudentListActivity. In staff-assisted check-in mode it waits for that list to
 * return a selected student and hands the selection back to its own caller; otherwise it starts
 * the list and closes itself.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Reunification_SearchActivity extends Activity
{

    RelativeLayout rl_Back, rl_Footer;
    TextView tv_districtName, tv_schoolName, tv_date, tv_time,
            tv_Cancel, tv_Search;
    EditText et_FirstName, et_LastName, et_StudentID;

    Intent intent;
    Bundle bundle;

    MainScreenData userInfoData;
    SharedPreferences myPreference;
    String staffCheckin;
    /**
     * Drives the once-a-second clock; kept in a field so onDestroy can cancel it.
     */
    CountDownTimer timer;

    private void startTimer() {
        // 43200000 ms with a 1000 ms tick gives a 12-hour countdown; each tick writes the current
        // time as hh:mm:ss, a 12-hour clock with no AM/PM marker, and onFinish does nothing.
        timer = new CountDownTimer(43200000, 1000) {
            public void onTick(long millisUntilFinished) {
                Date currentTime = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss");
                tv_time.setText(df.format(currentTime));
            }
            public void onFinish() {
            }
        }.start();
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling stops the ticks from updating tv_time after the activity is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent aData)
    {
        // Request code 10 is the one the search button uses in staff-assisted mode; any other code
        // or a cancelled result is ignored.
        if (requestCode == 10)
        {
            if (resultCode == RESULT_OK)
            {
                // The selected student string is copied into a new result intent and returned with
                // RESULT_OK, then this screen closes so its caller receives it.
                String selectedStudentDetail = aData.getStringExtra("SelectedStudent");
                intent = new Intent();
                Intent resultIntent = new Intent();
                Bundle bun = new Bundle();
                bun.putString("SelectedStudent", selectedStudentDetail);
                resultIntent.putExtras(bun);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reunification_search);
        myPreference = this.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
        // When AppUtils.enabled is false, FLAG_SECURE blocks screenshots and hides the window
        // content in the recent apps view.
        if (!AppUtils.enabled)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        bundle = getIntent().getExtras();

        /**
         * Assigning values to the local data instance
         */
        userInfoData = AppUtils.getMainScreen();
        // A non-null, non-empty value here switches the search button to staff-assisted mode.
        staffCheckin = getIntent().getStringExtra("Staff Assisted Check In");

        /**
         * Resource Binder: Relative Layout
         */
        rl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        rl_Footer = (RelativeLayout) findViewById(R.id.rl_Footer);

        /**
         * Resource Binder: Text View
         */
        tv_districtName = (TextView) findViewById(R.id.tv_districtName);
        tv_schoolName = (TextView) findViewById(R.id.tv_schoolName);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_Cancel = (TextView) findViewById(R.id.tv_Cancel);
        tv_Search = (TextView) findViewById(R.id.tv_Search);

        /**
         * Resource Binder: Edit Text
         */
        et_FirstName = (EditText) findViewById(R.id.et_FirstName);
        et_LastName = (EditText) findViewById(R.id.et_LastName);
        et_StudentID = (EditText) findViewById(R.id.et_StudentID);

        AppUtils.hideKeyboardOnFocusLoss(et_FirstName, Reunification_SearchActivity.this);
        AppUtils.hideKeyboardOnFocusLoss(et_LastName, Reunification_SearchActivity.this);
        AppUtils.hideKeyboardOnFocusLoss(et_StudentID, Reunification_SearchActivity.this);

          /*
         get District name from shared preferences if it is stored
          */
        if (myPreference.contains("DISTRICTNAME"))
        {
            tv_districtName.setText(myPreference.getString("DISTRICTNAME", ""));
        }
        tv_schoolName.setText(userInfoData.getCurrentOrgName());
        /**
         * Component: Setting current date to the label
         */
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
        tv_date.setText(df.format(currentDate));

        /**
         * Component: Setting current time to the label
         */
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat tf = new SimpleDateFormat("hh:mm:ss");
        tv_time.setText(tf.format(currentTime));
        startTimer();

        /**
         * Component: Setting up click listeners of Text View Resources
         */
        tv_Search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String firstName, lastName, studentID;

                // remove leading and trailing white spaces from first name, last name and id
                firstName = et_FirstName.getText().toString().trim();
                lastName = et_LastName.getText().toString().trim();
                studentID = et_StudentID.getText().toString().trim();

                intent = new Intent(Reunification_SearchActivity.this, Reunification_StudentListActivity.class);
                // The search values are added to the incoming extras, so everything this screen
                // received is forwarded to the list screen.
                bundle.putString("searchedFirstName", firstName);
                bundle.putString("searchedLastName", lastName);
                bundle.putString("searchedStudentID", studentID);
                intent.putExtras(bundle);
                // putExtras is called again after the staff value is added so the intent carries
                // it too.
                if (staffCheckin != null)
                    bundle.putString("Staff Assisted Check In", staffCheckin);
                intent.putExtras(bundle);
                // Staff mode keeps this screen open to receive the selection in onActivityResult;
                // otherwise this screen is replaced by the list.
                if (staffCheckin != null && (!staffCheckin.isEmpty())) {
                    startActivityForResult(intent, 10);
                } else {
                    startActivity(intent);
                    finish();
                }
            }
        });

        tv_Cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * Component: Setting up click listeners of Relative Layout Resources
         */
        rl_Back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * Component: Setting up click listeners of Relative Layout Resources
         */
        rl_Footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
