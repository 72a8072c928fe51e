/*
 * SAX handler that reads an update response into one UpdateResult. The parser must call
 * startDocument first, because it creates both the result and the text buffer that the other
 * callbacks use. The attributes of an UpdateClassRecord element fill in the result and class
 * record. An RT_ERROR element's ERROR_MESSAGE attribute, or the text of an Exception element,
 * fills in the error message, and whichever comes last wins.
 */
package app.zentavo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateResponseParser extends DefaultHandler {
    private UpdateResult result;
    private StringBuilder textBuffer;
    public android.content.Context context;

    public UpdateResponseParser() {
        super();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        if (ch != null) {
            String value = new String(ch, start, length);
            // Each chunk is appended as is, and the whole text is trimmed when it is read, so
            // text split across calls keeps the whitespace between the pieces.
            textBuffer.append(value);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Element names are matched ignoring case. The buffer is cleared only at end tags, so the
        // message holds all text since the previous closing tag; an Exception element whose text
        // is " oops " yields "oops".
        if (localName.equalsIgnoreCase("Exception")) {
            if (result != null) {
                result.setErrorMessage(textBuffer.toString().trim());
            }
        }
        // The buffer is reset after every end tag so text never carries over into the next
        // element's content.
        textBuffer.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        result = new UpdateResult();
        textBuffer = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        int numOfAttr = attributes.getLength();
        if (localName.equalsIgnoreCase("UpdateClassRecord")) {
            for (int i = 0; i < numOfAttr; i++) {
                String name = attributes.getQName(i);
                String value = attributes.getValue(i);

                // Attribute names here are matched case-sensitively by the switch, unlike in the
                // RT_ERROR branch below, and other attributes are ignored.
                switch (name) {
                    case "Result": {
                        result.setResult(value);
                    }
                    break;
                    case "ClassRecord": {
                        result.setClassRecord(value);
                    }
                    break;
                }
            }
        } else {
            if (localName.equalsIgnoreCase("RT_ERROR")) {
                for (int i = 0; i < numOfAttr; i++) {
                    String name = attributes.getQName(i);
                    String value = attributes.getValue(i);
                    if (name.equalsIgnoreCase("ERROR_MESSAGE")) {
                        if (result != null) {
                            result.setErrorMessage(value);
                        }
                    }
                }
            }
        }
    }

    public UpdateResult getResult() {
        return result;
    }
}
