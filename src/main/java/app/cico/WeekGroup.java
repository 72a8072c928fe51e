package app.cico;

/**
 * One CICOWeekGroup: its number and its first and last dates (M/d/yyyy).
 */
public class WeekGroup {

	public String weekNumber;
	public String start;
	public String end;

}
