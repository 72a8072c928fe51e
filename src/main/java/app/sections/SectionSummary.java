/*
 * Holds one section's summary: code, room, title, course name, period and a list of student
 * strings. toString returns the title, so widgets that call toString show the title. The students
 * list is stored and returned as the same reference, and code has no getter.
 */
package app.sections;

import java.util.List;

public class SectionSummary {
	
	String code;
	String room;
	String title;
	String courseName;
	String period;
	List<String> students;
	
	
	public String getCourseName() {
		return this.courseName;
	}
	public String getPeriod() {
		return this.period;
	}
	
	
	public List<String> getStudents(){
		return this.students;
	}
	public String getTitle() {
		return this.title;
	}
	public String getRoom() {
		return this.room;
	}
	
	
	
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	public void setStudents(List<String> students) {
		this.students = students;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setRoom(String room) {
		this.room = room;
	}
	
	
	//Method to return the title...
	@Override
	public String toString(){
		return this.title;
	}

}
