package app.mail;

/**
 * A student found by the recipient picker (StudentXML of SynergyMailGetStudentList).
 */
public class FolderEntry
{
	public String	studentGU			= "";
	public String	name				= "";
	public String	details				= "";
	public String	description			= "";
	public String	organizationGU		= "";
	public String	organizationName	= "";
}
