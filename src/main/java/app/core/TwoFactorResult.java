package app.core;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler and result of RequestOrValidateTwoFactorCode. errorMessage holds the server's
 * RT_ERROR ERROR_MESSAGE or an Exception text; message holds the Message attribute of the reply
 * (the text to show after a push approval or denial), or the error when there is one. Both are
 * empty when the reply says neither.
 */
public class TwoFactorResult extends DefaultHandler {
	public String errorMessage = "";
	public String message = "";
	private final StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		text.setLength(0);
		if (localName.equalsIgnoreCase("RT_ERROR")) {
			errorMessage = atts.getValue("ERROR_MESSAGE") == null ? "" : atts.getValue("ERROR_MESSAGE");
			message = errorMessage;
		} else if (atts.getValue("Message") != null) {
			message = atts.getValue("Message");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("Exception")) {
			errorMessage = text.toString().trim();
			message = errorMessage;
		}
	}
}
