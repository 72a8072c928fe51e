/*
 * Confirmation screen shown after a student's information is saved. It rebuilds the student from
 * the JSON string in the launching intent, then shows the name and a circular photo (the avatar3x
 * drawable when there is no usable photo). A ten-second countdown starts at once. When it ends, or
 * when Close is tapped, CloseView returns to ReunificationActivity with the same username,
 * password, URL and screen extras. The timer is held in a field so that the close path and
 * onDestroy can both cancel it.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;

import android.app.Activity;
import android.content.Intent;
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

import com.fendanix.AdminVUE.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * ReunInfoSavedActivity class
 * Shows confirmation for saved information
 */
public class ReunInfoSavedActivity extends Activity {

    Bundle bundle;
    TextView tv_StudentName, tv_InfoProgress, tv_CloseTimer, tv_Close;
    ImageView iv_StudentImage;
    String username, password, urlstring, whichscreen;
    CountDownTimer countDownTimer;
    Reunification_Student selectedStudent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The secure flag is added only when AppUtils.enabled is false. Android then blanks the
        // window in screenshots and in the recent-apps view.
        if(!AppUtils.enabled)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView; requesting one afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reunification_saved_information);

        tv_StudentName = findViewById(R.id.tv_StudentName);
        tv_InfoProgress = findViewById(R.id.tv_InfoProgress);
        tv_CloseTimer = findViewById(R.id.tv_CloseTimer);
        tv_Close = findViewById(R.id.tv_Close);
        iv_StudentImage = findViewById(R.id.iv_StudentImage);

        // The launching intent must carry extras, including a "SelectedStudent" JSON string,
        // because the student's name is read from the parsed result with no null check.
        bundle = getIntent().getExtras();

        username = bundle.getString("username");
        password = bundle.getString("password");
        urlstring = bundle.getString("urlstring");
        whichscreen = bundle.getString("which_screen");

        Gson gson = new Gson();
        Type type = new TypeToken<Reunification_Student>() {}.getType();
        selectedStudent = gson.fromJson(bundle.getString("SelectedStudent"), type);

        tv_StudentName.setText(selectedStudent.getFormattedName());
        if (selectedStudent.getPhoto() != null && selectedStudent.getPhoto().length() > 0)
        {
            Bitmap decodedByte = null;
            try {
                // Flag 0 is Base64.DEFAULT. A malformed string throws IllegalArgumentException,
                // and bytes that are not an image make decodeByteArray return null. Both cases end
                // at the avatar3x default below.
                byte[] decodedImageString = Base64.decode(selectedStudent.getPhoto(), 0);
                decodedByte = BitmapFactory.decodeByteArray(decodedImageString, 0, decodedImageString.length);
            } catch (IllegalArgumentException e) {
                decodedByte = null;
            }
            if (decodedByte != null)
                decodedByte = Bitmap.createScaledBitmap(decodedByte, 200, 250, true);
            else
                decodedByte = (((BitmapDrawable)ContextCompat.getDrawable(this,R.drawable.avatar3x)).getBitmap());
            iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(decodedByte));
        }
        else
        {
            // A null or empty photo string takes the same default avatar as an undecodable one.
            Bitmap decodedByte = (((BitmapDrawable)ContextCompat.getDrawable(this,R.drawable.avatar3x)).getBitmap());
            iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(decodedByte));
        }

        tv_InfoProgress.setText("Information Saved");

        tv_Close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CloseView();
            }
        });
        // The ten seconds here set how long the confirmation stays before it closes by itself.
        CloseCounter(10);
    }
    /**
     * Function to count down the given seconds, then close the view
     */
    private void CloseCounter(long timeOutValue) {

        // The timer runs for timeOutValue × 1000 ms and ticks every 1000 ms, so 10 gives a 10,000
        // ms run.
        countDownTimer = new CountDownTimer(timeOutValue * 1000, 1000) {

            public void onTick(long millisUntilFinished) {

                // toSeconds truncates, so a tick with 9,980 ms left shows "Closing in 09
                // second(s)".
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
        // Cancelling stops onFinish from calling CloseView a second time after Close was tapped,
        // which would start ReunificationActivity twice.
        if(countDownTimer != null)
            countDownTimer.cancel();

        Intent intent = new Intent(ReunInfoSavedActivity.this, ReunificationActivity.class);
        // A fresh bundle replaces the received extras, so only the four credential and screen
        // strings travel back. SelectedStudent is not passed on.
        bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putString("urlstring", urlstring);
        bundle.putString("which_screen", whichscreen);
        intent.putExtras(bundle);
        // With CLEAR_TOP, an existing ReunificationActivity in the task is brought forward and
        // everything above it is removed; finish() then closes this screen in any case.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // This cancel covers exits that skip CloseView, such as Back, so that ticks stop writing
        // to a destroyed screen.
        if(countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }
}
