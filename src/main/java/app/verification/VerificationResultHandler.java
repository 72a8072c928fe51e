/*
 * Turns a verification result XML document into a StudentVerificationResult through SAX callbacks.
 * startDocument makes a fresh result, startElement copies attributes from three element kinds into
 * it, and getResult hands it back after parsing. Calling getResult before a parse returns null,
 * and reusing the handler for another document replaces the result. Element names are compared
 * through localName and attribute names through getQName, both ignoring case.
 */
package app.verification;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VerificationResultHandler extends DefaultHandler {
	/**
	 * Shared by all callbacks and replaced at each document start, so one handler object holds
	 * only the last parse.
	 */
	StudentVerificationResult	result;
	/**
	 * Rebuilt at each AXPVerificationSetup element, so if several appear the result keeps the last
	 * one.
	 */
	VerificationConfig config;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		result = new StudentVerificationResult();
	}

	@Override
	public void startElement(String uri, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qualifiedName, attributes);

		String attrName;
		String attrValue;
		int length = attributes.getLength();
		// The three element checks are independent ifs, but their names differ, so each element
		// matches at most one branch.
		if (localName.equalsIgnoreCase("RT_ERROR")) {
			for (int i = 0; i < length; i++) {
				attrName = attributes.getQName(i);
				attrValue = attributes.getValue(i);

				if (attrName.equalsIgnoreCase("ERROR_MESSAGE")) {
					result.setErrorMessage(attrValue);
				}
			}
		}
		if (localName.equalsIgnoreCase("AXPStudentVerificationResult")) {
			for (int i = 0; i < length; i++) {
				attrName = attributes.getQName(i);
				attrValue = attributes.getValue(i);

				// Unlisted attribute names are ignored; if several result elements appear, each
				// later value overwrites the earlier one.
				if (attrName.equalsIgnoreCase("ErrorMessage")) {
					result.setErrorMessage(attrValue);
				} else if (attrName.equalsIgnoreCase("TotalDetentionHours")) {
					result.setTotalDetentionHours(attrValue);
				} else if (attrName.equalsIgnoreCase("DisciplineDetentionHoursServed")) {
					result.setDisciplineDetentionHoursServed(attrValue);
				} else if (attrName.equalsIgnoreCase("DisciplineDetentionTimeRemaining")) {
					result.setDisciplineDetentionTimeRemaining(attrValue);
				} else if (attrName.equalsIgnoreCase("DayCode")) {
					result.setDayCode(attrValue);
				} else if (attrName.equalsIgnoreCase("StudentGU")) {
					result.setStudentGU(attrValue);
				} else if (attrName.equalsIgnoreCase("StudentSchoolYearGU")) {
					result.setStudentSchoolYearGU(attrValue);
				} else if (attrName.equalsIgnoreCase("StudentOrganization")) {
					result.setStudentOrganization(attrValue);
				} else if (attrName.equalsIgnoreCase("OutStandingFeeBalance")) {
					result.setOutStandingFeeBalance(attrValue);
				} else if (attrName.equalsIgnoreCase("StuGPA")) {
					result.setStudentGpa(attrValue);
				} else if (attrName.equalsIgnoreCase("TotCreditsAttempted")) {
					result.setTotCreditsAttempted(attrValue);
				} else if (attrName.equalsIgnoreCase("TotCreditsCompleted")) {
					result.setTotCreditsCompleted(attrValue);
				} else if (attrName.equalsIgnoreCase("GradingPeriodName")) {
					result.setGradingPeriodName(attrValue);
				} else if (attrName.equalsIgnoreCase("GradingPeriodGU")) {
					result.setGradingPeriodGU(attrValue);
				} else if (attrName.equalsIgnoreCase("StartDate")) {
					result.setStartDate(attrValue);
				} else if (attrName.equalsIgnoreCase("Photo")) {
					result.setPhoto(attrValue);
				} else if (attrName.equalsIgnoreCase("EnrollmentValidatedSuccess")) {
					// Only the text true in any case sets the flag, so True gives true while 1 or
					// yes gives false.
					if (attrValue.equalsIgnoreCase("true")) {
						result.setEnrollmentValidatedSuccess(true);
					} else {
						result.setEnrollmentValidatedSuccess(false);
					}
				} else if (attrName.equalsIgnoreCase("FeeValidatedSuccess")) {
					if (attrValue.equalsIgnoreCase("true")) {
						result.setFeeValidatedSuccess(true);
					} else {
						result.setFeeValidatedSuccess(false);
					}
				} else if (attrName.equalsIgnoreCase("GPAValidatedSuccess")) {
					if (attrValue.equalsIgnoreCase("true")) {
						result.setGpaValidatedSuccess(true);
					} else {
						result.setGpaValidatedSuccess(false);
					}
				} else if (attrName.equalsIgnoreCase("AttendanceAndSuspentionValidatedSuccess")) {
					if (attrValue.equalsIgnoreCase("true")) {
						result.setAttendanceAndSuspensionValidatedSuccess(true);
					} else {
						result.setAttendanceAndSuspensionValidatedSuccess(false);
					}
				} else if (attrName.equalsIgnoreCase("DetentionHoursValidatedSuccess")) {
					if (attrValue.equalsIgnoreCase("true")) {
						result.setDetentionHoursValidatedSuccess(true);
					} else {
						result.setDetentionHoursValidatedSuccess(false);
					}
				}
			}
		}

		if (localName.equalsIgnoreCase("AXPVerificationSetup")) {
			// A new config is made before reading attributes, so attributes absent from this
			// element keep the config defaults rather than earlier values.
			config=new VerificationConfig();
			for (int i = 0; i < length; i++) {
				attrName = attributes.getQName(i);
				attrValue = attributes.getValue(i);

				if (attrName.equalsIgnoreCase("Enrollment")) {
					// Empty Enrollment becomes 0; non-numeric text such as 3a makes parseInt throw
					// NumberFormatException, which ends the parse.
					if (attrValue != null && !attrValue.isEmpty()) {
						config.setEnrollment(Integer
								.parseInt(attrValue));
					} else {
						config.setEnrollment(0);
					}
				} else if (attrName.equalsIgnoreCase("UseFee")) {
					if (attrValue.equalsIgnoreCase("true")) {
						config.setUseFee(true);
					} else {
						config.setUseFee(false);
					}
				}else if (attrName.equalsIgnoreCase("UseGPA")) {
					if (attrValue.equalsIgnoreCase("true")) {
						config.setUseGpa(true);
					} else {
						config.setUseGpa(false);
					}
				}else if (attrName.equalsIgnoreCase("UseDetentionHours")) {
					if (attrValue.equalsIgnoreCase("true")) {
						config.setUseDetentionHours(true);
					} else {
						config.setUseDetentionHours(false);
					}
				}else if (attrName.equalsIgnoreCase("UseAttendanceAndSuspention")) {
					if (attrValue.equalsIgnoreCase("true")) {
						config.setUseAttendanceAndSuspension(true);
					} else {
						config.setUseAttendanceAndSuspension(false);
					}
				}
				
			}
			// Attached after all attributes are read, so the result sees the complete config.
			result.setConfig(config);
		}

	}

	/**
	 * Returns the result built by the last parse, or null if no document has started yet.
	 */
	public StudentVerificationResult getResult() {
		return result;
	}
}
