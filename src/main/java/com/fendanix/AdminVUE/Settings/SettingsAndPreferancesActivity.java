/*
 * Collects the credentials, staff id and student ids in onCreate and shows one Notification tab
 * backed by NotificationSettingsFragment. savePushNotificationPrefs turns the chosen options into
 * an XML parameter string, shows a progress dialog and sends the request on a worker thread. The
 * worker stores the reply in response and posts an empty message to messageHandler. The handler
 * runs on the thread that built the activity and, using substring checks, either confirms and
 * closes the screen or shows an error dialog. The ids read in onCreate go into every request, so
 * they must be in place before any save.
 */
package com.fendanix.AdminVUE.Settings;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.parser.ResponseParser;
import app.settings.NotificationSettingsFragment;
import app.settings.SchoolAccount;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

/**
 * Single-tab settings screen that posts push-notification preferences to the web service. It
 * expects the "username", "password" and "urlstring" extras, the logged-in session and
 * AppUtils.schoolAccount must be set before it starts.
 */
public class SettingsAndPreferancesActivity extends FragmentActivity {

    private FragmentTabHost tabHost;

    String username;
    String  password;
    String  urlString;
    Bundle extras;
    ProgressDialog progressDialog;
    /**
     * Written by the worker thread just before it posts to messageHandler, and read only inside
     * handleMessage.
     */
    String response;

    String staffGU;
    String  studentGU;
    String  studentSchoolYearGU;
    SchoolAccount account = null;
    /**
     * Set only when the school account has no student id of its own.
     */
    StudentRecord student;
    WebServiceClient soapClient = new WebServiceClient(this);

    boolean showNotificationTab = false;

    ResponseParser prefs = new ResponseParser();

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * it is tied to that thread's looper and can touch views and dialogs.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A reply containing "Notification Settings Updated" counts as success. Anything else
            // goes through the error checks below, where the timeout text is tested before the
            // broader <Exception> case.
            if (!response.contains("Notification Settings Updated")){
                if (response.contains("<Exception>The operation timed out")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsAndPreferancesActivity.this);
                    builder.setTitle("Error");
                    builder.setMessage("The Network is unavailable.");
                    builder.setPositiveButton("Ok",new DialogInterface.OnClickListener ()  {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }else if (response.contains("<Exception>") && response.contains("position:START_TAG <html>")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsAndPreferancesActivity.this);
                    builder.setTitle("Error");
                    builder.setMessage("School District Server is not available.");
                    builder.setPositiveButton("Ok",new DialogInterface.OnClickListener ()  {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
                else if (response.contains("<RT_ERROR")) {
                    // Skips the 14 characters of ERROR_MESSAGE= plus the opening quote, and stops
                    // one before the first >, dropping the closing quote. For <RT_ERROR
                    // ERROR_MESSAGE="Bad login"> the result is Bad login.
                    String errorMessage = response.substring(response.indexOf("ERROR_MESSAGE=")+15,response.indexOf(">")-1);
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsAndPreferancesActivity.this);
                    builder.setTitle("Messages Info");
                    builder.setMessage(errorMessage);
                    builder.setPositiveButton("Ok",new DialogInterface.OnClickListener ()  {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            }else{
                Toast.makeText(getBaseContext(), "Settings saved.", 5).show();
                // finish() only schedules the close, so the dismiss below still runs.
                finish();
            }
            // Runs on every path, including replies that match none of the checks; those end with
            // no message shown at all.
            progressDialog.dismiss();



        }


    };

    /**
     * Shown only when the worker thread cannot be created or started.
     */
    private void showNetworkError()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage("The Network is unavailable.");
        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener ()  {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Each flag becomes a "true"/"false" attribute and each threshold a CutOff attribute. Update
     * is always true, and deleteOrAddId sets the Delete attribute.
     */
    public void savePushNotificationPrefs(boolean chkAssignment, boolean chkGrades, boolean chkHealth, boolean chkDiscipline, boolean chkAttendance, int assignmentsThreshold, int gradesThreshold, boolean deleteOrAddId) {

        // Example: chkGrades true and gradesThreshold 70 give Notification_Grades="true" and
        // Notification_Grades_CutOff="70".
        final String sentData = "<Parms><NotificationListing " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
                "Notification_Grades=\""+((chkGrades==true)?"true":"false")+"\" " +
                "Notification_Assignment=\""+((chkAssignment==true)?"true":"false")+"\" " +
                "Notification_Attendance=\""+((chkAttendance==true)?"true":"false")+"\" " +
                "Notification_Health=\""+((chkHealth==true)?"true":"false")+"\" " +
                "Notification_Discipline=\""+((chkDiscipline==true)?"true":"false")+"\" " +
                "Notification_Grades_CutOff=\""+gradesThreshold+"\" " +
                "Notification_Assignment_CutOff=\""+assignmentsThreshold+"\" " +
                "StaffGU=\""+ staffGU +"\" " +
                "StudentGU=\""+ studentGU +"\" " +
                "StudentSchoolYearGU=\""+ studentSchoolYearGU +"\" " +
                "Update=\"true\" " +
                "Delete=\""+(deleteOrAddId?"true":"false")+"\">" +
                "</NotificationListing></Parms>";


        // ProgressDialog.show already displays an indeterminate dialog that the user cannot
        // cancel. It stays up until handleMessage dismisses it.
        progressDialog = ProgressDialog.show(this, "Saving... Please Wait", "",true , false);
        progressDialog.show();
        try {
            // The web service call blocks, so it runs off the UI thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    response = soapClient.callServiceWithUrl(username, password, urlString, sentData,  "GetOrUpdatePushNotePreferences");
                    // handleMessage does not check the what value 100; any message triggers the
                    // reply handling.
                    messageHandler.sendEmptyMessage(100);

                }
            });
            thread.start();

        }catch (Exception e) {
            progressDialog.dismiss();
            showNetworkError();
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_and_preferances);



        tabHost =(FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // Credentials and the service URL come from the launching intent and are passed unchanged
        // to every request.
        extras = getIntent().getExtras();
        username= extras.getString("username");
        password= extras.getString("password");
        urlString= extras.getString("urlstring");

        staffGU = AppUtils.getMainScreen().getUserGu();
        account = AppUtils.schoolAccount;
        // An empty student id on the school account means the ids are taken from the currently
        // selected student instead.
        if (account.getStudentGU().length() == 0){
            student = AppUtils.getCurrentStudent();
            studentGU = student.getStudentGU();
            studentSchoolYearGU = student.getStudentSchoolYearGU();
        }else{
            studentGU = account.getStudentGU();
            studentSchoolYearGU = account.getStudentSchoolYearGU();
        }

        if (showNotificationTab)
            tabHost.addTab(tabHost.newTabSpec("Notification").setIndicator("Notification", null),NotificationSettingsFragment.class, null);

        else
            tabHost.addTab(tabHost.newTabSpec("Notification").setIndicator("Notification", null),NotificationSettingsFragment.class, null);

        // Paints every tab in the unselected colours, then the current tab in the selected ones;
        // the same steps run again on each tab change below.
        for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#99D9EA")); // unselected

            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(Color.parseColor("#000000"));
        }

        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#00a6e3")); // selected
        TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
        tv.setTextColor(Color.parseColor("#ffffff"));



        // Repaints all tabs on every change so only the newly selected tab keeps the highlight.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {

            @Override
            public void onTabChanged(String arg0)
            {
                for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
                {
                    tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#99D9EA")); // unselected

                    TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
                    tv.setTextColor(Color.parseColor("#000000"));
                }

                tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#00a6e3")); // selected
                TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
                tv.setTextColor(Color.parseColor("#ffffff"));


            }
        });

    }
}
