/*
 * Plain holder for one class section's data, filled through setters and read by ClassListAdapter
 * for the row text and the student request. Only some fields have getters: section name, room
 * name, location and time slot can be set but not read back here. Numeric fields are 0 and string
 * fields null until set.
 */
package app.sections;

public class SectionItem {

	
	String sectionGu;
	String staffName;
	String sectionName;
	String sectionId;
	String courseTitle;
	int period;
	int maxStudents;
	String term;
	String location;
	String roomName;
	int studentCount;
	String meetingDay;
	String timeSlot;
	
	

	
	
	
	
	public String getSectionId() {
		return sectionId;
	}
	
	
	
	/**
	 * ClassListAdapter calls length() on this value, so it must be set, at least to an empty
	 * string, before a row is drawn.
	 */
	public String getMeetingDay() {
		return meetingDay;
	}
	public String getStaffName() {
		return staffName;
	}
	public int getPeriod() {
		return period;
	}
	public int getMaxStudents() {
		return maxStudents;
	}
	public String getSectionGu() {
		return sectionGu;
	}
	public int getStudentCount() {
		return studentCount;
	}
	public String getTerm() {
		return term;
	}
	public String getCourseTitle() {
		return courseTitle;
	}
	
	
	

	public void setTimeSlot(String timeSlot) {
		this.timeSlot = timeSlot;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
	public void setMeetingDay(String meetingDay) {
		this.meetingDay = meetingDay;
	}
	
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
	
	
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public void setMaxStudents(int maxStudents) {
		this.maxStudents = maxStudents;
	}
	
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public void setSectionGu(String sectionGu) {
		this.sectionGu = sectionGu;
	}
	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}



	public void setLocation(String location) {
		this.location = location;
	}

	
	
	
	
	
	
}
