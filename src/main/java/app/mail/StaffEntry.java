package app.mail;

/**
 * A staff member found by the recipient picker (StaffXML of SynergyMailGetStaffList).
 */
public class StaffEntry
{
	public String	staffGU					= "";
	public String	name					= "";
	public String	role					= "";
	public String	details					= "";
	public String	designation				= "";
	public String	secondaryDesignation	= "";
	public String	organizationGU			= "";
	public String	organizationName		= "";
}
