/*
 * Plain holder for one contact log entry, filled one attribute at a time by the parser and read
 * through getters by the list adapter and others. Every field is a string, and no value is checked
 * or converted.
 */
package contactlog;

public class ContactLogRecord 
{
	/**
	 * These fields start as empty strings, so a getter returns "" rather than null when the source
	 * left that attribute out.
	 */
	String personContactGu = "", personGu = "", personContacted = "";
	String contactDate = "", contactTime = "", contactType = "", contactedBy = "";
	String outcome = "", comment = "";
	/**
	 * Unlike the other fields, category has no starting value and stays null until setCategory is
	 * called.
	 */
	private String category;
	
	
	
	public String getCategory() {
		return category;
	}

	public String getComment()
	{
		return comment;
	}
	
	public String getDate()
	{
		return contactDate;
	}
	
	public String getTime()
	{
		return contactTime;
	}
	
	public String getContactedBy()
	{
		return contactedBy;
	}

	public String getPersonContactGu() {
		return personContactGu;
	}

	public String getPersonContacted() {
		return personContacted;
	}

	public String getPersonGu() {
		return personGu;
	}

	public String getType() {
		return contactType;
	}

	public String getOutcome() {
		return outcome;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setDate(String contactDate) {
		this.contactDate = contactDate;
	}

	public void setTime(String contactTime) {
		this.contactTime = contactTime;
	}

	public void setType(String contactType) {
		this.contactType = contactType;
	}

	public void setContactedBy(String contactedBy) {
		this.contactedBy = contactedBy;
	}

	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}

	public void setPersonContactGu(String personContactGu) {
		this.personContactGu = personContactGu;
	}

	public void setPersonContacted(String personContacted) {
		this.personContacted = personContacted;
	}

	public void setPersonGu(String personGu) {
		this.personGu = personGu;
	}
}
