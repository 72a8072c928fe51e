/*
 * SAX handler that turns the SAML setup XML into a SamlResponse. startDocument creates the text
 * buffer and the result, so it must run before the other callbacks, which a SAX parser guarantees.
 * characters gathers element text, and startElement reads the attributes of the error, list,
 * record and root elements. endElement stores the Exception text and the finished record list.
 * getResult returns the response once parsing ends.
 */
package app.saml;

import app.core.AppUtils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SamlXmlHandler extends DefaultHandler {
	private SamlResponse result;
	private List<SamlRecord> records;
	private SamlRecord currentRecord;
	/**
	 * Holds the text received since the most recent end tag, because endElement empties it each
	 * time.
	 */
	private StringBuilder textBuffer;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);

		String text;

		if (ch != null) {
			text = new String(ch, start, length);

			// Each chunk is kept whole, so text delivered in several callbacks keeps the spaces at
			// the chunk edges; the joined text is trimmed when it is used.
			textBuffer.append(text);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equalsIgnoreCase("Exception")) {
			// Both the Exception text and the RT_ERROR attribute set the message, so whichever
			// comes later in the document wins.
			result.setMessage(textBuffer.toString().trim());
		}
		else if (localName.equalsIgnoreCase("SAMLModuleRecords")) {
			// The list reaches the result only when SAMLModuleRecords closes, so without that
			// element getRecords stays null.
			result.setRecords(records);
		}

		textBuffer.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

		textBuffer = new StringBuilder();
		result = new SamlResponse();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		int length = attributes.getLength();
		int i;
		String key;
		String value;

		if (localName.equalsIgnoreCase("RT_ERROR")) {
			for (i = 0; i < length; i++) {
				key = attributes.getQName(i);
				value = attributes.getValue(i);

				if (key.equalsIgnoreCase("ERROR_MESSAGE")) {
					result.setMessage(value);
				}
			}
		}
		else if (localName.equalsIgnoreCase("SAMLModuleRecords")) {
			// Record elements are appended to this list, so they need an enclosing
			// SAMLModuleRecords element, and a second such element starts a fresh list.
			records = new ArrayList<SamlRecord>();
		}
		else if (localName.equalsIgnoreCase("SAMLModuleRecord")) {
			currentRecord = new SamlRecord();

			for (i = 0; i < length; i++) {
				key = attributes.getQName(i);
				value = attributes.getValue(i);

				// Attribute names are compared without case, unknown attributes are ignored, and
				// the three flags go through AppUtils.parseBooleanOrFalse.
				if (key.equalsIgnoreCase("SamlSetupGU")) {
					currentRecord.setSamlSetupGu(value);
				}
				else if (key.equalsIgnoreCase("URL")) {
					currentRecord.setUrl(value);
				}
				else if (key.equalsIgnoreCase("Name")) {
					currentRecord.setName(value);
				}
				else if (key.equalsIgnoreCase("Image")) {
					currentRecord.setImage(value);
				}
				else if (key.equalsIgnoreCase("LoginURL")) {
					currentRecord.setLoginUrl(value);
				}
				else if (key.equalsIgnoreCase("LoginTitle")) {
					currentRecord.setLoginTitle(value);
				}
				else if (key.equalsIgnoreCase("LoginIconPath")) {
					currentRecord.setLoginIconPath(value);
				}
				else if (key.equalsIgnoreCase("ShowForStaff")) {
					currentRecord.setShowForStaff(AppUtils.parseBooleanOrFalse(value));
				}
				else if (key.equalsIgnoreCase("ShowForParents")) {
					currentRecord.setShowForParents(AppUtils.parseBooleanOrFalse(value));
				}
				else if (key.equalsIgnoreCase("ShowForStudents")) {
					currentRecord.setShowForStudents(AppUtils.parseBooleanOrFalse(value));
				}
			}

			// Added at the start tag once all attributes are copied. The element's text and
			// children are not read.
			records.add(currentRecord);
		}
		else if (localName.equalsIgnoreCase("AllSAMLRecordData")) {
			String temp;

			temp = attributes.getValue("ShowLoginButtonForAdminVUE");

			// The login button keeps its default of true when this attribute is missing or empty.
			if (TextUtils.isEmpty(temp) == false) {
				result.setShowLoginButton(AppUtils.parseBooleanOrFalse(temp));
			}
		}
	}

	public SamlResponse getResult() {
		return result;
	}
}
