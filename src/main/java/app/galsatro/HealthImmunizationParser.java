/*
 * Builds a list of HealthImmunization objects from XML through SAX callbacks. A record is created
 * at each HealthImmunizationListing start tag from its attributes. It collects ImmunizationDt
 * attributes from ImmunizationDate elements found inside an ImmunizationDatesData element, and it
 * is added to the list at the listing's end tag. The fields current and inDates carry state
 * between callbacks, so a date always attaches to the most recently opened listing.
 */
package app.galsatro;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HealthImmunizationParser extends DefaultHandler{
	private List<HealthImmunization> immunizations;
	private HealthImmunization  current;
	int count = 0;
	/**
	 * Set at an ImmunizationDatesData start tag and cleared only when the next listing starts.
	 */
	Boolean inDates = false;
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		immunizations = new ArrayList<HealthImmunization>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		int size = attributes.getLength();
		
		if(localName.equalsIgnoreCase("HealthImmunizationListing")){
			// Cleared so that ImmunizationDate elements in a new listing are ignored until that
			// listing's own ImmunizationDatesData element opens.
			inDates = false;
			current = new HealthImmunization();
			
			for(int i=0; i<size; i++){
				String key = attributes.getQName(i);
				String value = attributes.getValue(i);
				
				if(key.equalsIgnoreCase("AccessGU")){
					current.setAccessGu(value);
				} else if(key.equalsIgnoreCase("Compliant")){
					current.setCompliant(value);
				} else if(key.equalsIgnoreCase("CompliantMessage")){
					current.setCompliantMessage(value);
				} else if(key.equalsIgnoreCase("Name")){
					current.setName(value);
				} else if(key.equalsIgnoreCase("NumReqDoses")){
					current.setNumReqDoses(value);
				}
			}
		} else if(localName.equalsIgnoreCase("ImmunizationDatesData")){
			inDates = true;
			
		} else if(inDates && localName.equalsIgnoreCase("ImmunizationDate")){
			for(int i=0; i<size; i++){
				String key = attributes.getQName(i);
				String value = attributes.getValue(i);
				
				if(key.equalsIgnoreCase("ImmunizationDt")){
					current.immunizationDates.add(value);
				}
			}
		}
	}

	/**
	 * Null before a parse has started, because startDocument creates the list.
	 */
	public List<HealthImmunization> getImmunizations(){
		return immunizations;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		// Added on close, so the record already holds the dates from its nested elements. A
		// listing with no end tag is never added.
		if(localName.equalsIgnoreCase("HealthImmunizationListing")){
			immunizations.add(current);
		}
	}
}
