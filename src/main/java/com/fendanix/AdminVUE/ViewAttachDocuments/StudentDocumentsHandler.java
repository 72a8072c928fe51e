/*
 * Parses a student documents XML response with SAX into a list of DocumentInfo entries, a list of
 * category lookups, column-visibility flags, student identifiers and any error message. All data
 * comes from attributes in startElement. Each StudentDocumentData or DocumentData start tag adds a
 * new entry at once, and each DocumentCategoryLookup tag adds a category. characters gathers
 * trimmed text that endElement throws away after every closing tag, so element text is never
 * stored. startDocument creates the lists and the buffer and must run before any element.
 */
package com.fendanix.AdminVUE.ViewAttachDocuments;

import app.core.XmlParam;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StudentDocumentsHandler extends DefaultHandler {

	
	/**
	 * The three flags and the two student identifiers are not reset by startDocument, so a reused
	 * handler keeps any value that a later response leaves out.
	 */
	public boolean showDocNameColumn = false;
	public boolean showDateColumn = false; 
	public boolean showDocCatColumn = false;
	public String studentGU="";
	public String studentSSY="";
	
	public ArrayList<DocumentInfo> documents;
	public List<XmlParam> categories ;	
	public String errorMessage;
	/**
	 * Refers to the entry most recently added to documents.
	 */
	DocumentInfo currentDocument;
	XmlParam currentCategory;
	private StringBuilder text;	

	
		
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (ch != null) {
			String temp = new String(ch, start, length);
			if(temp!=null && temp.trim().length()>0){
				text.append(temp.trim());
			}
		}
	}
	
	
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(localName.equalsIgnoreCase("RCReportingPeriod")){
			
		}
		
		
		// Clearing at every end tag keeps the buffer from growing across the whole response.
		text.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// New lists at each parse, so documents and categories hold only entries from the current
		// response.
		documents = new ArrayList<DocumentInfo>();
		categories = new ArrayList<XmlParam> ();
		text = new StringBuilder();
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		int indexCounter;
		int attrLen;
		String tmpAttrName;
		String tmpAttrValue;
		
		attrLen = attributes.getLength();
		indexCounter = 0;
		if(localName.equalsIgnoreCase("StudentDocuments")){
			
			for(indexCounter =0;indexCounter< attrLen; indexCounter++){
				tmpAttrName = attributes.getQName(indexCounter);
				tmpAttrValue = attributes.getValue(indexCounter);				
				// A flag becomes true only for the value 'true' in any case; a value such as 'yes'
				// or '1' sets it to false.
				if(tmpAttrName.equalsIgnoreCase("showDocNameColumn")){
					if(tmpAttrValue.equalsIgnoreCase("true")){
						showDocNameColumn = true;
					}else{
						showDocNameColumn = false;
					}
				}else if(tmpAttrName.equalsIgnoreCase("showDocCatColumn")){
					if(tmpAttrValue.equalsIgnoreCase("true")){
						showDocCatColumn= true;
					}else{
						showDocCatColumn = false;
					}
				}else if(tmpAttrName.equalsIgnoreCase("showDateColumn")){					 
					if(tmpAttrValue.equalsIgnoreCase("true")){ 
						showDateColumn = true;
					}else{
						showDateColumn = false;
					}
				}else if(tmpAttrName.equalsIgnoreCase("StudentGU")){					 
					 studentGU = tmpAttrValue;
				}else if(tmpAttrName.equalsIgnoreCase("StudentSSY")){					 
					 studentSSY = tmpAttrValue;
				}
				
			}
		}
		
		// StudentDocumentData maps DocumentDate to uploadDate and DocumentFileName to fileName.
		// DocumentData below instead maps DocDate to docDate, FileName to fileName, Notes to
		// comment and DocType to typeCode.
		if(localName.equalsIgnoreCase("StudentDocumentData")){
			currentDocument = new DocumentInfo();
			for(indexCounter =0;indexCounter< attrLen; indexCounter++){
				  tmpAttrName = attributes.getQName(indexCounter);
				  tmpAttrValue = attributes.getValue(indexCounter);						
				  if(tmpAttrName.equalsIgnoreCase("DocumentGU")){ 				     
					  currentDocument.documentGU =tmpAttrValue;
				  }else if(tmpAttrName.equalsIgnoreCase("DocumentComment")){
					  currentDocument.comment = tmpAttrValue;
				  }else if(tmpAttrName.equalsIgnoreCase("DocumentDate")){ 
					  currentDocument.uploadDate = tmpAttrValue;
				  }else if(tmpAttrName.equalsIgnoreCase("DocumentFileName")){ 
					  currentDocument.fileName = tmpAttrValue;
				  }else if(tmpAttrName.equalsIgnoreCase("DocumentType")){ 
					  currentDocument.documentType = tmpAttrValue;
				  }
			}
			// The entry is added even when no attribute matched, which leaves its fields null
			// apart from savedPath.
			documents.add(currentDocument);
			
		}
		
		if(localName.equalsIgnoreCase("DocumentData")){
			currentDocument = new DocumentInfo();
			for(indexCounter =0;indexCounter< attrLen; indexCounter++){
				  tmpAttrName = attributes.getQName(indexCounter);
				  tmpAttrValue = attributes.getValue(indexCounter);
				  if(tmpAttrName.equalsIgnoreCase("DocumentGU")){ 				     
					  currentDocument.documentGU =tmpAttrValue;
				  }else if(tmpAttrName.equalsIgnoreCase("StudentGU")){
					  currentDocument.studentGU = tmpAttrValue;
				  }else if(tmpAttrName.equalsIgnoreCase("DocDate")){ 
					  currentDocument.docDate = tmpAttrValue;
				  }else if(tmpAttrName.equalsIgnoreCase("FileName")){ 
					  currentDocument.fileName = tmpAttrValue;
				  }else if(tmpAttrName.equalsIgnoreCase("Category")){ 
					  currentDocument.category = tmpAttrValue;
				  }else if(tmpAttrName.equalsIgnoreCase("Notes")){ 
					  currentDocument.comment = tmpAttrValue;
				  }else if(tmpAttrName.equalsIgnoreCase("DocType")){ 
					  currentDocument.typeCode = tmpAttrValue;
				  }
			}
			documents.add(currentDocument);
		}
		
		// The lookup's description goes into value and its code goes into name.
		if(localName.equalsIgnoreCase("DocumentCategoryLookup")){
			currentCategory = new XmlParam();
			for(indexCounter =0;indexCounter< attrLen; indexCounter++){
				tmpAttrName = attributes.getQName(indexCounter);
				tmpAttrValue = attributes.getValue(indexCounter);						
				  if(tmpAttrName.equalsIgnoreCase("LookupDesc")){ 				     
					  currentCategory.value = tmpAttrValue;
				  }else if(tmpAttrName.equalsIgnoreCase("LookupValue")){ 
					  currentCategory.name = tmpAttrValue;
				  }
			}
			categories.add(currentCategory);
		}else if(localName.equalsIgnoreCase("RT_ERROR")){ 
			 for(indexCounter =0;indexCounter< attrLen; indexCounter++){
				 	tmpAttrName = attributes.getQName(indexCounter);
					tmpAttrValue = attributes.getValue(indexCounter);										
					if(tmpAttrName.equalsIgnoreCase("ERROR_MESSAGE")){
						errorMessage = tmpAttrValue;			 		
				}//inner if else
			}//for loop
		}//if else
		
	}
	
	
}
