package surveyxml;

import app.core.NameValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply to StudentSurveyQuestions: the questions, the answer-type lookups (LookupDesc as name,
 * LookupValue as value) and the server's error, empty when there is none.
 */
public class SurveyQuestionsResult {

	String errorMessage = "";
	List<SurveyQuestion> questions = new ArrayList<SurveyQuestion>();
	List<NameValue> typeLookups = new ArrayList<NameValue>();

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<SurveyQuestion> getQuestions() {
		return questions;
	}

	public List<NameValue> getTypeLookups() {
		return typeLookups;
	}

}
