package app.listmodels;

/**
 * A staff member an incident can be referred to (code = the staff GU) of the IncidentReferralInfo reply. toString is what the spinners show.
 */
public class ReferToEnterBy {
	private final String code;
	private final String name;

	public ReferToEnterBy(String code, String name) {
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
