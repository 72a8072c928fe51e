/*
 * Shows the result of a parent check-in during student reunification and sends that check-in to a
 * web service. onCreate fills the header from shared preferences and AppUtils main screen data. It
 * takes the parent validation result from saved state after recreation, or from AppUtils
 * otherwise, lists the students, builds an XML Parms string for the first student and calls
 * UpdateParentCheckInReunification on a background thread. That thread stores the raw reply in
 * returnXML_Data and signals UpdateHandler, which parses the reply on the main thread and shows
 * either the check-in message or the error. onSaveInstanceState keeps the validation result as
 * JSON, so a recreated activity does not need AppUtils to still hold it.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.DeviceUtils;
import app.core.AppUtils;
import app.core.ServiceResponse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crypto.WebServiceClient;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Reunification.Parent.ValidationParentResultData;
import com.fendanix.AdminVUE.Reunification.Parent.ValidationResult;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.parser.ResponseParser;

public class ParentLoginResultActivity extends Activity {
    RelativeLayout rl_Footer;
    TextView tv_schoolName, tv_date, tv_time,
            tv_Header1, tv_DateTime, tv_StationName, tv_GreetingReunType, tv_Location, tv_Status,
            tv_StationName2, tv_CloseReturn, tv_districtName;

    ImageView iv_school_Image, iv_ReturnArrow;
    Bundle bundle;
    MainScreenData userInfoData;
    ValidationParentResultData validationParentResultData;
    Intent intent;
    String deviceName, username, password, urlstring, location, returnXML_Data, parms;
    ProgressDialog pDialog;
    ResponseParser handleData = new ResponseParser();
    WebServiceClient wsConnection = new WebServiceClient(this);
    SharedPreferences myPreference;
    RecyclerView rv_StudentList;
    Gson gson;
    /**
     * Holds a copy of the validated students; the adapter displays this list, and both the request
     * and the status text use its first entry.
     */
    List<ValidationResult> validationResultList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reun_list);
        userInfoData = AppUtils.getMainScreen();

        myPreference = getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);

        // onCreate reads the credentials and endpoint for the service call from these extras, so
        // the caller must supply "username", "password" and "urlstring".
        bundle = getIntent().getExtras();
        username = bundle.getString("username");
        password = bundle.getString("password");
        urlstring = bundle.getString("urlstring");

        //find the Id's
        iv_school_Image = (ImageView) findViewById(R.id.iv_school_Image);
        iv_ReturnArrow = (ImageView) findViewById(R.id.iv_ReturnArrow);
        tv_districtName = (TextView) findViewById(R.id.tv_districtName);
        tv_schoolName = (TextView) findViewById(R.id.tv_schoolName);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_Header1 = (TextView) findViewById(R.id.tv_Header1);
        tv_DateTime = (TextView) findViewById(R.id.tv_DateTime);
        tv_StationName = (TextView) findViewById(R.id.tv_StationName);
        tv_GreetingReunType = (TextView) findViewById(R.id.tv_GreetingReunType);
        tv_Location = (TextView) findViewById(R.id.tv_Location);
        tv_StationName2 = (TextView) findViewById(R.id.tv_StationName2);
        tv_Status = (TextView) findViewById(R.id.tv_Status);
        tv_CloseReturn = (TextView) findViewById(R.id.tv_CloseReturn);
        rv_StudentList = (RecyclerView) findViewById(R.id.rv_StudentList);
        rl_Footer = (RelativeLayout) findViewById(R.id.rl_Footer);

        // Date, time, school and district header text is filled only when the screen diagonal is 7
        // inches or more.
        if(AppUtils.getScreenDiagonalInches(this) >= 7) {
            if (myPreference.contains("DISTRICTNAME"))
                tv_districtName.setText(myPreference.getString("DISTRICTNAME", ""));
            tv_schoolName.setText(userInfoData.getCurrentOrgName());
            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
            tv_date.setText(simpleDateFormat.format(currentTime)); //to show the date only.

            Date currentTimeInfo = Calendar.getInstance().getTime();
            // "hh" is a 12-hour field with no AM/PM marker, so 14:05:09 shows as 02:05:09;
            // startClock keeps the view updating after that.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("hh:mm:ss");
            tv_time.setText(mSimpleDateFormat.format(currentTimeInfo));
            AppUtils.startClock(tv_time);
        }
        tv_Header1.setText("Student Reunification - Parent Check In");
        tv_DateTime.setText(userInfoData.getEmergencyEventExecutionDateTime());
        // Falls back to DeviceUtils.DEVICE_NAME when no station name is saved; the same value is
        // also sent as StationName in the request.
        deviceName = myPreference.getString("StationName", DeviceUtils.DEVICE_NAME);
        tv_StationName.setText(deviceName);
        tv_StationName2.setText(deviceName);

        gson = new Gson();
        // After recreation the JSON written by onSaveInstanceState is used. On first launch the
        // result comes from AppUtils and is cleared there, so it is read only once.
        if (savedInstanceState != null && savedInstanceState.containsKey("parentValidation")) {
            validationParentResultData = gson.fromJson(savedInstanceState.getString("parentValidation"), ValidationParentResultData.class);
        } else {
            validationParentResultData = AppUtils.getParentValidation();
            AppUtils.setParentValidation(null);
        }

        Calendar c = Calendar.getInstance();
        // getHours gives the local hour, 0 to 23. For example, 15 selects "Good Afternoon, ",
        // while 21 through 23 leave the default "Welcome, ".
        int timeOfDay = c.getTime().getHours();
        String greeting = "Welcome, ";
        if(timeOfDay >= 0 && timeOfDay < 12){
            greeting = "Good Morning, ";
        }else if(timeOfDay >= 12 && timeOfDay < 16){
            greeting = "Good Afternoon, ";
        }else if(timeOfDay >= 16 && timeOfDay < 21){
            greeting = "Good Evening, ";
        }
        tv_GreetingReunType.setText(greeting + validationParentResultData.getParentName());

        // The location description saved under this key, spaces included, is shown here and also
        // looked up below to find its GU.
        location = myPreference.getString("Reunification Location", "");
        tv_Location.setText(location);

        iv_ReturnArrow.setVisibility(View.GONE);

        tv_CloseReturn.setText("Close");

        validationResultList.addAll(validationParentResultData.getValidationResultList());

        // Converts the saved location description into its GU using the main screen lookups; the
        // result fills LocationGU in the request.
        String locationGU = AppUtils.lookupValueByDesc(location, userInfoData.getReunificationLocationLookups());

        StudentListAdapter studentListAdapter = new StudentListAdapter(this, validationResultList);
        rv_StudentList.setAdapter(studentListAdapter);
        rv_StudentList.setLayoutManager(new LinearLayoutManager(this));

        // The progress dialog cannot be cancelled by the user; it stays open until UpdateHandler
        // dismisses it.
        pDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
        pDialog.show();

        // The request covers only the first student, so the result list must not be empty. The
        // text is written with escaped entities and turned into real XML just below, before the
        // values are filled in; the names are XML-escaped.
        parms = "&lt;Parms&gt;" +
                "&lt;ParentGU&gt;%s&lt;/ParentGU&gt;" +
                "&lt;CheckInNote&gt;&lt;/CheckInNote&gt;" +
                " &lt;StudentGU&gt;%s&lt;/StudentGU&gt;" +
                " &lt;StationName&gt;%s&lt;/StationName&gt;" +
                " &lt;LocationGU&gt;%s&lt;/LocationGU&gt;" +
                " &lt;LocationName&gt;%s&lt;/LocationName&gt;" +
                " &lt;RelationCode&gt;&lt;/RelationCode&gt;" +
                " &lt;ParentOrContactName&gt;%s&lt;/ParentOrContactName&gt;" +
                " &lt;StudentName&gt;%s&lt;/StudentName&gt;" +
                " &lt;EmerReportGenGU&gt;%s&lt;/EmerReportGenGU&gt;" +
                " &lt;/Parms&gt;";

        // The eight %s placeholders are filled in order: ParentGU, StudentGU, StationName,
        // LocationGU, LocationName, ParentOrContactName, StudentName, EmerReportGenGU. GU values
        // go in as they are, and String.valueOf turns a null name or device name into the text
        // "null".
        parms = String.format(AppUtils.unescapeXml(parms), validationParentResultData.getParentGU(), validationResultList.get(0).getStudentGU(),
                AppUtils.escapeXml(String.valueOf(deviceName), false), locationGU, AppUtils.escapeXml(location, false),
                AppUtils.escapeXml(String.valueOf(validationParentResultData.getParentName()), false),
                AppUtils.escapeXml(String.valueOf(validationResultList.get(0).getFirstName()), false), userInfoData.getEmerReportGenGu());

        Thread thread = new Thread(new Runnable() {
            public void run() {
                // The blocking service call runs off the main thread. Its reply is handed over
                // through returnXML_Data, which the handler reads only after this message arrives.
                returnXML_Data = wsConnection.callServiceWithUrl(username, password, urlstring, parms, "UpdateParentCheckInReunification");
                UpdateHandler.sendEmptyMessage(0);
            }
        });
        thread.start();

        tv_CloseReturn.setOnClickListener(view -> finish());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skips saving when onCreate has not yet assigned the validation data or gson.
        if (validationParentResultData != null && gson != null)
            outState.putString("parentValidation", gson.toJson(validationParentResultData));
    }

    /**
     * This Handler is created during field initialisation on the main thread, so handleMessage
     * runs on the UI thread and may update views.
     */
    Handler UpdateHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The "Saving..." text is replaced in this same call by the status or error text. Only
            // when an exception message goes to an alert does "Saving..." stay on screen.
            tv_Status.setText("Saving...");

            ServiceResponse serviceResponse = handleData.parseServiceResponse(returnXML_Data);
            // The call counts as successful only when both the error message and the exception
            // message are empty.
            if (serviceResponse.getErrorMessage().isEmpty() && serviceResponse.getExceptionMessage().isEmpty()) {
                if (pDialog != null)
                    pDialog.dismiss();
                String status;
                if(!validationResultList.isEmpty())
                    status = userInfoData.getReunificationParentMessageStudentCheckedIn().replace("@STUDENT@", validationResultList.get(0).getFirstName());
                else
                    status = userInfoData.getReunificationParentMessageStudentNotCheckedIn().replace("@STUDENT@", validationResultList.get(0).getFirstName());
                tv_Status.setText(status);
            } else {
                if (pDialog != null)
                    pDialog.dismiss();
                // Server error messages appear inline in the status line, while exception messages
                // are shown in an alert dialog instead.
                if (!serviceResponse.getErrorMessage().isEmpty())
                    tv_Status.setText(serviceResponse.getErrorMessage());
                else
                    AppUtils.showAlert(ParentLoginResultActivity.this, "AdminVUE", serviceResponse.getExceptionMessage());
            }
        }
    };
}
