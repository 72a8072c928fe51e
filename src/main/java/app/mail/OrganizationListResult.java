/*
 * Collects schools from a SAX parse. Each Organization element, matched by local name ignoring
 * case, becomes a MailOption with its display name and organization-year GU, appended in document
 * order for the caller to read after parsing.
 */
package app.mail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the SynergyMailGetSchoolList reply: one MailOption per Organization element.
 */
public class OrganizationListResult extends DefaultHandler
{
	private List<MailOption> organizations = new ArrayList<MailOption>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (localName.equalsIgnoreCase("Organization"))
		{
			MailOption item = new MailOption();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				// OrganizationName fills name and OrganizationYearGU fills orgYearGU. Other
				// attributes are ignored.
				if (attrName.equalsIgnoreCase("OrganizationName"))
					item.name = attrValue;
				else if (attrName.equalsIgnoreCase("OrganizationYearGU"))
					item.orgYearGU = attrValue;
			}
			organizations.add(item);
		}
	}

	public List<MailOption> getOrganizations()
	{
		return organizations;
	}
}
