/*
 * Carries one student's verification outcome as filled in by the result handler. Identity, fee,
 * GPA, credit, grading period, detention and photo fields are held as the raw attribute strings.
 * It also holds five pass/fail flags, an error message and the setup config read from the same
 * document. Nothing is parsed or checked here: setters store values as given and getters return
 * them. The error message is the one value normalized on read.
 */
package app.verification;

public class StudentVerificationResult {
	/**
	 * Detention values stay as unconverted attribute text, so a caller doing arithmetic on them
	 * must parse them first.
	 */
	private String total_detention_hours;
	private String discipline_detention_hrs_served;
	private String discipline_detention_time_rem;
	private String day_code;

	private String studentGU;
	private String studentSchoolYearGU;
	private String studentOrganization;
	private String outStandingFeeBalance;
	private String studentGpa;
	private String totCreditsAttempted;
	private String totCreditsCompleted;
	private String gradingPeriodName;
	private String gradingPeriodGU;
	private String startDate;

	private String photo;

	/**
	 * Flags default to false, so a result document that omits a flag attribute reads as not
	 * validated.
	 */
	private boolean enrollmentValidatedSuccess;
	private boolean feeValidatedSuccess;
	private boolean gpaValidatedSuccess;
	private boolean attendanceAndSuspensionValidatedSuccess;
	private boolean detentionHoursValidatedSuccess;
	private String errorMessage;

	/**
	 * The result handler sets this from an AXPVerificationSetup element; without one it stays
	 * null, so callers of getConfig must handle null.
	 */
	private VerificationConfig config;

	/**
	 * Replaces a null message with an empty string on first read and keeps it, so callers can test
	 * isEmpty() instead of null; an explicitly set null is likewise turned into an empty string.
	 */
	public String getErrorMessage() {
		if (errorMessage == null) {
			errorMessage = "";
		}

		return errorMessage;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setStudentGpa(String studentGpa) {
		this.studentGpa = studentGpa;
	}

	public void setStudentGU(String studentGU) {
		this.studentGU = studentGU;
	}

	public void setStudentOrganization(String studentOrganization) {
		this.studentOrganization = studentOrganization;
	}

	public void setStudentSchoolYearGU(String studentSchoolYearGU) {
		this.studentSchoolYearGU = studentSchoolYearGU;
	}

	public void setTotCreditsAttempted(String totCreditsAttempted) {
		this.totCreditsAttempted = totCreditsAttempted;
	}

	public void setTotCreditsCompleted(String totCreditsCompleted) {
		this.totCreditsCompleted = totCreditsCompleted;
	}

	public void setTotalDetentionHours(String totalDetentionHours) {
		total_detention_hours = totalDetentionHours;
	}

	public void setConfig(VerificationConfig config) {
		this.config = config;
	}

	public String getDayCode() {
		return day_code;
	}

	public String getDisciplineDetentionTimeRemaining() {
		return discipline_detention_time_rem;
	}

	public String getOutStandingFeeBalance() {
		return outStandingFeeBalance;
	}

	/**
	 * Returns the Photo attribute text exactly as parsed, without any conversion.
	 */
	public String getPhoto() {
		return photo;
	}

	public String getStudentGpa() {
		return studentGpa;
	}

	public String getStudentOrganization() {
		return studentOrganization;
	}

	public VerificationConfig getConfig() {
		return config;
	}

	public boolean getAttendanceAndSuspensionValidatedSuccess() {
		return attendanceAndSuspensionValidatedSuccess;
	}

	public boolean getDetentionHoursValidatedSuccess() {
		return detentionHoursValidatedSuccess;
	}

	public boolean getEnrollmentValidatedSuccess() {
		return enrollmentValidatedSuccess;
	}

	public boolean getFeeValidatedSuccess() {
		return feeValidatedSuccess;
	}

	public boolean getGpaValidatedSuccess() {
		return gpaValidatedSuccess;
	}

	public void setAttendanceAndSuspensionValidatedSuccess(
			boolean attendanceAndSuspensionValidatedSuccess) {
		this.attendanceAndSuspensionValidatedSuccess = attendanceAndSuspensionValidatedSuccess;
	}

	public void setDayCode(String dayCode) {
		day_code = dayCode;
	}

	public void setDetentionHoursValidatedSuccess(
			boolean detentionHoursValidatedSuccess) {
		this.detentionHoursValidatedSuccess = detentionHoursValidatedSuccess;
	}

	public void setDisciplineDetentionHoursServed(String disciplineDetentionHoursServed) {
		discipline_detention_hrs_served = disciplineDetentionHoursServed;
	}

	public void setDisciplineDetentionTimeRemaining(String disciplineDetentionTimeRemaining) {
		discipline_detention_time_rem = disciplineDetentionTimeRemaining;
	}

	public void setEnrollmentValidatedSuccess(
			boolean enrollmentValidatedSuccess) {
		this.enrollmentValidatedSuccess = enrollmentValidatedSuccess;
	}

	/**
	 * Both the RT_ERROR message and the result element's ErrorMessage attribute land here, so
	 * whichever the handler reads later overwrites the earlier one.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setFeeValidatedSuccess(boolean feeValidatedSuccess) {
		this.feeValidatedSuccess = feeValidatedSuccess;
	}

	public void setGpaValidatedSuccess(boolean gpaValidatedSuccess) {
		this.gpaValidatedSuccess = gpaValidatedSuccess;
	}

	public void setGradingPeriodGU(String gradingPeriodGU) {
		this.gradingPeriodGU = gradingPeriodGU;
	}

	public void setGradingPeriodName(String gradingPeriodName) {
		this.gradingPeriodName = gradingPeriodName;
	}

	public void setOutStandingFeeBalance(String outStandingFeeBalance) {
		this.outStandingFeeBalance = outStandingFeeBalance;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
