/*
 * Reads scanned attendance from a prebuilt SQLite file, table SCANNEDATTSTU, and turns rows into
 * scan-date strings or AttendanceRecord objects. Each load method builds its own helper on the
 * given context, opens the file at a fixed path, runs one query and closes that helper. Called on
 * their own, queryScanDates and queryByScanDate need openDatabase to have run first. The helper's
 * onCreate and onUpgrade do nothing, so the schema and data must already be in the file.
 */
package attendance;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendanix.AdminVUE.ViewAttendance.AttendanceRecord;

import java.util.ArrayList;
import java.util.List;

public class AttendanceDatabase extends SQLiteOpenHelper {
	// The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.fendanix.AdminVUE/databases/";

	private static String DB_NAME = "edupointdbsql";

	/**
	 * Set by openDatabase and used by both query methods; null until then.
	 */
	private SQLiteDatabase database;

	private final Context context;

	public AttendanceDatabase(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public void openDatabase() throws SQLException {
		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// Opens the file directly rather than through the helper and without a create flag, so a
		// missing file makes this throw instead of creating an empty database.
		database = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		// Closes the directly opened handle first, then lets the helper close anything it opened
		// itself.
		if (database != null)
			database.close();
		super.close();
	}

	// Scan dates, latest first
	public List<String> loadScanDates(Context _context) {
		// A fresh helper is opened and closed here, so the instance this is called on stays
		// unopened.
		AttendanceDatabase scannedData = new AttendanceDatabase(_context);
		List<String> list = new ArrayList<String>();
		scannedData.openDatabase();
		Cursor cur = scannedData.queryScanDates();
		if (cur != null) {
			// The cursor is sorted ascending by scanDate, so walking from the last row backwards
			// puts the latest date first; sorted rows A, B, C become the list C, B, A. An empty
			// cursor skips the loop and yields an empty list.
			if (cur.moveToLast()) {
				do {
					int idx = cur.getColumnIndex("scanDate");
					String scanDate = cur.getString(idx);
					list.add(scanDate);
				} while (cur.moveToPrevious());
			}
		}
		cur.close();
		scannedData.close();
		return list;
	}

	public List<AttendanceRecord> loadAttendance(String scanDate,
			Context _context) {
		AttendanceDatabase scannedData = new AttendanceDatabase(_context);

		List<AttendanceRecord> list = new ArrayList<AttendanceRecord>();
		scannedData.openDatabase();
		Cursor cur = scannedData.queryByScanDate(scanDate);
		int idx;
		if (cur != null) {
			// Rows are read in the cursor's order, and each column is looked up by name on every
			// row.
			if (cur.moveToFirst()) {
				do {
					idx = cur.getColumnIndex("pk");
					int rowId = cur.getInt(idx);
					idx = cur.getColumnIndex("sisNumber");
					String studentId = cur.getString(idx);

					idx = cur.getColumnIndex("scanDate");
					String scanDate2 = cur.getString(idx);

					idx = cur.getColumnIndex("scanTime");
					String scanTime = cur.getString(idx);

					idx = cur.getColumnIndex("message");
					String message = cur.getString(idx);

					idx = cur.getColumnIndex("scanStatus");
					String status = cur.getString(idx);

					idx = cur.getColumnIndex("periodBeg");
					String subjectCode = cur.getString(idx);

					idx = cur.getColumnIndex("attCode");
					String attCode = cur.getString(idx);

					idx = cur.getColumnIndex("name");
					String studentName = cur.getString(idx);

					idx = cur.getColumnIndex("teacherName");
					String classCode = cur.getString(idx);

					idx = cur.getColumnIndex("courseTitle");
					String subject = cur.getString(idx);

					idx = cur.getColumnIndex("courseID");
					String grade = cur.getString(idx);

					idx = cur.getColumnIndex("SectionID");
					String section = cur.getString(idx);

					idx = cur.getColumnIndex("grade");
					String teacher = cur.getString(idx);

					idx = cur.getColumnIndex("room");
					String note = cur.getString(idx);

					// Several columns land in setters of other names: message goes to room,
					// periodBeg to subjectCode, teacherName to classCode, courseTitle to subject,
					// courseID to grade, grade to teacher and room to note. The labels in
					// AttendanceDetailsAdapter follow this mapping.
					AttendanceRecord r = new AttendanceRecord();
					r.setRowId(rowId);
					r.setStudentId(studentId);
					r.setDate(scanDate2);
					r.setTime(scanTime);
					r.setRoom(message);
					r.setStatus(status);
					r.setSubjectCode(subjectCode);
					r.setAttCode(attCode);
					r.setStudentName(studentName);
					r.setClassCode(classCode);
					r.setSubject(subject);
					r.setGrade(grade);
					r.setSection(section);
					r.setTeacher(teacher);
					r.setNote(note);

					list.add(r);
				} while (cur.moveToNext());
			}
		}
		cur.close();
		scannedData.close();
		return list;
	}

	// Query all scan date
	public Cursor queryScanDates() {
		String[] columns = { "scanDate" };
		// distinct=true collapses repeated dates to one row each, ordered ascending by scanDate.
		return database.query(true, "SCANNEDATTSTU", columns, null, null, null,
				null, "scanDate", null, null);
	}

	// Query by scanDate
	public Cursor queryByScanDate(String scanDate) {
		// The date is bound as a query parameter; a null date becomes the string "null" through
		// String.valueOf.
		return database.query("SCANNEDATTSTU", null, "scanDate=?",
				new String[] { String.valueOf(scanDate) }, null, null, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
