/*
 * Collects grade levels for a mass email from a SAX parse. Each GradeXML element, matched by local
 * name ignoring case, becomes a MailSetting holding its GradeName and GroupKey. The list only
 * grows during parsing and is never reset, so read it after the parse ends.
 */
package app.mail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the SynergyMailGetGradeLevelForMassEmail reply: one MailSetting per GradeXML element.
 */
public class GradeListResult extends DefaultHandler
{
	private List<MailSetting> grades = new ArrayList<MailSetting>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (localName.equalsIgnoreCase("GradeXML"))
		{
			MailSetting item = new MailSetting();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				// Other attributes are ignored. An absent one leaves the field as MailSetting
				// initialises it.
				if (attrName.equalsIgnoreCase("GradeName"))
					item.gradeName = attrValue;
				else if (attrName.equalsIgnoreCase("GroupKey"))
					item.groupKey = attrValue;
			}
			grades.add(item);
		}
	}

	public List<MailSetting> getGrades()
	{
		return grades;
	}
}
