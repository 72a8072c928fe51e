/*
 * Collects staff members from a SAX parse of the staff-list reply. Each StaffXML start element,
 * matched by local name ignoring case, becomes a StaffEntry filled from its attributes and
 * appended in document order. The caller reads the list once the parse has finished. Nothing
 * clears the list, so a handler reused for a second parse appends to the first parse's entries.
 */
package app.mail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the SynergyMailGetStaffList reply: one StaffEntry per StaffXML element.
 */
public class ContactInfoResult extends DefaultHandler
{
	private List<StaffEntry> staff = new ArrayList<StaffEntry>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (localName.equalsIgnoreCase("StaffXML"))
		{
			StaffEntry item = new StaffEntry();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				// Attribute names are compared ignoring case. Unknown attributes are skipped, and
				// a missing one leaves the entry's empty-string default. OrganizationYearGU is
				// stored in organizationGU.
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				if (attrName.equalsIgnoreCase("StaffGU"))
					item.staffGU = attrValue;
				else if (attrName.equalsIgnoreCase("Name"))
					item.name = attrValue;
				else if (attrName.equalsIgnoreCase("Role"))
					item.role = attrValue;
				else if (attrName.equalsIgnoreCase("Details"))
					item.details = attrValue;
				else if (attrName.equalsIgnoreCase("Designation"))
					item.designation = attrValue;
				else if (attrName.equalsIgnoreCase("SecondaryDesignation"))
					item.secondaryDesignation = attrValue;
				else if (attrName.equalsIgnoreCase("OrganizationYearGU"))
					item.organizationGU = attrValue;
				else if (attrName.equalsIgnoreCase("OrganizationName"))
					item.organizationName = attrValue;
			}
			staff.add(item);
		}
	}

	public List<StaffEntry> getStaff()
	{
		// Returns the handler's own list, so later parses with this handler change what the caller
		// holds.
		return staff;
	}
}
