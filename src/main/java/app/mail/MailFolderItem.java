package app.mail;

/**
 * Folder id and name start empty, while folderType stays null until it is set.
 */
public class MailFolderItem
{
	public String	folderId	= "";
	public String	folderName	= "";
	public String	folderType;
	// A user group of the recipient picker (UserGroupInfoXML of SynergyMailGetUserGroups).
	public String	userGroupGU	= "";
	public String	name		= "";
	public String	userCount	= "0";
}
