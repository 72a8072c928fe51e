package surveyxml;

/**
 * One question of the daily survey. answerType is "1" for yes/no, "2" for free text and "3" for a
 * temperature.
 */
public class SurveyQuestion {

	String index = "";
	String questionText = "";
	String questionGu = "";
	String answerType = "";

	public String getIndex() {
		return index;
	}

	public String getQuestionText() {
		return questionText;
	}

	public String getQuestionGu() {
		return questionGu;
	}

	public String getAnswerType() {
		return answerType;
	}

}
