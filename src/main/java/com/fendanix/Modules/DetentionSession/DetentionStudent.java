/*
 * Plain holder for one student in a detention session, filled by DetentionStudentListHandler and
 * read by the checkout dialog. The GU and SSY fields start empty so length checks on them work
 * before they are set; the other fields stay null until a matching attribute is parsed.
 */
package com.fendanix.Modules.DetentionSession;

public class DetentionStudent  {

	String studentName;
	String studentSsy = "";
	String studentGu = "";
	String sisNumber;
	/**
	 * Kept as text in MM/dd/yyyy HH:mm:ss form, which the checkout dialog parses.
	 */
	String checkInTime;
	String hours;

	String firstName;
	String stuSchYrDetSrvGu = "";
	String detTotalHours;
	String detServedHours;
	/**
	 * Has no setter; the list handler assigns it directly as the student GU plus ".png", or as
	 * empty.
	 */
	String photoFileName;


// ======================================GETTER AND SETTER METHODS======================================
	public String getCheckInTime() {
		return checkInTime;
	}

	public String getDetTotalHours() {
		return detTotalHours;
	}

	public String getDetServedHours() {
		return detServedHours;
	}

	public String getHours() {
		return hours;
	}

	public String getPhotoFileName() {
		return photoFileName;
	}

	public String getStudentGu() {
		return studentGu;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
	}

	public void setDetTotalHours(String detTotalHours) {
		this.detTotalHours = detTotalHours;
	}

	public void setDetServedHours(String detServedHours) {
		this.detServedHours = detServedHours;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public void setSisNumber(String sisNumber) {
		this.sisNumber = sisNumber;
	}


	public void setStuSchYrDetSrvGu(String gradeLevel) {
		this.stuSchYrDetSrvGu = gradeLevel;
	}

	public void setStudentGu(String studentGU) {
		this.studentGu = studentGU;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public void setStudentSsy(String studentSSY) {
		this.studentSsy = studentSSY;
	}
}
