/*
 * Hosts the screens for creating a hall pass for the student held in AppUtils, and sends the
 * resulting update to the web service. onCreate reads the credentials from the launching intent
 * and adds the main fragment. Button codes arriving through onViewCreated then swap in the
 * location, date-time, time-request or empty fragments on a shared back stack. Code 10003 leads to
 * scheduleVelneRex and updateVelneRex, which post the request on a worker thread. The worker
 * stores the reply in responseXml and signals handler with message 111. handler closes the screen
 * or steps back a fragment depending on the reply.
 */
package com.fendanix.Modules.StudentVelneRex.NewPass;

import app.core.AppUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import app.velnerex.VelneRexCategoryListener;
import app.velnerex.VelneRexFilter;

import app.zentavo.EmptyFragment;
import app.zentavo.DateTimeFragment;
import app.zentavo.VelneRexMainFragment;
import app.zentavo.LocationListFragment;
import app.zentavo.TimeRequestFragment;
import app.zentavo.UpdateResult;

import crypto.WebServiceClient;

import app.parser.ResponseParser;

public class StudentVelneRexActivity extends AppCompatActivity implements VelneRexCategoryListener {

    ImageView closeButton;

    TextView backButton, titleLabel;

    /**
     * Starts as the launching intent's extras and is replaced by every bundle passed to
     * onViewCreated. Its ChildId goes into each update request, and it is handed back as the
     * result extras when the screen closes.
     */
    Bundle arguments;

    FragmentManager fragmentManager;

    WebServiceClient apiClient;

    /**
     * Source of the RoomGU attribute. It is set only when code 10003 reaches onViewCreated, and
     * updateVelneRex sends nothing while it is null.
     */
    VelneRexFilter room;

    ResponseParser responseParser = new ResponseParser();

    ProgressDialog progressDialog;

    String loadingMessage;

    /**
     * responseXml is written by the worker thread in updateVelneRex and read by handler only after
     * message 111 is queued, so the main thread never reads a half-finished call.
     */
    String responseXml, userName, password, serviceUrl;

    int minutesSelected;

    ActivityResultLauncher<Intent> resultLauncher;

    boolean isBusy = false;


    /**
     * Codes 10000 and 10006 both land here, so the two share one fragment setup and one back-stack
     * entry name.
     */
    private void openNewLocationFragment(Bundle args) {

        Fragment newLocFragment = new LocationListFragment();
        newLocFragment.setArguments(args);

        // replace plus addToBackStack lets the back button, or a back press, pop this fragment and
        // restore the one it covered. The four animations cover enter, exit, pop-enter and
        // pop-exit.
        fragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .setCustomAnimations(R.anim.rail, R.anim.disappear, R.anim.disappear, R.anim.rail_reverse)
                .replace(R.id.frag_VelneRex, newLocFragment, "new_loc_fragment")
                .addToBackStack("new_loc_fragment")
                .commit();

        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCategoryClick(int categoryId) {

    }

    /**
     * Builds one UpdateStudentVelneRex XML request from the current student, room and arguments,
     * then posts it off the main thread. The progress dialog stays up until handler receives
     * message 111.
     */
    private void updateVelneRex(int minutes, String notes, String recordDate, String recordId) {

        // Any dialog left from an earlier call is closed first, so only one spinner is ever
        // tracked in progressDialog.
        if (progressDialog != null)
            progressDialog.dismiss();

        progressDialog = ProgressDialog.show(StudentVelneRexActivity.this, loadingMessage, "", true, false);

        progressDialog.show();

        StudentRecord studentRecord = AppUtils.getCurrentStudent();

        // Without a student or a selected room no request is built, and the dialog is closed at
        // once instead of waiting for a reply.
        if (studentRecord != null && room != null) {

            String studentGU = studentRecord.getStudentGU();
            String schoolYearGU = studentRecord.getStudentSchoolYearGU();
            String roomGU = room.getCode();

            String xmlRequest = "<Parms><UpdateStudentVelneRex xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " + "ChildIntID=\"" + arguments.getInt("ChildId") + "\" " + "StudentGU=\"" + studentGU + "\" " + "StudentSchoolYearGU=\"" + schoolYearGU + "\" " + "RoomGU=\"" + roomGU + "\" ";

            // Notes are HTML-encoded so that quotes or ampersands in the text stay inside the
            // Description attribute. Empty notes leave the attribute out.
            if (notes.length() > 0)
                xmlRequest += "Description=\"" + TextUtils.htmlEncode(notes) + "\" ";

            // A record id means the pass is deleted, otherwise a new one is requested
            if (recordId.length() > 0)
                xmlRequest += "StuVelneRexGU=\"" + recordId + "\" " + "Delete=\"true\"";
            else
                xmlRequest += "TimeNeeded=\"" + minutes + "\" " + "FutureTimeSelected=\"" + recordDate + "\"";

            // For a new pass of 15 minutes the tail reads TimeNeeded="15"
            // FutureTimeSelected="…"></UpdateStudentVelneRex></Parms>. A delete instead ends with
            // StuVelneRexGU and Delete="true".
            xmlRequest += "></UpdateStudentVelneRex></Parms>";

            // The anonymous Runnable can only capture an effectively final variable, and
            // xmlRequest is reassigned above, so a final copy is taken.
            String finalXmlRequest = xmlRequest;
            new Thread(new Runnable() {
                public void run() {

                    responseXml = apiClient.callService(userName, password, serviceUrl, finalXmlRequest, "UpdateVelneRexData");
                    // Message 111 is sent only after responseXml has been assigned, so handler
                    // sees the reply or null from the call.
                    handler.sendEmptyMessage(111);
                }
            }).start();
        } else
            progressDialog.dismiss();

    }

    /**
     * INVISIBLE rather than GONE keeps the button's layout space, so the title does not shift when
     * it hides. The null checks in these setters skip the call before onCreate has looked up the
     * views.
     */
    public void setBackButtonVisible(boolean show) {

        if (backButton != null) {

            if (show)
                backButton.setVisibility(View.VISIBLE);
            else
                backButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setBackButtonText(String text) {

        if (backButton != null)
            backButton.setText(text);
    }

    public void setTitleText(String text) {

        if (titleLabel != null)
            titleLabel.setText(text);
    }

    /**
     * Dispatches on the ButtonSelected code in the given bundle, which also becomes the new
     * arguments. Codes other than 10000 to 10004 and 10006 are ignored.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        arguments = savedInstanceState;

        Fragment fragment;

        switch (savedInstanceState.getInt("ButtonSelected")) {
            case 10000:

                openNewLocationFragment(savedInstanceState);

                break;
            // Unlike code 10002, this case also shows the back button, because the date-time
            // fragment sits above the main one.
            case 10001:
                fragment = new DateTimeFragment();
                fragment.setArguments(savedInstanceState);

                fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .setCustomAnimations(R.anim.rail, R.anim.disappear, R.anim.disappear, R.anim.rail_reverse)
                        .replace(R.id.frag_VelneRex, fragment, "future_fragment")
                        .addToBackStack("future_fragment")
                        .commit();

                backButton.setVisibility(View.VISIBLE);

                break;
            case 10002:
                fragment = new TimeRequestFragment();
                fragment.setArguments(savedInstanceState);

                fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .setCustomAnimations(R.anim.rail, R.anim.disappear, R.anim.disappear, R.anim.rail_reverse)
                        .replace(R.id.frag_VelneRex, fragment, "time_req_fragment")
                        .addToBackStack("time_req_fragment")
                        .commit();
                break;
            case 10003:

                room = AppUtils.getSelectedLocation();

                // The minutes, future date-time and notes all come from the same bundle. Missing
                // strings default to empty, which sends no Description and an empty
                // FutureTimeSelected.
                minutesSelected = savedInstanceState.getInt("MinutesSelected");
                String futureDateTime = savedInstanceState.getString("FutureDateTime", "");
                String notes = savedInstanceState.getString("NotesAdded", "");

                scheduleVelneRex(minutesSelected, futureDateTime, notes);

                break;
            case 10004:


                fragment = new EmptyFragment();
                fragment.setArguments(savedInstanceState);

                // This fragment grows in from the bottom and shrinks from the top in both
                // directions, unlike the sliding rail animations used elsewhere.
                fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .setCustomAnimations(R.anim.grow_from_bottom, R.anim.shrink_from_top, R.anim.grow_from_bottom, R.anim.shrink_from_top)
                        .replace(R.id.frag_VelneRex, fragment, "queue_fragment")
                        .addToBackStack("queue_fragment")
                        .commit();

                break;
            case 10006:

                openNewLocationFragment(savedInstanceState);

                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectionChanged(int targetFragmentId, int requestId) {

    }

    @Override
    public void onBackPressed() {
        // super pops the top back-stack entry first. If that removes main_fragment, which was
        // itself added to the back stack, nothing is left to show, so the screen closes with
        // RESULT_OK and the arguments.
        super.onBackPressed();

        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("main_fragment");

            if (fragment == null) {
                Intent intent = new Intent();
                intent.putExtras(arguments);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hall_pass_new);

        // On large or extra-large screens the window wraps its content. Smaller screens fill the
        // window and drop its background drawable.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE)
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        else {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawable(null);
        }

        apiClient = new WebServiceClient(this);
        // The credentials are read once here and reused by every updateVelneRex call. The caller
        // must supply these extras, or the getString calls fail on a null bundle.
        arguments = getIntent().getExtras();
        userName = arguments.getString("username");
        password = arguments.getString("password");
        serviceUrl = arguments.getString("urlstring");
        fragmentManager = getSupportFragmentManager();

        // On recreation the fragment manager restores its own fragments and back stack, so the
        // main fragment is added only on a first launch.
        if (savedInstanceState == null) {
            Fragment fragment = new VelneRexMainFragment();
            fragment.setArguments(arguments);

            fragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .setCustomAnimations(R.anim.rail, R.anim.disappear, R.anim.disappear, R.anim.rail_reverse)
                    .add(R.id.frag_VelneRex, fragment, "main_fragment")
                    .addToBackStack("main_fragment")
                    .commit();
        }

        closeButton = findViewById(R.id.iv_CloseButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }//End onClick()
        });//End closeButton.setOnClickListener

        backButton = findViewById(R.id.tv_BackButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (fragmentManager != null)
                    fragmentManager.popBackStack();
            }//End onClick()
        });//End backButton.setOnClickListener

        titleLabel = findViewById(R.id.tv_Title);

        SharedPreferences myLanguage = getSharedPreferences("MY_LANGUAGE", MODE_PRIVATE);
        loadingMessage = myLanguage.getString("iOS_LoadingPleaseWait", "Loading... Please Wait");

        // Any activity started through this launcher that returns RESULT_OK closes this screen as
        // well, passing the arguments back with RESULT_OK.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtras(arguments);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    // Requests a hall pass for the selected student
    private void scheduleVelneRex(int minutesSelected, String futureDateTime, String notesAdded) {

        // The empty record id selects the new pass branch of updateVelneRex.
        String DEFAULT_PASS_RECORD_ID = "";
        // The argument order differs between the two methods: updateVelneRex takes notes second
        // and the date third.
        updateVelneRex(minutesSelected, notesAdded, futureDateTime, DEFAULT_PASS_RECORD_ID);
    }

    /**
     * Bound to the main looper, so dismissing the dialog, finishing or popping fragments runs on
     * the UI thread even though the message comes from a worker.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (progressDialog != null)
                progressDialog.dismiss();

            if (msg.what == 111) {

                if (responseXml != null && responseXml.length() > 0) {

                    // A bare "Record Updated" body closes the screen without parsing. Any other
                    // body goes to parseUpdateResult.
                    if (responseXml.equalsIgnoreCase("Record Updated")) {
                        finish();
                    } else {
                        UpdateResult result = responseParser.parseUpdateResult(responseXml, StudentVelneRexActivity.this);

                        if (result != null) {
                            // A non-empty error message takes priority over any result text.
                            // Otherwise "Record Added" closes the screen and "Record Updated"
                            // steps back one fragment.
                            if (result.getErrorMessage().length() > 0)
                                AppUtils.showServiceError(result.getErrorMessage(), StudentVelneRexActivity.this);
                            else if (result.getResult().equalsIgnoreCase("Record Added") && resultLauncher != null) {
                                new Intent().putExtras(arguments);
                                finish();
                            } else if (result.getResult().equalsIgnoreCase("Record Updated")) {
                                if (fragmentManager != null)
                                    fragmentManager.popBackStack();
                            } else if (result.getResult().equalsIgnoreCase("Record Deleted")) {
                                // Nothing to do for a deleted record
                            }
                        }
                    }
                }
            }
        }//End handleMessage()
    };

    @Override
    protected void onResume() {
        super.onResume();
    }//End: onResume()
}
