/*
 * Builds one DailySurveyResult per parsed document from start-element events alone; text content
 * and end elements are ignored. startDocument replaces the result, so a handler reused for a
 * second parse does not mix records. Call getResult after the parse ends.
 */
package surveyxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for GetStudentSurveyResult: StudentSurveyResult's Date, each SurveyAnswer
 * (StudentDailySurQusGU, AnswerType, Answer) and RT_ERROR's ERROR_MESSAGE. Element names are matched
 * ignoring case.
 */
public class DailySurveyHandler extends DefaultHandler {

	private DailySurveyResult result = new DailySurveyResult();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		result = new DailySurveyResult();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("StudentSurveyResult")) {
			String date = attributes.getValue("Date");
			result.date = date == null ? "" : date;
		} else if (localName.equalsIgnoreCase("SurveyAnswer")) {
			SurveyAnswer answer = new SurveyAnswer();
			// Attributes are scanned by qualified name so matching ignores case; unknown ones are
			// skipped, and missing ones keep the SurveyAnswer's "" defaults.
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("StudentDailySurQusGU")) {
					answer.questionGu = value;
				} else if (name.equalsIgnoreCase("AnswerType")) {
					answer.answerType = value;
				} else if (name.equalsIgnoreCase("Answer")) {
					answer.answer = value;
				}
			}
			result.records.add(answer);
		} else if (localName.equalsIgnoreCase("RT_ERROR")) {
			// When ERROR_MESSAGE is absent, SAX getValue returns null, which replaces the ""
			// default.
			result.errorMessage = attributes.getValue("ERROR_MESSAGE");
		}
	}

	public DailySurveyResult getResult() {
		return result;
	}

}
