/*
 * Holds one student from a student search. StudentXmlHandler fills it through setters and direct
 * package-level field writes, and StudentListAdapter reads it. Some fields, such as excludeAdaAdm,
 * gender and scrollCompositeKey, have no accessors and are reached only by field access within the
 * package.
 */
package com.fendanix.AdminVUE.SearchedStudentlist;

public class StudentRecord {
    String firstName;
    String lastName;
    String formattedName;
    String sisNumber;
    String grade;
    String organizationName;
    /**
     * Null until a Photo element is parsed. After that it is either "" or <SisNumber>.png, naming
     * a file in the app-private imageDir directory.
     */
    String photoFileName;
    String scrollCompositeKey;
    String studentSchoolYearGU;
    String studentGU;
    String gender;
    /**
     * Any non-empty value makes StudentListAdapter show the tv_concurrent label.
     */
    String excludeAdaAdm;
    String organizationGU;
    String organizationYearGU;
    /**
     * Both detention values come from attributes of the Student start tag and may be absent, hence
     * the null-safe getters below.
     */
    String detentionTotalHours;
    String detentionServedHours;
    /**
     * True only when the NamePronunciationRecorded element's text equals "true", ignoring case;
     * false otherwise, including when the element is absent.
     */
    boolean namePronunciationRecorded;


    /**
     * Returns "" instead of null, so callers can display or compare the value without a null
     * check.
     */
    public String getDetentionServedHours() {
        return detentionServedHours != null ? detentionServedHours : "";
    }

    public String getDetentionTotalHours() {
        return detentionTotalHours != null ? detentionTotalHours : "";
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFormattedName() {
        return formattedName;
    }

    public String getGrade() {
        return grade;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isNamePronunciationRecorded() {
        return namePronunciationRecorded;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getOrganizationYearGU() {
        return organizationYearGU;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    public String getSisNumber() {
        return sisNumber;
    }

    public String getStudentGU() {
        return studentGU;
    }

    public String getStudentSchoolYearGU() {
        return studentSchoolYearGU;
    }

    public void setDetentionServedHours(String detentionServedHours) {
        this.detentionServedHours = detentionServedHours;
    }

    public void setDetentionTotalHours(String detentionTotalHours) {
        this.detentionTotalHours = detentionTotalHours;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFormattedName(String formattedName) {
        this.formattedName = formattedName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setOrganizationYearGU(String organizationYearGU) {
        this.organizationYearGU = organizationYearGU;
    }

    public void setPhotoFileName(String photoFileName) {
        this.photoFileName = photoFileName;
    }

    public void setSisNumber(String sisNumber) {
        this.sisNumber = sisNumber;
    }

    public void setStudentGU(String studentGU) {
        this.studentGU = studentGU;
    }

    public void setStudentSchoolYearGU(String studentSchoolYearGU) {
        this.studentSchoolYearGU = studentSchoolYearGU;
    }
}
