/*
 * Holds one contact phone: its number, extension and type. Each starts as an empty string and is
 * filled through its setter.
 */
package app.studentcard;

/**
 * One phone number of a contact.
 */
public class ContactPhone {
	private String number = "";
	private String extension = "";
	private String type = "";

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
