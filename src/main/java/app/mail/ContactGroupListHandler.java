/*
 * Turns a contact-group XML response into a list of ContactGroupInfo objects while a SAX parser
 * walks the document. startDocument creates an empty list, startElement appends one object for
 * each ContactGrp element, and getContactGroups returns the list once parsing ends. The other
 * callbacks only defer to DefaultHandler.
 */
package app.mail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ContactGroupListHandler extends DefaultHandler
{
	/**
	 * Null until a parse starts. Each startDocument replaces it, so a reused handler starts fresh,
	 * while lists returned earlier keep their contents.
	 */
	private List<ContactGroupInfo> contactGroups; 

	int elementCount = 0;

	@Override
	public void startDocument() throws SAXException 
	{
		super.startDocument();
		contactGroups = new ArrayList<ContactGroupInfo>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException 
			{
		super.startElement(uri, localName, qName, attributes);
		
		// Element names are compared without regard to case, so ContactGrp and contactgrp both
		// create an entry. Any other element adds nothing.
		if (localName.equalsIgnoreCase("ContactGrp"))
		{
			ContactGroupInfo contactGroup = new ContactGroupInfo();
			
			int len = attributes.getLength();
			for (int i=0; i<len; i++)
			{
				// Attributes are matched by qualified name and without regard to case. Unmatched
				// names are skipped, and a field with no attribute keeps the value a new
				// ContactGroupInfo starts with. IsPublic, IsOwner and Display are stored as raw
				// text, not parsed to booleans.
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);

				if(attrName.equalsIgnoreCase("ContactGroupGU"))
				{
					contactGroup.contactGroupGu = attrValue;
				}
				else if(attrName.equalsIgnoreCase("OrganizationYearGU"))
				{
					contactGroup.organizationYearGu = attrValue;
				}
				else if(attrName.equalsIgnoreCase("Name"))
				{
					contactGroup.name = attrValue;
				}
				else if(attrName.equalsIgnoreCase("Description"))
				{
					contactGroup.description = attrValue;
				}
				else if(attrName.equalsIgnoreCase("IsPublic"))
				{
					contactGroup.isPublic = attrValue;
				}
				else if(attrName.equalsIgnoreCase("OrganizationName"))
				{
					contactGroup.organizationName = attrValue;
				}
				else if(attrName.equalsIgnoreCase("IsOwner"))
				{
					contactGroup.isOwner = attrValue;
				}
				else if(attrName.equalsIgnoreCase("Display"))
				{
					contactGroup.display = attrValue;
				}
			}
			// Added even when no attribute matched, so each ContactGrp element yields one list
			// entry, in document order.
			contactGroups.add(contactGroup);
		}
			}

	public List<ContactGroupInfo> getContactGroups()
	{
		return contactGroups;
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
