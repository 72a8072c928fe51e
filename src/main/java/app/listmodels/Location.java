package app.listmodels;

/**
 * An incident location lookup entry of the IncidentReferralInfo reply. toString is what the spinners show.
 */
public class Location {
	private final String code;
	private final String name;

	public Location(String code, String name) {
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
