/*
 * Shows one student's header (name, grade, organization, SIS id, photo) and loads the student's
 * details from a web service on a background thread. The thread stores the raw reply in the
 * response field and posts an empty message; the handler then runs on the main thread and either
 * parses the reply into a StudentInfoAdapter for the list or shows an error alert. The emergency
 * and contacts buttons open child activities with the same intent extras, including the
 * credentials and URL. callNumber handles the CALL_PHONE permission, an optional *67 prefix and a
 * confirmation dialog before dialing. Each lifecycle callback reports a numeric code to
 * AppUtils.instance.
 */
package com.fendanix.AdminVUE.StudentInfo;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.launcher.RecentHistoryUpdater;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;

public class StudentInfoActivity extends Activity {

    // Shared Preferences
    SharedPreferences preferences;

    private DrawerLayout drawerLayout;

    private DrawerToggle drawerToggle;

    WebServiceClient client = new WebServiceClient(this);
    ResponseParser parser = new ResponseParser();

    /**
     * Read from preferences in onCreate; when true, callNumber puts *67 in front of the number it
     * is about to dial.
     */
    boolean prefixStar67 = false;

    /**
     * Holds the number between steps: it is saved while the permission request is pending, and the
     * confirmation dialog and its Yes button read it from here.
     */
    String dialNumber = "";

    StudentRecord student;

    TextView tvName, tvGrade, tvOrganization, editTextField, tvStudentId;
    ImageView photoView;
    Button emergencyButton, contactsButton, navigateButton, homeButton;
    Bundle extras;
    /**
     * Raw web service reply. It is written by the worker thread started in onCreate and read only
     * after that thread has posted its message to handler.
     */
    String response;
    String loadingMessage;
    Intent pendingIntent;
    ListView contactsList;
    String username;
    String password;
    String urlString;
    ProgressDialog progressDialog;

    /**
     * Built during activity construction, so its messages are handled on the main thread and it
     * can update views. Markers are checked in order: a "<StudentInfo" payload is parsed and bound
     * to the list; a timeout exception, an exception wrapping an HTML page, and an "<RT_ERROR"
     * reply each get their own alert. A reply matching none of these shows nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (StudentInfoActivity.this.response.indexOf("<StudentInfo") > -1) {
                StudentInfoData studentInfo = parser.parseStudentInfo(StudentInfoActivity.this.response);
                // The parsed data is stored in AppUtils as well as bound to the list.
                AppUtils.setStudentInfo(studentInfo);
                StudentInfoAdapter adapter = new StudentInfoAdapter(StudentInfoActivity.this,
                        getApplicationContext(), studentInfo);
                contactsList.setAdapter(adapter);
                StudentInfoActivity.this.registerForContextMenu(contactsList);
            } else if (response.indexOf("<Exception>The operation timed out") > -1) {
                final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
                        StudentInfoActivity.this);
                dlgAlert.setTitle("Error");
                dlgAlert.setMessage("The Network is unavailable.");
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                dlgAlert.create().show();
            } else if (response.indexOf("<Exception>") > -1
                    && response.indexOf("(position:START_TAG <html>") > -1) {
                final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
                        StudentInfoActivity.this);
                dlgAlert.setTitle("Error");
                dlgAlert.setMessage("School District Server is unavailable.");
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                dlgAlert.create().show();
            } else if (response.indexOf("<RT_ERROR") > -1) {
                String errorstring;
                // This expects the message as the first quoted attribute value ending before the
                // reply's first '>'. Tracing "<RT_ERROR ERROR_MESSAGE=\"Bad\">": the key starts at
                // 10, so the start is 25 (past the 14-character key and the opening quote). The
                // first '>' is at 29, so the end is 28, and substring gives "Bad".
                int indexstart = response.indexOf("ERROR_MESSAGE=") + 15;
                int indexend = response.indexOf(">") - 1;
                errorstring = response.substring(indexstart, indexend);
                final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
                        StudentInfoActivity.this);
                dlgAlert.setTitle("Error");
                dlgAlert.setMessage(errorstring);
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                dlgAlert.create().show();
            }
            // The progress dialog is dismissed on every path, including replies that matched no
            // branch.
            progressDialog.dismiss();
        }
    };

    /**
     * Checks for phone hardware so callNumber shows a toast instead of a call prompt on devices
     * that cannot place calls.
     */
    private boolean hasTelephony() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private FragmentManager.OnBackStackChangedListener backStackListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    updateBackButtonState();
                }
            };

    /**
     * Runs on every back stack change and whenever the drawer opens.
     */
    private void updateBackButtonState() {
        int numBackStacks = getFragmentManager().getBackStackEntryCount();

        // Only show the drawer hamburger iff we're at the top level of the backstack
        drawerToggle.setDrawerIndicatorEnabled(numBackStacks == 0);
    }

    /**
     * Without CALL_PHONE permission, the bare number is saved and the permission is requested with
     * code 9. onRequestPermissionsResult then calls this method again, so the *67 prefix is added
     * only once, on the granted path. With permission, a non-empty number on a device with
     * telephony gets a Yes/No prompt; otherwise a toast says calling is unavailable.
     */
    void callNumber(String number) {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            dialNumber = number;
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[]{android.Manifest.permission.CALL_PHONE},
                            9);
        } else {
            if (prefixStar67)
                number = "*67" + number;
            dialNumber = number;
            if (!number.equalsIgnoreCase("") && hasTelephony()) {

                final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
                        StudentInfoActivity.this);
                dlgAlert.setTitle("Alert");
                dlgAlert.setMessage("Do you want to call number  " + dialNumber
                        + "?");
                dlgAlert.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                try {
                                    // The intent reads dialNumber when Yes is pressed, and by then
                                    // it already includes any prefix.
                                    Intent callIntent = new Intent(
                                            Intent.ACTION_CALL);
                                    callIntent.setData(Uri
                                            .parse("tel:" + dialNumber));
                                    callIntent
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(callIntent);
                                } catch (ActivityNotFoundException ae) {
                                    Toast.makeText(StudentInfoActivity.this.getBaseContext(),
                                            "Call feature is not available",
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                dlgAlert.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                dlgAlert.create().show();

            } else {
                Toast.makeText(getBaseContext(),
                        "Call feature is not available", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.studentinfo);

        // disable screenshot
        if (!AppUtils.enabled)
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SECURE);

        editTextField = (TextView) this.findViewById(R.id.editText1);
        tvName = (TextView) this.findViewById(R.id.tvName);
        tvGrade = (TextView) this.findViewById(R.id.tvGrade);
        tvOrganization = (TextView) this.findViewById(R.id.tvOrgzname);
        photoView = (ImageView) this.findViewById(R.id.imageView1);
        emergencyButton = (Button) this.findViewById(R.id.bEmerg);
        contactsButton = (Button) this.findViewById(R.id.bContacts);
        navigateButton = (Button) this.findViewById(R.id.bNavigate);
        homeButton = (Button) this.findViewById(R.id.bHome);
        contactsList = (ListView) this.findViewById(R.id.lvStudentInfo);
        tvStudentId = (TextView) this.findViewById(R.id.tvStudentID);
        extras = getIntent().getExtras();
        tvName.setText(extras.getString("ChildName"));
        tvGrade.setText(tvGrade + ":" + extras.getString("Grade"));
        tvOrganization.setText(extras.getString("OrganizationName"));
        // AppUtils must already hold a current student, since the header, photo, request and
        // history entry all read it. These lines replace the header text set from the extras just
        // above.
        student = AppUtils.getCurrentStudent();
        loadingMessage = "Loading... Please Wait";
        tvName.setText(student.getFormattedName());
        tvGrade.setText("Grade:" + student.getGrade());
        tvOrganization.setText(student.getOrganizationName());
        tvStudentId.setText("ID:" + student.getSisNumber());

        // The extras supply the credentials and service URL for the request below, and they are
        // forwarded unchanged to both child activities.
        extras = getIntent().getExtras();
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");
        preferences = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        // Only the stored string "1" turns the prefix on; a missing key or any other value leaves
        // it off.
        if (preferences.contains("checkBoxPrefixStar67beforeDial")) {
            String checkBoxPrefixStar = preferences.getString(
                    "checkBoxPrefixStar67beforeDial", "");
            if (checkBoxPrefixStar.equalsIgnoreCase("1")) {
                prefixStar67 = true;
            } else
                prefixStar67 = false;
        } else {
            prefixStar67 = false;
        }

        // The codes passed to AppUtils are 0 here, 1 in onResume, 2 in onPause and 3 on user
        // interaction.
        AppUtils.instance.handleLifecycleEvent(0, this);

        // show student photo
        boolean bPhotoExist = false;
        ImageView imageView = (ImageView) this.findViewById(R.id.imageViewPhoto);
        // The photo is looked up by file name in the app's private imageDir. If the file exists
        // but cannot be decoded, the nophoto drawable is decoded instead, and either bitmap is
        // scaled to 50 by 62 pixels. With no file name or no file, nophoto is set without scaling.
        if (student.getPhotoFileName().length() > 0) {

            File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
            // Create image path to photo
            File mypath = new File(directory, student.getPhotoFileName());

            if (mypath.exists()) {
                bPhotoExist = true;
                Bitmap bm = BitmapFactory.decodeFile(mypath.getAbsolutePath());
                if (bm == null) bm = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, 50, 62,
                        true);
                imageView.setImageBitmap(scaledBitmap);
            }
        }
        if (!bPhotoExist)
            imageView.setImageResource(R.drawable.nophoto);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.requestLayout();

        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Closing the drawer always brings back the drawer icon, while opening it rechecks the
        // back stack depth.
        drawerToggle =
                new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer,
                        0, 0) {
                    @Override
                    public void onDrawerClosed(View view) {
                        drawerToggle.setDrawerIndicatorEnabled(true);
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        updateBackButtonState();
                    }
                };
        drawerLayout.setDrawerListener(drawerToggle);
        // Listen for changes in the back stack
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        getActionBar().setTitle("Student Info");

        new RecentHistoryUpdater(this, "Health View", "Student Demographic Info Tab", student.getStudentGU(), student.getFormattedName() + " (" + student.getSisNumber() + ")");

        // Final locals so the anonymous Runnable below can capture the login values.
        final String user = username;
        final String pass = password;
        final String url = urlString;

        // The indeterminate, non-cancelable dialog stays up until handler dismisses it after the
        // reply has been handled.
        progressDialog = ProgressDialog.show(this, loadingMessage, "", true,
                false);
        progressDialog.show();

        // The network call runs off the main thread. It must write response before sending the
        // message, because handler reads that field as soon as the message arrives.
        new Thread(new Runnable() {
            public void run() {
                response = client.getStudentInfo(student.getSisNumber(), user, pass, url);
                handler.sendEmptyMessage(0);
            }
        }).start();

        // Both buttons pass on the full extras bundle and both use request code 0.
        emergencyButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                pendingIntent = new Intent(StudentInfoActivity.this, EmergencyActivity.class);
                pendingIntent.putExtras(extras);
                startActivityForResult(pendingIntent, 0);
            }
        });
        contactsButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                pendingIntent = new Intent(StudentInfoActivity.this, ContactsActivity.class);
                pendingIntent.putExtras(extras);
                startActivityForResult(pendingIntent, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate so the fragment manager no longer calls back into
        // this destroyed activity.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action bar's up arrow behaves exactly like the Back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        AppUtils.instance.handleLifecycleEvent(2, this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 9 matches the request made in callNumber. When permission is granted, the saved
            // bare number goes back through callNumber, which now passes the check, adds any
            // prefix and shows the confirmation. A denial or an empty result only shows a long
            // toast.
            case 9: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (dialNumber != null && dialNumber.length() > 0)
                        callNumber(dialNumber);
                } else {
                    Toast.makeText(
                            StudentInfoActivity.this,
                            "Call Permission: In order to use this feature, please enable call option in Android App permission.",
                            Toast.LENGTH_LONG).show();

                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        AppUtils.instance.handleLifecycleEvent(1, this);
        super.onResume();
    }

    @Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3, this);
        super.onUserInteraction();
    }
}
