package app.listmodels;

/**
 * A role a student can have in an incident of the IncidentReferralInfo reply. toString is what the spinners show.
 */
public class StudentRole {
	private final String code;
	private final String name;

	public StudentRole(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
