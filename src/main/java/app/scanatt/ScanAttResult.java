package app.scanatt;

import app.core.XmlParam;
import attendance.ScanAttRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply to GetScannedStudentReportList: the day's scans, the students scanned (sisNumber as
 * name, student name as value), the report's own attributes as name/value pairs, and the server's
 * error, empty when there is none.
 */
public class ScanAttResult {

	String errorMessage = "";
	final List<ScanAttRecord> scanRecords = new ArrayList<ScanAttRecord>();
	final List<XmlParam> studentRecords = new ArrayList<XmlParam>();
	final List<XmlParam> otherRecords = new ArrayList<XmlParam>();

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<ScanAttRecord> getScanRecords() {
		return scanRecords;
	}

	public List<XmlParam> getStudentRecords() {
		return studentRecords;
	}

	public List<XmlParam> getOtherRecords() {
		return otherRecords;
	}

}
