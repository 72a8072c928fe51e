/*
 * Builds a SignatureRequestInfoData from a SAX parse of a signature request list. startDocument
 * creates the result; startElement reads the header attributes, opens a new list on Documents and
 * appends one DocumentInfo per DocumentInfo element; endElement hands the list to the result when
 * Documents closes. The list and current item are handler fields shared between these callbacks,
 * so getData shows documents only once the closing Documents tag has been reached.
 */
package com.fendanix.Modules.SignatureRequest;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SignatureRequestListDataHandler extends DefaultHandler {

	private SignatureRequestInfoData signatureRequestInfoData;
	DocumentInfo documentInfo;
	List<DocumentInfo> documentInfoList;


	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException { 
		super.endElement(uri, localName, name);

		if(localName.equalsIgnoreCase("Documents")) {
			signatureRequestInfoData.setDocumentInfoList(documentInfoList);
		}
	} 

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		signatureRequestInfoData = new SignatureRequestInfoData();
	}


	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		int len = attributes.getLength();

		if (localName.equalsIgnoreCase("SignatureRequestInfoData")) {
			for (int i = 0; i < len; i++) {
				String attname = attributes.getQName(i);
				String attvalue = attributes.getValue(i);

				if (attname.equalsIgnoreCase("Title")) {
					signatureRequestInfoData.setTitle(attvalue);
				}
				else if(attname.equalsIgnoreCase("Message")) {
					signatureRequestInfoData.setMessage(attvalue);
				}
				else if(attname.equalsIgnoreCase("Disclaimer")) {
					signatureRequestInfoData.setDisclaimer(attvalue);
				}		
			}
		}
		else if (localName.equalsIgnoreCase("Documents")) {
			// Each Documents start tag replaces the list, so with several Documents elements only
			// the entries of the last one reach the result.
			documentInfoList = new ArrayList<DocumentInfo>();
		}
		else if(localName.equalsIgnoreCase("DocumentInfo")) {
			// DocumentInfo must appear inside Documents, because the item is added to
			// documentInfoList, which exists only after a Documents start tag.
			documentInfo = new DocumentInfo();

			for (int i = 0; i < len; i++) {
				String attname = attributes.getQName(i);
				String attvalue = attributes.getValue(i);
				if (attname.equalsIgnoreCase("AllowDecline")) {
					documentInfo.setAllowDecline(attvalue);
				}
				else if(attname.equalsIgnoreCase("RequestGU")) {
					documentInfo.setRequestGU(attvalue);
				}
				else if(attname.equalsIgnoreCase("DocGU")) {
					documentInfo.setDocGU(attvalue);
				} 
				else if(attname.equalsIgnoreCase("BOID")) {
					documentInfo.setBOID(attvalue);
				}
				else  if(attname.equalsIgnoreCase("Property")) {
					documentInfo.setProperty(attvalue);
				}
				else if(attname.equalsIgnoreCase("Name")) {
					documentInfo.setName(attvalue);
				}
				else if(attname.equalsIgnoreCase("Comment")) {
					documentInfo.setComment(attvalue);
				}
				else if(attname.equalsIgnoreCase("Order")) {
					documentInfo.setOrder(attvalue);
				}
				else if(attname.equalsIgnoreCase("DueDate")) {
					documentInfo.setDueDate(attvalue);
				}
				else if(attname.equalsIgnoreCase("AddDateTimeStamp")) {
					documentInfo.setAddDateTimeStamp(attvalue);
				} 
			}
			// Items are added as soon as the start tag is read, since all their data comes from
			// attributes and nothing is needed from the end tag.
			documentInfoList.add(documentInfo);
		}
	}

	public SignatureRequestInfoData getData() {
		return signatureRequestInfoData;
	}

}
