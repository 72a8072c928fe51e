/*
 * Holder for a parsed parent-information reply: an error message plus lists of parent records,
 * emergency contacts, pickup reasons and relationships. Only the error message gets a default;
 * each list getter returns whatever was set, which is null until a setter runs.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.XmlParam;

import com.fendanix.AdminVUE.ParentInformation.ParentInfo;

import java.util.List;

/**
 * ReunParentInfoData class
 * Holds Parent Info Data
 */
public class ReunParentInfoData {
    private String ErrorMessage;
    List<ParentInfo> parentInfoDataList;
    List<ReunEmergencyContact> emegencyContactList;
    List<XmlParam> pickupReasonList;
    List<ReunRelationshipXML> relationshipXMLList;

    /**
     * A null message is replaced by "" and kept, so callers can test isEmpty() without a null
     * check. After setErrorMessage(null), the next call restores "".
     */
    public String getErrorMessage() {
        if(ErrorMessage == null)
            ErrorMessage = "";
        return ErrorMessage;
    }

    public List<ReunEmergencyContact> getEmegencyContactList() {
        return emegencyContactList;
    }

    public List<ParentInfo> getParentInfoDataList() {
        return parentInfoDataList;
    }

    public List<XmlParam> getPickupReasonList() {
        return pickupReasonList;
    }

    public List<ReunRelationshipXML> getRelationshipXMLList() {
        return relationshipXMLList;
    }

    public void setEmegencyContactList(List<ReunEmergencyContact> emegencyContactList) {
        this.emegencyContactList = emegencyContactList;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setParentInfoDataList(List<ParentInfo> parentInfoDataList) {
        this.parentInfoDataList = parentInfoDataList;
    }

    public void setPickupReasonList(List<XmlParam> pickupReasonList) {
        this.pickupReasonList = pickupReasonList;
    }

    public void setRelationshipXMLList(List<ReunRelationshipXML> relationshipXMLList) {
        this.relationshipXMLList = relationshipXMLList;
    }
}
