package app.mail;

/**
 * A key/value setting with an on/off flag. The strings start empty and enabled starts false.
 */
public class MailSetting
{
	public String	key		= "";
	public String	value	= "";
	public boolean	enabled	= false;
	// A grade of the mass e-mail list (GradeXML of SynergyMailGetGradeLevelForMassEmail).
	public String	gradeName	= "";
	public String	groupKey	= "";
	public boolean	selected;
}
