package app.detention;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the reply to a change of a detention record (DetentionUpdateStudentsHours): the
 * server's message attribute goes to message, and an RT_ERROR's ERROR_MESSAGE to errorMessage.
 */
public class DetentionRecordParser extends DefaultHandler {

	public String errorMessage = "";

	public String message = "";

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.getQName(i);
			if (localName.equalsIgnoreCase("RT_ERROR") && name.equalsIgnoreCase("ERROR_MESSAGE")) {
				errorMessage = attributes.getValue(i);
			} else if (name.equalsIgnoreCase("message")) {
				message = attributes.getValue(i);
			}
		}
	}

}
