/*
 * Carries one student row from a parent validation response, as parsed by
 * ValidationParentResultDataHandler from the attributes of a result element. Every field but
 * OffsiteStation is kept as the raw attribute text, including the PickupOn and CheckInOn times,
 * which are not parsed into dates here. Fields whose attribute was absent stay null, and
 * OffsiteStation stays false.
 */
package com.fendanix.AdminVUE.Reunification.Parent;

public class ValidationResult {

    /**
     * Student identity fields, copied from the StudentGU through StudentOrganization attributes
     * with no check on their format.
     */
    private String StudentGU;
    private String StudentSchoolYearGU;
    private String StudentSisNumber;
    private String StudentGradeLevel;
    private String StudentOrganization;
    /**
     * Name fields as sent; FormattedName is not built from FirstName here, the handler sets the
     * two independently.
     */
    private String FormattedName;
    private String FirstName;
    private String CheckinStationName;
    /**
     * Pickup fields, filled from the PickupPerson and Pickup attributes; each stays null when the
     * response carries no such attribute for the student.
     */
    private String PickupPersonGU;
    private String PickupPersonName;
    private String PickupPersonRelation;
    private String PickupReason;
    private String PickupOn;
    private String PickupNote;
    /**
     * Check-in time and note, kept as text exactly as the response gives them.
     */
    private String CheckInOn;
    private String CheckInNote;
    /**
     * Photo attribute text stored unchanged, with no decoding here.
     */
    private String Photo;
    /**
     * The only non-string field; being primitive, it reads false rather than null when the
     * attribute is missing.
     */
    private boolean OffsiteStation;

    public String getCheckInNote() {
        return CheckInNote;
    }

    public String getCheckInOn() {
        return CheckInOn;
    }

    public String getCheckinStationName() {
        return CheckinStationName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getFormattedName() {
        return FormattedName;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getPickupNote() {
        return PickupNote;
    }

    public String getPickupOn() {
        return PickupOn;
    }

    public String getPickupPersonGU() {
        return PickupPersonGU;
    }

    public String getPickupPersonName() {
        return PickupPersonName;
    }

    public String getPickupPersonRelation() {
        return PickupPersonRelation;
    }

    public String getPickupReason() {
        return PickupReason;
    }

    public String getStudentGU() {
        return StudentGU;
    }

    public String getStudentGradeLevel() {
        return StudentGradeLevel;
    }

    public String getStudentOrganization() {
        return StudentOrganization;
    }

    public String getStudentSchoolYearGU() {
        return StudentSchoolYearGU;
    }

    public String getStudentSisNumber() {
        return StudentSisNumber;
    }

    public boolean isOffsiteStation() {
        return OffsiteStation;
    }

    public void setCheckInNote(String checkInNote) {
        CheckInNote = checkInNote;
    }

    public void setCheckInOn(String checkInOn) {
        CheckInOn = checkInOn;
    }

    public void setCheckinStationName(String checkinStationName) {
        CheckinStationName = checkinStationName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setFormattedName(String formattedName) {
        FormattedName = formattedName;
    }

    public void setOffsiteStation(boolean offsiteStation) {
        OffsiteStation = offsiteStation;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setPickupNote(String pickupNote) {
        PickupNote = pickupNote;
    }

    public void setPickupOn(String pickupOn) {
        PickupOn = pickupOn;
    }

    public void setPickupPersonGU(String pickupPersonGU) {
        PickupPersonGU = pickupPersonGU;
    }

    public void setPickupPersonName(String pickupPersonName) {
        PickupPersonName = pickupPersonName;
    }

    public void setPickupPersonRelation(String pickupPersonRelation) {
        PickupPersonRelation = pickupPersonRelation;
    }

    public void setPickupReason(String pickupReason) {
        PickupReason = pickupReason;
    }

    public void setStudentGU(String studentGU) {
        StudentGU = studentGU;
    }

    public void setStudentGradeLevel(String studentGradeLevel) {
        StudentGradeLevel = studentGradeLevel;
    }

    public void setStudentOrganization(String studentOrganization) {
        StudentOrganization = studentOrganization;
    }

    public void setStudentSchoolYearGU(String studentSchoolYearGU) {
        StudentSchoolYearGU = studentSchoolYearGU;
    }

    public void setStudentSisNumber(String studentSisNumber) {
        StudentSisNumber = studentSisNumber;
    }
}
