package app.mail;

/**
 * Display fields of a message header. All of them start as empty strings.
 */
public class MailHeader
{
	public String	sender		= "";
	public String	recipients	= "";
	public String	subject		= "";
	public String	sentDate	= "";
	// A student group of the recipient picker (MassStudentGroupXML of SynergyMailGetStudentGroups).
	public String	groupGU				= "";
	public String	name				= "";
	public String	id					= "";
	public String	details				= "";
	public String	organizationGU		= "";
	public String	organizationName	= "";
}
