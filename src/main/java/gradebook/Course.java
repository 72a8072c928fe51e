/*
 * Holds one course or subject as filled in by the gradebook XML handler: its period, title, room,
 * staff details, subject name and the list of marks parsed inside it, which the course list
 * adapter reads back for display.
 */
package gradebook;

import java.util.List;

public class Course {

	/**
	 * Null until setMarks is called; the handler attaches the list when the course's end tag is
	 * read.
	 */
	List<Mark> marks;
	private String staffGU;
	String subjectName;

	public String getSubjectName() {
		return subjectName;
	}

	public List<Mark> getMarks() {
		return marks;
	}

	public String getPeriod() {
		return period;
	}

	public String getRoom() {
		return room;
	}

	public String getStaff() {
		return staff;
	}

	public String getStaffGU() {
		return staffGU;
	}

	public String getTitle() {
		return title;
	}

	String period = "";
	String title = "";

	String room = "";

	String staff = "";

	String staffEmail = "";

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setMarks(List<Mark> marks) {
		this.marks = marks;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public void setStaff(String staff) {
		this.staff = staff;
	}

	public void setStaffEmail(String staffEmail) {
		this.staffEmail = staffEmail;
	}

	public void setStaffGU(String staffGU) {
		this.staffGU = staffGU;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
