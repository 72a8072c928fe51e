package app.listmodels;

/**
 * A student added to an incident: the name shown, the StudentSchoolYearGU (studentId), the role
 * code (status, sent as RoleType), the role's name and the comment. The strings start empty,
 * because the role screen compares the role and the save escapes the comment.
 */
public class SelectedStudent {
	private String name = "";
	private String studentId = "";
	private String status = "";
	private String role = "";
	private String comment = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
