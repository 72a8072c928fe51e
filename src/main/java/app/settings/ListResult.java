/*
 * Turns the Notify Me reply into SchoolAccount objects. Each StudentNotificationList element
 * becomes a new account whose fields are set from its attributes, matched by name ignoring case.
 * The account is appended to items in document order. Attributes left out keep SchoolAccount's
 * defaults: empty strings, and 100 for both thresholds.
 */
package app.settings;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler and result for the Notify Me list (GetOrUpdatePushNotePreferences): one
 * SchoolAccount for each StudentNotificationList element, read from the same attribute names the
 * app sends when it saves a student's settings.
 */
public class ListResult extends DefaultHandler {

	/**
	 * Callers read this after the parse. Nothing here clears it, so parsing twice with one handler
	 * appends to the same list.
	 */
	public List<SchoolAccount> items = new ArrayList<SchoolAccount>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		// Any other element is passed over without effect.
		if (localName.equalsIgnoreCase("StudentNotificationList")) {
			SchoolAccount account = new SchoolAccount();
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				// Unmatched attribute names are dropped. SisNumber lands in studentId, which
				// getPhotoFileName turns into the photo name. A cutoff such as "85" parses to 85.
				// An empty or non-numeric cutoff throws NumberFormatException out of startElement,
				// which ends the parse.
				if (name.equalsIgnoreCase("StudentGU")) account.studentGU = value;
				else if (name.equalsIgnoreCase("StudentSchoolYearGU")) account.studentSchoolYearGU = value;
				else if (name.equalsIgnoreCase("SisNumber")) account.studentId = value;
				else if (name.equalsIgnoreCase("StudentName")) account.studentName = value;
				else if (name.equalsIgnoreCase("NotifyStatus")) account.notifyStatus = value;
				else if (name.equalsIgnoreCase("Notification_Assignment")) account.assignmentAlert = value;
				else if (name.equalsIgnoreCase("Notification_Grades")) account.gradeAlert = value;
				else if (name.equalsIgnoreCase("Notification_Attendance")) account.attendanceAlert = value;
				else if (name.equalsIgnoreCase("Notification_Discipline")) account.disciplineAlert = value;
				else if (name.equalsIgnoreCase("Notification_Health")) account.healthAlert = value;
				else if (name.equalsIgnoreCase("Notification_Assignment_CutOff")) account.assignmentThreshold = Integer.parseInt(value);
				else if (name.equalsIgnoreCase("Notification_Grades_CutOff")) account.gradeThreshold = Integer.parseInt(value);
			}
			// The account is added only after all its attributes are read.
			items.add(account);
		}
	}

}
