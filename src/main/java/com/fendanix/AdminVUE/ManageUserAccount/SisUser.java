package com.fendanix.AdminVUE.ManageUserAccount;

/**
 * One user account found by a GetSISUserList search, as read from the SISUser element's
 * attributes. disabled holds "true" or "false".
 */
public class SisUser {

	public String formattedName = "";
	public String lastName = "";
	public String firstName = "";
	public String email = "";
	public String userGu = "";
	public String userType = "";
	public String loginName = "";
	public String disabled = "";
	public String gender = "";
	public String jobTitle = "";

}
