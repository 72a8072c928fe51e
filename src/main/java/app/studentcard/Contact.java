package app.studentcard;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's contact or emergency contact (Contact element of the StudentInfo reply) with its
 * phone numbers in reply order.
 */
public class Contact {
	private String name = "";
	private String relationship = "";
	private String comment = "";
	public List<ContactPhone> phones = new ArrayList<ContactPhone>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<ContactPhone> getPhones() {
		return phones;
	}
}
