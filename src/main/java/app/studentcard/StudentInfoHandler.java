/*
 * Turns a student information XML document into one StudentInfoData as a SAX parser streams
 * through it. startDocument creates the result and its lists, and startElement reads the
 * attributes of Physician, Dentist, Contact, Phone and StudentBusAssignment elements. characters
 * gathers text, and endElement stores each finished element's trimmed text in the field chosen by
 * the element name. Contacts go into one of two lists depending on whether an EmergencyContacts
 * element is open, and phones inside a contact attach to the most recent Contact. getStudentInfo
 * returns the result once parsing ends.
 */
package app.studentcard;

import app.core.AppUtils;

import com.fendanix.AdminVUE.StudentInfo.StudentInfoData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StudentInfoHandler extends DefaultHandler {
	private StudentInfoData studentInfo;
	/**
	 * Collects the current element's text as characters delivers it, possibly in several chunks;
	 * endElement trims it and then empties it.
	 */
	private StringBuilder textBuffer;
	List<Contact> contacts;
	int counter = 0;
	List<Contact> emergencyContacts;
	/**
	 * The contact that later Phone elements attach to. It stays set from a Contact start tag until
	 * the enclosing Contacts or EmergencyContacts element ends, and while it is set a Phone end
	 * tag is not taken as the student's own phone.
	 */
	Contact currentContact;
	/**
	 * True between the EmergencyContacts start and end tags; it decides which list each new
	 * Contact joins.
	 */
	boolean inEmergencyContacts = false;
	List<BusAssignment> busAssignments;
	/**
	 * Set when Contacts opens; the Contacts end tag stores the list only while this is true.
	 */
	boolean inContacts = false;

	public StudentInfoHandler() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		int attrCount = attributes.getLength();

		// Element and attribute names are matched ignoring case; unknown attributes are skipped,
		// and elements not listed add nothing at the start tag.
		if (localName.equalsIgnoreCase("Physician")) {
			for (int i = 0; i < attrCount; i++) {
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				if (attrName.equalsIgnoreCase("Name")) {
					studentInfo.setPhysicianName(attrValue);
				} else if (attrName.equalsIgnoreCase("Hospital")) {
					studentInfo.setPhysicianHospital(attrValue);
				} else if (attrName.equalsIgnoreCase("Phone")) {
					studentInfo.setPhysicianPhone(attrValue);
				} else if (attrName.equalsIgnoreCase("Extn")) {
					studentInfo.setPhysicianExtn(attrValue);
				}
			}
		} else if (localName.equalsIgnoreCase("Dentist")) {
			for (int i = 0; i < attrCount; i++) {
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				if (attrName.equalsIgnoreCase("Name")) {
					studentInfo.setDentistName(attrValue);
				} else if (attrName.equalsIgnoreCase("Office")) {
					studentInfo.setDentistOffice(attrValue);
				} else if (attrName.equalsIgnoreCase("Phone")) {
					studentInfo.setDentistPhone(attrValue);
				} else if (attrName.equalsIgnoreCase("Extn")) {
					studentInfo.setDentistExtn(attrValue);
				}
			}
		} else if (localName.equalsIgnoreCase("Contact")) {
			// The contact joins its list as soon as its start tag is read, so its Phone children,
			// which arrive later, still reach the stored object.
			currentContact = new Contact();
			for (int i = 0; i < attrCount; i++) {
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				if (attrName.equalsIgnoreCase("Name")) {
					currentContact.setName(attrValue);
				} else if (attrName.equalsIgnoreCase("Relationship")) {
					currentContact.setRelationship(attrValue);
				} else if (attrName.equalsIgnoreCase("Comment")) {
					currentContact.setComment(attrValue);
				}
			}
			if (inEmergencyContacts) {
				emergencyContacts.add(currentContact);
			} else {
				contacts.add(currentContact);
			}
		} else if (localName.equalsIgnoreCase("EmergencyContacts")) {
			inEmergencyContacts = true;
		} else if (localName.equalsIgnoreCase("Contacts")) {
			inContacts = true;
		} else if (localName.equalsIgnoreCase("Phone") && (currentContact != null)) {
			// This branch runs only inside a contact; a Phone with no current contact is left to
			// endElement, which stores its text as the student's phone.
			ContactPhone phone = new ContactPhone();
			for (int i = 0; i < attrCount; i++) {
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				if (attrName.equalsIgnoreCase("Number")) {
					phone.setNumber(attrValue);
				} else if (attrName.equalsIgnoreCase("Extension")) {
					phone.setExtension(attrValue);
				} else if (attrName.equalsIgnoreCase("Type")) {
					phone.setType(attrValue);
				}
			}
			currentContact.phones.add(phone);
		} else if (localName.equalsIgnoreCase("StudentBusAssignment")) {
			// Each StudentBusAssignment adds a new entry, so repeated assignments are all kept in
			// document order, and attributes that are missing stay empty.
			BusAssignment busAssignment = new BusAssignment();
			for (int i = 0; i < attrCount; i++) {
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				if (attrName.equalsIgnoreCase("StopTime")) {
					busAssignment.setStopTime(attrValue);
				} else if (attrName.equalsIgnoreCase("StopNumber")) {
					busAssignment.setStopNumber(attrValue);
				} else if (attrName.equalsIgnoreCase("StopLocation")) {
					busAssignment.setStopLocation(attrValue);
				} else if (attrName.equalsIgnoreCase("RouteNumber")) {
					busAssignment.setRouteNumber(attrValue);
				} else if (attrName.equalsIgnoreCase("VehicleID")){
					busAssignment.setVehicleId(attrValue);
				}
			}
			busAssignments.add(busAssignment);
		}
	}



	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Whitespace between tags ahead of a child joins that child's text, so a newline and
		// indent before a Grade element holding 7 leave a newline, spaces and 7, which trim down
		// to just 7.
		String text = textBuffer.toString().trim(); // the chunks are joined as delivered, then trimmed once
		textBuffer.setLength(0);
		textBuffer.append(text);
		if (studentInfo != null) {
			if (localName.equalsIgnoreCase("FormattedName")) {
				studentInfo.setName(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("PermID")) {
				studentInfo.setPermId(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("Gender")) {
				studentInfo.setGender(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("Grade")) {
				studentInfo.setGrade(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("Ethnicity")) {
				studentInfo.setEthnicity(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("LastNameGoesBy")) {
				studentInfo.setLastNameGoesBy(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("NickName")) {
				studentInfo.setNickName(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("BirthDate")) {
				studentInfo.setBirthDate(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("EMail")) {
				studentInfo.setEmail(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("Phone") && currentContact == null) {
				studentInfo.setPhone(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("HomeLanguage")) {
				studentInfo.setHomeLanguage(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("CurrentSchool")) {
				studentInfo.setCurrentSchool(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("HomeRoomTch")) {
				studentInfo.setHomeRoomTeacher(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("HomeRoomTchEMail")) {
				studentInfo.setHomeRoomTeacherEmail(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("HomeRoom")) {
				studentInfo.setHomeRoom(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("Counselor")) {
				studentInfo.setCounselor(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("HomeAddress")) {
				studentInfo.setHomeAddressStreet(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("HomeCityStateZip")) {
				studentInfo.setHomeAddressCity(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("MailAddress")) {
				studentInfo.setMailingStreet(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("MailCityStateZip")) {
				studentInfo.setMailingCity(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("MailSameAsHomeAddress")) {
				studentInfo.setMailSameAsHomeAddress(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("BusRouteFromSchool")) {
				studentInfo.setBusRouteFromSchool(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("BusRouteToSchool")) {
				studentInfo.setBusRouteToSchool(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("NotesFromOtherInfoTab")) {
				studentInfo.setNotes(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("Photo")) {
				studentInfo.setPhoto(textBuffer.toString());
			} else if (localName.equalsIgnoreCase("EmergencyContacts")
					&& inEmergencyContacts) {
				studentInfo.setClasses(emergencyContacts);
				inEmergencyContacts = false;
				currentContact = null;
			} else if (localName.equalsIgnoreCase("Contacts") && inContacts){
				studentInfo.setContacts(contacts);
				inContacts = false;
				currentContact = null;
			} else if (localName.equalsIgnoreCase("StudentBusAssignments")) {
				// Passes the list built so far, which is empty if no StudentBusAssignment came
				// before this end tag.
				studentInfo.setBusAssignments(busAssignments);
			} else if (localName.equalsIgnoreCase("ShowStudentBusAssignmentInfo")) {
				studentInfo.setHasBusAssignments(AppUtils.parseBooleanOrFalse(textBuffer.toString()));
			}
			
			// Emptying the buffer after each end tag stops one element's text from reaching the
			// next element that ends.
			textBuffer.setLength(0);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (ch != null) {
			// Each chunk is appended as delivered; a parser may split one text node across several
			// calls, so nothing is stored until endElement.
			String strCharacters = new String(ch, start, length);
			textBuffer.append(strCharacters);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// All per-document results are created here, so startElement and endElement would throw
		// NullPointerException on the lists or buffer if they ran before startDocument.
		studentInfo = new StudentInfoData();
		textBuffer = new StringBuilder();
		emergencyContacts = new ArrayList<Contact>();
		contacts = new ArrayList<Contact>();
		busAssignments = new ArrayList<BusAssignment>();
	}

	/**
	 * @return the parsed student information
	 */
	public StudentInfoData getStudentInfo() {
		// Returns the object built by the most recent parse, or null if no document has been
		// started.
		return studentInfo;
	}

}
