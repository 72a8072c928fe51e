/*
 * Collects the sender choices from a SAX parse. Each FromOption start tag becomes a new FromOption
 * filled from its attributes and added to one list, which getOptions returns once parsing ends.
 */
package com.fendanix.Modules.SynergyMail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the SynergyMailLoadFromOptions reply: one FromOption per FromOption element of
 * FromOptionData.
 */
public class SynergyMailDetail extends DefaultHandler
{
	/**
	 * Nothing here clears the list, so parsing a second document with the same handler appends its
	 * options after those of the first.
	 */
	private List<FromOption> options = new ArrayList<FromOption>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (localName.equalsIgnoreCase("FromOption"))
		{
			FromOption option = new FromOption();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				// Attribute names are matched without regard to case. Unknown attributes are
				// skipped, and a missing attribute leaves its field at the empty default.
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				if (attrName.equalsIgnoreCase("Description"))
					option.description = attrValue;
				else if (attrName.equalsIgnoreCase("FromType"))
					option.fromType = attrValue;
				else if (attrName.equalsIgnoreCase("Details2"))
					option.details2 = attrValue;
				else if (attrName.equalsIgnoreCase("OrganizationYearGU"))
					option.organizationYearGU = attrValue;
				else if (attrName.equalsIgnoreCase("OrganizationName"))
					option.organizationName = attrValue;
			}
			options.add(option);
		}
	}

	public List<FromOption> getOptions()
	{
		return options;
	}
}
