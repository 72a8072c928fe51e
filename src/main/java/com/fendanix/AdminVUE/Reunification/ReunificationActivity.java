/*
 * Runs the staff-assisted reunification start screen. It shows the district, school, a ticking
 * clock, the station and the current mode, and lets staff scan an ID card or search for a student.
 * A scan returns through onActivityResult with request code 11, where an optional expiry stamp on
 * the card is checked. A background thread then calls GetStudentListForReunification and posts to
 * SearchStudentDataHandler, which checks in a single match directly or opens a list screen.
 * CheckIn sends UpdateStudentReunificationData on another thread, and Reun_UpdateCheckoutHandler
 * reports the result. The steps pass data through shared fields (return_XML_Data, parms, student,
 * pDialog, bundle), and onCreate must run first to load credentials, userInfoData, reunType and
 * preferences.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;
import app.core.DeviceUtils;
import app.core.ServiceResponse;
import crypto.WebServiceClient;
import app.parser.ResponseParser;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.fendanix.AdminVUE.Common.BarCodeDeviceScreenActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.Mlkit.CameraPortionActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Reunification.Checkout.StudentsReadyCheckoutActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReunificationActivity extends Activity {
    RelativeLayout rl_Home, rl_Footer, rl_ScanID, rl_Search, rl_StudentsReadyToCheckOut;
    TextView tv_districtName, tv_schoolName, tv_date, tv_time, tv_DateTime, tv_ReunType, tv_Home, tv_SearchLabel,
            tv_StudentsReadyToCheckOutLabel, tv_SelectionLabel, tv_ScanLabel, tv_CheckOutNumber, tv_StationName;
    ImageView iv_ScanID, iv_Search, iv_Help;
    /**
     * parms is written by CheckIn and read by its worker thread. removeCharacterFromBarCode comes
     * from the preference and falls back to the user-info setting (see onCreate).
     */
    String username, password, urlString, parms, removeCharacterFromBarCode, locationName, reunType, studentsReadyCount;

    MainScreenData userInfoData;
    ProgressDialog pDialog;
    Intent intent;
    Bundle bundle;

    Reunification_Student student;

    /**
     * The web service client is built at field initialisation, with this activity as its context.
     */
    WebServiceClient wsConnection = new WebServiceClient(this);
    /**
     * whichReunOption equal to 1 selects check-out mode and any other value selects check-in. In
     * check-in mode, option 2 switches the screen to scanning parent ID cards (see
     * SetScreenForReunType).
     */
    int whichReunOption, option;
    /**
     * Worker threads write the raw service reply here, and the handlers read it on the UI thread
     * after sendEmptyMessage. The search call and the check-in call both use this one field.
     */
    String return_XML_Data;
    ResponseParser handleData = new ResponseParser();

    SharedPreferences myPreference;
    CountDownTimer clockTimer;


    /**
     * Request code used when the search or list screen must return the picked student in check-in
     * mode. A scan uses 11 and the camera permission request uses 10.
     */
    public static final int STAFFCHECKIN = 13;

    private void BarcodeScan(){
        // An empty or unrecognised device type falls through to the ZBar camera path.
        String armDeviceName = myPreference.getString("Barcode Device Type", "");

        // Run the correct Barcode Scanning routine based upon the Users Device type (armed with an external Barcode device)
        if (armDeviceName.equalsIgnoreCase("Tera 3 in 1 Model HW0002")){
            intent = new Intent(this, BarCodeDeviceScreenActivity.class);
            startActivityForResult(intent, 11);
        } else if ((armDeviceName.equalsIgnoreCase("Google MLKit Barcode Scan"))) {
            intent = new Intent(this, CameraPortionActivity.class);
            startActivityForResult(intent, 11);
        } else {
            //check if device has autofocus camera
            boolean hasAutofocus = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

            // Request Runtime Permission from the User of this App
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // When the camera permission is missing, this branch only asks for it and does not
                // start the scanner.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                if (hasAutofocus) {
                    Intent intent = new Intent(this, ZBarScannerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("periodValue", "");
                    bundle.putString("codeValue", "");
                    bundle.putString("codeValueGU", "");
                    bundle.putString("scantype", "0");
                    // The extra is added only when the user-info remove-characters setting is
                    // non-empty. Its value comes from the preference read in onCreate, which
                    // defaults to that same setting.
                    if (!userInfoData.getRemoveCharsFromSisNumber().isEmpty()) {
                        bundle.putString("Remove character barcode", removeCharacterFromBarCode);
                    }
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 11);
                } else {
                    // Alert the User that their Device is NOT autofocus
                    String message = "Your device does not support auto-focus camera, this feature is not available.";
                    String title = "AdminVUE";
                    AppUtils.showAlert(this, title, message);
                }
            }
        } // end of else for Device type check
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two request-code checks are separate ifs rather than else-if, but because 11 and 13
        // differ, at most one of them runs.
        if (requestCode == 11){
            if (resultCode == RESULT_OK) {
                Calendar calendar = Calendar.getInstance();

                // Create a SimpleDateFormat
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                SimpleDateFormat format2 = new SimpleDateFormat("MMddyyyyhhmmss");

                // Get the current date
                String currentDate = format.format(calendar.getTime());
                calendar.add(Calendar.DATE, 10);

                // The current time is formatted and parsed back, which drops the milliseconds. If
                // parsing fails, dateFrom stays null.
                Date dateFrom = null; // current date
                try {
                    dateFrom = format.parse(currentDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Determine if the QRCode Expired or not
                String barcodeScanResults = data.getStringExtra("SCAN_RESULT");
                // The scan text is split on newlines. The first line is the ID, and an optional
                // second line is a stamp in MMddyyyyhhmmss form. A plain "123456" gives an array
                // of length 1, so the expiry test below is skipped.
                String[] theresult = barcodeScanResults.split("\n");
                Boolean expired = false;

                try {
                    //if date is later then expired = true
                    if((theresult.length > 1) && (dateFrom.after(format2.parse(theresult[1])))){
                        expired = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (expired == false) {
                    // Display the scanned Student ID number
                    Toast.makeText(this, "Scanned Student ID = " + theresult[0], Toast.LENGTH_SHORT).show();

                    String tempQRCode = "";
                    // An empty first line leaves sisNumber as "". In that case parms stays ""
                    // below and the service is still called with empty parameters.
                    if (theresult[0].length() > 0) {
                        tempQRCode = theresult[0].toString();
                    }

                    final String sisNumber = tempQRCode;

                    // Display ProgressBar
                    pDialog = ProgressDialog.show(this, "Loading...Please Wait", "", true, false);

                    // Run the Web Service
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            // Call Web Service in order to retrieve the Student list
                            // based upon the sisNumber scanned.

                            String parms = "";

                            if (sisNumber.length() > 0){
                                // Only the scanned number is HTML-escaped. EmerReportGenGu is
                                // inserted into the XML exactly as returned.
                                parms = "<Parms>" +
                                        "<sisNumber>" + TextUtils.htmlEncode(sisNumber) + "</sisNumber>" +
                                        "<firstname></firstname>" +
                                        "<lastname></lastname>" +
                                        "<EmerReportGenGU>" + userInfoData.getEmerReportGenGu() + "</EmerReportGenGU>" +
                                        "</Parms>";
                            }

                            // Call the WebService
                            return_XML_Data = wsConnection.callServiceWithUrl(username, password, urlString, parms, "GetStudentListForReunification");

                            // Hands control back to the UI thread, where the reply stored in
                            // return_XML_Data is parsed.
                            SearchStudentDataHandler.sendEmptyMessage(0);
                        }
                    });

                    thread.start();
                } else {
                    Toast.makeText(this, "The Temporary ID card has expired", Toast.LENGTH_LONG).show();
                }
            }
        } if (requestCode == STAFFCHECKIN){
            if (resultCode == Activity.RESULT_OK){
                Gson gson = new Gson();
                // The search or list screen returns the chosen student as JSON under
                // "SelectedStudent". The student is rebuilt with Gson and then checked in.
                student = gson.fromJson(data.getStringExtra("SelectedStudent"), new TypeToken<Reunification_Student>(){}.getType());
                CheckIn();
            } else if (resultCode == Activity.RESULT_CANCELED){
                // A cancelled pick only clears a progress dialog that is still showing.
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call Parent
        super.onCreate(savedInstanceState);

        // Define the Interface
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reunification_start);

        // When AppUtils.enabled is false, FLAG_SECURE blocks screenshots and screen recording of
        // this window.
        if (!AppUtils.enabled){
            // Prevent Android window from taking a screenshot
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Create the Shared Preference Object
        myPreference = getSharedPreferences("AdminVUEPreferences", Activity.MODE_PRIVATE);
        // An unset location gives "", so the mode label later starts with " - ".
        locationName = myPreference.getString("Reunification Location", "");
        
        rl_Home = findViewById(R.id.rl_Home);
        rl_Footer = findViewById(R.id.rl_Footer);
        rl_ScanID = findViewById(R.id.rl_ScanID);
        rl_Search = findViewById(R.id.rl_Search);
        rl_StudentsReadyToCheckOut = findViewById(R.id.rl_StudentsReadyToCheckOut);
        
        tv_DateTime = findViewById(R.id.tv_DateTime);
        tv_Home = findViewById(R.id.tv_Home);

        iv_ScanID = findViewById(R.id.iv_ScanID);
        iv_Search = findViewById(R.id.iv_Search);
        iv_Help = findViewById(R.id.iv_Help);

        // Capture the bundle object that  was passed
        bundle = getIntent().getExtras();
        username = bundle.getString("username");
        password = bundle.getString("password");
        urlString = bundle.getString("urlstring");
        whichReunOption = bundle.getInt("WhichReunOption");
        option = bundle.getInt("WhichOption");
        studentsReadyCount = bundle.getString("StudentsReadyCount","");

        // Get the current user info data
        userInfoData = AppUtils.getMainScreen();

        tv_districtName = findViewById(R.id.tv_districtName);
        tv_schoolName = findViewById(R.id.tv_schoolName);
        tv_date = findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        tv_ScanLabel = findViewById(R.id.tv_ScanLabel);
        tv_SearchLabel = findViewById(R.id.tv_SearchLabel);
        tv_StudentsReadyToCheckOutLabel = findViewById(R.id.tv_StudentsReadyToCheckOutLabel);
        tv_SelectionLabel = findViewById(R.id.tv_SelectionLabel);
        tv_ReunType = findViewById(R.id.tv_ReunType);
        tv_StationName = findViewById(R.id.tv_StationName);
        tv_CheckOutNumber = findViewById(R.id.tv_CheckOutNumber);

        if (myPreference.contains("DISTRICTNAME")){
            // Set the District Name
            tv_districtName.setText(myPreference.getString("DISTRICTNAME", ""));
        }

        // Set the school name based upon current selection
        tv_schoolName.setText(userInfoData.getCurrentOrgName());

        // Get the current date in our desired format
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
        tv_date.setText(dateFormat.format(currentTime)); // Set the date into the Text View

        // Get the current time in our desired format
        currentTime = Calendar.getInstance().getTime();
        // The clock uses 12-hour hh with no AM/PM marker, the same pattern as the timer's ticks.
        dateFormat = new SimpleDateFormat("hh:mm:ss");
        tv_time.setText(dateFormat.format(currentTime)); // Set the time into the Text View

        // This will start the timer that updates the displayed time
        startTimer();

        // Set the Subtitle
        tv_DateTime.setText(userInfoData.getEmergencyEventExecutionDateTime());

        // Set the Station Name
        tv_StationName.setText(myPreference.getString("StationName", DeviceUtils.DEVICE_NAME));
        
        // This must run after the views, whichReunOption and option are loaded. It sets reunType,
        // which the search click handler and SearchStudentDataHandler compare against.
        SetScreenForReunType();

        // Set the label for the Home Text view
        tv_Home.setText("Select Check In/Check Out");

        // Show the footer; tapping it finishes this screen
        // and takes the user back to the Menu
        rl_Footer.setVisibility(View.VISIBLE);

        // Determine if the Remove character was entered for barcode scanning
        removeCharacterFromBarCode = myPreference.getString("Remove character barcode", userInfoData.getRemoveCharsFromSisNumber());

        rl_Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rl_Footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rl_ScanID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BarcodeScan();
            }
        });

        rl_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In check-in mode the search screen is started for a result (STAFFCHECKIN), so
                // its pick comes back to CheckIn. In check-out mode it is started without a
                // result.
                if (reunType.equalsIgnoreCase("Staff Assisted Check In")) {
                    intent = new Intent(ReunificationActivity.this, Reunification_SearchActivity.class);
                    intent.putExtra("Staff Assisted Check In", "Staff Assisted Check In");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, STAFFCHECKIN);
                } else {
                    intent = new Intent(ReunificationActivity.this, Reunification_SearchActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        iv_Help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Point size = new Point();

                // The help dialog receives option, so it can match the student or parent mode. It
                // reuses the location-choice layout.
                Dialog dialog = new id_card_help_dialog(ReunificationActivity.this, option);
                dialog.setContentView(R.layout.reunification_location_choice);

                // Set the Height and Width of the dialog screen
                getWindowManager().getDefaultDisplay().getSize(size);

                // The dialog size is a fraction of the display, stored in AppUtils.dialogWidth and
                // dialogHeight as well as applied. For example, a 5-inch portrait 1080x1920
                // display gives (int)(1080-162)=918 by (int)(1920-576)=1344. The branch for sizes
                // below 7 and the branch for exactly 7 give the same sizes.
                int currentScreenSize = AppUtils.getScreenDiagonalInches(ReunificationActivity.this);

                if (currentScreenSize < 7) {
                    if (size.y > size.x){
                        AppUtils.dialogWidth = (int) (size.x - size.x * .15);
                        AppUtils.dialogHeight = (int) (size.y - size.y * .30);
                        dialog.getWindow().setLayout((int) (size.x - size.x * .15), (int) (size.y - size.y * .30));
                    } else {
                        AppUtils.dialogWidth = (int) (size.x - size.x * .50);
                        AppUtils.dialogHeight = (int) (size.y - size.y * .05);
                        dialog.getWindow().setLayout((int) (size.x - size.x * .50), (int) (size.y - size.y * .05));
                    }
                } else if (currentScreenSize == 7) {
                    if (size.y > size.x){
                        AppUtils.dialogWidth = (int) (size.x - size.x * .15);
                        AppUtils.dialogHeight = (int) (size.y - size.y * .30);
                        dialog.getWindow().setLayout((int) (size.x - size.x * .15), (int) (size.y - size.y * .30));
                    } else {
                        AppUtils.dialogWidth = (int) (size.x - size.x * .50);
                        AppUtils.dialogHeight = (int) (size.y - size.y * .05);
                        dialog.getWindow().setLayout((int) (size.x - size.x * .50), (int) (size.y - size.y * .05));
                    }
                } else {
                    if (size.y > size.x){
                        AppUtils.dialogWidth = (int) (size.x - size.x * .30);
                        AppUtils.dialogHeight = (int) (size.y - size.y * .45);
                        dialog.getWindow().setLayout((int) (size.x - size.x * .30), (int) (size.y - size.y * .45));
                    } else {
                        AppUtils.dialogWidth = (int) (size.x - size.x * .55);
                        AppUtils.dialogHeight = (int) (size.y - size.y * .15);
                        dialog.getWindow().setLayout((int) (size.x - size.x * .55), (int) (size.y - size.y * .15));
                    }
                }

                dialog.show();
            }
        });
    }

    /**
     * This Handler is created during field initialisation on the thread that constructs the
     * activity. Its handleMessage therefore runs on the UI thread, where dialogs and starting
     * activities are allowed.
     */
    Handler SearchStudentDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(pDialog != null) {
                pDialog.dismiss();
            }

            // Parse the returned student list
            ReunStudentListData returnedStudentList = handleData.parseReunStudentList(return_XML_Data);

            // Was any error encountered
            if (!returnedStudentList.getErrorMessage().isEmpty()){
                // Advise the User of the error
                AppUtils.showAlert(ReunificationActivity.this, "AdminVUE", returnedStudentList.getErrorMessage());
            } else {
                List<Reunification_Student> temp = returnedStudentList.getStudentList();
                // With more than one match, the list is sent to the list screen as JSON. The JSON
                // is put into the shared bundle, so later screens started with that bundle also
                // carry "scannedStudent".
                if (temp.size()>1){
                    //This is where we open a new activity to show the list of students
                    String parentsFromGson = new Gson().toJson(temp);
                    intent = new Intent(ReunificationActivity.this, Reunification_StudentListActivity.class);
                    bundle.putString("scannedStudent",parentsFromGson);
                    intent.putExtras(bundle);
                    // In check-in mode the picked row comes back to CheckIn, as from the search.
                    if (reunType.equalsIgnoreCase("Staff Assisted Check In")) {
                        intent.putExtra("Staff Assisted Check In", "Staff Assisted Check In");
                        startActivityForResult(intent, STAFFCHECKIN);
                    } else
                        startActivity(intent);
                } else if (temp.size()==1){
                    if (!temp.isEmpty()){
                        // A single match is checked in straight away with no confirmation screen,
                        // and this happens whatever reunType is.
                        student = temp.get(0);
                        CheckIn();
                    } else {
                        // No student was returned
                        String title = "AdminVUE";
                        String message = "You are not enrolled at " + userInfoData.getCurrentOrgName() + ". Please contact the front office.";
                        AppUtils.showAlert(ReunificationActivity.this, title, message);
                    }
                } else {
                    // Reached when the service returns an empty student list.
                    String title = "AdminVUE";
                    String message = "No student(s) found.";
                    AppUtils.showAlert(ReunificationActivity.this, title, message);
                }
            }
        }
    };

    private void CheckIn(){
        // The location name is mapped to its ID through the user-info lookup table. An unset
        // location passes "" to the lookup.
        String locID = AppUtils.lookupValueByDesc(locationName, userInfoData.getReunificationLocationLookups());
        String offsiteFlag;
        // The "Offsite" preference is sent as "1" or "0"; it defaults to false, which gives "0".
        boolean offsiteStation = myPreference.getBoolean("Offsite", false);

        if (offsiteStation) {
            offsiteFlag = "1";
        } else {
            offsiteFlag = "0";
        }

        // ID fields are inserted as they are, while names are HTML-escaped. String.valueOf turns a
        // null name into the text "null". For example, location "Gym & Field" becomes
        // <LocationName>Gym &amp; Field</LocationName>.
        parms = "<Parms>" +
                "<EmerReportEvtStuInClsGU>" + student.getEmerReportEvtStuInClsGU() + "</EmerReportEvtStuInClsGU>" +
                "<StudentSSY>" + student.getStudentSchoolYearGU() + "</StudentSSY>" +
                "<CheckIn>true</CheckIn>" +
                "<LocationName>" + TextUtils.htmlEncode(String.valueOf(locationName)) + "</LocationName>" +
                "<Notes></Notes>" +
                "<LocationGU>" + locID + "</LocationGU>" +
                "<StationName>" + TextUtils.htmlEncode(String.valueOf(myPreference.getString("StationName", DeviceUtils.DEVICE_NAME))) + "</StationName>" +
                "<OffsiteStation>" + offsiteFlag + "</OffsiteStation>" +
                "<StudentGU>" + student.getStudentGU() + "</StudentGU>" +
                "<StudentName>" + TextUtils.htmlEncode(String.valueOf(student.getFirstName())) + "</StudentName>" +
                "<EmerReportGenGU>" + userInfoData.getEmerReportGenGu() + "</EmerReportGenGU>" +
                "</Parms>";

        // Create the Thread
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Call the WebService to save the check in
                return_XML_Data = wsConnection.callServiceWithUrl(username, password, urlString, parms, "UpdateStudentReunificationData");

                // The handler on the UI thread parses the save reply from the shared
                // return_XML_Data.
                Reun_UpdateCheckoutHandler.sendEmptyMessage(0);
            }
        });

        // Start the thread
        thread.start();
    }

    /**
     * Success requires both the error and the exception messages to be empty. Otherwise the error
     * message is shown if present, or else the exception message.
     */
    Handler Reun_UpdateCheckoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (pDialog !=null) pDialog.dismiss();

            // try to parse the data after ensuring that the results returned from the WebService
            ServiceResponse response = handleData.parseServiceResponse(return_XML_Data);
            // Was any error encountered
            if (response.getErrorMessage().isEmpty() && response.getExceptionMessage().isEmpty()) {
                Point size = new Point();

                Dialog dialog = new ReunInfoSavedDialog(ReunificationActivity.this, "Check In", student);
                dialog.setContentView(R.layout.reunification_saved_information);

                // Set the Height and Width of the dialog screen
                getWindowManager().getDefaultDisplay().getSize(size);

                int currentScreenSize = AppUtils.getScreenDiagonalInches(ReunificationActivity.this);

                // Screens of 7 inches or less use 90% of the display in either orientation; for
                // example, 1080x1920 becomes 972x1728. Larger screens in portrait use 55% width
                // and 45% height, so 1600x2560 becomes 880x1152.
                if (currentScreenSize <= 7) {
                    if (size.y > size.x){
                        dialog.getWindow().setLayout((int) (size.x - size.x * .10), (int) (size.y - size.y * .10));
                    } else {
                        dialog.getWindow().setLayout((int) (size.x - size.x * .10), (int) (size.y - size.y * .10));
                    }
                } else if (currentScreenSize <= 7){
                    if (size.y > size.x){
                        dialog.getWindow().setLayout((int) (size.x - size.x * .35), (int) (size.y - size.y * .50));
                    } else {
                        dialog.getWindow().setLayout((int) (size.x - size.x * .50), (int) (size.y - size.y * .10));
                    }

                } else {
                    if (size.y > size.x){
                        dialog.getWindow().setLayout((int) (size.x - size.x * .45), (int) (size.y - size.y * .55));
                    } else {
                        dialog.getWindow().setLayout((int) (size.x - size.x * .55), (int) (size.y - size.y * .30));
                    }
                }

                // The saved dialog closes only through its own controls, not by a tap outside it.
                dialog.setCanceledOnTouchOutside(false);

            dialog.show();

            } else if (!response.getErrorMessage().isEmpty()) {
                // Advise the User of the error
                String message = response.getErrorMessage();
                String title = "AdminVUE";

                AppUtils.showAlert(ReunificationActivity.this, title, message);
            } else if (!response.getExceptionMessage().isEmpty()) {
                // Advise the User of the error
                String message = response.getExceptionMessage();
                String title = "AdminVUE";

                AppUtils.showAlert(ReunificationActivity.this, title, message);
            }
        }
    };

    private void startTimer() {

        // 43,200,000 ms is 12 hours, ticking once a second. After 12 hours onFinish does nothing
        // and the clock stops updating.
        clockTimer = new CountDownTimer(43200000, 1000) {
            public void onTick(long millisUntilFinished) {
                Date currentTime = Calendar.getInstance().getTime();

                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
                String DateToStr = dateFormat.format(currentTime);

                tv_time.setText(DateToStr);
            }

            public void onFinish() {
                // No finish routine required
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        if (clockTimer != null) {
            // Cancelling the timer stops its ticks from writing to tv_time after the activity is
            // destroyed.
            clockTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows the location picker, sized by screen diagonal: exactly 7 inches gives 75% width and
     * 50% height, over 7 gives 60% by 45%, and smaller screens use the full display. For example,
     * 1200x1920 at 7 inches gives 900x960.
     */
    public void CallLocationChoiceDialog(){
        Point size = new Point();

        Dialog dialog = new ReunLocationChoiceDialog(this);
        dialog.setContentView(R.layout.reunification_location_choice);

        // Set the Height and Width of the dialog screen
        getWindowManager().getDefaultDisplay().getSize(size);

        int currentScreenSize = AppUtils.getScreenDiagonalInches(this);

        if (currentScreenSize == 7) {
            AppUtils.dialogWidth = (int) (size.x - size.x * .25);
            AppUtils.dialogHeight = (int) (size.y - size.y * .50);
            dialog.getWindow().setLayout((int) (size.x - size.x * .25), (int) (size.y - size.y * .50));
        } else if (currentScreenSize > 7) {
            AppUtils.dialogWidth = (int) (size.x - size.x * .40);
            AppUtils.dialogHeight = (int) (size.y - size.y * .55);
            dialog.getWindow().setLayout((int) (size.x - size.x * .40), (int) (size.y - size.y * .55));
        } else {
            AppUtils.dialogWidth = (int) (size.x - size.x * .00);
            AppUtils.dialogHeight = (int) (size.y - size.y * .00);
            dialog.getWindow().setLayout((int) (size.x - size.x * .00), (int) (size.y - size.y * .00));
        }

        // Touching outside does not cancel the picker, so only an explicit cancel reaches the
        // listener below.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // The listener is attached after show(). Cancelling clears the selected location in
        // AppUtils and closes this screen.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppUtils.setSelectedLocation(null);
                finish();
            }
        });
    }

    /**
     * The defaults are the check-out labels, and the check-in branch overrides them.
     */
    protected void SetScreenForReunType(){
        String selectionLabel = "Select Search or Scan Student's ID Card";
        String reunTypeLabel = "Staff Assisted Check Out";

        // Any value other than 1 sets check-in mode, with option 2 choosing parent ID cards and
        // their image and labels.
        if (whichReunOption != 1) {
            reunType = "Staff Assisted Check In";
            if (option == 2) {
                tv_ScanLabel.setText("Scan ID From ParentVUE App");
                iv_ScanID.setImageResource(R.drawable.scan_parent_id_300_2x);
                reunTypeLabel = "Staff Assisted Parent Check In";
                selectionLabel = "Select Search or Scan Parent's ID Card";
            } else {
                reunTypeLabel = "Staff Assisted Check In";
            }

        } else {
            // Check-out mode shows the ready count passed in the extras, or "" when absent, and a
            // tile that opens the checkout screen with the same bundle.
            tv_CheckOutNumber.setVisibility(View.VISIBLE);
            tv_CheckOutNumber.setText(studentsReadyCount);

            reunType = "Staff Assisted Check Out";
            rl_StudentsReadyToCheckOut.setVisibility(View.VISIBLE);

            tv_StudentsReadyToCheckOutLabel.setText("Students Ready to Check Out");

            rl_StudentsReadyToCheckOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(ReunificationActivity.this, StudentsReadyCheckoutActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        // For example, location "Gym" in plain check-in mode shows "Gym - Staff Assisted Check
        // In".
        tv_ReunType.setText(locationName+" - "+reunTypeLabel);
        tv_SelectionLabel.setText(selectionLabel);
    }

    /**
     * Replaces the mode and location and saves the location under the key that onCreate reads on
     * the next launch. apply() writes asynchronously. Only tv_ReunType is refreshed, and it shows
     * reunType as given rather than the option-specific label.
     */
    protected void SetScreenForReunType(String reunType, String Location){
        this.reunType = reunType;
        locationName = Location;
        // Save the Reunification Selected Location
        SharedPreferences.Editor myEditor = myPreference.edit();
        myEditor.putString("Reunification Location", locationName);
        myEditor.apply();

        // Set the Reun Type view
        tv_ReunType.setText(locationName+" - "+reunType);
    }
}
