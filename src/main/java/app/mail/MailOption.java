package app.mail;

/**
 * One selectable option. The strings start empty, and selected and require default to false.
 */
public class MailOption
{
	public String	label		= "";
	public String	optionValue	= "";
	public boolean	selected;
	public boolean	require;
	// A school of the recipient picker (Organization of SynergyMailGetSchoolList).
	public String	name		= "";
	public String	orgYearGU	= "";
}
