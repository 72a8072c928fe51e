/*
 * Runs the sign-in screen: it restores the saved server URL, user name and password from the
 * "AdminVUEPreferences" store, lets the user test a server URL, and sends the sign-in request.
 * Each network call runs on a new Thread that writes its reply into a shared field (responsexml,
 * samlstatus or val) and then messages a Handler, which reads that field on the main thread and
 * dismisses the shared progress dialog oc. A UserInfo reply is parsed into MainScreenData and
 * leads to a two-factor check, a forced password change, or the configured default screen.
 * onResume sends a LOGOUT call each time it runs.
 */
package com.fendanix.AdminVUE.Login;

import app.core.AppUtils;
import app.core.DrawerAdapter;
import app.core.DrawerItem;
import crypto.WebServiceClient;
import app.parser.ResponseParser;
import app.saml.SamlLoginAdapter;
import app.saml.SamlRecord;
import app.saml.SamlResponse;
import app.detention.DetentionSessionParser;
import app.auth.ui.PasswordChangeDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.About.AboutActivity;
import com.fendanix.AdminVUE.AddIncidentReferral.IncidentActivity;
import com.fendanix.AdminVUE.Attendance.NewReviewScanAtt.ReviewScanAttActivity;
import com.fendanix.AdminVUE.BusRouteSearch.BusRouteMainActivity;
import com.fendanix.AdminVUE.CICO.CICO_DashBoardActivity;
import com.fendanix.AdminVUE.EmergencyReport.EmergencyReportActivity;
import com.fendanix.AdminVUE.FindStaff.FindStaffMainActivity;
import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.LockerSearch.LockerSearchActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.ManageUserAccount.ManageUserAcctActivity;
import com.fendanix.AdminVUE.NotifyMe.NotifyMeActivity;
import com.fendanix.AdminVUE.URLWizard.ManualEntryOfTestUrlActivity;
import com.fendanix.AdminVUE.ViewAttachDocuments.StudentSearchForAttachDocActivity;
import com.fendanix.Modules.DetentionSession.CreateNewDetentionSessionActivity;
import com.fendanix.Modules.DetentionSession.DetentionSession;
import com.fendanix.Modules.DetentionSession.HoursAmount;
import com.fendanix.Modules.DetentionSession.ResumeDetentionSessionActivity;
import com.fendanix.Modules.Login.ChangePasswordActivity;
import com.fendanix.Modules.Login.TwoFactorAuthActivity;
import com.fendanix.Modules.Login.TwoFactorPushNoteValidateActivity;
import com.fendanix.Modules.OLR_Documents.OLR_Doc_ParentSearchActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoginActivity extends Activity {
    /**
     * One client shared by every background thread in this screen; each thread calls it with the
     * credentials and URL current at that moment.
     */
    WebServiceClient sv = new WebServiceClient(this);
    ResponseParser jp = new ResponseParser();
    /**
     * prefs holds the keys URL, DISTRICTNAME, UserName, Password, encrypted, Default Screen and
     * Last Screen Visited; prefedit is re-created from prefs before each batch of writes.
     */
    SharedPreferences prefs;SharedPreferences.Editor prefedit;
    Button testurl,login;
    EditText enterusername, enterpassword,enterurl;
    TextView districtname,districtlabel;
    CheckBox sn,sp;
    /**
     * responsexml is the reply slot for both the detention-type load and the sign-in request, and
     * samlstatus for the SAML status call. Worker threads write them and handlers read them on the
     * main thread.
     */
    String url,username,password,samlstatus,responsexml;
    /**
     * Filled by parseServerTestResult: val[0] is the status, compared with "Success", and val[1]
     * is the district name on success or extra text on failure.
     */
    String []val=null;
    /**
     * Single progress-dialog slot reused by every request. Each handler dismisses it and sets it
     * to null, so a request started while another is running replaces the reference.
     */
    ProgressDialog oc;
    ImageButton b1;
    RecyclerView alSaml;
    RelativeLayout rel3;
    Intent ToBeStarted;
    SamlResponse samlResponse;
    private ListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private ArrayList<DrawerItem> dataList;
    private DrawerAdapter adapter;
    /**
     * Stays null until checkDetentionSessions sets it; resolveDefaultScreen treats null the same
     * as false.
     */
    Boolean detentionPending;
    private boolean isReceiverRegistered;
    /**
     * Set by sendLogout so that onDestroy does not send a second LOGOUT.
     */
    private boolean fromLogout;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ProgressBar mRegistrationProgressBar;
    private String token = "";
    /**
     * Request codes that onActivityResult uses to tell the password-change result apart from the
     * two-factor result.
     */
    private final int CHANGE_PASSWORD_REQUEST_CODE = 10;
    private final int TWO_FACTOR_REQUEST_CODE = 11;
    /**
     * Set to true on the worker thread just before the user info is fetched again after a passed
     * two-factor check, so handleLoginResult skips the two-factor step once and then resets it.
     */
    private boolean ignoreTwoFactor=false;

    /**
     * Built with the no-argument constructor during field initialisation on the main thread, so
     * messages run there. handleLoginResult runs first and may start a new activity; the dialog is
     * dismissed afterwards.
     */
    Handler loginHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // process incoming messages here
            handleLoginResult();
            AppUtils.dismissDialogIfShowing(oc);
		  oc =null;
        }
    };

    /**
     * Receives the signal from the URL-test thread once val is filled.
     */
    Handler urlHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // process incoming messages here
            handleUrlCheck();
            AppUtils.dismissDialogIfShowing(oc);
		  oc =null;
        }
    };
    /**
     * Does not dismiss oc here, because checkDetentionSessions does that itself at its end.
     */
    Handler detentionHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // process incoming messages here
            checkDetentionSessions();

        }
    };
    /**
     * Bound to the main looper because it touches views: the SAML list, the login views and the
     * progress dialog.
     */
    Handler samlhandler =new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppUtils.dismissDialogIfShowing(oc);
		  oc =null;
            // A non-empty message in the parsed status hides the SAML provider list. Otherwise the
            // records are shown and the login controls follow the showLoginButton flag.
            samlResponse =jp.parseCheckoutDetail(samlstatus);
            if(!samlResponse.getMessage().isEmpty())
            {
               alSaml.setVisibility(View.INVISIBLE);
            }else{

                // With no records, the method returns before the adapter is set, so the login
                // views keep the visibility the layout gave them.
                if(samlResponse.getRecords()==null || samlResponse.getRecords().isEmpty()) return;
                SamlRecord sm = samlResponse.getRecords().get(0);

                SamlLoginAdapter saml = new SamlLoginAdapter(LoginActivity.this,samlResponse.getRecords());
                alSaml.setAdapter(saml);
                alSaml.setLayoutManager(new LinearLayoutManager(LoginActivity.this));
                List<View> validViews = new ArrayList<>();

                // Collect the views of the RelativeLayout that are tagged "login"
                for (int i = 0; i < rel3.getChildCount(); i++) {
                    View view = rel3.getChildAt(i);
                    if (view != null && (view.getTag() instanceof String && ((String)view.getTag()).equalsIgnoreCase("login")) ) {
                        validViews.add(view);
                    }
                }
                for(View v: validViews)
                    v.setVisibility(samlResponse.isShowLoginButton()?View.VISIBLE:View.INVISIBLE);

            }


        }
    };

    /**
     * Reads detention data from responsexml only when it contains "DetentionInfo". The first
     * current session whose start time plus its hours has not yet passed becomes the stored
     * session, with its end time filled in. For example, a start of 09:00 with 1.5 hours ends at
     * 10:30, so it is resumable at 10:00. Without any resumable session, the stored session is
     * cleared and detentionPending becomes false.
     */
    private void checkDetentionSessions(){
        // Both formats use the pattern month/day/year and 24-hour time; the start string must
        // match it to parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        if(responsexml.contains("DetentionInfo")){
            DetentionSessionParser d = jp.parseDetentionEntry(responsexml,this);

            if(d.currentSessions.size()>0){
                boolean isResumable=false;
                boolean unsupportedType =false;

                for(DetentionSession session:d.currentSessions){
                    Date d1=null;
                    try {
                        d1 = dateFormat.parse(session.getStartDateTime().toString());
                    } catch (ParseException e) {
                        // skip
                    }

                    // Hours are turned into whole minutes by truncation: 1.25 hours gives 75
                    // minutes, and 0.01 hours gives 0.6, which truncates to 0.
                    Date endDate = AppUtils.addMinutes((int)(session.getHours()*60), d1);

                    // The end time is compared with the current time. Once isResumable is true,
                    // the break below ends the loop at this session.
                    if(endDate.compareTo(new Date())>0){
                        isResumable=true;
                    }

                    if(isResumable) {
                        String endDateTimeString = dateFormat2.format(endDate);

                        try {
                            dateFormat.parse(endDate.toString());
                        } catch (ParseException e) {
                            // skip
                        }
                        // The end time is written back in the same month/day/year 24-hour format
                        // before the session is stored in AppUtils for the detention screens.
                        session.setEndDateTime(endDateTimeString.toString());
                        AppUtils.setDetentionSession(session);

                        // detentionPending becomes true only when the session's type code matches
                        // a code in sessionTypes, ignoring case. With no match, detentionPending
                        // keeps its earlier value.
                        for(HoursAmount hr : d.sessionTypes){
                            if(hr.getCode().equalsIgnoreCase(session.getSessionTypeGu())){
                                unsupportedType=true;
                                break;
                            }
                        }

                        if(unsupportedType){
                            detentionPending=true;
                        }
                        break;
                    }
                }

                // Either no current session is still running, or there are none at all (the else
                // branch below); both cases clear the stored session.
                if(!isResumable){
                    AppUtils.setDetentionSession(null);
                    detentionPending=false;
                }
            }else{
                AppUtils.setDetentionSession(null);
                detentionPending=false;
            }


        }


        // This runs even when the reply had no DetentionInfo, so the dialog from
        // loadDetentionSessionTypes always closes.
        AppUtils.dismissDialogIfShowing(oc);
		  oc =null;

    }
    /**
     * Returns true only when Google Play services report SUCCESS. A user-resolvable problem shows
     * the library's error dialog with request code 9000. Any other problem logs and finishes this
     * activity. Both failure paths return false.
     */
    private boolean checkPlayServices() {

        int resultCode;

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        resultCode =googleAPI.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {

                googleAPI.getErrorDialog(this, resultCode, 9000).show();

            } else {
                Log.i("LoginActivity", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
    private void loadDetentionSessionTypes(){
        // Indeterminate and not cancelable, so the user waits until detentionHandler runs
        // checkDetentionSessions.
        oc =  ProgressDialog.show(LoginActivity.this, "Loading... Please Wait","",true,false);
        oc.show();
        final Thread t = new Thread(new Runnable() {
            public void run() {
                // Called at the end of onCreate, so username and password hold whatever was
                // restored from prefs there.
                responsexml = sv.callServiceWithUrl(username,password, prefs.getString("URL", ""),"<Parms></Parms>","GetDetentionSessionTypeData");
                detentionHandler.sendEmptyMessage(0);
            }
        });
        t.start();
    }
    /**
     * Calls GETSAMLSTATUS with empty credentials and an empty body; samlhandler renders the
     * result.
     */
    private void loadSamlStatus(final String url){
        String defaultScreen = prefs.getString("Default Screen", "");
        String lastVisited = prefs.getString("Last Screen Visited", "");
        // The dialog is skipped when the default screen, directly or through "Last Visited", is
        // the detention screen. In that case onCreate later calls loadDetentionSessionTypes, which
        // fills the same oc slot with its own dialog.
        if(!defaultScreen.equalsIgnoreCase("Manage Detention Session")){
            if(defaultScreen.equalsIgnoreCase("Last Visited")){
                if(!lastVisited.equalsIgnoreCase("Manage Detention Session")){
                    oc =  ProgressDialog.show(LoginActivity.this, "Loading login info...Please wait","",true,false);
                    oc.show();
                }

            }else{
                oc =  ProgressDialog.show(LoginActivity.this, "Loading login info...Please wait","",true,false);
                oc.show();
            }
        }


        final Thread t = new Thread(new Runnable() {
            public void run() {
                samlstatus = sv.callServiceWithUrl("","", url,"","GETSAMLSTATUS");
                samlhandler.sendEmptyMessage(0);
            }
        });
        t.start();
    }
    // Returns null when the user has no access to the configured screen
    private Class resolveDefaultScreen(String defaultScreen, MainScreenData msd){
        // Default target for the detention case; it is swapped for the resume screen only when
        // detentionPending is true.
        Class screen = CreateNewDetentionSessionActivity.class;
        switch (defaultScreen) {
            case "Bus Route Search":
                if (msd.isShowBusRouteIcon()) {
                    return BusRouteMainActivity.class;
                }
                break;
            case "Add OLR Documents":
                if (msd.isShowAddOlrDocuments()) {
                    return OLR_Doc_ParentSearchActivity.class;
                }
                break;
            case "Check In/Check Out":
                if (msd.isShowCheckInCheckOutModule()) {
                    return CICO_DashBoardActivity.class;
                }
                break;
            case "Locker Search":
                if (msd.isShowLockerSearch()) {
                    return LockerSearchActivity.class;
                }
                break;
            case "Emergency Report":
                if (msd.hasAlertAndNotification()) {
                    return EmergencyReportActivity.class;
                }
                break;
            case "Manage Notify Me Students":
                if (msd.isShowManageNotifyMeModule()) {
                    return NotifyMeActivity.class;
                }
                break;
            case "Last Visited":
                // Resolves again using the last visited screen's name, so that name goes through
                // the same permission checks.
                return resolveDefaultScreen(prefs.getString("Last Screen Visited", ""), msd);
            case "Find Staff":
                if (msd.isShowFindStaffIcon()) {
                    return FindStaffMainActivity.class;
                }
                break;
            case "Manage Detention Session":
                if (msd.isShowManageDetentionSession()) {
                    if(detentionPending!=null && detentionPending){
                        screen = ResumeDetentionSessionActivity.class;
                    }
                    return screen;
                }
                break;
            case "Add Incident Referral":
                if (msd.isShowIncidentReferral()) {
                    return IncidentActivity.class;
                }
                break;
            case "Review Scanned Attendance":
                return ReviewScanAttActivity.class;
            case "Search Screen":
                return MainScreenActivity.class;
            case "Attach Documents":
                if (msd.isAllowAttachStudentDocuments()) {
                    return StudentSearchForAttachDocActivity.class;
                }
                break;
            case "Manage User Account":
                if (msd.isAllowEnableUserAccount()) {
                    return ManageUserAcctActivity.class;
                }
                break;
            case "Home":
            default:
                return HomeActivity.class;
        }
        return null;
    }
    /**
     * A VIEW intent with data stores its "mpg" query parameter in AppUtils; that value is null
     * when the link lacks the parameter. Any other launch clears it to "".
     */
    private void handleDeepLink(Intent intent) {

        String actionString = intent.getAction();
        Uri DeepLinkIntent = intent.getData();
        if(Intent.ACTION_VIEW.equals(actionString) && DeepLinkIntent!=null)
        {
            DeepLinkIntent.getLastPathSegment();
            AppUtils.setMpgParameter(DeepLinkIntent.getQueryParameter("mpg"));

        }else{
            AppUtils.setMpgParameter("");
        }
    }

    /**
     * Fire-and-forget LOGOUT with the current credentials; nothing reads the reply. fromLogout is
     * set before the thread starts.
     */
    private void sendLogout(){
        fromLogout = true;
        final Thread t = new Thread(new Runnable() {

            public void run() {


                sv.callServiceWithUrl(username,password, prefs.getString("URL", ""),"","LOGOUT");

            }
        });
        t.start();
    }
    /**
     * On tablets this dialog takes the place of ChangePasswordActivity.
     */
    private void showChangePasswordDialog(String districtName, String staffUserName) {
        final Dialog dialog1;

        Point size = new Point();

        dialog1 = new PasswordChangeDialog(this, districtName, staffUserName);
        dialog1.setContentView(R.layout.changepassword);
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Window window = dialog1.getWindow();
        // The dialog is sized to 80% of the display width and 60% of its height; on a 1000×800
        // display that is 800×480.
        window.setLayout((int)(width-width*0.20), (int)(height-height*0.40));
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();


    }
    /**
     * onCreate and onResume both call this; the flag keeps the receiver from being registered
     * twice for the local "registrationComplete" broadcast.
     */
    private void registerDeviceReceiver(){
        if(!isReceiverRegistered){

            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }

    }
    /* The click listener for ListView in the navigation drawer */
    private void onDrawerItemSelected(int position) {
        // Positions follow the order of dataList built in onCreate: 0 is About and 1 is Settings,
        // which opens the URL entry screen.
        if(position==0){
            ToBeStarted = new Intent(this, AboutActivity.class);
            startActivity(ToBeStarted);
        }else if(position==1){
            ToBeStarted = new Intent(this, ManualEntryOfTestUrlActivity.class);
            startActivity(ToBeStarted);
        }

        // update selected item, then close the drawer

        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
    /**
     * On success val[1] is shown as the connected district; on failure val[1] is appended to the
     * error text. The OK button only closes the dialog.
     */
    public void showUrlCheckResult(String[] val) {

        AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        SharedPreferences settings = getSharedPreferences("MY_LANGUAGE", MODE_PRIVATE);
        dialog.setTitle("AdminVUE");

        if(val[0].equalsIgnoreCase("Success")){
            dialog.setMessage("Successfully established connection to "+val[1]);
        }else{
            dialog.setMessage("Unable to connect to given URL. Please enter valid URL. If you need help finding District URL, please contact your school district."+val[1]);
        }

        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        dialog.create().show();


    }

    /**
     * The stored credentials are cleared (here and in AppUtils, so later calls carry the sign-in's
     * session rather than an earlier user's password), and the sign-in token goes as arguments to
     * processMultiWebRequest. The request is written escaped and turned back into plain XML before
     * sending.
     */
    public void loginUser(String url,String username,String password,String language){
        this.username="";
        this.password="";
        AppUtils.setUserName("");
        AppUtils.setPassword("");
        // Inside run() below, username, password and url name this method's parameters, which hide
        // the fields. The request therefore carries the caller's values even though the fields
        // were just blanked, while this field url is set from the text box.
        this.url=enterurl.getText().toString().trim();
        oc= ProgressDialog.show(LoginActivity.this, "Please wait...","Loading...",true,false);
        oc.show();
        final Thread t = new Thread(new Runnable() {
            String langCode,lastSyncDate;
            public void run() {

                langCode ="00";
                lastSyncDate = "";

                // After unescaping, the body is
                // <Parms><LanguageCode>00</LanguageCode><MobileAppLastSyncDateTime></MobileAppLastSyncDateTime></Parms>.
                String requestXml="&lt;Parms&gt;" +
                        "&lt;LanguageCode&gt;"+langCode+"&lt;/LanguageCode&gt;" +
                        "&lt;MobileAppLastSyncDateTime&gt;"+lastSyncDate+"&lt;/MobileAppLastSyncDateTime&gt;" +
                        "&lt;/Parms&gt;";
                requestXml=AppUtils.unescapeXml(requestXml);

                responsexml = sv.processMultiWebRequest(
                        "","",prefs.getString("URL", ""),requestXml,"UserInfo",username,password,url,language);
                loginHandler.sendEmptyMessage(0);
            }
        });
        t.start();
    }

    /**
     * Runs on the main thread after a sign-in or user-info call and branches on the raw reply
     * text, in this order: an RT_ERROR element, a UserInfo element, a timeout exception, an
     * exception wrapping an HTML page, and anything else.
     */
    public void handleLoginResult(){

        AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        dialog.setTitle("AdminVUE");
        if(responsexml.indexOf("<RT_ERROR") > -1){
            // "ERROR_MESSAGE=" is 14 characters, so +15 also skips the opening quote; the next
            // quote then ends the message. For example, ERROR_MESSAGE="Bad login" gives Bad login.
            String error = responsexml.substring(responsexml.indexOf("ERROR_MESSAGE=")+15);

            if(error.contains("UPD5304")){

                // For this code, the prefix "Error Code: UPD5304-" becomes "ID: " and an Update
                // button is added that opens the app's store listing.
                error = error.replaceAll("Error Code: UPD5304-","ID: ");
                dialog.setNegativeButton("Update", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        AppUtils.openPlayStoreListing(LoginActivity.this);
                    }
                });
            }

            dialog.setMessage(error.substring(0, error.indexOf("\"")));
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }

            });

            dialog.create().show();

        }else if(responsexml.indexOf("<UserInfo") > -1){
            // The parsed data is stored globally for later screens, and the announcement and
            // recent-history flags are reset so they show again in this session.
            MainScreenData msd = jp.parseMainScreenData(responsexml);
            AppUtils.setMainScreen(msd);
            AppUtils.setRecentHistory(msd.getRecentHistory());
            AppUtils.setAnnouncementShown(false);

            Bundle b =new Bundle();
            Bundle localBundle = getIntent().getExtras();
            boolean isTab = getResources().getBoolean(R.bool.isTablet);

            // Notification details come from the intent that launched this screen. They are
            // consumed once here and then cleared.
            if (localBundle != null) {
                //Retrieve Notification Details to be consumed.
                String MESSAGE_ID=localBundle.getString("NotificationMessageID");
                String KEY=localBundle.getString("NotificationKey");
                String ARGS=localBundle.getString("NotificationArguments");
                String STUDENT_GU=localBundle.getString("NotificationStudentGU");
                String MESSAGE=localBundle.getString("NotificationMessage");

                if (MESSAGE_ID != null){

                    // For key "9", the arguments are split on "|" into session ID, user GU, time
                    // and location IP, in that order. For example, "S|U|T|IP" fills all four,
                    // extra parts are ignored, and missing parts stay "". The push-validation
                    // screen opens and the method returns early, skipping routing and leaving
                    // ignoreTwoFactor unchanged.
                    if (KEY.equals("9")) {

                        String sessionID = "";
                        String dateofTimeforTFA="";
                        String userGU = "";
                        String locationIP = "";
                        int i = 0;
                        String[] message = ARGS.split("\\|");
                        for (String j : message) {

                            if(i==0){
                                sessionID = j;
                            }
                            if(i==1){
                                userGU = j;
                            }
                            if(i==2){
                                dateofTimeforTFA = j;
                            }
                            if(i==3){
                                locationIP = j;
                            }
                            i++;
                        }
                        ToBeStarted = new Intent(LoginActivity.this,
                                TwoFactorPushNoteValidateActivity.class);
                        b.putString("StaffUser", msd.getStaffFullName());
                        b.putString("SessionID",sessionID);
                        b.putString("UserID",userGU);
                        b.putString("LocationIP",locationIP);
                        b.putString("DateTimeforTFA",dateofTimeforTFA);
                        ToBeStarted.putExtras(b);
                        startActivity(ToBeStarted);
                        localBundle.remove("NotificationMessageID");
                        localBundle.remove("NotificationKey");
                        localBundle.remove("NotificationArguments");
                        localBundle.remove("NotificationStudentGU");
                        localBundle.remove("NotificationMessage");
                        // Replacing the extras with an empty bundle stops a later login or
                        // onResume from acting on the same notification again.
                        getIntent().replaceExtras(new Bundle());

                        return;

                    } else {
                        // Any other key is forwarded in b to whichever screen opens next.
                        b.putString("NotificationMessageID",MESSAGE_ID);
                        b.putString("NotificationKey",KEY);
                        b.putString("NotificationArguments",ARGS);
                        b.putString("NotificationStudentGU",STUDENT_GU);
                        b.putString("NotificationMessage",MESSAGE);
                    }
                }
                localBundle.remove("NotificationMessageID");
                localBundle.remove("NotificationKey");
                localBundle.remove("NotificationArguments");
                localBundle.remove("NotificationStudentGU");
                localBundle.remove("NotificationMessage");
                getIntent().replaceExtras(new Bundle());

            }
            AppUtils.setRecentHistoryShown(false);
            // Resolved here but used only by the last branch below.
            Class defaultScreen = resolveDefaultScreen(prefs.getString("Default Screen", ""), msd);

            // Order of precedence: two-factor check unless ignoreTwoFactor is set, then a forced
            // password change, then the default screen. The isTablet resource picks between the
            // password-change activity and the in-place dialog.
            if(msd.isNeedTwoFactorAuth() && !ignoreTwoFactor) {
                ToBeStarted = new Intent(LoginActivity.this,
                        TwoFactorAuthActivity.class);
                b.putString("StaffUser", msd.getStaffFullName());
                ToBeStarted.putExtras(b);
                startActivityForResult(ToBeStarted, TWO_FACTOR_REQUEST_CODE);
            }else if (msd.isForcePasswordChange()) {
                ToBeStarted = new Intent(this,ChangePasswordActivity.class);
                if(!isTab) {
                    b.putString("StaffUser", msd.getStaffFullName());
                    ToBeStarted.putExtras(b);
                    startActivityForResult(ToBeStarted, CHANGE_PASSWORD_REQUEST_CODE);
                }else {
                    showChangePasswordDialog(prefs.getString("DISTRICTNAME", ""),msd.getStaffFullName());
                }
            }else{
                // A null result, meaning no access to the configured screen, falls back to the
                // main search screen.
                if(defaultScreen!=null){
                    ToBeStarted = new Intent(LoginActivity.this, defaultScreen);

                }else{
                    ToBeStarted = new Intent(LoginActivity.this, MainScreenActivity.class);
                }
                // The next screen receives the credentials and the state of both remember-me
                // boxes.
                b.putString("username", username);
                b.putString("password", password);
                b.putString("urlstring", url);
                b.putBoolean("launchZBar", false);
                b.putBoolean("RelaunchMainScreen", false);
                b.putBoolean("ckSaveUser", sn.isChecked());
                b.putBoolean("ckSavePassword", sp.isChecked());
                b.putBoolean("notFromMainScreen", true);
                AppUtils.setSelectedIndex(0);
                ToBeStarted.putExtras(b);
                startActivity(ToBeStarted);

            }
            // Reset so that the next sign-in asks for two-factor validation again when the server
            // requires it.
            ignoreTwoFactor =false;

        }else if(responsexml.indexOf("<Exception>The operation timed out") > -1){
            dialog.setMessage("Error while loading data. Please contact your school district support department.");
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }

            });
            dialog.create().show();
        }else if(responsexml.indexOf("<Exception>") > -1 && responsexml.indexOf("(position:START_TAG <html>") > -1 ){
            dialog.setMessage("Error while loading data. Please contact your school district support department.");
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }

            });
            dialog.create().show();
        }else{
            // The last-resort message appends the whole raw reply.
            dialog.setMessage("Error while loading data. Please contact your school district support department.\n"+responsexml);

            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }

            });
            dialog.create().show();
        }

    }
    /**
     * The new password arrives hex-encrypted and is decrypted. If decryption throws, this.password
     * keeps its previous value. Pressing OK clicks the login button, which reads the refilled
     * password field and signs in again.
     */
    public void onPasswordChanged(String password) {

        try {
            this.password = AppUtils.decryptHex(password);
        }catch (Exception e){
            e.printStackTrace();
        }
        this.enterpassword.setText(this.password);
        AppUtils.setPassword(this.password);
        AlertDialog.Builder dialog=new AlertDialog.Builder(LoginActivity.this);
        dialog.setTitle("AdminVUE");
        dialog.setMessage("Your account password has changed");
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                login.performClick();
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password change only counts with RESULT_OK and a data intent; a cancelled screen
        // leaves the user on this screen.
        if(requestCode==CHANGE_PASSWORD_REQUEST_CODE){
            if(resultCode==RESULT_OK && data !=null) {
                onPasswordChanged(data.getStringExtra("password"));
            }
        }
        if(requestCode ==TWO_FACTOR_REQUEST_CODE) {

            if(resultCode == RESULT_OK && data !=null) {
                String codeSuccess = data.getStringExtra("CodeSuccess");
                if(codeSuccess!=null && codeSuccess.length()>0) {
                    // Only a CodeSuccess value of "1" fetches the user info again. ignoreTwoFactor
                    // is set on the worker before the message is sent, so handleLoginResult sees
                    // it as true.
                    if(codeSuccess.equalsIgnoreCase("1")) {
                        // Login code validated: reload user info without asking for it again
                        oc = ProgressDialog.show(LoginActivity.this, "Loading... Please Wait", "", true, false);
                        oc.show();
                        final Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ignoreTwoFactor = true;
                                // Uses the username and password fields set by the login button's
                                // click listener.
                                responsexml = sv.getUserInfo(username, password, prefs.getString("URL", ""), "");
                                loginHandler.sendEmptyMessage(0);
                            }
                        });
                        t.start();

                    }
                }
            }
        }


    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        AppUtils.appStarted = true;
        // Preferences are read before the layout's views are filled in from them below.
        setContentView(R.layout.loginmain);

        if(AppUtils.checkLicense(true)){
            sv.clearKeyVersion();
        }
        val=new String[2];

        testurl = (Button)findViewById(R.id.buttonTestURL);
        enterurl = (EditText)findViewById(R.id.etDistURL);
        districtname = (TextView)findViewById(R.id.textViewUrlName);
        districtlabel = (TextView)findViewById(R.id.textViewDistURL);

        prefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        enterusername = (EditText)findViewById(R.id.etUsername);
        enterpassword = (EditText)findViewById(R.id.etPassword);
        login = (Button)findViewById(R.id.bLogin);
        b1 = (ImageButton)findViewById(R.id.bSettings);
        sn = (CheckBox)findViewById(R.id.checkBox1);
        sp = (CheckBox)findViewById(R.id.checkBox2);
        alSaml =(RecyclerView)findViewById(R.id.rv_SAMLlist);
        rel3=(RelativeLayout) findViewById(R.id.relativeLayout3);

        if(prefs.contains("URL")){

            url = prefs.getString("URL", "");
            enterurl.setText(url);
            districtlabel.setVisibility(View.INVISIBLE);
            enterurl.setVisibility(View.INVISIBLE);
            AppUtils.setServerUrl(url);
            testurl.setVisibility(View.INVISIBLE);
            //hit samlresponse
            loadSamlStatus(prefs.getString("URL", ""));
        }else{
            enterurl.append("https://");
        }

        if(prefs.contains("DISTRICTNAME")){
            districtname.setText(prefs.getString("DISTRICTNAME", ""));

        }

        if (prefs.contains("UserName")) {
            username = prefs.getString("UserName", "");
            enterusername.setText(username);
            AppUtils.setUserName(username);
            sn.setChecked(true);
        }
        if (prefs.contains("Password")) {
            password = prefs.getString("Password", "");
            // Stored passwords are decrypted only when the "encrypted" flag is present. If
            // decryption throws, the stored hex text stays in the field.
            if(prefs.contains("encrypted"))  {
                try{
                    password = AppUtils.decryptHex(password);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
            enterpassword.setText(password);
            AppUtils.setPassword(password);
            sp.setChecked(true);

        }

        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mDrawerList = (ListView)findViewById(R.id.left_drawer);

        dataList = new ArrayList<>();
        // The order here sets the positions handled in onDrawerItemSelected.
        dataList.add(new DrawerItem("About", "1", R.drawable.buttoninfoicon,false,1));
        dataList.add(new DrawerItem("Settings", "2", R.drawable.settingsbutton,false,2));

        mDrawerList.bringToFront();
        mDrawerLayout.requestLayout();
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerList.setBackgroundResource(R.color.lightgray);

        adapter = new DrawerAdapter(getApplicationContext(), dataList);

        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);


        // The toggle hides the keyboard when the drawer opens and swaps the action bar title;
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                AppUtils.hideKeyboard(LoginActivity.this);
                getActionBar().setTitle(mTitle);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ToBeStarted = new Intent(LoginActivity.this, ManualEntryOfTestUrlActivity.class);
                startActivity(ToBeStarted);
            }
        });


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username =enterusername.getText().toString().trim();
                password =enterpassword.getText().toString().trim();
                url = enterurl.getText().toString().trim();
                // Each empty field shows its own dialog. The request below is sent only when both
                // username and password are non-empty.
                if(url.equalsIgnoreCase("")){
                    AlertDialog.Builder dialog=new AlertDialog.Builder(LoginActivity.this);
                    dialog.setTitle("AdminVUE");
                    dialog.setMessage("URL cannot be blank. Go to settings and enter valid District URL");
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
                    dialog.create().show();
                }
                if(username.equalsIgnoreCase("")){
                    AlertDialog.Builder dialog=new AlertDialog.Builder(LoginActivity.this);
                    dialog.setTitle("AdminVUE");
                    dialog.setMessage("Username cannot be blank");
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    dialog.create().show();
                }else if(password.equalsIgnoreCase("")){
                    AlertDialog.Builder dialog=new AlertDialog.Builder(LoginActivity.this);
                    dialog.setTitle("AdminVUE");
                    dialog.setMessage("Password cannot be blank");
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
                    dialog.create().show();
                }else{
                    // inform field value utility
                    AppUtils.setUserName(username);
                    AppUtils.setPassword(password);
                    AppUtils.setServerUrl(url);

                    prefedit = prefs.edit();
                    password = enterpassword.getText().toString().trim();
                    // With "remember password" checked, the password is stored hex-encrypted with
                    // the "encrypted" flag. If encryptHex throws, temp keeps the plain password.
                    if (sp.isChecked()) {
                        String temp = password;
                        try{
                            temp = AppUtils.encryptHex(password);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        prefedit.putString("Password", temp);
                        prefedit.putString("encrypted","1");
                    }
                    // If Remember Me is checked - then save the username
                    username = enterusername.getText().toString().trim();

                    if (sn.isChecked()) {
                        prefedit.putString("UserName", username);
                    }
                    // Close preferences
                    prefedit.commit();
                    prefedit = prefs.edit();

                    // These locals hide the username and password fields, which is why the thread
                    // below names LoginActivity.this explicitly.
                    boolean username = prefs.contains("UserName");
                    boolean password = prefs.contains("Password");
                    oc = ProgressDialog.show(LoginActivity.this, "Loading... Please Wait", "", true, false);
                    oc.show();
                    final Thread t = new Thread(new Runnable() {
                        public void run() {
                            // The request uses the URL saved in prefs, not the URL typed in this
                            // session.
                            responsexml = sv.getUserInfo(LoginActivity.this.username, LoginActivity.this.password, prefs.getString("URL", ""), "");
                            loginHandler.sendEmptyMessage(0);
                        }
                    });
                    t.start();


                }
            }
        });
        // Unchecking a remember box removes its saved value at once; checking it stores nothing
        // until the next successful click on login.
        sn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!isChecked) {
                    //remove saved user
                    prefedit = prefs.edit();
                    prefedit.remove("UserName");
                    prefedit.commit();
                }
            }
        });
        // Remember Password - Clear Password if the checkbox is unchecked
        sp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == false) {
                    prefedit = prefs.edit();
                    prefedit.remove("Password");
                    prefedit.remove("encrypted");
                    prefedit.commit();
                }
            }
        });
        testurl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Spaces only, the prefilled scheme and the hint text "Type in District URL" count
                // as blank too.
                if(enterurl.getText().toString().trim().equalsIgnoreCase("")||enterurl.getText().toString().trim().equalsIgnoreCase("https://")||enterurl.getText().toString().equalsIgnoreCase("Type in District URL"))
                {
                    AlertDialog.Builder dialog=new AlertDialog.Builder(LoginActivity.this);
                    dialog.setTitle("AdminVUE");
                    dialog.setMessage("URL cannot be blank.");
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
                    dialog.create().show();
                }else
                {
                    oc= ProgressDialog.show(LoginActivity.this, "Loading... Please Wait","",true,false);
                    oc.show();
                    url=enterurl.getText().toString().trim();
                    // If scheme missing - add https://
                    if (!url.startsWith("http")) {
                        url = "https://" + url;
                        enterurl.setText("https://"
                                + enterurl.getText().toString().trim());

                    }

                    final Thread t = new Thread(new Runnable() {

                        public void run() {

                            // The test and the parsing both run on the worker; urlHandler then
                            // reads val on the main thread.
                            String testResult = sv.testWebServiceUrl(url);
                            val = jp.parseServerTestResult(testResult);
                            urlHandler.sendEmptyMessage(0);
                        }
                    });
                    t.start();
                }


            }

        });

        // Create the notification channel required on Android O and later

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O on, hence the version check; the
            // channel's name is the app name.
            String channelId = "adminVUE_channel_01";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            CharSequence channelName = getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }


        mRegistrationProgressBar = (ProgressBar) findViewById(R.id.registrationProgressBar);
        // The Firebase token request only hides the registration progress bar when it completes.
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        mRegistrationProgressBar.setVisibility(ProgressBar.GONE);
                        task.isSuccessful();

                    }
                });

        // On the local "registrationComplete" broadcast, the receiver hides the progress bar and
        // reads the server registration token saved in prefs.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mRegistrationProgressBar.setVisibility(ProgressBar.GONE);
                SharedPreferences prefs = getSharedPreferences("AdminVUEPreferences",
                        Context.MODE_PRIVATE);
                token = prefs.getString("DeviceRegistrationTokenForServer", "");
                token.length();
            }
        };
        registerDeviceReceiver();
        checkPlayServices();
        handleDeepLink(getIntent());
        // When the default screen is the detention screen, directly or through "Last Visited",
        // detention data is loaded now so that detentionPending is set before sign-in routes the
        // user.
        String defaultScreen = prefs.getString("Default Screen", "");
        String lastVisited = prefs.getString("Last Screen Visited", "");
        if(defaultScreen.equalsIgnoreCase("Manage Detention Session")){
            loadDetentionSessionTypes();
        }else if(defaultScreen.equalsIgnoreCase("Last Visited")){
            if(lastVisited.equalsIgnoreCase("Manage Detention Session")){
                loadDetentionSessionTypes();
            }

        }
        AppUtils.hideKeyboardOnFocusLoss(enterurl,this	);
        AppUtils.hideKeyboardOnFocusLoss(enterusername,this);
        AppUtils.hideKeyboardOnFocusLoss(enterpassword,this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sendLogout sets fromLogout, and onResume calls it every time, so this sends LOGOUT only
        // if onResume never ran.
        if(!fromLogout){
            sendLogout();
        }
        // Unregistered here to match the registration made in onCreate and onResume.
        if(isReceiverRegistered){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            isReceiverRegistered = false;
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A tap on the home icon is handled by the drawer toggle, and the method returns false in
        // that case.
        if (mDrawerToggle.onOptionsItemSelected(item))
            return false;


        int id = item.getItemId();

        if (id == R.id.action_info) {
            ToBeStarted = new Intent(LoginActivity.this, AboutActivity.class);
            startActivity(ToBeStarted);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }
    /* Called whenever we call invalidateOptionsMenu() */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the info item can be visible on this screen, and only while the drawer is closed.
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        menu.findItem(R.id.action_info).setVisible(!drawerOpen);
        menu.findItem(R.id.action_logout).setVisible(false);

        menu.findItem(R.id.action_moreItems).setVisible(false);
        menu.findItem(R.id.action_done).setVisible(false);
        menu.findItem(R.id.action_Home).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The click listener for ListView in the navigation drawer
     */
    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            onDrawerItemSelected(position);
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        if(AppUtils.checkLicense(true)){
            sv.clearKeyVersion();
        }
        registerDeviceReceiver();
        // Validate Login Notification String received.
        Bundle bundle = this.getIntent().getExtras();


        // A pending notification with key "9" only shows an alert here; it is acted on after a
        // successful sign-in in handleLoginResult.
        if(bundle != null){
            String MESSAGE_ID=bundle.getString("NotificationMessageID");
            String KEY=bundle.getString("NotificationKey");
            if (MESSAGE_ID != null){
                if (KEY.equals("9")) {
                    AppUtils.showAlert(LoginActivity.this, "AdminVUE", "Please login and approve your synergy login request.");
                }
            }
        }


        // Make sure user is logged out
        sendLogout();
    }
    @Override
    public void setTitle(CharSequence title) {
        // The requested title is kept for when the drawer closes, but the action bar always shows
        // "Login".
        mDrawerTitle = title;

        getActionBar().setTitle("Login");
    }

    public void handleUrlCheck(){
        // Nothing happens when the test produced no status. On success the URL and district name
        // are saved to prefs and AppUtils. On failure only the in-memory server URL in AppUtils is
        // cleared, and a previously saved URL stays in prefs.
        if(val[0]!=null){
            //save prefs
            prefedit = prefs.edit();
            if(val[0].equalsIgnoreCase("Success")){
                //display message request was successful
                showUrlCheckResult(val);
                prefedit.putString("URL", url);
                AppUtils.setServerUrl(url);
                prefedit.putString("DISTRICTNAME", val[1]);

                districtname.setText(val[1]);
                AppUtils.setDistrictName(val[1]);

                prefedit.commit();
            }else{
                //request unsuccessful
                showUrlCheckResult(val);

                AppUtils.setServerUrl("");

                Toast.makeText(getBaseContext(), "Unable to connect to given URL. Please enter valid URL. If you need help finding District URL, please contact your school district.", Toast.LENGTH_LONG).show();
            }
        }
    }

}
