/*
 * SAX handler that builds one DetentionSession from the attributes of a DetentionSessionResult
 * element and records the ERROR_MESSAGE attribute of an RT_ERROR element. Element text is gathered
 * into a buffer that is cleared at each end tag, while the session data comes only from
 * attributes. After parsing, callers read the session and errorMessage fields.
 */
package com.fendanix.Modules.DetentionSession;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DetentionSessionHandler extends DefaultHandler {
	
	// =========================================================== 
		// Fields 
		// =========================================================== 
      
		DetentionSession session = new DetentionSession();
	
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
		    
		    // Appends trimmed non-blank chunks, so whitespace-only text between tags is skipped.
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


		    // The buffer is created here, so startDocument has to run before characters or
		    // endElement, which is the order SAX parsers follow.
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
		    // Element and attribute names are matched case-insensitively, using the local name
		    // rather than the qualified one.
		    if (name.equalsIgnoreCase("DetentionSessionResult")) {
		            // Extract an Attribute
		            for (int i = 0; i < length; i++) {
		                    final String attr_qName = atts.getQName(i);
		                    final String value = atts.getValue(i);
		                    
			
		                   // There is one session object per handler, so if a reply holds several
		                   // DetentionSessionResult elements, later attributes overwrite earlier
		                   // ones.
		                   if(attr_qName.equalsIgnoreCase("DetentionSessionGU")){
		                            session.setSessionGu(value);
		                    }
		                    else if(attr_qName.equalsIgnoreCase("DetentionTypeGU")){
		                            session.setSessionTypeGu(value);
		                    }
							             else if(attr_qName.equalsIgnoreCase("DetSessionType")){
					                    session.setSessionType(value);
		                    }
							             else if(attr_qName.equalsIgnoreCase("StartDateTime")){
		                            session.setStartDateTime(value);
		                    }
							             else if(attr_qName.equalsIgnoreCase("message")){
		                            session.setMessage(value);
		                    }
							             else if(attr_qName.equalsIgnoreCase("Hours")){
                              // An empty Hours value becomes 0, while a non-numeric one throws
                              // NumberFormatException out of the parse.
                              if(value.length()>0)
                                session.setHours(Float.parseFloat(value));
                              else
                                session.setHours(0);
		                    }
		            }
		    } else if (name.equalsIgnoreCase("RT_ERROR")) {
		            // Extract an Attribute
		            for (int i = 0; i < length; i++) {
		                    final String attr_qName = atts.getQName(i);
		                    final String value = atts.getValue(i);
                  
		                    // errorMessage stays empty unless the reply has an RT_ERROR element
		                    // carrying this attribute.
		                    if (attr_qName.equalsIgnoreCase("ERROR_MESSAGE")) {
		                            errorMessage = value;
		                    }
		            }
		    }
		  
		}
 

}
