/*
 * SAX handler that fills a ServiceResponse: status, exception message and new GUID from element
 * text, the error message from an RT_ERROR attribute. startDocument creates a fresh response, so
 * getResponse is meaningful only after a parse, and each parse replaces it.
 */
package app.core;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResponseXmlHandler extends DefaultHandler {
	private StringBuilder textBuffer;
	private ServiceResponse response;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		if (ch != null) {
			String value = new String(ch, start, length);
			// The parser may deliver one text node in several chunks, so text is appended until
			// the element ends.
			textBuffer.append(value);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// Names containing Update, Delete or Success, case-sensitive, set status, e.g.
		// DeleteResult; Exception and NewGU must match the whole name, ignoring case.
		if (localName.contains("Update")
				|| localName.contains("Delete")
				|| localName.contains("Success")) {
			response.setStatus(textBuffer.toString().trim());
		} else if (localName.equalsIgnoreCase("Exception")) {
			response.setExceptionMessage(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("NewGU")){
			response.setNewGuid(textBuffer.toString().trim());
		}

		// Cleared at every end tag, so for <A>x<B>y</B>z</A> B receives y and A receives only z.
		textBuffer.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		textBuffer = new StringBuilder();
		response = new ServiceResponse();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);

		int length = atts.getLength();

		if (localName.equalsIgnoreCase("RT_ERROR")) {

			for (int i = 0; i < length; i++) {
				// Get attribute qualified name
				String attribute = atts.getQName(i);
				String value = atts.getValue(i);

				
				if (attribute.equalsIgnoreCase("ERROR_MESSAGE")) {
					response.setErrorMessage(value);
				}
			}
		}

	}
	
	public ServiceResponse getResponse(){
		return response;
	}
}
