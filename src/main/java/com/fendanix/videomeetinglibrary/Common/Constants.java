/*
 * Holds shared string keys, user-facing messages and a permission request code, plus two mutable
 * static names that ZoomAuthenticationActivity fills in from intent extras the first time they are
 * still empty.
 */
package com.fendanix.videomeetinglibrary.Common;

public abstract class Constants {
	public static final String CONST_STAFFNAME = "StaffName";
	public static final String CONST_USERNAME = "username";
	public static final String CONST_PASSWORD = "password";
	public static final String CONST_URLSTRING = "urlstring";
	public static final String CONST_ORGNAME = "orgName";

	public static final String CONST_MESSAGE_SCHOOL_DIST_SERVER_NOT_AVAILABLE = "School District Server is unavailable."; 
	public static final String CONST_MESSAGE_NO_STUDENTS_FOUND = "No student(s) found.";
	
	public static final String DEFAULT_LoadingPleaseWait = "Loading... Please Wait"; 
	public static final String CONST_MESSAGE_TIME_OUT = "<Exception>The operation timed out";
	
	public static final String CONST_FROMMEETING = "From Meeting";
	public static final String CONST_AUTHLINK = "Auth Link";

	public static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 5;
	
	/**
	 * Starts empty and is set from the "appName" extra; the activity uses it as the title of every
	 * alert it shows.
	 */
	public static String ThisAppName = "";
	
	public static String serviceName = "";
}
