package app.mail;

import java.util.ArrayList;
import java.util.List;

/**
 * One mail folder as read from a FolderListViewXML element, with the messages MailMessageParser
 * filed under it. System folders (Inbox, Sent, Draft, Archive, Outbox) have an empty folderGu.
 */
public class FolderInfo
{
	public String				folderType		= "";
	public String				folderGu		= "";
	public String				folderName		= "";
	public String				icon			= "";
	public int					unreadMessages;
	public List<MailMessage>	messages		= new ArrayList<MailMessage>();
	/**
	 * What the folder screen sends as FolderGU and passes to the parser as its filter: the GU of a
	 * user folder, the name of a system folder.
	 */
	public String				folderGuFilter	= "";
}
