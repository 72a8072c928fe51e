/*
 * Builds a list of HealthCondition objects from XML through SAX callbacks, one object per
 * HealthConditionsListing element, using only that element's attributes. Text content and end tags
 * add nothing. startDocument creates the list, so getConditions returns null until a parse has
 * started.
 */
package app.galsatro;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HealthConditionsParser extends DefaultHandler{
	private List<HealthCondition> healthConditions;
	private HealthCondition  healthCondition;
	int count = 0;
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		healthConditions = new ArrayList<HealthCondition>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		int size = attributes.getLength();
		
		// Compared by local name, ignoring case. Every other element name is skipped.
		if(localName.equalsIgnoreCase("HealthConditionsListing")){
			healthCondition = new HealthCondition();
			
			for(int i=0; i<size; i++){
				// Attribute names are matched by qualified name, ignoring case. Unknown attributes
				// are dropped, and fields with no attribute keep the HealthCondition defaults.
				String key = attributes.getQName(i);
				String value = attributes.getValue(i);
				
				if(key.equalsIgnoreCase("AccessGU")){
					healthCondition.setAccessGu(value);
				} else if(key.equalsIgnoreCase("ConditionGU")){
					healthCondition.setConditionGu(value);
				} else if(key.equalsIgnoreCase("Comment")){
					healthCondition.setComment(value);
				} else if(key.equalsIgnoreCase("ConditionCode")){
					healthCondition.setConditionCode(value);
				} else if(key.equalsIgnoreCase("EndDate")){
					healthCondition.setEndDate(value);
				} else if(key.equalsIgnoreCase("StartDate")){
					healthCondition.setStartDate(value);
				}
			}
			// The condition is added as soon as its start tag is read, because all of its data
			// comes from attributes.
			healthConditions.add(healthCondition);
		}
	}

	public List<HealthCondition> getConditions(){
		return healthConditions;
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
	}
}
