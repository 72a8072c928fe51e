/*
 * Collects student groups from a SAX parse of the group reply. Each MassStudentGroupXML element,
 * matched by local name ignoring case, becomes a MailHeader filled from its attributes and
 * appended in document order. Callers read the list with getGroups once the parse has run.
 */
package app.mail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the SynergyMailGetStudentGroups reply: one MailHeader per MassStudentGroupXML element.
 */
public class MassStudentGroupListResult extends DefaultHandler
{
	private List<MailHeader> groups = new ArrayList<MailHeader>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (localName.equalsIgnoreCase("MassStudentGroupXML"))
		{
			MailHeader item = new MailHeader();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				// Names are matched ignoring case. OrganizationYearGU is kept in organizationGU,
				// and any other attribute is skipped.
				if (attrName.equalsIgnoreCase("GroupGU"))
					item.groupGU = attrValue;
				else if (attrName.equalsIgnoreCase("Name"))
					item.name = attrValue;
				else if (attrName.equalsIgnoreCase("ID"))
					item.id = attrValue;
				else if (attrName.equalsIgnoreCase("Details"))
					item.details = attrValue;
				else if (attrName.equalsIgnoreCase("OrganizationYearGU"))
					item.organizationGU = attrValue;
				else if (attrName.equalsIgnoreCase("OrganizationName"))
					item.organizationName = attrValue;
			}
			// The element is added even when none of its attributes matched.
			groups.add(item);
		}
	}

	public List<MailHeader> getGroups()
	{
		return groups;
	}
}
