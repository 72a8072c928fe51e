/*
 * Shows one student's header (name, grade, organization, circular photo) and a week of per-day
 * entry records for the student's first enrollment, loaded from the web service on worker threads.
 * Every load and every save writes the reply into the shared responseXml field and posts message 0
 * to responseHandler, which dismisses the shared progressDialog and, for an entry-data reply,
 * rebuilds the list adapter on the main thread. The back and forward buttons move weekIndex one
 * week and request that week's date range. Edits passed to addPendingEntry are queued and saved
 * after a three-second countdown, which restarts on each new edit and on resume and is cancelled
 * on pause.
 */
package com.fendanix.AdminVUE.CICO;

import app.core.AppUtils;
import app.core.XmlParamsBuilder;
import app.cico.CicoData;
import app.cico.CicoGridAdapter;
import app.cico.DateWiseEntry;
import app.cico.EntryRecord;
import app.cico.WeekGroup;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.parser.ResponseParser;
import app.schedule.CicoEnrollment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class CICO_DataEntryModuleActivity extends Activity {

    /**
     * Shared by the initial load, week steps and saves; responseHandler dismisses whichever dialog
     * was assigned last, and the countdown's onFinish checks it so a save never starts while a
     * load is showing.
     */
    ProgressDialog progressDialog;
    String username = "";
    String password = "";
    String urlString = "";
    /**
     * Written by worker threads just before they post message 0, then read by responseHandler on
     * the main thread; each new request overwrites the previous reply.
     */
    String responseXml;
    ResponseParser xmlParser = new ResponseParser();
    /**
     * Built during field initialisation with the activity as its context, so it exists before
     * onCreate runs.
     */
    WebServiceClient webService = new WebServiceClient(this);
    Bundle extras;
    CicoStudent student;

    TextView nameText;
    TextView gradeText;
    TextView organizationText;
    TextView weeksText;
    TextView saveCountdownText;
    ImageButton backButton;
    ImageButton forwardButton;
    ListView entryList;
    /**
     * Taken from the "cicoGoal" intent extra, or 80 when the extra is absent.
     */
    public int cicoGoal;

    /**
     * Stays null until the first reply parses, and until then both week buttons do nothing.
     */
    CicoData cicoData = null;
    /**
     * -1 means not yet taken from cicoData.currentSlide; responseHandler resets it from every
     * parsed reply, overriding the step a button made.
     */
    int weekIndex = -1;
    private List<DateWiseEntry> weekEntries = new ArrayList<DateWiseEntry>();
    /**
     * Captured once when the activity is created; days after it are left out of the list, and
     * forward steps into a week that starts after it are refused.
     */
    LocalDate today = LocalDate.now();

    private DrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private CountDownTimer countDownTimer;

    /**
     * Null means nothing is waiting to be saved; onResume relies on this, and the field is reset
     * to null when a save is started and on destroy.
     */
    List<DateWiseEntry> pendingEntries;
    /**
     * Replaced on every addPendingEntry call, so one save sends all queued entries under the most
     * recent enrollment.
     */
    CicoEnrollment pendingEnrollment;

    /**
     * Re-evaluates the drawer indicator each time fragments are pushed onto or popped off the back
     * stack.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener()
    {
        @Override
        public void onBackStackChanged()
        {
            updateBackButton();
        }
    };

    /**
     * Enables the drawer indicator only when the fragment back stack is empty.
     */
    private void updateBackButton()
    {
        FragmentManager fm = getFragmentManager();
        int stackSize = fm.getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(stackSize == 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Used later to load the fallback photo drawable.
        final Context appContext = getApplicationContext();

        super.onCreate(savedInstanceState);

        // Screen Capture Restriction
        if (AppUtils.enabled == false)
        {
            // FLAG_SECURE blocks screenshots and blanks the window in the recent-apps list while
            // AppUtils.enabled is false.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.cico_dataentrymodule);

        // Initialize activity objects
        nameText = (TextView) findViewById(R.id.tvName);
        gradeText = (TextView) findViewById(R.id.tvGrade);
        organizationText = (TextView) findViewById(R.id.tvOrgzname);
        weeksText = (TextView) findViewById(R.id.textViewWeeks);
        saveCountdownText = (TextView)findViewById(R.id.tv_SaveCountdown);
        backButton = (ImageButton) findViewById(R.id.buttonBackward);
        forwardButton = (ImageButton) findViewById(R.id.buttonForward);
        entryList = (ListView) findViewById(R.id.lvDataEntryInfo);
        weeksText.setText("");

        // Submit tracking data for this screen
        AppUtils.instance.handleLifecycleEvent(0, this);

        // Get the current student
        student = AppUtils.getCicoState();

        // Get extras for building API calls
        extras = getIntent().getExtras();
        // The launching intent must carry extras: getExtras() returns null without them, and these
        // reads would then throw.
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");
        cicoGoal = extras.getInt("cicoGoal", 80);

        // Capture a reference to the drawer layout view
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Set the shadow that appears when the drawer is open
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        drawerLayout.requestLayout();

        // Set up the ActionBar
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Create a new ActionBarDrawerToggle
        drawerToggle = new DrawerToggle(this, drawerLayout,
                R.drawable.ic_drawer, // Setup the drawer image from res
                0, // Description for accessibility
                0) // Description for accessibility
        {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view)
            {
                // Closing always restores the drawer icon, whereas opening consults the back-stack
                // size.
                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView)
            {
                updateBackButton();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Observe when back button should be activated
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        // Set the Title of the Action Bar
        getActionBar().setTitle("CICO Data Entry");
        // AppUtils.getCicoState() must return a student with at least one enrollment, because the
        // first enrollment is read below.
        nameText.setText(student.firstName + " " + student.lastName);
        gradeText.setText("Grade:" + student.grade);
        organizationText.setText(student.organization);

        // Load student photo
        ImageView imagePhoto = (ImageView) findViewById(R.id.imageView1);
        // An empty path, a missing file and an undecodable file all fall back to the circular
        // nophoto image.
        if(student.photoPath != null && !student.photoPath.isEmpty())
        {
            // Load the bitmap from the path
            File file = new File(student.photoPath);
            if(file.exists())
            {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                if(bitmap != null)
                {
                    // Crop bitmap
                    int width = 50;
                    int height = 62;
                    // Scales to exactly 50x62 regardless of the source aspect ratio, then crops to
                    // a circle.
                    Bitmap bitmapFinal = Bitmap.createScaledBitmap(bitmap, width, height, true);

                    imagePhoto.setImageBitmap(AppUtils.
                            makeCircularBitmap(bitmapFinal));
                }
                else
                {
                    imagePhoto.setImageBitmap(AppUtils.
                            makeCircularBitmap(((BitmapDrawable) ContextCompat.getDrawable(appContext, R.drawable.nophoto)).getBitmap()));
                }
            }
            else
            {
                imagePhoto.setImageBitmap(AppUtils.
                        makeCircularBitmap(((BitmapDrawable) ContextCompat.getDrawable(appContext, R.drawable.nophoto)).getBitmap()));
            }
        }
        else
        {
            imagePhoto.setImageBitmap(AppUtils.
                    makeCircularBitmap(((BitmapDrawable) ContextCompat.getDrawable(appContext, R.drawable.nophoto)).getBitmap()));
        }

        // Get the student's first CICO enrollment
        final CicoEnrollment enrollment = student
                .enrollments.get(0);

        // The dialog is indeterminate and cannot be cancelled (last argument false), so it stays
        // up until responseHandler dismisses it. Only the student's first enrollment is loaded.
        progressDialog = ProgressDialog.show(CICO_DataEntryModuleActivity.this, "Loading... Please Wait", "", true, false);
        new Thread(new Runnable() {
            public void run()
            {// Create request
                // The first request sends only the enrollment ID, so the server picks the week;
                // its currentSlide then sets weekIndex.
                String request = "<Parms><EnrollmentID>" + enrollment.id + "</EnrollmentID></Parms>";

                // Call service
                responseXml = webService.callServiceWithUrl(username, password, urlString,
                        request, "GetCICODataXML");

                //Start responseHandler
                responseHandler.sendEmptyMessage(0);
            }
        }).start();

        // Set Listener to Back Button
        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Clicks before the first reply has parsed are ignored.
                if (cicoData != null)
                {
                    // Set Week Index if not yet set
                    if (weekIndex == -1)
                        weekIndex = Integer.parseInt(cicoData.currentSlide);

                    // We are already at the start. Can't go backward
                    if (weekIndex == 0)
                        return;

                    // weekIndex is decremented before the lookup: from index 3 the request is for
                    // weekGroups[2]. The index changes immediately, before the reply arrives.
                    if (weekIndex > 0 && cicoData.weekGroups.size() > 0)
                    {
                        // Captured as final so the worker thread reads this week's start and end
                        // dates.
                        final WeekGroup week = cicoData.weekGroups.get(--weekIndex);

                        progressDialog = ProgressDialog.show(CICO_DataEntryModuleActivity.this, "Loading... Please Wait", "", true, false);
                        new Thread(new Runnable() {
                            public void run() {
                                // Create request
                                String request = "<Parms><EnrollmentID>" + enrollment.id +
                                        "</EnrollmentID><StartDate>" + week.start +
                                        "</StartDate><EndDate>" + week.end +
                                        "</EndDate></Parms>";

                                // Call service
                                responseXml = webService.callServiceWithUrl(username, password, urlString,
                                        request, "GetCICODataXML");

                                //Start responseHandler
                                responseHandler.sendEmptyMessage(0);
                            }
                        }).start();
                    }
                }
            }
        });

        // Set Listener to Forward Button
        forwardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // At the last group the step is refused; with 5 week groups, index 4 is the end.
                if (cicoData != null) {
                    // We are already at the end. Can't go forward
                    if (weekIndex == cicoData.weekGroups.size() - 1) {
                        return;
                    }

                    if (cicoData.weekGroups.size() > 0) {
                        // The index is advanced before the date check, and the else branch below
                        // undoes the step if the week is not loaded.
                        final WeekGroup week = cicoData.weekGroups.get(++weekIndex);

                        // Week start strings are parsed as M/d/yyyy; a week that starts today or
                        // earlier is requested, and one that starts tomorrow or later is not.
                        if (!LocalDate.parse(week.start,
                                DateTimeFormatter.ofPattern("M/d/yyyy")).isAfter(today)) {

                            progressDialog = ProgressDialog.show(CICO_DataEntryModuleActivity.this,
                                    "Loading... Please Wait", "", true, false);
                            new Thread(new Runnable() {
                                public void run() {

                                    // Create request
                                    String request = "<Parms><EnrollmentID>" + enrollment.id +
                                            "</EnrollmentID><StartDate>" + week.start +
                                            "</StartDate><EndDate>" + week.end +
                                            "</EndDate></Parms>";

                                    // Call service
                                    responseXml = webService.callServiceWithUrl(username, password, urlString,
                                            request, "GetCICODataXML");

                                    //Start responseHandler
                                    responseHandler.sendEmptyMessage(0);
                                }
                            }).start();
                        } else
                        {
                            // Restores the index so it still matches the week on screen.
                            weekIndex--;
                        }
                    }
                }
            }
        });
    }

    // Handles the responses of the service calls
    Handler responseHandler = new Handler()
    {
        // Handles every reply on the main thread: initial load, week steps and UpdateCICODataXML
        // saves. A reply containing neither <CICOEntryData nor <RT_ERROR only dismisses the
        // dialog.
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Every path that posts message 0 assigns progressDialog first, so the dialog being
            // dismissed is the one shown for that request.
            progressDialog.dismiss();

            // Parse the response
            if (responseXml.indexOf("<CICOEntryData") > -1)
            {
                // A null result leads to the "Data is not available." alert in the else branch.
                cicoData = xmlParser
                        .parseStudentProfile(responseXml);

                // Check if the entries were returned
                if(cicoData != null)
                {
                    // Build one entry per weekday up to today
                    weekEntries = new ArrayList<DateWiseEntry>();
                    // currentSlide is a zero-based week index held as text: "2" sets weekIndex 2
                    // and displays "Week:3".
                    weekIndex = Integer.parseInt(cicoData.currentSlide);

                    weeksText.setText("Week:" + Integer.toString(weekIndex + 1));

                    // currentSlideDate is taken as the first day of the week; the loop covers that
                    // day and the four days after it, five in all.
                    LocalDate weekStartDate = LocalDate.parse(cicoData.currentSlideDate,
                            DateTimeFormatter.ofPattern("M/d/yyyy"));

                    for(int index = 0; index <= 4; index++)
                    {
                        LocalDate currentDate = weekStartDate.plusDays(index);

                        // Days after today are skipped, so the week that contains today lists only
                        // the days up to today.
                        if(!currentDate.isAfter(today))
                        {
                            String currentDateFormatted = currentDate.format(DateTimeFormatter.ofPattern("M/d/yyyy"));
                            // Each day starts with an empty records list and takes the records of
                            // the first server entry whose date text matches case-insensitively.
                            // Server dates must be in the same M/d/yyyy form, without leading
                            // zeros, to match.
                            DateWiseEntry newEntry = new DateWiseEntry();
                            newEntry.records = new ArrayList<EntryRecord>();
                            newEntry.date = currentDateFormatted;

                            for(DateWiseEntry currentEntry: cicoData.dateEntries)
                            {
                                if(currentEntry.date.equalsIgnoreCase(currentDateFormatted))
                                {
                                    newEntry.records = currentEntry.records;
                                    break;
                                }
                            }

                            weekEntries.add(newEntry);
                        }
                    }

                    // Replaces the parsed entries, so the adapter sees exactly the days built
                    // above, in date order.
                    cicoData.dateEntries = weekEntries;

                    // Initialize adapter
                    CicoGridAdapter adapter = new CicoGridAdapter(cicoData, getApplicationContext(), CICO_DataEntryModuleActivity.this);
                    entryList.setAdapter(adapter);
                    registerForContextMenu(entryList);
                }
                else
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            CICO_DataEntryModuleActivity.this);

                    // Setting Dialog Message
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Data is not available.");

                    // On pressing Ok button
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    });//end of alert dialog

                    // Showing Alert Message
                    alertDialog.create().show();
                }
            }
            //Report Error from the server
            else if (responseXml.indexOf("<RT_ERROR") > -1)
            {
                // "ERROR_MESSAGE=" is 14 characters long, so +15 also skips the opening quote, and
                // ending one before the first '>' drops the closing quote. For <RT_ERROR
                // ERROR_MESSAGE="Bad input"> this yields Bad input.
                String errorMsg = responseXml.substring(
                        responseXml.indexOf("ERROR_MESSAGE=") + 15,
                        responseXml.indexOf(">") - 1);
                // A missing-method error gets the same generic alert as a failed parse; any other
                // server error goes to AppUtils.showServiceError.
                if (errorMsg.equalsIgnoreCase("GetCICODataXML" + " is not a valid method."))
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            CICO_DataEntryModuleActivity.this);

                    // Setting Dialog Message
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Data is not available.");

                    // On pressing Ok button
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    });//end of alert dialog

                    // Showing Alert Message
                    alertDialog.create().show();
                }
                else
                {
                    AppUtils.showServiceError(responseXml , CICO_DataEntryModuleActivity.this);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Method to handle the option item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemID = item.getItemId();

        // The action-bar up/home button behaves like the system back button.
        if (itemID == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stop count down timer
        if(countDownTimer != null)
        {
            // Cancels without saving. pendingEntries are kept, and onResume or the next
            // addPendingEntry restarts the full countdown.
            stopCountdown();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Restart the countdown for edits still waiting to be saved
        if(pendingEntries != null)
        {
            // CountDownTimer.start() begins again from the full three seconds, not from the time
            // that was left.
            resumeCountdown();
        }
    }

    /**
     * Queues an edited day for saving. The duplicate check uses List.contains, so an entry that
     * equals one already queued is not added twice, but every call still resets the countdown to
     * three seconds.
     */
    public void addPendingEntry(DateWiseEntry entry, CicoEnrollment enrollment)
    {
        if(pendingEntries == null)
        {
            pendingEntries = new ArrayList<DateWiseEntry>();
            pendingEntries.add(entry);
        }
        else
        {
            if(!pendingEntries.contains(entry))
            {
                pendingEntries.add(entry);
            }
        }

        pendingEnrollment = enrollment;

        // The first edit creates the timer; later edits cancel and restart the same timer object,
        // which outlives each save.
        if(countDownTimer == null)
        {
            startCountdown();
        }
        else
        {
            stopCountdown();
            resumeCountdown();
        }
    }

    /**
     * Sends only the records flagged modified, across all given entries, in one UpdateCICODataXML
     * call on a worker thread; the reply goes to responseHandler like a load reply.
     */
    public void saveRecords(final List<DateWiseEntry> entries, final CicoEnrollment enrollment)
    {
        progressDialog = ProgressDialog.show(CICO_DataEntryModuleActivity.this,
                "Loading..please wait", "", true, false);
        progressDialog.show();
        Thread threadAPICall = new Thread(new Runnable()
        {
            public void run()
            {
                // Build request
                String records = "<EntryRecords>";
                if(entries != null && !entries.isEmpty())
                {
                    for (DateWiseEntry entry : entries)
                    {
                        for (EntryRecord record : entry.records)
                        {
                            if (record.modified == true)
                            {
                                // A record with no score yet is sent with ScoreID "0".
                                String scoreID = record.scoreId;
                                if (record.scoreId == null)
                                {
                                    scoreID = "0";
                                }
                                // EntryDate and DayID both carry the day's M/d/yyyy string.
                                String currentRecord = "<EntryRecord " +
                                        "EntryDate=\"" + entry.date + "\" " +
                                        "DayID=\"" + entry.date + "\" " +
                                        "EnrollmentID=\"" + enrollment.id + "\" " +
                                        "ScheduleID=\"" + record.scheduleId + "\" " +
                                        "ExpectationID=\"" + record.expectationId + "\" " +
                                        "ScoreID=\"" + scoreID + "\" />";

                                records = records + currentRecord;
                            }
                        }
                    }//end for loop
                    records = records + "</EntryRecords>";
                }

                // Get document params
                XmlParamsBuilder xmlBuilder = new XmlParamsBuilder();
                xmlBuilder.addAttribute("StudentGU", student.studentId);
                xmlBuilder.addAttribute("EnrollmentID", enrollment.id);
                xmlBuilder.addAttribute(records, null);
                String updateRequest = xmlBuilder
                        .buildXmlMixed("UpdateCICOEntryData",
                                true);

                // Send the update to the server
                responseXml = webService.callServiceWithUrl(username, password,
                        urlString, updateRequest, "UpdateCICODataXML");

                // The save reply reaches the same handler; it refreshes the list only if it
                // contains <CICOEntryData, otherwise only <RT_ERROR replies are reported.
                responseHandler.sendEmptyMessage(0);

            }// end of run method
        });

        threadAPICall.start();
    }

    private void startCountdown()
    {
        // Runs for 3000 ms and ticks every 200 ms; "#.#" shows at most one decimal, so 2400 ms
        // reads "Saving in 2.4 second(s) " and 2000 ms reads "Saving in 2 second(s) ".
        countDownTimer = new CountDownTimer(3000, 200)
        {
            public void onTick(long millisUntilFinished)
            {
                String countDown = "Saving in "
                        + (new DecimalFormat("#.#").format(((double) millisUntilFinished) / 1000))
                        + " second(s) ";
                saveCountdownText.setText(countDown);
            }

            public void onFinish()
            {
                // Wait while a load is still in progress, so its dialog and response stay its own.
                if(progressDialog != null && progressDialog.isShowing())
                {
                    // Restarts the full three seconds and checks again when that round ends,
                    // repeating until the dialog is gone.
                    start();
                    return;
                }
                // saveRecords keeps its own reference to the list, so nulling the field afterwards
                // only makes the next edit begin a new list.
                saveRecords(pendingEntries, pendingEnrollment);
                CICO_DataEntryModuleActivity.this.pendingEntries = null;
                CICO_DataEntryModuleActivity.this.saveCountdownText.setText("");
            }
        }.start();
    }

    public void resumeCountdown()
    {
        if(countDownTimer != null)
        {
            // Restarts from the full duration, because CountDownTimer keeps no remaining time
            // after cancel.
            countDownTimer.start();
        }
    }

    public void stopCountdown()
    {
        if(countDownTimer != null)
        {
            // Cancelling keeps the timer object, so countDownTimer stays non-null and later edits
            // restart it rather than create a new one.
            countDownTimer.cancel();
            saveCountdownText.setText("");
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clear the countdown timer
        if(countDownTimer != null)
        {
            // Cleared before stopping so that no queued edits remain to be saved once the activity
            // is destroyed.
            pendingEntries = null;
            stopCountdown();
        }
    }
}
