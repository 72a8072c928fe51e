/*
 * Fetches and lists the lockers of the student currently held by AppUtils. onCreate fills a header
 * from that student, including a photo read from app-private storage. It then shows a
 * non-cancelable progress dialog and calls the GetLockerInfo web method on a background thread,
 * using the credentials and server address from the launching intent. The raw reply is stored in
 * the response field, and a message to responseHandler brings it back to the UI thread. There it
 * is either parsed into LockerInfoAdapter rows or passed to showError, and the dialog is closed in
 * both cases.
 */
package com.fendanix.AdminVUE.LockerSearch;

import app.drawer.DrawerToggle;
import app.core.AppUtils;
import crypto.WebServiceClient;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;

public class LockerInfoForStudentActivity extends Activity{
    TextView nameView;
    TextView organizationView;
    TextView gradeView;
    TextView studentIdView;
    TextView headerView;
    StudentRecord student;
    String response;
    String username;
    String password;
    String serverUrl;
    String schoolYearId;
    ListView lockerList;
    ProgressDialog progressDialog;
    String loadingMessage;
    Bundle extras;
    private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;
    WebServiceClient activityHelper = new WebServiceClient(this);
    ResponseParser lockerInfoParser = new ResponseParser();
    /**
     * Created while the activity is constructed on the main thread, so this Handler is bound to
     * the main looper and handleMessage runs where views may be changed. It reads response, which
     * the worker thread writes before sending the message.
     */
    Handler responseHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply containing the "<LockerInfoDatas " tag is treated as data; anything else
            // goes to showError.
            if (response.indexOf("<LockerInfoDatas ") > -1) {
                LockerSearchResult lockerData = lockerInfoParser.parseLockerSearch(getApplicationContext(), response);
                // An empty result shows an alert but still sets an adapter, leaving the list
                // empty.
                if(lockerData.lockers.size() == 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(LockerInfoForStudentActivity.this);

                    builder.setTitle("AdminVUE");
                    builder.setMessage("No Locker found");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface   dialog, int which) {
                            dialog.cancel();
                        }

                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                // Besides the parsed result, the adapter also receives the launching extras.
                LockerInfoAdapter listAdapter = new LockerInfoAdapter(getApplicationContext(),
                        LockerInfoForStudentActivity.this, lockerData, extras);
                lockerList.setAdapter(listAdapter);
                registerForContextMenu(lockerList);

            } else {
                showError(response);
            }
            // Dismissed after either branch, so the non-cancelable dialog closes whatever the
            // reply was.
            progressDialog.dismiss();
        }
    };

    /**
     * Hides the drawer indicator while any fragment is on the back stack and shows it otherwise;
     * called after drawerToggle is set in onCreate.
     */
    private void updateHomeIndicator() {
        boolean isBackEnabled = getFragmentManager().getBackStackEntryCount() > 0;
        if (isBackEnabled) {
            // Show back button
            drawerToggle.setDrawerIndicatorEnabled(false);
        } else {
            // Show hamburger
            drawerToggle.setDrawerIndicatorEnabled(true);
        }
    }
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            updateHomeIndicator();
        }
    };
    /**
     * Checks three error shapes in order and shows a dialog for the first that matches. A reply
     * matching none shows nothing, though the caller still dismisses the progress dialog.
     */
    private void showError(String message) {
        // A timed-out exception is shown to the user as no students found.
        if (message.indexOf("<Exception>The operation timed out") > -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage("No student(s) found.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (message.indexOf("<Exception>") > -1 && response.indexOf("(position:START_TAG <html>") > -1) {


            // Reached when the reply has an exception and also mentions an HTML start tag; it is
            // reported as the district server being unavailable.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage("School District Server is unavailable.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (message.indexOf("<RT_ERROR") > -1) {
            // The text starts 15 characters past the start of "ERROR_MESSAGE=" (its 14 characters
            // plus the opening quote). It ends one character before the first '>', which drops the
            // closing quote. For example, <RT_ERROR ERROR_MESSAGE="Bad year"> gives Bad year. This
            // reads the response field; the only caller passes that same field as message.
            String errorMessage = response.substring(response.indexOf("ERROR_MESSAGE=") + 15, response.indexOf(">") - 1);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage(errorMessage);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is added when AppUtils.enabled is false, blocking screenshots and
        // recent-apps previews of this screen.
        if (!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockerinfoforstudent);
        lockerList = (ListView) findViewById(R.id.lvLockerSearchInfo);
        headerView = (TextView)findViewById(R.id.editText1);
        nameView = (TextView) findViewById(R.id.tvName);
        organizationView = (TextView) findViewById(R.id.tvOrgzname);
        gradeView = (TextView) findViewById(R.id.tvGrade);
        studentIdView = (TextView) findViewById(R.id.tvStudentID);
        loadingMessage="Loading... Please Wait";
        extras = getIntent().getExtras();
        // The login name, password and server address for the web service call come from the
        // intent; a missing key yields null.
        username = extras.getString("username");
        password = extras.getString("password");
        serverUrl = extras.getString("urlstring");
        student = AppUtils.getCurrentStudent();
        loadingMessage = "Loading... Please Wait";
        AppUtils.instance.handleLifecycleEvent(0,this);
        nameView.setText(student.getFormattedName());
        gradeView.setText("Grade:"+student.getGrade());
        organizationView.setText(student.getOrganizationName());
        studentIdView.setText("ID:"+student.getSisNumber());
        schoolYearId = student.getStudentSchoolYearGU();
        ImageView imgview = (ImageView) findViewById(R.id.imageViewPhoto);
        // The photo is looked up by file name in the app-private imageDir directory. An empty name
        // or a missing file shows the nophoto drawable.
        if (student.getPhotoFileName().length() > 0) {
            File dir = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
            File imageFile = new File(dir, student.getPhotoFileName());
            if (imageFile.exists()) {
                Bitmap myImage = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                // If decoding fails, the nophoto resource is decoded instead, and either bitmap is
                // then scaled to 50 by 62 pixels.
                if (myImage == null) myImage = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(myImage, 50, 62, true);
                imgview.setImageBitmap(scaledBitmap);
            } else {
                imgview.setImageResource(R.drawable.nophoto);
            }
        } else {
            imgview.setImageResource(R.drawable.nophoto);
        }
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        drawerLayout.requestLayout();
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        drawerToggle = new DrawerToggle(this,
                drawerLayout, R.drawable.ic_drawer, 0, 0){
            @Override
            public void onDrawerOpened(View drawerView) { drawerToggle.setDrawerIndicatorEnabled(true); }
            @Override
            public void onDrawerClosed(View drawerView) { updateHomeIndicator(); }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        getActionBar().setTitle("Locker Search");
        final String schoolYear = schoolYearId;
        // Indeterminate and not cancelable, so it stays up until responseHandler dismisses it.
        progressDialog = ProgressDialog.show(this, loadingMessage, "", true, false);
        // The outer thread only starts a second thread, which makes the network call off the UI
        // thread.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Thread t2 = new Thread(new Runnable() {
                    public void run() {
                        String webMethodName = "GetLockerInfo";
                        // The request body wraps the student's school-year id; for an id X it is
                        // <Parms><StudentSchoolYearGU>X</StudentSchoolYearGU></Parms>.
                        String parameters = "<Parms><StudentSchoolYearGU>" + schoolYear + "</StudentSchoolYearGU></Parms>";
                        response = activityHelper.callServiceLoggedSecond(username, password, serverUrl, parameters, webMethodName);
                        // The message carries no data; the handler reads response, which was set
                        // on the line above.
                        responseHandler.sendEmptyMessage(0);
                    }
                });
                t2.start();
            }
        });
        thread.start();
    }
    @Override
    protected void onDestroy() {
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onPause() {
        AppUtils.instance.handleLifecycleEvent(2,this);
        super.onPause();
    }
    @Override
    public void onResume(){
        AppUtils.instance.handleLifecycleEvent(1,this);
        super.onResume();
    }
    @Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3,this);
        super.onUserInteraction();
    }
}
