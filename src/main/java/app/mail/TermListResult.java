/*
 * Collects students from a SAX parse of the student-list reply. Each StudentXML element, matched
 * by local name ignoring case, becomes a FolderEntry filled from its attributes and appended in
 * document order. The list is never cleared, so a handler reused for a second parse keeps the
 * first parse's entries.
 */
package app.mail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the SynergyMailGetStudentList reply: one FolderEntry per StudentXML element.
 */
public class TermListResult extends DefaultHandler
{
	private List<FolderEntry> students = new ArrayList<FolderEntry>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (localName.equalsIgnoreCase("StudentXML"))
		{
			FolderEntry item = new FolderEntry();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				// Matching ignores case. OrganizationYearGU goes to organizationGU, and attributes
				// not listed keep the entry's empty-string default.
				if (attrName.equalsIgnoreCase("StudentGU"))
					item.studentGU = attrValue;
				else if (attrName.equalsIgnoreCase("Name"))
					item.name = attrValue;
				else if (attrName.equalsIgnoreCase("Details"))
					item.details = attrValue;
				else if (attrName.equalsIgnoreCase("Description"))
					item.description = attrValue;
				else if (attrName.equalsIgnoreCase("OrganizationYearGU"))
					item.organizationGU = attrValue;
				else if (attrName.equalsIgnoreCase("OrganizationName"))
					item.organizationName = attrValue;
			}
			students.add(item);
		}
	}

	public List<FolderEntry> getStudents()
	{
		return students;
	}
}
