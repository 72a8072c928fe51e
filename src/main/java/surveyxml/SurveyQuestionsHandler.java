/*
 * Builds one SurveyQuestionsResult per parsed document from start-element events. Each
 * SurveyQuestion and each TypeLookup element adds one entry, kept in document order, and RT_ERROR
 * sets the error. startDocument swaps in a fresh result, so a reused handler starts empty; read
 * getResult after the parse.
 */
package surveyxml;

import app.core.NameValue;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for StudentSurveyQuestions: each SurveyQuestion (Index, QuestionText,
 * StudentDailySurQusGU, AnswerType), each TypeLookup (LookupDesc, LookupValue) and RT_ERROR's
 * ERROR_MESSAGE. Names are matched ignoring case.
 */
public class SurveyQuestionsHandler extends DefaultHandler {

	private SurveyQuestionsResult result = new SurveyQuestionsResult();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		result = new SurveyQuestionsResult();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("SurveyQuestion")) {
			SurveyQuestion question = new SurveyQuestion();
			// Attributes are matched by qualified name ignoring case; a missing attribute keeps
			// the SurveyQuestion's "" default.
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Index")) {
					question.index = value;
				} else if (name.equalsIgnoreCase("QuestionText")) {
					question.questionText = value;
				} else if (name.equalsIgnoreCase("StudentDailySurQusGU")) {
					question.questionGu = value;
				} else if (name.equalsIgnoreCase("AnswerType")) {
					question.answerType = value;
				}
			}
			result.questions.add(question);
		} else if (localName.equalsIgnoreCase("TypeLookup")) {
			NameValue lookup = new NameValue();
			// Unlike the loop above, getValue by name needs the exact attribute name, and an
			// absent LookupDesc or LookupValue is stored as null.
			lookup.setName(attributes.getValue("LookupDesc"));
			lookup.setValue(attributes.getValue("LookupValue"));
			result.typeLookups.add(lookup);
		} else if (localName.equalsIgnoreCase("RT_ERROR")) {
			result.errorMessage = attributes.getValue("ERROR_MESSAGE");
		}
	}

	public SurveyQuestionsResult getResult() {
		return result;
	}

}
