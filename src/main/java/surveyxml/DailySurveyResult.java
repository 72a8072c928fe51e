package surveyxml;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply to GetStudentSurveyResult: the survey date (MM/dd/yyyy), one answer record for each
 * question, and the server's error, empty when there is none.
 */
public class DailySurveyResult {

	String errorMessage = "";
	String date = "";
	List<SurveyAnswer> records = new ArrayList<SurveyAnswer>();

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getDate() {
		return date;
	}

	public List<SurveyAnswer> getRecords() {
		return records;
	}

}
