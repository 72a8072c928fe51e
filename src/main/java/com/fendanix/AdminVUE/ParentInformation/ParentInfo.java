/*
 * Holds one parent or guardian record for display. The XML handler fills it through setters,
 * attribute by attribute, and the list adapter reads it back. The adapter uses getters for most
 * values but reads the primary phone fields and parentName directly at package level. Strings
 * declared with an empty-string initializer never start as null, so callers can call length() on
 * them safely. The strings on the first two declaration lines start as null. No setter validates
 * its input: each one stores its argument as given.
 */
package com.fendanix.AdminVUE.ParentInformation;

public class ParentInfo {
	/**
	 * These start as null, so getPhotoUrl, getParentLabel, getPhoneNumber and getImageLabel return
	 * null on a fresh instance until their setters run.
	 */
	private String parentLabel, parentRole, studentName, phoneNumber, phoneLabel, imageLabel;
	private String nameLabel, photoUrl, photoType, studentGu;
	private boolean selected;
	/**
	 * These default to empty strings rather than null, so a record whose XML lacks the attribute
	 * still yields "" and can be displayed or measured without a null check.
	 */
	String parentGu = "", relationType = "", parentName = "", email = "";
	String primaryPhoneExt = "", primaryPhoneType="", primaryPhone="", phoneNumberWithExt="";
	/**
	 * The XML handler assigns this directly: the parent id plus .png once a photo file is stored,
	 * or empty otherwise. The adapter treats an empty value as no photo.
	 */
	String photoFileName = "";
	/**
	 * Every flag starts false, so an attribute missing from the XML leaves the flag false and its
	 * icon hidden in the list row.
	 */
	boolean contactAllowed = false, educationalRights = false, hasCustody = false, mailingsAllowed = false, deceased = false,  primaryPhoneContact = false, primaryPhoneListed = false, livesWith = false;
	
	public ParentInfo() {

	}

	public String getPhotoUrl() {
		return photoUrl;
	}
	
	public String getEmail() {
		return email;
	}	
	
	public String getParentLabel() {
		return parentLabel;
	}

	public String getParentGu() {
		return parentGu;
	}
	
	public String getParentName() {
		return parentName;
	}	

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public String getPhotoFileName() {
		return photoFileName;
	}
	
	public String getPrimaryPhone() {
		return primaryPhone;
	}
	
	public String getPrimaryPhoneType() {
		return primaryPhoneType;
	}
	
	public String getRelationType() {
		return relationType;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getImageLabel() {
		return imageLabel;
	}
	
	public boolean isContactAllowed() {
		return contactAllowed;
	}
	
	public boolean isDeceased() {
		return deceased;
	}
	
	public boolean isEducationalRights() {
		return educationalRights;
	}
	

	public boolean isHasCustody() {
		return hasCustody;
	}
	
	public boolean isLivesWith() {
		return livesWith;
	}

	public boolean isMailingsAllowed() {
		return mailingsAllowed;
	}
	

	public void setNameLabel(String nameLabel) {
		this.nameLabel = nameLabel;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setPhotoType(String photoType) {
		this.photoType = photoType;
	}

	/**
	 * The argument is stored in parentLabel, whatever the parameter is called; parentName itself
	 * changes only through setParentName.
	 */
	public void setParentLabel(String parentName) {
		this.parentLabel = parentName;
	}

	/**
	 * The argument is stored in studentGu under the name given here.
	 */
	public void setStudentGu(String enrollmentId) {
		this.studentGu = enrollmentId;
	}
	
	public void setParentRole(String parentRole) { 
		this.parentRole = parentRole;
	}
	
	public void setContactAllowed(boolean contactAllowed) {
		this.contactAllowed = contactAllowed;
	}	

	public void setDeceased(boolean deceased) {
		this.deceased = deceased;
	}	
	
	public void setEducationalRights(boolean educationalRights) {
		this.educationalRights = educationalRights;
	}	

	public void setHasCustody(boolean hasCustody) {
		this.hasCustody = hasCustody;
	}	
	
	public void setLivesWith(boolean livesWith) {
		this.livesWith = livesWith;
	}

	public void setMailingsAllowed(boolean mailingsAllowed) {
		this.mailingsAllowed = mailingsAllowed;
	}	

	public void setParentGu(String parentGu) {
		this.parentGu = parentGu;
	}	
	
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}	
	
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	
	public void setPhoneNumberWithExt(String phoneNumberWithExt) {
		this.phoneNumberWithExt = phoneNumberWithExt;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}	
	
	public void setPrimaryPhone(String primaryPhone) {
		this.primaryPhone = primaryPhone;
	}	
	
	public void setPrimaryPhoneContact(boolean primaryPhoneContact) {
		this.primaryPhoneContact = primaryPhoneContact;
	}	
	
	public void setPrimaryPhoneExt(String primaryPhoneExt) {
		this.primaryPhoneExt = primaryPhoneExt;
	}	
	
	public void setPrimaryPhoneListed(boolean primaryPhoneListed) {
		this.primaryPhoneListed = primaryPhoneListed;
	}
	
	public void setPrimaryPhoneType(String primaryPhoneType) {
		this.primaryPhoneType = primaryPhoneType;
	}	
	

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setImageLabel(String imageLabel) {
		this.imageLabel = imageLabel;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}	
	
	public void setPhoneLabel(String phoneLabel) {
		this.phoneLabel = phoneLabel;
	}

}
