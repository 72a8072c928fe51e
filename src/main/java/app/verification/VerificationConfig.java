/*
 * Records which optional checks the verification setup turns on, as read by the result handler
 * from an AXPVerificationSetup element, plus an enrollment number.
 */
package app.verification;

public class VerificationConfig {
	private int												enrollment;
	/**
	 * Each flag starts false, so an attribute missing from the setup element leaves that check
	 * off.
	 */
	private boolean											useFee	= false;
	private boolean											useGpa = false;
	private boolean											useDetentionHours	= false;
	private boolean											useAttendanceAndSuspension	= false;
	
	public boolean getUseDetentionHours() {
		return useDetentionHours;
	}
	
	public boolean getUseFee() {
		return useFee;
	}
	
	public boolean getUseGpa() {
		return useGpa;
	}
	
	public void setEnrollment(int enrollment) {
		this.enrollment = enrollment;
	}

	public void setUseAttendanceAndSuspension(boolean useAttendanceAndSuspension) {
		this.useAttendanceAndSuspension = useAttendanceAndSuspension;
	}
	
	public void setUseDetentionHours(boolean useDetentionHours) {
		this.useDetentionHours = useDetentionHours;
	}

	public void setUseFee(boolean useFee) {
		this.useFee = useFee;
	}
	
	public void setUseGpa(boolean useGpa) {
		this.useGpa = useGpa;
	}
}
