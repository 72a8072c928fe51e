/*
 * Holder for student search fields: ID, names, school code, email and grade level. It exposes only
 * setters, and gradeLevel is 0 until set.
 */
package app.sections;

public  class SectionSearchCriteria {
	String studentId;
	String lastName;
	String firstName;
	String schoolCode;
	String email;
	int gradeLevel;
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setGradeLevel(int gradeLevel) {
		this.gradeLevel = gradeLevel;
	}
	
	
}
