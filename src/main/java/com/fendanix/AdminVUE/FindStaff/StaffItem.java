package com.fendanix.AdminVUE.FindStaff;

/**
 * One staff member found by a StaffList search, as read from the Staff element's attributes.
 * photoFileName names the saved photo in the app's imageDir, "" when there is none.
 */
public class StaffItem {

	public String formattedName = "";
	public String lastName = "";
	public String firstName = "";
	public String email = "";
	public String badgeNum = "";
	public String stateId = "";
	public String staffGu = "";
	public String staffSchoolYearGu = "";
	public String department = "";
	public String organizationYearGu = "";
	public String photoFileName = "";

}
