/*
 * Enumerates attendance locations and class-timing states for a day's schedule.
 */
package gradebook2;

public enum AttendanceState 
{
	UNKNOWN,
	HALL_PASS,
	HEALTH_OFFICE,
	COUNSELOR_OFFICE,
	ALTERNATE_ROOM,
	IN_CLASS,
	CLASSES_NOT_STARTED,
	IN_BETWEEN_CLASSES,
	ALL_CLASSES_OVER,
	NO_CLASSES_TODAY,
	DAILY_BASED_ATTENDANCE
}
