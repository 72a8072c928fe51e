/*
 * Carries the whole result of a parent search for checkout. It holds any error text, the report
 * identifier and the ready-for-pickup count from the root element's attributes, the matched parent
 * records, and the lookup lists for relationships, pickup reasons and station names. The SAX
 * handler makes one instance per parsed document and fills it as each section closes.
 */
package com.fendanix.AdminVUE.Reunification.Checkout;

import app.core.XmlParam;

import com.fendanix.AdminVUE.Reunification.ListofStudentOrParent.EventReportStationName;

import java.util.List;

public class SearchedParentInfoRecordData {

    /**
     * Starts as "", so an empty message means no error was read, and a caller can test it with
     * isEmpty.
     */
    private String ErrorMessage = "";
    private String EmerReportGenGU;
    /**
     * Stays 0 when the root element lacks the attribute.
     */
    private int TotalStudentsReadyForPickUp;
    /**
     * Left null, not empty, when the handler is built with fromStart true, because the
     * parent-record sections are then never stored.
     */
    private List<SearchedParentInfoRecord> searchedParentInfoRecordList;
    private List<XmlParam> relationshipList;
    private List<XmlParam> PickupReasonList;
    private List<EventReportStationName> eventReportStationNameList;

    public String getEmerReportGenGU() {
        return EmerReportGenGU;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public List<EventReportStationName> getEventReportStationNameList() {
        return eventReportStationNameList;
    }

    public List<XmlParam> getPickupReasonList() {
        return PickupReasonList;
    }

    public List<XmlParam> getRelationshipList() {
        return relationshipList;
    }

    public List<SearchedParentInfoRecord> getSearchedParentInfoRecordList() {
        return searchedParentInfoRecordList;
    }

    public int getTotalStudentsReadyForPickUp() {
        return TotalStudentsReadyForPickUp;
    }

    public void setEmerReportGenGU(String emerReportGenGU) {
        EmerReportGenGU = emerReportGenGU;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setEventReportStationNameList(List<EventReportStationName> eventReportStationNameList) {
        this.eventReportStationNameList = eventReportStationNameList;
    }

    public void setPickupReasonList(List<XmlParam> pickupReasonList) {
        PickupReasonList = pickupReasonList;
    }

    public void setRelationshipList(List<XmlParam> relationshipList) {
        this.relationshipList = relationshipList;
    }

    public void setSearchedParentInfoRecordList(List<SearchedParentInfoRecord> searchedParentInfoRecordList) {
        this.searchedParentInfoRecordList = searchedParentInfoRecordList;
    }

    public void setTotalStudentsReadyForPickUp(int totalStudentsReadyForPickUp) {
        TotalStudentsReadyForPickUp = totalStudentsReadyForPickUp;
    }
}
