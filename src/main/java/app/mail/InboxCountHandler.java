/*
 * Reads a mail inbox-count XML response, taking the folder name, the message count and the user's
 * mail settings from the attributes of the SynergyMailInboxCountXML element. startDocument creates
 * a fresh MailMessageParser to hold the settings. startElement fills it along with the two public
 * counters, and callers read the public fields after parsing. The other callbacks only defer to
 * DefaultHandler. String settings are stored as given, while flags become booleans.
 */
package app.mail;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import app.core.AppUtils;

public class InboxCountHandler extends DefaultHandler 
{
	/**
	 * startDocument does not reset folderName or messageCount. A reused handler therefore keeps
	 * values from an earlier parse when a response omits FolderName or Count.
	 */
	public String folderName;
	public int messageCount;
	/**
	 * Replaced on each startDocument. A setting whose attribute is missing keeps the value a new
	 * MailMessageParser starts with.
	 */
	public MailMessageParser settings;

	int depth = 0;

	@Override
	public void startDocument() throws SAXException 
	{
		super.startDocument();

		settings = new MailMessageParser ();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Only this element's attributes are read. If the element occurs more than once, later
		// values overwrite earlier ones.
		if (localName.equalsIgnoreCase("SynergyMailInboxCountXML"))
		{
			int len = attributes.getLength();
			for (int i=0; i<len; i++)
			{
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);

				if (attrName.equalsIgnoreCase("FolderName"))
				{
					folderName = attrValue;
				}
				else if (attrName.equalsIgnoreCase("Count"))
				{
					// "12" gives 12. For text such as "" or "12a", Integer.parseInt throws
					// NumberFormatException, which is unchecked and propagates out of the parse.
					messageCount = Integer.parseInt(attrValue);
				}

				// This is a separate if chain from the one above. Because the names differ, each
				// attribute still sets at most one field.
				if (attrName.equalsIgnoreCase("ParentRecipientAccessValue"))
				{
					settings.parentRecipientAccessValue = attrValue;
				}
				else if (attrName.equalsIgnoreCase("StudentRecipientAccessValue"))
				{
					settings.studentRecipientAccessValue = attrValue;
				}
				else if (attrName.equalsIgnoreCase("ContactListsTabAllowed"))
				{
					// Only a case-insensitive "true" sets the flag, so "TRUE" gives true, while
					// "yes", "1" or an empty value give false.
					if (attrValue.equalsIgnoreCase("true"))
						settings.contactListsTabAllowed = true;
					else
						settings.contactListsTabAllowed = false;
				}
				else if (attrName.equalsIgnoreCase("ShowBCC"))
				{
						if (attrValue.equalsIgnoreCase("true"))
							settings.showBcc = true;
						else
							settings.showBcc = false;
				}
				else if (attrName.equalsIgnoreCase("SynergyMailForwardingEnabled"))
				{
					if (attrValue.equalsIgnoreCase("true"))
						settings.synergyMailForwardingEnabled = true;
					else
						settings.synergyMailForwardingEnabled = false;
				}
				else if (attrName.equalsIgnoreCase("StudentGroupsTabAllowed"))
				{
					if (attrValue.equalsIgnoreCase("true"))
						settings.studentGroupsTabAllowed = true;
					else
						settings.studentGroupsTabAllowed = false;
				}
				else if (attrName.equalsIgnoreCase("PersonGU"))
				{
					settings.personGu = attrValue;
				}
				else if (attrName.equalsIgnoreCase("SMUserOptionGU"))
				{
					settings.smUserOptionGu = attrValue;
				}
				else if (attrName.equalsIgnoreCase("NewSignature"))
				{
					// Both signatures are kept exactly as received, with no trimming.
					settings.newSignature = attrValue;
				}
				else if (attrName.equalsIgnoreCase("ReplySignature"))
				{
					settings.replySignature  = attrValue;
				}
				else if (attrName.equalsIgnoreCase("EnableForwarding"))
				{
					if (attrValue.equalsIgnoreCase("true"))
						settings.enableForwarding = true;
					else
						settings.enableForwarding = false;
				}
				else if (attrName.equalsIgnoreCase("emailAddresses"))
				{
					// Kept as one unsplit string.
					settings.emailAddresses = attrValue;
				}
				else if(attrName.equalsIgnoreCase("UserGroupsTabAllowed"))
				{
					// These flags go through AppUtils.parseBooleanOrFalse instead of the literal
					// "true" comparison used above.
					settings.userGroupsTabAllowed = AppUtils.parseBooleanOrFalse(attrValue);
				}
				else if(attrName.equalsIgnoreCase("MassEmailTabAllowed"))
				{
					settings.massEmailTabAllowed = AppUtils.parseBooleanOrFalse(attrValue);
				}
				else if(attrName.equalsIgnoreCase("SM_SupportingClassesDropDown"))
				{
					settings.supportingClassesDropDown = AppUtils.parseBooleanOrFalse(attrValue);
				}
				else if(attrName.equalsIgnoreCase("StaffTabAllowed"))
				{
					settings.staffTabAllowed = AppUtils.parseBooleanOrFalse(attrValue);
				}
				else if(attrName.equalsIgnoreCase("ParentsTabAllowed"))
				{
					settings.parentsTabAllowed = AppUtils.parseBooleanOrFalse(attrValue);
				}
				else if(attrName.equalsIgnoreCase("StudentsTabAllowed"))
				{
					settings.studentsTabAllowed = AppUtils.parseBooleanOrFalse(attrValue);
				}
				else if(attrName.equalsIgnoreCase("ClassesTabAllowed"))
				{
					settings.classesTabAllowed = AppUtils.parseBooleanOrFalse(attrValue);
				}
				else if(attrName.equalsIgnoreCase("TeachersTabAllowed"))
				{
					settings.teachersTabAllowed = AppUtils.parseBooleanOrFalse(attrValue);
				}
				else if(attrName.equalsIgnoreCase("CounselorsTabAllowed"))
				{
					settings.counselorsTabAllowed = AppUtils.parseBooleanOrFalse(attrValue);
				}

			}
		}
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException 
			{
		super.characters(ch, start, length);
			}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
	}

	@Override
	public void fatalError(SAXParseException arg0) throws SAXException {
		super.fatalError(arg0);
	}

}
