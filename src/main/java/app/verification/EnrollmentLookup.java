/*
 * Holds one enrollment lookup entry: a text description and an int value, which the setup handler
 * parses and sets to 0 when blank.
 */
package app.verification;

public class EnrollmentLookup {
	private String	lookupDesc;
	private int	lookupValue;

	public int getLookupValue() {
		return lookupValue;
	}

	public String getLookupDesc() {
		return lookupDesc;
	}

	public void setLookupValue(int lookupValue) {

		this.lookupValue = lookupValue;
	}

	public void setLookupDesc(String lookupDesc) {
		this.lookupDesc = lookupDesc;
	}
}
