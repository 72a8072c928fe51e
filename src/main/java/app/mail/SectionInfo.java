package app.mail;

/**
 * A class section, read by SectionListHandler from a SectionXML element.
 */
public class SectionInfo
{
	public String	sectionGu			= "";
	public String	period				= "";
	public String	sectionId			= "";
	public String	termCode			= "";
	public String	courseId			= "";
	public String	courseTitle			= "";
	public String	staffName			= "";
	public String	roomName			= "";
	public String	gradeLowGradeHigh	= "";
	public String	organizationYearGu	= "";
	public String	organizationName	= "";
}
