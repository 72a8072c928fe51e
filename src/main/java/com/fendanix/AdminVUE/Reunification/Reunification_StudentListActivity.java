/*
 * Shows the students that match a reunification search so staff can pick one for check-in or
 * check-out. onCreate reads the credentials, service URL, search terms and mode from the launching
 * intent's extras and fills the header labels. It then takes one of two paths: a JSON student list
 * passed under "scannedStudent" is shown at once; otherwise a background thread calls
 * GetStudentListForReunification and hands the reply to Reun_StudentListHandler. The handler
 * parses the XML reply and either shows the error or binds the list to the ListView.
 * ReturnForCheckIn hands a chosen student back to the caller as the activity result.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;
import app.core.DeviceUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import crypto.WebServiceClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.parser.ResponseParser;

public class Reunification_StudentListActivity extends Activity {

    ListView lv_StudentList;

    /**
     * whichReunOption chooses check-in (0) or check-out (1); option only matters under check-in,
     * where 2 selects the parent wording.
     */
    int whichReunOption, option;
    Bundle bundle;
    /**
     * return_XML_Data is written by the worker thread and read by the handler once the message
     * arrives; parms is built in onCreate before that thread starts.
     */
    String username, password, searchedFirstName, searchedLastName, searchedStudentID, urlString, parms, return_XML_Data, staffCheckin;
    SharedPreferences myPreference;
    ResponseParser handleData = new ResponseParser();
    WebServiceClient wsConnection = new WebServiceClient(this);
    ProgressDialog pDialog;
    TextView tv_districtName, tv_Header1, tv_SelectionLabel, tv_schoolName, tv_date, tv_time, tv_DateTime, tv_StationName;
    RelativeLayout rl_Footer;
    MainScreenData userInfoData;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it uses that thread's looper and handleMessage runs where views may be changed.
     */
    Handler Reun_StudentListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // pDialog is only set on the network path and is cleared at destroy, so a reply that
            // arrives after the screen is gone is ignored.
            if(pDialog!=null){
                pDialog.dismiss();
            } else {
                return;
            }
            // An empty error message means success; otherwise the alert is shown and the ListView
            // gets no adapter on this path.
            ReunStudentListData studentListData = handleData.parseReunStudentList(return_XML_Data);
            if (!studentListData.getErrorMessage().isEmpty())
                AppUtils.showAlert(Reunification_StudentListActivity.this, "AdminVUE",
                        studentListData.getErrorMessage());
            else {
                List<Reunification_Student> list = studentListData.getStudentList();

                // The adapter receives the same extras bundle this screen was started with.
                ReunStudentListAdapter adapter = new ReunStudentListAdapter(Reunification_StudentListActivity.this, list, bundle);
                lv_StudentList.setAdapter(adapter);
                registerForContextMenu(lv_StudentList);
            }
        }
    };

    /**
     * Escapes markup characters so a search value cannot break the Parms XML. For example, "A&B"
     * becomes "A&amp;B". String.valueOf turns a null value into the text "null", which is then
     * sent as is.
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Puts the chosen student text under "SelectedStudent", marks the result RESULT_OK and closes,
     * so the activity that started this one receives it in onActivityResult.
     */
    protected void ReturnForCheckIn(String selectedStudent) {
        Intent returnIntent = new Intent();
        Bundle data = new Bundle();
        data.putString("SelectedStudent", selectedStudent);
        returnIntent.putExtras(data);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity, and nulling it
        // makes a late handler message return early.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE, added only when AppUtils.enabled is false, keeps this screen out of
        // screenshots and the recent-apps preview.
        if (!AppUtils.enabled)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws once the content has fixed the
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reunification_studentlist);
        myPreference = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);

        rl_Footer = (RelativeLayout) findViewById(R.id.rl_Footer);
        tv_districtName = (TextView) findViewById(R.id.tv_districtName);
        tv_schoolName = (TextView) findViewById(R.id.tv_schoolName);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_Header1 = (TextView) findViewById(R.id.tv_Header1);
        tv_DateTime = (TextView) findViewById(R.id.tv_DateTime);
        tv_StationName = (TextView) findViewById(R.id.tv_StationName);
        tv_SelectionLabel = (TextView) findViewById(R.id.tv_SelectionLabel);
        lv_StudentList = (ListView) findViewById(R.id.lv_StudentList);

        // The intent must carry extras, because every read below dereferences bundle.
        bundle = getIntent().getExtras();

        username = bundle.getString("username");
        password = bundle.getString("password");
        urlString = bundle.getString("urlstring");
        searchedFirstName = bundle.getString("searchedFirstName");
        searchedLastName = bundle.getString("searchedLastName");
        searchedStudentID = bundle.getString("searchedStudentID");
        staffCheckin = bundle.getString("Staff Assisted Check In", null);

        whichReunOption = bundle.getInt("WhichReunOption"); // 0 = Check In; 1 = Check Out
        option = bundle.getInt("WhichOption");

        Gson gson = new Gson();
        userInfoData = AppUtils.getMainScreen();

        // The district, school, date and clock row is filled only on screens with a diagonal of 7
        // inches or more; smaller screens keep the layout's own text. The date pattern gives the
        // full month name, and hh is a 12-hour hour with no AM/PM marker.
        if (AppUtils.getScreenDiagonalInches(this) >= 7) {
            if (myPreference.contains("DISTRICTNAME"))
                tv_districtName.setText(myPreference.getString("DISTRICTNAME", ""));

            tv_schoolName.setText(userInfoData.getCurrentOrgName());
            Calendar calendar = Calendar.getInstance();
            Date currentDate = calendar.getTime();
            SimpleDateFormat dateformat = new SimpleDateFormat("MMMM dd, yyyy");
            tv_date.setText(dateformat.format(currentDate));
            Calendar calendar1 = Calendar.getInstance();
            Date currentTime = calendar1.getTime();
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");
            tv_time.setText(timeFormat.format(currentTime));
            AppUtils.startClock(tv_time);

        }

        String tv_Header1Data, typeStr, labelStr, tv_DateTimeData, tv_SelectionData;

        String optString = "";

        typeStr = "Student Reunification - ";

        // Mode 0 with option 2 gives the parent check-in wording, and mode 0 with any other option
        // gives the student check-in wording. Mode 1 gives "Check Out" with the prompt "Select
        // student for Check Out". Any other mode leaves only "Student Reunification - " and an
        // empty prompt.
        if (whichReunOption == 0) { // Check In
            if (option == 2) {
                labelStr = "Staff Assisted Parent Check In";
                optString = "Select student to confirm your Check In";
            } else{
                labelStr = "Staff Assisted Student Check In";
                optString = "Select student for Check In";
            }
        } else if (whichReunOption == 1) { // Check Out
            labelStr = "Check Out";
            optString = "Select student for " + labelStr;
        } else {
            labelStr = "";
        }

        tv_Header1Data = typeStr + labelStr;
        tv_Header1.setText(tv_Header1Data);
        tv_DateTimeData = userInfoData.getEmergencyEventExecutionDateTime();
        tv_DateTime.setText(tv_DateTimeData);

        // Falls back to DeviceUtils.DEVICE_NAME when no station name has been saved.
        tv_StationName.setText(myPreference.getString("StationName", DeviceUtils.DEVICE_NAME));

        tv_SelectionData = optString;
        tv_SelectionLabel.setText(tv_SelectionData);

        // Closing here sets no result, so the caller sees RESULT_CANCELED.
        rl_Footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A scanned student skips the network: the JSON array is parsed with Gson, and the key is
        // removed from the bundle before that bundle reaches the adapter. JSON that parses to
        // null, such as an empty string, leaves the list empty, and this path shows no progress
        // dialog.
        if (bundle.getString("scannedStudent") != null) {
           List<Reunification_Student> list = gson.fromJson(bundle.getString("scannedStudent"), new TypeToken<List<Reunification_Student>>() {}.getType());
            bundle.remove("scannedStudent");
            if (list != null) {
                ReunStudentListAdapter adapter = new ReunStudentListAdapter(this, list, bundle);
                lv_StudentList.setAdapter(adapter);
                registerForContextMenu(lv_StudentList);
            }
        } else {
            // Not cancelable, so the dialog stays until the handler or onDestroy dismisses it.
            pDialog = ProgressDialog.show(this, "Loading..Please wait", "", true, false);
            pDialog.show();

            // Each value is escaped with xmlText. For ID "123", first name "Ann" and last name "",
            // the body reads
            // <Parms><sisNumber>123</sisNumber><firstname>Ann</firstname><lastname></lastname>
            // followed by the EmerReportGenGU element.
            parms = "<Parms><sisNumber>" + xmlText(searchedStudentID) + "</sisNumber>"
                    + "<firstname>" + xmlText(searchedFirstName) + "</firstname>"
                    + "<lastname>" + xmlText(searchedLastName) + "</lastname>"
                    + "<EmerReportGenGU>" + xmlText(userInfoData.getEmerReportGenGu()) + "</EmerReportGenGU></Parms>";

            // The call runs off the main thread, where Android forbids network access; the reply
            // is stored in return_XML_Data before the empty message is sent, so the handler finds
            // it set.
            new Thread(new Runnable() {
                public void run() {
                    return_XML_Data = wsConnection.callServiceWithUrl(username, password, urlString, parms, "GetStudentListForReunification");
                    Reun_StudentListHandler.sendEmptyMessage(0);
                }
            }).start();
        }
    }
}
