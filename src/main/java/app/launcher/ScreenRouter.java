/*
 * Routes a tapped recent-history entry to the matching screen, either by launching an activity at
 * once or by first running a web-service request on a worker thread. When a request runs, the
 * worker stores the reply in a shared field and posts a message, and a Handler then reads that
 * field and picks the activity. openSelection turns the entry into the category and subTab fields.
 * Student-related categories call fetchOrgYearData when the entry's organization differs from the
 * current one, and that call chains into fetchStudentDetails; otherwise fetchStudentDetails runs
 * directly, and showStudentResults then opens the screen that category selects. The fields
 * response, staffResponse, category, subTab, the credentials and loadingDialog are shared between
 * openSelection, the worker threads and the handlers, so one routing should finish before the next
 * begins.
 */
package app.launcher;

import app.core.AppUtils;
import app.core.XmlParam;
import crypto.WebServiceClient;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.AddIncidentReferral.IncidentActivity;
import com.fendanix.AdminVUE.Attendance.AttendanceActivity;
import com.fendanix.AdminVUE.CICO.CICO_DashBoardActivity;
import com.fendanix.AdminVUE.ContactLog.ContactLogActivity;
import com.fendanix.AdminVUE.Discipline.DisciplineActivity;
import com.fendanix.AdminVUE.FindStaff.ClassGroupListActivity;
import com.fendanix.AdminVUE.FindStaff.FindStaffMainActivity;
import com.fendanix.AdminVUE.FindStaff.StaffItem;
import com.fendanix.AdminVUE.GradeBook.GradeBookActivity;
import com.fendanix.AdminVUE.Health.HealthConditionActivity;
import com.fendanix.AdminVUE.Health.HealthImmunizationActivity;
import com.fendanix.AdminVUE.Health.HealthMainActivity;
import com.fendanix.AdminVUE.Health.HealthNurseVisitActivity;
import com.fendanix.AdminVUE.LockerSearch.LockerInfoDetailsActivity;
import com.fendanix.AdminVUE.LockerSearch.LockerSearchActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.ManageUserAccount.ManageUserAcctActivity;
import com.fendanix.AdminVUE.ManageUserAccount.SisUser;
import com.fendanix.AdminVUE.ManageUserAccount.SisUserUpdateAcctActivity;
import com.fendanix.AdminVUE.ParentInformation.ParentInfoActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.StudentInfo.StudentInfoActivity;
import com.fendanix.AdminVUE.TodaysSchedule.TodayScheduleActivity;
import com.fendanix.AdminVUE.WebPassThru.WebsiteActivity;
import com.fendanix.Modules.DetentionSession.CreateNewDetentionSessionActivity;
import com.fendanix.Modules.SynergyMail.SynergyMailMainFoldersActivity;
import com.fendanix.videomeetinglibrary.MyMeetingActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class ScreenRouter {
    /**
     * Labels matched case-insensitively against a history entry's type and against the category
     * worked out from it; the other category names are written inline as string literals.
     */
    private final String studentLabel = "Student";
    private final String healthLabel = "Health";
    private final String contactLogLabel = "Contact Log Tab";
    private final String videoMeetingsLabel = "Video Meetings";
    private final String staffLabel = "Staff";
    private final String incidentsLabel = "Incidents";
    private final String lockerLabel = "Locker";
    private final String userLabel = "User";
    private final String cicoLabel = "CICO";
    private final String detentionLabel = "Detention Monitor";
    private final String mtssLabel = "MTSS Plan Continuation";
    private final String synergyMailLabel = "Synergy Mail";
    /**
     * The "what" codes that worker threads post to resultHandler to say which kind of reply now
     * sits in response; the locker search posts a bare 10 instead.
     */
    private final int studentListWhat = 11;
    private final int staffListWhat = 12;
    /**
     * The activity that dialogs and intents are built from; openSelection replaces it with its
     * caller's activity each time.
     */
    private Activity activity;
    private WebServiceClient client;
    /**
     * Request state shared across threads: workers write response or staffResponse and the
     * handlers read them; category and subTab carry openSelection's routing choice into
     * showStudentResults.
     */
    private String userName, passWord, urlString, student_gu, category, staffResponse, response, subTab;
    private Intent intent;
    /**
     * Set by openSelection and dismissed either at the end of openSelection or by a handler once a
     * request's reply has been handled.
     */
    private ProgressDialog loadingDialog;

    private ResponseParser parser = new ResponseParser();

    /**
     * Leaves activity, client and the credentials unset, so openSelection must be the first call
     * made on an instance built this way, because it sets all of them.
     */
    public ScreenRouter() {
    }

    /**
     * Shows the bottom sheet straight from the history already cached in AppUtils; no client or
     * credentials are set, so only openSelection can start requests afterwards.
     */
    public ScreenRouter(Activity activity) {
        this.activity = activity;

        showRecentHistory();
    }

    /**
     * Loads fresh history before showing it: the credentials come from the launching intent's
     * extras, and the service call runs on a new thread because it blocks on the network.
     */
    public ScreenRouter(Activity activity, boolean callHistory) {
        this.activity = activity;
        this.client = new WebServiceClient(this.activity);
        Bundle bundle = activity.getIntent().getExtras();
        this.userName = bundle.getString("username");
        this.passWord = bundle.getString("password");
        this.urlString = bundle.getString("urlstring");

        final String params = "<Parms><LoadRecentHistory>true</LoadRecentHistory></Parms>";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker writes the shared response field before posting, so historyHandler
                // reads the complete reply when its message runs.
                response = client.getUserInfo(userName, passWord, urlString, params);

                historyHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this object, and the alert and bottom sheet are built on that thread. A
     * non-empty error message shows an alert; otherwise the parsed history is cached in AppUtils
     * and then shown.
     */
    Handler historyHandler = new Handler() {
        public void handleMessage(Message msg) {
            MainScreenData m = parser.parseMainScreenData(response);

            if (m.getErrorMessage() != null && !m.getErrorMessage().isEmpty()) {
                AppUtils.showAlert(activity, "AdminVUE", m.getErrorMessage());
            } else {
                AppUtils.setRecentHistory(m.getRecentHistory());

                showRecentHistory();
            }
        }
    };

    /**
     * Handles the reply to fetchOrgYearData, read from staffResponse. On success the parsed data
     * replaces the cached main screen, so later calls to AppUtils.getMainScreen see the new
     * organization's module flags, and then the student lookup starts.
     */
    Handler detailsHandler = new Handler() {
        public void handleMessage(Message msg) {
            MainScreenData m = parser.parseMainScreenData(staffResponse);

            if (m.getErrorMessage() != null && !m.getErrorMessage().isEmpty()) {
                AppUtils.showAlert(activity, "AdminVUE", m.getErrorMessage());
            } else {
                AppUtils.setMainScreen(m);

                fetchStudentDetails();
            }

            // The dialog is closed here only on error. On success it stays open until
            // resultHandler handles the student reply that fetchStudentDetails posts.
            if (loadingDialog != null && m.getErrorMessage() != null && !m.getErrorMessage().isEmpty()) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * The GUIDs are concatenated into the XML as given, with no escaping. For example, org "A1"
     * and year "Y9" give "<Parms><OrgGU>A1</OrgGU><YearGU>Y9</YearGU></Parms>".
     */
    private void fetchOrgYearData(String org_gu, String year_gu) {
        final String params = "<Parms><OrgGU>" + org_gu +
                "</OrgGU><YearGU>" + year_gu + "</YearGU></Parms>";

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply goes to staffResponse rather than response, so it does not overwrite
                // the reply that the student, staff or locker paths read.
                staffResponse = client.getUserInfo(userName, passWord, urlString, params);

                detailsHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Dispatches on the "what" code: 11 goes to the student results, 12 goes to the staff or user
     * results, and 10 handles a locker search inline. Any other code only closes the dialog.
     */
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == studentListWhat) {
                showStudentResults();
            } else if (msg.what == staffListWhat) {
                showStaffOrUserResults();
            } else if(msg.what == 10) {
                // Locker search result
                if (response.indexOf("<LockerInfoDatas ") > -1) {
                    AppUtils.setLockerSearch(parser.parseLockerSearch(activity, response));
                    intent = new Intent(activity, LockerInfoDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("Position", 0);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }

            // Runs for every code, so the dialog closes whether or not a screen was opened.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Uses the student_gu that openSelection stored and asks for the student photo as well; the
     * reply lands in response and is handed to showStudentResults through code 11.
     */
    private void fetchStudentDetails() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String params = "<Parms><studentGU>" + student_gu +
                        "</studentGU><showStudentPhoto>1</showStudentPhoto></Parms>";

                response = client.callServiceSilentAlt(userName, passWord, urlString, params, "StudentList");

                resultHandler.sendEmptyMessage(studentListWhat);
            }
        }).start();
    }

    /**
     * Staff and user searches both post code 12, so the tag found in the reply decides which list
     * is parsed. A reply with neither tag and no error shows nothing.
     */
    public void showStaffOrUserResults() {
        AlertDialog.Builder alert_box = new AlertDialog.Builder(activity);
        alert_box.setTitle("Error");
        if (response.indexOf("<RT_ERROR") > -1) {
            // Skips the 14 characters of ERROR_MESSAGE= plus the opening quote, then cuts at the
            // next quote. For example, ERROR_MESSAGE="Bad login" yields Bad login.
            String s = response.substring(response.indexOf("ERROR_MESSAGE=") + 15);
            alert_box.setMessage(s.substring(0, s.indexOf("\"")));
            alert_box.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alert_box.create().show();
        } else {
            if (response.indexOf("<StaffList>") > -1) {
                final List<StaffItem> list;
                ResponseParser parser = new ResponseParser();

                list = parser.parseStaffSearch(response, activity.getApplicationContext());
                //Launch New Activity if there are results
                AppUtils.setFindStaffResults(list);
                if (list.size() > 0) {
                    intent = new Intent(activity, ClassGroupListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("username", userName);
                    bundle.putString("password", passWord);
                    bundle.putString("urlstring", urlString);
                    bundle.putInt("CONST_STAFF_RECORD_POS", 0);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    alert_box.setMessage("No staff found. Please try again.");
                    alert_box.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alert_box.create().show();
                }
            } else {
                if (response.indexOf("<SISUserList>") > -1) {
                    final List<SisUser> list;
                    ResponseParser parser = new ResponseParser();

                    list = parser.parseManagedAccounts(response, activity);
                    // As with the staff list, the cached list is what the opened screen indexes,
                    // starting at position 0.
                    AppUtils.setManageUserAccounts(list);
                    //Launch New Activity if there are results
                    if (list.size() > 0) {
                        intent = new Intent(activity, SisUserUpdateAcctActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("username", userName);
                        bundle.putString("password", passWord);
                        bundle.putString("urlstring", urlString);
                        bundle.putInt("sisUserPosition", 0);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else {
                        alert_box.setMessage("No staff found. Please try again.");
                        alert_box.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alert_box.create().show();
                    }
                }
            }
        }
    }

    /**
     * Opens the screen for the stored category only when the search returns exactly one student.
     * Zero or several matches both show the not-found alert. The error, empty-list, timeout and
     * HTML-reply cases each get their own alert.
     */
    public void showStudentResults() {
        AlertDialog.Builder alert_box = new AlertDialog.Builder(activity);
        alert_box.setTitle("Error");
        // Read now so the health flags come from the main screen that detailsHandler may have just
        // replaced for a different organization.
        MainScreenData m = AppUtils.getMainScreen();

        if (response.indexOf("<RT_ERROR") > -1) {
            String s = response.substring(response.indexOf("ERROR_MESSAGE=") + 15);
            alert_box.setMessage(s.substring(0, s.indexOf("\"")));
            alert_box.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alert_box.create().show();
        } else {
            if (response.indexOf("<StudentList>") > -1) {
                ResponseParser parser = new ResponseParser();

                List<StudentRecord> recordlist = parser.parseStudentSearchList(response,
                        activity.getApplicationContext());

                // The single record becomes the current student before any screen opens, so the
                // opened activity can read it from AppUtils.
                if (recordlist.size() == 1) {
                    StudentRecord rec = recordlist.get(0);
                    AppUtils.setCurrentStudent(rec);

                    // With no category stored, nothing is launched and no alert is shown.
                    if (category != null) {
                        // Every target screen receives the credentials; the student schedule also
                        // gets the record's SIS number, school name and the two GUIDs.
                        Bundle bundle = new Bundle();
                        bundle.putString("username", userName);
                        bundle.putString("password", passWord);
                        bundle.putString("urlstring", urlString);

                        if (category.equalsIgnoreCase(studentLabel)) {
                            intent = new Intent(activity, TodayScheduleActivity.class);
                            bundle.putString("sisNumber", rec.getSisNumber());
                            bundle.putString("schoolname", rec.getOrganizationName());
                            bundle.putString("OrganizationYearGU", rec.getOrganizationYearGU());
                            bundle.putString("StudentGU", rec.getStudentGU());
                        } else if (category.equalsIgnoreCase(healthLabel)) {
                            // A non-empty subTab picks one of the three health tabs by exact name,
                            // ignoring case; an empty or null subTab opens the main health screen.
                            if (subTab != null && !subTab.isEmpty()) {
                                if (subTab.equalsIgnoreCase("Nurse Visits Tab")) {
                                    intent = new Intent(activity, HealthNurseVisitActivity.class);
                                } else if (subTab.equalsIgnoreCase("Health Condition Tab")) {
                                    intent = new Intent(activity, HealthConditionActivity.class);
                                } else if (subTab.equalsIgnoreCase("Immunization Tab")) {
                                    intent = new Intent(activity, HealthImmunizationActivity.class);
                                }
                            } else {
                                intent = new Intent(activity, HealthMainActivity.class);
                            }

                            // The three module flags from the cached main screen tell the health
                            // screens which sections to show.
                            bundle.putBoolean("showHealthConditionsFlag", m.isShowHealthConditionsModule());
                            bundle.putBoolean("showHealthNurseVisitFlag", m.isShowGalsaTroModule());
                            bundle.putBoolean("showHealthImmunizationsFlag", m.isShowHealthImmunizationModule());
                        } else if (category.equalsIgnoreCase("Student Demographic Info Tab") ||
                                category.equalsIgnoreCase("Parent Tab") ||
                                category.equalsIgnoreCase(contactLogLabel) ||
                                category.equalsIgnoreCase("Student Incident") ||
                                category.equalsIgnoreCase("Student Grade Book") ||
                                category.equalsIgnoreCase("Period Attendance") ||
                                category.equalsIgnoreCase("Daily Attendance")) {

                            if (category.equalsIgnoreCase("Student Demographic Info Tab")) {
                                intent = new Intent(activity, StudentInfoActivity.class);
                            } else if (category.equalsIgnoreCase("Parent Tab")) {
                                intent = new Intent(activity, ParentInfoActivity.class);
                            } else if (category.equalsIgnoreCase(contactLogLabel)) {
                                intent = new Intent(activity, ContactLogActivity.class);
                            } else if (category.equalsIgnoreCase("Student Incident")) {
                                intent = new Intent(activity, DisciplineActivity.class);
                            } else if (category.equalsIgnoreCase("Student Grade Book")) {
                                intent = new Intent(activity, GradeBookActivity.class);
                            } else if (category.equalsIgnoreCase("Period Attendance") ||
                                    category.equalsIgnoreCase("Daily Attendance")) {
                                intent = new Intent(activity, AttendanceActivity.class);
                            }
                        }

                        intent.putExtras(bundle);

                        activity.startActivity(intent);
                    }
                } else {
                    alert_box.setMessage("No student(s) found.");
                    alert_box.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alert_box.create().show();
                }
            } else if (response.indexOf("<StudentList />") > -1) {
                alert_box.setMessage("No students found for given search criteria.");
                alert_box.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert_box.create().show();
            } else if (response.indexOf("<Exception>The operation timed out") > -1) {
                alert_box.setMessage("Error while loading data. Please contact your school district support department.");
                alert_box.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert_box.create().show();
            } else if (response.indexOf("<Exception>") > -1 &&
                    response.indexOf("(position:START_TAG <html>") > -1) {
                alert_box.setMessage("Error while loading data. Please contact your school district support department.");
                alert_box.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert_box.create().show();
            } else {
                // Any other unrecognized reply is shown in full after the generic message.
                alert_box.setMessage("Error while loading data. Please contact your school district support department.\n" + response);
                alert_box.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert_box.create().show();
            }
        }
    }

    /**
     * Routes one history entry. It stores the caller's activity and credentials, resolves category
     * and subTab, and then either launches a screen directly or starts a request whose handler
     * finishes the routing. requestStarted records which of the two happened, so the dialog is
     * closed either here or in a handler.
     */
    public void openSelection(final Activity activity, final RecentHistoryItem item) {
        this.activity = activity;

        // Indeterminate and not cancelable, so the user cannot close it; only the code below or a
        // handler dismisses it.
        loadingDialog = ProgressDialog.show(this.activity, "Loading...Please Wait", "", true, false);

        Bundle bundle = activity.getIntent().getExtras();
        this.userName = bundle.getString("username");
        this.passWord = bundle.getString("password");
        this.urlString = bundle.getString("urlstring");

        // A new client is built on every call so that it is tied to the current activity.
        this.client = new WebServiceClient(this.activity);

        MainScreenData m = AppUtils.getMainScreen();

        // For student entries the subtitle carries the student GUID; an empty subtitle leaves the
        // GUID from an earlier selection in place.
        if (item.getSubtitle() != null && !item.getSubtitle().isEmpty()) {
            this.student_gu = item.getSubtitle();
        }

        // Cleared so that a sub tab from a previous selection cannot carry over into this one.
        this.subTab = null;
        boolean requestStarted = false;

        List<XmlParam> list = m.getRecentHistoryTabLookups();

        // Map the history entry's detail to a category (student tabs) or a sub tab (health, video meetings)
        if ((item.getType().equalsIgnoreCase(healthLabel) || item.getType().equalsIgnoreCase(videoMeetingsLabel) ||
                item.getType().equalsIgnoreCase(studentLabel))) {
            // For health and video-meeting entries the category stays the entry type, and subTab
            // becomes the value of the first lookup whose name matches the detail. For student
            // entries the category becomes that lookup's value, except "Classes Tab", which maps
            // back to "Student". If no lookup matches, the category stays the type. For example, a
            // student entry whose detail matches a lookup valued "Parent Tab" routes to the parent
            // screen.
            if (!item.getDetail().isEmpty()) {
                this.category = item.getType();
                for (XmlParam str : list) {
                    if ((item.getType().equalsIgnoreCase(healthLabel) || item.getType().equalsIgnoreCase(videoMeetingsLabel))) {
                        this.category = item.getType();
                        if (item.getDetail().equalsIgnoreCase(str.getName())) {
                            this.subTab = str.getValue();
                            break;
                        }
                    } else {
                        if (item.getDetail().equalsIgnoreCase(str.getName())) {
                            if (str.getValue().equalsIgnoreCase("Classes Tab")) {
                                this.category = "Student";
                            } else {
                                this.category = str.getValue();
                            }
                            break;
                        }
                    }
                }
            } else {
                this.category = item.getType();
            }
        } else {
            this.category = item.getType();
        }

        // A student entry with a subtitle needs a lookup; module holds the entry's organization
        // GUID and extra its year GUID. A different organization triggers the org-and-year fetch
        // first, which then chains into the student fetch. An empty subtitle opens the main screen
        // instead.
        if (this.category.equalsIgnoreCase(studentLabel)) {
            if (!item.getSubtitle().isEmpty()) {
                requestStarted = true;
                if (!m.getCurrentOrgGu().equalsIgnoreCase(item.getModule())) {
                    fetchOrgYearData(item.getModule(), item.getExtra());
                } else {
                    fetchStudentDetails();
                }
            } else {
                this.intent = new Intent(activity, MainScreenActivity.class);
                this.intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else if (this.category.equalsIgnoreCase(healthLabel) ||
                this.category.equalsIgnoreCase("Student Demographic Info Tab") ||
                this.category.equalsIgnoreCase("Parent Tab") ||
                this.category.equalsIgnoreCase(contactLogLabel) ||
                this.category.equalsIgnoreCase("Student Incident") ||
                this.category.equalsIgnoreCase("Student Grade Book") ||
                this.category.equalsIgnoreCase("Daily Attendance") ||
                this.category.equalsIgnoreCase("Period Attendance")) {
            // These tab categories always start the lookup, with no subtitle check, and reuse the
            // same organization comparison as the student case.
            requestStarted = true;

            if (!m.getCurrentOrgGu().equalsIgnoreCase(item.getModule())) {
                fetchOrgYearData(item.getModule(), item.getExtra());
            } else {
                fetchStudentDetails();
            }
        } else if (this.category.equalsIgnoreCase(videoMeetingsLabel)) {
            this.intent = new Intent(activity, MyMeetingActivity.class);

            bundle.putString("orgName", m.getCurrentOrgName());

            // Falls back to the plain name when the main screen has no staff full name.
            if (m.getStaffFullName() != null) {
                bundle.putString("StaffName", m.getStaffFullName());
            } else {
                bundle.putString("StaffName", m.getName());
            }
            bundle.putString("appName", "AdminVUE");
            bundle.putString("serviceName", "AXPWebServices");

            // Activity class names are passed as strings so the meeting screen can start mail
            // screens by name.
            bundle.putString("SynergyMailActivity", "com.fendanix.Modules.SynergyMail.SynergyMailComposeActivity");
            bundle.putString("SynergyMailMessageActivity", "com.fendanix.Modules.SynergyMail.SynergyMessageDetailsActivity");

            if (subTab != null) {
                // A string switch compares with exact case, unlike the equalsIgnoreCase checks
                // elsewhere; a subTab value outside the three cases adds no whichTab extra.
                switch (subTab) {
                    case "VM Future Tab":
                        bundle.putString("whichTab", "Future");
                        break;
                    case "VM Today Tab":
                        bundle.putString("whichTab", "Today");
                        break;
                    case "VM Past Tab":
                        bundle.putString("whichTab", "Past");
                        break;
                }
            }

            this.intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (this.category.equalsIgnoreCase(staffLabel)) {
            if (!item.getSubtitle().isEmpty()) {
                requestStarted = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String params = null;

                        // The title is expected as "Last, First". For example, "Smith, Ann" gives
                        // pos 5, first name "Ann" and last name "Smith".
                        int pos = item.getTitle().indexOf(", ");

                        params = "<Parms><StaffFirstName>" + item.getTitle().substring(pos + 2) +
                                "</StaffFirstName><StaffLastName>" + item.getTitle().substring(0, pos) +
                                "</StaffLastName><StaffBadgeNum></StaffBadgeNum><StaffStateID></StaffStateID></Parms>";

                        response = client.callServiceWithUrl(userName, passWord, urlString, params, "StaffList");

                        resultHandler.sendEmptyMessage(staffListWhat);
                    }
                }).start();
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                this.intent = new Intent(activity, FindStaffMainActivity.class);
                this.intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else if (category.equalsIgnoreCase(incidentsLabel)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            this.intent = new Intent(activity, IncidentActivity.class);
            this.intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (category.equalsIgnoreCase(lockerLabel)) {
            if (!item.getSubtitle().isEmpty()) {
                requestStarted = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The entry's title is sent as the locker number, and the reply is handled
                        // under code 10.
                        String params = "<Parms><LockerNumber>" +
                                item.getTitle() + "</LockerNumber></Parms>";

                        response = client.callServiceLoggedSecond(userName, passWord, urlString, params, "SearchLockerInfo");

                        resultHandler.sendEmptyMessage(10);
                    }
                }).start();
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                this.intent = new Intent(activity, LockerSearchActivity.class);
                this.intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else if (category.equalsIgnoreCase(userLabel)) {
            if (!item.getSubtitle().isEmpty()) {
                requestStarted = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String params = null;

                        // The same "Last, First" split as the staff search. The reply is posted
                        // under the staff code, and showStaffOrUserResults tells it apart by its
                        // list tag.
                        int pos = item.getTitle().indexOf(", ");

                        params = "<Parms><StaffFirstName>" + item.getTitle().substring(pos + 2) +
                                "</StaffFirstName><StaffLastName>" + item.getTitle().substring(0, pos) +
                                "</StaffLastName><StaffUserName></StaffUserName></Parms>";

                        response = client.callServiceWithUrl(userName, passWord, urlString, params, "GetSISUserList");

                        resultHandler.sendEmptyMessage(staffListWhat);
                    }
                }).start();
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                this.intent = new Intent(activity, ManageUserAcctActivity.class);
                this.intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else if (this.category.equalsIgnoreCase(this.cicoLabel)) {
            this.intent = new Intent(activity, CICO_DashBoardActivity.class);
            this.intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (this.category.equalsIgnoreCase(this.detentionLabel)) {
            this.intent = new Intent(activity, CreateNewDetentionSessionActivity.class);
            this.intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (this.category.equalsIgnoreCase(mtssLabel)) {
            this.intent = new Intent(activity, WebsiteActivity.class);
            bundle.putString("username", this.userName);
            bundle.putString("password", this.passWord);
            bundle.putString("urlstring", this.urlString);
            bundle.putString("WebCall", "MTSS");
            this.intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (this.category.equalsIgnoreCase(synergyMailLabel)) {
            // Without mail access only a toast appears, and the dialog is then closed below
            // because no request was started.
            if (AppUtils.hasSynergyMailAccess()) {
                this.intent = new Intent(this.activity, SynergyMailMainFoldersActivity.class);
                this.intent.putExtras(bundle);
                activity.startActivity(intent);
            } else {
                Toast.makeText(this.activity, "No access to Synergy Mail", Toast.LENGTH_LONG).show();
            }
        }

        // Runs as soon as routing returns, unless a request started above is still running. In
        // that case the result handler dismisses the dialog when its message arrives.
        if (loadingDialog != null && !requestStarted) {
            loadingDialog.dismiss();

            loadingDialog = null;
        }
    }

    /**
     * Does nothing when the cached history is null or empty. Otherwise it shows the history as a
     * fully expanded bottom sheet that dragging cannot collapse, and saves the checkbox state
     * whenever the sheet closes.
     */
    public void showRecentHistory() {
        if (AppUtils.getRecentHistory() != null && !AppUtils.getRecentHistory().isEmpty()) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);

            BottomSheetDialog dialog = new BottomSheetDialog(activity);
            View v = activity.getLayoutInflater().inflate(R.layout.recenthistory, null);

            BottomSheetBehavior<FrameLayout> bsb = dialog.getBehavior();
            bsb.setState(BottomSheetBehavior.STATE_EXPANDED);
            bsb.setDraggable(false);

            RecyclerView recentHistoryRV = v.findViewById(R.id.rv_RecentHistory);
            ImageView closeBtmSheetIV = v.findViewById(R.id.iv_CloseBtmSheet);
            CheckBox remindMeCB = v.findViewById(R.id.cb_RemindMe);

            // The adapter is given the dialog along with the cached history list.
            RecentHistoryAdapter adapter = new RecentHistoryAdapter(activity, AppUtils.getRecentHistory(), dialog);

            recentHistoryRV.setAdapter(adapter);
            recentHistoryRV.setLayoutManager(new LinearLayoutManager(activity));

            PageSnapHelper snapHelper = new PageSnapHelper();
            snapHelper.attachToRecyclerView(recentHistoryRV);

            recentHistoryRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);
                }
            });

            dialog.setContentView(v);
            dialog.show();

            // Set after the sheet is shown, from the stored preference, which defaults to
            // unchecked.
            remindMeCB.setChecked(sharedPreferences.getBoolean("hideRecentHistory", false));

            closeBtmSheetIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Remember the "hide recent history" choice when the sheet closes
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on every dismissal, whether from the close icon or any other path;
                    // apply writes the value asynchronously.
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putBoolean("hideRecentHistory", remindMeCB.isChecked());

                    editor.apply();
                }
            });
        }
    }
}
