/*
 * Plain holder for one two-factor authentication choice, with type, value and description strings
 * that start empty rather than null and change only through the setters.
 */
package app.auth.ui;

public class TwoFactorSource {
	
	private String type;
	private String value;
	private String description;
	
	public TwoFactorSource()
	{
		this.type = "";
		this.value = "";
		this.description = "";
	}
	
	public String getDescription() {
		return description;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setType(String type) {
		this.type = type;
	}

}
