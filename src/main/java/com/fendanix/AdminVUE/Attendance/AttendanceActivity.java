/*
 * Fetches a student's attendance from the web service and lists it. onCreate fills the header and
 * photo, shows a non-cancelable progress dialog, and starts a worker thread that calls
 * getAttendanceInfo with the credentials and URL from the extras. The thread stores the reply in
 * responseXml and posts an empty message. responseHandler then either stores the attendance and
 * totals elements in AppUtils and binds AttendanceListAdapter, or shows an error dialog, and
 * closes the progress dialog. The Summary button's choice of screen depends on those stored
 * values, and onDestroy stops late replies from touching the UI.
 */
package com.fendanix.AdminVUE.Attendance;

import app.core.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.attendance2.AbsenceRecord;
import app.attendance2.AttendanceListAdapter;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.launcher.RecentHistoryUpdater;
import app.parser.ResponseParser;
import schedule.StudentSchedule;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;
import java.util.List;

public class AttendanceActivity extends Activity {
    TextView nameView;
    TextView titleView;
    TextView gradeView;
    TextView orgNameView;
    TextView studentIdView;
    ListView attendanceList;
    Button legendsButton,summaryButton;
    Bundle extras;
    Intent navIntent;
    /**
     * Constructed with this activity as its context while the instance is being built, before
     * onCreate runs.
     */
    WebServiceClient client = new WebServiceClient(this);
    ResponseParser parser = new ResponseParser();
    ProgressDialog progressDialog;
    String username;
    String password;
    String urlString;
    /**
     * Written by the worker thread before it sends the message and read only in responseHandler,
     * so the handler works on the complete reply.
     */
    String responseXml;
    String loadingMessage;
    /**
     * Set in onDestroy; a reply that arrives afterwards is ignored by the handler.
     */
    private boolean destroyed;
    private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;
    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so handleMessage runs on the main thread, where views and dialogs may be touched.
     */
    Handler responseHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (destroyed)
            {
                return;
            }
            List<AbsenceRecord> attendList;
            String totalActivities,sessionString,userString,organizationString;
            // The success branch is taken whenever "<Attendance" appears anywhere in the reply;
            // the error branches are tested only otherwise.
            if (responseXml.indexOf("<Attendance") > -1)
            {
                // Each element is cut out including its tags, because the end index is the closing
                // tag's position plus its length. For "<TotalExcused>3</TotalExcused>" at offset
                // 0, the closing tag starts at 15 and is 15 long, so the end is 30 and the whole
                // element is kept. A missing opening tag gives index -1, and substring throws.
                String attendRecord = responseXml.substring(responseXml.indexOf("<Attendance"), responseXml.indexOf("</Attendance>")+13);
                String attendExcused = responseXml.substring(responseXml.indexOf("<TotalExcused>"), responseXml.indexOf("</TotalExcused>")+15);
                String attendTardies = responseXml.substring(responseXml.indexOf("<TotalTardies>"), responseXml.indexOf("</TotalTardies>")+15);
                String attendUnexcused = responseXml.substring(responseXml.indexOf("<TotalUnexcused>"), responseXml.indexOf("</TotalUnexcused>")+17);
                totalActivities = responseXml.substring(responseXml.indexOf("<TotalActivities>"), responseXml.indexOf("</TotalActivities>")+18);
                String attendUnexcusedTardies = responseXml.substring(responseXml.indexOf("<TotalUnexcusedTardies>"), responseXml.indexOf("</TotalUnexcusedTardies>")+24);
                // The session, user and organization values are read from the same parser right
                // after parseAbsences has run on the attendance element.
                attendList = parser.parseAbsences(attendRecord);
                sessionString = parser.getSessionToken();
                userString = parser.getUserName();
                organizationString = parser.getOrganizationName();
                boolean isAdmin = parser.isLoggedIn();
                // The detail and summary screens read these AppUtils values later. The parser's
                // session, user and organization values are stored, in that order, as attendance
                // type, period count and term id.
                AppUtils.setAbsenceRecords(attendList);
                AppUtils.setTotalExcused(attendExcused);
                AppUtils.setTotalTardies(attendTardies);
                AppUtils.setTotalUnexcused(attendUnexcused);
                AppUtils.setTotalActivities(totalActivities);
                AppUtils.setTotalUnexcusedTardies(attendUnexcusedTardies);
                AppUtils.setAttendanceType(sessionString);
                AppUtils.setPeriodCount(userString);
                AppUtils.setTermId(organizationString);
                StudentRecord student = AppUtils.getCurrentStudent();
                String attendanceTitle = "Attendance";
                // Any attendance type other than "Period" (compared case-insensitively) is
                // labelled Daily Attendance; the Summary button uses the same test to pick its
                // screen.
                if(AppUtils.getAttendanceType().equalsIgnoreCase("Period"))
                    attendanceTitle = "Period Attendance";
                else
                    attendanceTitle = "Daily Attendance";
                // Passes the chosen title, the student's GU and a label made of the formatted name
                // followed by the SIS number in parentheses.
                new RecentHistoryUpdater(AttendanceActivity.this, attendanceTitle, "", student.getStudentGU(), student.getFormattedName()+" ("+student.getSisNumber()+")");
                String periodKey = AppUtils.getAttendanceType();
                String termKey = AppUtils.getPeriodCount();
                // The adapter gets the absence list, the extras, the attendance type, period
                // count, term id and the parser's isLoggedIn result.
                AttendanceListAdapter attendanceAdapter = new AttendanceListAdapter(AttendanceActivity.this, R.layout.attendancelist_item, attendList, extras,periodKey,termKey,AppUtils.getTermId(),isAdmin);
                attendanceList.setAdapter(attendanceAdapter);
                registerForContextMenu(attendanceList);
            }
            else if(responseXml.indexOf("<Exception>The operation timed out") > -1)
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AttendanceActivity.this);
                alertDialogBuilder.setTitle("Error");
                alertDialogBuilder.setMessage("The Network is unavailable.");
                alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            else if(responseXml.indexOf("<Exception>") > -1 && responseXml.indexOf("(position:START_TAG <html>") > -1)
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AttendanceActivity.this);
                alertDialogBuilder.setTitle("Error");
                alertDialogBuilder.setMessage("School District Server is unavailable.");
                alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            else if(responseXml.indexOf("<RT_ERROR") > -1)
            {
                String errorMessage;
                // Takes the text after ERROR_MESSAGE= and its opening quote, up to the character
                // before the first ">" in the reply. For <RT_ERROR ERROR_MESSAGE="Bad login"> the
                // start is 10+15=25 and the end is 35-1=34, giving "Bad login". This relies on the
                // RT_ERROR tag holding the reply's first ">".
                errorMessage = responseXml.substring(responseXml.indexOf("ERROR_MESSAGE=")+15,responseXml.indexOf(">")-1);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AttendanceActivity.this);
                alertDialogBuilder.setTitle("Error");
                alertDialogBuilder.setMessage(errorMessage);
                alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            // Reached on every path while the activity is alive. A reply matching no branch leaves
            // only the header on screen.
            progressDialog.dismiss();
        }
    };
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener()
    {
        @Override
        public void onBackStackChanged()
        {
            updateBackButton();
        }
    };
    private void updateBackButton()
    {
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Keeps the screen out of screenshots and recents thumbnails unless AppUtils.enabled is
        // set; here the flag is added before super.onCreate.
        if (!app.core.AppUtils.enabled)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance);
        titleView = (TextView)findViewById(R.id.editText1);
        nameView = (TextView)findViewById(R.id.tvName);
        gradeView = (TextView)findViewById(R.id.tvGrade);
        orgNameView = (TextView)findViewById(R.id.tvOrgzname);
        legendsButton = (Button)findViewById(R.id.bLegends);
        summaryButton = (Button)findViewById(R.id.bSummary);
        attendanceList = (ListView)findViewById(R.id.lvAttend);
        studentIdView = (TextView)findViewById(R.id.tvStudentID);
        StudentRecord student = AppUtils.getCurrentStudent();
        StudentSchedule studentSchedule = AppUtils.getStudentSchedule();
        legendsButton.setText("Legend");
        summaryButton.setText("Summary");
        loadingMessage = "Loading... Please Wait";
        nameView.setText(student.getFormattedName());
        gradeView.setText("Grade:"+student.getGrade());
        orgNameView.setText(student.getOrganizationName());
        studentIdView.setText("ID:"+student.getSisNumber());
        // The extras must carry username, password and urlstring; they are also forwarded
        // unchanged to the legend and summary screens.
        extras = getIntent().getExtras();
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");
        // Code 0 marks creation; onResume, onPause and onUserInteraction send 1, 2 and 3.
        AppUtils.instance.handleLifecycleEvent(0, this);
        //	for image
        ImageView studentPhoto = (ImageView)this.findViewById(R.id.imageViewPhoto);
        // An empty name or missing file shows nophoto. A file that fails to decode is replaced by
        // the decoded nophoto bitmap, and the result is then scaled to 50x62.
        if (student.getPhotoFileName().length()>0)
        {
            File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
            File file = new File(directory, student.getPhotoFileName());
            if(file.exists()==true)
            {
                Bitmap btmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (btmap == null) btmap = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
                btmap = Bitmap.createScaledBitmap(btmap, 50, 62, true);
                studentPhoto.setImageBitmap(btmap);
            }
            else
            {
                studentPhoto.setImageResource(R.drawable.nophoto);
            }
        }
        else
        {
            studentPhoto.setImageResource(R.drawable.nophoto);
        }
        drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.requestLayout();
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }
            @Override
            public void onDrawerClosed(View view)
            {
                updateBackButton();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Registered here and removed first thing in onDestroy, keeping the drawer icon in step
        // with the fragment back stack.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        getActionBar().setTitle("Attendance");
        // Copies the values into finals so the worker thread uses exactly what was read here.
        final String user = username;
        final String pass = password;
        final String url = urlString;
        final String studentId = student.getSisNumber();
        // Prefer the student's own year GU, fall back to the schedule's
        final String yearGu = ((student.getOrganizationYearGU() != null) && !student.getOrganizationYearGU().isEmpty())?student.getOrganizationYearGU():studentSchedule.getYearGU();
        // The dialog is indeterminate and not cancelable, so the user cannot close it; it stays
        // until responseHandler or onDestroy dismisses it.
        progressDialog = ProgressDialog.show(this, loadingMessage, " ", true, false);
        progressDialog.show();
        new Thread(new Runnable()
        {
            public void run()
            {
                // The network call runs off the main thread; the empty message with what 0 hands
                // control back to responseHandler on the main thread.
                responseXml = client.getAttendanceInfo(studentId,yearGu, user, pass, url);
                responseHandler.sendEmptyMessage(0);
            }
        }).start();
        legendsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                navIntent = new Intent(AttendanceActivity.this, LegendsActivity.class);
                navIntent.putExtras(extras);
                startActivityForResult(navIntent,1);
            }
        });
        summaryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the attendance type stored by responseHandler, so the choice reflects the
                // last reply that was loaded.
                if(AppUtils.getAttendanceType().equalsIgnoreCase("Period"))
                {
                    navIntent = new Intent(AttendanceActivity.this, AttendSummaryActivity.class);
                    navIntent.putExtras(extras);
                    startActivityForResult(navIntent,1);
                }
                else
                {
                    navIntent = new Intent(AttendanceActivity.this, DailyAttendSummaryactivity.class);
                    navIntent.putExtras(extras);
                    startActivityForResult(navIntent,1);
                }
            }
        });
    }
    @Override
    protected void onDestroy()
    {
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        // The flag stops a message sent after this point from touching views, and
        // removeCallbacksAndMessages(null) drops any already queued. The dialog is dismissed here
        // because the handler will no longer do it.
        destroyed = true;
        responseHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // Only the home/up item is handled, and it acts as back; every other item goes to the
        // default handling.
        if (itemId != android.R.id.home)
        {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
    @Override
    protected void onPause()
    {
        AppUtils.instance.handleLifecycleEvent(2, this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        AppUtils.instance.handleLifecycleEvent(1, this);
        super.onResume();
    }

    @Override
    public void onUserInteraction()
    {
        AppUtils.instance.handleLifecycleEvent(3, this);
        super.onUserInteraction();
    }
}
