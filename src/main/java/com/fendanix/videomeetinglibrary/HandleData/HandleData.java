/*
 * Turns XML response text into MeetingForUser or VideoCallResponse objects by running a SAX parser
 * with a matching content handler and then taking that handler's getData result. Both methods
 * build a fresh parser and handler on each call, so no state is shared between calls. Both catch
 * every exception, print its trace and return a newly constructed object instead of throwing.
 */
package com.fendanix.videomeetinglibrary.HandleData;

import com.fendanix.videomeetinglibrary.MeetingForUser;
import com.fendanix.videomeetinglibrary.MeetingForUserHandler;
import com.fendanix.videomeetinglibrary.VideoCallResponse;
import com.fendanix.videomeetinglibrary.VideoCallResponseHandler;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HandleData {
    /**
     * Never throws: a null xmlString, for example, raises NullPointerException inside the try and
     * the method returns new MeetingForUser().
     */
    public MeetingForUser ParseMeetingForUser(String xmlString) {
        MeetingForUser four;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Do not resolve external entities from the response
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            MeetingForUserHandler meetingForUserHandler = new MeetingForUserHandler();
            xr.setContentHandler(meetingForUserHandler);
            // The string is encoded as UTF-8 bytes and the InputSource is told UTF-8, so the
            // parser decodes the same bytes it was given; getBytes can throw a checked exception,
            // which the catch absorbs.
            ByteArrayInputStream bis= new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
            InputSource i=new InputSource(bis);
            i.setEncoding("UTF-8");
            xr.parse(i);
            // The handler fills its result while parse runs, so getData is read only after parse
            // returns.
            four=meetingForUserHandler.getData();
        } catch (Exception e) {
            e.printStackTrace();
            four=new MeetingForUser();
        }
        return four;
    }
    /**
     * Same steps as ParseMeetingForUser but with VideoCallResponseHandler; malformed XML ends in
     * the catch and returns new VideoCallResponse().
     */
    public VideoCallResponse ParseVideoCallResponse(String xmlString) {
        VideoCallResponse four;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Do not resolve external entities from the response
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            VideoCallResponseHandler videoCallResponseHandler = new VideoCallResponseHandler();
            xr.setContentHandler(videoCallResponseHandler);
            ByteArrayInputStream bis= new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
            InputSource i=new InputSource(bis);
            i.setEncoding("UTF-8");
            xr.parse(i);
            four=videoCallResponseHandler.getData();
        } catch (Exception e) {
            e.printStackTrace();
            four=new VideoCallResponse();
        }
        return four;
    }
}
