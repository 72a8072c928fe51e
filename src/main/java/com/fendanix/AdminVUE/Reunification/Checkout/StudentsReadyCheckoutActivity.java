/*
 * Shows the parents whose checked-in students are ready for checkout, loaded from the
 * "ReunificationParentSearch" service. onCreate reads credentials from the launching intent, fills
 * the header on large screens, and starts a worker thread that stores the reply in return_XML_Data
 * and signals ReunParentSearchHandler, which parses it and binds StudentsReadyCheckoutAdapter. The
 * adapter calls back into processCheckout, which opens CheckoutProcessActivity for a result; when
 * it returns, onActivityResult runs the same search again to rebuild the list. sendMessage posts a
 * pickup message on another worker thread, and SendMessageHandler dismisses the progress dialog
 * and reports the outcome.
 */
package com.fendanix.AdminVUE.Reunification.Checkout;

import app.core.AppUtils;
import app.core.DeviceUtils;
import app.core.ServiceResponse;
import crypto.WebServiceClient;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StudentsReadyCheckoutActivity extends Activity {
    /**
     * Written by the search worker thread and read by ReunParentSearchHandler after the empty
     * message arrives; the message itself carries no data, so the handler depends on this field
     * being set first.
     */
    String return_XML_Data;

    TextView tv_districtName, tv_schoolName, tv_date, tv_time;
    RecyclerView rv_CheckoutList;
    RelativeLayout rl_Footer;

    StudentsReadyCheckoutAdapter adapter;

    SharedPreferences myPreference;

    WebServiceClient wsConnection = new WebServiceClient(this);
    ResponseParser handleData = new ResponseParser();

    String username;
    String password;
    String urlString;
    MainScreenData userInfoData;

    /**
     * Shared by onCreate and onActivityResult; each search thread reads it when it runs, not when
     * it is created.
     */
    String parms;

    /**
     * Request code for CheckoutProcessActivity; a result with this code triggers a refresh of the
     * list.
     */
    private final int _REFRESHLIST = 10;

    String json;

    Bundle bundle;
    ProgressDialog pDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code refreshes, including a cancelled checkout. The parameters are rebuilt
        // exactly as in onCreate, so the refreshed list uses the same unfiltered search.
        if (requestCode == _REFRESHLIST) {
            parms = "<Parms><firstname></firstname><lastname></lastname><EmerReportGenGU>" + userInfoData.getEmerReportGenGu() + "</EmerReportGenGU><ShowCheckedInStudents>true</ShowCheckedInStudents><StationName></StationName><LoadAllCheckedInParents>false</LoadAllCheckedInParents></Parms>";

            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    return_XML_Data =
                            wsConnection.callServiceWithUrl(
                                    username,
                                    password,
                                    urlString,
                                    parms,
                                    "ReunificationParentSearch");

                    ReunParentSearchHandler.sendEmptyMessage(0);
                }
            });

            mThread.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The secure flag is added before super.onCreate and setContentView so it is in place
        // before the window shows any content; it keeps the screen out of screenshots and the
        // recent-apps preview.
        if (!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reun_studentsreadycheckout);

        myPreference = getSharedPreferences("AdminVUEPreferences",
                MODE_PRIVATE);

        userInfoData = AppUtils.getMainScreen();

        tv_districtName = (TextView) findViewById(R.id.tv_districtName);
        tv_schoolName = (TextView) findViewById(R.id.tv_schoolName);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);

        rv_CheckoutList = (RecyclerView) findViewById(R.id.rv_CheckoutList);
        rl_Footer = (RelativeLayout) findViewById(R.id.rl_Footer);

        // The launching intent must carry extras; the three values are read by the keys
        // "username", "password" and "urlstring" and are passed on unchanged to every service call
        // and to CheckoutProcessActivity.
        bundle = getIntent().getExtras();
        username = bundle.getString("username");
        password = bundle.getString("password");
        urlString = bundle.getString("urlstring");

        // The header is only filled on screens of 7 inches or more; smaller screens keep the
        // layout's own text.
        if(AppUtils.getScreenDiagonalInches(this) >= 7) {
            if (myPreference.contains("DISTRICTNAME")) {
                tv_districtName.setText(myPreference.getString("DISTRICTNAME", ""));
            }

            tv_schoolName.setText(userInfoData.getCurrentOrgName());

            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
            String formattedDate = df.format(c);
            tv_date.setText(formattedDate);

            Date c2 = Calendar.getInstance().getTime();
            // 12-hour pattern without an AM/PM marker, so 14:05:09 shows as "02:05:09". This sets
            // the first value before AppUtils.startClock takes over tv_time.
            SimpleDateFormat df2 = new SimpleDateFormat("hh:mm:ss");
            String formattedDate2 = df2.format(c2);
            tv_time.setText(formattedDate2);

            AppUtils.startClock(tv_time);
        }

        // EmerReportGenGU comes from getEmerReportGenGu(). Name and station are left empty so the search is
        // not narrowed.
        parms = "<Parms><firstname></firstname><lastname></lastname><EmerReportGenGU>" + userInfoData.getEmerReportGenGu() + "</EmerReportGenGU><ShowCheckedInStudents>true</ShowCheckedInStudents><StationName></StationName><LoadAllCheckedInParents>false</LoadAllCheckedInParents></Parms>";

        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                return_XML_Data =
                        wsConnection.callServiceWithUrl(
                                username,
                                password,
                                urlString,
                                parms,
                                "ReunificationParentSearch");

                // The no-argument Handler is bound to the thread that created the activity, so
                // handleMessage runs on the main thread, where it may touch the views.
                ReunParentSearchHandler.sendEmptyMessage(0);
            }
        });

        mThread.start();

        // Tapping the footer closes the screen and returns to the previous activity.
        rl_Footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    android.os.Handler ReunParentSearchHandler = new android.os.Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A parse error leaves the current list on screen and only shows an alert.
            SearchedParentInfoRecordData parentdata = handleData.parseSearchedParentInfo(return_XML_Data, false, false);

            if(!parentdata.getErrorMessage().isEmpty()) {
                AppUtils.showAlert(StudentsReadyCheckoutActivity.this, "AdminVUE", parentdata.getErrorMessage());
            } else {
                // Stored in AppUtils only on success, so the values from an earlier successful
                // search stay in place after a failed one.
                AppUtils.setPickupReasonList(parentdata.getPickupReasonList());
                AppUtils.setRelationshipList(parentdata.getRelationshipList());

                // A new adapter is built for every search, so a refresh replaces the whole list
                // rather than updating rows.
                adapter = new StudentsReadyCheckoutAdapter(StudentsReadyCheckoutActivity.this, parentdata.getSearchedParentInfoRecordList());

                rv_CheckoutList.setAdapter(adapter);
                rv_CheckoutList.setLayoutManager(new LinearLayoutManager(StudentsReadyCheckoutActivity.this));
            }
        }
    };

    /**
     * The record is serialized to JSON with Gson under "ParentInfoRecord", next to the
     * credentials. It is started for a result with _REFRESHLIST, so returning from it reruns the
     * search.
     */
    protected void processCheckout(SearchedParentInfoRecord searchedParentInfoRecord) {
        Gson gson = new Gson();
        String infoRecordString = gson.toJson(searchedParentInfoRecord);

        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putString("urlstring", urlString);
        bundle.putString("ParentInfoRecord", infoRecordString);

        Intent newactivity = new Intent(StudentsReadyCheckoutActivity.this, CheckoutProcessActivity.class);
        newactivity.putExtras(bundle);

        startActivityForResult(newactivity, _REFRESHLIST);
    }

    /**
     * The dialog is indeterminate and not cancelable, so the user waits until SendMessageHandler
     * dismisses it.
     */
    public void sendMessage(SearchedParentInfoRecord searchedParentInfoRecord) {
        pDialog = android.app.ProgressDialog.show(StudentsReadyCheckoutActivity.this, "Loading... Please Wait", "", true, false);
        pDialog.show();

        // Falls back to DeviceUtils.DEVICE_NAME when no "StationName" preference has been saved.
        String stationname = myPreference.getString("StationName", DeviceUtils.DEVICE_NAME);

        // Only the first associated student is named in the message; an empty student list throws
        // IndexOutOfBoundsException here.
        AssociatedStudent associatedStudent = searchedParentInfoRecord.getAssociatedStudentList().get(0);

        // Written with entity-escaped brackets. The next line turns them into literal tags and
        // then fills in the values.
        String messageParms = "&lt;Parms&gt;&lt;StudentGU&gt;%s&lt;/StudentGU&gt; &lt;ParentGU&gt;%s&lt;/ParentGU&gt; &lt;StationName&gt;%s&lt;/StationName&gt;  &lt;StudentName&gt;%s&lt;/StudentName&gt;  &lt;SendMessage&gt;true&lt;/SendMessage&gt; &lt;ParentEmail&gt;%s&lt;/ParentEmail&gt;  &lt;ParentOrContactName&gt;%s&lt;/ParentOrContactName&gt;  &lt;EmgParentChkinGU&gt;%s&lt;/EmgParentChkinGU&gt; &lt;EmerReportGenGU&gt;%s&lt;/EmerReportGenGU&gt; &lt;/Parms&gt;";
        // Placeholders are filled in order: student GU, parent GU, station, student name, email,
        // parent name, check-in GU, report GU. The four free-text values go through escapeXml so
        // characters such as & or < cannot break the XML, while the GU values are inserted as they
        // are.
        final String sendParms = String.format(AppUtils.unescapeXml(messageParms), associatedStudent.getStudentGU(), searchedParentInfoRecord.getParentGU(), escapeXml(stationname), escapeXml(associatedStudent.getFormattedName()), escapeXml(searchedParentInfoRecord.getEmail()), escapeXml(searchedParentInfoRecord.getParentName()), searchedParentInfoRecord.getParentCheckInGU(), userInfoData.getEmerReportGenGu());

        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String response =
                        wsConnection.callServiceWithUrl(
                                username,
                                password,
                                urlString,
                                sendParms,
                                "MessageParentToPickUpStudent");

                // The reply travels as the message object, unlike the search, which passes its
                // reply through a field.
                SendMessageHandler.obtainMessage(0, response).sendToTarget();
            }
        });

        mThread.start();
    }

    android.os.Handler SendMessageHandler = new android.os.Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (pDialog != null) {
                pDialog.dismiss();
            }

            ServiceResponse response = handleData.parseServiceResponse((String) msg.obj);
            // An error message takes precedence over an exception message; the success text is
            // shown only when both are empty.
            String result = !response.getErrorMessage().isEmpty() ? response.getErrorMessage()
                    : !response.getExceptionMessage().isEmpty() ? response.getExceptionMessage()
                    : "Message successfully sent.";
            AppUtils.showAlert(StudentsReadyCheckoutActivity.this, "AdminVUE", result);
        }
    };

    /**
     * String.valueOf turns a null value into the text "null" before escaping.
     */
    private static String escapeXml(Object value) {
        return AppUtils.escapeXml(String.valueOf(value), false);
    }
}
