package app.mail;

/**
 * A contact list, read by ContactGroupListHandler from a ContactGrp element.
 */
public class ContactGroupInfo
{
	public String	contactGroupGu		= "";
	public String	organizationYearGu	= "";
	public String	name				= "";
	public String	description			= "";
	public String	isPublic			= "";
	public String	organizationName	= "";
	/** "true" when the list belongs to the user. */
	public String	isOwner				= "";
	public String	display				= "";
}
