/*
 * Shows one student chosen for reunification, loads the parents and emergency contacts who may
 * check the student out, and sends check-in, pickup-message and early-dismissal attendance
 * requests to the web service. onCreate reads the login, URL and student JSON from the intent and
 * fills the header. It then fetches the list on a worker thread, and Reun_ParentListHandler parses
 * the reply on the main thread and builds the expandable list. checkIn and sendMessage post their
 * replies to UpdateHandler, which tells them apart by message code, while markAttendance writes
 * return_XML_Data, the field the list load also uses, and reports through StudentAttDataHandler.
 * SelectedParentEmg, also run by the add-person button, opens the checkout screen for a result,
 * and any return from that screen closes this one too.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;
import app.core.DeviceUtils;
import app.core.ServiceResponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.ManualAttEntry.ShowAttResultActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Reunification.StudentActivityHistory.ReunActivityHistoryActivity;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import crypto.WebServiceClient;

import app.attendance.TardyClassInfo;

import app.attendance.EventType;

import java.io.File;

import app.parser.ResponseParser;

public class ReunParentListActivity extends Activity {
    ExpandableListView elv_CheckoutList;
    ImageView iv_StudentImage;

    /**
     * These values are copied from the intent extras in onCreate and passed on to the checkout,
     * history and attendance-result screens. Each request builder overwrites parms just before
     * starting the thread that reads it.
     */
    String username, password, urlString,periodValue, codeValue, codeValueGU, parms,sisNumber,organizationYearGU,studentGU;
    int option;
    /**
     * Set by checkIn from the chosen parent or contact and null until then. UpdateHandler shows it
     * in the saved dialog, and SelectedParentEmg forwards it under the schoolname key.
     */
    String parentGuardianName;
    /**
     * Built during field initialization with this activity as its context. Every web call below
     * goes through it on a worker thread.
     */
    WebServiceClient wsConnection = new WebServiceClient(this);
    ResponseParser handleData = new ResponseParser();
    ProgressDialog pDialog;
    String  return_XML_Data;
    String emerReportGenGU;

    EventType attendanceType;

    /**
     * Request code for the checkout screen. onActivityResult matches on this value and ignores the
     * returned result code.
     */
    static final int RESULT_CLOSE = 10000;

    TextView tv_SelectParentHeader, tv_StudentName,tv_StudentID,tv_StudentGrade, tv_AddPerson, tv_CheckedIn, tv_Station, tv_ActivityHistory;
    RelativeLayout rl_Back, rl_Footer, rl_CheckInActivity;
    LinearLayout ll_AddActivity;
    Bundle bundle;
    ReunParentInfoData parentInfoData;
    com.fendanix.AdminVUE.MainScreen.MainScreenData userInfoData;
    Reunification_Student selectedStudent;
    SharedPreferences myPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before any content is set, so whenever AppUtils.enabled is false the screen is
        // kept out of screenshots and non-secure displays.
        if (!AppUtils.enabled)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reunification_parentlist);

        this.myPreference = getSharedPreferences("AdminVUEPreferences",
                Context.MODE_PRIVATE);
        userInfoData = AppUtils.getMainScreen();

        ll_AddActivity = (LinearLayout) findViewById(R.id.ll_AddActivity);
        rl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        tv_StudentName = (TextView) findViewById(R.id.tv_StudentName);
        tv_StudentID = (TextView) findViewById(R.id.tv_StudentID);
        tv_StudentGrade = (TextView) findViewById(R.id.tv_StudentGrade);
        tv_SelectParentHeader = (TextView) findViewById(R.id.tv_SelectParentHeader);
        tv_AddPerson = (TextView) findViewById(R.id.tv_AddPerson);
        tv_CheckedIn = (TextView) findViewById(R.id.tv_CheckedIn);
        tv_Station = (TextView) findViewById(R.id.tv_Station);
        tv_ActivityHistory = (TextView) findViewById(R.id.tv_ActivityHistory);
        iv_StudentImage = (ImageView) findViewById(R.id.iv_StudentImage);
        elv_CheckoutList = (ExpandableListView) findViewById(R.id.elv_CheckoutList);
        rl_Footer = (RelativeLayout) findViewById(R.id.rl_Footer);
        rl_CheckInActivity = (RelativeLayout) findViewById(R.id.rl_CheckInActivity);


        // onCreate expects extras to be present. SelectedParentEmg later adds keys to this same
        // bundle object and forwards it.
        bundle = getIntent().getExtras();
        username = bundle.getString("username");
        password = bundle.getString("password");
        urlString = bundle.getString("urlstring");
        option = bundle.getInt("WhichOption");
        sisNumber = bundle.getString("sisNumber");
        codeValueGU = bundle.getString("codeValueGU");
        periodValue = bundle.getString("periodValue");
        codeValue = bundle.getString("codeValue");
        studentGU = bundle.getString("StudentGU");
        organizationYearGU = bundle.getString("OrganizationYearGU");
        String att = bundle.getString("manualAttType");
        // A non-empty manualAttType must match an EventType constant name exactly, because valueOf
        // throws for any other string. A null or empty value leaves attendanceType null, which
        // selects reunification mode throughout this screen.
        if (!TextUtils.isEmpty(att)) {
            attendanceType = EventType.valueOf(att);
        }

        Gson gson = new Gson();
        String selectedStudentString = bundle.getString("SelectedStudent");
        // The student arrives as JSON. The header, photo, status lines and every request below
        // read this deserialized object.
        selectedStudent = gson.fromJson(selectedStudentString,
                                        new TypeToken<Reunification_Student>() {
                                        }.getType());
        tv_StudentName.setText(selectedStudent.getFormattedName());
        tv_StudentID.setText("ID: " + selectedStudent.getSisNumber());
        tv_StudentGrade.setText("Grade: " + selectedStudent.getGrade());
        // Photos are tried in order: an inline Base64 photo, then a file in the app's private
        // imageDir named by getPhotoPath, then the bundled avatar. AppUtils.makeCircularBitmap
        // crops each result to a circle.
        if(selectedStudent.getPhoto()!=null && selectedStudent.getPhoto().length()>0){
            byte[] studentImageByteArray = Base64.decode(selectedStudent.getPhoto(), Base64.DEFAULT);
            Bitmap studentImage = BitmapFactory.decodeByteArray(studentImageByteArray, 0, studentImageByteArray.length);
            // Bytes that are not a decodable image give no bitmap; the default avatar is shown.
            if (studentImage != null)
                studentImage = Bitmap.createScaledBitmap(studentImage, 200, 250, true);
            else
                studentImage = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.avatar3x)).getBitmap();
            iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(studentImage));
        } else if(selectedStudent.getPhoto()!=null && selectedStudent.getPhotoPath().length()>0 ){
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File mypath = new File(directory, selectedStudent.getPhotoPath());
            if (mypath.exists()) {
                // decodeFile returns null for a file it cannot read, and the avatar is decoded in
                // its place. The scale to 50x62 on the next line applies to whichever bitmap was
                // chosen.
                Bitmap studentImage = BitmapFactory.decodeFile(mypath.getAbsolutePath());
                if (studentImage == null) studentImage = BitmapFactory.decodeResource(getResources(), R.drawable.avatar3x);
                    studentImage = Bitmap.createScaledBitmap(studentImage, 50, 62, true);
                iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(studentImage));
            } else {
                Bitmap defaultStudentImage = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.avatar3x)).getBitmap();
                iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(defaultStudentImage));
            }

        }else{
            Bitmap defaultStudentImage = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.avatar3x)).getBitmap();
            iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(defaultStudentImage));
        }


        // Has the student been checked in..
        if (!selectedStudent.getCheckInOn().isEmpty()) {
            tv_CheckedIn.setText("Checked in: " + selectedStudent.getCheckInOn());
        } else {
            tv_CheckedIn.setText("");
        }

        if (!selectedStudent.getStationName().isEmpty()) {
            tv_Station.setText("Station: " + selectedStudent.getStationName());
        } else {
            tv_Station.setText("");
        }

        // An empty pickup time means nobody has checked the student out yet, so a gray header asks
        // for a choice. Otherwise a mint header names the pickup person and time, for example "Ann
        // checked out by Lee on " followed by the getPickupOn text.
        if (selectedStudent.getPickupOn().isEmpty()) {
            tv_SelectParentHeader.setBackgroundResource(R.color.lightgray_forBackground);
            tv_SelectParentHeader.setText("Please select who is checking-out " + selectedStudent.getFirstName());
        } else {
            tv_SelectParentHeader.setBackgroundResource(R.color.MintGreen);
            tv_SelectParentHeader.setText(selectedStudent.getFirstName() +
                    " checked out by " + selectedStudent.getPickupPersonName() + " on " + selectedStudent.getPickupOn());
        }

        // The report GU comes from the user's settings. In attendance mode it is cleared, so the list
        // request sends an empty EmerReportGenGU. checkIn and sendMessage read getEmerReportGenGu() directly
        // and are not affected.
        emerReportGenGU = userInfoData.getEmerReportGenGu();

        // A set attendanceType means early-dismissal attendance mode, and the check-in activity
        // row is hidden. Only EarlyDismiss changes the title; any other type keeps the title from
        // the layout.
        if (attendanceType != null) {
            TextView tv_Title = (TextView) findViewById(R.id.tv_Title);
            rl_CheckInActivity.setVisibility(View.GONE);
            emerReportGenGU = "";

            switch (attendanceType) {
                case EarlyDismiss:
                    tv_Title.setText("Early Dismissal Check Out");
                    break;
            }
        }

        rl_Back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });


        tv_AddPerson.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With both arguments null, SelectedParentEmg opens the checkout screen in
                // AddPerson mode.
                SelectedParentEmg(null, null);

            }
        });


        // Like rl_Back, this closes the screen without calling setResult.
        rl_Footer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });



        ll_AddActivity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Sizes the add-activity dialog by screen diagonal and orientation, removing a
                // share of each side. The size is stored in AppUtils.dialogWidth and dialogHeight
                // and is also set on the window. Example: a screen under 7 inches in landscape at
                // 1920x1080 loses 40% of its width and gets 1152x1080, while in portrait the
                // dialog fills the whole screen.
                Point dim = new Point();
                Dialog addActivityDialog = new ReunAddActivityDialog(ReunParentListActivity.this);
                addActivityDialog.setContentView(R.layout.reunification_saved_information);
                ReunParentListActivity.this.getWindowManager().getDefaultDisplay().getSize(dim);
                int myUtils = AppUtils.getScreenDiagonalInches(ReunParentListActivity.this);

                if (myUtils < 7) {
                    if (dim.y > dim.x) {
                        double weightDialog = dim.x * 0.00;
                        double hiegtDialog = dim.y * 0.00;
                        AppUtils.dialogWidth = (int) (dim.x - weightDialog);
                        AppUtils.dialogHeight = (int) (dim.y - hiegtDialog);
                        addActivityDialog.getWindow().setLayout(
                                (int) (dim.x - weightDialog),
                                (int) (dim.y - hiegtDialog));
                    } else {
                        double weightDialog = dim.x * 0.40;
                        double hiegtDialog = dim.y * 0.00;
                        AppUtils.dialogWidth = (int) (dim.x - weightDialog);
                        AppUtils.dialogHeight = (int) (dim.y - hiegtDialog);
                        addActivityDialog.getWindow().setLayout(
                                (int) (dim.x - weightDialog),
                                (int) (dim.y - hiegtDialog));
                    }
                } else if (myUtils == 7) {
                    if (dim.y > dim.x) {
                        double weightDialog = dim.x * 0.15;
                        double hiegtDialog = dim.y * 0.35;
                        AppUtils.dialogWidth = (int) (dim.x - weightDialog);
                        AppUtils.dialogHeight = (int) (dim.y - hiegtDialog);
                        addActivityDialog.getWindow().setLayout(
                                (int) (dim.x - weightDialog),
                                (int) (dim.y - hiegtDialog));
                    } else {
                        double weightDialog = dim.x * 0.40;
                        double hiegtDialog = dim.y * 0.00;
                        AppUtils.dialogWidth = (int) (dim.x - weightDialog);
                        AppUtils.dialogHeight = (int) (dim.y - hiegtDialog);
                        addActivityDialog.getWindow().setLayout(
                                (int) (dim.x - weightDialog),
                                (int) (dim.y - hiegtDialog));
                    }
                } else {
                    // Above 7 inches, portrait removes 25% of the width and 45% of the height, so
                    // 1200x1920 gives 900x1056.
                    if (dim.y > dim.x) {
                        double weightDialog = dim.x * 0.25;
                        double hiegtDialog = dim.y * 0.45;
                        AppUtils.dialogWidth = (int) (dim.x - weightDialog);
                        AppUtils.dialogHeight = (int) (dim.y - hiegtDialog);
                        addActivityDialog.getWindow().setLayout(
                                (int) (dim.x - weightDialog),
                                (int) (dim.y - hiegtDialog));
                    } else {
                        double weightDialog = dim.x * 0.35;
                        double hiegtDialog = dim.y * 0.20;
                        AppUtils.dialogWidth = (int) (dim.x - weightDialog);
                        AppUtils.dialogHeight = (int) (dim.y - hiegtDialog);
                        addActivityDialog.getWindow().setLayout(
                                (int) (dim.x - weightDialog),
                                (int) (dim.y - hiegtDialog));
                    }
                }
                addActivityDialog.setCanceledOnTouchOutside(true);
                addActivityDialog.show();
            }
        });

        tv_ActivityHistory.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // gson is the local from onCreate, captured by this listener. The history screen
                // receives only the login, the URL and the student serialized again as JSON.
                String selectedStudentJsonStr = gson.toJson(selectedStudent);

                Intent i = new Intent(ReunParentListActivity.this, ReunActivityHistoryActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("username", username);
                bundle.putString("password", password);
                bundle.putString("urlstring", urlString);
                bundle.putString("SelectedStudent", selectedStudentJsonStr);

                i.putExtras(bundle);
                startActivity(i);
            }
        });


        // The progress dialog cannot be cancelled and stays up until Reun_ParentListHandler
        // dismisses it.
        pDialog = ProgressDialog.show(this, "Loading..please wait", "", true,
                                      false);
        pDialog.show();

        // Unlike checkIn and sendMessage, this request is written with literal tags and does not
        // go through unescapeXml.
        parms = "<Parms><StudentGU>" + selectedStudent.getStudentGU() + "</StudentGU><EmerReportGenGU>"
                + emerReportGenGU + "</EmerReportGenGU></Parms>";

        // Android does not allow network calls on the main thread, so the list is fetched here.
        // The handler then does the UI work on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                return_XML_Data = wsConnection.callServiceWithUrl(username, password, urlString, parms,
                                                                       "GetParentListForReunification");

                // The response is kept in the shared field return_XML_Data, which
                // markAttendance also writes. Each handler reading that field parses whatever the
                // most recent call stored there.
                Reun_ParentListHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    /**
     * What-code for replies from sendMessage. checkIn posts 0, so UpdateHandler picks its branch
     * by this value.
     */
    final int _SENDMESSAGE = 10;
    /**
     * Created during field initialization on the main thread, so handleMessage runs there. It
     * parses return_XML_Data and shows the error text if the parse reports one; otherwise it
     * builds the list.
     */
    Handler Reun_ParentListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (pDialog != null)
                pDialog.dismiss();

            parentInfoData = handleData.parseReunParentInfo(
                    return_XML_Data);

            if (!parentInfoData.getErrorMessage().isEmpty()) {
                AppUtils.showAlert(ReunParentListActivity.this, "AdminVUE",
                                          parentInfoData.getErrorMessage());
            }else{
                // The adapter receives the student's first name, the GU of whoever picked the
                // student up, and whether attendance mode is on.
                ReunParentListAdapter expandListAdapter = new ReunParentListAdapter(ReunParentListActivity.this, parentInfoData,selectedStudent.getFirstName(),selectedStudent.getPickupPersonGU(), attendanceType!= null);
                elv_CheckoutList.setAdapter(expandListAdapter);
                // Opens the first two groups, so the adapter must supply at least two.
                elv_CheckoutList.expandGroup(0);
                elv_CheckoutList.expandGroup(1);
                registerForContextMenu(elv_CheckoutList);
            }

        }
    };

    /**
     * Handles replies from checkIn (what 0) and from sendMessage (what _SENDMESSAGE). msg.obj
     * carries the raw reply string.
     */
    Handler UpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what != _SENDMESSAGE) {
                ServiceResponse response = handleData.parseServiceResponse(
                        (String) msg.obj);

                Dialog dialog;
                Point dim = new Point();
                // Success needs both the error message and the exception message to be empty. The
                // template depends on whether the student has a check-in time, and @STUDENT@ is
                // replaced with the first name, so "@STUDENT@ is waiting" becomes "Ann is
                // waiting".
                if (response.getErrorMessage().isEmpty() && response.getExceptionMessage().isEmpty()) {
                    String title = "";
                    String content = "";
                    if (!selectedStudent.getCheckInOn().isEmpty()) {
                        title = userInfoData.getReunificationParentMessageStudentCheckedIn();
                        content = title.replace("@STUDENT@", selectedStudent.getFirstName());
                    } else {
                        title = userInfoData.getReunificationParentMessageStudentNotCheckedIn();
                        content = title.replace("@STUDENT@", selectedStudent.getFirstName());
                    }

                    dialog = new ReunInfoSavedDialog(ReunParentListActivity.this,
                                                     null, content, parentGuardianName, null);

                } else if(!response.getErrorMessage().isEmpty()) {
                    dialog = new ReunInfoSavedDialog(ReunParentListActivity.this,
                                                     null, response.getErrorMessage(), parentGuardianName, null);
                } else {
                    dialog = new ReunInfoSavedDialog(ReunParentListActivity.this,
                                                     null, response.getExceptionMessage(), parentGuardianName, null);
                }

                dialog.setContentView(R.layout.reunification_saved_information);
                ReunParentListActivity.this.getWindowManager().getDefaultDisplay().getSize(dim);
                int myUtils = AppUtils.getScreenDiagonalInches(ReunParentListActivity.this);

                // Up to 7 inches, the dialog takes 90% of each side in either orientation, so
                // 1080x1920 gives 972x1728.
                if (myUtils <= 7) {
                    if (dim.y > dim.x) {
                        double weightDialog = dim.x * 0.1;
                        double hiegtDialog = dim.y * 0.1;
                        dialog.getWindow().setLayout((int) (dim.x - weightDialog),
                                                     (int) (dim.y - hiegtDialog));
                    } else {
                        double weightDialog = dim.x * 0.1;
                        double hiegtDialog = dim.y * 0.1;
                        dialog.getWindow().setLayout((int) (dim.x - weightDialog),
                                                     (int) (dim.y - hiegtDialog));
                    }
                } else if (myUtils <= 7) {
                    if (dim.y > dim.x) {
                        double weightDialog = dim.x * 0.35;
                        double hiegtDialog = dim.y * 0.5;
                        dialog.getWindow().setLayout((int) (dim.x - weightDialog),
                                                     (int) (dim.y - hiegtDialog));
                    } else {
                        double weightDialog = dim.x * 0.5;
                        double hiegtDialog = dim.y * 0.1;
                        dialog.getWindow().setLayout((int) (dim.x - weightDialog),
                                                     (int) (dim.y - hiegtDialog));
                    }
                } else {
                    if (dim.y > dim.x) {
                        double weightDialog = dim.x * 0.45;
                        double hiegtDialog = dim.y * 0.55;
                        dialog.getWindow().setLayout((int) (dim.x - weightDialog),
                                                     (int) (dim.y - hiegtDialog));
                    } else {
                        double weightDialog = dim.x * 0.55;
                        double hiegtDialog = dim.y * 0.3;
                        dialog.getWindow().setLayout((int) (dim.x - weightDialog),
                                                     (int) (dim.y - hiegtDialog));
                    }
                }

                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

            } else {
                // checkIn shows no progress dialog, so only this send-message branch dismisses
                // one, the dialog that sendMessage opened.
                if (pDialog != null)
                    pDialog.dismiss();

                ServiceResponse response = handleData.parseServiceResponse((String) msg.obj);
                // Uses the same precedence as check-in: error text first, then exception text,
                // then the fixed success line.
                String result = !response.getErrorMessage().isEmpty() ? response.getErrorMessage()
                        : !response.getExceptionMessage().isEmpty() ? response.getExceptionMessage()
                        : "Message successfully sent.";
                AppUtils.showAlert(ReunParentListActivity.this, "AdminVUE",
                                          result);
            }
        }
    };

    /**
     * Prepares the checkout screen by adding keys to this activity's own incoming bundle, so the
     * checkout screen also receives every extra this screen was started with. parentInfoData must
     * already hold the parsed list, because its relationships and pickup reasons are sent as JSON.
     */
    protected void SelectedParentEmg(com.fendanix.AdminVUE.ParentInformation.ParentInfo parentInfo, ReunEmergencyContact emergencyContact) {
        Intent intent = new Intent(ReunParentListActivity.this, ReunCheckoutActivity.class);

        Gson gson = new Gson();
        String relationshipsXmlString = gson.toJson(parentInfoData.relationshipXMLList);
        String pickupReasonsListString = gson.toJson(parentInfoData.getPickupReasonList());
        bundle.putString("relationshipXMLString", relationshipsXmlString);
        bundle.putString("pickupReasonListString", pickupReasonsListString);

        // Exactly one non-null argument selects the parentInfo or emergencyContact mode. Both
        // null, or both set, fall through to AddPerson.
        if(parentInfo!=null && emergencyContact == null){
            String parentInfoString = gson.toJson(parentInfo);
            bundle.putString("whichData", "parentInfo");
            bundle.putString("parentInfoString", parentInfoString);
        } else if(parentInfo==null && emergencyContact != null) {
            String emergencyContactString = gson.toJson(emergencyContact);
            bundle.putString("whichData", "emergencyContact");
            bundle.putString("emergencyContactString", emergencyContactString);
        }else { // for AddPerson
            bundle.putString("whichData", "AddPerson");
        }

        bundle.putString("periodValue", periodValue);
        bundle.putString("codeValue", codeValue);
        bundle.putString("codeValueGU", codeValueGU);
        bundle.putString("sisNumber", sisNumber);
        // parentGuardianName is sent under the schoolname key. It is null unless checkIn has run
        // earlier.
        bundle.putString("schoolname", parentGuardianName);
        bundle.putString("OrganizationYearGU", organizationYearGU);
        bundle.putString("StudentGU", studentGU);

        // Passed as the constant's name, the same form onCreate reads with valueOf. It is null in
        // reunification mode.
        bundle.putString("manualAttType", attendanceType != null ? attendanceType.toString() : null);

        intent.putExtras(bundle);
        // Started for a result under RESULT_CLOSE, so returning from checkout also closes this
        // screen.
        startActivityForResult(intent, RESULT_CLOSE);
    }

    /**
     * Records a check-in of the student with a parent or an emergency contact. The station comes
     * from the StationName preference and defaults to the device name. The location GU is looked
     * up by the saved location description, and the reply goes to UpdateHandler with what 0.
     */
    protected void checkIn(com.fendanix.AdminVUE.ParentInformation.ParentInfo parentInfo, ReunEmergencyContact emergencyContact){
        String station = myPreference.getString("StationName", DeviceUtils.DEVICE_NAME);
        String reunificationLocation = myPreference.getString("Reunification Location", "");
        String locationGU = AppUtils.lookupValueByDesc(reunificationLocation, userInfoData.getReunificationLocationLookups());

        if(parentInfo != null && emergencyContact == null ){
            parentGuardianName = parentInfo.getParentName();
            // The tags are written as &lt; and &gt; entities and become real markup only after
            // AppUtils.unescapeXml below. A parent sends an empty RelationCode, while an emergency
            // contact sends its relationship.
            parms = "&lt;Parms&gt;&lt;ParentGU&gt;"
                    + parentInfo.getParentGu()
                    + "&lt;/ParentGU&gt;&lt;CheckInNote&gt;&lt;/CheckInNote&gt; &lt;StudentGU&gt;"
                    + selectedStudent.getStudentGU()
                    + "&lt;/StudentGU&gt; &lt;StationName&gt;" + xmlText(station)+ "&lt;/StationName&gt; &lt;LocationGU&gt;"
                    + locationGU+ "&lt;/LocationGU&gt; &lt;LocationName&gt;"
                    + xmlText(reunificationLocation)+ "&lt;/LocationName&gt; &lt;RelationCode&gt;&lt;/RelationCode&gt; &lt;ParentOrContactName&gt;"
                    + xmlText(parentInfo.getParentName()) + "&lt;/ParentOrContactName&gt; &lt;StudentName&gt;"
                    + xmlText(selectedStudent.getFirstName())
                    + "&lt;/StudentName&gt; &lt;EmerReportGenGU&gt;" + userInfoData.getEmerReportGenGu() + "&lt;/EmerReportGenGU&gt; &lt;/Parms&gt;";
        } else {
            // Reached whenever the first branch is not, so emergencyContact must be non-null here.
            // Its GU, relationship and name take the place of the parent fields.
            parentGuardianName = emergencyContact.getName();
            parms =
                    "&lt;Parms&gt;&lt;EmergencyContactGU&gt;" + emergencyContact.getStuEmgContactGU() + "&lt;/EmergencyContactGU&gt;&lt;CheckInNote&gt;&lt;/CheckInNote&gt; &lt;StudentGU&gt;"
                            + selectedStudent.getStudentGU()
                            + "&lt;/StudentGU&gt; &lt;StationName&gt;" + xmlText(station) + "&lt;/StationName&gt; &lt;LocationGU&gt;" + locationGU
                            + "&lt;/LocationGU&gt; &lt;LocationName&gt;"
                            + xmlText(reunificationLocation) + "&lt;/LocationName&gt; &lt;RelationCode&gt;"
                            + emergencyContact.getRelationship() + "&lt;/RelationCode&gt; &lt;ParentOrContactName&gt;"
                            + xmlText(emergencyContact.getName()) + "&lt;/ParentOrContactName&gt; &lt;StudentName&gt;" + xmlText(selectedStudent.getFirstName())
                            + "&lt;/StudentName&gt; &lt;EmerReportGenGU&gt;" + userInfoData.getEmerReportGenGu()  + "&lt;/EmerReportGenGU&gt; &lt;/Parms&gt;";
        }

        // Turns the &lt; and &gt; entities into real tags. The values went through xmlText first,
        // so their own brackets stay as numeric entities.
        parms = AppUtils.unescapeXml(parms);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = wsConnection.callServiceWithUrl(username, password,
                        urlString, parms, "UpdateParentCheckInReunification");

                UpdateHandler.obtainMessage(0, reply).sendToTarget();
            }
        });
        thread.start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the checkout screen, whatever its result code, reports RESULT_OK to this
        // screen's caller and closes this screen.
        if (requestCode == RESULT_CLOSE) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Shows a one-button alert; its Ok button only cancels the dialog.
     */
    void displayMessage(String title, String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setTitle(title);
        bld.setMessage(message);
        bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        bld.create().show();
        return;
    }

    /**
     * Records an early-dismissal attendance event with the chosen parent as the pickup person.
     * codeValueGU is sent as tardyCode1, and the event name is fixed. Any earlier progress dialog
     * is dismissed first, so only one is showing.
     */
    protected void markAttendance(com.fendanix.AdminVUE.ParentInformation.ParentInfo parentInfo){
        // show dialog
        AppUtils.dismissDialogIfShowing(pDialog);
        pDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true,
                false);
        pDialog.show();

        String deviceName = myPreference.getString("StationName", DeviceUtils.DEVICE_NAME);

        final String param = "<Parms><sisNumber>" + sisNumber + "</sisNumber><tardyCode1>"
                + codeValueGU + "</tardyCode1><PickupParentGU>" + parentInfo.getParentGu() + "</PickupParentGU>"
                + "<DeviceName>" + deviceName
                + "</DeviceName><CameraScan>camera</CameraScan>"
                + "<EventName>earlydismiss-staff</EventName></Parms>";

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Uses callServiceSilent, while the other requests here use callServiceWithUrl.
                return_XML_Data = wsConnection.callServiceSilent(username, password,
                        urlString, param, "TardyRecording");

                StudentAttDataHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    /**
     * Bound to the main looper explicitly. It processes the reply first, which may finish the
     * activity, and then dismisses pDialog and sets it to null.
     */
    Handler StudentAttDataHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            ProcessStudentAttData();
            pDialog.dismiss();
            pDialog = null;
        }
    };

    /**
     * Classifies the TardyRecording reply with substring checks in a fixed order: an RT_ERROR
     * element, then a TardyClassInfo element, then a timeout exception, then an HTML page inside
     * an exception. Anything else is shown as raw text after the support message.
     */
    public void ProcessStudentAttData() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");

        if (return_XML_Data.indexOf("<RT_ERROR") > -1) {
            // Offset 15 skips ERROR_MESSAGE= and its opening quote, and the message runs to the
            // next quote. For example, ERROR_MESSAGE="Student not found" yields Student not found.
            String studentNotFound = return_XML_Data.substring(return_XML_Data.indexOf("ERROR_MESSAGE=") + 15);
            builder.setMessage(studentNotFound.substring(0, studentNotFound.indexOf("\"")));

            builder.setPositiveButton("Ok",
                                      new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog, int which) {
                                              dialog.cancel();
                                          }
                                      });

            builder.create().show();
        } else if (return_XML_Data.indexOf("<TardyClassInfo") > -1) {
            // Pass the XML on for parsing.
            ResponseParser handleData = new ResponseParser();
            // A null result means nothing could be parsed, and it is reported as no students
            // found.
            TardyClassInfo tardyInfo = handleData.parseLockerDetail(return_XML_Data, this.getApplicationContext());

            if (tardyInfo != null) {
                // The parsed info is stored in AppUtils before the result screen starts. The
                // reply's codeValue is forwarded unless it is empty, in which case the codeValue
                // this screen received is used.
                AppUtils.setTardyClassInfo(tardyInfo);

                Intent intent3 = new Intent(ReunParentListActivity.this, ShowAttResultActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("username", username);
                bundle.putString("password", password);
                bundle.putString("urlstring", urlString);
                bundle.putString("periodValue", periodValue);
                bundle.putString("codeValue", tardyInfo.codeValue.isEmpty() ? codeValue : tardyInfo.codeValue );
                bundle.putString("codeValueGU", codeValueGU);

                // The school name and grade come from AppUtils.getCurrentStudent, not from
                // selectedStudent.
                StudentRecord studentRecord = AppUtils.getCurrentStudent();
                bundle.putString("schoolname", studentRecord.getOrganizationName());
                bundle.putString("Grade", studentRecord.getGrade());

                bundle.putBoolean("FromBarCodeScan", false);

                intent3.putExtras(bundle);
                startActivity(intent3);


                // This screen finishes after starting the result screen, without setting a result.
                finish();
            } else {
                displayMessage("AdminVUE",
                               "No student(s) found.");
            }
        } else if (return_XML_Data.indexOf("<Exception>The operation timed out") > -1) {
            displayMessage("AdminVUE",
                           "Error while loading data. Please contact your school district support department.");
        } else if (return_XML_Data.indexOf("<Exception>") > -1 && return_XML_Data.indexOf("(position:START_TAG <html>") > -1) {
            displayMessage("AdminVUE",
                           "Error while loading data. Please contact your school district support department.");
        } else {
            displayMessage(
                    "AdminVUE",
                    "Error while loading data. Please contact your school district support department."
                            + "\n" + return_XML_Data);
        }
    }

    /**
     * Asks the server to message the parent to pick up the student. The progress dialog stays up
     * until UpdateHandler gets the reply under _SENDMESSAGE.
     */
    protected void sendMessage(com.fendanix.AdminVUE.ParentInformation.ParentInfo parentInfo){
        pDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
        pDialog.show();

        String station = myPreference.getString("StationName", DeviceUtils.DEVICE_NAME);


        String parentNameFromService = parentInfo.getParentName();
        // Expects the name in "Last, First" form. The part after the first comma becomes the first
        // word, and spaces inside each part are removed, so "Van Dyke, Mary Ann" becomes "MaryAnn
        // VanDyke".
        String[] parentNameTokens = parentNameFromService.split(",");
        String parentName = parentNameTokens[1].replaceAll(" ", "") + " " + parentNameTokens[0].replaceAll(" ", "");

        // Built like checkIn, with entity tags and xmlText values. It carries the formatted
        // student name and the parent's email, and sends the getParentLabel value as
        // EmgParentChkinGU.
        parms = "&lt;Parms&gt;&lt;StudentGU&gt;"
                + selectedStudent.getStudentGU()
                + "&lt;/StudentGU&gt; &lt;ParentGU&gt;" + parentInfo.getParentGu() + "&lt;/ParentGU&gt; &lt;StationName&gt;" + xmlText(station)
                 + "&lt;/StationName&gt;  &lt;StudentName&gt;" + xmlText(selectedStudent.getFormattedName())+ "&lt;/StudentName&gt;  &lt;SendMessage&gt;true&lt;/SendMessage&gt;" +
                " &lt;ParentEmail&gt;" + xmlText(parentInfo.getEmail()) + "&lt;/ParentEmail&gt;  &lt;ParentOrContactName&gt;" + xmlText(parentName) + "&lt;/ParentOrContactName&gt;  &lt;EmgParentChkinGU&gt;"
                + parentInfo.getParentLabel() + "&lt;/EmgParentChkinGU&gt; &lt;EmerReportGenGU&gt;" + userInfoData.getEmerReportGenGu()   + "&lt;/EmerReportGenGU&gt; &lt;/Parms&gt;";

        parms = AppUtils.unescapeXml(parms);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = wsConnection.callServiceWithUrl(username, password,
                        urlString, parms, "MessageParentToPickUpStudent");

                UpdateHandler.obtainMessage(_SENDMESSAGE, reply).sendToTarget();
            }
        });
        thread.start();
    }

    /**
     * Escapes a value for the request text. "<" becomes "&#60;" because unescapeXml, which runs on
     * the whole request, turns "&lt;" back into a bracket.
     */
    private static String xmlText(Object value) {
        // The & is replaced first, so the entities added for < and > are not escaped a second
        // time. A null value becomes the text null. For example, A<B & C becomes A&#60;B &amp; C.
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&#60;").replace(">", "&#62;");
    }
}
