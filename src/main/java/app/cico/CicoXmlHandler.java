/*
 * Turns a SAX stream of CICO entry XML into one CicoData: header attributes, week groups,
 * expectations with their score options, and dated entries with their records. The parser calls
 * startDocument first, which creates fresh lists. Then startElement creates an object for each
 * known element name and fills it from its attributes, matched by name with case ignored. Week
 * groups, records and score options are added when their element starts, while expectations and
 * date entries are added to the result only when their element ends. Nesting therefore matters: a
 * record joins the most recently opened DateWiseEntry, and a score option joins the most recently
 * opened CICOExpectation.
 */
package app.cico;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CicoXmlHandler extends DefaultHandler {

	public CicoData data;

	private WeekGroup weekGroup;

	private Expectation expectation;

	private EntryRecord entry;

	private DateWiseEntry dateEntry;

	/**
	 * Filled from the ERROR_MESSAGE attribute of an RT_ERROR element; it stays null when the
	 * document has none.
	 */
	public String errorMessage;

	/**
	 * Gathers trimmed element text and is cleared at every end tag, so it holds only the text seen
	 * since the last closing element.
	 */
	private StringBuilder text;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		text = new StringBuilder();
		this.data = new CicoData();
		this.data.expectations = new ArrayList<Expectation>();
		this.data.weekGroups = new ArrayList<WeekGroup>();
		this.data.dateEntries = new ArrayList<DateWiseEntry>();

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		// A DateWiseEntry is added only at its end tag, after all of its EntryRecord children have
		// been put into its list.
		if (localName.equalsIgnoreCase("DateWiseEntry")) {
			this.data.dateEntries.add(this.dateEntry);
		}

		if (localName.equalsIgnoreCase("CICOExpectation")) {
			this.data.expectations.add(this.expectation);
		}

		text.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		int count = attributes.getLength();
		String attributeName;
		String attributeValue;

		// The attributes of the root element set the result's enrollment, date range, reporting
		// range and current-slide fields; attributes with other names are ignored.
		if (localName.equalsIgnoreCase("CICOEntryData")) {
			for (int i = 0; i < count; i++) {

				attributeName = attributes.getQName(i);
				attributeValue = attributes.getValue(i);

				if (attributeName.equalsIgnoreCase("EnrollmentID")) {
					this.data.enrollmentId = attributeValue;
				} else if (attributeName.equalsIgnoreCase("StartDate")) {
					this.data.startDate = attributeValue;
				} else if (attributeName.equalsIgnoreCase("EndDate")) {
					this.data.endDate = attributeValue;
				} else if (attributeName.equalsIgnoreCase("ReportingStartDate")) {
					this.data.reportingStartDate = attributeValue;
				} else if (attributeName.equalsIgnoreCase("ReportingEndDate")) {
					this.data.reportingEndDate = attributeValue;
				} else if (attributeName.equalsIgnoreCase("CurrentSlideDate")) {
					this.data.currentSlideDate = attributeValue;
				} else if (attributeName.equalsIgnoreCase("CurrentSlide")) {
					this.data.currentSlide = attributeValue;
				}

			}
		}

		if (localName.equalsIgnoreCase("CICOWeekGroup")) {
			this.weekGroup = new WeekGroup();

			for (int i = 0; i < count; i++) {

				attributeName = attributes.getQName(i);
				attributeValue = attributes.getValue(i);

				if (attributeName.equalsIgnoreCase("WeekNumber")) {
					this.weekGroup.weekNumber = attributeValue;
				} else if (attributeName.equalsIgnoreCase("Start")) {
					this.weekGroup.start = attributeValue;
				} else if (attributeName.equalsIgnoreCase("End")) {
					this.weekGroup.end = attributeValue;
				}

			}
			// Week groups have no children, so each one is added as soon as its attributes are
			// read.
			this.data.weekGroups.add(weekGroup);
		}

		if (localName.equalsIgnoreCase("DateWiseEntry")) {

			this.dateEntry = new DateWiseEntry();
			// The record list is created here so that the EntryRecord children that follow have a
			// list to join.
			this.dateEntry.records = new ArrayList<EntryRecord>();

			for (int i = 0; i < count; i++) {

				attributeName = attributes.getQName(i);
				attributeValue = attributes.getValue(i);

				if (attributeName.equalsIgnoreCase("EntryDate")) {
					this.dateEntry.date = attributeValue;
				}

			}
		}

		if (localName.equalsIgnoreCase("EntryRecord")) {

			this.entry = new EntryRecord();
			for (int i = 0; i < count; i++) {

				attributeName = attributes.getQName(i);
				attributeValue = attributes.getValue(i);

				if (attributeName.equalsIgnoreCase("DayID")) {
					this.entry.dayId = attributeValue;
				} else if (attributeName.equalsIgnoreCase("EnrollmentID")) {
					this.entry.enrollmentId = attributeValue;
				} else if (attributeName.equalsIgnoreCase("ScheduleID")) {
					this.entry.scheduleId = attributeValue;
				} else if (attributeName.equalsIgnoreCase("ExpectationID")) {
					this.entry.expectationId = attributeValue;
				} else if (attributeName.equalsIgnoreCase("ScoreID")) {
					this.entry.scoreId = attributeValue;
				}

			}
			// The record is attached to the DateWiseEntry currently open, so an EntryRecord must
			// appear inside one.
			this.dateEntry.records.add(this.entry);
		}

		if (localName.equalsIgnoreCase("CICOExpectation")) {

			this.expectation = new Expectation();
			// The list is created up front so that nested ScoreOption elements can be added before
			// this expectation is itself added at its end tag.
			this.expectation.scoreOptions = new ArrayList<ScoreOption>();

			for (int i = 0; i < count; i++) {

				attributeName = attributes.getQName(i);
				attributeValue = attributes.getValue(i);

				if (attributeName.equalsIgnoreCase("Id")) {
					this.expectation.id = attributeValue;
				} else if (attributeName.equalsIgnoreCase("Name")) {
					this.expectation.name = attributeValue;
				}

			}
		}

		if (localName.equalsIgnoreCase("ScoreOption")) {

			ScoreOption scoreOpt = new ScoreOption();

			for (int i = 0; i < count; i++) {

				attributeName = attributes.getQName(i);
				attributeValue = attributes.getValue(i);

				if (attributeName.equalsIgnoreCase("Id")) {
					scoreOpt.id = attributeValue;
				} else if (attributeName.equalsIgnoreCase("Name")) {
					scoreOpt.name = attributeValue;
				} else if (attributeName.equalsIgnoreCase("ScoreValue")) {
					// The score value stays a string here; the grid adapter parses it as a float
					// when it computes averages.
					scoreOpt.value = attributeValue;
				}

			}
			this.expectation.scoreOptions.add(scoreOpt);
		} else if (localName.equalsIgnoreCase("RT_ERROR")) {
			for (int i = 0; i < count; i++) {

				attributeName = attributes.getQName(i);
				attributeValue = attributes.getValue(i);

				if (attributeName.equalsIgnoreCase("ERROR_MESSAGE")) {
					this.errorMessage = attributeValue;
				}

			}
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Whitespace-only chunks are dropped, and the other chunks are trimmed before they are
		// added to the buffer.
		if (ch != null) {
			final String s = new String(ch, start, length);
			if (s.trim().length() > 0) {
				text.append(s.trim());
			}
		}
	}

}
