/*
 * Holds one attendance lookup entry, a description and value pair that the setup handler copies
 * from XML attributes as strings.
 */
package app.verification;

public class AttendanceLookup {
	private String	lookupDesc;
	private String	lookupValue;

	public String getLookupValue() {
		return lookupValue;
	}

	public String getLookupDesc() {
		return lookupDesc;
	}

	public void setLookupValue(String lookupValue) {

		this.lookupValue = lookupValue;
	}

	public void setLookupDesc(String lookupDesc) {
		this.lookupDesc = lookupDesc;
	}
}
