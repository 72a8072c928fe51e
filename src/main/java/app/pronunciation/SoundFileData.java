/*
 * Holds one parsed sound file record: its type extension, student identifier, local file path and
 * last recording date. An empty filePath means no audio file was written for the record.
 */
package app.pronunciation;

public class SoundFileData {
	
	String fileTypeExt = "";
	String studentId = "";
	String filePath = "";
	/**
	 * Starts as null, unlike the other fields, which start as empty strings.
	 */
	String lastDateRecorded = null;
	
	public String getFilePath() {
		return filePath;
	}
	
	public String getStudentId() {
		return studentId;
	}
	
	public void setFileTypeExt(String value) {
		fileTypeExt = value;
	}
	
	public void setLastDateRecorded(String value) {
		lastDateRecorded = value;
	}
	
	public void setFilePath(String value) {
		filePath = value;
	}
	
	public void setStudentId(String value) {
		studentId = value;
	}

}
