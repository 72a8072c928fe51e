/*
 * Holds one GPA lookup entry as a description and value pair, both strings copied unparsed from
 * XML attributes by the setup handler.
 */
package app.verification;

public class GpaLookup {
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
