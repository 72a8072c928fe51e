/*
 * Mutable name and value pair whose value starts as an empty string and name as null.
 */
package app.core;

public class NameValue {
	private String name;
	private String value = "";

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
