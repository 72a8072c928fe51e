/*
 * Entry screen of the daily survey: it loads the question set once, finds a student by barcode
 * scan or manual search, and opens the survey form for that student. onCreate starts a
 * "StudentSurveyQuestions" call, and questionsHandler keeps the reply in AppUtils. A scan goes
 * through startScan; onActivityResult checks the scanned code and calls "StudentList", and
 * studentsHandler then opens either the student list or DS_UpdateRecordActivity. With continuous
 * scanning on, the form is started for a result, and its return starts the next scan. Both
 * handlers read the shared responseXml field, which the worker thread writes just before it posts
 * its message.
 */
package com.fendanix.Modules.DailySurvey;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.parser.ResponseParser;
import surveyxml.SurveyQuestion;
import surveyxml.StudentSearchResult;
import surveyxml.SurveyQuestionsResult;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.fendanix.AdminVUE.Common.BarCodeDeviceScreenActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.Mlkit.CameraPortionActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailySurveyActivity extends Activity implements View.OnClickListener {

    String username;
    String password;
    String urlString;
    String requestXml;
    String responseXml;
    String scanCode;
    /**
     * The value "1" means continuous scanning is on. It is read once, in onCreate, from the
     * preferences.
     */
    String continuousScanSetting;
    SharedPreferences preferences;
    MainScreenData appSettings;

    Intent intent;
    /**
     * The bundle received from the caller, holding the login and the service URL. studentsHandler
     * adds student keys to this same object, so they remain in it and are overwritten on the next
     * single match.
     */
    Bundle extras;
    ProgressDialog progressDialog;

    ImageView scanButton;
    ImageView searchButton;
    ImageView settingsButton;
    TextView closeButton;

    /**
     * Request codes that onActivityResult uses to tell a scanner result apart from the return of
     * the survey form.
     */
    private final int scanRequestCode = 10;
    private final int continuousRequestCode = 11;

    WebServiceClient webService = new WebServiceClient(this);
    ResponseParser dataRepository = new ResponseParser();

    /**
     * On success, the question list and the type lookups are kept in AppUtils for the other survey
     * screens. Nothing is stored when an error or an empty list comes back.
     */
    Handler questionsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            SurveyQuestionsResult surveyQuestionsResult = dataRepository.parseLockerSearchResult(responseXml);
            if(!surveyQuestionsResult.getErrorMessage().isEmpty()) {
                AppUtils.showAlert(DailySurveyActivity.this, "AdminVUE", surveyQuestionsResult.getErrorMessage());
            } else {

                List<SurveyQuestion> surveyQuestions = surveyQuestionsResult.getQuestions();
                if(surveyQuestions == null || surveyQuestions.isEmpty()) {
                    AppUtils.showAlert(DailySurveyActivity.this, "AdminVUE", "No questions defined. Please verify questions setup.");
                } else {
                    AppUtils.setSurveyQuestions(surveyQuestionsResult.getQuestions());
                    AppUtils.setSurveyTypeLookups(surveyQuestionsResult.getTypeLookups());
                }
            }
        }
    };

    /**
     * Runs after a StudentList call. It parses the reply with parseStudentSearchResult, passing
     * this activity, and routes by the number of matching students.
     */
    Handler studentsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            StudentSearchResult studentSearchResult = dataRepository.parseStudentSearchResult(responseXml, DailySurveyActivity.this);

            if(!studentSearchResult.getErrorMessage().isEmpty()) {
                AppUtils.showAlertDialog("AdminVUE", studentSearchResult.getErrorMessage(), DailySurveyActivity.this);
            } else {

                List<StudentRecord> studentRecords = studentSearchResult.getStudents();

                // More than one match goes to a pick list through AppUtils.setSearchResults, and
                // exactly one opens the form directly. No match shows "No Students found".
                if(studentRecords != null && !studentRecords.isEmpty()) {

                    if(studentRecords.size() > 1) {

                        AppUtils.setSearchResults(studentRecords);

                        intent = new Intent(DailySurveyActivity.this, DS_StudentListActivity.class);
                        intent.putExtras(extras);

                        startActivity(intent);
                    } else {

                        final StudentRecord studentRecord = studentRecords.get(0);

                        intent = new Intent(DailySurveyActivity.this, DS_UpdateRecordActivity.class);

                        extras.putString("StudentGU", studentRecord.getStudentGU());
                        extras.putString("StudentPhoto", studentRecord.getPhotoFileName());
                        extras.putString("StudentSisNumber", studentRecord.getSisNumber());
                        extras.putString("StudentName", studentRecord.getFormattedName());
                        extras.putString("StudentGrade", studentRecord.getGrade());

                        // Only the preference value "1", in any case, turns on continuous mode. In
                        // that mode the form is started for a result and flagged, so it closes
                        // itself after a save.
                        if(!continuousScanSetting.equalsIgnoreCase("1")) {
                            intent.putExtras(extras);
                            startActivity(intent);
                        } else {
                            extras.putBoolean("CB_ContinuousScan", true);
                            intent.putExtras(extras);
                            startActivityForResult(intent, continuousRequestCode);
                        }
                    }
                } else {
                    AppUtils.showAlertDialog("AdminVUE", "No Students found", DailySurveyActivity.this);
                }
            }
        }
    };

    /**
     * Replaces the five XML special characters with entities, so the scanned value is sent as text
     * inside sisNumber. For example "A&B<" becomes "A&amp;B&lt;".
     */
    private static String escapeXml(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    private void startScan() {
        // Two specific device-type settings start their own scanner screens. Any other value,
        // including no value, uses the camera scanner, which needs the camera permission and
        // autofocus.
        String deviceType = preferences.getString("Barcode Device Type","");
        if(deviceType.equalsIgnoreCase("Tera 3 in 1 Model HW0002")) {
            intent = new Intent(this, BarCodeDeviceScreenActivity.class );
            startActivityForResult( intent, scanRequestCode );
        } else if(deviceType.equalsIgnoreCase("Google MLKit Barcode Scan")) {
            intent = new Intent(this, CameraPortionActivity.class );
            startActivityForResult( intent, scanRequestCode );
        } else {
            boolean isCameraFocusAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
            // Without the permission, this call only asks for it and returns; no scan starts.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        scanRequestCode);
            } else if(isCameraFocusAvailable) {
                Intent scannerIntent = new Intent( this, ZBarScannerActivity.class );
                Bundle bundle = new Bundle();
                bundle.putString("periodValue", "");
                bundle.putString("codeValue", "");
                bundle.putString("codeValueGU", "");
                bundle.putString("scantype", "0");
                bundle.putString("whichScreen", "Survey");
                // The characters-to-remove setting is passed to the scanner only when it is not
                // empty.
                if(!appSettings.getRemoveCharsFromSisNumber().isEmpty())
                    bundle.putString("Remove character barcode", appSettings.getRemoveCharsFromSisNumber());

                scannerIntent.putExtras(bundle);

                startActivityForResult( scannerIntent, scanRequestCode );
            } else {
                AppUtils.showAlert(this, "AdminVUE", "Your device does not support auto-focus camera, this feature is not available.");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == scanRequestCode) {

            if(resultCode == RESULT_OK) {

                // The current time is formatted and then parsed back, so it is compared at
                // one-second precision.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                SimpleDateFormat df_new = new SimpleDateFormat("MMddyyyyhhmmss");
                String currdate = df.format(c.getTime());
                c.add(Calendar.DATE, 10);
                Date date1 = null;
                try {
                    date1 = df.parse(currdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The scan text is split on newlines. The first line is the student ID, and an
                // optional second line is an expiry stamp in month, day, year, hour, minute,
                // second order with no separators.
                String s = data.getStringExtra( "SCAN_RESULT" );
                String[] parts = s.split("\n");
                String studentId = parts[0];
                // A second line holds the expiry time of a temporary ID card
                Boolean barcode_Expcard = false;
                // A second line that does not parse leaves the card treated as valid. Only a stamp
                // earlier than the current time blocks the lookup.
                try {
                    if (parts.length > 1) {
                        if (date1.after(df_new.parse(parts[1])))  {
                            barcode_Expcard = true;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(!barcode_Expcard) {
                    Toast.makeText(this, "Scanned Student ID = "+studentId, Toast.LENGTH_SHORT).show();

                    progressDialog = ProgressDialog.show(DailySurveyActivity.this, "Loading...Please Wait", "", true, false);
                    progressDialog.show();

                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {

                            String studentXml = "";
                            // An empty ID sends an empty request string rather than an empty
                            // sisNumber element.
                            if (studentId.length() > 0) {
                                studentXml = "<Parms><sisNumber>" + escapeXml(studentId) + "</sisNumber><showStudentPhoto>1</showStudentPhoto></Parms>";
                            }
                            responseXml = webService.callServiceWithUrl(username, password, urlString, studentXml, "StudentList");
                            studentsHandler.sendEmptyMessage(0);
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(this, "The Temporary ID card has expired", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == 200) {
                // A scanner result code of 200 opens the manual search screen with the same
                // extras.
                intent = new Intent(this, DS_StudentSearchActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
            }
        } else if(requestCode == continuousRequestCode) {
            // The form's return restarts scanning whatever its result code, so closing the form
            // also leads to the next scan.
            startScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dailysurvey);
        // Unless AppUtils.enabled is set, FLAG_SECURE keeps this window out of screenshots and the
        // recent-apps preview.
        if(!AppUtils.enabled) getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        preferences = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        continuousScanSetting = preferences.getString("checkBoxContinuousScan","");

        scanButton = (ImageView) findViewById(R.id.iv_ScanID);
        searchButton = (ImageView) findViewById(R.id.iv_Search);
        settingsButton = (ImageView) findViewById(R.id.iv_SurveySettings);
        closeButton = (TextView) findViewById(R.id.tv_Close);

        extras = getIntent().getExtras();
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");
        appSettings = AppUtils.getMainScreen();

        progressDialog = ProgressDialog.show(DailySurveyActivity.this, "AdminVUE", "Loading..Please wait", true, false);
        progressDialog.show();

        // The parameters are empty because the question set is not tied to a student.
        requestXml =  "<Parms></Parms>";

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                responseXml = webService.callServiceWithUrl(username, password, urlString, requestXml, "StudentSurveyQuestions");
                questionsHandler.sendEmptyMessage(0);
            }
        });
        thread.start();

        scanButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_ScanID:
                startScan();
                break;

            case R.id.iv_Search:
                intent = new Intent(this, DS_StudentSearchActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                break;

            case R.id.iv_SurveySettings:
                // The settings screen is started without the login extras.
                intent = new Intent(this, DS_SettingsActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_Close:
                finish();
                break;
        }
    }
}
