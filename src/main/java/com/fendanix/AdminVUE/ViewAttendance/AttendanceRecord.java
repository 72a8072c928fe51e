/*
 * Holds one attendance entry as plain mutable fields reached through setters and getters. The
 * attendance list screen shows a list of these and builds its emailed report from their values.
 */
package com.fendanix.AdminVUE.ViewAttendance;

public class AttendanceRecord {
	/**
	 * Row identifier, written only through setRowId and with no getter here, so it stays 0 unless
	 * set.
	 */
	int rowId;
	/**
	 * Every string field starts as an empty string, so a getter returns "" rather than null for
	 * anything never set. A setter given null still stores null.
	 */
	String studentId = "";
	String studentName = "";
	String date = "";
	String classCode = "";
	/**
	 * Scan time has a setter but no getter. The report reads this field directly, which works
	 * because it is package-private and the activity is in the same package.
	 */
	String time = "";
	String room = "";
	String status = "";
	String subjectCode = "";
	String attCode = "";
	String subject = "";
	String grade = "";
	String section = "";
	String teacher = "";
	String note = "";

	public void setStudentName(String name){
		studentName = name;
	}

	public void setClassCode(String cc){
		classCode = cc;
	}

	public String getAttCode(){
		return attCode;
	}

	public String getGrade(){
		return grade;
	}

	public String getSubject(){
		return subject;
	}

	public String getTeacher(){
		return teacher;
	}

	public String getRoom(){
		return room;
	}

	public String getSubjectCode(){
		return subjectCode;
	}

	public String getNote(){
		return note;
	}

	public String getDate(){
		return date;
	}

	public String getStatus(){
		return status;
	}

	public String getSection(){
		return section;
	}

	public String getStudentId(){
		return studentId;
	}

	public String getStudentName(){
		return studentName;
	}
	public String getClassCode(){
		return classCode;
	}

	public void setAttCode(String _attCode){
		attCode = _attCode;
	}

	public void setGrade(String _grade){
		grade = _grade;
	}

	public void setSubject(String _subject){
		subject = _subject;
	}

	public void setTeacher(String _teacher){
		teacher = _teacher;
	}

	public void setRoom(String _room){
		room = _room;
	}

	public void setSubjectCode(String _subjectCode){
		subjectCode = _subjectCode;
	}

	public void setRowId(int row){
		rowId = row;
	}

	public void setNote(String _note){
		note = _note;
	}

	public void setDate(String _date){
		date = _date;
	}

	public void setStatus(String _status){
		status = _status;
	}

	public void setTime(String _time){
		time = _time;
	}

	public void setSection(String C){
		section = C;
	}

	public void setStudentId(String S){
		studentId = S;
	}
}
