/*
 * Holds one student's data for the checkout screen: ids, names, a photo value, check-in and pickup
 * times and stations, the relation to the parent, an SIS number and a checkout flag. Each getter
 * and setter only reads or writes one field and checks nothing, so any value, null included, is
 * kept as given. The checkout activity reads the ids, the formatted name and the relation when it
 * builds a request, and sends only students whose flag is true.
 */
package com.fendanix.AdminVUE.Reunification.Checkout;

public class AssociatedStudent {

    /**
     * Field names, capitals included, are the keys Gson matches by default when it fills an object
     * from JSON, so renaming a field changes which key fills it; sisNumber is the one lower-case
     * exception.
     */
    private String EmerReportEvtStuInClsGU;
    private String StudentSchoolYearGU;
    private String StudentGU;
    private String FormattedName;
    private String FirstName;
    private String Photo;
    private String StudentLocationName;
    private String CheckInOn;
    private String PickupOn;
    private String CheckInStationName;
    private String RelationWithParent;
    private String PickupPersonName;
    private String sisNumber;
    /**
     * Starts false for a new object; the checkout click in CheckoutProcessActivity scans the list
     * and sends a request only for objects where this is true.
     */
    private boolean chosenToCheckout;

    public String getCheckInOn() {
        return CheckInOn;
    }

    public String getCheckInStationName() {
        return CheckInStationName;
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

    public String getPhoto() {
        return Photo;
    }

    public String getPickupOn() {
        return PickupOn;
    }

    public String getPickupPersonName() {
        return PickupPersonName;
    }

    public String getRelationWithParent() {
        return RelationWithParent;
    }

    public String getSisNumber() {
        return sisNumber;
    }

    public String getStudentGU() {
        return StudentGU;
    }

    public String getStudentLocationName() {
        return StudentLocationName;
    }

    /**
     * The activity sends this value as the StudentSSY element, and the values of
     * getEmerReportEvtStuInClsGU, getStudentGU and getFormattedName as elements of their own.
     */
    public String getStudentSchoolYearGU() {
        return StudentSchoolYearGU;
    }

    public boolean isChosenToCheckout() {
        return chosenToCheckout;
    }

    public void setCheckInOn(String checkInOn) {
        CheckInOn = checkInOn;
    }

    public void setCheckInStationName(String checkInStationName) {
        CheckInStationName = checkInStationName;
    }

    public void setChosenToCheckout(boolean chosenToCheckout) {
        this.chosenToCheckout = chosenToCheckout;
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

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setPickupOn(String pickupOn) {
        PickupOn = pickupOn;
    }

    public void setPickupPersonName(String pickupPersonName) {
        PickupPersonName = pickupPersonName;
    }

    public void setRelationWithParent(String relationWithParent) {
        RelationWithParent = relationWithParent;
    }

    public void setSisNumber(String sisNumber) {
        this.sisNumber = sisNumber;
    }

    public void setStudentGU(String studentGU) {
        StudentGU = studentGU;
    }

    public void setStudentLocationName(String studentLocationName) {
        StudentLocationName = studentLocationName;
    }

    public void setStudentSchoolYearGU(String studentSchoolYearGU) {
        StudentSchoolYearGU = studentSchoolYearGU;
    }
}
