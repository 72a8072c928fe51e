package com.fendanix.AdminVUE.LockerSearch;

import java.util.ArrayList;
import java.util.List;

import locker.StudentLocker;

/**
 * One locker (LockerInfoRecord of a locker reply) with the students assigned to it. Codes such as
 * condition or verticalLocation are shown through the reply's lookup lists. Fields start as "" so
 * the screens can test their length without a null check.
 */
public class LockerInfo {
	String lockerGu = "";
	String lockerNumber = "";
	String type = "";
	String condition = "";
	String overrideCombination = "";
	String combination1 = "";
	String combination2 = "";
	String combination3 = "";
	String combination4 = "";
	String combination5 = "";
	String lockNumber = "";
	String location = "";
	String genderRestriction = "";
	/** The low and high grade of the locker's grade range. */
	String gradeRange1 = "";
	String gradeRange2 = "";
	String notUsed = "";
	String reserved = "";
	String numberOfStudents = "";
	String verticalLocation = "";
	List<StudentLocker> students = new ArrayList<StudentLocker>();
}
