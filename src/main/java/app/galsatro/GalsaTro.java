/*
 * Each setter stores one attribute value and each getter hands it back unchanged.
 * GalsaTroListParser fills an instance through the setters, and the two adapters read it back
 * through the getters. AccessGU, contact, health code, incident and year values can be set here
 * but have no getter, so other classes can read them only through package access.
 */
package app.galsatro;

/**
 * Plain holder for one nurse visit, filled from the attributes of a GalsaTroListing element.
 * Every field starts as "", so an attribute missing from the input reads back as "" and not null.
 */
public class GalsaTro
{

	/**
	 * The fields are package-private, so any class in app.galsatro can read or overwrite them
	 * directly without going through the setters.
	 */
	String	accessGU		= "";
	String	contactAttMade	= "";
	String	contactAttTime	= "";
	String	healthCode		= "";
	String	incidentGU		= "";
	String	date			= "";
	String	timeIn			= "";
	String	timeOut			= "";
	String	description		= "";
	String	referredBy		= "";
	String	year			= "";
	String	school			= "";
	String	soapComment		= "";
	String	staffName		= "";
	String	staffEmail		= "";
	String	emailSubject	= "";
	String	extraInfo		= "";
	String	staffGU			= "";


	public String getDate()
	{
		return this.date;
	}


	public String getDescription()
	{
		return this.description;
	}


	public String getEmailSubject()
	{
		return this.emailSubject;
	}


	public String getReferredBy()
	{
		return this.referredBy;
	}


	public String getSchool()
	{
		return this.school;
	}


	public String getSoapComment()
	{
		return this.soapComment;
	}


	public String getStaffEmail()
	{
		return this.staffEmail;
	}


	public String getStaffGU()
	{
		return this.staffGU;
	}


	public String getStaffName()
	{
		return this.staffName;
	}


	public String getTimeIn()
	{
		return this.timeIn;
	}


	public String getTimeOut()
	{
		return this.timeOut;
	}


	/**
	 * Setters keep exactly what they are given, with no trimming or checking. A null argument
	 * replaces the "" default, after which the matching getter returns null.
	 */
	public void setAccessGU(String accessGU)
	{
		this.accessGU = accessGU;
	}


	public void setContactAttMade(String contactAttMade)
	{
		this.contactAttMade = contactAttMade;
	}


	public void setContactAttTime(String contactAttTime)
	{
		this.contactAttTime = contactAttTime;
	}


	/**
	 * The date is kept as the raw attribute text and is never parsed. The list and details screens
	 * show it exactly as received.
	 */
	public void setDate(String date)
	{
		this.date = date;
	}


	public void setDescription(String description)
	{
		this.description = description;
	}


	public void setEmailSubject(String emailSubject)
	{
		this.emailSubject = emailSubject;
	}


	public void setHealthCode(String healthCode)
	{
		this.healthCode = healthCode;
	}


	public void setIncidentGU(String incidentGU)
	{
		this.incidentGU = incidentGU;
	}


	public void setReferredBy(String referredBy)
	{
		this.referredBy = referredBy;
	}


	public void setSchool(String school)
	{
		this.school = school;
	}


	public void setSoapComment(String soapComment)
	{
		this.soapComment = soapComment;
	}


	public void setStaffEmail(String staffEmail)
	{
		this.staffEmail = staffEmail;
	}


	public void setStaffGU(String staffGU)
	{
		this.staffGU = staffGU;
	}


	public void setStaffName(String staffName)
	{
		this.staffName = staffName;
	}


	public void setTimeIn(String timeIn)
	{
		this.timeIn = timeIn;
	}


	public void setTimeOut(String timeOut)
	{
		this.timeOut = timeOut;
	}


	public void setYear(String year)
	{
		this.year = year;
	}
}
