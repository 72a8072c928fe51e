/*
 * Builds a VerificationSetup from a setup XML document via SAX. startDocument creates the setup
 * and text buffer. startElement copies root attributes and, for each lookup wrapper, starts a new
 * list to which every child lookup element is appended. endElement attaches each finished list to
 * the setup. The current* fields and lists carry state between callbacks, so a lookup element must
 * lie inside its wrapper, or the add finds a null list.
 */
package app.verification;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VerificationSetupHandler extends DefaultHandler {
	VerificationSetup										setup;
	/**
	 * Collects trimmed character data between tags; it is cleared at each end tag, so it holds
	 * only text since the last end tag.
	 */
	StringBuilder											text;
	AttendanceLookup										currentAttendanceLookup;
	EnrollmentLookup										currentEnrollmentLookup;
	GpaLookup												currentGpaLookup;
	List<AttendanceLookup>									attendanceLookups;
	List<EnrollmentLookup>									enrollmentLookups;
	List<GpaLookup>											gpaLookups;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Each chunk is trimmed before appending and blank chunks are skipped, so whitespace
		// between or around chunks is dropped; chunks " A " then " B " give AB.
		if (ch != null) {
			String tmpString = new String(ch, start, length);

			if (tmpString.trim().length() > 0) {
				text.append(tmpString.trim());
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qualifiedName) throws SAXException {
		super.endElement(uri, localName, qualifiedName);
		// Handing the list to the setup at the wrapper's end tag means it is assigned once all
		// children have been added.
		if (localName.equalsIgnoreCase("AttendanceDefinationLookups")) {
			setup.setAttendanceLookups(attendanceLookups);
		}
		if (localName.equalsIgnoreCase("StudentEnrollmentLookups")) {
			setup.setEnrollmentLookups(enrollmentLookups);
		}
		if (localName.equalsIgnoreCase("GPADefLookups")) {
			setup.setGpaLookups(gpaLookups);
		}
		
		// The reset runs after every end tag, including unrelated ones.
		text.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Fresh setup and buffer per document, so the handler can be reused but keeps only the
		// last parse.
		setup = new VerificationSetup();
		text = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qualifiedName, attributes);

		String attrName;
		String attrValue;
		int length = attributes.getLength();
		if (localName.equalsIgnoreCase("RT_ERROR")) {
			for (int i = 0; i < length; i++) {
				attrName = attributes.getQName(i);
				attrValue = attributes.getValue(i);

				if (attrName.equalsIgnoreCase("ERROR_MESSAGE")) {
					setup.setErrorMessage(attrValue);
				}
			}
		}
		if (localName.equalsIgnoreCase("AXPStudentVerificationSetup")) {
			for (int i = 0; i < length; i++) {
				attrName = attributes.getQName(i);
				attrValue = attributes.getValue(i);

				if (attrName.equalsIgnoreCase("GPADef_GU")) {
					setup.setGpaDefGu(attrValue);
				} else if (attrName.equalsIgnoreCase("AttendanceAndSuspentionGU")) {
					setup.setAttendanceAndSuspensionGu(attrValue);
				}else if (attrName.equalsIgnoreCase("Enrollment")) {
					// Empty numeric attributes become 0; non-numeric text makes parseInt throw
					// NumberFormatException, stopping the parse.
					if (attrValue != null && !attrValue.isEmpty()) {
						setup.setEnrollment(Integer
								.parseInt(attrValue));
					} else {
						setup.setEnrollment(0);
					}
				}else if (attrName.equalsIgnoreCase("MinimumGPACalDaysInCurrentTerm")) {
					if (attrValue != null && !attrValue.isEmpty()) {
						setup.setMinimumGpaCalDaysInCurrentTerm(Integer
								.parseInt(attrValue));
					} else {
						setup.setMinimumGpaCalDaysInCurrentTerm(0);
					}
				}else if (attrName.equalsIgnoreCase("UseFee")) {
					// Flags are true only for the text true in any case; anything else, like 1,
					// gives false.
					if (attrValue.equalsIgnoreCase("true")) {
						setup.setUseFee(true);
					} else {
						setup.setUseFee(false);
					}
				}else if (attrName.equalsIgnoreCase("UseDetentionHours")) {
					if (attrValue.equalsIgnoreCase("true")) {
						setup.setUseDetentionHours(true);
					} else {
						setup.setUseDetentionHours(false);
					}
				}else if (attrName.equalsIgnoreCase("MinimumGPAValue")) {
					// Empty text gives 0.0, while an absent attribute leaves the value null; text
					// such as 2.5 parses to 2.5.
					if (attrValue != null && !attrValue.isEmpty()) {
						setup.setMinimumGpaValue(Double
								.parseDouble(attrValue));
					} else {
						setup.setMinimumGpaValue(0.0);
					}
				}
			}
		}

		if (localName.equalsIgnoreCase("AttendanceDefinationLookups")) {
			// A second wrapper of the same kind starts a new list, and its end tag replaces the
			// earlier list on the setup.
			attendanceLookups = new ArrayList<AttendanceLookup>();
		}

		if (localName.equalsIgnoreCase("AttendanceDefinationLookup")) {
			currentAttendanceLookup = new AttendanceLookup();

			for (int i = 0; i < length; i++) {
				attrName = attributes.getQName(i);
				attrValue = attributes.getValue(i);

				if (attrName.equalsIgnoreCase("LookupDesc")) {
					currentAttendanceLookup.setLookupDesc(attrValue);
				} else if (attrName.equalsIgnoreCase("LookupValue")) {
					currentAttendanceLookup.setLookupValue(attrValue);
				}
			}
			attendanceLookups.add(currentAttendanceLookup);
		}
		
		if (localName.equalsIgnoreCase("StudentEnrollmentLookups")) {
			enrollmentLookups = new ArrayList<EnrollmentLookup>();
		}

		if (localName.equalsIgnoreCase("StudentEnrollmentLookup")) {
			currentEnrollmentLookup = new EnrollmentLookup();

			for (int i = 0; i < length; i++) {
				attrName = attributes.getQName(i);
				attrValue = attributes.getValue(i);

				if (attrName.equalsIgnoreCase("LookupDesc")) {
					currentEnrollmentLookup.setLookupDesc(attrValue);
				} else if (attrName.equalsIgnoreCase("LookupValue")) {
					// Same empty-to-0 rule as Enrollment: LookupValue="" stores 0, and
					// LookupValue="4" stores 4.
					if (attrValue != null && !attrValue.isEmpty()) {
						currentEnrollmentLookup.setLookupValue(Integer.parseInt(attrValue));
					} else {
						currentEnrollmentLookup.setLookupValue(0);
					}
				}
			}
			enrollmentLookups.add(currentEnrollmentLookup);
		}
		
		if (localName.equalsIgnoreCase("GPADefLookups")) {
			gpaLookups = new ArrayList<GpaLookup>();
		}
		
		if (localName.equalsIgnoreCase("GPADefLookup")) {
			currentGpaLookup = new GpaLookup();

			for (int i = 0; i < length; i++) {
				attrName = attributes.getQName(i);
				attrValue = attributes.getValue(i);

				if (attrName.equalsIgnoreCase("LookupDesc")) {
					currentGpaLookup.setLookupDesc(attrValue);
				} else if (attrName.equalsIgnoreCase("LookupValue")) {
					  
					// Unlike enrollment lookups, the GPA lookup value is stored as text without
					// parsing.
					currentGpaLookup.setLookupValue(attrValue);
					
				}
			}
			gpaLookups.add(currentGpaLookup);
		}

	}

	/**
	 * Returns the setup from the last parse, or null before any document has started.
	 */
	public VerificationSetup getSetup() {
		return setup;
	}
}
