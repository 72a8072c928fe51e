/*
 * Holds the result of one detention check-in as text, filled in by CheckInParser from the
 * attributes of a DetentionCheckInInfo element. The fields are package-private, so classes in this
 * package read and write them directly. Only errorMessage and studentPhotoKey have getters, and
 * studentPhotoKey and photoFileName have no setters.
 */
package app.detention;

public class CheckInInfo {
	/**
	 * Every value is kept as the raw attribute text, including times and hour counts, and any
	 * field whose attribute never arrives stays null.
	 */
	String studentSsy, studentName,studentFirstName, dateTimeCheckedIn, totalDetentionHours,
	 disciplineHoursServed, disciplineTimeRemaining, sessionGu,studentPhotoKey,errorMessage,errorCode,photoFileName;

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getStudentPhotoKey() {
		return studentPhotoKey;
	}

	public void setDateTimeCheckedIn(String dateTimeCheckedIn) {
		this.dateTimeCheckedIn = dateTimeCheckedIn;
	}

	public void setDisciplineHoursServed(String disciplineHoursServed) {
		this.disciplineHoursServed = disciplineHoursServed;
	}

	public void setDisciplineTimeRemaining(String disciplineTimeRemaining) {
		this.disciplineTimeRemaining = disciplineTimeRemaining;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setSessionGu(String sessionGu) {
		this.sessionGu = sessionGu;
	}

	public void setStudentFirstName(String studentFirstName) {
		this.studentFirstName = studentFirstName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public void setStudentSsy(String studentSsy) {
		this.studentSsy = studentSsy;
	}

	public void setTotalDetentionHours(String totalDetentionHours) {
		this.totalDetentionHours = totalDetentionHours;
	}
}
