/*
 * Holds one student's profile for StudentInfoAdapter, which reads it through the getters to fill
 * its rows. Every string field starts as an empty string, so a field no setter touched shows blank
 * rather than null; a setter called with null replaces that default. Bus assignments arrive as a
 * list plus a separate hasBusAssignments flag. The adapter reads both once in its constructor, so
 * they must be set before it is built.
 */
package com.fendanix.AdminVUE.StudentInfo;

import app.studentcard.BusAssignment;
import app.studentcard.Contact;

import java.util.ArrayList;
import java.util.List;

public class StudentInfoData {


	String name = "";
    String permId = "";

	String gender = "";

	String grade = "";
	String extraAfterGrade = "";

    String lastNameGoesBy = "";
    String nickName = "";

    String birthDate = "";

    String email = "";

    String extraAfterEmail = "";

    String homeLanguage = "";
    String currentSchool = "";

    String homeRoomTeacher = "";
    String homeRoomTeacherEmail = "";
    String homeRoom = "";

    String extraAfterHomeRoom = "";
    String physicianName = "";
    String physicianHospital = "";
    String physicianPhone = "";
    String physicianExtn = "";

    String firstTrailingExtra = "";
    String secondTrailingExtra = "";
    String thirdTrailingExtra = "";
    String fourthTrailingExtra = "";

    /**
     * Starts as an empty list, not null, so getBusAssignments returns a usable list even if
     * setBusAssignments is never called.
     */
    List<BusAssignment> busAssignments = new ArrayList<BusAssignment>();
    /**
     * Kept apart from the list. The adapter switches to bus assignment rows on this flag alone, so
     * true with an empty list shows only the header row.
     */
    boolean hasBusAssignments = false;

    String ethnicity = "";

    String counselor = "";

    String homeAddressStreet = "";
    String homeAddressCity = "";

    String mailingStreet = "";
    String mailingCity = "";

    String extraAfterMailingCity = "";

    String busRouteFromSchool = "";
    String busRouteToSchool = "";

    String notes = "";

	/**
	 * These have no default and stay null until setClasses or setContacts runs.
	 */
	List<Contact> classes;
	List<Contact> enrollments;


    public String getPhysicianName() {
        return physicianName;
    }

    /**
     * The adapter hides the call button when this is null or empty.
     */
    public String getPhysicianPhone() {
        return physicianPhone;
    }

    /**
     * Returns the stored list itself. The adapter keeps this reference and sizes its rows from it
     * once, when it is constructed.
     */
    public List<BusAssignment> getBusAssignments() {
        return busAssignments;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setBusRouteFromSchool(String busRouteFromSchool) {
        this.busRouteFromSchool = busRouteFromSchool;
    }

    public void setBusRouteToSchool(String busRouteToSchool) {
        this.busRouteToSchool = busRouteToSchool;
    }

    public void setCounselor(String counselor) {
        this.counselor = counselor;
    }

    public void setCurrentSchool(String currentSchool) {
        this.currentSchool = currentSchool;
    }



    public void setDentistExtn(String fourthTrailingExtra) {
        this.fourthTrailingExtra = fourthTrailingExtra;
    }

    public void setDentistName(String firstTrailingExtra) {
        this.firstTrailingExtra = firstTrailingExtra;
    }

    public void setDentistOffice(String secondTrailingExtra) {
        this.secondTrailingExtra = secondTrailingExtra;
    }

    public void setDentistPhone(String thirdTrailingExtra) {
        this.thirdTrailingExtra = thirdTrailingExtra;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setClasses(List<Contact> classes) {
        this.classes = classes;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Stores the list as enrollments, so getEnrollments returns it; there is no separate contacts
     * field.
     */
    public void setContacts(List<Contact> enrollments) {
        this.enrollments = enrollments;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }


    public void setHomeAddressStreet(String homeAddressStreet) {
        this.homeAddressStreet = homeAddressStreet;
    }

    public void setHomeAddressCity(String homeAddressCity) {
        this.homeAddressCity = homeAddressCity;
    }





    public void setHomeLanguage(String homeLanguage) {
        this.homeLanguage = homeLanguage;
    }



    public void setHomeRoom(String homeRoom) {
        this.homeRoom = homeRoom;
    }

    public void setHomeRoomTeacher(String homeRoomTeacher) {
        this.homeRoomTeacher = homeRoomTeacher;
    }

    public void setHomeRoomTeacherEmail(String homeRoomTeacherEmail) {
        this.homeRoomTeacherEmail = homeRoomTeacherEmail;
    }

    public void setLastNameGoesBy(String lastNameGoesBy) {
        this.lastNameGoesBy = lastNameGoesBy;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setMailingStreet(String mailingStreet) {
        this.mailingStreet = mailingStreet;
    }

    public String getBusRouteFromSchool() {
        return busRouteFromSchool;
    }

    public void setMailingCity(String mailingCity) {
        this.mailingCity = mailingCity;
    }

    public String getBusRouteToSchool() {
        return busRouteToSchool;
    }


    public void setMailSameAsHomeAddress(String extraAfterMailingCity) {
        this.extraAfterMailingCity = extraAfterMailingCity;
    }

    public String getCounselor() {
        return counselor;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCurrentSchool() {
        return currentSchool;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * The adapter always shows the email button for this row and, in its fallback path, calls
     * toString() on this value when tapped, so it expects a non-null value.
     */
    public String getEmail() {
        return email;
    }


    public void setPermId(String permId) {
        this.permId = permId;
    }

    public List<Contact> getClasses() {
        return classes;
    }

    public void setPhone(String extraAfterEmail) {
        this.extraAfterEmail = extraAfterEmail;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setPhoto(String extraAfterHomeRoom) {
        this.extraAfterHomeRoom = extraAfterHomeRoom;
    }

    /**
     * Besides the Name row, the adapter uses this as the recipient name when composing mail in the
     * app.
     */
    public String getName() {
        return name;
    }

    public void setPhysicianExtn(String physicianExtn) {
        this.physicianExtn = physicianExtn;
    }

    public String getGender() {
        return gender;
    }

    public void setPhysicianHospital(String physicianHospital) {
        this.physicianHospital = physicianHospital;
    }

    public List<Contact> getEnrollments() {
        return enrollments;
    }

    public void setPhysicianName(String physicianName) {
        this.physicianName = physicianName;
    }

    public String getGrade() {
        return grade;
    }

    public void setPhysicianPhone(String physicianPhone) {
        this.physicianPhone = physicianPhone;
    }



    /**
     * The adapter joins this and getHomeAddressCity with one space for display and for the map
     * query. A null part becomes the text "null" in that join.
     */
    public String getHomeAddressStreet() {
        return homeAddressStreet;
    }

    /**
     * Must be called before the adapter is constructed; setting it later does not change the rows.
     */
    public void setHasBusAssignments(boolean hasBusAssignments) {
        this.hasBusAssignments = hasBusAssignments;
    }

    public String getHomeAddressCity() {
        return homeAddressCity;
    }

    /**
     * Replacing the list after the adapter is built does not reach it, because the adapter holds
     * the previous reference. Passing null while the flag is true makes the adapter constructor
     * fail when it calls size().
     */
    public void setBusAssignments(List<BusAssignment> busAssignments) {
        this.busAssignments = busAssignments;
    }

    public String getHomeLanguage() {
        return homeLanguage;
    }

    public String getHomeRoom() {
        return homeRoom;
    }

    public String getHomeRoomTeacher() {
        return homeRoomTeacher;
    }

    /**
     * A null or empty value hides the adapter's email button for this row.
     */
    public String getHomeRoomTeacherEmail() {
        return homeRoomTeacherEmail;
    }

    public String getLastNameGoesBy() {
        return lastNameGoesBy;
    }

    /**
     * Joined with getMailingCity by one space for the Mailing Address row and its map query.
     */
    public String getMailingStreet() {
        return mailingStreet;
    }

    public String getMailingCity() {
        return mailingCity;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNotes() {
        return notes;
    }

    public String getPermId() {
        return permId;
    }

    public String getPhysicianExtn() {
        return physicianExtn;
    }

    public String getPhysicianHospital() {
        return physicianHospital;
    }

}
