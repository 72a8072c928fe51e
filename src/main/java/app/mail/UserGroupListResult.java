/*
 * Collects user groups from a SAX parse. Each UserGroupInfoXML element, matched by local name
 * ignoring case, becomes a MailFolderItem with its GU, name and user count, appended in document
 * order for reading after the parse.
 */
package app.mail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the SynergyMailGetUserGroups reply: one MailFolderItem per UserGroupInfoXML element.
 */
public class UserGroupListResult extends DefaultHandler
{
	private List<MailFolderItem> userGroups = new ArrayList<MailFolderItem>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (localName.equalsIgnoreCase("UserGroupInfoXML"))
		{
			MailFolderItem item = new MailFolderItem();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				// UserCount is kept as the attribute's text and not parsed as a number, so a
				// non-numeric value cannot fail the parse here.
				if (attrName.equalsIgnoreCase("UserGroupGU"))
					item.userGroupGU = attrValue;
				else if (attrName.equalsIgnoreCase("Name"))
					item.name = attrValue;
				else if (attrName.equalsIgnoreCase("UserCount"))
					item.userCount = attrValue;
			}
			userGroups.add(item);
		}
	}

	public List<MailFolderItem> getUserGroups()
	{
		return userGroups;
	}
}
