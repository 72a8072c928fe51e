package app.core;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for GenerateAuthToken: the result's name is the token (AuthToken element, Token
 * attribute); its value is the error to show instead (RT_ERROR ERROR_MESSAGE or an Exception
 * text), empty when the token came.
 */
public class NameValueXmlHandler extends DefaultHandler {
	private final NameValue result = new NameValue();
	private final StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		text.setLength(0);
		if (localName.equalsIgnoreCase("AuthToken")) {
			result.setName(atts.getValue("Token"));
		} else if (localName.equalsIgnoreCase("RT_ERROR") && atts.getValue("ERROR_MESSAGE") != null) {
			result.setValue(atts.getValue("ERROR_MESSAGE"));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("Exception")) {
			result.setValue(text.toString().trim());
		}
	}

	public NameValue getResult() {
		return result;
	}
}
