/*
 * Carries a parsed student-detail reply: the record's GU, an error message, and lists of station
 * names and history records. The constructor sets the error message to an empty string. The two
 * lists stay null until their setters are called.
 */
package com.fendanix.AdminVUE.Reunification.ListofStudentOrParent;

import com.fendanix.AdminVUE.Reunification.StudentActivityHistory.EventReportStudentDetailRecord;

import java.util.List;

public class EventReportStudentDetail {
    private String Emg_Event_Student_In_Class_GU;

    private String ErrorMessage;

    private List<EventReportStationName> eventReportStationNameList;

    private List<EventReportStudentDetailRecord> eventReportStudentDetailRecordList;

    /**
     * The error message starts empty rather than null, so a caller testing
     * getErrorMessage().isEmpty() on an unset instance reads it as no error instead of failing.
     */
    public EventReportStudentDetail() {
        ErrorMessage = "";
    }

    public String getEmg_Event_Student_In_Class_GU() {
        return Emg_Event_Student_In_Class_GU;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public List<EventReportStationName> getEventReportStationNameList() {
        return eventReportStationNameList;
    }

    public List<EventReportStudentDetailRecord> getEventReportStudentDetailRecordList() {
        return eventReportStudentDetailRecordList;
    }

    public void setEmg_Event_Student_In_Class_GU(String emg_Event_Student_In_Class_GU) {
        Emg_Event_Student_In_Class_GU = emg_Event_Student_In_Class_GU;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setEventReportStationNameList(List<EventReportStationName> eventReportStationNameList) {
        this.eventReportStationNameList = eventReportStationNameList;
    }

    public void setEventReportStudentDetailRecordList(List<EventReportStudentDetailRecord> eventReportStudentDetailRecordList) {
        this.eventReportStudentDetailRecordList = eventReportStudentDetailRecordList;
    }

}
