/*
 * Holds one absence day that AttendanceXmlHandler builds from an Absence element's attributes. Its
 * string fields start empty, which matters because AttendanceListAdapter calls isEmpty on both
 * reasons.
 */
package app.attendance2;

import java.util.List;

public class AbsenceRecord {
	String date = "";
	String reason = "";
	String reason2 = "";
	String note = "";
	String dailyIconName = "";
	/**
	 * Null until setPeriods runs; the handler passes null for an absence parsed before any Periods
	 * element.
	 */
	List<PeriodRecord> periods;

	public String getDate() {
		return date;
	}

	public String getNote() {
		return note;
	}

	public List<PeriodRecord> getPeriods() {
		return periods;
	}

	public String getReason() {
		return reason;
	}
	public String getReason2() {
		return reason2;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPeriods(List<PeriodRecord> periods) {
		this.periods = periods;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setReason2(String reason2) {
		this.reason2 = reason2;
	}

	public void setDailyIconName(String dailyIconName) {
		this.dailyIconName = dailyIconName;
	}

}
