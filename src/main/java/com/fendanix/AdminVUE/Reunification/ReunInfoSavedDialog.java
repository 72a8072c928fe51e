/*
 * Dialog that confirms a saved reunification action, shows a student or a parent/guardian with a
 * photo and message, and closes after ten seconds. Each constructor sets a different mix of
 * host-activity fields, whichScreen, multiCheckOut and reunAddActivityDialog. onCreate uses that
 * mix to choose what to display, and CloseView uses it to choose how to close. Credentials always
 * come from the host activity's intent extras in onCreate. The Close button, the countdown and
 * cancel() (Back or a touch outside) all run CloseView, which cancels the timer first.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * ReunInfoSavedDialog class
 */
public class ReunInfoSavedDialog extends Dialog {

    private CountDownTimer countDownTimer;
    private Bundle bundle;
    int timeoutValue;
    private MainScreenData userInfoData;
    private Activity activity;
    private TextView tv_StudentName, tv_InfoProgress, tv_CloseTimer, tv_Close;
    private ImageView iv_StudentImage;
    private SharedPreferences myPreference;
    /**
     * whichScreen being null marks the check-out flow. In that case onCreate reads the student
     * from the host intent, and CloseView may navigate back to ReunificationActivity instead of
     * just dismissing.
     */
    private String username, password, urlstring, whichScreen, updateMessage, studentImageString,parentOrGuardianName;
    /**
     * Set only by the three-argument Activity constructor. It sends onCreate to the
     * parent/guardian display and makes CloseView only dismiss.
     */
    private boolean multiCheckOut;
    private ReunCheckoutActivity reunCheckoutActivity;
    private ReunParentListActivity reunParentListActivity;
    private ReunificationActivity reunificationActivity;
    private Reunification_Student selectedStudent;
    private ReunAddActivityDialog reunAddActivityDialog;

    protected void onCreate(Bundle savedInstanceState) {

        // The secure flag is added only when AppUtils.enabled is false, which blanks the dialog
        // window in screenshots.
        if(!AppUtils.enabled)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.reunification_saved_information);

        // The main-screen data is used only for the check-in message template, in the branch where
        // whichScreen is neither null nor "ActivityHistory".
        userInfoData = AppUtils.getMainScreen();

        tv_StudentName = findViewById(R.id.tv_StudentName);
        tv_InfoProgress = findViewById(R.id.tv_InfoProgress);
        tv_CloseTimer = findViewById(R.id.tv_CloseTimer);
        tv_Close = findViewById(R.id.tv_Close);
        iv_StudentImage = findViewById(R.id.iv_StudentImage);

        // The extras come from the host activity's intent, because a dialog has none of its own.
        // The host must have been started with extras.
        bundle = activity.getIntent().getExtras();

        // With whichScreen null, any student passed to a constructor is replaced by the
        // "SelectedStudent" JSON from the extras. For the ReunCheckoutActivity constructor this is
        // the only source of the student.
        if(whichScreen == null){
            Gson gson = new Gson();
            Type type = new TypeToken<Reunification_Student>() {}.getType();
            selectedStudent = gson.fromJson(bundle.getString("SelectedStudent"), type);
        }
        username = bundle.getString("username");
        password = bundle.getString("password");
        urlstring = bundle.getString("urlstring");

        // The student display is used for the ReunificationActivity, five-argument Activity and
        // ReunCheckoutActivity constructors. The parent-list constructor and the multi-checkout
        // constructor take the else branch, which shows a parent/guardian name and the image
        // string passed in.
        if(reunParentListActivity == null && !multiCheckOut){

            tv_StudentName.setText(selectedStudent.getFormattedName());

            if (selectedStudent.getPhoto() != null && selectedStudent.getPhoto().length() > 0) {
                try {
                    byte[] decodedImageString = Base64.decode(selectedStudent.getPhoto(), 0);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedImageString, 0, decodedImageString.length);
                    // A null bitmap is turned into the same exception as bad Base64, so both
                    // failures share the catch block and fall back to the avatar2x drawable.
                    if (decodedByte == null)
                        throw new IllegalArgumentException("Photo is not a decodable image");
                    decodedByte = Bitmap.createScaledBitmap(decodedByte, 200, 250, true);
                    iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(decodedByte));
                }catch (IllegalArgumentException e) {
                    Bitmap decodedByte = (((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.avatar2x)).getBitmap());
                    iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(decodedByte));
                }
            }
            else {
                Bitmap decodedByte = (((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.avatar2x)).getBitmap());
                iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(decodedByte));
            }

            // Example of the message choice: with whichScreen null the fixed check-out text is
            // shown. "activityhistory" in any letter case shows updateMessage. Any other screen
            // takes the server template, so "@STUDENT@ is checked in" for first name Sam becomes
            // "Sam is checked in".
            if(whichScreen == null) {
                tv_InfoProgress.setText("Check out information saved!");
            }
            else if(whichScreen.equalsIgnoreCase("ActivityHistory")) {
                tv_InfoProgress.setText(updateMessage);
            }
            else {
                tv_InfoProgress.setText(userInfoData.getReunificationMessageToStudentOnCheckIn().replace("@STUDENT@", selectedStudent.getFirstName()));
            }
        }else{
            // In the multi-checkout case studentImageString is never set, so it is null and the
            // default avatar is shown.
            if (studentImageString != null && studentImageString.length() > 0) {
                try {
                    byte[] decodedImageString = Base64.decode(studentImageString, 0);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedImageString, 0, decodedImageString.length);
                    if (decodedByte == null)
                        throw new IllegalArgumentException("Photo is not a decodable image");
                    decodedByte = Bitmap.createScaledBitmap(decodedByte, 200, 250, true);
                    iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(decodedByte));
                }catch (IllegalArgumentException e) {
                    Bitmap decodedByte = (((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.avatar2x)).getBitmap());
                    iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(decodedByte));
                }
            }
            else {
                Bitmap decodedByte = (((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.avatar2x)).getBitmap());
                iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(decodedByte));
            }
            tv_InfoProgress.setText(updateMessage);
            tv_StudentName.setText(parentOrGuardianName);
        }

        tv_Close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CloseView();
            }
        });
        // The ten seconds here set how long the dialog stays before CloseView runs by itself.
        CloseCounter(10);
    }

    /**
     * Params to initialize the class required to refresh the activity
     *
     * @param reunParentListActivity navigation source activity
     * @param reunAddActivityDialog  dialog to dismiss on close
     * @param updateMessage          updated message to be displayed
     * @param parentOrGuardianName   parent name to be displayed
     * @param studentImageString     student image string to be displayed
     */
    public ReunInfoSavedDialog(ReunParentListActivity reunParentListActivity, ReunAddActivityDialog reunAddActivityDialog, String updateMessage, String parentOrGuardianName, String studentImageString) {
        // Every constructor requests no-title here, before onCreate calls setContentView, because
        // window features cannot be requested after content is set.
        super(reunParentListActivity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.reunParentListActivity = reunParentListActivity;
        this.activity = reunParentListActivity;
        this.parentOrGuardianName = parentOrGuardianName;
        myPreference = reunParentListActivity.myPreference;
        this.updateMessage = updateMessage;
        this.reunAddActivityDialog = reunAddActivityDialog;
        this.studentImageString = studentImageString;
    }

    /**
     * @param reunificationActivity  navigation source activity
     * @param whichScreen            current selected screen
     * @param selectedStudent        student info required to fetch the details
     */
    public ReunInfoSavedDialog(ReunificationActivity reunificationActivity, String whichScreen, Reunification_Student selectedStudent) {
        super(reunificationActivity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.reunificationActivity = reunificationActivity;
        this.activity = reunificationActivity;
        myPreference = reunificationActivity.myPreference;
        this.whichScreen = whichScreen;
        this.selectedStudent = selectedStudent;
    }

    /**
     * @param activity             host activity
     * @param parentOrGuardianName parent name to be displayed
     * @param updateMessage        updated message to be displayed
     */
    public ReunInfoSavedDialog(Activity activity, String parentOrGuardianName, String updateMessage) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        this.parentOrGuardianName = parentOrGuardianName;
        this.updateMessage = updateMessage;
        // This flag, with whichScreen left null, makes CloseView only dismiss, without navigating.
        multiCheckOut = true;
        // Unlike the typed constructors, which reuse the host's preferences field, this one opens
        // the private "AdminVUEPreferences" file itself.
        myPreference = activity.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
    }
    /**
     * @param activity           host activity
     * @param whichScreen        current selected screen
     * @param updateMessage      updated message to be displayed
     * @param selectedStudent    student info required to fetch the details
     * @param reunAddActivityDialog dialog to refresh or dismiss on close
     */
    public ReunInfoSavedDialog(Activity activity, String whichScreen, String updateMessage, Reunification_Student selectedStudent, ReunAddActivityDialog reunAddActivityDialog) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        myPreference = activity.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
        this.whichScreen = whichScreen;
        this.updateMessage = updateMessage;
        this.selectedStudent = selectedStudent;
        this.reunAddActivityDialog = reunAddActivityDialog;
    }
    /**
     * Params to initialize the class required to refresh the activity
     *
     * @param reunCheckoutActivity current selected activity
     */
    public ReunInfoSavedDialog(ReunCheckoutActivity reunCheckoutActivity) {
        super(reunCheckoutActivity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.reunCheckoutActivity = reunCheckoutActivity;
        this.activity = reunCheckoutActivity;
        myPreference = reunCheckoutActivity.myPreference;
    }

    /**
     * Back or a touch outside closes the dialog as Close does, so the timer cannot close it later.
     */
    @Override
    public void cancel() {
        CloseView();
    }

    /**
     * function to count down the given seconds, then close the view
     */
    private void CloseCounter(long timeOutValue) {

        // The timer runs 10,000 ms for a value of 10 and ticks each second. toSeconds truncates,
        // so 9,980 ms left shows "Closing in 09 second(s)".
        countDownTimer = new CountDownTimer(timeOutValue * 1000, 1000) {

            public void onTick(long millisUntilFinished) {

                String text = String.format("Closing in %02d second(s)", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                tv_CloseTimer.setText(text);
            }

            public void onFinish() {
                CloseView();
            }
        }.start();
    }

    /**
     * function to close the view
     */
    private void CloseView() {

        // The timer is stopped first so that a close from Close or cancel() is not followed by a
        // second CloseView from onFinish.
        if(countDownTimer != null)
            countDownTimer.cancel();

        // The checks run in a fixed order: check-out activity, then add-activity dialog, then
        // multi-checkout, then parent list. Only the first and last start ReunificationActivity.
        // The final branch assumes the parent-list constructor was used.
        if(whichScreen == null) {
            Intent intent = new Intent(activity, ReunificationActivity.class);
            bundle = new Bundle();
            bundle.putString("username", username);
            bundle.putString("password", password);
            bundle.putString("urlstring", urlstring);
            // Coming from the parent list, the restarted activity is also told to open option 0
            // under "WhichReunOption" and the list's current option under "WhichOption".
            if(reunParentListActivity != null) {
                bundle.putInt("WhichReunOption", 0);
                bundle.putInt("WhichOption", reunParentListActivity.option);
            }
            intent.putExtras(bundle);
            // CLEAR_TOP brings an existing ReunificationActivity forward and removes the
            // activities above it in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (reunCheckoutActivity != null) {
                reunCheckoutActivity.startActivity(intent);
                // The dialog is dismissed before its host activity finishes, so that its window is
                // not left attached to a finished activity.
                dismiss();
                reunCheckoutActivity.finish();
            }
            else if(reunAddActivityDialog != null){

               // The add-activity dialog is closed together with this one, and no screen is
               // started.
               dismiss();

               reunAddActivityDialog.dismiss();

            }else if(multiCheckOut){
                dismiss();
            }
            else {
                reunParentListActivity.startActivity(intent);
                dismiss();
                reunParentListActivity.finish();
            }
        }
        else {
            // With a screen set, no navigation happens: the add-activity dialog's list is
            // refreshed to show the saved change before both are left in place and only this
            // dialog closes.
            if(reunAddActivityDialog != null) {
                reunAddActivityDialog.updateList();
            }
            dismiss();
        }
    }
}
