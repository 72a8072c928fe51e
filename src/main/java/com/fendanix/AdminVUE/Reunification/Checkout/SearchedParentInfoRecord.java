/*
 * Holds one parent found by a checkout search, filled from the attributes of a
 * SearchedParentInfoRecord element, together with the students tied to that parent and the
 * parent's phone numbers. The two lists are set when their XML sections close. They stay null for
 * a record whose reply has no such section.
 */
package com.fendanix.AdminVUE.Reunification.Checkout;

import com.fendanix.AdminVUE.Reunification.ReunEmergencyContactPhone;

import java.util.List;

public class SearchedParentInfoRecord {

    /**
     * StuEmgContactGU and ParentGU start as empty strings, so they read as "" rather than null
     * when the reply leaves those attributes out; the other strings stay null.
     */
    private String StuEmgContactGU = "";
    private String ParentGU = "";
    private String ParentName;
    private String ParentCheckInOn;
    private String ParentStationName;
    private String Email;
    private String ParentCheckInGU;
    /**
     * The setter stores the list object it is given and the getter returns that same object, so
     * changes made through either one show on this record.
     */
    private List<AssociatedStudent> associatedStudentList;
    private List<ReunEmergencyContactPhone> reunEmergencyContactPhoneList;

    public List<AssociatedStudent> getAssociatedStudentList() {
        return associatedStudentList;
    }

    public String getEmail() {
        return Email;
    }

    public String getParentCheckInGU() {
        return ParentCheckInGU;
    }

    public String getParentCheckInOn() {
        return ParentCheckInOn;
    }

    public String getParentGU() {
        return ParentGU;
    }

    public String getParentName() {
        return ParentName;
    }

    public String getParentStationName() {
        return ParentStationName;
    }

    public List<ReunEmergencyContactPhone> getReunEmergencyContactPhoneList() {
        return reunEmergencyContactPhoneList;
    }

    public String getStuEmgContactGU() {
        return StuEmgContactGU;
    }

    public void setAssociatedStudentList(List<AssociatedStudent> associatedStudentList) {
        this.associatedStudentList = associatedStudentList;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setParentCheckInGU(String parentCheckInGU) {
        ParentCheckInGU = parentCheckInGU;
    }

    public void setParentCheckInOn(String parentCheckInOn) {
        ParentCheckInOn = parentCheckInOn;
    }

    public void setParentGU(String parentGU) {
        ParentGU = parentGU;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public void setParentStationName(String parentStationName) {
        ParentStationName = parentStationName;
    }

    public void setReunEmergencyContactPhoneList(List<ReunEmergencyContactPhone> reunEmergencyContactPhoneList) {
        this.reunEmergencyContactPhoneList = reunEmergencyContactPhoneList;
    }

    public void setStuEmgContactGU(String stuEmgContactGU) {
        StuEmgContactGU = stuEmgContactGU;
    }
}
