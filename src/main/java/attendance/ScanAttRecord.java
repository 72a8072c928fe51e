package attendance;

/**
 * One scan of the scanned-attendance report: the student, the class and room, the attendance
 * code and status, when and where it was scanned (app, station, method, event) and a note.
 */
public class ScanAttRecord {

	String studentId = "";
	String studentName = "";
	String className = "";
	String classCode = "";
	String roomName = "";
	String attCode = "";
	String status = "";
	String scanDateTime = "";
	String appName = "";
	String stationName = "";
	String method = "";
	String eventName = "";
	String note = "";

	/** Sets the field named by a ScanAttRecord attribute; unknown names are ignored. */
	public void setAttribute(String name, String value) {
		if (name.equalsIgnoreCase("StudentID")) studentId = value;
		else if (name.equalsIgnoreCase("StudentName")) studentName = value;
		else if (name.equalsIgnoreCase("ClassName")) className = value;
		else if (name.equalsIgnoreCase("ClassCode")) classCode = value;
		else if (name.equalsIgnoreCase("RoomName")) roomName = value;
		else if (name.equalsIgnoreCase("AttCode")) attCode = value;
		else if (name.equalsIgnoreCase("Status")) status = value;
		else if (name.equalsIgnoreCase("ScanDateTime")) scanDateTime = value;
		else if (name.equalsIgnoreCase("AppName")) appName = value;
		else if (name.equalsIgnoreCase("StationName")) stationName = value;
		else if (name.equalsIgnoreCase("Method")) method = value;
		else if (name.equalsIgnoreCase("EventName")) eventName = value;
		else if (name.equalsIgnoreCase("Note")) note = value;
	}

	public String getStudentId() { return studentId; }
	public String getStudentName() { return studentName; }
	public String getClassName() { return className; }
	public String getClassCode() { return classCode; }
	public String getRoomName() { return roomName; }
	public String getAttCode() { return attCode; }
	public String getStatus() { return status; }
	public String getScanDateTime() { return scanDateTime; }
	public String getAppName() { return appName; }
	public String getStationName() { return stationName; }
	public String getMethod() { return method; }
	public String getEventName() { return eventName; }
	public String getNote() { return note; }

}
