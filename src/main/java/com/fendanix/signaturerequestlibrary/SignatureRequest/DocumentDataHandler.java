/*
 * Builds one DocumentData from a response document as a SAX parser walks it. startDocument creates
 * a fresh text buffer and DocumentData, so getData returns the result of the latest parse and one
 * handler can be reused. startElement reads attributes of DocumentData and RT_ERROR elements.
 * characters gathers element text into the shared buffer, and endElement maps the text of
 * Base64Code, DocDeleted and Exception elements onto fields and then empties the buffer.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest;

import com.fendanix.signaturerequestlibrary.SignatureRequest.Common.StaticData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DocumentDataHandler extends DefaultHandler {

    private StringBuilder builder;
    private DocumentData documentData;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        super.characters(ch, start, length);
        if (ch == null) {

            return;
        }
        // characters() may deliver one element's text in several chunks. Each chunk is appended
        // as delivered, and the whole text is trimmed at the end tag.
        String theString = new String(ch, start, length);
        if (theString != null) {

            if (theString.length() > 0) {

                builder.append(theString);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        super.endElement(uri, localName, qName);

        // Element names match case-insensitively on the local name, and the text of any other
        // element is dropped when the buffer is cleared below.
        String theString = builder.toString().trim();
        if (localName.equalsIgnoreCase("Base64Code")) {

            documentData.setBase64Code(theString);
        } else if (localName.equalsIgnoreCase("DocDeleted")) {

            documentData.setDocDeleted(StaticData.StringToBoolean(theString));
        } else if (localName.equalsIgnoreCase("Exception")) {

            // An Exception element's text and an RT_ERROR ERROR_MESSAGE attribute both write
            // ErrorMessage, so whichever comes later in the document is kept.
            documentData.setErrorMessage(theString);
        }
        // The buffer is cleared at every end tag, mapped or not, so the next element's text starts
        // from empty.
        builder.setLength(0);
    }

    public DocumentData getData() {

        // Returns null until a parse has called startDocument, because the DocumentData is created
        // only there.
        return documentData;
    }

    @Override
    public void startDocument() throws SAXException {

        super.startDocument();

        builder = new StringBuilder();
        documentData = new DocumentData();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {

        super.startElement(uri, localName, name, attributes);

        int attSize = attributes.getLength();
        if (localName.equalsIgnoreCase("RT_ERROR")) {

            for (int i = 0; i < attSize; ++i) {

                // Attributes match by qualified name, case-insensitively, and unknown attributes
                // are ignored.
                String attributeName = attributes.getQName(i);
                String attributeValue = attributes.getValue(i);

                if (attributeName.equalsIgnoreCase("ERROR_MESSAGE")) {

                    documentData.setErrorMessage(attributeValue);
                }
            }
        } else if (localName.equalsIgnoreCase("DocumentData")) {

            for (int i = 0; i < attSize; ++i) {

                String attributeName = attributes.getQName(i);
                String attributeValue = attributes.getValue(i);

                if (attributeName.equalsIgnoreCase("DocumentGU")) {

                    documentData.setDocumentGU(attributeValue);
                } else if (attributeName.equalsIgnoreCase("FileName")) {

                    documentData.setFileName(attributeValue);
                } else if (attributeName.equalsIgnoreCase("DocFileName")) {

                    documentData.setDocFileName(attributeValue);
                } else if (attributeName.equalsIgnoreCase("DocumentID")) {

                    documentData.setDocumentID(attributeValue);
                }
            }
        }
    }
}
