package app.cico;

/**
 * One score of a day. modified marks a record the user changed, which the next save sends.
 */
public class EntryRecord {

	public String dayId;
	public String enrollmentId;
	public String scheduleId;
	public String expectationId;
	public String scoreId;
	public boolean modified;

}
