/*
 * Declares what an attendance screen must support: active state, showing and dismissing messages,
 * handling a GradeItem, resetting, refreshing and recording attendance for an EventType.
 */
package app.attendance;

import app.gradebook.ui.GradeItem;

public interface AttendanceView {

	boolean isActive();
	String getMessage();
	void dismiss();
	void handleEvent(GradeItem handleEvent);
	void showMessage(String message);
	String getStudentId();
	void reset();
	void recordAttendance(boolean directUpdate, EventType eventType);
	void refresh();
	void finish2();	
}
