/*
 * Parses an XML string into a DocumentData by running a SAX reader with DocumentDataHandler as its
 * content handler and then reading the result the handler collected. The string is turned into
 * UTF-8 bytes and the input source is told the same encoding, so the two agree. Any exception,
 * including one from a null xml, is printed and replaced by a new DocumentData, so the caller gets
 * an object rather than an exception.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest.HandleData;

import com.fendanix.signaturerequestlibrary.SignatureRequest.DocumentData;
import com.fendanix.signaturerequestlibrary.SignatureRequest.DocumentDataHandler;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HandleData {
    public DocumentData ParseDocumentData(String xml){
        DocumentData documentData = null;
        try {
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            SAXParser saxParser = saxParserFactory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // Turning off external entities is best effort: if the reader rejects either feature,
            // the exception is ignored and parsing goes on with the reader's defaults.
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // The parser does not support turning these features off
            }
            DocumentDataHandler documentDataHandler = new DocumentDataHandler();
            xmlReader.setContentHandler(documentDataHandler);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            InputSource inputSource = new InputSource(byteArrayInputStream);
            inputSource.setEncoding("UTF-8");

            xmlReader.parse(inputSource);
            // The handler's data is read only after parse has returned, once the whole document
            // has gone through it.
            documentData = documentDataHandler.getData();
        }catch (Exception e){
            e.printStackTrace();
            documentData = new DocumentData();
        }
        return documentData;
    }
}
