/*
 * Holds the verification setup that the setup handler reads: an error message, two GU strings,
 * enrollment and GPA thresholds, two feature flags and three lookup lists. Values arrive already
 * converted by the handler. This class only stores them and normalizes a null error message on
 * read.
 */
package app.verification;

import java.util.List;

public class VerificationSetup {
	private String											errorMessage;
	private String											gpaDefGu;
	private String											attendanceAndSuspensionGu;
	private int												enrollment;
	private int												minimumGpaCalDaysInCurrentTerm;
	private boolean											useFee	= false;
	private boolean											useDetentionHours	= false;
	/**
	 * Boxed Double, so it stays null when the setup element carries no MinimumGPAValue attribute,
	 * unlike the int fields, which default to 0.
	 */
	private Double											minimumGpaValue;
	/**
	 * Lists stay null until the handler reaches the matching wrapper element's end tag, so a
	 * document without, say, GPADefLookups leaves getGpaLookups returning null.
	 */
	private List<AttendanceLookup>							attendanceLookups;
	private List<EnrollmentLookup>							enrollmentLookups;
	private List<GpaLookup>									gpaLookups;

	/**
	 * Same lazy null-to-empty rule as the result class, letting callers check isEmpty() for an
	 * error.
	 */
	public String getErrorMessage() {
		if (errorMessage == null) {
			errorMessage = "";
		}
		return errorMessage;
	}

	public String getAttendanceAndSuspensionGu() {
		return attendanceAndSuspensionGu;
	}

	public List<AttendanceLookup> getAttendanceLookups() {
		return attendanceLookups;
	}

	public int getEnrollment() {
		return enrollment;
	}

	public List<GpaLookup> getGpaLookups() {
		return gpaLookups;
	}

	public String getGpaDefGu() {
		return gpaDefGu;
	}

	public List<EnrollmentLookup> getEnrollmentLookups() {
		return enrollmentLookups;
	}

	public boolean getUseDetentionHours() {
		return useDetentionHours;
	}

	public boolean getUseFee() {
		return useFee;
	}

	public void setAttendanceAndSuspensionGu(String attendanceAndSuspensionGu) {
		this.attendanceAndSuspensionGu = attendanceAndSuspensionGu;
	}

	public void setAttendanceLookups(List<AttendanceLookup> attendanceLookups) {
		this.attendanceLookups = attendanceLookups;
	}

	public void setEnrollment(int enrollment) {
		this.enrollment = enrollment;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setGpaLookups(List<GpaLookup> gpaLookup) {
		this.gpaLookups = gpaLookup;
	}

	public void setGpaDefGu(String gpaDefGu) {
		this.gpaDefGu = gpaDefGu;
	}

	public void setMinimumGpaCalDaysInCurrentTerm(
			int minimumGpaCalDaysInCurrentTerm) {
		this.minimumGpaCalDaysInCurrentTerm = minimumGpaCalDaysInCurrentTerm;
	}

	public void setMinimumGpaValue(Double minimumGpaValue) {
		this.minimumGpaValue = minimumGpaValue;
	}

	public void setEnrollmentLookups(List<EnrollmentLookup> enrollmentLookups) {
		this.enrollmentLookups = enrollmentLookups;
	}

	public void setUseDetentionHours(boolean useDetentionHours) {
		this.useDetentionHours = useDetentionHours;
	}

	public void setUseFee(boolean useFee) {
		this.useFee = useFee;
	}
}
