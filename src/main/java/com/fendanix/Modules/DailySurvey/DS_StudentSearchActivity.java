/*
 * Searches for students through the StudentList web service and routes the user by the number of
 * matches. onClick reads the form on the main thread and starts a background thread that builds
 * the request and stores the response in searchResponse; that thread then signals searchHandler on
 * the main thread. The handler parses the response. With several matches it stores them in
 * AppUtils and opens DS_StudentListActivity; with one it either sets the current student or opens
 * DS_UpdateRecordActivity; with none it shows an alert. onDestroy clears the stored search
 * results.
 */
package com.fendanix.Modules.DailySurvey;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.parser.ResponseParser;
import surveyxml.StudentSearchResult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.util.List;

public class DS_StudentSearchActivity extends Activity implements View.OnClickListener {
    Bundle extras;

    RelativeLayout backButton, cancelButton, searchButton;
    EditText lastNameField, firstNameField, studentIdField;
    Intent nextIntent;

    WebServiceClient webService = new WebServiceClient(DS_StudentSearchActivity.this);
    ResponseParser searchService = new ResponseParser();
    ProgressDialog progressDialog;
    String userName, password, baseUrl, searchResponse;

    /**
     * Created on the main thread, so parsing, dialogs and activity starts here run there;
     * searchResponse is already assigned because the thread sends the message afterward.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (progressDialog != null)
                progressDialog.dismiss();

            StudentSearchResult searchResult = searchService.parseStudentSearchResult(searchResponse, DS_StudentSearchActivity.this);

            // A non-empty error text from the parser stops here, before the student list is
            // examined.
            if (!searchResult.getErrorMessage().isEmpty()) {
                AppUtils.showAlertDialog("AdminVUE", searchResult.getErrorMessage(), DS_StudentSearchActivity.this);
                return;
            }

            List<StudentRecord> studentList = searchResult.getStudents();

            if (studentList != null && !studentList.isEmpty()) {
                // Example: three matches go to the list screen, which reads them from AppUtils;
                // one match skips the list.
                if (studentList.size() > 1) {
                    AppUtils.setSearchResults(studentList);
                    nextIntent = new Intent(DS_StudentSearchActivity.this, DS_StudentListActivity.class);
                    nextIntent.putExtras(extras);
                    startActivity(nextIntent);
                    finish();
                } else {
                    StudentRecord student = studentList.get(0);
                    // FROM_VELNEREX set to true means the caller only wants a student chosen: it
                    // is stored as current and this screen closes without opening the update form.
                    if (extras != null && extras.getBoolean("FROM_VELNEREX", false)) {
                        AppUtils.setCurrentStudent(student);
                        finish();
                    } else {
                        nextIntent = new Intent(DS_StudentSearchActivity.this, DS_UpdateRecordActivity.class);
                        // The incoming extras, credentials included, are reused with the student's
                        // GUID, photo file name, SIS number, formatted name and grade added.
                        extras.putString("StudentGU", student.getStudentGU());
                        extras.putString("StudentPhoto", student.getPhotoFileName());
                        extras.putString("StudentSisNumber", student.getSisNumber());
                        extras.putString("StudentName", student.getFormattedName());
                        extras.putString("StudentGrade", student.getGrade());
                        nextIntent.putExtras(extras);
                        startActivity(nextIntent);
                        finish();
                    }
                }
            } else {
                AppUtils.showAlertDialog("AdminVUE", "No Students found", DS_StudentSearchActivity.this);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel returns result code 101 so the caller can tell it apart from Back, which
            // finishes with the default result.
            case R.id.rl_Cancel:
                setResult(101);
                finish();
                break;

            case R.id.rl_Back:
                finish();
                break;

            case R.id.rl_Search:
                // The dialog is shown before the fields are checked, so both search branches run
                // under it until searchHandler dismisses it.
                progressDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
                progressDialog.show();
                // When all three fields are empty, a default query with last name a is sent
                // instead of an empty search.
                if (lastNameField.getText().toString().equalsIgnoreCase("")
                        && firstNameField.getText().toString().equalsIgnoreCase("")
                        && studentIdField.getText().toString().equalsIgnoreCase("")) {
                    Thread timer = new Thread() {
                        @Override
                        public void run() {
                            String params = "<Parms><lastName>a</lastName><showStudentPhoto>1</showStudentPhoto></Parms>";
                            searchResponse = webService.callServiceSilentAlt(userName, password,
                                    baseUrl, params, "StudentList");
                            searchHandler.sendEmptyMessage(0);
                        }
                    };
                    timer.start();
                } else {
                    // Field text is read here on the main thread; the thread uses only these final
                    // copies.
                    final String lastName = lastNameField.getText().toString();
                    final String firstName = firstNameField.getText().toString();
                    final String studentId = studentIdField.getText().toString();

                    Thread timer = new Thread() {
                        @Override
                        public void run() {
                            // A student ID takes precedence: with ID 123 and last name Lee, only
                            // sisNumber 123 is sent. Without an ID both name tags are sent even if
                            // one is empty, for example lastName Lee with an empty firstName.
                            String params;

                            // User input is escaped so it cannot break the request XML.
                            if (studentId.length() > 0)
                                params = "<Parms><sisNumber>" + TextUtils.htmlEncode(studentId) + "</sisNumber><showStudentPhoto>1</showStudentPhoto></Parms>";
                            else
                                params = "<Parms><lastName>" + TextUtils.htmlEncode(lastName) + "</lastName><firstName>" + TextUtils.htmlEncode(firstName)
                                        + "</firstName><showStudentPhoto>1</showStudentPhoto></Parms>";

                            searchResponse = webService.callServiceSilentAlt(userName, password,
                                    baseUrl, params, "StudentList");
                            searchHandler.sendEmptyMessage(0);
                        }
                    };
                    timer.start();
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dailysurvey_manualsearch);

        backButton = (RelativeLayout) findViewById(R.id.rl_Back);
        cancelButton = (RelativeLayout) findViewById(R.id.rl_Cancel);
        searchButton = (RelativeLayout) findViewById(R.id.rl_Search);
        lastNameField = (EditText) findViewById(R.id.et_LastName);
        firstNameField = (EditText) findViewById(R.id.et_FirstName);
        studentIdField = (EditText) findViewById(R.id.et_StudentID);

        lastNameField.requestFocus();
        extras = getIntent().getExtras();
        userName = extras.getString("username");
        password = extras.getString("password");
        baseUrl = extras.getString("urlstring");

        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared result list when this screen is destroyed.
        AppUtils.setSearchResults(null);
    }
}
