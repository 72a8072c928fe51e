/*
 * Builds the attendance options panel. onCreate loads an attendance-code list and a list of period
 * labels from the shared main-screen data. onCreateView inflates five action cards and wires each
 * one to a call on the hosting activity. onViewCreated fills both spinners and restores their
 * selections from the host. The host activity must implement AttendanceView, because every card
 * click, spinner selection and restore goes through attendanceHost(). The code spinner reports
 * each choice to the host and relabels the record card; the period spinner is filled only while
 * the host reports it is not active, and otherwise its layout is hidden.
 */
package com.fendanix.AdminVUE.ManualAttEntry;

import app.core.AppUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.attendance.AttendanceView;
import app.attendance.EventType;
import app.gradebook.ui.GradeItem;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.util.ArrayList;
import java.util.List;

public class AttOptionsFragment extends Fragment {
        /**
         * Period labels built in onCreate as consecutive integers from the start period to the end
         * period, inclusive; spinner position i shows periodNumbers.get(i).
         */
        private List<String> periodNumbers;
        /**
         * Backs the code spinner, so spinner positions are indexes into this list; it may begin
         * with a blank GradeItem placeholder, which shifts every configured code down by one
         * position.
         */
        private List<GradeItem> attendanceCodes;
        private CardView barcodeScanCard, recordTodayCard, emergencyCard, earlyDismissCard, lunchCheckOutCard;
        private TextView recordTodayText;
        private Spinner attendanceCodeSpinner, attPeriodSpinner;
        private LinearLayout attPeriodLayout;
        /**
         * Read from the "param1" and "param2" arguments in onCreate; both stay null when the
         * fragment was created without arguments.
         */
        private String paramOne;
        private String paramTwo;

        public AttOptionsFragment() {}

        /**
         * Captures the given EventType in the listener, so each card makes one fixed host call
         * when clicked; an EventType with no case below does nothing.
         */
        private void bindCardAction(CardView cv, final EventType type) {
                cv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                switch (type) {
                                       case BarcodeScan:
                                               // Only the barcode card passes arguments to the
                                               // host, namely false and its own event type.
                                               attendanceHost().recordAttendance(false, EventType.BarcodeScan);
                                               break;

                                        case Tardy:
                                                attendanceHost().refresh();
                                                break;

                                        case Emergency:
                                                attendanceHost().dismiss();
                                                break;

                                        case EarlyDismiss:
                                                attendanceHost().reset();
                                                break;

                                        case LunchPeriod:
                                                attendanceHost().finish2();
                                                break;
                                }
                        }
                });
        }

        /**
         * Selects the first code whose detail equals the given text ignoring case; with no match,
         * or a null argument, the spinner keeps its current selection.
         */
        private void selectAttendanceCode(String detail) {
                for (int i = 0; i < attendanceCodes.size(); i++) {
                        if (attendanceCodes.get(i).detail.equalsIgnoreCase(detail)) {
                                attendanceCodeSpinner.setSelection(i);
                                break;
                        }
                }
        }

        /**
         * Treats Period as a spinner position, not a period label: with periods 3..7 (five
         * entries), a value of 2 selects the label "5". Values outside 0..size-1 leave the
         * selection unchanged.
         */
        private void selectPeriod(int Period) {
                for (int i = 0; i < periodNumbers.size(); i++)
                        if (i == Period) {

                                attPeriodSpinner.setSelection(i);
                                break;

                        }

        }

        /**
         * Casts the host on every call; requireActivity throws when the fragment is detached, and
         * the cast throws ClassCastException if the host does not implement AttendanceView.
         */
        private AttendanceView attendanceHost() {

                return ((AttendanceView) requireActivity());
        }



        @Override

        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                if (getArguments() != null) {
                        paramOne = getArguments().getString("param1");
                        paramTwo = getArguments().getString("param2");
                }

                // Both lists are built once per fragment instance from this data, before any view
                // exists.
                MainScreenData screenData = AppUtils.getMainScreen();
                attendanceCodes = new ArrayList<>();

                GradeItem ai;

                // The default tardy code is looked up in the code map only when its id is
                // non-empty.
                if (!TextUtils.isEmpty(screenData.defaultTardyGu)) {
                        ai = screenData.getAttendanceCodeMap().get(screenData.defaultTardyGu);

                } else {
                        ai = null;

                }
                // Prepends a blank GradeItem when there is no default tardy id or the id is
                // missing from the map, making that blank item the spinner's first entry; when the
                // default resolves, the list holds only the configured codes.
                if (TextUtils.isEmpty(screenData.defaultTardyGu) || null == ai) {
                        attendanceCodes.add(new GradeItem());

                }

                attendanceCodes.addAll(screenData.getAttendanceCodes());

                periodNumbers = new ArrayList<>();

                String startFrom = screenData.getStartPeriod();
                String to = screenData.getEndPeriod();

                // Both bounds must parse as integers, or parseInt throws NumberFormatException;
                // start "1" and end "4" give labels 1, 2, 3, 4, and a start above the end gives an
                // empty list.
                int i = Integer.parseInt(startFrom);
                int j = Integer.parseInt(to);

                while (i <= j) {
                        periodNumbers.add(String.valueOf(i));
                        i++;
                }

        }



        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // The view is inflated with attachToRoot false because the fragment manager
                // attaches the returned view itself.
                View rootView = inflater.inflate(R.layout.fragment_att_options, container, false);
                attendanceCodeSpinner = rootView.findViewById(R.id.sp_AttendanceCode);
                attPeriodSpinner = rootView.findViewById(R.id.sp_AttPeriod);
                attPeriodLayout = rootView.findViewById(R.id.ll_AttPeriod);
                recordTodayText = rootView.findViewById(R.id.tv_RecordTdy);
                barcodeScanCard = rootView.findViewById(R.id.cv_BarcodeScan);
                recordTodayCard = rootView.findViewById(R.id.cv_RecordTdy);
                emergencyCard = rootView.findViewById(R.id.cv_EmergencyReport);
                earlyDismissCard = rootView.findViewById(R.id.cv_EarlyDismiss);
                lunchCheckOutCard = rootView.findViewById(R.id.cv_LunchCheckOut);

                // The record card is bound to EventType.Tardy and the lunch card to LunchPeriod;
                // bindCardAction uses these types to pick each card's host call.
                bindCardAction(barcodeScanCard, EventType.BarcodeScan);
                bindCardAction(recordTodayCard, EventType.Tardy);
                bindCardAction(emergencyCard, EventType.Emergency);
                bindCardAction(earlyDismissCard, EventType.EarlyDismiss);
                bindCardAction(lunchCheckOutCard, EventType.LunchPeriod);
                return rootView;
        }



        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
                super.onViewCreated(v, savedInstanceState);

                MainScreenData screenData = AppUtils.getMainScreen();

                // The alert fires only when the list is completely empty and the record-tardy icon
                // is shown. A prepended blank entry makes the list non-empty, so this happens only
                // when the default tardy code resolves and no codes are configured.
                if (attendanceCodes.isEmpty() && screenData.isShowRecordTardyIcon()) {
                        AppUtils.showAlertDialog("AdminVUE", "No attendance code(s) are set. Please check attendance setup. (School Attendance Code View->School Attendance Scanning Options)", requireActivity());
                }

                // ArrayAdapter shows each GradeItem through its toString().
                ArrayAdapter<GradeItem> listAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, attendanceCodes);

                // Specify the layout to use when the list of choices appears
                listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                attendanceCodeSpinner.setAdapter(listAdapter);
                // Restores the code whose detail matches the host's getMessage() text.
                selectAttendanceCode(attendanceHost().getMessage());

                attendanceCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, final int pos, long id) {
                                // pos indexes attendanceCodes directly because the adapter was
                                // built over this same list.
                                final GradeItem gradeItem = attendanceCodes.get(pos);

                                attendanceHost().handleEvent(gradeItem);

                                // Picking an item with an empty label keeps the previous
                                // record-card text.
                                if (gradeItem.label.length() > 0)
                                        recordTodayText.setText("Record \n" + gradeItem.label);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }

                });

                // INVISIBLE hides the period row but keeps its space in the layout, so the cards
                // do not shift.
                if (!attendanceHost().isActive()) {
                        ArrayAdapter<String> listAdapter1 = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, periodNumbers);
                        listAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        attPeriodSpinner.setAdapter(listAdapter1);
                        // The host's getStudentId() text is parsed as an int and used as a spinner
                        // position through selectPeriod; non-numeric text throws
                        // NumberFormatException here.
                        selectPeriod(Integer.parseInt(attendanceHost().getStudentId()));

                        attPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, final int pos2, long id2) {
                                        // Passes the chosen label, not its position, to the host.
                                        final String period = periodNumbers.get(pos2);
                                        attendanceHost().showMessage(period);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                        });
                } else {
                        attPeriodLayout.setVisibility(View.INVISIBLE);
                }
        }


}
