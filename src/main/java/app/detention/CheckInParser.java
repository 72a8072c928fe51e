/*
 * Turns a check-in XML response into a CheckInInfo by copying each recognized attribute of a
 * DetentionCheckInInfo element into it and writing the base64 Photo attribute to an image file.
 * startDocument must run before the other callbacks, because it creates both info and the text
 * buffer that they use. context must be set before parsing, since the photo save is given it. An
 * RT_ERROR element's ERROR_MESSAGE goes into this parser's own errorMessage, apart from the
 * ErrorMessage attribute stored in info.
 */
package app.detention;

import app.core.AppUtils;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler for the detention check-in XML. Reads the check-in
 * information, saves the student photo and keeps any RT_ERROR message.
 */
public class CheckInParser extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================
	
	public Context context; // Application context
	/**
	 * Replaced by a new object at each startDocument, so after a parse it holds only that
	 * document's check-in.
	 */
	public CheckInInfo info;
	/**
	 * Set only from an RT_ERROR element and not reset by startDocument, so a reused parser keeps
	 * the message from an earlier document.
	 */
	public String errorMessage = "";
	
	private StringBuilder buffer;

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Collects the trimmed text between elements
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (ch != null) {
			String input = new String(ch, start, length);
			if (input.trim().length() > 0) {
				buffer.append(input.trim());
			}
		}
	}

	/**
	 * Clears the text buffer at the end of each element
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		
		// Emptying the buffer at every end tag keeps one element's text from running into the next
		// element's.
		buffer.setLength(0);
	}

	/**
	 * Creates the check-in info and the text buffer
	 */
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
		info = new CheckInInfo();
		buffer = new StringBuilder();
	}

	

	/**
	 * Reads the check-in attributes and the error message
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		int count = attributes.getLength();

		
		// The element is matched on localName, so it matches only when the SAX parser fills in
		// local names.
		if (localName.equalsIgnoreCase("DetentionCheckInInfo")) {

			for (int i = 0; i < count; i++) {

				// Attributes are matched on their qualified name, case-insensitively.
				String key = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (key.equalsIgnoreCase("ErrorMessage")) {
					info.setErrorMessage(value);
				}
				if (key.equalsIgnoreCase("ErrorCode")) {
					info.setErrorCode(value);
				}
				if (key.equalsIgnoreCase("StudentSSY")) {
					info.setStudentSsy(value);
					// The photo is saved under the student's school-year GU.
					info.studentPhotoKey = value;
				}
				if (key.equalsIgnoreCase("StudentName")) {
					info.setStudentName(value);
				}
				if (key.equalsIgnoreCase("StudentFirstName")) {
					info.setStudentFirstName(value);
				}

				if (key.equalsIgnoreCase("DateTimeCheckedIn")) {
					info.setDateTimeCheckedIn(value);
				}
				if (key.equalsIgnoreCase("TotalDetentionHours")) {
					info.setTotalDetentionHours(value);
				}

				if (key.equalsIgnoreCase("DisciplineDetentionHoursServed")) {
					info.setDisciplineHoursServed(value);
				}
				if (key.equalsIgnoreCase("DisciplineDetentionTimeRemaining")) {
					info.setDisciplineTimeRemaining(value);
				}
				if (key.equalsIgnoreCase("SessionGU")) {
					info.setSessionGu(value);
				}
				if (key.equalsIgnoreCase("Photo")) {
					// A missing image gives an empty photoFileName rather than null, whether the
					// attribute is empty or the save fails. For example, with StudentSSY "A1" and
					// a successful save, photoFileName becomes "A1.png".
					if (value.length() > 0) {
						boolean success = AppUtils.saveBase64Image(value,
								info.getStudentPhotoKey(), context);
						if (success) {
							info.photoFileName = info.getStudentPhotoKey()
									+ ".png";
						} else {
							info.photoFileName = "";
						}
					} else {
						info.photoFileName = "";
					}
				}

			}

		} else if (localName.equalsIgnoreCase("RT_ERROR")) {
			// Only ERROR_MESSAGE is kept, and if the document has several RT_ERROR elements the
			// last one read wins.
			for (int i = 0; i < count; i++) {
				String atrName = attributes.getQName(i);
				String atrValue = attributes.getValue(i);
				if (atrName.equalsIgnoreCase("ERROR_MESSAGE")) {
					errorMessage = atrValue;
				}
			}
		}

	}
}
