/*
 * Holds one row of a student's activity history, copied from the attributes of a record element by
 * EventReportStudentDetailDataHandler. All fields but OffsiteStation keep the raw attribute text,
 * so CheckInOn is not parsed as a date here; absent attributes leave fields null and
 * OffsiteStation false.
 */
package com.fendanix.AdminVUE.Reunification.StudentActivityHistory;

public class EventReportStudentDetailRecord {

    private String EmerReportEvtStuInClsDtlGU;
    private String CheckInReunificationLocGU;
    /**
     * Stored as received; no set of allowed codes is checked here.
     */
    private String ActivityCode;
    private String CheckInOn;
    private String CheckInNote;
    private String EmerReportEvtStuInClsGU;
    /**
     * Station name for this row, set separately from the response's station name list.
     */
    private String StationName;
    /**
     * Primitive, so it reads false, never null, when the attribute is missing.
     */
    private boolean OffsiteStation;

    public String getActivityCode() {
        return ActivityCode;
    }

    public String getCheckInNote() {
        return CheckInNote;
    }

    public String getCheckInOn() {
        return CheckInOn;
    }

    public String getCheckInReunificationLocGU() {
        return CheckInReunificationLocGU;
    }

    public String getEmerReportEvtStuInClsDtlGU() {
        return EmerReportEvtStuInClsDtlGU;
    }

    public String getEmerReportEvtStuInClsGU() {
        return EmerReportEvtStuInClsGU;
    }

    public String getStationName() {
        return StationName;
    }

    public boolean isOffsiteStation() {
        return OffsiteStation;
    }

    public void setActivityCode(String activityCode) {
        ActivityCode = activityCode;
    }

    public void setCheckInNote(String checkInNote) {
        CheckInNote = checkInNote;
    }

    public void setCheckInOn(String checkInOn) {
        CheckInOn = checkInOn;
    }

    public void setCheckInReunificationLocGU(String checkInReunificationLocGU) {
        CheckInReunificationLocGU = checkInReunificationLocGU;
    }

    public void setEmerReportEvtStuInClsDtlGU(String emerReportEvtStuInClsDtlGU) {
        EmerReportEvtStuInClsDtlGU = emerReportEvtStuInClsDtlGU;
    }

    public void setEmerReportEvtStuInClsGU(String emerReportEvtStuInClsGU) {
        EmerReportEvtStuInClsGU = emerReportEvtStuInClsGU;
    }

    public void setOffsiteStation(boolean offsiteStation) {
        OffsiteStation = offsiteStation;
    }

    public void setStationName(String stationName) {
        StationName = stationName;
    }
}
