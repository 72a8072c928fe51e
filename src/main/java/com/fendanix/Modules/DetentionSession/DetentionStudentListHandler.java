/*
 * SAX handler that turns a student list reply into DetentionStudent objects, one per
 * DetentionStudent element, all read from attributes. startDocument resets the list and the text
 * buffer, so one handler can parse several replies, each starting from an empty list. A Photo
 * attribute with base64 data is saved through AppUtils, and the student records the resulting file
 * name. The SessionGU of a DetentionStudentList element and the ERROR_MESSAGE of an RT_ERROR
 * element are kept in fields for the caller.
 */
package com.fendanix.Modules.DetentionSession;

import app.core.AppUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DetentionStudentListHandler extends DefaultHandler {
	
	// =========================================================== 
		// Fields 
		// =========================================================== 
		String sessionGu; 
		
		/**
		 * Passed to AppUtils.saveBase64Image for each photo, so the caller sets it before parsing.
		 */
		public Context context;
		
		/**
		 * Null until startDocument runs; afterwards it holds only students that had a StudentGU.
		 */
		public List<DetentionStudent> students;
	
		/* 
		 * variables for error reporting
		 */
		public String errorMessage = "";
		private StringBuilder textBuffer;
		
		
		
		// ===========================================================
		// Methods
		// ===========================================================
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
		    super.characters(ch, start, length);
		    
		    if (ch != null) {
		            String thisBuffer = new String(ch, start, length);
		            if (thisBuffer.trim().length() > 0) {
		            	this.textBuffer.append(thisBuffer.trim());
		            }	 
		    }
		}

		@Override
		public void endElement(String uri, String name, String qName) throws SAXException {
		    super.endElement(uri, name, qName); 
		     
		    textBuffer.setLength(0);
		}

		@Override
		public void startDocument() throws SAXException {
		    super.startDocument();
		    
		    students = new ArrayList<DetentionStudent>();
		    		    		    
		    this.textBuffer = new StringBuilder();
		}
		
		/**
		 * This gets called every time a new element in the 
		 * xml document is found
		 */
		@Override
		public void startElement(String uri, String name, String qName,
		                Attributes atts) throws SAXException {
		    super.startElement(uri, name, qName, atts);
		    final int length = atts.getLength();
			// A separate if, not part of the chain below; only the SessionGU attribute of this
			// element is kept.
			if (name.equalsIgnoreCase("DetentionStudentList")){
		            // Extract an Attribute
		            for (int i = 0; i < length; i++) {
		                    final String attr_qName = atts.getQName(i);
		                    final String value = atts.getValue(i);
		                    
		                   if(attr_qName.equalsIgnoreCase("SessionGU")){
		                            sessionGu = value;
		                    }
		            }
		    }

		     
			if (name.equalsIgnoreCase("DetentionStudent")){

		    	//Initialize a new student object
		    	
		    	DetentionStudent student = new DetentionStudent();   	

		            // Extract an Attribute
		            for (int i = 0; i < length; i++) {
		                    // Each attribute is tested against each name because these are
		                    // separate ifs rather than an else chain; a repeated attribute leaves
		                    // its last value.
		                    final String attr_qName = atts.getQName(i);
		                    final String value = atts.getValue(i);
		                    //StuSchYrDetSrvGU,StudentGU,StudentSSY,sisNumber,StudentName,CheckInTime
		                   if(attr_qName.equalsIgnoreCase("StuSchYrDetSrvGU")){
		                            student.setStuSchYrDetSrvGu(value);
		                    }
		                    if(attr_qName.equalsIgnoreCase("StudentGU")){
		                            student.setStudentGu(value);
		                    }
		                    if(attr_qName.equalsIgnoreCase("StudentSSY")){
		                            student.setStudentSsy(value);
		                    }
		                    if(attr_qName.equalsIgnoreCase("sisNumber")){
		                            student.setSisNumber(value);
		                    }
		                    if(attr_qName.equalsIgnoreCase("StudentName")){
		                            student.setStudentName(value);
		                    }
		                    if(attr_qName.equalsIgnoreCase("FirstName")){
		                            student.setFirstName(value);
		                    }
		                    if(attr_qName.equalsIgnoreCase("CheckInTime")){
		                            student.setCheckInTime(value);
		                    }
		                    if(attr_qName.equalsIgnoreCase("Hours")){
		                            student.setHours(value);
		                    }
		                    if(attr_qName.equalsIgnoreCase("DetTotalHours")){
		                            student.setDetServedHours(value);
		                    }
		                    if(attr_qName.equalsIgnoreCase("DetServedHours")){
		                            student.setDetTotalHours(value);
		                    }

		                    
		                    if(attr_qName.equalsIgnoreCase("Photo")){
		                    	if(value.length()>0)
		                    	{
		                    		// The file name uses the student GU read so far, so StudentGU
		                    		// has to come before Photo among the attributes; with GU ABC a
		                    		// saved photo is named ABC.png.
		                    		boolean result =  AppUtils.saveBase64Image(value, student.getStudentGu(), context);
		                    		if(result)
		                    		{
		                                student.photoFileName = student.getStudentGu() + ".png";	
		                    		}
		                    		else
		                    		{
		                                // Failed saves and empty values give an empty name, which
		                                // makes the checkout dialog show the placeholder image.
		                                student.photoFileName = "";	
		                    		}		                    		
		                    	}
		                    	else
		                    		student.photoFileName = "";
		                    }		                    
		            }
		            
		            // Students without a StudentGU are dropped, even if the photo step has already
		            // run for them.
		            if(student.getStudentGu().length()>0)
		            	students.add(student);
		            
		    } else if (name.equalsIgnoreCase("RT_ERROR")) {
		            // Extract an Attribute
		            for (int i = 0; i < length; i++) {
		                    final String attr_qName = atts.getQName(i);
		                    final String value = atts.getValue(i);
		                    if (attr_qName.equalsIgnoreCase("ERROR_MESSAGE")) {
		                            errorMessage = value;
		                    }
		            }
		    }
		  
		}

}
