/*
 * Holds a code, a label and an hour amount, keeping the hours both as the given text and as a
 * number.
 */
package com.fendanix.Modules.DetentionSession;

public class HoursAmount {
	String code = "";
	String label = "";
	String rawHours = "";
	double hoursValue = 0;

	public void setRawHours(String hours) {
		this.rawHours = hours;
		// Parsed as a float; any failure, including null, sets the number to 0 and keeps the raw
		// text, e.g. "1.5" gives 1.5 and "abc" gives 0.
		try {
			this.hoursValue = Float.parseFloat(hours);
			
		} catch (Exception e) {
			  this.hoursValue = 0.0f;
		}

	}

	public String getLabel() {
		return label;
	}

	public String getCode() {
		return code;
	}

	public void setLabel(String labelText) {
		this.label = labelText;
	}

	public void setCode(String codeString) {
		this.code = codeString;
	}

}
