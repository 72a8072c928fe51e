/*
 * Kinds of attendance event passed to AttendanceView.recordAttendance.
 */
package app.attendance;

public enum EventType {
	BarcodeScan,
	Tardy,
	Emergency,
	EarlyDismiss,
	LunchPeriod

}
