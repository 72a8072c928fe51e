package app.mail;

/**
 * Folder id and name start empty, while folderType stays null until it is set.
 */
public class MailFolderItem
{
	public String	folderId	= "";
	public String	folderName	= "";
	public String	folderType;
}
