/*
 * One builder parameter: isElement chooses a child element over an attribute, and toString yields
 * only the value.
 */
package app.core;

public class XmlParam {
	String label = "";
	String note = "";

	public String name;
	public String value;
	public boolean isElement;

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


	@Override
	public String toString() {
		return value;
	}
}
