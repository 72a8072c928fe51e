/*
 * Serves as the home screen after login: it turns the session's feature flags into a side drawer
 * and a grid of tiles, and sends taps on either to other screens with the login credentials in the
 * bundle. onCreate gives each shown drawer row a tag number, buildMenuItemIds turns those numbers
 * and two session flags into the tile list, and populateGrid draws it at once or after the video
 * meeting reply arrives. Network calls run on worker threads and hand their replies to Handlers on
 * the main thread; the tardy, detention and device token replies travel through the shared
 * response field. Fields such as periodValue, codeValue, codeValueGU, manualAttType and webCall
 * must be set before openScreen, which copies them into the launch. Recording a tardy runs
 * startBarcodeScan, then onActivityResult, recordTardy, tardyHandler and showTardyResult, in that
 * order.
 */
package com.fendanix.AdminVUE.Home;

import app.core.AppUtils;
import app.core.DeviceUtils;
import app.core.DrawerAdapter;
import app.core.DrawerItem;
import app.attendance.EventType;
import app.attendance.TardyClassInfo;
import crypto.WebServiceClient;
import app.detention.DetentionSessionParser;
import app.gradebook.ui.GradeItem;
import app.launcher.ScreenRouter;
import app.mail.InboxCountHandler;
import app.parser.ResponseParser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.AddIncidentReferral.IncidentActivity;
import com.fendanix.AdminVUE.Attendance.NewReviewScanAtt.ReviewScanAttActivity;
import com.fendanix.AdminVUE.BusRouteSearch.BusRouteMainActivity;
import com.fendanix.AdminVUE.CICO.CICO_DashBoardActivity;
import com.fendanix.AdminVUE.ChangeFocus.ChangeFocusMainActivity;
import com.fendanix.AdminVUE.EmergencyReport.EmergencyReportActivity;
import com.fendanix.AdminVUE.FindStaff.FindStaffMainActivity;
import com.fendanix.AdminVUE.LockerSearch.LockerSearchActivity;
import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.ManageUserAccount.ManageUserAcctActivity;
import com.fendanix.AdminVUE.ManualAttEntry.ManualEntryOfAttActivity;
import com.fendanix.AdminVUE.ManualAttEntry.ShowAttResultActivity;
import com.fendanix.AdminVUE.Mlkit.CameraPortionActivity;
import com.fendanix.AdminVUE.NFC_Card.NFCMainActivity;
import com.fendanix.AdminVUE.NotifyMe.NotifyMeActivity;
import com.fendanix.AdminVUE.Preferences.PreferencesActivity;
import com.fendanix.AdminVUE.Reunification.ReunificationStartActivity;
import com.fendanix.AdminVUE.StudentVerification.VerificationActivity;
import com.fendanix.AdminVUE.ViewAttachDocuments.StudentSearchForAttachDocActivity;
import com.fendanix.AdminVUE.ViewAttendance.ViewAttendanceListActivity;
import com.fendanix.AdminVUE.WebPassThru.WebsiteActivity;
import com.fendanix.Modules.DailySurvey.DailySurveyActivity;
import com.fendanix.Modules.DetentionSession.CreateNewDetentionSessionActivity;
import com.fendanix.Modules.DetentionSession.DetentionSession;
import com.fendanix.Modules.DetentionSession.HoursAmount;
import com.fendanix.Modules.DetentionSession.ResumeDetentionSessionActivity;
import com.fendanix.Modules.OLR_Documents.OLR_Doc_ParentSearchActivity;
import com.fendanix.Modules.SignatureRequest.SignatureRequestInfoData;
import com.fendanix.Modules.StudentVelneRex.VelneRexMainActivity;
import com.fendanix.Modules.SynergyMail.SynergyMailMainFoldersActivity;
import com.fendanix.signaturerequestlibrary.SignatureRequest.SignatureRequestActivity;
import com.fendanix.videomeetinglibrary.Common.Constants;
import com.fendanix.videomeetinglibrary.Common.StaticData;
import com.fendanix.videomeetinglibrary.MeetingForUser;
import com.fendanix.videomeetinglibrary.MyMeetingActivity;
import com.fendanix.videomeetinglibrary.VideoMeeting;
import com.google.gson.Gson;

import bluetooth.BluetoothPrinter;

import androidx.appcompat.app.ActionBarDrawerToggle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HomeActivity  extends Activity {
    /**
     * Tile ids used by buildMenuItemIds, styleGridCell and openModule; each value is also the case
     * label both switches match on, so a new tile needs a new distinct id here and a case in both
     * switches. These ids are separate from the drawer tag numbers that onCreate assigns to rows.
     */
    private static final int MAIN_SEARCH_MENU_ITEM = 0;
    private static final int MY_MEETING_MENU_ITEM = 1;
    private static final int DAILY_SURVEY = 2;
    private static final int ADD_INCIDENT_MENU_ITEM = 3;
    private static final int EMERGENCY_REPORT_MENU_ITEM = 4;
    private static final int BUS_ROUTE_SEARCH_MENU_ITEM = 5;
    private static final int FIND_STAFF_MENU_ITEM = 6;
    private static final int RECORD_ATTENDANCE = 7;
    private static final int CHANGE_FOCUS_SECTION = 8;
    private static final int LOCKER_SEARCH_MENU_ITEM = 9;
    private static final int REVIEW_MANUAL_ATTENDANCE_MENU_ITEM = 10;
    private static final int REVIEW_SCANNED_ATTENDANCE_MENU_ITEM = 11;
    private static final int MANAGE_USER_ACCOUNTS_MENU_ITEM = 12;
    private static final int NOTIFY_ME_MENU_ITEM = 13;
    private static final int ATTACH_DOCUMENTS_MENU_ITEM = 14;
    private static final int CHECK_IN_CHECK_OUT_MENU_ITEM = 15;
    private static final int SYNERGY_MAIL_MENU_ITEM = 16;
    private static final int MANAGE_DETENTION_SESSION = 17;
    private static final int ADD_OLR_DOCUMENTS_MENU_ITEM = 18;
    private static final int REUNIFICATION_MAIN = 19;
    private static final int VERIFICATION_MENU_ITEM = 20;
    private static final int LUNCH_CHECK_OUT_MENU_ITEM = 21;
    private static final int EARLY_DISMISSAL_MENU_ITEM = 22;
    private static final int MANAGE_MTSS = 23;
    private static final int MANAGE_NFC_CARD = 24;
    private static final int MANAGE_HALL_PASS = 25;
    private static final int PRE_MENU_ITEM = 26;
    private static final int LOG_OUT_MENU_ITEM = 27;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private CharSequence menuTitle;
    private CharSequence appTitle;
    /**
     * Rows shown in the drawer, in the order onCreate adds them; selectDrawerItem indexes this
     * list with the clicked position, so it must stay in step with the adapter built from it.
     */
    private ArrayList<DrawerItem> drawerItems;
    private DrawerAdapter drawerAdapter;
    GridLayout gridLayout;
    RelativeLayout signatureRequestLayout;
    TextView pendingSignatureText;
    TextView signatureCountText;
    /**
     * Parser used by the handlers on the main thread to turn XML replies into objects for the
     * tardy, detention, meeting and mail flows.
     */
    ResponseParser service = new ResponseParser();
    /**
     * Client for the server calls; every call through it in this class runs on a worker thread
     * started with new Thread, and the reply is brought back to the main thread through a Handler.
     */
    WebServiceClient webService = new WebServiceClient(this);
    /**
     * response is written by the tardy, detention and device token calls, and read by the handler
     * each of them signals. The video meeting reply travels in its handler's message instead.
     */
    String response = "", webCall, removeCharacterBarcode;
    /**
     * Reply of the inbox-count call; because it is separate from response, the tardy, detention or
     * device token replies written by other workers at the same time do not overwrite it.
     */
    String synergyMailResponse;
    BluetoothPrinter bluetoothPrinter;
    /**
     * Last intent built; several launch paths reuse this field, and each assigns a new Intent
     * before putting extras on it.
     */
    Intent intent;
    /**
     * Bundle this screen was started with; it must hold username, password and urlstring. The
     * signature banner click and onActivityResult add keys to it and pass it on, so those keys
     * stay in it for later launches.
     */
    Bundle extras;
    /**
     * dataDialog covers the detention and inbox-count loads and tardyDialog covers only the tardy
     * call; each is dismissed by the handler that receives the matching reply.
     */
    ProgressDialog dataDialog;
    ProgressDialog tardyDialog;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String username;
    String password;
    String urlString;
    String defaultScreen;
    /**
     * Number of meetings from the last ListVideoMeeting reply; styleGridCell shows it as a badge
     * on the meeting tile when above zero. It keeps its earlier value, 0 on first load, when the
     * reply carries an error.
     */
    int videoMeetingCount;
    /**
     * Tile ids in grid order from buildMenuItemIds; populateGrid maps grid child i to entry i, so
     * this list and the grid children must stay in the same order.
     */
    List<Integer> menuItemIds;
    private LayoutInflater inflater;
    /**
     * Event type for the next openScreen call only; openScreen puts it in the bundle as text and
     * then sets it back to null, so a later launch does not carry it.
     */
    EventType manualAttType;

    /**
     * 0 for a daily attendance type, 1 for period and 2 for any other, set in onCreate;
     * recordTardy adds a period number to its request only when this is not 0 and bell-schedule
     * mode is off.
     */
    int scheduleType;
    boolean useBellSchedule;

    /**
     * Message codes, not activity request codes: 105 tags the inbox-count message and 104 the
     * device token message, and each handler tests msg.what against its own code before reading
     * the reply.
     */
    private static int mailInboxRequestCode = 105;
    public static int tokenUpdateRequestCode = 104;
    /**
     * Session data from AppUtils.getMainScreen; its flags decide which drawer rows and tiles
     * exist, and it supplies the default attendance code GUs and the period numbers. onCreate
     * reads it without a null check, so it must be set before this screen starts.
     */
    MainScreenData userSession;
    SignatureRequestInfoData signatureRequestData;

    /**
     * Drawer row texts, used only when onCreate builds the DrawerItems; the tile captions are
     * written separately in styleGridCell.
     */
    String synergyMailLabel = "Synergy Mail";
    String mainMenuLabel = "Main Menu";
    String homeLabel = "Home";
    String mainSearchLabel = "Main Search Screen";
    String myVideoMeetingLabel = "My Video Meeting";
    String findStaffLabel = "Find Staff";
    String addIncidentLabel = "Add Incident Referral";
    String emergencyReportLabel = "Emergency Report";
    String reviewScannedDeprecatedLabel = "Review Scanned Attendance (Deprecated)";
    String reviewScannedLabel = "Review Scanned Attendance";
    String busRouteLabel = "Bus Route Search";
    String lockerSearchLabel = "Locker Search";
    String manageUserAccountLabel = "Manage User Account";
    String manageNotifyMeLabel = "Manage Notify Me Students";
    String attachDocumentsLabel = "Attach Documents";
    String checkInOutLabel = "Check In/Check Out";
    String addOlrDocumentsLabel = "Add OLR Documents";
    String manageDetentionLabel = "Manage Detention Session";
    String studentVerificationLabel = "Student Verification";
    String lunchCheckOutLabel = "Lunch Check Out";
    String reunificationLabel = "Reunification";
    String mtssLabel = "MTSS";
    String nfcCardsLabel = "NFC Cards";
    String velneRexLabel = "Hall Pass";
    String earlyDismissalLabel = "Early Dismissal";
    String spacerLabel = "      ";
    String preferencesLabel = "Preferences";
    String logoutLabel = "Logout";

    /**
     * Drawer tag numbers, left at -11 when the row is not shown. onCreate assigns the number it
     * gives each DrawerItem, buildMenuItemIds adds a tile only for values other than -11, and
     * selectDrawerItem matches a clicked row's tag against them; header rows carry -1, which
     * matches none.
     */
    int homeItemId = -11;
    int mainSearchItemId = -11;
    int videoMeetingItemId = -11;
    int changeFocusItemId = -11;
    int announcementItemId = -11;
    int continueItemId = -11;
    int findStaffItemId = -11;
    int incidentItemId = -11;
    int emergencyItemId = -11;
    int viewAttendanceItemId = -11;
    int reviewScannedItemId = -11;
    int busRouteItemId = -11;
    int lockerItemId = -11;
    int manageUserItemId = -11;
    int notifyMeItemId = -11;
    int attachDocumentsItemId = -11;
    int checkInOutItemId = -11;
    int synergyMailItemId = -11;
    int preferencesItemId = -11;
    /**
     * Starts at the int default of 0 rather than -11; onCreate always sets it to 28 before any row
     * can be clicked.
     */
    int logoutItemId;
    int olrDocumentsItemId = -11;
    int detentionItemId = -11;
    int verificationItemId = -11;
    int reunificationItemId = -11;
    int mtssItemId = -11;
    int nfcItemId = -11;
    int velneRexItemId = -11;
    int lunchCheckOutItemId = -11;
    int earlyDismissalItemId = -11;

    /**
     * Current period number as text, set in onCreate only when the session's three period values
     * pass their range check, otherwise null. It is passed to the scanner, manual entry and result
     * screens and into the tardy request.
     */
    String periodValue;
    /**
     * GU and display value of the attendance code chosen before the scanner or manual entry screen
     * opens; findCodeValue derives codeValue from the GU by looking it up in the session's
     * attendance codes.
     */
    String codeValueGU;
    String codeValue;
    boolean notFromMainScreen;

    /**
     * Code 10 is used both for the startActivityForResult launches whose OK result reloads this
     * screen and for the camera permission request in startBarcodeScan; code 11 marks the scanner
     * launch whose result carries the scanned text.
     */
    private final int documentRequestCode = 10;
    private final int barcodeRequestCode = 11;



    /**
     * Passes the clicked row position to selectDrawerItem, which does the routing, marks the row
     * and closes the drawer.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }

    /**
     * Returns true only when the app's notifications are on and, from Android 8 on, no channel has
     * importance NONE; a single blocked channel makes the whole result false. Any exception is
     * logged and gives false, so token registration in onCreate is skipped.
     */
    private boolean areNotificationsEnabled(){
        boolean result = false;
        try{


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Starting from Android O, we must check each NotificationChannel for importance
                NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                boolean areNotificationEnabled = mNotificationManager.areNotificationsEnabled();
                if(!areNotificationEnabled){
                    result = false;
                }
                else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        List<NotificationChannel> channels = mNotificationManager.getNotificationChannels();
                        // Channels the app has created; with none, the loop does nothing and the
                        // result is true.
                        for (NotificationChannel channel : channels) {
                            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE){
                                return false;
                            }
                        }
                    }
                    result = true;
                }
            } else {
                // Before Android 8 there are no channels, so the app-wide switch from the compat
                // manager is the whole answer.
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
                boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
                if(!areNotificationsEnabled){
                    result = false;
                }
                else{
                    result=true;
                }
            }

        }catch (Exception ex){
            Log.e("Method that broke:","AreNotificationsEnabled()");

        }

        return result;
    }

    /**
     * Reports the UpdateDeviceToken reply held in the shared response field. A reply that matches
     * none of the three error patterns is taken as success and shows nothing; the patterns are
     * tested in order, so a timeout message takes precedence over the HTML case.
     */
    Handler updateTokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == tokenUpdateRequestCode) {
                if (response != null) {
                    // Errors are found by substring in the reply text; this pattern is reported to
                    // the user as the network being unavailable.
                    if (response.contains("<Exception>The operation timed out")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setTitle("Error");
                        builder.setMessage("The Network is unavailable.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (response.contains("<Exception>") && response.contains("position:START_TAG <html>")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setTitle("Error");
                        builder.setMessage("School District Server is not available.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (response.contains("<RT_ERROR")) {
                        String errorMessage;
                        // ERROR_MESSAGE= is 14 characters, so istart + 15 also skips the opening
                        // quote, and iend - 1 stops before the quote in front of the first '>'.
                        // For a reply of <RT_ERROR ERROR_MESSAGE="Bad token"> this yields Bad
                        // token; the reply must hold both markers in that order or substring
                        // throws.
                        int istart = response.indexOf("ERROR_MESSAGE=");
                        int iend = response.indexOf(">");
                        errorMessage = response.substring(istart + 15, iend - 1);
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setTitle("Notification Messages");
                        builder.setMessage(errorMessage);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }

        }
    };

    /**
     * Decides where the detention tile or row leads once the session-type reply is in response: a
     * session still running goes to the resume screen, otherwise the create screen opens. The
     * detention session stored in AppUtils is set or cleared to match.
     */
    Handler detentionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // A reply without DetentionInfo opens no screen; only the progress dialog is
                // dismissed below.
                if (response.contains("DetentionInfo")) {
                    DetentionSession detentionSession;
                    Date currentDate = null;
                    Date newDate = null;
                    // Both formats use the same pattern; the start time is parsed with format1 and
                    // the computed end time is written with format2.
                    SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    SimpleDateFormat format2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                    DetentionSessionParser detentionSessionParser = service.parseDetentionEntry(response, HomeActivity.this);

                    if(detentionSessionParser.currentSessions.size() > 0){

                        boolean found = false;
                        boolean foundInSessionType = false;
                        // Sessions are checked in reply order and the loop stops at the first one
                        // whose end is still in the future, so only that one is stored and
                        // possibly resumed.
                        for (Iterator<DetentionSession> iterator = detentionSessionParser.currentSessions.iterator(); iterator.hasNext(); ) {
                            currentDate = null;
                            detentionSession = iterator.next();
                            try {
                                currentDate = format1.parse(detentionSession.getStartDateTime().toString());
                            } catch (ParseException ex) {
                            }
                            // Hours may be fractional: 1.5 hours becomes 90 minutes, so a session
                            // starting at 14:00 ends at 15:30 and counts as running while now is
                            // before that. The cast truncates, so 0.99 hours gives 59 minutes.
                            int minutes = (int)(detentionSession.getHours()*60.0);
                            Date newCurrentDate = AppUtils.addMinutes(minutes, currentDate);
                            if (newCurrentDate.compareTo(new Date()) > 0) {
                                found = true;
                            }
                            // found is set only by the test above, so this block runs for the
                            // first still-running session and leaves the loop through the break
                            // below.
                            if (found) {
                                String time = format2.format(newCurrentDate);
                                try {
                                    newDate = format1.parse(newCurrentDate.toString());
                                } catch (ParseException ex) {
                                }

                                // The end time is stored in MM/dd/yyyy HH:mm:ss form on the
                                // session before it is handed to AppUtils for the resume screen to
                                // read.
                                detentionSession.setEndDateTime(time.toString());
                                AppUtils.setDetentionSession(detentionSession);
                                // The resume screen opens only when the session's type GU appears
                                // among the session types in the same reply, compared without
                                // regard to case; when it does not, the session stays stored in
                                // AppUtils but no screen opens.
                                for (Iterator<HoursAmount> iterator2 = detentionSessionParser.sessionTypes.iterator(); iterator2.hasNext(); ) {
                                    HoursAmount hourAmount = iterator2.next();
                                    if (hourAmount.getCode().equalsIgnoreCase(detentionSession.getSessionTypeGu())) {
                                        foundInSessionType = true;
                                        break;
                                    }
                                }
                                if (foundInSessionType) {
                                    openResumeDetention();
                                }
                                break;
                            }
                        }
                        // No running session was found, so the stored session is cleared before
                        // the create screen opens.
                        if (!found) {
                            AppUtils.setDetentionSession(null);
                            openNewDetention();
                        }

                    }else {
                        AppUtils.setDetentionSession(null);
                        openNewDetention();
                    }
                }
            } else {
                // Any other message code passes the reply to showScanError, which shows a dialog
                // only for known error patterns.
                showScanError(response);
            }

                // Dismissed on every path, including those that open a screen, once the reply has
                // been handled.
                if (dataDialog != null) {
                    dataDialog.dismiss();
             }
        }
    };

    /**
     * Both detention screens open with the delay flag, so openScreen starts them with plain
     * startActivity and notFromMainScreen set to false.
     */
    void openResumeDetention() {
        openScreen(ResumeDetentionSessionActivity.class, true, false, false);
    }

    void openNewDetention() {
        openScreen(CreateNewDetentionSessionActivity.class, true, false, false);
    }

    /**
     * Handles the inbox-count reply in synergyMailResponse: on success it stores the unread count
     * and mail user settings in AppUtils and, when an MPG parameter is set, opens the mail folder
     * screen with the credentials. onCreate starts this load, so that screen can open right after
     * the home screen appears.
     */
    Handler mailInboxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before the reply is examined, so it closes whatever the
            // reply holds.
            if (dataDialog != null)
                dataDialog.dismiss();
            if (synergyMailResponse != null && msg.what == mailInboxRequestCode) {
                    if (synergyMailResponse.contains("<SynergyMailInboxCountXML")) {

                        InboxCountHandler mailCountHandler = service.parseMailFolder(synergyMailResponse);

                        // Counts of zero or below are stored as 0, so a negative count never
                        // reaches AppUtils.
                        if(mailCountHandler.messageCount>0){
                            AppUtils.setMailUnreadCount(mailCountHandler.messageCount);
                        }else{
                            AppUtils.setMailUnreadCount(0);
                        }
                        AppUtils.setMailUserInfo(mailCountHandler.settings);



                        // The folder screen is started for result with request code 1, which
                        // onActivityResult does not match, so its result is not acted on here.
                        if (AppUtils.getMpgParameter() != null && AppUtils.getMpgParameter().length() >0) {
                            intent = new Intent(HomeActivity.this, SynergyMailMainFoldersActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("username", username);
                            bundle.putString("password", password);
                            bundle.putString("urlstring", urlString);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }
                    } else if (synergyMailResponse.contains("<Exception>The operation timed out")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setTitle("Error");
                        builder.setMessage("The Network is unavailable.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (synergyMailResponse.contains("<Exception>") && synergyMailResponse.contains("position:START_TAG <html>")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setTitle("Error");
                        builder.setMessage("School District Server is not available.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (synergyMailResponse.contains("<RT_ERROR")) {
                        String errorMessage;
                        int istart = synergyMailResponse.indexOf("ERROR_MESSAGE=");
                        int iend = synergyMailResponse.indexOf(">");
                        errorMessage = synergyMailResponse.substring(istart + 15, iend - 1);
                    }
            } else {
                // Reached when the first test fails; here an RT_ERROR reply is shown in a dialog
                // titled with the mail module's name.
                if (synergyMailResponse.contains("<RT_ERROR")) {
                    String errorMessage;
                    int istart = synergyMailResponse.indexOf("ERROR_MESSAGE=");
                    int iend = synergyMailResponse.indexOf(">");
                    errorMessage = synergyMailResponse.substring(istart + 15, iend - 1);
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setTitle("Synergy Mail");
                    builder.setMessage(errorMessage);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    };

    /**
     * Runs on the main thread after recordTardy's worker has written response, so showTardyResult
     * can read the field and show dialogs; the spinner closes after the result is handled.
     */
    Handler tardyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showTardyResult();
            if (tardyDialog != null) {
                tardyDialog.dismiss();
            }
        }
    };

    /**
     * Record the tardy for the selected student.
     *
     */
    private void recordTardy(String searchText, String codeValue) {
        String deviceName;
        // The station name comes from preferences, falling back to DeviceUtils.DEVICE_NAME, and is
        // XML-escaped before it goes into the request.
        deviceName = xmlText(prefs.getString("StationName", DeviceUtils.DEVICE_NAME));
        // Notes are read once and then cleared in AppUtils, so each note is sent with one tardy
        // only.
        String notes = xmlText(AppUtils.getAttendanceNotes());
        AppUtils.setAttendanceNotes("");
        // All values are escaped here on the main thread and captured as finals; the worker only
        // concatenates them. onActivityResult passes the default tardy GU as codeValue, so
        // tardyCode1 carries that GU.
        final String sisNumber = xmlText(searchText);
        final String tardyCode = xmlText(codeValue);
        final String tardyAssetListSelectedPeriod = xmlText(periodValue);
        // Shown with cancelable false, so the user cannot close the spinner; only tardyHandler
        // dismisses it.
        tardyDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
        tardyDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String xmlString = "";
                // A period number is added only when bell-schedule mode is off, the attendance
                // type is not daily, and a period value is known; every other case sends the same
                // request without periodNumber. For example scheduleType 1 with periodValue 3 adds
                // <periodNumber>3</periodNumber>, while scheduleType 0 never does.
                if (!useBellSchedule) {
                    if (scheduleType == 0) // daily
                    {
                        xmlString = "<Parms><sisNumber>" + sisNumber + "</sisNumber><tardyCode1>" + tardyCode +
                                "</tardyCode1>" + "<DeviceName>" + deviceName + "</DeviceName><CameraScan>camera</CameraScan><EventName>tardy</EventName><NotesToSave>" + notes + "</NotesToSave>" + "</Parms>";
                    } else {
                        if (tardyAssetListSelectedPeriod != null && tardyAssetListSelectedPeriod.length() > 0) {
                            xmlString = "<Parms><sisNumber>" + sisNumber + "</sisNumber><tardyCode1>" + tardyCode +
                                    "</tardyCode1><periodNumber>" + tardyAssetListSelectedPeriod + "</periodNumber><DeviceName>" + deviceName + "</DeviceName><CameraScan>camera</CameraScan><EventName>tardy</EventName><NotesToSave>" + notes + "</NotesToSave>" + "</Parms>";
                        } else {
                            xmlString = "<Parms><sisNumber>" + sisNumber + "</sisNumber><tardyCode1>" + tardyCode +
                                    "</tardyCode1>" + "<DeviceName>" + deviceName + "</DeviceName><CameraScan>camera</CameraScan><EventName>tardy</EventName><NotesToSave>" + notes + "</NotesToSave>" + "</Parms>";
                        }
                    }
                } else {
                    xmlString = "<Parms><sisNumber>" + sisNumber + "</sisNumber><tardyCode1>" + tardyCode +
                            "</tardyCode1>" + "<DeviceName>" + deviceName + "</DeviceName><CameraScan>camera</CameraScan><EventName>tardy</EventName><NotesToSave>" + notes + "</NotesToSave>" + "</Parms>";
                }

                // The reply goes to the shared response field, then the empty message tells
                // tardyHandler on the main thread to read it.
                response = webService.callServiceSilent(username, password, urlString, xmlString,
                        "TardyRecording");
                tardyHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Escapes markup characters with TextUtils.htmlEncode so values stay text inside the
     * hand-built XML; for example A&B<C becomes A&amp;B&lt;C. Null is passed through, and string
     * concatenation then writes the text null into the request.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Start barcode scanning. Check the camera permission and autofocus support before starting
     * the scan.
     *
     */
    private void startBarcodeScan() {
        boolean isCameraAvailable = false;
        PackageManager pm = getPackageManager();
        // Support is tested with the autofocus camera feature, not just any camera, so a device
        // with only a fixed-focus camera falls back to manual entry below.
        isCameraAvailable = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        int permissionCheck = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA);
        // Permission is checked before the camera feature: without it the request is made and
        // nothing else happens. Its result arrives under code 10, which onRequestPermissionsResult
        // does not act on, so the tile must be tapped again after granting.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA}, documentRequestCode);
        } else if (isCameraAvailable) {
            String printerName = prefs.getString("Barcode Device Type", "");
            Bundle bundle = new Bundle();
            bundle.putString("periodValue", periodValue);
            bundle.putString("codeValueGU", codeValueGU);
            bundle.putString("codeValue", codeValue);
            // The scanner receives the scan type, period and code values in the bundle for its own
            // use.
            bundle.putString("scantype", "100");

            // The prefix-removal setting is passed only when the session defines characters to
            // remove; the value sent is the preference override read in onCreate, which falls back
            // to the session value.
            if (!userSession.getRemoveCharsFromSisNumber().isEmpty()) {
                bundle.putString("Remove character barcode", removeCharacterBarcode);
            }
            // The Barcode Device Type preference picks the scanner; any value other than the ML
            // Kit choice, including empty, uses the ZBar scanner. Both report back to
            // onActivityResult under barcodeRequestCode.
            if (printerName.equalsIgnoreCase("Google MLKit Barcode Scan")) {
                intent = new Intent(HomeActivity.this, CameraPortionActivity.class);
                bundle.putString("which_screen", "AttendanceTardyScan");
                intent.putExtras(bundle);
                startActivityForResult(intent, barcodeRequestCode);
            } else {
                Intent scanIntent = new Intent(HomeActivity.this, ZBarScannerActivity.class);
                scanIntent.putExtras(bundle);
                startActivityForResult(scanIntent, barcodeRequestCode);
            }
        } else {
            Toast.makeText(HomeActivity.this, "Your device does not support auto-focus camera, this feature is not available.", Toast.LENGTH_LONG).show();
            openScreen(ManualEntryOfAttActivity.class, false, false, false);
        }
    }

    /**
     * Load the detention session type data
     */
    private void loadDetentionSessionTypes() {

        // The worker stores the reply in response and signals with code 100, which
        // detentionHandler treats as the session-type reply; the dialog shown here is dismissed
        // there.
        dataDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
        dataDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String xmlString = "<Parms></Parms>";
                response = webService.callServiceWithUrl(username, password, urlString, xmlString,
                        "GetDetentionSessionTypeData");
                detentionHandler.sendEmptyMessage(100);
            }
        }).start();
    }

    /**
     * Load the list of video meetings
     */
    private void loadVideoMeetings() {
        // Unlike the other loads, the reply travels in the message object rather than a shared
        // field, and no progress dialog is shown; the grid stays empty until meetingListHandler
        // calls populateGrid.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String xmlParameters = "<Parms></Parms>";
                String meetingResponse = webService.callServiceWithUrl(username, password, urlString, xmlParameters,
                        "ListVideoMeeting");
                meetingListHandler.sendMessage(meetingListHandler.obtainMessage(0, meetingResponse));
            }
        }).start();
    }

    /**
     * Handler that is used to load list of video meeting that belong to the user
     */
    Handler meetingListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both paths call populateGrid, so on onCreate's meeting path the grid is built here
            // whether or not the meeting list loaded; an empty error message from the parser means
            // success.
            if (msg.what == 0) {
                MeetingForUser meetingForUser = service.parseMeetingForUser((String) msg.obj);
                if (!meetingForUser.getErrorMessage().isEmpty()) {
                    StaticData.ShowAlertDialog(HomeActivity.this, Constants.ThisAppName, meetingForUser.getErrorMessage());
                    populateGrid();
                } else {
                    List<VideoMeeting> videoMeetings = meetingForUser.getVideoMeetingList();
                    // The count is set before populateGrid so styleGridCell can show it as the
                    // meeting tile's badge.
                    videoMeetingCount = videoMeetings.size();
                    populateGrid();
                }
            }
        }
    };

    /**
     * Load the mail inbox count
     */
    private void loadMailInboxCount() {

        // Uses callService rather than callServiceWithUrl and writes synergyMailResponse rather
        // than response, so its reply is kept apart from the device token reply that onCreate may
        // request at the same time.
        dataDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
        dataDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String xmlString = "<Parms></Parms>";
                synergyMailResponse = webService.callService(username, password, urlString, xmlString,
                        "SynergyMailGetInboxCount");
                mailInboxHandler.sendEmptyMessage(mailInboxRequestCode);
            }
        }).start();
    }


    private void populateGrid() {
        for (int i = 0; i < menuItemIds.size(); i++) {
            // Each cell is inflated with no parent, styled for its tile id and appended, so grid
            // order follows menuItemIds.
            View cell = inflater.inflate(R.layout.home_griditem, null);
            styleGridCell(cell, menuItemIds.get(i));
            gridLayout.addView(cell);
        }

        // The second pass maps grid child i to menuItemIds entry i; it relies on the grid holding
        // only the cells added above, in the same order.
        for (int i = 0; i < gridLayout.getChildCount(); ++i) {
            // The index is copied into a final local so each listener keeps its own position.
            final int position = i;
            RelativeLayout layout = (RelativeLayout) gridLayout.getChildAt(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openModule(menuItemIds.get(position));
                }
            });

        }
    }

    /**
     * Maps a tile id to its action. Most cases call openScreen, where a true delay argument takes
     * its plain startActivity branch and the meeting case passes the last flag to get the org and
     * staff name extras.
     */
    private void openModule(int menuId) {
        switch (menuId) {
            case MAIN_SEARCH_MENU_ITEM: {
                openScreen(MainScreenActivity.class, false, false, false);
            }
            break;
            case MY_MEETING_MENU_ITEM: {
                openScreen(MyMeetingActivity.class, false, false, true);
            }
            break;
            case DAILY_SURVEY: {
                openScreen(DailySurveyActivity.class, false, false, false);
            }
            ;
            break;
            case ADD_INCIDENT_MENU_ITEM: {
                openScreen(IncidentActivity.class, true, false, false);
            }
            ;
            break;
            case EMERGENCY_REPORT_MENU_ITEM: {
                openScreen(EmergencyReportActivity.class, true, false, false);
            }
            ;
            break;
            case BUS_ROUTE_SEARCH_MENU_ITEM: {
                openScreen(BusRouteMainActivity.class, true, false, false);
            }
            ;
            break;
            case FIND_STAFF_MENU_ITEM: {
                openScreen(FindStaffMainActivity.class, true, false, false);
            }
            ;
            break;
            case RECORD_ATTENDANCE: {
                // Uses the session's default tardy GU and its display value, then hands control to
                // the scanner; the tardy itself is recorded later from onActivityResult.
                codeValueGU = userSession.defaultTardyGu;
                codeValue = findCodeValue(userSession.getAttendanceCodes(), codeValueGU);
                startBarcodeScan();
            };
            break;
            case CHANGE_FOCUS_SECTION: {
                openScreen(ChangeFocusMainActivity.class, false, false, false);
            }
            ;
            break;
            case LOCKER_SEARCH_MENU_ITEM: {
                openScreen(LockerSearchActivity.class,true, false, false);
            }
            ;
            break;
            case REVIEW_MANUAL_ATTENDANCE_MENU_ITEM: {
                openScreen(ViewAttendanceListActivity.class,true, false, false);
            } ;
            break;
            case REVIEW_SCANNED_ATTENDANCE_MENU_ITEM: {
                openScreen(ReviewScanAttActivity.class,true, false, false);
            }
            ;
            break;
            case MANAGE_USER_ACCOUNTS_MENU_ITEM: {
                openScreen(ManageUserAcctActivity.class, false, false, false);
            }
            ;
            break;
            case NOTIFY_ME_MENU_ITEM: {
                openScreen(NotifyMeActivity.class, false, false, false);
            }
            ;
            break;
            case ATTACH_DOCUMENTS_MENU_ITEM: {
                openScreen(StudentSearchForAttachDocActivity.class, false, false, false);
            }
            ;
            break;
            case CHECK_IN_CHECK_OUT_MENU_ITEM: {
                openScreen(CICO_DashBoardActivity.class, false, false, false);
            }
            ;
            break;
            case SYNERGY_MAIL_MENU_ITEM: {
                openScreen(SynergyMailMainFoldersActivity.class, false, false, false);
            }
            ;
            break;
            case MANAGE_DETENTION_SESSION: {
                // Does not open a screen directly: it loads the session types and detentionHandler
                // picks the resume or create screen from the reply.
                loadDetentionSessionTypes();
            }
            ;
            break;
            case ADD_OLR_DOCUMENTS_MENU_ITEM: {
                openScreen(OLR_Doc_ParentSearchActivity.class, false, false, false);
            }
            ;
            break;
            case REUNIFICATION_MAIN: {
                openScreen(ReunificationStartActivity.class, false, false, false);
            };
            break;
            case VERIFICATION_MENU_ITEM: {
                openScreen(VerificationActivity.class, false, false, false);
            }
            ;
            break;
            case LUNCH_CHECK_OUT_MENU_ITEM: {
                // Lunch check out is allowed only when AppUtils reports bell-schedule mode
                // enabled; the code values and the LunchPeriod type must be set before openScreen,
                // which reads the type and then clears it.
                if (AppUtils.isBellScheduleEnabled(this)) {
                    codeValueGU = userSession.defaultLunchCheckOutGu;
                    codeValue = findCodeValue(userSession.getAttendanceCodes(), codeValueGU);
                    manualAttType = EventType.LunchPeriod;
                    openScreen(ManualEntryOfAttActivity.class, false, false, false);
                } else {
                    AppUtils.showAlertDialog("AdminVUE", "To use Lunch Check Out, you must use 'Use Bell Schedule Time to determine the Current Period'.", this);
                }
            }
            ;
            break;
            case EARLY_DISMISSAL_MENU_ITEM: {
                // Unlike lunch check out, early dismissal has no bell-schedule check.
                codeValueGU = userSession.getDefaultEarlyDismissalGu();
                codeValue = findCodeValue(userSession.getAttendanceCodes(), codeValueGU);
                manualAttType = EventType.EarlyDismiss;
                openScreen(ManualEntryOfAttActivity.class, false, false, false);
            };
            break;
            case MANAGE_MTSS: {
                // webCall tells the opened screen which web feature to show; it is not cleared
                // afterwards, so later launches through openScreen's final branch also carry the
                // last value set.
                webCall = "MTSS";
                openScreen(WebsiteActivity.class, false, false, false);
            }
            ;
            break;
            case MANAGE_NFC_CARD: {
                webCall = "NFC Card";
                openScreen(NFCMainActivity.class, false, false, false);
            }
            ;
            break;
            case MANAGE_HALL_PASS: {
                openScreen(VelneRexMainActivity.class, false, false, false);
            };
            break;
            case PRE_MENU_ITEM: {
                openScreen(PreferencesActivity.class, false, false, false);
            }
            ;
            break;
            case LOG_OUT_MENU_ITEM: {
                // Goes through openScreen's login branch, which disconnects the printer, sends
                // LOGOUT in the background and finishes this screen.
                openScreen(LoginActivity.class, false, false, false);
            }
            ;
            break;
        }
    }

    /**
     * Builds the tile order, which differs from the drawer order: hall pass comes second, right
     * after main search. Main search, preferences and logout are always present, since onCreate
     * always assigns their numbers before this runs. For a session showing only mail this gives 0,
     * 16, 26, 27: main search, mail, preferences, logout.
     */
    private List<Integer> buildMenuItemIds() {
        List<Integer> menuItemIds = new ArrayList<>();
        if (mainSearchItemId != -11)
            menuItemIds.add(MAIN_SEARCH_MENU_ITEM);
        if (velneRexItemId != -11)
            menuItemIds.add(MANAGE_HALL_PASS);
        if (videoMeetingItemId != -11)
            menuItemIds.add(MY_MEETING_MENU_ITEM);
        // Daily survey and record attendance have no drawer rows, so their tiles follow the
        // session flags directly.
        if (userSession.isShowDailySurveyQuestionsModule())
            menuItemIds.add(DAILY_SURVEY);
        if (incidentItemId != -11)
            menuItemIds.add(ADD_INCIDENT_MENU_ITEM);
        if (emergencyItemId != -11)
            menuItemIds.add(EMERGENCY_REPORT_MENU_ITEM);
        if (busRouteItemId != -11)
            menuItemIds.add(BUS_ROUTE_SEARCH_MENU_ITEM);
        if (findStaffItemId != -11)
            menuItemIds.add(FIND_STAFF_MENU_ITEM);
        if (userSession.isShowRecordTardyIcon())
            menuItemIds.add(RECORD_ATTENDANCE);
        if (changeFocusItemId != -11)
            menuItemIds.add(CHANGE_FOCUS_SECTION);
        if (lockerItemId != -11)
            menuItemIds.add(LOCKER_SEARCH_MENU_ITEM);
        if (viewAttendanceItemId != -11)
            menuItemIds.add(REVIEW_MANUAL_ATTENDANCE_MENU_ITEM);
        if (reviewScannedItemId != -11)
            menuItemIds.add(REVIEW_SCANNED_ATTENDANCE_MENU_ITEM);
        if (manageUserItemId != -11)
            menuItemIds.add(MANAGE_USER_ACCOUNTS_MENU_ITEM);
        if (notifyMeItemId != -11)
            menuItemIds.add(NOTIFY_ME_MENU_ITEM);
        if (attachDocumentsItemId != -11)
            menuItemIds.add(ATTACH_DOCUMENTS_MENU_ITEM);
        if (checkInOutItemId != -11)
            menuItemIds.add(CHECK_IN_CHECK_OUT_MENU_ITEM);
        if (synergyMailItemId != -11)
            menuItemIds.add(SYNERGY_MAIL_MENU_ITEM);
        if (detentionItemId != -11)
            menuItemIds.add(MANAGE_DETENTION_SESSION);
        if (olrDocumentsItemId != -11)
            menuItemIds.add(ADD_OLR_DOCUMENTS_MENU_ITEM);
        if (reunificationItemId != -11)
            menuItemIds.add(REUNIFICATION_MAIN);
        if (verificationItemId != -11)
            menuItemIds.add(VERIFICATION_MENU_ITEM);
        if (lunchCheckOutItemId != -11)
            menuItemIds.add(LUNCH_CHECK_OUT_MENU_ITEM);
        if (earlyDismissalItemId != -11)
            menuItemIds.add(EARLY_DISMISSAL_MENU_ITEM);
        if (mtssItemId != -11)
            menuItemIds.add(MANAGE_MTSS);
        if (nfcItemId != -11)
            menuItemIds.add(MANAGE_NFC_CARD);
        if (preferencesItemId != -11)
            menuItemIds.add(PRE_MENU_ITEM);
        menuItemIds.add(LOG_OUT_MENU_ITEM);
        return menuItemIds;
    }

    /**
     * Sizes a square cell to a quarter of the screen width less 25 pixels: a 1080-pixel-wide
     * screen gives (1080 - 25) * 0.25 = 263.75, truncated to 263. The icon size follows the
     * diagonal from AppUtils, then the image, caption and counter are set for the tile id.
     */
    private void styleGridCell(View view, int menuId) {
        RelativeLayout rl_cell = (RelativeLayout) view.findViewById(R.id.rl_Cell);
        ImageView iv_cellimage = (ImageView) view.findViewById(R.id.iv_CellImage);
        TextView tv_celltitle = (TextView) view.findViewById(R.id.tv_CellTitle);
        TextView tv_counter = (TextView) view.findViewById(R.id.tv_Counter);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenW = size.x;
        int cellWidth = screenW - 25;
        int dimension = (int) (cellWidth * .25);
        rl_cell.getLayoutParams().height = dimension;
        rl_cell.getLayoutParams().width = dimension;
        // Diagonal buckets: under 6 inches 55 dp, exactly 6 gives 65 dp, 7 gives 80 dp, 8 or more
        // 110 dp, each times the display density; at density 2.0 a 5-inch phone gets a 110-pixel
        // icon. The last two buckets also set the caption to 14 sp.
        int inches = AppUtils.getScreenDiagonalInches(this);
        if (inches < 6) {
            iv_cellimage.getLayoutParams().height = (int) (55 * getApplication().getBaseContext().getResources().getDisplayMetrics().density);
            iv_cellimage.getLayoutParams().width = (int) (55 * getApplication().getBaseContext().getResources().getDisplayMetrics().density);
        } else if (inches == 6) {
            iv_cellimage.getLayoutParams().height = (int) (65 * getApplication().getBaseContext().getResources().getDisplayMetrics().density);
            iv_cellimage.getLayoutParams().width = (int) (65 * getApplication().getBaseContext().getResources().getDisplayMetrics().density);
        } else if (inches == 7) {
            iv_cellimage.getLayoutParams().height = (int) (80 * getApplication().getBaseContext().getResources().getDisplayMetrics().density);
            iv_cellimage.getLayoutParams().width = (int) (80 * getApplication().getBaseContext().getResources().getDisplayMetrics().density);
            tv_celltitle.setTextSize(14);
        } else if (inches >= 8) {
            iv_cellimage.getLayoutParams().height = (int) (110 * getApplication().getBaseContext().getResources().getDisplayMetrics().density);
            iv_cellimage.getLayoutParams().width = (int) (110 * getApplication().getBaseContext().getResources().getDisplayMetrics().density);
            tv_celltitle.setTextSize(14);
        }
        // Every tile except the meeting tile and early dismissal hides the counter; early
        // dismissal leaves it as the layout inflates it.
        switch (menuId) {
            case HomeActivity.MAIN_SEARCH_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.module_search_2x);
                tv_celltitle.setText("Search Screen");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            break;

            case HomeActivity.MY_MEETING_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.vidconf2x);
                tv_celltitle.setText("My Video Meeting");
                // The badge shows only for a positive count; 3 meetings shows the text 3.
                if (videoMeetingCount > 0)
                {
                    tv_counter.setVisibility(View.VISIBLE);
                    tv_counter.setText(String.valueOf(videoMeetingCount));
                }
                else
                {
                    tv_counter.setVisibility(View.INVISIBLE);
                }
            }
            break;

            case HomeActivity.DAILY_SURVEY: {
                iv_cellimage.setImageResource(R.drawable.dailysurvey96x96_2x);
                tv_celltitle.setText("Daily Survey");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.ADD_INCIDENT_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.menu_add_incident_referral2x);
                tv_celltitle.setText("Add Incident");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.EMERGENCY_REPORT_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.fire_alarm_48_2x);
                tv_celltitle.setText("Emergency Report");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.BUS_ROUTE_SEARCH_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.module_bus_route1_2x);
                tv_celltitle.setText("Bus Route");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.FIND_STAFF_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.module_find_staff_2x);
                tv_celltitle.setText("Find Staff");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.RECORD_ATTENDANCE: {
                iv_cellimage.setImageResource(R.drawable.menu_recordtardy2x);
                tv_celltitle.setText("Record Attendance");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.CHANGE_FOCUS_SECTION: {
                iv_cellimage.setImageResource(R.drawable.menu_change_focus_2x);
                tv_celltitle.setText("Change Focus");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.LOCKER_SEARCH_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.lockersearch2x);
                tv_celltitle.setText("Locker Search");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.REVIEW_MANUAL_ATTENDANCE_MENU_ITEM: {
                // The two-line deprecated caption gets a smaller 42 dp icon on screens under 6
                // inches, overriding the 55 dp set above.
                if (inches < 6) {
                    iv_cellimage.getLayoutParams().height = (int) (42 * getApplication().getBaseContext().getResources().getDisplayMetrics().density);
                    iv_cellimage.getLayoutParams().width = (int) (42 * getApplication().getBaseContext().getResources().getDisplayMetrics().density);
                }
                tv_celltitle.setMaxLines(2);
                iv_cellimage.setImageResource(R.drawable.module_view_attendance_2x);
                tv_celltitle.setText("(Deprecated)\nReviewed Scanned Att");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.REVIEW_SCANNED_ATTENDANCE_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.module_view_attendance_2x);
                tv_celltitle.setText("Reviewed Scanned Att");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.MANAGE_USER_ACCOUNTS_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.module_unlock_48_2x);
                tv_celltitle.setText("Manage User Accounts");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.NOTIFY_ME_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.menu_addstutowatch2);
                tv_celltitle.setText("Manage Notify Me");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.ATTACH_DOCUMENTS_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.attach_documents_90_2x);
                tv_celltitle.setText("Attach Documents");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.CHECK_IN_CHECK_OUT_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.cico_96px2x);
                tv_celltitle.setText("Check In Check Out");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.SYNERGY_MAIL_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.mail2x);
                tv_celltitle.setText("Synergy Mail");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.MANAGE_DETENTION_SESSION: {
                iv_cellimage.setImageResource(R.drawable.detention_checkin_48_2x);
                tv_celltitle.setText("Manage Detention Session");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.ADD_OLR_DOCUMENTS_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.add_olr_documents_300_2x);
                tv_celltitle.setText("Add OLR Documents");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.REUNIFICATION_MAIN: {
                iv_cellimage.setImageResource(R.drawable.reu_icon_48_2x);
                tv_celltitle.setText("Reunification");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.VERIFICATION_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.student_validation_128_2x);
                tv_celltitle.setText("Student Verification");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.LUNCH_CHECK_OUT_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.lunch_checkin_checkout_transparent_2x);
                tv_celltitle.setText("Lunch Check Out");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.EARLY_DISMISSAL_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.early_dismissal128_2x);
                tv_celltitle.setText("Early Dismissal");
            }
            ;
            break;

            case HomeActivity.MANAGE_MTSS: {
                iv_cellimage.setImageResource(R.drawable.mtss_icon_48x48_3x);
                tv_celltitle.setText("MTSS");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.MANAGE_NFC_CARD: {
                iv_cellimage.setImageResource(R.drawable.nfc_icon_48_48_3x);
                tv_celltitle.setText("NFC Cards");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.MANAGE_HALL_PASS: {
                iv_cellimage.setImageResource(R.drawable.hp_128x128_3x);
                tv_celltitle.setText("Hall Pass");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.PRE_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.menu_preferences_48_2x);
                tv_celltitle.setText("Preferences");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;

            case HomeActivity.LOG_OUT_MENU_ITEM: {
                iv_cellimage.setImageResource(R.drawable.menu_logout_48_2x);
                tv_celltitle.setText("Logout");
                tv_counter.setVisibility(View.INVISIBLE);
            }
            ;
            break;
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When AppUtils.enabled is false the window is marked secure, which blocks screenshots and
        // hides the content in the recent-apps view.
        if (!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        prefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        defaultScreen = prefs.getString("Default Screen", "Home");
        // The extras must be present and carry the credentials; a null bundle from getExtras fails
        // here. The same credentials are passed to every screen this one opens.
        extras = getIntent().getExtras();
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");
        notFromMainScreen = extras.getBoolean("notFromMainScreen");

        userSession = AppUtils.getMainScreen();
        // The ArrayList copy is needed because Arrays.asList is fixed-size and POST_NOTIFICATIONS
        // may be appended below.
        List<String> permissions = new ArrayList<>(
                Arrays.asList(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
        );
        if (userSession.isSupportingPushNotifications()) {
            // SDK_INT above 32 means Android 13 or later, where posting notifications needs a
            // runtime permission.
            if(Build.VERSION.SDK_INT > 32) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        // If notifications are already on, the token is sent now; onRequestPermissionsResult sends
        // it again when the notification permission is granted, so the update can go out twice.
        if (userSession.isSupportingPushNotifications()) {
            if(areNotificationsEnabled())
            {
                registerDeviceToken();
            }
        }

        // All permissions go in one request with code 10000, the only code
        // onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions
                (HomeActivity.this,
                        permissions.toArray(new String[permissions.size()]),
                        10000);

        String barcode = userSession.getRemoveCharsFromSisNumber();
        // A saved preference overrides the session's characters to strip from scanned numbers;
        // startBarcodeScan passes this value to the scanner.
        removeCharacterBarcode = prefs.getString("Remove character barcode", barcode);

        appTitle = "AdminVUE";
        setTitle(appTitle);
        menuTitle = "Menu";


        drawerItems = new ArrayList<DrawerItem>();

        // Rows whose tag is -1 are section headers; for other rows the tag number is also stored
        // in the matching item id field for selectDrawerItem.
        drawerItems.add(new DrawerItem("General", "-1", -1, false, -1));

        if (userSession.isShowSynergyMailModule()) {
                // The unread count shown is whatever AppUtils held before this load; the new count
                // is stored when mailInboxHandler runs.
                drawerItems.add(new DrawerItem(synergyMailLabel, "1", R.drawable.mail, false, 1, AppUtils.getMailUnreadCount()));
                synergyMailItemId = 1;
                loadMailInboxCount();
        }

        if (userSession.isShowChangeFocusIcon()) {
                drawerItems.add(new DrawerItem("Change Focus", "2", R.drawable.menu_change_focus, false, 2));
                changeFocusItemId = 2;
        }

        signatureRequestData = userSession.getSignatureRequestInfo();
        // An announcement row appears when there are documents to sign or announcements;
        // selectDrawerItem opens announcements first and the signature screen only when there are
        // none.
        if (null != signatureRequestData) {
            if ((null != signatureRequestData.getDocumentInfoList() && !signatureRequestData.getDocumentInfoList().isEmpty()) || (null != userSession.getAnnouncements() && !userSession.getAnnouncements().isEmpty())) {
                drawerItems.add(new DrawerItem("Announcement", "3", R.drawable.announcements_2x, false, 3));
                announcementItemId = 3;
            }
        }else{
            if ((null != userSession.getAnnouncements() && !userSession.getAnnouncements().isEmpty())) {
                drawerItems.add(new DrawerItem("Announcement", "3", R.drawable.announcements_2x, false, 3));
                announcementItemId = 3;
            }
        }

        if(userSession.isShowContinueWhereLeftOff())
        {
            // Equivalent to getRecentHistory() != null.
            if(null == userSession.getRecentHistory()==false){
                if(!userSession.getRecentHistory().isEmpty()){
                    drawerItems.add(new DrawerItem("Continue where you left off", "4", R.drawable.continue_icon48x48_2x, false, 4));
                    continueItemId = 4;
                }
            }
        }

        drawerItems.add(new DrawerItem(mainMenuLabel, "-1", -1, false, -1));

        drawerItems.add(new DrawerItem(homeLabel, "5", R.drawable.menu_home2x, false, 5));
        homeItemId = 5;
        drawerItems.add(new DrawerItem(mainSearchLabel, "6", R.drawable.module_search, false, 6));
        mainSearchItemId = 6;

        if (userSession.isShowVideoMeetingsModule()) {
                drawerItems.add(new DrawerItem(myVideoMeetingLabel, "7", R.drawable.vidconf2x, false, 7));
                videoMeetingItemId = 7;

                // The inbox count is also loaded for the video meeting module, but only when the
                // mail module did not already start that load, so onCreate runs it at most once.
                if (!userSession.isShowSynergyMailModule()) {
                    loadMailInboxCount();
                }
        }
        if (userSession.isShowFindStaffIcon()) {
                drawerItems.add(new DrawerItem(findStaffLabel, "8", R.drawable.module_find_staff, false, 8));
                findStaffItemId = 8;
        }
        if (userSession.isShowIncidentReferral()) {
                drawerItems.add(new DrawerItem(addIncidentLabel, "9", R.drawable.module_discipline, false, 9));
                incidentItemId = 9;
        }
        if (userSession.hasAlertAndNotification()) {
                drawerItems.add(new DrawerItem(emergencyReportLabel, "10", R.drawable.fire_alarm_48, false, 10));
                emergencyItemId = 10;
        }
        if (userSession.isShowNewReviewScannedAttendance()) {
                drawerItems.add(new DrawerItem(reviewScannedLabel, "12", R.drawable.module_view_attendance, false, 12));
                reviewScannedItemId = 12;
        }
        if (userSession.isShowBusRouteIcon()) {
                drawerItems.add(new DrawerItem(busRouteLabel, "13", R.drawable.module_bus_route, false, 13));
                busRouteItemId = 13;
        }
        if (userSession.isShowLockerSearch()) {
                drawerItems.add(new DrawerItem(lockerSearchLabel, "14", R.drawable.module_locker, false, 14));
                lockerItemId = 14;
        }
        if (userSession.isAllowEnableUserAccount()) {
                drawerItems.add(new DrawerItem(manageUserAccountLabel, "15", R.drawable.module_unlock_48, false, 15));
                manageUserItemId = 15;
        }
        if (userSession.isSupportingPushNotifications()) {
            // Notify Me needs both push notification support and its own module flag.
            if (userSession.isShowManageNotifyMeModule()) {
                    drawerItems.add(new DrawerItem(manageNotifyMeLabel, "16", R.drawable.menu_addstutowatch, false, 16));
                    notifyMeItemId = 16;
            }
        }
        if (userSession.isAllowAttachStudentDocuments()) {
                drawerItems.add(new DrawerItem(attachDocumentsLabel, "17", R.drawable.module_document, false, 17));
                attachDocumentsItemId = 17;
        }
        if (userSession.isShowCheckInCheckOutModule()) {
                drawerItems.add(new DrawerItem(checkInOutLabel, "18", R.drawable.cico_96px2x, false, 18));
                checkInOutItemId = 18;
        }

        if (userSession.isShowAddOlrDocuments()) {
                drawerItems.add(new DrawerItem(addOlrDocumentsLabel, "19", R.drawable.add_olr_documents_48, false, 19));
                olrDocumentsItemId = 19;
        }
        if (userSession.isShowManageDetentionSession()) {
                drawerItems.add(new DrawerItem(manageDetentionLabel, "20", R.drawable.detention_checkin_48, false, 20));
                detentionItemId = 20;
        }
        if (userSession.isShowStudentVerificationModule()) {
                drawerItems.add(new DrawerItem(studentVerificationLabel, "21", R.drawable.student_validation_128_2x, false, 21));
                verificationItemId = 21;
        }
        if (userSession.isShowLunchCheckOut()) {
                drawerItems.add(new DrawerItem(lunchCheckOutLabel, "22", R.drawable.lunch_checkin_checkout_transparent_2x, false, 22));
                lunchCheckOutItemId = 22;
        }
        if (userSession.isShowEarlyDismissalModule()) {
                drawerItems.add(new DrawerItem(earlyDismissalLabel, "23", R.drawable.early_dismissal128_2x, false, 23));
                earlyDismissalItemId = 23;
        }
        if (userSession.isEmergencyEventActive()) {
                // Reunification uses tag 29 out of sequence; the number only has to differ from
                // every other row's tag.
                drawerItems.add(new DrawerItem(reunificationLabel, "29", R.drawable.reu_icon_48_2x, false, 29));
                reunificationItemId = 29 ;
        }
        if (userSession.isShowStudentMtssPlanModule()) {
                drawerItems.add(new DrawerItem(mtssLabel, "24", R.drawable.mtss_icon_48x48_2x, false, 24));
                mtssItemId = 24;
        }
        if (userSession.isAllowToCreateNfcCards()) {
                drawerItems.add(new DrawerItem(nfcCardsLabel, "25", R.drawable.nfc_icon_48_48_2x, false, 25));
                nfcItemId = 25;
        }
        if (userSession.isShowStudentVelneRexModule()) {
                drawerItems.add(new DrawerItem(velneRexLabel, "26", R.drawable.hp_128x128, false, 26));
                velneRexItemId = 26;
        }

        // Preferences and logout are always added, under the Other header.
        drawerItems.add(new DrawerItem("Other", "-1", -1, false, -1));
        drawerItems.add(new DrawerItem(preferencesLabel, "27", R.drawable.menu_preferences_48, false, 27));
        preferencesItemId = 27;
        drawerItems.add(new DrawerItem(logoutLabel, "28", R.drawable.menu_logout_48, false, 28));
        logoutItemId = 28;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        drawerList.setBackgroundResource(R.color.lightgray);
        drawerList.bringToFront();
        drawerLayout.requestLayout();

        drawerAdapter = new DrawerAdapter(getApplicationContext(), drawerItems);
        drawerList.setAdapter(drawerAdapter);

        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // Opening or closing the drawer hides the keyboard if a view has focus and swaps the
        // action bar title between menuTitle and appTitle; invalidateOptionsMenu makes
        // onPrepareOptionsMenu run again.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                if (null != imm && null != HomeActivity.this.getCurrentFocus()) {
                    imm.hideSoftInputFromWindow(HomeActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
                getActionBar().setTitle(menuTitle);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                if (null != imm && null != HomeActivity.this.getCurrentFocus()) {
                    imm.hideSoftInputFromWindow(HomeActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
                getActionBar().setTitle(appTitle);
                invalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        gridLayout = (GridLayout) findViewById(R.id.gridLayout);

        signatureRequestLayout = (RelativeLayout) findViewById(R.id.rl_SignatureRequest);
        pendingSignatureText = (TextView) findViewById(R.id.tv_PendingSignature);
        signatureCountText = (TextView) findViewById(R.id.tv_SignatureCount);

        // The pending-signature banner shows only when there are documents to sign, with their
        // count as its text.
        if (null != signatureRequestData) {
            if (signatureRequestData.getDocumentInfoList() != null && !signatureRequestData.getDocumentInfoList().isEmpty()) {

                signatureRequestLayout.setVisibility(View.VISIBLE);
                pendingSignatureText.setText("You have document pending for signature. Please sign.");
                signatureCountText.setText(signatureRequestData.getDocumentInfoList().size() + "");

            } else {
                signatureRequestLayout.setVisibility(View.GONE);
            }
        }else{
            signatureRequestLayout.setVisibility(View.GONE);
        }

        // iMaxPeriod holds the current period, iCurrentPeriod the start period and iPeriodFormate
        // the end period. Each must be an integer string, or parseInt throws NumberFormatException
        // and creation fails.
        int iMaxPeriod = Integer.parseInt(userSession.getCurrentPeriod());
        int iCurrentPeriod = Integer.parseInt(userSession.getStartPeriod());
        int iPeriodFormate = Integer.parseInt(userSession.getEndPeriod());

        // periodValue is set only when the current period is 0 or more and the start and end are
        // non-negative; for a current period of -1 it stays null and no period is passed on.
        if (iMaxPeriod > -1 && iCurrentPeriod >= 0 && iPeriodFormate >= 0) {
            periodValue = userSession.getCurrentPeriod();
        }
        // Runs after every drawer row has set its id, since the tile list is derived from those
        // ids; the inflater must be ready before populateGrid.
        menuItemIds = buildMenuItemIds();
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With video meetings the grid is built after the meeting list reply, so the tile can show
        // its count; otherwise it is built now.
        if (userSession.isShowVideoMeetingsModule()) {
            loadVideoMeetings();
        } else {
            populateGrid();
        }

        // When the default screen preference is Last Visited, Home is recorded as the last screen
        // visited.
        if (prefs.getString("Default Screen", "").equalsIgnoreCase("Last Visited")) {
            prefsEditor = prefs.edit();
            prefsEditor.putString("Last Screen Visited", "Home");
            prefsEditor.commit();
        }

        // Announcements open on their own only once, guarded by the AppUtils shown flag.
        if ((null != userSession.getAnnouncements() && !userSession.getAnnouncements().isEmpty()) && !AppUtils.isAnnouncementShown()) {
            AppUtils.openAnnouncement(this, extras);
        }
        // 0 = Daily, 1 = Period, 2 = other
        if (userSession.getSchoolAttType().equalsIgnoreCase("Daily")) {
            scheduleType = 0;
        } else if (userSession.getSchoolAttType().equalsIgnoreCase("Period")) {
            scheduleType = 1;
        } else {
            scheduleType = 2;
        }

        if (userSession.usesBellSchedule()) {
            useBellSchedule = true;
        } else {
            useBellSchedule = false;
        }

        // The routing screen runs on every creation when the preference is absent, or once when it
        // is stored as false and recent history has not been shown yet; a stored true never
        // routes. Only the false path sets the shown flag.
        if(userSession.isShowContinueWhereLeftOff())
        {
            if(prefs.contains("hideRecentHistory"))
            {
                boolean recentHistoryIsEnabled = prefs.getBoolean("hideRecentHistory", false);

                if(recentHistoryIsEnabled == false)
                {
                    if(AppUtils.isRecentHistoryShown() == false) {
                        new ScreenRouter(this);

                        AppUtils.setRecentHistoryShown(true);
                    }
                }
            }
            else{
                new ScreenRouter(this);
            }
        }
        String printerSelection = prefs.getString("Printer Name", "");

        // The printer object is always created, but connected and published through AppUtils only
        // when the Printer Name preference is the Bluetooth printer.
        bluetoothPrinter = new BluetoothPrinter(HomeActivity.this);
        if (printerSelection.equalsIgnoreCase("BlueTooth Printer")) {
            bluetoothPrinter.connect();
            AppUtils.bluetoothPrinter = bluetoothPrinter;
        }

        // Adds the serialized signature data to the incoming extras, which still hold the
        // credentials, and opens the signature screen for result under code 10; a successful
        // result reloads this screen.
        signatureRequestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String signatureRequestString = new Gson().toJson(signatureRequestData);
                intent = new Intent(HomeActivity.this, SignatureRequestActivity.class);
                extras.putString("signatureRequestString", signatureRequestString);
                extras.putString("appName", "AdminVUE");
                extras.putString("serviceName", "AXPWebServices");
                intent.putExtras(extras);
                startActivityForResult(intent, documentRequestCode);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button so it opens and closes the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the state restore makes the toggle icon match whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles go to the action bar directly, so getActionBar must be non-null when onCreate
        // calls setTitle.
        getActionBar().setTitle(title);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        drawerLayout.isDrawerOpen(drawerList);
        // All five action items from the main menu are hidden on this screen.
        menu.findItem(R.id.action_info).setVisible(false);
        menu.findItem(R.id.action_logout).setVisible(false);
        menu.findItem(R.id.action_moreItems).setVisible(false);
        menu.findItem(R.id.action_done).setVisible(false);
        menu.findItem(R.id.action_Home).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Matches the clicked row's tag against the item id fields. The mail test stands alone and the
     * rest form two separate chains, but tags are distinct, so at most one branch acts. Header
     * rows (-1) and the Home row (5) match nothing, yet the row is still marked checked and the
     * drawer closes.
     */
    private void selectDrawerItem(final int position) {
        if (position < drawerItems.size() && position >= 0) {
                DrawerItem drawerItem = drawerItems.get(position);

                if (drawerItem.getTagResId() == synergyMailItemId) {
                    openScreen(SynergyMailMainFoldersActivity.class, false, false, false);
                }
                if (drawerItem.getTagResId() == changeFocusItemId) {
                    openScreen(ChangeFocusMainActivity.class, false, false, false);
                } else if (drawerItem.getTagResId() == velneRexItemId) {
                    openScreen(VelneRexMainActivity.class, false, false, false);
                } else if (drawerItem.getTagResId() == announcementItemId) {
                    // Announcements take precedence when any exist; otherwise the row exists
                    // because of documents to sign, so the signature screen opens with the
                    // serialized data.
                    if(null != userSession.getAnnouncements() && !userSession.getAnnouncements().isEmpty()) {
                        AppUtils.openAnnouncement(this, extras);
                    }else{
                        openScreen(SignatureRequestActivity.class, false, true,false);
                    }
                }
                if (drawerItem.getTagResId() == continueItemId) {
                    new ScreenRouter(this,true);
                }
                else if (drawerItem.getTagResId() == manageUserItemId) {
                    openScreen(ManageUserAcctActivity.class, false, false, false);
                } else if (drawerItem.getTagResId() == findStaffItemId) {
                    openScreen(FindStaffMainActivity.class, true, false, false);
                } else if (drawerItem.getTagResId() == incidentItemId) {
                    openScreen(IncidentActivity.class, true, false, false);
                } else if (drawerItem.getTagResId() == emergencyItemId) {
                    openScreen(EmergencyReportActivity.class, true, false, false);
                } else if (drawerItem.getTagResId() == busRouteItemId) {
                    openScreen(BusRouteMainActivity.class, true, false, false);
                } else if (drawerItem.getTagResId() == lockerItemId) {
                    openScreen(LockerSearchActivity.class, true, false, false);
                } else if (drawerItem.getTagResId() == notifyMeItemId) {
                    openScreen(NotifyMeActivity.class, false, false, false);
                } else if (drawerItem.getTagResId() == attachDocumentsItemId) {
                    openScreen(StudentSearchForAttachDocActivity.class, false, false, false);
                } else if (drawerItem.getTagResId() == checkInOutItemId) {
                    openScreen(CICO_DashBoardActivity.class, false, false, false);
                } else if (drawerItem.getTagResId() == olrDocumentsItemId) {
                    openScreen(OLR_Doc_ParentSearchActivity.class, false, false, false);
                } else if (drawerItem.getTagResId() == detentionItemId) {
                    loadDetentionSessionTypes();
                } else if (drawerItem.getTagResId() == nfcItemId) {
                    openScreen(NFCMainActivity.class, false, false, false);
                } else if (drawerItem.getTagResId() == preferencesItemId) {
                    openScreen(PreferencesActivity.class, false, false, false);
                } else if (drawerItem.getTagResId() == logoutItemId) {
                    // Same steps as openScreen's login branch except that this screen is not
                    // finished: the printer is disconnected, LOGOUT is sent in the background
                    // without waiting, and login opens with CLEAR_TOP.
                    if ((bluetoothPrinter != null) && bluetoothPrinter.isConnected()) {
                        bluetoothPrinter.disconnect();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String xmlString = "";
                            webService.callServiceWithUrl(username, password, urlString, xmlString, "LOGOUT");

                        }
                    }).start();
                    intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (drawerItem.getTagResId() == viewAttendanceItemId) {
                    openScreen(ViewAttendanceListActivity.class, true, false, false);
                } else if (drawerItem.getTagResId() == verificationItemId) {
                    openScreen(VerificationActivity.class, false, false, false);
                } else if (drawerItem.getTagResId() == lunchCheckOutItemId) {
                    // Same rule as the lunch tile: bell-schedule mode is required before the code
                    // values and LunchPeriod type are set.
                    if (AppUtils.isBellScheduleEnabled(this)) {
                        codeValueGU = userSession.defaultLunchCheckOutGu;
                        codeValue = findCodeValue(userSession.getAttendanceCodes(), codeValueGU);
                        manualAttType = EventType.LunchPeriod;
                        openScreen(ManualEntryOfAttActivity.class, false, false, false);
                    } else {
                        AppUtils.showAlertDialog("AdminVUE", "To use Lunch Check Out, you must use 'Use Bell Schedule Time to determine the Current Period'.", this);
                    }
                } else if (drawerItem.getTagResId() == reunificationItemId) {
                    openScreen(ReunificationStartActivity.class, false, false, false);
                } else if (drawerItem.getTagResId() == earlyDismissalItemId) {
                    openModule(EARLY_DISMISSAL_MENU_ITEM);
                } else if (drawerItem.getTagResId() == mtssItemId) {
                    openModule(MANAGE_MTSS);
                } else if (drawerItem.getTagResId() == reviewScannedItemId) {
                    openModule(REVIEW_SCANNED_ATTENDANCE_MENU_ITEM);
                } else if (drawerItem.getTagResId() == nfcItemId) {
                    openScreen(NFCMainActivity.class, false, false, false);
                } else if (drawerItem.getTagResId() == mainSearchItemId) {
                    // Unlike the main search tile, this relaunches the search screen without the
                    // FromHome flag and finishes this screen.
                    intent = new Intent(this, MainScreenActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("username", username);
                    bundle.putString("password", password);
                    bundle.putString("urlstring", urlString);
                    bundle.putBoolean("RelaunchMainScreen",true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else if (drawerItem.getTagResId() == videoMeetingItemId) {
                    openScreen(MyMeetingActivity.class, false, false, true);
                }
        }
        drawerList.setItemChecked(position, true);
        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * Builds one intent carrying the credentials and which_screen FromHome, then takes the first
     * matching branch: delay, login, main search, manual entry or verification, the meeting flag,
     * then the default. Only the default branch uses startActivityForResult with code 10, so only
     * those screens can trigger the reload in onActivityResult.
     */
    private void openScreen(Class<?> cls, boolean delay, boolean sigaturereq, boolean synergymail) {
        intent = new Intent(HomeActivity.this, cls);
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putString("urlstring", urlString);
        bundle.putString("which_screen", "FromHome");
        // Only the launch it was set for carries it.
        if (null != manualAttType) {
            bundle.putString("manualAttType", manualAttType.toString());
            manualAttType = null;
        }
        // delay only chooses a plain start with notFromMainScreen false; nothing here waits.
        if (delay) {
            bundle.putBoolean("notFromMainScreen", false);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (cls == LoginActivity.class) {
            if ((bluetoothPrinter != null) && bluetoothPrinter.isConnected()) {
                bluetoothPrinter.disconnect();
            }
            // The LOGOUT call runs on its own thread and its reply is not awaited, so login opens
            // at once and this screen finishes even if the call has not completed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String xmlString = "";
                    webService.callServiceWithUrl(username, password, urlString, xmlString, "LOGOUT");

                }
            }).start();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (cls == MainScreenActivity.class) {
            bundle.putBoolean("RelaunchMainScreen", true);
            bundle.putBoolean("FromHome", true);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (cls == ManualEntryOfAttActivity.class || cls == VerificationActivity.class) {
            // These two screens get the period and attendance code fields as the caller left them;
            // the values stay in the fields for later launches.
            bundle.putString("periodValue", periodValue);
            bundle.putString("codeValueGU", codeValueGU);
            bundle.putString("codeValue", codeValue);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (synergymail) {

            // Mail screens get the org name from getCurrentOrgName and a staff name, falling back
            // to getName.
            bundle.putString("orgName", userSession.getCurrentOrgName());
            if(userSession.getStaffFullName() != null)
                bundle.putString("StaffName", userSession.getStaffFullName());
            else
                bundle.putString("StaffName", userSession.getName());

            bundle.putString("appName", "AdminVUE");
            bundle.putString("serviceName", "AXPWebServices");
            bundle.putString("SynergyMailActivity", "com.fendanix.Modules.SynergyMail.SynergyMailComposeActivity");
            bundle.putString("SynergyMailMessageActivity", "com.fendanix.Modules.SynergyMail.SynergyMessageDetailsActivity");

            intent.putExtras(bundle);
            startActivity(intent);
        } else {

            // Signature data is added only when the caller asks for it; webCall is added whenever
            // any tile has set it.
            if(sigaturereq) {
                String signatureRequestString = new Gson().toJson(signatureRequestData);
                bundle.putString("signatureRequestString", signatureRequestString);
                bundle.putString("appName", "AdminVUE");
                bundle.putString("serviceName", "AXPWebServices");
            }
            if (null != webCall) {
                bundle.putString("WebCall", webCall);
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, documentRequestCode);
        }
    }


    /**
     * Shows one dialog for the first matching error pattern in the reply; a reply matching none
     * shows nothing. A timeout is reported as no students found.
     */
    private void showScanError(String response) {

        String errorMessage;
        if (response.indexOf("<Exception>The operation timed out") > -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setTitle("Error");
            builder.setMessage("No student(s) found.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (response.indexOf("<Exception>") > -1 &&
                response.indexOf("(position:START_TAG <html>") > -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setTitle("Error");
            builder.setMessage("School District Server is unavailable.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (response.indexOf("<RT_ERROR") > -1) {
            // Same extraction as in updateTokenHandler: skip ERROR_MESSAGE= and its quote, and
            // stop before the quote ahead of the first '>'.
            int istart = response.indexOf("ERROR_MESSAGE=");
            int iend = response.indexOf(">");
            errorMessage = response.substring(istart + 15, iend - 1);
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setTitle("Error");
            builder.setMessage(errorMessage);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Reads the shared response left by recordTardy. An RT_ERROR reply shows its message, a
     * TardyClassInfo reply opens the result screen, and the rest show a support message, where
     * only the last case appends the raw reply.
     */
    public void showTardyResult() {
        String resultString;
        AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
        builder1.setTitle("Error");
        if (response.indexOf("<RT_ERROR") > -1) {
            // Here the message ends at the next double quote rather than at '>': for
            // ERROR_MESSAGE="Already tardy" the text after istart + 15 starts with Already tardy
            // followed by a quote, and is cut there to Already tardy.
            int istart = response.indexOf("ERROR_MESSAGE=");
            resultString = response.substring(istart + 15);
            builder1.setMessage(resultString.substring(0, resultString.indexOf("\"")));
            builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder1.create();
            alert.show();
        } else if (response.indexOf("<TardyClassInfo") > -1) {
            // The local named response shadows the field; the field is read as this.response and
            // parsed into a TardyClassInfo.
            ResponseParser responseParser = new ResponseParser();
            TardyClassInfo response = responseParser.parseLockerDetail(this.response,
                    getApplicationContext());
            // The GU sent to the result screen is always the session's default tardy GU, while the
            // display code prefers the value in the reply and falls back to the codeValue field
            // when that is empty.
            String codeValueGU1 = userSession.defaultTardyGu;
            if (null != response) {
                AppUtils.setTardyClassInfo(response);
                intent = new Intent(this, ShowAttResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("username", username);
                bundle.putString("password", password);
                bundle.putString("urlstring", urlString);
                bundle.putString("periodValue", periodValue);
                String codeValueString;
                if (!response.codeValue.isEmpty()) {
                    codeValueString = response.codeValue;
                } else {
                    codeValueString = codeValue;
                }
                bundle.putString("codeValue", codeValueString);
                bundle.putString("codeValueGU", codeValueGU1);
                bundle.putString("schoolname", userSession.getCurrentOrgName());
                bundle.putBoolean("FromBarCodeScan", true);
                // The printer object is stored in AppUtils.bluetoothPrinter before the result screen
                // opens.
                AppUtils.bluetoothPrinter = this.bluetoothPrinter;
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                AppUtils.showAlert(this, "AdminVUE", "No student(s) found.");
            }
        } else if (response.indexOf("<Exception>The operation timed out") > -1) {
            AppUtils.showAlert(this, "AdminVUE", "Error while loading data. Please contact your school district support department.");
        } else if (response.indexOf("<Exception>") > -1 &&
                response.indexOf("(position:START_TAG <html>") > -1) {
            AppUtils.showAlert(this, "AdminVUE", "Error while loading data. Please contact your school district support department.");
        } else {
            AppUtils.showAlert(this, "AdminVUE", "Error while loading data. Please contact your school district support department.\n" + response);
        }
    }

    /**
     * Linear search for the first item whose detail equals the GU ignoring case, returning its
     * label. A null list, a null or empty GU, or no match gives an empty string. For an item with
     * label Tardy and detail AB12 and a GU of ab12 the result is Tardy; each item's detail must be
     * non-null.
     */
    public String findCodeValue(List<GradeItem> assetList, String codeValueGU1) {

        if ((null != assetList) && (null != codeValueGU1) && (codeValueGU1.length() > 0)) {
            int assetSize = assetList.size();
            for (int i = 0; i < assetSize; i++) {
                GradeItem assetItem = assetList.get(i);
                String codeValue1 = assetItem.label;
                String codeGU1 = assetItem.detail;
                if (codeGU1.equalsIgnoreCase(codeValueGU1)) {
                    return codeValue1;
                }
            }
        }
        return "";
    }

    /**
     * Handles the two request codes started for result here; any other code, such as 1 from the
     * mail folder screen, is not acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        if (requestCode == documentRequestCode) {
            // On success the screen reopens itself with CLEAR_TOP and the original extras plus
            // DocSigned, so it is rebuilt with the new signature state; returnedIntent must carry
            // extras.
            if (resultCode == RESULT_OK) {
                Bundle returnedBundle = returnedIntent.getExtras();
                intent = new Intent(HomeActivity.this, HomeActivity.class);
                extras.putInt("DocSigned", returnedBundle.getInt("DocSigned"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(extras);
                startActivity(intent);
            }
        } else if (requestCode == barcodeRequestCode) {

            if (resultCode == RESULT_OK) {
                Calendar cal = Calendar.getInstance();
                // Formatting the current time and parsing it back drops the milliseconds, so the
                // expiry comparison below works at whole seconds.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                SimpleDateFormat sdfIdCard = new SimpleDateFormat("MMddyyyyhhmmss");
                String dateDay = sdf.format(cal.getTime());
                Date date = null;
                Date idCardValidUpTo;

                cal.add(Calendar.DATE, 10);
                try {
                    date = sdf.parse(dateDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The tardy is always recorded with the session's default tardy GU, not with a
                // value from the scanner.
                final String scannedCodeGU = userSession.defaultTardyGu;
                boolean expired = false;
                String searchText = returnedIntent.getStringExtra("SCAN_RESULT");
                // A result of -10 switches to manual entry, and the manual screen opens with the
                // period and code fields set by the tile.
                if (searchText.equalsIgnoreCase("-10")) {
                    Toast.makeText(this, "Manual Entry", Toast.LENGTH_SHORT).show();
                    openScreen(ManualEntryOfAttActivity.class, false, false, false);
                } else {

                    // The scan is split at newlines: line one is the student number, and a second
                    // line, if present, is read as a valid-until time in MMddyyyyhhmmss. The card
                    // counts as expired when now is after that time; a single line or an
                    // unparseable second line leaves it unexpired.
                    String[] splArray = returnedIntent.getStringExtra("SCAN_RESULT").split("\n");
                    try {
                        if (splArray.length > 1) {
                            idCardValidUpTo = sdfIdCard.parse(splArray[1]);
                            if (date != null) {
                                expired = date.after(idCardValidUpTo);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (!expired) {
                        // With notes enabled, the tardy is recorded only after the notes dialog is
                        // dismissed without being cancelled.
                        if (this.userSession.isIncludeAttendanceNotesWhileRecordingTardy() && !searchText.equalsIgnoreCase("-10")) {
                            Dialog dialog = AppUtils.showAttendanceNotesDialog(this, codeValue, splArray[0]);

                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling a dialog also dismisses it, so the cancel
                                    // listener only raises the shared flag and the dismiss
                                    // listener decides whether to record; the flag is reset there
                                    // for the next dialog.
                                    AppUtils.dialogCancelled = true;
                                }
                            });
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (!AppUtils.dialogCancelled) {
                                        recordTardy(splArray[0], scannedCodeGU);
                                    }

                                    AppUtils.dialogCancelled = false;
                                }
                            });
                        } else {
                            recordTardy(splArray[0], scannedCodeGU);
                        }
                    } else {
                        Toast.makeText(this, "The Temporary ID card has expired", Toast.LENGTH_LONG).show();

                    }
                }
            }
        }
    }

    /**
     * Sends the stored server registration token and the device model to UpdateDeviceToken on a
     * worker; nothing is sent when no token is stored. The reply goes to response and
     * updateTokenHandler reports any error.
     */
    void registerDeviceToken()
    {
        SharedPreferences prefs;
        // The local prefs shadows the field and reopens the same preferences file, so this method
        // does not depend on the field being assigned.
        prefs = HomeActivity.this.getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        final String deviceToken = prefs.getString("DeviceRegistrationTokenForServer", "");

        if(deviceToken.length()>0)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String xmlString;
                    xmlString = "<Parms><AndroidDeviceToken>" + xmlText(deviceToken) + "</AndroidDeviceToken>" +
                            "<AndroidDeviceName>" + xmlText(android.os.Build.MODEL) + "</AndroidDeviceName></Parms>";

                    int deviceTokenLength = deviceToken.length();

                    response = webService.callServiceWithUrl(username, password, urlString, xmlString, "UpdateDeviceToken");
                    updateTokenHandler.sendEmptyMessage(tokenUpdateRequestCode);

                }
            }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the combined request from onCreate is handled here, where a granted notification
        // permission triggers token registration; the camera request from startBarcodeScan uses
        // code 10 and is not acted on.
        if (requestCode == 10000) {
            if (grantResults.length > 0) {
                String permission;
                for (int i = 0; i < permissions.length; i++) {
                    permission = permissions[i];
                    // Permissions other than POST_NOTIFICATIONS need no action here.
                    switch (permission) {
                        case Manifest.permission.POST_NOTIFICATIONS: {
                            if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
                                registerDeviceToken();
                            }
                        }
                        break;
                    }
                }
            }
        }

    }


    @Override
    public void onBackPressed() {
        // The printer is disconnected before the screen closes, so the Bluetooth link does not
        // stay open after leaving.
        if ((bluetoothPrinter != null) && bluetoothPrinter.isConnected()) {
            bluetoothPrinter.disconnect();
        }

        super.onBackPressed();
    }

}
