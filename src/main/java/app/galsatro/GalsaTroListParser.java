/*
 * SAX handler that turns a visit-list document into a List of GalsaTro. startDocument creates a
 * new empty list. Each matching start tag creates a new visit, copies the attributes it knows into
 * it, and adds it to the list straight away. getVisits returns null until a parse has started, and
 * reusing the handler for another parse replaces the list.
 */
package app.galsatro;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one GalsaTro per GalsaTroListing element, using only that
 * element's attributes. Text content and all other elements are ignored.
 */
public class GalsaTroListParser extends DefaultHandler
{

	private List<GalsaTro>	visits;
	private GalsaTro			currentVisit;
	int							depth	= 0;


	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		this.visits = new ArrayList<GalsaTro>();
	}


	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		super.startElement(namespaceURI, localName, qName, atts);
		final int len = atts.getLength();

		// The element is matched on localName, ignoring case.
		if (localName.equalsIgnoreCase("GalsaTroListing"))
		{
			this.currentVisit = new GalsaTro();
			for (int i = 0; i < len; i++)
			{
				// Attribute names are matched on qName, ignoring case, and unknown names are
				// skipped. For example, <GalsaTroListing Date="x" Foo="y"/> yields a visit whose
				// date is "x" and whose other fields stay "".
				final String name1 = atts.getQName(i);
				final String value = atts.getValue(i);
				if (name1.equalsIgnoreCase("AccessGU"))
					this.currentVisit.setAccessGU(value);
				else if (name1.equalsIgnoreCase("ContactAttMade"))
					this.currentVisit.setContactAttMade(value);
				else if (name1.equalsIgnoreCase("ContactAttTime"))
					this.currentVisit.setContactAttTime(value);
				else if (name1.equalsIgnoreCase("HealthCode"))
					this.currentVisit.setHealthCode(value);
				else if (name1.equalsIgnoreCase("IncidentGU"))
					this.currentVisit.setIncidentGU(value);
				else if (name1.equalsIgnoreCase("Date"))
					this.currentVisit.setDate(value);
				else if (name1.equalsIgnoreCase("TimeIn"))
					this.currentVisit.setTimeIn(value);
				else if (name1.equalsIgnoreCase("TimeOut"))
					this.currentVisit.setTimeOut(value);
				else if (name1.equalsIgnoreCase("ReferredBy"))
					this.currentVisit.setReferredBy(value);
				else if (name1.equalsIgnoreCase("Year"))
					this.currentVisit.setYear(value);
				else if (name1.equalsIgnoreCase("School"))
					this.currentVisit.setSchool(value);
				else if (name1.equalsIgnoreCase("SoapComment"))
					this.currentVisit.setSoapComment(value);
				else if (name1.equalsIgnoreCase("StaffName"))
					this.currentVisit.setStaffName(value);
				else if (name1.equalsIgnoreCase("StaffEmail"))
					this.currentVisit.setStaffEmail(value);
				else if (name1.equalsIgnoreCase("EmailSubject"))
					this.currentVisit.setEmailSubject(value);
				else if (name1.equalsIgnoreCase("StaffGU"))
					this.currentVisit.setStaffGU(value);
				else if (name1.equalsIgnoreCase("Description"))
					this.currentVisit.setDescription(value);
			}
			// The visit is added even when it has no attributes at all. A listing nested inside
			// another listing becomes a separate visit of its own.
			this.visits.add(this.currentVisit);
		}
	}


	public List<GalsaTro> getVisits()
	{
		return this.visits;
	}


	/**
	 * Only passes the call to the base class; element text is never stored.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
	}


	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
	}
}
