/*
 * Shows the student search results held in AppUtils in a scrollable list and ends in one of two
 * ways. selectStudent records the chosen student as the current one and returns RESULT_OK to the
 * caller. openUpdateRecord starts DS_UpdateRecordActivity with the student's details added to the
 * extras this activity received, so the login values travel with them. Done and Return only close
 * the screen.
 */
package com.fendanix.Modules.DailySurvey;

import app.core.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

public class DS_StudentListActivity extends Activity {

    Intent intent;
    Bundle extras;
    String userName, password, baseUrl;
    RelativeLayout returnButton;
    TextView doneView;
    RecyclerView studentRecycler;
    StudentListAdapter adapter;

    /**
     * The result is set before finishing so the caller sees RESULT_OK along with the student
     * stored in AppUtils.
     */
    protected void selectStudent(StudentRecord selectedStudent) {
        AppUtils.setCurrentStudent(selectedStudent);
        setResult(RESULT_OK);
        finish();
    }

    protected void openUpdateRecord(String n_SelectedGU, String n_SelectedPhoto,
                                    String n_SelectedSisNo, String n_SelectedName,
                                    String n_SelectedGrade) {
        // Reuses the received extras, so username, password and urlstring reach the next screen
        // beside the five student keys; this list then finishes so Back skips it.
        intent = new Intent(this, DS_UpdateRecordActivity.class);
        extras.putString("StudentGU", n_SelectedGU);
        extras.putString("StudentPhoto", n_SelectedPhoto);
        extras.putString("StudentSisNumber", n_SelectedSisNo);
        extras.putString("StudentName", n_SelectedName);
        extras.putString("StudentGrade", n_SelectedGrade);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dailysurvey_studentlist);

        doneView = (TextView) findViewById(R.id.tv_Done);
        studentRecycler = (RecyclerView) findViewById(R.id.rv_StudentList);
        returnButton = (RelativeLayout) findViewById(R.id.rl_Return);

        extras = getIntent().getExtras();
        userName = extras.getString("username");
        password = extras.getString("password");
        baseUrl = extras.getString("urlstring");

        // With no stored results, whether null or empty, no adapter is attached and the list stays
        // blank.
        if (AppUtils.getSearchResults() != null && !AppUtils.getSearchResults().isEmpty()) {
            adapter = new StudentListAdapter(DS_StudentListActivity.this, AppUtils.getSearchResults());
            studentRecycler.setAdapter(adapter);
            studentRecycler.setLayoutManager(new LinearLayoutManager(DS_StudentListActivity.this));
        }

        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
