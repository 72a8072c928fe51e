/*
 * Collects class sections from a section-list XML response into SectionInfo objects during SAX
 * parsing. startDocument creates an empty list, and startElement adds one SectionInfo for each
 * SectionXML element with its attributes copied in. getSections returns the list after parsing,
 * and the other callbacks only defer to DefaultHandler.
 */
package app.mail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class SectionListHandler extends DefaultHandler
{
	/**
	 * Null until startDocument runs, and replaced by a new list on each parse.
	 */
	private List<SectionInfo> sections; 

	int elementCount = 0;

	@Override
	public void startDocument() throws SAXException 
	{
		super.startDocument();
		sections = new ArrayList<SectionInfo>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException 
			{
		super.startElement(uri, localName, qName, attributes);
		
		// Matched without regard to case. Any other element is ignored.
		if (localName.equalsIgnoreCase("SectionXML"))
		{
			SectionInfo section = new SectionInfo();
			
			int len = attributes.getLength();
			for (int i=0; i<len; i++)
			{
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);

				// SectionGU is tested apart from the else-if chain below. The names differ, so
				// each attribute fills at most one field.
				if (attrName.equalsIgnoreCase("SectionGU"))
				{
					section.sectionGu = attrValue;
				}
				if (attrName.equalsIgnoreCase("Period"))
				{
					section.period= attrValue;
				}
				else if(attrName.equalsIgnoreCase("SectionID"))
				{
					section.sectionId = attrValue;
				}
				else if(attrName.equalsIgnoreCase("TermCode"))
				{
					section.termCode = attrValue;
				}
				else if(attrName.equalsIgnoreCase("CourseID"))
				{
					section.courseId = attrValue;
				}
				else if(attrName.equalsIgnoreCase("CourseTitle"))
				{
					section.courseTitle = attrValue;
				}
				else if(attrName.equalsIgnoreCase("StaffName"))
				{
					section.staffName = attrValue;
				}
				else if(attrName.equalsIgnoreCase("RoomName"))
				{
					section.roomName = attrValue;
				}
				else if(attrName.equalsIgnoreCase("GradeLowGradeHigh"))
				{
					// The grade range is kept as one string and is not split into low and high
					// values.
					section.gradeLowGradeHigh = attrValue;
				}
				else if(attrName.equalsIgnoreCase("OrganizationYearGU"))
				{
					section.organizationYearGu = attrValue;
				}
				else if(attrName.equalsIgnoreCase("OrganizationName"))
				{
					section.organizationName = attrValue;
				}
			}
			// One entry for each SectionXML element, in document order, even if none of its
			// attributes matched.
			sections.add(section);
		}
			}

	public List<SectionInfo> getSections()
	{
		return sections;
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
