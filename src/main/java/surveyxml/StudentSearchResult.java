package surveyxml;

import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The students a StudentList search found, and the server's error, empty when there is none.
 */
public class StudentSearchResult {

	private String errorMessage = "";
	private List<StudentRecord> students = new ArrayList<StudentRecord>();

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public List<StudentRecord> getStudents() {
		return students;
	}

	public void setStudents(List<StudentRecord> students) {
		this.students = students;
	}

}
