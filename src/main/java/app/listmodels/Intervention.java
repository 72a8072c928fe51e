package app.listmodels;

/**
 * An intervention lookup entry of the IncidentReferralInfo reply. toString is what the spinners show.
 */
public class Intervention {
	private final String code;
	private final String name;

	public Intervention(String code, String name) {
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
