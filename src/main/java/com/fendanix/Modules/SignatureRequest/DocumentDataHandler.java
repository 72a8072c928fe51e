/*
 * Fills one DocumentData from a SAX parse of a document response. startDocument creates a fresh
 * result and text buffer, startElement copies the attributes of DocumentData and RT_ERROR
 * elements, characters gathers element text, and endElement stores the trimmed text for
 * Base64Code, DocDeleted and Exception before clearing the buffer. Element names are compared
 * through localName, which SAX leaves empty unless the parser is namespace-aware, so such a parser
 * is required. getData is read after parsing and returns null if no document was started.
 */
package com.fendanix.Modules.SignatureRequest;

import app.core.AppUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DocumentDataHandler extends DefaultHandler {
	
	private StringBuilder builder;
	
	
	private DocumentData documentData;
	

	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if(ch!=null) {
			String valueString = new String(ch, start, length);

			// Each chunk is appended as delivered. SAX may split text across calls, so spaces at
			// chunk edges are kept and the whole value is trimmed at the end tag.
			if(valueString.length()>0) {
				builder.append(valueString);
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException { 
		super.endElement(uri, localName, name);

		// The buffer is cleared only at end tags, so this text is everything since the previous
		// end tag, including whitespace between tags that the trim removes.
		String innerXML = builder.toString().trim();

		if (localName.equalsIgnoreCase("Base64Code")) {
			documentData.setBase64Code(innerXML);
		}
		else if(localName.equalsIgnoreCase("DocDeleted")) {
			documentData.setDocDeleted(AppUtils.parseBooleanOrFalse(innerXML));
		}
		else if(localName.equalsIgnoreCase("Exception")) {
			// An Exception element and an RT_ERROR attribute both write the error text; whichever
			// the parser reaches last is kept.
			documentData.setErrorMessage(innerXML);
		}

		builder.setLength(0);
	} 
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
		documentData = new DocumentData();
	}
	
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		int len = attributes.getLength();

		if (localName.equalsIgnoreCase("RT_ERROR")) {
			for (int i = 0; i < len; i++) {
				String attname = attributes.getQName(i);
				String attvalue = attributes.getValue(i);
				if (attname.equalsIgnoreCase("ERROR_MESSAGE")) {
					documentData.setErrorMessage(attvalue);
				}
			}
		}

		else if (localName.equalsIgnoreCase("DocumentData")) {
			for (int i = 0; i < len; i++) {
				String attname = attributes.getQName(i);
				String attvalye = attributes.getValue(i);
				if (attname.equalsIgnoreCase("DocumentGU")) {
					documentData.setDocumentGU(attvalye);
				}
				else if(attname.equalsIgnoreCase("FileName")) {
					documentData.setFileName(attvalye);
				}
				else if(attname.equalsIgnoreCase("DocFileName")) {
					documentData.setDocFileName(attvalye);
				}
				else if(attname.equalsIgnoreCase("DocumentID")) {
					documentData.setDocumentID(attvalye);
				}
			}
		}
	}
	
	public DocumentData getData() {
		return documentData;
	}
}
