package app.listmodels;

/**
 * A violation lookup entry (code = the violation GU) of the IncidentReferralInfo reply. toString is what the spinners show.
 */
public class Violation {
	private final String code;
	private final String name;

	public Violation(String code, String name) {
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
