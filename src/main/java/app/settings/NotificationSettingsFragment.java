/*
 * Settings tab for push-notification preferences. onCreateView inflates the layout and collapses
 * the category rows that MainScreenData turns off. It then fills five on/off flags and two
 * percentage thresholds from AppUtils.schoolAccount and copies them into the checkboxes and seek
 * bars. Listeners keep those fields in step with the widgets. Done and Remove pass the fields to
 * the hosting SettingsAndPreferancesActivity, and Cancel finishes the activity without saving.
 */
package app.settings;

import app.core.AppUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.Settings.SettingsAndPreferancesActivity;

public class NotificationSettingsFragment extends Fragment {

    // data elements
    Bundle extras;
    //vertical layouts
    RelativeLayout layoutAttendance, layoutGrades, layoutDiscipline, layoutHealth;
    /**
     * Each flag starts false and becomes true only from a stored "true" alert; after that, its
     * checkbox listener keeps it matching the box.
     */
    boolean attendanceOn = false, gradesOn = false, assignmentOn = false, disciplineOn = false, healthOn = false;
    /**
     * Seek bar values, where 100 means every item and a lower value N means items below N percent;
     * both stay 0 unless stored settings supply them.
     */
    int gradesThreshold, assignmentsThreshold;
    StudentRecord student;
    TextView gradesLabel, assignmentsLabel, studentNameLabel;
    SeekBar assignmentSeekBar, gradesSeekBar;
    CheckBox checkGrades, checkDiscipline, checkAttendance, checkHealth, checkAssignment;
    Button cancelButton, removeButton, doneButton;

    /**
     * Account-level notification settings taken from AppUtils; when this is null, the screen shows
     * the current student with all categories off.
     */
    SchoolAccount settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_notification_fragment_tab, container, false);

        extras = getActivity().getIntent().getExtras();

        // assign UI elements
        doneButton = rootView.findViewById(R.id.bDone);
        cancelButton = rootView.findViewById(R.id.buttonCancel);
        removeButton = rootView.findViewById(R.id.buttonRemoveFromNotifyMe);
        gradesLabel = rootView.findViewById(R.id.textViewGradesPercentage);
        assignmentsLabel = rootView.findViewById(R.id.textViewAssignmentPercentage);
        assignmentSeekBar = rootView.findViewById(R.id.seekBarAssignment);
        gradesSeekBar = rootView.findViewById(R.id.seekBarGrades);
        studentNameLabel = rootView.findViewById(R.id.textViewStudentName);
        layoutAttendance = rootView.findViewById(R.id.relativeLayoutAttendance);
        layoutGrades = rootView.findViewById(R.id.relativeLayoutGrades);
        layoutDiscipline = rootView.findViewById(R.id.relativeLayoutDiscipline);
        layoutHealth = rootView.findViewById(R.id.relativeLayouthealth);

        settings = AppUtils.schoolAccount;




        MainScreenData mainScreenData = AppUtils.getMainScreen();

        // hide category not required
        if (mainScreenData != null) {

            // A hidden category is collapsed by setting height 0 on the row's own LayoutParams
            // object, while its checkbox is still created and wired below.
            if (!mainScreenData.isShowNotificationAttendance()) {
                ViewGroup.LayoutParams params = layoutAttendance.getLayoutParams();
                params.height = 0;
            }
            if (!mainScreenData.isShowNotificationGb()) {
                ViewGroup.LayoutParams params = layoutGrades.getLayoutParams();
                params.height = 0;
            }
            if (!mainScreenData.isShowNotificationDiscipline()) {
                ViewGroup.LayoutParams params = layoutDiscipline.getLayoutParams();
                params.height = 0;
            }
            if (!mainScreenData.isShowNotificationHealth()) {
                ViewGroup.LayoutParams params = layoutHealth.getLayoutParams();
                params.height = 0;
            }

        }

        if (settings != null) {
            // An empty stored student id means the settings carry no student, so the name comes
            // from the current student when one exists.
            if (settings.getStudentId().length() == 0) {
                student = AppUtils.getCurrentStudent();
                if(student != null) {
                    studentNameLabel.setText(student.getFormattedName());
                }
            } else {
                studentNameLabel.setText(settings.studentName);
            }
            // Stored alerts are read only while the notify status is "true", in any letter case.
            // Otherwise every flag stays false, both thresholds stay 0 and nothing is shown as
            // removable.
            if (settings.getNotifyStatus().equalsIgnoreCase("true")) {

                if (settings.assignmentAlert.equalsIgnoreCase("true")) {
                    assignmentOn = true;
                }
                if (settings.gradeAlert.equalsIgnoreCase("true")) {
                    gradesOn = true;
                }
                if (settings.attendanceAlert.equalsIgnoreCase("true")) {
                    attendanceOn = true;
                }
                if (settings.disciplineAlert.equalsIgnoreCase("true")) {
                    disciplineOn = true;
                }
                if (settings.healthAlert.equalsIgnoreCase("true")) {
                    healthOn = true;
                }


                assignmentsThreshold = settings.assignmentThreshold;
                gradesThreshold = settings.gradeThreshold;

                // Remove is offered only when notifications are already enabled for this account.
                removeButton.setVisibility(View.VISIBLE);

            } else {

                removeButton.setVisibility(View.INVISIBLE);
            }

        } else {
            student = AppUtils.getCurrentStudent();
            studentNameLabel.setText(student.getFormattedName());
            removeButton.setVisibility(View.INVISIBLE);
        }

        // setup UI elements
        checkGrades = rootView.findViewById(R.id.checkBoxGrades);
        checkDiscipline = rootView.findViewById(R.id.checkBoxDiscipline);
        checkAttendance = rootView.findViewById(R.id.checkBoxAttendance);
        checkHealth = rootView.findViewById(R.id.checkBoxHealth);
        checkAssignment = rootView.findViewById(R.id.checkBoxAssignment);

        // Widgets are set before any listener is attached, so these calls do not feed back into
        // the fields.
        checkAssignment.setChecked(assignmentOn);
        checkHealth.setChecked(healthOn);
        checkAttendance.setChecked(attendanceOn);
        checkDiscipline.setChecked(disciplineOn);
        checkGrades.setChecked(gradesOn);

        assignmentSeekBar.setProgress(assignmentsThreshold);
        gradesSeekBar.setProgress(gradesThreshold);

        // The labels are filled here because setProgress ran before SeekBarListener was attached.
        // A stored value of 75 shows "All Assignments less than 75%", and 100 shows "All
        // Assignments".
        if (assignmentsThreshold == 100) {
            assignmentsLabel.setText("All Assignments");
        } else {
            assignmentsLabel.setText("All Assignments less than " + assignmentsThreshold + "%");
        }

        if (gradesThreshold == 100) {
            gradesLabel.setText("All Grades");
        } else {
            gradesLabel.setText("All Grades less than " + gradesThreshold + "%");
        }

        // finished creating UI elements

        // add all our listeners
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requires the host to be a SettingsAndPreferancesActivity, or the cast throws
                // ClassCastException. The last argument is false here and true for Remove, with
                // the other arguments taken from the same fields.
                SettingsAndPreferancesActivity activity = (SettingsAndPreferancesActivity) getActivity();
                activity.savePushNotificationPrefs(assignmentOn, gradesOn, healthOn, disciplineOn, attendanceOn, assignmentsThreshold, gradesThreshold, false);

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the host activity and discards changes made on this screen.
                getActivity().finish();

            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsAndPreferancesActivity activity = (SettingsAndPreferancesActivity) getActivity();
                activity.savePushNotificationPrefs(assignmentOn, gradesOn, healthOn, disciplineOn, attendanceOn, assignmentsThreshold, gradesThreshold, true);

            }
        });

        // Each checkbox listener copies its new state into the matching flag, which Done and
        // Remove then read.
        checkGrades.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                gradesOn = isChecked;

            }

        });
        checkAssignment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                assignmentOn = isChecked;

            }

        });

        checkHealth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                healthOn = isChecked;

            }

        });

        checkAttendance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                attendanceOn = isChecked;

            }

        });

        checkDiscipline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                disciplineOn = isChecked;

            }

        });

        // One listener class serves both seek bars and tells them apart by view id.
        assignmentSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        gradesSeekBar.setOnSeekBarChangeListener(new SeekBarListener());

        return rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // our seekbar listeners
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // onProgressChanged stores the new value and rebuilds the label with the same
            // 100-versus-below-N rule used in onCreateView. It handles user and programmatic
            // changes alike, so Done always saves the bar's current value.
            switch (seekBar.getId()) {
                case R.id.seekBarGrades:
                    gradesThreshold = progress;
                    if (gradesThreshold == 100) {
                        gradesLabel.setText("All Grades");
                    } else {
                        gradesLabel.setText("All Grades less than " + gradesThreshold + "%");

                    }
                    break;
                case R.id.seekBarAssignment:
                    assignmentsThreshold = progress;
                    if (assignmentsThreshold == 100) {
                        assignmentsLabel.setText("All Assignments");
                    } else {
                        assignmentsLabel.setText("All Assignments less than " + assignmentsThreshold + "%");
                    }
                    break;
            }

        }

        /**
         * Touch start and stop need no handling because every value change arrives through
         * onProgressChanged.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }


}
