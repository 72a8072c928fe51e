package app.gradebook.ui;

/**
 * One school year of the UserInfo reply (a Year element), filled by UserInfoHandler and offered by
 * the change-focus chooser. pastCurrentFuture is -1, 0 or 1 as the reply gives it.
 */
public class SchoolYear {
	public String extension;
	public String fullYear;
	public String fullYearCode;
	public String fullYearVerbose;
	public String yearGu;
	public String schoolYear;
	public int pastCurrentFuture;
}
