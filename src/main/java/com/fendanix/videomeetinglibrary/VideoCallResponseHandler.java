/*
 * Builds a VideoCallResponse during a SAX parse. startDocument makes a fresh response and text
 * buffer, and startElement copies the attributes of VideoCallResponse and RT_ERROR elements into
 * that response. characters gathers element text, and endElement stores it as the error message
 * when an Exception element closes. getData returns the response, which stays null until a parse
 * has started.
 */
package com.fendanix.videomeetinglibrary;

import com.fendanix.videomeetinglibrary.Common.StaticData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/* A SAX handler class for the VideoCallResponse XML of JoinVideoMeeting, GetVideoMeetingAuthCode and SaveVideoMeetingAuthCode */
public class VideoCallResponseHandler extends DefaultHandler {
    private VideoCallResponse videoCallResponse;        /* The VideoCallResponse Object */
    private StringBuilder builder;                      /* The Temporary String Builder */

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // The parser may deliver one element's text in several chunks, so each chunk is appended
        // rather than assigned.
        builder.append(new String(ch, start, length));
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("Exception")) {      /* Output an exception error message */
            // This runs after the start tags, so it replaces any message set earlier from an
            // RT_ERROR or ErrorMessage attribute.
            videoCallResponse.setErrorMessage(builder.toString().trim());
        }
        // The buffer is cleared after every end tag. An element's text that comes before a nested
        // child's end tag is therefore dropped.
        builder.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder();
        videoCallResponse = new VideoCallResponse();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.getQName(i);
            String value = attributes.getValue(i);
            // Only these two element names are checked, and attributes of any other element are
            // ignored.
            if (localName.equalsIgnoreCase("RT_ERROR")) {
                if (name.equalsIgnoreCase("ERROR_MESSAGE"))
                    videoCallResponse.setErrorMessage(value);
            } else if (localName.equalsIgnoreCase("VideoCallResponse")) {
                // Success is true only when the value reads "true" in any letter case, so "1" or
                // "yes" counts as false.
                if (name.equalsIgnoreCase("Success"))
                    videoCallResponse.setSuccess(value.equalsIgnoreCase("true"));
                else if (name.equalsIgnoreCase("Code"))
                    videoCallResponse.setCode(StaticData.StringToInteger(value));
                else if (name.equalsIgnoreCase("Message"))
                    videoCallResponse.setMessage(value);
                else if (name.equalsIgnoreCase("ErrorMessage"))
                    videoCallResponse.setErrorMessage(value);
                else if (name.equalsIgnoreCase("WebURI"))
                    videoCallResponse.setWebURI(value);
                else if (name.equalsIgnoreCase("MobileURI"))
                    videoCallResponse.setMobileURI(value);
            }
        }
    }

    /*
     * Get the VideoCallResponse data
     * @return VideoCallResponse
     */
    public VideoCallResponse getData() {
        return videoCallResponse;
    }
}
