package app.schedule;

/**
 * Six values of one element in document order. For a CICOScheduleId: Id, Name, DisplayOrder,
 * SubjectId, PeriodId, Enabled.
 */
public class SextetRecord {

	public String first;
	public String second;
	public String third;
	public String fourth;
	public String fifth;
	public String sixth;

}
