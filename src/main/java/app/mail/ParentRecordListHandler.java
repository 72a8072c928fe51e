/*
 * Builds a list of ParentInfo objects from a parent-record XML response as a SAX parser reads it.
 * startDocument creates an empty list, and startElement adds one filled object for each
 * ParentRecord element. getParents returns that list, and the other callbacks only defer to
 * DefaultHandler.
 */
package app.mail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ParentRecordListHandler extends DefaultHandler
{
	/**
	 * Null before the first parse. Each startDocument swaps in a new list.
	 */
	private List<ParentInfo> parents; 

	int elementCount = 0;

	@Override
	public void startDocument() throws SAXException 
	{
		super.startDocument();
		parents = new ArrayList<ParentInfo>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException 
			{
		super.startElement(uri, localName, qName, attributes);
		
		if (localName.equalsIgnoreCase("ParentRecord"))
		{
			ParentInfo parent= new ParentInfo();
			
			int len = attributes.getLength();
			for (int i=0; i<len; i++)
			{
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);

				// PersonGU is tested in its own if, ahead of the else-if chain. Because the names
				// differ, an attribute still fills at most one field.
				if (attrName.equalsIgnoreCase("PersonGU"))
				{
					parent.personGu = attrValue;
				}
				if (attrName.equalsIgnoreCase("FormattedName"))
				{
					parent.formattedName= attrValue;
				}
				else if(attrName.equalsIgnoreCase("Description"))
				{
					parent.description = attrValue;
				}
				else if(attrName.equalsIgnoreCase("AssociatedStudentGU"))
				{
					parent.associatedStudentGu = attrValue;
				}
				else if(attrName.equalsIgnoreCase("AssociatedStudentName"))
				{
					parent.associatedStudentName = attrValue;
				}
				else if(attrName.equalsIgnoreCase("OrganizationYearGU"))
				{
					parent.organizationYearGu = attrValue;
				}
				else if(attrName.equalsIgnoreCase("OrganizationName"))
				{
					parent.organizationName = attrValue;
				}
				else if(attrName.equalsIgnoreCase("CanReceive"))
				{
					// Only a case-insensitive "true" yields true, while "false", "1" or an empty
					// value all yield false.
					if (attrValue.equalsIgnoreCase("true"))
						parent.canReceive = true;
					else
						parent.canReceive = false;
				}
			}
			// Added whether or not any attribute matched, giving one entry for each ParentRecord
			// element, in document order.
			parents.add(parent);
		}
			}

	public List<ParentInfo> getParents()
	{
		return parents;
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
