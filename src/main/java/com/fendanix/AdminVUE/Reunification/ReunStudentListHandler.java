/*
 * SAX handler that turns a student-list XML response into a ReunStudentListData. startDocument
 * creates the result object, and a StudentList start tag opens a fresh list. Each Student start
 * tag builds a student from its attributes and appends it at once, and the StudentList end tag
 * stores the list in the result. An RT_ERROR element's ERROR_MESSAGE attribute becomes the error
 * message. getData returns the result once parsing is done, or null if no document has been parsed
 * yet.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReunStudentListHandler extends DefaultHandler {
	Reunification_Student student;
	ReunStudentListData reunStudentListData;
	List<Reunification_Student> studentList;
	
	@Override
    public void endElement(java.lang.String uri, java.lang.String localName,
            java.lang.String qName) throws SAXException {

        super.endElement(uri, localName, qName);
        // Elements match on localName ignoring case; if the document never closes a StudentList,
        // the result's list stays null.
        if (localName.equalsIgnoreCase("StudentList")) {
        	reunStudentListData.setStudentList(studentList);
        }
    }
	
	@Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new result per document, so reusing the handler for another parse drops the previous
        // data, while the list and student fields keep their last values until replaced.
        reunStudentListData = new ReunStudentListData();
    }
	
	@Override
    public void startElement(java.lang.String uri, java.lang.String localName,
            java.lang.String qName, Attributes attributes) throws SAXException {

        super.startElement(uri, localName, qName, attributes);
        int attCntr = attributes.getLength();
        String attribute = "";
        String value = "";
        
        if (localName.equalsIgnoreCase("RT_ERROR")) {
        	for (int i = 0; i < attCntr; i++) {
        		// Attribute names are read by qName, not by local name, and compared ignoring
        		// case.
        		attribute = attributes.getQName(i);
        		value = attributes.getValue(i);
        		
        		if (attribute.equalsIgnoreCase("ERROR_MESSAGE")) {
            		reunStudentListData.setErrorMessage(value);
            	}
        	}
        }
        
        if (localName.equalsIgnoreCase("StudentList")) {
        	// Every StudentList start tag replaces the list, so when a document holds several, the
        	// last one to close is what the result keeps.
        	studentList = new ArrayList<Reunification_Student>();
        }
        
        // Student elements must come after a StudentList start tag, since the list they are added
        // to is created there.
        if (localName.equalsIgnoreCase("Student")) {
        	// Attributes not named below are ignored, and their fields keep whatever a new
        	// Reunification_Student starts with.
        	student = new Reunification_Student();
        	for (int i = 0; i < attCntr; i++) {
            	attribute = attributes.getQName(i);
            	value = attributes.getValue(i);
            	
            	if (attribute.equalsIgnoreCase("EmerReportEvtStuInClsGU")) {
            		student.setEmerReportEvtStuInClsGU(value);
            	}
            	else if (attribute.equalsIgnoreCase("FormattedName")) {
            		student.setFormattedName(value);
            	}
            	else if (attribute.equalsIgnoreCase("LastName")) {
            		student.setLastName(value);
            	}
            	else if (attribute.equalsIgnoreCase("FirstName")) {
            		student.setFirstName(value);
            	}
            	else if (attribute.equalsIgnoreCase("Email")) {
            		student.setEmail(value);
            	}
            	else if (attribute.equalsIgnoreCase("SisNumber")) {
            		student.setSisNumber(value);
            	}
            	else if (attribute.equalsIgnoreCase("StudentGU")) {
            		student.setStudentGU(value);
            	}
            	else if (attribute.equalsIgnoreCase("StudentSchoolYearGU")) {
            		student.setStudentSchoolYearGU(value);
            	}
            	else if (attribute.equalsIgnoreCase("OrganizationYearGU")) {
            		student.setOrganizationYearGU(value);
            	}
            	else if (attribute.equalsIgnoreCase("PickupNote")) {
            		student.setPickupNote(value);
            	}
            	else if (attribute.equalsIgnoreCase("PickupOn")) {
            		student.setPickupOn(value);
            	}
            	else if (attribute.equalsIgnoreCase("PickupPersonGU")) {
            		student.setPickupPersonGU(value);
            	}
            	else if (attribute.equalsIgnoreCase("PickupPersonName")) {
            		student.setPickupPersonName(value);
            	}
            	else if (attribute.equalsIgnoreCase("PickupPersonRelation")) {
            		student.setPickupPersonRelation(value);
            	}
            	else if (attribute.equalsIgnoreCase("CheckInOn")) {
            		student.setCheckInOn(value);
            	}
            	else if (attribute.equalsIgnoreCase("CheckInNote")) {
            		student.setCheckInNote(value);
            	}
            	else if (attribute.equalsIgnoreCase("CheckInReunifiLocGU")) {
            		student.setCheckInReunifiLocGU(value);
            	}
            	else if (attribute.equalsIgnoreCase("Grade")) {
            		student.setGrade(value);
            	}
            	else if (attribute.equalsIgnoreCase("Photo")) {
            		student.setPhoto(value);
            	}
            	else if (attribute.equalsIgnoreCase("IdentityPhoto")) {
            		student.setIdentityPhoto(value);
            		// HasIdentityPhoto is set only for a non-empty value; an empty attribute
            		// leaves it at its default.
            		if (value != null && !value.isEmpty()) {
            			student.setHasIdentityPhoto(true);
            		}
            	}
            	else if (attribute.equalsIgnoreCase("PickupEmgContactGU")) {
            		student.setPickupEmgContactGU(value);
            	}
            	else if (attribute.equalsIgnoreCase("PickupReason")) {
            		student.setPickupReason(value);
            	}
            	else if (attribute.equalsIgnoreCase("StationName")) {
            		student.setStationName(value);
            	}
            	else if (attribute.equalsIgnoreCase("OffsiteStation")) {
            		// Unlike the other attributes, which are stored as text, this one goes through
            		// AppUtils.parseBooleanOrFalse.
            		student.setOffsiteStation(AppUtils.parseBooleanOrFalse(value));
            	}
            }
        	
        	// Added at the start tag because all student data comes from attributes; nested
        	// element content is not read.
        	studentList.add(student);
        }
        
    }
	
	/**
	 * Returns the same object the parser filled, or null before any startDocument.
	 */
	public ReunStudentListData getData() {
        return reunStudentListData;
    }
	

}
