/*
 * SAX handler that builds contact log records and three lookup lists (contact types, outcome types
 * and contact categories) from element attributes alone, all inside startElement. Text content and
 * end tags carry no data here, so the other overrides only delegate to the base class. Each
 * matching start tag appends one new object to its public list in document order, and callers read
 * the lists after parsing ends. The lists are created only in the constructor, so reusing one
 * instance for a second parse adds to the first parse's results.
 */
package contactlog;

import app.core.XmlParam;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContactLogParser extends DefaultHandler 
{
	/**
	 * These lists are public so the caller can read the results directly once parsing is done.
	 */
	public List<ContactLogRecord> records;
	public List<XmlParam> contactTypes,outcomeTypes,contactCategories;
	/**
	 * This holds the most recent record, which is already in records as soon as it is created.
	 */
	private ContactLogRecord currentRecord;
	int count = 0;

	public ContactLogParser()
	{
		super();
		records = new ArrayList<ContactLogRecord>();
		contactTypes = new ArrayList<XmlParam>();
		outcomeTypes = new ArrayList<XmlParam>();
		contactCategories = new ArrayList<XmlParam>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) 
					throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);
		
		int size = attributes.getLength();

		// new contact log record
		if( localName.equalsIgnoreCase("ParentContactLogRecord") )
		{	
			currentRecord = new ContactLogRecord();
			
			// Attribute names are matched ignoring case. Unknown ones are skipped and a missing
			// one leaves that field at the record's default, so a tag with no attributes still
			// yields an empty record. If a name repeats, the later value wins.
			for( int i = 0; i < size; ++i )
			{
				String attName = attributes.getQName(i);
				String value = attributes.getValue(i);

				if( attName.equalsIgnoreCase("PersonContactGU"))
					currentRecord.setPersonContactGu(value);
				else if( attName.equalsIgnoreCase("PersonGU"))
					currentRecord.setPersonGu(value);
				else if( attName.equalsIgnoreCase("PersonContacted"))
					currentRecord.setPersonContacted(value);
				else if( attName.equalsIgnoreCase("ContactDate"))
					currentRecord.setDate(value);
				else if( attName.equalsIgnoreCase("ContactTime"))
					currentRecord.setTime(value);
				else if( attName.equalsIgnoreCase("ContactType"))
					currentRecord.setType(value);
				else if( attName.equalsIgnoreCase("ContactedBy"))
					currentRecord.setContactedBy(value);
				else if( attName.equalsIgnoreCase("OutCome"))
					currentRecord.setOutcome(value);
				else if( attName.equalsIgnoreCase("ContactComment"))
					currentRecord.setComment(value);
				else if( attName.equalsIgnoreCase("ContactCat"))
					currentRecord.setCategory(value);
			}
			
			// The record is added at its start tag because nothing after that tag adds data to it.
			records.add(currentRecord);
		}
		
		// contact types
		if( localName.equalsIgnoreCase("ContactTypeLookup"))
		{
			XmlParam rec = new XmlParam();
			
			for( int i = 0; i < size; ++i )
			{
				String attName = attributes.getQName(i);
				String value = attributes.getValue(i);

				// For lookups, LookupValue becomes name and LookupDesc becomes value. For example,
				// LookupValue="A" with LookupDesc="Alpha" gives name "A" and value "Alpha".
				if( attName.equalsIgnoreCase("LookupValue"))
					rec.name = value;

				if( attName.equalsIgnoreCase("LookupDesc"))
					rec.value = value;
			}
			
			contactTypes.add(rec);
		}
		
		// outcome types
		if( localName.equalsIgnoreCase("OutcomeTypeLookup"))
		{
			XmlParam rec = new XmlParam();
			
			for( int i = 0; i < size; ++i )
			{
				String attName = attributes.getQName(i);
				String value = attributes.getValue(i);

				if( attName.equalsIgnoreCase("LookupValue"))
					rec.name = value;

				if( attName.equalsIgnoreCase("LookupDesc"))
					rec.value = value;
			}
			
			outcomeTypes.add(rec);
		}
		
		// contact categories
		if( localName.equalsIgnoreCase("ContactCategoryLookup"))
		{
			XmlParam rec = new XmlParam();
			
			for( int i = 0; i < size; ++i )
			{
				String attName = attributes.getQName(i);
				String value = attributes.getValue(i);

				if( attName.equalsIgnoreCase("LookupValue"))
					rec.name = value;

				if( attName.equalsIgnoreCase("LookupDesc"))
					rec.value = value;
			}
			
			contactCategories.add(rec);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException 
	{
		super.characters(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException 
	{
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void startDocument() throws SAXException 
	{
		super.startDocument();
	}
}
