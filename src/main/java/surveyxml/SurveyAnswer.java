package surveyxml;

/**
 * A student's answer to one survey question. remarks holds the question text once the question
 * is shown.
 */
public class SurveyAnswer {

	String questionGu = "";
	String answerType = "";
	String answer = "";
	String remarks = "";

	public String getQuestionGu() {
		return questionGu;
	}

	public String getAnswerType() {
		return answerType;
	}

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/** True when the server already holds an answer for today. */
	public boolean isAnswered() {
		return !answer.isEmpty();
	}

}
