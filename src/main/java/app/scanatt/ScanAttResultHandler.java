/*
 * Collects a scanned-student report from SAX events into a ScanAttResult. startDocument swaps in a
 * fresh result, and startElement fills it from three element kinds matched by local name, ignoring
 * case. getResult returns whatever has been filled so far, so it is read once parsing ends.
 */
package app.scanatt;

import app.core.XmlParam;
import attendance.ScanAttRecord;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for GetScannedStudentReportList: the attributes of the ScannedStudentReport element
 * (for example Date), each ScanAttRecord, and RT_ERROR's ERROR_MESSAGE. Each student appears once
 * in the student records, in the order first scanned.
 */
public class ScanAttResultHandler extends DefaultHandler {

	private ScanAttResult result = new ScanAttResult();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new result for each document keeps an earlier parse's lists from carrying over into
		// this one.
		result = new ScanAttResult();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("ScannedStudentReport")) {
			for (int i = 0; i < attributes.getLength(); i++) {
				XmlParam param = new XmlParam();
				param.setName(attributes.getQName(i));
				param.setValue(attributes.getValue(i));
				result.otherRecords.add(param);
			}
		} else if (localName.equalsIgnoreCase("ScanAttRecord")) {
			ScanAttRecord record = new ScanAttRecord();
			for (int i = 0; i < attributes.getLength(); i++) {
				record.setAttribute(attributes.getQName(i), attributes.getValue(i));
			}
			result.scanRecords.add(record);

			// This is a linear search of the students already listed. The first scan's name is
			// kept for a repeated id. Example: scans for ids A, B, A give student records A then
			// B.
			boolean listed = false;
			for (XmlParam student : result.studentRecords) {
				listed = listed || student.getName().equals(record.getStudentId());
			}
			if (!listed) {
				XmlParam student = new XmlParam();
				student.setName(record.getStudentId());
				student.setValue(record.getStudentName());
				result.studentRecords.add(student);
			}
		} else if (localName.equalsIgnoreCase("RT_ERROR")) {
			// Attributes.getValue returns null when ERROR_MESSAGE is absent, so errorMessage then
			// becomes null, not "".
			result.errorMessage = attributes.getValue("ERROR_MESSAGE");
		}
	}

	public ScanAttResult getResult() {
		return result;
	}

}
