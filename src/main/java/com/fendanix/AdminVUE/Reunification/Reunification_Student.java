/*
 * A plain holder for one student's reunification record: identity, grade, photo data, check-in and
 * pickup details, and station. Each field is read and written only through its own getter and
 * setter, with no checks or derived values, so the object carries whatever a parser or Gson puts
 * into it. The student list screen builds a list of these from JSON with Gson when a scanned
 * student arrives in its extras.
 */
package com.fendanix.AdminVUE.Reunification;

public class Reunification_Student {

    /**
     * Both flags start false until set, so a record built without them reads as having no identity
     * photo and not being at an offsite station.
     */
    private boolean hasIdentityPhoto, OffsiteStation;

    /**
     * Every text field starts as an empty string, so a getter returns "" rather than null for any
     * value never set; the setters store whatever they are given, null included. Gson fills these
     * fields by matching JSON keys to the field names exactly, including case, so renaming a field
     * changes which key fills it, and a missing key leaves the empty default.
     */
    private String EmerReportEvtStuInClsGU = "", FormattedName = "", LastName = "", FirstName = "", Email = "",
            SisNumber = "", StudentGU = "", StudentSchoolYearGU = "", OrganizationYearGU = "", PickupNote = "",
            PickupOn = "", PickupPersonGU = "", PickupPersonName = "", PickupPersonRelation = "", CheckInOn = "", CheckInNote = "",
            CheckInReunifiLocGU = "", Grade = "", Photo = "", PhotoPath = "",  IdentityPhoto = "",  PickupEmgContactGU = "",  PickupReason = "",
            StationName = "";

    public String getCheckInNote() {
        return CheckInNote;
    }

    public String getCheckInOn() {
        return CheckInOn;
    }

    public String getCheckInReunifiLocGU() {
        return CheckInReunifiLocGU;
    }

    public String getEmail() {
        return Email;
    }

    public String getEmerReportEvtStuInClsGU() {
        return EmerReportEvtStuInClsGU;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getFormattedName() {
        return FormattedName;
    }

    public String getGrade() {
        return Grade;
    }

    public String getIdentityPhoto() {
        return IdentityPhoto;
    }

    public String getLastName() {
        return LastName;
    }

    public String getOrganizationYearGU() {
        return OrganizationYearGU;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getPickupEmgContactGU() {
        return PickupEmgContactGU;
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

    public String getSisNumber() {
        return SisNumber;
    }

    public String getStationName() {
        return StationName;
    }

    public String getStudentGU() {
        return StudentGU;
    }

    public String getStudentSchoolYearGU() {
        return StudentSchoolYearGU;
    }

    /**
     * Shares its name with the field it returns; Java keeps methods and fields in separate
     * namespaces, so the same name is legal.
     */
    public boolean hasIdentityPhoto() {
        return hasIdentityPhoto;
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

    public void setCheckInReunifiLocGU(String checkInReunifiLocGU) {
        CheckInReunifiLocGU = checkInReunifiLocGU;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setEmerReportEvtStuInClsGU(String emerReportEvtStuInClsGU) {
        EmerReportEvtStuInClsGU = emerReportEvtStuInClsGU;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setFormattedName(String formattedName) {
        FormattedName = formattedName;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    /**
     * The parameter has the same name as the field, so this. is needed to reach the field; the
     * other setters assign directly because their fields begin with a capital letter and their
     * parameters do not.
     */
    public void setHasIdentityPhoto(boolean hasIdentityPhoto) {
        this.hasIdentityPhoto = hasIdentityPhoto;
    }

    public void setIdentityPhoto(String identityPhoto) {
        IdentityPhoto = identityPhoto;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setOffsiteStation(boolean offsiteStation) {
        OffsiteStation = offsiteStation;
    }

    public void setOrganizationYearGU(String organizationYearGU) {
        OrganizationYearGU = organizationYearGU;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public void setPickupEmgContactGU(String pickupEmgContactGU) {
        PickupEmgContactGU = pickupEmgContactGU;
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

    public void setSisNumber(String sisNumber) {
        SisNumber = sisNumber;
    }

    public void setStationName(String stationName) {
        StationName = stationName;
    }

    public void setStudentGU(String studentGU) {
        StudentGU = studentGU;
    }

    public void setStudentSchoolYearGU(String studentSchoolYearGU) {
        StudentSchoolYearGU = studentSchoolYearGU;
    }
}
