/*
 * Holds a parsed student activity history response: an error message, the two identifiers from the
 * detail element, the list of detail records and the list of station names, all filled by
 * EventReportStudentDetailDataHandler.
 */
package com.fendanix.AdminVUE.Reunification.StudentActivityHistory;

import com.fendanix.AdminVUE.Reunification.ListofStudentOrParent.EventReportStationName;

import java.util.List;

public class EventReportStudentDetailData {

    /**
     * Empty string until an error is reported, so reading it needs no null check.
     */
    private String ErrorMessage = "";
    private String Emg_Event_Student_In_Class_GU;
    private String StudentSSYGU;

    /**
     * Stays null unless the response contains an EventReportStudentDetailRecords element; the
     * handler sets it when that element closes.
     */
    private List<EventReportStudentDetailRecord> eventReportStudentDetailRecordList;

    /**
     * Reuses the station name type from the ListofStudentOrParent package and, like the record
     * list, stays null unless the response has its own wrapper element.
     */
    private List<EventReportStationName> eventReportStationNameList;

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

    public String getStudentSSYGU() {
        return StudentSSYGU;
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

    public void setStudentSSYGU(String studentSSYGU) {
        StudentSSYGU = studentSSYGU;
    }
}
