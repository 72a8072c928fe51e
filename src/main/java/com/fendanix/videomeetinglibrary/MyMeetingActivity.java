/*
 * Shows the user's video meetings in three tabs (today, future, past) and opens other screens to
 * join, edit, schedule or message. Each web-service call runs on a worker thread. That thread
 * stores the raw XML reply in returnXML_Data and then posts a message code. The handler dismisses
 * the progress dialog, parses the reply, and either refreshes the list or shows an alert. The tab
 * flags choose which of the three parsed lists fills the single videoMeetingList shared with the
 * adapter, and one launch-extras bundle is reused and changed for every screen started from here.
 */
package com.fendanix.videomeetinglibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendanix.videomeetinglibrary.Common.Constants;
import com.fendanix.videomeetinglibrary.Common.StaticData;
import com.fendanix.videomeetinglibrary.HandleData.HandleData;
import com.fendanix.videomeetinglibrary.Ws.WsConnection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyMeetingActivity extends Activity implements View.OnClickListener{

    /**
     * Raw reply of the latest web-service call; a worker thread writes it just before posting a
     * message, and the handler reads it when that message arrives.
     */
    String returnXML_Data;
    HandleData handleData = new HandleData();
    /**
     * The launch extras, kept and reused as the extras of every intent started here, so
     * credentials and names travel along; keys added for one screen stay in it for later ones.
     */
    Bundle bundle;
    Intent intent;

    ProgressDialog pDialog;
    String username;
    String password;
    String urlstring;
    String orgName;
    String staffName;
    String synergyMailActivity;
    String synergyMailMessageActivity;
    String vm_whichTab;

    /**
     * The one list instance handed to the adapter; tab clicks refill it in place instead of
     * replacing it, so notifyDataSetChanged is enough to show the new rows.
     */
    List<VideoMeeting> videoMeetingList = new ArrayList<>();
    List<VideoMeeting> currentVideoMeetingList;
    List<VideoMeeting> pastVideoMeetingList;
    List<VideoMeeting> futureVideoMeetingList;

    //Defaults to Current Meetings
    boolean showCurrent = true;
    /**
     * The handler chooses a list from showCurrent and showFuture only: when both are false, the
     * past list is shown.
     */
    public boolean showPast = false;
    public boolean showFuture = false;
    /**
     * Message codes posted by the worker threads and matched in handleMessage.
     */
    final int CONST_VIDEOMEETINGLIST = 0;
    final int CONST_CLEARAUTH = 1;

    String parms;
    MeetingForUserAdapter adapter;
    RelativeLayout rl_Done;
    TextView tv_OrgName;
    TextView tv_UserName;
    TextView tv_Clock;
    TextView tv_ShowToday;
    TextView tv_ShowFuture;
    TextView tv_ShowPast;
    TextView tv_ScheduleVideoCall;
    TextView tv_ClearAuthentication;
    RecyclerView rv_MeetingList;
    SwipeRefreshLayout swipe_Container;

    WsConnection wsConnection;

    @SuppressLint("HandlerLeak")
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Dismissed first for both message codes, so the blocking dialog closes even when the
            // reply carries an error.
            if(pDialog != null)
                pDialog.dismiss();

            if(msg.what == CONST_VIDEOMEETINGLIST){
                MeetingForUser meetingForUser = handleData.ParseMeetingForUser(returnXML_Data);

                // A non-empty error message means the load failed; the lists and tab state are
                // then left as they were.
                if(!meetingForUser.getErrorMessage().isEmpty()){
                    StaticData.ShowAlertDialog( MyMeetingActivity.this, Constants.ThisAppName, meetingForUser.getErrorMessage());
                }
                else{
                    currentVideoMeetingList = meetingForUser.getVideoMeetingList();
                    pastVideoMeetingList = meetingForUser.getPastVideoMeetingList();
                    futureVideoMeetingList = meetingForUser.getFutureVideoMeetingList();

                    // The displayed list is rebuilt only when at least one of the three lists came
                    // back.
                    if(currentVideoMeetingList != null || pastVideoMeetingList != null || futureVideoMeetingList != null){
                        if(!videoMeetingList.isEmpty()) {
                            videoMeetingList.clear();
                        }

                        // With the defaults (showCurrent true, showFuture false) the current list
                        // is used; after the Past tab both are false, so the past list is used;
                        // after the Future tab showFuture is true, so the future list is used.
                        if(!showCurrent && !showFuture) {
                            videoMeetingList.addAll(pastVideoMeetingList);
                        }
                        else if(!showFuture) {
                            videoMeetingList.addAll(currentVideoMeetingList);
                        }
                        else {
                            videoMeetingList.addAll(futureVideoMeetingList);
                        }

                        // A new adapter and layout manager are attached on every successful load,
                        // each bound to the same videoMeetingList.
                        adapter = new MeetingForUserAdapter(MyMeetingActivity.this, videoMeetingList);
                        rv_MeetingList.setAdapter(adapter);
                        rv_MeetingList.setLayoutManager(new LinearLayoutManager(MyMeetingActivity.this));
                    }

                    //Check for Initial Load
                    if(vm_whichTab != null){
                        // The tab named in the launch extras is applied once by simulating a
                        // click, which sets the highlight and flags and refills the list; setting
                        // it to null afterwards keeps later refreshes on whichever tab the user
                        // picked.
                        switch (vm_whichTab) {
                            case "Today":
                                tv_ShowToday.performClick();
                                break;
                            case "Future":
                                tv_ShowFuture.performClick();
                                break;
                            case "Past":
                                tv_ShowPast.performClick();
                                break;
                        }
                        vm_whichTab = null;
                    }
                }

            }

            else if(msg.what == CONST_CLEARAUTH){
                // The clear-authentication reply only produces an alert: its error message if
                // there is one, otherwise its message.
                VideoCallResponse videoCallResponse = handleData.ParseVideoCallResponse(returnXML_Data);

                if(!videoCallResponse.getErrorMessage().isEmpty()){
                    StaticData.ShowAlertDialog( MyMeetingActivity.this, Constants.ThisAppName, videoCallResponse.getErrorMessage());                }
                else{
                    StaticData.ShowAlertDialog( MyMeetingActivity.this, Constants.ThisAppName, videoCallResponse.getMessage());
                }
            }
        }
    };

    /**
     * Loads all three meeting lists. It stops the swipe spinner, shows a progress dialog the user
     * cannot cancel, then calls ListVideoMeeting with empty parameters off the main thread; the
     * dialog closes when CONST_VIDEOMEETINGLIST reaches the handler.
     */
    private void GetMeeting(){
        swipe_Container.setRefreshing(false);
        pDialog = ProgressDialog.show( this, "Loading... Please Wait", "", true, false);
        pDialog.show();

        Thread thread = new Thread(new Runnable() {
            public void run() {
                returnXML_Data = wsConnection.GenericRequestMethod(username, password, urlstring, "<Parms></Parms>", "ListVideoMeeting" );
                handler.sendEmptyMessage(CONST_VIDEOMEETINGLIST);
            }
        });
        thread.start();
    }

    /**
     * Starts the authentication screen for one meeting, passing its VidConfGU together with all
     * the launch extras.
     */
    public void OpenMeeting(String vidConfGU){
        intent = new Intent(this, ZoomAuthenticationActivity.class);
        bundle.putString("VidConfGU", vidConfGU);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    final int CONST_DAILY = 1;
    final int CONST_WEEKLY = 2;
    final int CONST_MONTHLY = 3;

    final int CONST_MONTHDAYTYPE = 0;
    final int CONST_MONTHWEEKTYPE = 1;

    /**
     * Request code for the edit screen; onActivityResult reloads the meetings when that screen
     * returns.
     */
    final int CONST_EDITMEETING = 10;

    /**
     * Offers the join link in a dialog. Item 0 copies it to the clipboard and shows a toast, item
     * 1 opens a send chooser with the link as text, and item 2 cancels.
     */
    public void copyLink(String joinURLString){
        final String[] integer_Dialog_Item_array = {"Copy to Clipboard","Email", "Cancel"};
        AlertDialog.Builder copy_dialog_builder = new AlertDialog.Builder(this);
        final String joinURLString_Copy = joinURLString;
        copy_dialog_builder.setTitle(Constants.ThisAppName);
        copy_dialog_builder.setItems(integer_Dialog_Item_array, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                    case 0:
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("URL link to join", joinURLString_Copy);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(MyMeetingActivity.this,"Join URL link copied to Clipboard", Toast.LENGTH_SHORT).show();
                        break;

                    case 1:
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("plain/text");
                        i.putExtra(Intent.EXTRA_TEXT, joinURLString_Copy);
                        startActivity(Intent.createChooser(i, "Send email using : "));
                        break;

                    case 2:
                        dialog.cancel();
                        break;

                    default:
                        break;
                }
            }
        });
        copy_dialog_builder.show();
    }

    /**
     * Serializes the whole meeting to JSON with Gson, nested RecurrenceObject included. It then
     * opens the mail activity whose class name came in the launch extras, flagged as an edit; if
     * that class cannot be loaded, nothing happens.
     */
    public void editMeeting(VideoMeeting videoMeeting){
        //Method to edit the meeting
        try {
            Gson gson = new Gson();
            String videoMeeting_ToString = gson.toJson(videoMeeting);

            intent = new Intent(this, Class.forName(synergyMailActivity));
            bundle.putBoolean("From Meeting", true);
            bundle.putBoolean("ScheduleMeeting", true);
            bundle.putBoolean("Edit Meeting", true);
            bundle.putString("videoMeetingString", videoMeeting_ToString);

            intent.putExtras(bundle);
            startActivityForResult(intent, CONST_EDITMEETING);

        } catch (ClassNotFoundException e) {
            return;
        }
    }

    /**
     * Any return from the edit screen, whatever its result code, triggers a full reload.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data){
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode){
            case CONST_EDITMEETING:
                GetMeeting();
                break;
        }
    }

    /**
     * Opens the mail message screen for the given person, loading the activity class by name from
     * the launch extras; if the class is missing, only a stack trace is printed.
     */
    public void openSynergyMailMessage(String smMessagePersonGU){
        try {
            intent = new Intent(this, Class.forName(synergyMailMessageActivity));
            bundle.putBoolean("From Meeting", true);
            bundle.putString("MessagePersonGU", smMessagePersonGU);
            intent.putExtras(bundle);
            startActivity(intent);    } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by view id. Each of the three tab buttons highlights itself, sets exactly one
     * flag, and refills videoMeetingList in place from its parsed list; the null checks cover
     * clicks made before the first load has returned.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_Done)
            finish();
        else if(v.getId() == R.id.tv_ShowToday) {
            tv_ShowToday.setBackgroundColor(getResources().getColor(R.color.white));
            tv_ShowFuture.setBackgroundColor(Color.TRANSPARENT);
            tv_ShowPast.setBackgroundColor(Color.TRANSPARENT);

            showCurrent = true;
            showFuture = false;
            showPast = false;

            videoMeetingList.clear();
            if(currentVideoMeetingList != null) videoMeetingList.addAll(currentVideoMeetingList);
            if(adapter != null) adapter.notifyDataSetChanged();

        }
        else if(v.getId() == R.id.tv_ShowFuture) {
            tv_ShowToday.setBackgroundColor(Color.TRANSPARENT);
            tv_ShowFuture.setBackgroundColor(getResources().getColor(R.color.white));
            tv_ShowPast.setBackgroundColor(Color.TRANSPARENT);

            showCurrent = false;
            showFuture = true;
            showPast = false;

            videoMeetingList.clear();
            if(futureVideoMeetingList != null) videoMeetingList.addAll(futureVideoMeetingList);
            if(adapter != null) adapter.notifyDataSetChanged();
        }
        else if(v.getId() == R.id.tv_ShowPast) {
            tv_ShowToday.setBackgroundColor(Color.TRANSPARENT);
            tv_ShowFuture.setBackgroundColor(Color.TRANSPARENT);
            tv_ShowPast.setBackgroundColor(getResources().getColor(R.color.white));

            showCurrent = false;
            showFuture = false;
            showPast = true;

            videoMeetingList.clear();
            if(pastVideoMeetingList != null) videoMeetingList.addAll(pastVideoMeetingList);
            if(adapter != null) adapter.notifyDataSetChanged();
        }
        else if(v.getId() == R.id.tv_ScheduleVideoCall) {
            try {

                // These keys may remain in the shared bundle from an earlier edit or message
                // launch; removing them makes the mail screen open as a new schedule instead of an
                // edit.
                if(bundle.containsKey("Edit Meeting")) bundle.remove("Edit Meeting");
                if(bundle.containsKey("MessagePersonGU")) bundle.remove("MessagePersonGU");

                if(bundle.containsKey("videoMeetingString")) bundle.remove("videoMeetingString");

                intent = new Intent(this, Class.forName(synergyMailActivity));
                bundle.putBoolean("From Meeting", true);
                bundle.putBoolean("ScheduleMeeting", true);
                intent.putExtras(bundle);
                startActivity(intent);

            } catch (ClassNotFoundException e) {
                return;
            }
        }
        else if(v.getId() == R.id.tv_ClearAuthentication) {
            // Clears the stored video-meeting authorization through ClearVideoMeetingAuth on a
            // worker thread; the handler reports the outcome under CONST_CLEARAUTH.
            pDialog = ProgressDialog.show( this, "Loading... Please Wait", "", true, false);
            pDialog.show();

            Thread thread = new Thread(new Runnable() {
                public void run() {
                    returnXML_Data = wsConnection.GenericRequestMethod(username, password, urlstring, "<Parms><ClearAuth>true</ClearAuth></Parms>", "ClearVideoMeetingAuth" );
                    handler.sendEmptyMessage(CONST_CLEARAUTH);
                }
            });
            thread.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mymeeting);

        rl_Done = findViewById(R.id.rl_Done);
        tv_OrgName = findViewById(R.id.tv_OrgName);
        tv_UserName = findViewById(R.id.tv_UserName);
        tv_Clock = findViewById(R.id.tv_Clock);
        tv_ShowToday = findViewById(R.id.tv_ShowToday);
        tv_ShowFuture = findViewById(R.id.tv_ShowFuture);
        tv_ShowPast = findViewById(R.id.tv_ShowPast);
        tv_ScheduleVideoCall = findViewById(R.id.tv_ScheduleVideoCall);
        tv_ClearAuthentication = findViewById(R.id.tv_ClearAuthentication);
        rv_MeetingList = findViewById(R.id.rv_MeetingList);
        swipe_Container = findViewById(R.id.swipe_Container);

        // Launch extras are required: every value below, including credentials, the service URL
        // and the activity class names, is read from them.
        bundle = getIntent().getExtras();
        username = bundle.getString("username");
        password = bundle.getString("password");
        urlstring = bundle.getString("urlstring");
        orgName = bundle.getString("orgName");
        staffName = bundle.getString("StaffName");
        synergyMailActivity = bundle.getString("SynergyMailActivity");
        synergyMailMessageActivity = bundle.getString("SynergyMailMessageActivity");
        vm_whichTab = bundle.getString("whichTab");
        // Sets shared static names; ThisAppName is the title of every alert dialog shown from this
        // activity.
        Constants.ThisAppName = bundle.getString("appName");
        Constants.serviceName = bundle.getString("serviceName");

        // Must exist before GetMeeting runs, because its worker thread calls it.
        wsConnection = new WsConnection(this);

        //Default to Today's Meetings
        tv_ShowToday.setBackgroundColor(getResources().getColor(R.color.white));
        tv_ShowPast.setBackgroundColor(Color.TRANSPARENT);

        tv_OrgName.setText(orgName);
        tv_UserName.setText(staffName);

        // Initial load; the pull-to-refresh listener below repeats the same call.
        GetMeeting();
        swipe_Container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetMeeting();
            }
        });

        rl_Done.setOnClickListener(this);
        tv_ShowToday.setOnClickListener(this);
        tv_ShowFuture.setOnClickListener(this);
        tv_ShowPast.setOnClickListener(this);
        tv_ScheduleVideoCall.setOnClickListener(this);
        tv_ClearAuthentication.setOnClickListener(this);

    }


}
