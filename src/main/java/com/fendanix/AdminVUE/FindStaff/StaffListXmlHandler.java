/*
 * Turns a staff-list XML reply into StaffItem objects through SAX, one for each Staff element,
 * read entirely from its attributes. startDocument replaces the list, so each parse yields a fresh
 * list for getStaffList to return. Base64 photos are written out through AppUtils using the public
 * context field.
 */
package com.fendanix.AdminVUE.FindStaff;

import app.core.AppUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StaffListXmlHandler extends DefaultHandler {
	
	List<StaffItem> staffList;
	public Context context= null;
	
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.staffList = new ArrayList<StaffItem>();
	 
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

			super.startElement(uri, localName, qName, attributes);
			
			int maxLength  = attributes.getLength();
		 
		
		// Other elements are ignored; text content and end tags carry nothing this handler uses.
		if (localName.equalsIgnoreCase("Staff")) {
			
			StaffItem staffItem = new StaffItem();
			
	    	for(int i=0; i< maxLength; i++) {
	    		String attribute = attributes.getQName(i);
	    		String value = attributes.getValue(i);
	    		
	    		
	    		if(attribute.equalsIgnoreCase("FormattedName")) {
	    			staffItem.formattedName = value;
	    		} else if(attribute.equalsIgnoreCase("LastName")) {
	    				staffItem.lastName = value;
	    		} else if(attribute.equalsIgnoreCase("FirstName")) {
	    				staffItem.firstName = value;
	    		} else if(attribute.equalsIgnoreCase("Email")) {
	    				staffItem.email = value;
	    		}else if(attribute.equalsIgnoreCase("BadgeNum")) {
	    				staffItem.badgeNum = value;
	    		} else if(attribute.equalsIgnoreCase("StateID")) {
	    				staffItem.stateId = value;
	    		}else if(attribute.equalsIgnoreCase("StaffGU")) {
	    				staffItem.staffGu = value;
	    		}else if(attribute.equalsIgnoreCase("StaffSchoolYearGU")) {
	    				staffItem.staffSchoolYearGu = value;
	    		}
	    		else if(attribute.equalsIgnoreCase("Department")) {
	    				staffItem.department = value;
	    		} 
	    		else if(attribute.equalsIgnoreCase("OrganizationYearGU")) {
	    				staffItem.organizationYearGu = value;
	    		} 
	    		else if(attribute.equalsIgnoreCase("Photo")) {
		 			
		 			// The file name is the staffGu read so far plus ".png", so StaffGU must come
		 			// before Photo among the attributes for the name to include it. An empty photo
		 			// or a failed save leaves the name empty, which the adapter treats as no
		 			// photo.
		 			if (value.length() > 0) {
		 				if(AppUtils.saveBase64Image(value, staffItem.staffGu,this.context)) {
		 					staffItem.photoFileName = staffItem.staffGu + ".png";
		 		 			} else {
		 		 				staffItem.photoFileName = "";
		 		 			}
		 			} else {
		 				
		 				staffItem.photoFileName = "";
		 			}
		 			
		 			
		 		}
	    	}

	    	this.staffList.add(staffItem);
 
		} 

	}
	
	public List<StaffItem> getStaffList(){
		return this.staffList;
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
