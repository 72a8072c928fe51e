package gradebook;

/**
 * Reads the Courses block of a GradeBook reply into courses (the course parsing of
 * ReportCardHandler). A course list carries no session: the session values stay empty and the
 * login state false.
 */
public class CourseListHandler extends ReportCardHandler {
	public String getSessionToken() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	public String getServerUrl() {
		return "";
	}

	public String getOrganizationName() {
		return "";
	}

	public boolean isLoggedIn() {
		return false;
	}
}
