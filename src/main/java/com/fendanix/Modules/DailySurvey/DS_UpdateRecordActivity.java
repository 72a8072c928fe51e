/*
 * Shows one student's daily survey, loads its questions from the web service and sends the answers
 * back. onCreate fills the header from the intent extras and starts a background
 * "GetStudentSurveyResult" call. responseHandler gets message 0 for that reply, stores the parsed
 * records in surveyQuestions and attaches the list adapter. The buttons change that same list, and
 * submitSurvey checks it, sends "UpdateStudentSurveyResult" on another thread and reports back
 * through message 1. The worker threads and the handler share requestXml and responseXml, and each
 * worker writes the response before it posts its message.
 */
package com.fendanix.Modules.DailySurvey;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.parser.ResponseParser;
import surveyxml.DailySurveyResult;
import surveyxml.SurveyAnswer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DS_UpdateRecordActivity extends Activity implements View.OnClickListener {

    /**
     * Answer-type codes from the service: "1" marks a yes/no question and "3" a numeric one.
     * submitSurvey and onClick compare getAnswerType() to these without regard to case.
     */
    final String yesValue = "1";
    final String noValue = "2";
    final String numericValue = "3";

    /**
     * Answer values that the All Yes and All No buttons write into each yes/no question.
     */
    final String yesAnswer = "Y";
    final String noAnswer = "N";

    String studentGu;
    String studentPhoto;
    String studentName;
    String studentGrade;
    String sisNumber;
    String firstName;

    String username;
    String password;
    String urlString;
    String requestXml;
    String responseXml;
    
    /**
     * Set from the CB_ContinuousScan extra. When true, a successful save closes this screen with
     * RESULT_OK instead of showing a confirmation.
     */
    boolean continuousScan;

    Bundle extras;
    WebServiceClient webService = new WebServiceClient(this);
    ProgressDialog progressDialog;
    ResponseParser dataRepository = new ResponseParser();

    /**
     * Filled from the load reply in responseHandler; it is the list that the buttons change and
     * submitSurvey reads.
     */
    List<SurveyAnswer> surveyQuestions;
    UpdateRecordAdapter questionsAdapter;

    ImageView studentImage;
    ImageView instructionsImage;
    TextView studentNameView;
    TextView studentGradeView;
    TextView studentIdView;
    TextView instructionsText;
    TextView dateView;
    TextView allYesView;
    TextView allNoView;
    TextView closeView;
    TextView saveView;

    RecyclerView questionsList;

    /**
     * Checks every answer and adds one UpdateDailySurveyRecord element for each accepted one. The
     * request is sent only when no question failed, and the loop does not stop at the first
     * failure, so each bad question raises its own alert.
     */
    private void submitSurvey()
    {
        boolean valid = true;

        // Create request xml
        requestXml = "&lt;Parms&gt;";
        // The markup is written in entity form, and the whole string goes through
        // AppUtils.unescapeXml before it is sent. The first assignment above resets requestXml, so
        // each Save rebuilds the request from nothing.
        requestXml = requestXml + "&lt;UpdateDailySurveyData xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"  &gt;";
        requestXml = requestXml + "&lt;UpdateDailySurveyRecords&gt; ";

        for(SurveyAnswer surveyAnswer:surveyQuestions) {
            boolean include = false;
            // Yes/no questions are always included, even with an empty answer. Any other type
            // needs a non-empty answer, or the question is reported and the request is blocked.
            if (surveyAnswer.getAnswerType().equalsIgnoreCase(yesValue))
                include = true;
            else
            if (!surveyAnswer.getAnswer().isEmpty()) {
                if (surveyAnswer.getAnswerType().equalsIgnoreCase(numericValue)) {
                    // Text that is not a number becomes 0, which is below the lower bound and so
                    // is rejected. For example "98.6" is accepted and "abc" is reported.
                    float answerValue = 0;
                    try {
                        answerValue = Float.parseFloat(surveyAnswer.getAnswer());
                    } catch (NumberFormatException e) { answerValue = 0f; }
                    // Numeric answers outside 89..111 are rejected
                    if (answerValue < 89f || answerValue > 111f) {
                        AppUtils.showAlert(this, "AdminVUE", "Please enter valid value for question: "+surveyAnswer.getRemarks());
                        valid = false;
                    }
                    else
                        include = true;
                }
                else
                    include = true;
            }
            else {
                AppUtils.showAlert(this, "AdminVUE", "Please answer question: "+surveyAnswer.getRemarks());
                valid = false;
            }

            // Each accepted answer adds one element that carries the student GU, the question GU,
            // the type code and the answer text.
            if (include)
                requestXml = requestXml + "&lt;UpdateDailySurveyRecord StudentGU=\""+studentGu+"\" StudentDailySurQusGU=\""+surveyAnswer.getQuestionGu()+"\" AnswerType=\""+surveyAnswer.getAnswerType()+"\" Answer=\""+surveyAnswer.getAnswer()+"\" /&gt; ";
        }

        requestXml = requestXml + "&lt;/UpdateDailySurveyRecords&gt; ";
        requestXml = requestXml + "&lt;/UpdateDailySurveyData&gt;&lt;/Parms&gt; ";

        requestXml = AppUtils.unescapeXml(requestXml);

        // If any question failed, nothing is sent; the user corrects the answer and taps Save
        // again.
        if (valid) {

            progressDialog = ProgressDialog.show(DS_UpdateRecordActivity.this, "AdminVUE", "Loading..Please wait", true, false);
            progressDialog.show();

            // The service call runs off the main thread. Its result reaches the screen only
            // through responseHandler, which is bound to the main looper because it is created
            // along with the activity.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    responseXml = webService.callServiceWithUrl(username, password, urlString, requestXml, "UpdateStudentSurveyResult");
                    responseHandler.sendEmptyMessage(1);
                }
            });
            thread.start();
        }
    }

    /**
     * Message 1 is the save reply and any other code is the first load. Both branches first
     * dismiss the progress dialog and then parse responseXml with parseGradebookEntryResult.
     */
    Handler responseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (progressDialog != null)
                progressDialog.dismiss();

            if (msg.what == 1) {

                DailySurveyResult saveResult = dataRepository.parseGradebookEntryResult(responseXml);
                if(!saveResult.getErrorMessage().isEmpty()) {
                    AppUtils.showAlert(DS_UpdateRecordActivity.this, "AdminVUE", saveResult.getErrorMessage());
                } else if(!continuousScan) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DS_UpdateRecordActivity.this);
                    builder.setTitle("AdminVUE");
                    builder.setMessage("Survey data saved!");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
            }
            else {
                DailySurveyResult dailySurveyResult = dataRepository.parseGradebookEntryResult(responseXml);
                if(dailySurveyResult.getErrorMessage().isEmpty()) {
                    // Parsing and formatting with the same pattern normalizes the date, so a
                    // one-digit month or day is shown zero-padded. A date that fails to parse
                    // leaves dateView unchanged.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    Date d = null;

                    try {
                        d = sdf.parse(dailySurveyResult.getDate());
                    } catch (ParseException e) {}

                    if(d != null) {
                        String dt = sdf.format(d);
                        dateView.setText(dt);
                    }

                    surveyQuestions = dailySurveyResult.getRecords();

                    // The first answered record is enough to switch to the checked icon and the
                    // "already has a record" text; the rest of the records are not checked.
                    for(SurveyAnswer surveyAnswer:surveyQuestions) {
                        if(surveyAnswer.isAnswered()) {
                            instructionsImage.setImageResource(R.drawable.checked_circle2x);
                            instructionsText.setText(firstName+" already has a record for today");
                            break;
                        }
                    }

                    // With no questions, the only step left is the dialog, whose button closes
                    // this screen.
                    if(surveyQuestions == null || surveyQuestions.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DS_UpdateRecordActivity.this);
                        builder.setTitle("AdminVUE");
                        builder.setMessage("No questions defined. Please verify questions setup.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                DS_UpdateRecordActivity.this.finish();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        questionsAdapter = new UpdateRecordAdapter(DS_UpdateRecordActivity.this);
                        questionsList.setAdapter(questionsAdapter);
                        questionsList.setLayoutManager(new LinearLayoutManager(DS_UpdateRecordActivity.this));
                    }
                }
                else {
                    AppUtils.showAlert(DS_UpdateRecordActivity.this, "AdminVUE", dailySurveyResult.getErrorMessage());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dailysurvey_updaterecord);

        studentImage = findViewById(R.id.iv_StudentImage);
        instructionsImage = findViewById(R.id.iv_Instructions);
        studentNameView = findViewById(R.id.tv_StudentName);
        studentIdView = findViewById(R.id.tv_StudentID);
        studentGradeView = findViewById(R.id.tv_StudentGrade);
        instructionsText = findViewById(R.id.tv_Instructions);
        dateView = findViewById(R.id.tv_Date);
        allYesView = findViewById(R.id.tv_AllYes);
        allNoView = findViewById(R.id.tv_AllNo);
        closeView = findViewById(R.id.tv_Close);
        saveView = findViewById(R.id.tv_Save);

        questionsList = findViewById(R.id.rv_Questions);

        // getString returns null for a missing key. studentPhoto and studentName are dereferenced
        // below, so the caller must supply both.
        extras = getIntent().getExtras();
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");
        studentGu = extras.getString("StudentGU");
        studentPhoto = extras.getString("StudentPhoto");
        sisNumber = extras.getString("StudentSisNumber");
        studentName = extras.getString("StudentName");
        studentGrade = extras.getString("StudentGrade");
        continuousScan = extras.getBoolean("CB_ContinuousScan", false);

        // The photo name is looked up in the app-private "imageDir" directory. A file that cannot
        // be decoded falls back to nophoto, and the bitmap is then scaled to 200 by 250 pixels
        // before it is made circular. A missing file or an empty name uses nophoto unscaled.
        if(!studentPhoto.isEmpty()) {
            File dir = getDir("imageDir", Context.MODE_PRIVATE);
            File photoFile = new File(dir, studentPhoto);
            if(photoFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                if (myBitmap == null) myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
                Bitmap resized = Bitmap.createScaledBitmap(myBitmap, 200, 250, true);
                studentImage.setImageBitmap(AppUtils.makeCircularBitmap(resized));
            } else {
                BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.nophoto);
                Bitmap bitmap = drawable.getBitmap();
                studentImage.setImageBitmap(AppUtils.makeCircularBitmap(bitmap));
            }
        } else {
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.nophoto);
            Bitmap bitmap = drawable.getBitmap();
            studentImage.setImageBitmap(AppUtils.makeCircularBitmap(bitmap));
        }

        studentNameView.setText(studentName);
        studentGradeView.setText("Grade: "+studentGrade);
        studentIdView.setText("ID: "+sisNumber);

        // The first name is the text before the first space, so "First Last" gives "First". A name
        // with no space is used whole.
        int index = studentName.indexOf(" ");
        firstName = index >= 0 ? studentName.substring(0, index) : studentName;

        instructionsText.setText("Please answer the following questions for " + firstName);

        progressDialog = ProgressDialog.show(DS_UpdateRecordActivity.this, "AdminVUE", "Loading..Please wait", true, false);
        progressDialog.show();

        // Unlike submitSurvey, this request writes its tags directly. Its reply arrives as message
        // 0.
        requestXml =  "<Parms><StudentGU>" + studentGu + "</StudentGU></Parms>";

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                responseXml = webService.callServiceWithUrl(username, password, urlString, requestXml, "GetStudentSurveyResult");
                responseHandler.sendEmptyMessage(0);
            }
        });
        thread.start();

        // All Yes and All No act on surveyQuestions and questionsAdapter, and both are set only in
        // responseHandler once the load reply has arrived.
        allYesView.setOnClickListener(this);
        allNoView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_AllYes:
                // Only yes/no questions change; numeric and other answers keep what was typed.
                // notifyDataSetChanged then redraws the list with the new values.
                for(SurveyAnswer surveyAnswer:surveyQuestions) {
                    if (surveyAnswer.getAnswerType().equalsIgnoreCase(yesValue))
                        surveyAnswer.setAnswer(yesAnswer);
                }
                questionsAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_AllNo:
                for(SurveyAnswer surveyAnswer:surveyQuestions) {
                    if (surveyAnswer.getAnswerType().equalsIgnoreCase(yesValue))
                        surveyAnswer.setAnswer(noAnswer);
                }
                questionsAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_Save:
                submitSurvey();
                break;

            case R.id.tv_Close:
                finish();
                break;
        }
    }
}
