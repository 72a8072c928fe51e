package app.mail;

/**
 * A parent found by the recipient picker, read by ParentRecordListHandler from a ParentRecord.
 */
public class ParentInfo
{
	public String	personGu				= "";
	public String	formattedName			= "";
	public String	description				= "";
	public String	associatedStudentGu		= "";
	public String	associatedStudentName	= "";
	public String	organizationYearGu		= "";
	public String	organizationName		= "";
	public boolean	canReceive;
}
