/*
 * Entry screen for hall passes that finds a student by scanning an ID card or by search, then
 * loads pass data and opens StudentVelneRexActivity. Scans go through startBarcodeScan to one of
 * several scanner activities. onActivityResult then sends the scanned ID to the StudentList
 * service and signals handler with message 0. handler passes any message other than requestCode to
 * showResponseDialog. That method selects one student and calls loadVelneRexData, or opens a
 * search list for several matches. loadVelneRexData signals requestCode, and handler then stores
 * the parsed data in AppUtils and moves on. Shared state includes responseXml (written by worker
 * threads and read on the main thread), progressDialog and nextIntent.
 */
package com.fendanix.Modules.StudentVelneRex;

import app.core.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;
import com.fendanix.Modules.DailySurvey.DS_StudentSearchActivity;
import com.fendanix.Modules.StudentVelneRex.NewPass.StudentVelneRexActivity;

import crypto.WebServiceClient;

import app.velnerex.VelneRexResponse;

import app.parser.ResponseParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VelneRexNewActivity extends Activity {

    ImageView searchIcon, scanIcon, settingsIcon;
    TextView homeLabel, closeLabel;
    WebServiceClient apiClient = new WebServiceClient(this);
    ResponseParser responseParser = new ResponseParser();
    SharedPreferences sharedPrefs;
    MainScreenData userSettings;
    /**
     * removedBarcodeChars holds the preference value, defaulting to the user settings' characters.
     * responseXml holds the latest service reply from whichever worker ran last.
     */
    String userName, password, serviceUrl, responseXml, removedBarcodeChars, loadingMessage;
    Bundle arguments;
    Intent nextIntent;
    ProgressDialog progressDialog;
    /**
     * Message code used only by loadVelneRexData. The scan request uses 0, which lets handler tell
     * the two replies apart.
     */
    int requestCode = 1001;
    boolean hasAutofocus, launchZBar;

    /**
     * Runs on the main thread. Every message first closes the progress dialog. Pass data is
     * handled under requestCode; any other code, such as the scan's 0, is treated as a student
     * lookup reply.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AppUtils.dismissDialogIfShowing(progressDialog);

            if (msg.what == requestCode) {
                VelneRexResponse result = responseParser.parseVelneRex(responseXml);

                if (result != null) {
                    // On an error the whole raw reply, not just the parsed message, is handed to
                    // showServiceError.
                    if (result.getErrorMessage().length() > 0)
                        AppUtils.showServiceError(responseXml, VelneRexNewActivity.this);
                    else {
                        // The parsed data is stored in AppUtils for the hall pass screen;
                        // arguments forwards the credentials and the FROM_VELNEREX flag if a
                        // search set it.
                        AppUtils.setVelneRexResponse(result);

                        // This screen finishes before the next one starts, so the new activity
                        // starts from this finishing instance with request code 0.
                        VelneRexNewActivity.this.finish();
                        Intent velneRexIntent = new Intent(VelneRexNewActivity.this, StudentVelneRexActivity.class);
                        velneRexIntent.putExtras(arguments);
                        startActivityForResult(velneRexIntent, 0);
                    }
                }
            } else
                showResponseDialog();
        }
    };

    /**
     * Asks GetVelneRexBasicData for waiting and waiting-future passes only; active, pending,
     * history and today's waiting are all switched off. The -1 offset and total request no paging.
     * The reply comes back through handler with requestCode.
     */
    private void loadVelneRexData() {
        // An earlier dialog, such as one shown during a scan, is closed first so that
        // progressDialog tracks only the spinner now showing.
        AppUtils.dismissDialogIfShowing(progressDialog);

        progressDialog = ProgressDialog.show(VelneRexNewActivity.this, loadingMessage, "", true, false);
        progressDialog.show();

        String xmlRequest = "<Parms><LoadActive>false</LoadActive><LoadWaiting>true</LoadWaiting><LoadPending>false</LoadPending>" + "<LoadHistory>false</LoadHistory><FilterLastOneYearHistory>false</FilterLastOneYearHistory>" + "<SortHistoryDescending>false</SortHistoryDescending>" + "<Offsetrow>-1</Offsetrow><TotalRecords>-1</TotalRecords>"
                + "<LoadWaitingFuture>true</LoadWaitingFuture><LoadWaitingToday>false</LoadWaitingToday>" + "</Parms>";

        Thread thread = new Thread(new Runnable() {
            public void run() {
                responseXml = apiClient.callServiceWithUrl(userName, password, serviceUrl, xmlRequest, "GetVelneRexBasicData");
                handler.sendEmptyMessage(requestCode);
            }
        });
        thread.start();
    }

    /**
     * Sorts a reply by its content into an error message, a single student, a list or a not-found
     * message. The checks run in order, so the first match wins.
     */
    private void showResponseDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(VelneRexNewActivity.this);
        String title = "Error";

        alertDialog.setTitle(title);

        // For a reply containing ERROR_MESSAGE="Bad login", the index plus 15 skips the 14
        // characters of ERROR_MESSAGE= and the opening quote. Cutting at the next quote then
        // leaves Bad login.
        if (responseXml.indexOf("<RT_ERROR") > -1) {
            String failCase = responseXml.substring(responseXml.indexOf("ERROR_MESSAGE=") + 15);
            failCase = failCase.substring(0, failCase.indexOf("\""));
            alertDialog.setMessage(failCase);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.create().show();
        } else if (responseXml.indexOf("<StudentList>") > -1) {
            List<StudentRecord> studentRecords = new ResponseParser().parseStudentSearchList(responseXml, VelneRexNewActivity.this.getApplicationContext());

            // Exactly one match is taken as the student, and pass data is loaded straight away
            // without showing a list.
            if (studentRecords.size() == 1) {
                AppUtils.setCurrentStudent(studentRecords.get(0));
                loadVelneRexData();
            } else if (studentRecords.size() > 0) {
                // The list screen receives the credentials directly rather than through arguments,
                // plus the FROM_VELNEREX flag. The matches are shared through AppUtils instead of
                // the bundle.
                nextIntent = new Intent(this, StudentSearchListActivity.class);
                Bundle bundle = new Bundle();
                AppUtils.setSearchResults(studentRecords);
                bundle.putString("username", userName);
                bundle.putString("password", password);
                bundle.putString("urlstring", serviceUrl);
                bundle.putString("periodValue", "");
                bundle.putString("codeValue", "");
                bundle.putString("codeValueGU", "");
                bundle.putString("which_screen", "SearchScreen");
                bundle.putBoolean("FROM_VELNEREX", true);
                nextIntent.putExtras(bundle);
                startActivityForResult(nextIntent, 0);
            } else {
                alertDialog.setMessage("No student(s) found.");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.create().show();
            }
        } else if (responseXml.indexOf("<StudentList />") > -1) {
            alertDialog.setMessage("No students found for given search criteria.");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.create().show();
        } else if (responseXml.indexOf("<Exception>The operation timed out") > -1) {
            alertDialog.setMessage("Error while loading data. Please contact your school district support department.");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.create().show();
        } else if ((responseXml.indexOf("<Exception>") > -1) && (responseXml.indexOf("(position:START_TAG <html>") > -1)) {
            alertDialog.setMessage("Error while loading data. Please contact your school district support department.");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.create().show();
        } else {
            // Any other reply is shown in full under the generic message, so unexpected service
            // output can be seen on screen.
            alertDialog.setMessage("Error while loading data. Please contact your school district support department." + "\n" + responseXml);

            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialog.create().show();
        }

    }// End: showResponseDialog()


    /***
     * Launches the barcode scanner depending on the barcode device type stored in the preferences.
     */
    private void startBarcodeScan() {

        // The device type saved in the preferences picks the scanner. Two named types open
        // dedicated activities, and any other value, including a missing one, falls back to the
        // camera scanner below.
        String barcodeDeviceType = sharedPrefs.getString("Barcode Device Type", "");
        if (barcodeDeviceType.equalsIgnoreCase("Tera 3 in 1 Model HW0002")) {

            nextIntent = new Intent(this, BarCodeDeviceScreenActivity.class);

            startActivityForResult(nextIntent, 0);
        } else if (barcodeDeviceType.equalsIgnoreCase("Google MLKit Barcode Scan")) {

            nextIntent = new Intent(this, CameraPortionActivity.class);

            startActivityForResult(nextIntent, 0);
        } else {
            // Camera scanner path. It is also recorded whether the camera can autofocus.
            hasAutofocus = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

            // First, make sure that we have permissions for the Camera
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                // When camera permission is missing, this tap only requests it with code 10. The
                // scanner opens on a later tap once permission is held.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);

            } else {// User already has permissions.  Launch the scanner.

                Intent intent = new Intent(VelneRexNewActivity.this, ZBarScannerActivity.class);

                Bundle bundle = new Bundle();

                bundle.putString("periodValue", "");
                bundle.putString("codeValue", "");
                bundle.putString("codeValueGU", "");
                bundle.putString("scantype", "0");

                // The characters to strip are passed only when the user settings define some. The
                // value sent is the stored preference, which defaults to those settings.
                if (!userSettings.getRemoveCharsFromSisNumber().isEmpty()) {
                    bundle.putString("Remove character barcode", removedBarcodeChars);
                }

                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        }
    }// End startBarcodeScan()

    @Override
    protected void onActivityResult(int requestCode2, int resultCode, Intent data) {
        super.onActivityResult(requestCode2, resultCode, data);

        SimpleDateFormat displayFormatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat passedFormatter = new SimpleDateFormat("MMddyyyyhhmmss");
        Calendar cal = Calendar.getInstance();
        // Formatting and parsing the current time through a pattern with no milliseconds leaves
        // now rounded down to the second.
        String currentDateTime = displayFormatter.format(cal.getTime());
        cal.add(Calendar.DATE, 10);
        Date now = null;
        try {
            now = displayFormatter.parse(currentDateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (resultCode == RESULT_OK) { // Result return by successful barcode scanner.
            data.getStringExtra("SCAN_RESULT");

            String scanResult = data.getStringExtra("SCAN_RESULT");
            // The first line of the scan is the student ID. A second line, if present, is the
            // expiry in the MMddyyyyhhmmss pattern: month, day, four-digit year, 12-hour hour,
            // minute and second, with no separators.
            String[] s = scanResult.split("\n");

            // A second line holds the expiry date of a temporary ID card
            Boolean pastDate = false;
            try {
                if (s.length > 1) {
                    Date barDate = passedFormatter.parse(s[1]);
                    if (now.after(barDate)) {
                        pastDate = true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (!pastDate) {

                Toast.makeText(this, "Scanned Student ID = " + s[0], Toast.LENGTH_SHORT).show();

                final String sisNumber = s[0];

                progressDialog = ProgressDialog.show(VelneRexNewActivity.this, "Loading...Please Wait", "", true, false);

                Thread thread = new Thread(new Runnable() {
                    public void run() {

                        String xmlRequest = "";
                        // The ID is HTML-encoded so that characters such as < or & cannot break
                        // the sisNumber element. Only a non-empty ID adds the Parms block.
                        if (sisNumber.length() > 0)
                            xmlRequest += "<Parms><sisNumber>" + TextUtils.htmlEncode(sisNumber) + "</sisNumber><showStudentPhoto>1</showStudentPhoto></Parms>";

                        responseXml = apiClient.callServiceSilentAlt(userName, password, serviceUrl, xmlRequest, "StudentList");

                        // Message 0 is not requestCode, so handler passes this reply to
                        // showResponseDialog.
                        handler.sendEmptyMessage(0);
                    }
                });
                thread.start();
            } else
                Toast.makeText(this, "The Temporary ID card has expired", Toast.LENGTH_LONG).show();
        } else if (requestCode2 == 0 && resultCode != 101) {
            // Data is reloaded only when a student has already been chosen; otherwise the return
            // leaves this screen as it is.
            if (AppUtils.getCurrentStudent() != null)
                loadVelneRexData();
        }
    }// End onActivityResult


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dailysurvey);

        sharedPrefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        userSettings = AppUtils.getMainScreen();

        // The user settings must be loaded in AppUtils before this screen starts, since they
        // supply the default for this preference.
        removedBarcodeChars = sharedPrefs.getString("Remove character barcode", userSettings.getRemoveCharsFromSisNumber());

        // The launching intent must carry extras with username, password and urlstring. The same
        // bundle is later passed on to the search and pass screens.
        arguments = getIntent().getExtras();
        userName = arguments.getString("username");
        password = arguments.getString("password");
        serviceUrl = arguments.getString("urlstring");
        launchZBar = arguments.getBoolean("launchZBar");

        SharedPreferences myLanguage = getSharedPreferences("MY_LANGUAGE", MODE_PRIVATE);
        loadingMessage = myLanguage.getString("iOS_LoadingPleaseWait", "Loading... Please Wait");

        homeLabel = findViewById(R.id.tv_Home);
        closeLabel = findViewById(R.id.tv_Close);

        scanIcon = findViewById(R.id.iv_ScanID);
        searchIcon = findViewById(R.id.iv_Search);

        settingsIcon = findViewById(R.id.iv_SurveySettings);
        // This layout is shared with another screen, so the title is reset and the settings icon
        // is hidden.
        homeLabel.setText("Hall Pass");
        settingsIcon.setVisibility(View.INVISIBLE);

        closeLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }//End onClick()
        });//End closeLabel.setOnClickListener

        scanIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startBarcodeScan();
            }//End onClick()
        });//End scanIcon.setOnClickListener

        searchIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nextIntent = new Intent(VelneRexNewActivity.this, DS_StudentSearchActivity.class);
                // The flag is written into arguments itself, so it is also forwarded to
                // StudentVelneRexActivity after a search.
                arguments.putBoolean("FROM_VELNEREX", true);
                nextIntent.putExtras(arguments);
                startActivityForResult(nextIntent, 0);
            }//End onClick()
        });//End searchIcon.setOnClickListener
    }//End: onCreate(Bundle savedInstanceState)

}
