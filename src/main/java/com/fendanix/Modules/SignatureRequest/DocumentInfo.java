/*
 * Carries one document entry of a signature request, built by SignatureRequestListDataHandler from
 * the attributes of a DocumentInfo element. Every field keeps the raw attribute string, including
 * the due date, order and decline flag, so turning them into dates, numbers or booleans is left to
 * the caller; a field stays null when its attribute is absent.
 */
package com.fendanix.Modules.SignatureRequest;

public class DocumentInfo
{
	private String BOID;
	private String AddDateTimeStamp;
	private String AllowDecline;
	private String Comment;
	private String DocGU;
	private String DueDate;
	private String Name;
	private String Order;
	private String Property;
	private String RequestGU;

	public String getAddDateTimeStamp() {
		return AddDateTimeStamp;
	}

	public String getAllowDecline() {
		return AllowDecline;
	}

	public String getBOID() {
		return BOID;
	}

	public String getComment() {
		return Comment;
	}

	public String getDocGU() {
		return DocGU;
	}

	public String getDueDate() {
		return DueDate;
	}

	public String getName() {
		return Name;
	}

	public String getOrder() {
		return Order;
	}

	public String getProperty() {
		return Property;
	}

	public String getRequestGU() {
		return RequestGU;
	}

	public void setAddDateTimeStamp(String addDateTimeStamp) {
		AddDateTimeStamp = addDateTimeStamp;
	}

	public void setAllowDecline(String allowDecline) {
		AllowDecline = allowDecline;
	}

	public void setBOID(String BOID) {
		this.BOID = BOID;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public void setDocGU(String docGU) {
		DocGU = docGU;
	}

	public void setDueDate(String dueDate) {
		DueDate = dueDate;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setOrder(String order) {
		Order = order;
	}

	public void setProperty(String property) {
		Property = property;
	}

	public void setRequestGU(String requestGU) {
		RequestGU = requestGU;
	}
}
