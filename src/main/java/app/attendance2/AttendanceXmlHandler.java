/*
 * A SAX handler that turns attendance XML into a list of AbsenceRecord objects, plus summary
 * values taken from the Attendance element. startDocument must run first, because it creates the
 * absence list and the text buffer that the other callbacks use. startElement creates the current
 * absence, period list or period from its attributes. endElement files each finished period into
 * the list and each finished absence into the result. Element and attribute names are matched
 * ignoring case, and unknown names are skipped.
 */
package app.attendance2;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AttendanceXmlHandler extends DefaultHandler {
	private String type;
	private String startPeriod;
	private String endPeriod;
	private String periodCount;
	private List<AbsenceRecord> absences;
	private List<PeriodRecord> periods;
	private PeriodRecord currentPeriod;

	private AbsenceRecord currentAbsence;

	/**
	 * Collects trimmed element text. endElement clears it, so it only holds text seen since the
	 * last closing tag.
	 */
	private StringBuilder textBuffer;
    private boolean twiceDaily;

	@Override
	public void characters(char[] ac, int i, int j) throws SAXException {
		super.characters(ac, i, j);
		if (ac != null) {
			String text = new String(ac, i, j);
			if (text.trim().length() > 0)
				textBuffer.append(text.trim());

		}
	}

	@Override
	public void endElement(String s, String s1, String s2) throws SAXException {
		super.endElement(s, s1, s2);
		// periods is null until the first Periods element starts. After each Absence it is a fresh
		// empty list, so a later Absence without a Periods child gets no periods of another.
		if (periods != null) {
			if (s1.equalsIgnoreCase("Period")) {
				// A period is added only when its Period element closes, by which time
				// startElement has filled all its attributes.
				periods.add(currentPeriod);
			}
		}

		if (absences != null) {
			if (s1.equalsIgnoreCase("Absence")) {
				currentAbsence.setPeriods(periods);
				absences.add(currentAbsence);
				// The list handed to the absence is replaced, not cleared, so the stored absence
				// keeps its own periods.
				periods = new ArrayList<PeriodRecord>();
			}
		}

		textBuffer.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		absences = new ArrayList<AbsenceRecord>();
		textBuffer = new StringBuilder();
	}

	@Override
	public void startElement(String s, String s1, String s2,
			Attributes attributes) throws SAXException {

		super.startElement(s, s1, s2, attributes);
		int length = attributes.getLength();
		String qName;

		String value;
		// The Attendance attributes feed the getters below. Each stays null, or false for
		// twiceDaily, when its attribute never appears.
		if (s1.equalsIgnoreCase("Attendance")) {

			for (int i = 0; i < length; i++) {
				qName = attributes.getQName(i);
				value = attributes.getValue(i);
				if (qName.equalsIgnoreCase("Type")) {
					type = value;

				}
				if(qName.equalsIgnoreCase("IsTwiceDailyAttendanceType")){
					// Only "true", in any letter case, sets twice-daily; any other value clears
					// it.
					if (value.equalsIgnoreCase("true"))
					{
						setTwiceDaily(true);
					}else{
						setTwiceDaily(false);
					}
				}
				if (qName.equalsIgnoreCase("StartPeriod")) {
					startPeriod = value;
				}
				if (qName.equalsIgnoreCase("EndPeriod")) {
					endPeriod = value;
				}
				if (qName.equalsIgnoreCase("PeriodCount")) {
					periodCount = value;
				}
			}
		}

		if (s1.equalsIgnoreCase("Absence")) {

			// A new record for each Absence. Attributes not named here leave the record's
			// empty-string defaults in place.
			currentAbsence = new AbsenceRecord();
			for (int i = 0; i < length; i++) {
				qName = attributes.getQName(i);
				value = attributes.getValue(i);

				if (qName.equalsIgnoreCase("AbsenceDate")) {
					currentAbsence.setDate(value);
				} else if (qName.equalsIgnoreCase("Reason")) {
					currentAbsence.setReason(value);
				} else if (qName.equalsIgnoreCase("Note")) {
					currentAbsence.setNote(value);
				} else if (qName.equalsIgnoreCase("DailyIconName")) {
					currentAbsence.setDailyIconName(value);
				} else if (qName.equalsIgnoreCase("Reason2")) {
					currentAbsence.setReason2(value);
				}
			}
		} else if (s1.equalsIgnoreCase("Periods")) {
			periods = new ArrayList<PeriodRecord>();
		} else if (s1.equalsIgnoreCase("Period")) {
			// Each Period gets a fresh record, so an attribute missing from one element falls back
			// to the default instead of the previous period's value.
			currentPeriod = new PeriodRecord();
			for (int i = 0; i < length; i++) {
				qName = attributes.getQName(i);
				value = attributes.getValue(i);

				if (qName.equalsIgnoreCase("Number")) {
					currentPeriod.setNumber(value);
				} else if (qName.equalsIgnoreCase("Name")) {
					currentPeriod.setName(value);
				} else if (qName.equalsIgnoreCase("Reason")) {
					currentPeriod.setReason(value);
				} else if (qName.equalsIgnoreCase("Course")) {
					currentPeriod.setCourse(value);
				} else if (qName.equalsIgnoreCase("Staff")) {
					currentPeriod.setStaff(value);
				} else if (qName.equalsIgnoreCase("StaffEMail")) {
					currentPeriod.setStaffEmail(value);
				} else if (qName.equalsIgnoreCase("IconName")) {
					currentPeriod.setIconName(value);
				} else if (qName.equalsIgnoreCase("StaffGU")) {
					currentPeriod.setStaffGu(value);
				}
			}
		}

	}

	public String getEndPeriod() {
		return endPeriod;
	}

	public String getPeriodCount() {
		return periodCount;
	}

	public String getStartPeriod() {
		return startPeriod;
	}

	public String getType() {
		return type;
	}

	/**
	 * Complete once parsing ends. Entries appear in document order, each appended when its Absence
	 * element closes.
	 */
	public List<AbsenceRecord> getAbsences() {
		return absences;
	}

	/**
	 * @return the twiceDaily
	 */
	public boolean isTwiceDaily() {
		return twiceDaily;
	}

	/**
	 * @param twiceDaily the twiceDaily to set
	 */
	public void setTwiceDaily(boolean twiceDaily) {
		this.twiceDaily = twiceDaily;
	}

}
