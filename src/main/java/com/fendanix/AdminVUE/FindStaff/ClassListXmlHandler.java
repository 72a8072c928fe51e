/*
 * Builds a ClassListData from a class-list XML reply through SAX callbacks. startDocument must run
 * first, because it creates the result and the text buffer. Most elements are read wholly from
 * their attributes in startElement and added to the result at once. A TermDef is the exception: it
 * stays open until its end tag so the TermCode texts inside it can be collected. getResult returns
 * the object built by the last parse.
 */
package com.fendanix.AdminVUE.FindStaff;

import android.content.Context;

import app.sections.NamedItem;
import app.sections.SectionItem;
import app.sections.SectionSearchCriteria;
import app.sections.SectionSummary;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ClassListXmlHandler extends DefaultHandler {


	private StringBuilder textBuffer  ;
	private ClassListData result ;
	public Context context;
	/**
	 * The TermDef being read; set at its start tag and cleared at its end tag.
	 */
	SectionSummary currentTerm;
	/**
	 * Created fresh at each TermDef start tag and set to null at its end tag.
	 */
	List<String> termCodes ;
	SectionItem currentClass;
	NamedItem currentMeetingDay;
	SectionSearchCriteria currentGroup;
	String lastTermCode;


/**
 * Each chunk is appended as delivered, and the whole text value is trimmed when it is read, so
 * chunks of one text value keep the whitespace between them.
 */
@Override
public void characters(char[] ch, int start, int length)
		throws SAXException {
	super.characters(ch, start, length);
	
	String text =null;	
	
	if (ch != null) {
		
		text = new String(ch, start, length);
	        textBuffer.append(text);
	  } 

}


@Override
public void endElement(String uri, String localName, String qName)
		throws SAXException {
	super.endElement(uri, localName, qName);
	
	// Closing TermCodes attaches the list to the term. Closing TermDef attaches it again while it
	// is still set, so a term without a TermCodes element still gets its list.
	if (localName.equalsIgnoreCase("TermCodes")) {
	      currentTerm.setStudents(termCodes);
	      
	} else if(localName.equalsIgnoreCase("TermCode")) {
		
		
		  
		// The buffer holds all text since the previous end tag, including the whitespace before
		// the TermCode start tag; trim strips it, so "\n  A" becomes "A".
		lastTermCode =  textBuffer.toString().trim();
		termCodes.add(lastTermCode);
		
	} else if (localName.equalsIgnoreCase("TermDef")) {
		
		if(currentTerm != null) { 
			if(termCodes != null) currentTerm.setStudents(termCodes);
			result.termDefs.add(currentTerm);  
			termCodes = null;
			currentTerm = null;
		}
		
		
	} 
	  
	 // Clearing at every end tag limits the buffer to the text of one element.
	 textBuffer.setLength(0);
}


@Override
public void startDocument() throws SAXException {
	super.startDocument();
	result = new ClassListData();
	textBuffer  =new StringBuilder();
	
}


@Override
public void startElement(String uri, String localName, String qName,
		Attributes attributes) throws SAXException {
	super.startElement(uri, localName, qName, attributes);
	
	// Attributes are matched by qualified name, ignoring case; names not listed are skipped.
	int maxIndex = attributes.getLength();
	
	
	if (localName.equalsIgnoreCase("ClassList")) {
 
	    	for(int i=0; i< maxIndex; i++) {
	    		String attribute = attributes.getQName(i);
	    		String value = attributes.getValue(i);
	    		
	    		if(attribute.equalsIgnoreCase("CurrentTermDef")) {
	    			result.setCurrentTermDef(value);
	    		} else if(attribute.equalsIgnoreCase("TeacherGU")) {
	    				result.setTeacherGu(value );
	    		} else if(attribute.equalsIgnoreCase("TeacherName")) {
	    			result.setTeacherName(value);
	    		} 
	    	}

	    
	} else if (localName.equalsIgnoreCase("TermDef")) {
		// SchoolYearTrmCodeGU goes to code, TermNumber to room, TermName to title, BegDate to
		// course name and EndDate to period; the adapter reads the term number back through
		// getRoom.
		currentTerm  = new SectionSummary();
		termCodes  = new ArrayList<String>() ;
			for(int i=0; i< maxIndex; i++) {
	    		String attribute = attributes.getQName(i);
	    		String value = attributes.getValue(i);
	    		
	    		if(attribute.equalsIgnoreCase("SchoolYearTrmCodeGU")) {
	    			currentTerm.setCode(value);
	    		} else if(attribute.equalsIgnoreCase("TermNumber")) {
	    				currentTerm.setRoom(value);
	    		} else if(attribute.equalsIgnoreCase("TermName")) {
	    			currentTerm.setTitle(value);
	    		}else if(attribute.equalsIgnoreCase("BegDate")) {
	    			currentTerm.setCourseName(value);
	    		}else if(attribute.equalsIgnoreCase("EndDate")) {
	    			currentTerm.setPeriod(value);
	    		}
	    	}
		 
	} else if (localName.equalsIgnoreCase("MeetingDayDef")) {
	    
		currentMeetingDay  = new NamedItem();
		for(int i=0; i< maxIndex; i++) {
    		String attribute = attributes.getQName(i);
    		String value = attributes.getValue(i);
    		
    		if(attribute.equalsIgnoreCase("MetDayCode")) {
    			currentMeetingDay.setName(value);
    		} else if(attribute.equalsIgnoreCase("MetDayDescription")) {
    				currentMeetingDay.setLabel(value);
    		} 
    	}
		
		 // Added at the start tag, since a meeting day is complete once its attributes are read.
		 result.meetingDays.add(currentMeetingDay);
		 
	} else if (localName.equalsIgnoreCase("ClassItem")) {
		 
		currentClass  = new SectionItem();
		for(int i=0; i< maxIndex; i++) {
    		String attribute = attributes.getQName(i);
    		String value = attributes.getValue(i);
    		
    		if(attribute.equalsIgnoreCase("SectionGU")) {
    			currentClass.setSectionGu(value);
    		} else if(attribute.equalsIgnoreCase("OrgGU")) {
    			currentClass.setStaffName(value);
    		}  else if(attribute.equalsIgnoreCase("OrgYearGU")) {
    			currentClass.setSectionName(value);
    		} else if(attribute.equalsIgnoreCase("ID")) {
    			currentClass.setSectionId(value);
    		}else if(attribute.equalsIgnoreCase("Title")) {
    			currentClass.setCourseTitle(value);
    		}else if(attribute.equalsIgnoreCase("PeriodBeg")) {
    			// PeriodBeg, PeriodEnd and StudentCount go through Integer.parseInt, so a
    			// non-numeric value throws NumberFormatException out of the parse. OrgGU becomes
    			// the staff name that the adapter compares with the org GU.
    			currentClass.setPeriod(Integer.parseInt(value));
    		}else if(attribute.equalsIgnoreCase("PeriodEnd")) {
    			currentClass.setMaxStudents(Integer.parseInt(value));
    		}else if(attribute.equalsIgnoreCase("TermCode")) {
    			currentClass.setTerm(value);
    		}else if(attribute.equalsIgnoreCase("UsesTerms")) {
    			currentClass.setLocation(value);
    		}else if(attribute.equalsIgnoreCase("Room")) {
    			currentClass.setRoomName(value);
    		}else if(attribute.equalsIgnoreCase("StudentCount")) {
    			currentClass.setStudentCount(Integer.parseInt(value));
    		}else if(attribute.equalsIgnoreCase("MeetingDays")) {
    			// MeetingDays is kept as one string, and the adapter tests it with contains
    			// against a single day code.
    			currentClass.setMeetingDay(value);
    		}else if(attribute.equalsIgnoreCase("AttDayCompositeCode")) {
    			currentClass.setTimeSlot(value);
    		}
    	}
		 
		 
		 result.classItems.add(currentClass) ;
		 
	}  else if (localName.equalsIgnoreCase("Group")) {
		 
		currentGroup  = new SectionSearchCriteria();
		for(int i=0; i< maxIndex; i++) {
    		String attribute = attributes.getQName(i);
    		String value = attributes.getValue(i);
    		
    		if(attribute.equalsIgnoreCase("GroupGU")) {
    			currentGroup.setLastName(value);
    		} else if(attribute.equalsIgnoreCase("OrgGU")) {
    			currentGroup.setFirstName(value);
    		}  else if(attribute.equalsIgnoreCase("Description")) {
    			currentGroup.setSchoolCode(value);
    		} else if(attribute.equalsIgnoreCase("BegDate")) {
    			currentGroup.setStudentId(value);
    		}else if(attribute.equalsIgnoreCase("EndDate")) {
    			currentGroup.setEmail(value);
    		}else if(attribute.equalsIgnoreCase("StudentCount")) {
    			// StudentCount on a group is parsed as an int too.
    			currentGroup.setGradeLevel(Integer.parseInt(value));
    		} 
    	}
		 
		 
		 result.groups.add(currentGroup) ;
		 
	}
}
 

/**
 * Null before any parse; after a parse it is the object the callbacks filled.
 */
public ClassListData getResult() {
	return this.result;
}





}
