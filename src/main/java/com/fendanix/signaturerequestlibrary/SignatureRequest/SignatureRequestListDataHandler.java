/*
 * Builds a SignatureRequestInfoData from SAX parse events over XML. The SignatureRequestInfoData
 * element supplies the title, message and disclaimer as attributes, a Documents element starts a
 * new list, and each DocumentInfo element becomes one record built from its attributes. State
 * carries over between callbacks in the three fields, so events must arrive in document order, and
 * getData is read once parsing ends. Element and attribute names match case-insensitively, and
 * unknown ones are ignored.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SignatureRequestListDataHandler extends DefaultHandler{

    private SignatureRequestInfoData signatureRequestInfoData;
    List<DocumentInfo> documentInfoList;
    DocumentInfo documentInfo;

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        // The list is attached only when Documents closes, so a parse that stops earlier leaves
        // the result's document list null. A second Documents element replaces the earlier list.
        if (localName.equalsIgnoreCase("Documents")) {
            signatureRequestInfoData.setDocumentInfoList(documentInfoList);
        }

    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Each parse gets a fresh result object, so a reused handler's getData returns only the
        // latest document.
        signatureRequestInfoData = new SignatureRequestInfoData();

    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(namespaceURI, localName, qName, attributes);

        String attributeName = "";
        String attributeValue = "";

        int attLength = attributes.getLength();

        // Elements are matched by localName, which SAX parsers report as empty unless namespace
        // processing is on. The parser must therefore be namespace-aware for any branch to run.
        // Attributes use getQName, which is filled either way.
        if (localName.equalsIgnoreCase("SignatureRequestInfoData")) {
            for(int i = 0; i < attLength; i ++)
            {
                attributeName = attributes.getQName(i);
                attributeValue = attributes.getValue(i);

                if(attributeName.equalsIgnoreCase("Title")) {
                    // A later SignatureRequestInfoData element overwrites values set by an earlier
                    // one.
                    signatureRequestInfoData.setTitle(attributeValue);
                }
                else if(attributeName.equalsIgnoreCase("Message")) {
                    signatureRequestInfoData.setMessage(attributeValue);
                }
                else if(attributeName.equalsIgnoreCase("Disclaimer")) {
                    signatureRequestInfoData.setDisclaimer(attributeValue);
                }
            }

        }
        else if (localName.equalsIgnoreCase("Documents")) {
            // Because the list is created only here, a DocumentInfo that comes before any
            // Documents element throws NullPointerException at the add below.
            documentInfoList = new ArrayList<DocumentInfo>();
        }
        else if (localName.equalsIgnoreCase("DocumentInfo")) {
            documentInfo = new DocumentInfo();

            for(int i = 0; i < attLength; i ++)
            {
                attributeName = attributes.getQName(i);
                attributeValue = attributes.getValue(i);

                if(attributeName.equalsIgnoreCase("AllowDecline")) {
                    // Values are stored as the raw attribute strings, with no conversion to
                    // boolean, number or date.
                    documentInfo.setAllowDecline(attributeValue);
                }
                else if(attributeName.equalsIgnoreCase("RequestGU")) {
                    documentInfo.setRequestGU(attributeValue);
                }
                else if(attributeName.equalsIgnoreCase("DocGU")) {
                    documentInfo.setDocGU(attributeValue);
                }
                else if(attributeName.equalsIgnoreCase("BOID")) {
                    documentInfo.setBOID(attributeValue);
                }
                else if(attributeName.equalsIgnoreCase("Property")) {
                    documentInfo.setProperty(attributeValue);
                }
                else if(attributeName.equalsIgnoreCase("Name")) {
                    documentInfo.setName(attributeValue);
                }
                else if(attributeName.equalsIgnoreCase("Comment")) {
                    documentInfo.setComment(attributeValue);
                }
                else if(attributeName.equalsIgnoreCase("Order")) {
                    documentInfo.setOrder(attributeValue);
                }
                else if(attributeName.equalsIgnoreCase("DueDate")) {
                    documentInfo.setDueDate(attributeValue);
                }
                else if(attributeName.equalsIgnoreCase("AddDateTimeStamp")) {
                    documentInfo.setAddDateTimeStamp(attributeValue);
                }

            }
            // The record is added at its start tag, with every field already taken from its
            // attributes, so any child content of DocumentInfo is never read.
            documentInfoList.add(documentInfo);
        }

    }

    /**
     * Returns null if startDocument has not run yet.
     */
    public SignatureRequestInfoData getData() {
        return signatureRequestInfoData;
    }

}
