/*
 * Holds a parsed locker search reply: the lockers found plus several lists of code and value
 * pairs. The constructor sets every field to an empty value, so readers such as the adapters can
 * call size() or get() without null checks.
 */
package com.fendanix.AdminVUE.LockerSearch;

import app.core.XmlParam;

import java.util.ArrayList;
import java.util.List;

public class LockerSearchResult {
	
	String text;

	List<LockerInfo> lockers;
	
	List<XmlParam> lockerCodes;
	List<XmlParam> verticalLocations;
	List<XmlParam> gradeLevels;
	List<XmlParam> calendars;
	List<XmlParam> schoolCodes;
	List<XmlParam> periods;
	List<XmlParam> campusCodes;
	
	public LockerSearchResult(){
		
		text="";
		lockers=new ArrayList<LockerInfo>();
		
		lockerCodes=new ArrayList<XmlParam>();
		verticalLocations=new ArrayList<XmlParam>();
		gradeLevels=new ArrayList<XmlParam>();
		calendars=new ArrayList<XmlParam>();
		schoolCodes=new ArrayList<XmlParam>();
		periods=new ArrayList<XmlParam>();
		campusCodes=new ArrayList<XmlParam>();
	}

}
