package locker;

/**
 * A student assigned to a locker (StudentLockerInfoRecord of a locker reply). photoFile is the
 * saved photo's file name in imageDir, or "" when there is none.
 */
public class StudentLocker {
	public String studentGu = "";
	public String name = "";
	public String grade = "";
	public String photo = "";
	public String studentSsyGu = "";
	public String sisNumber = "";
	public String photoFile = "";
}
