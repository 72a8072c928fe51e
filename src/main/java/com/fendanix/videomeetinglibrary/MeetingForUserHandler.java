package com.fendanix.videomeetinglibrary;

import com.fendanix.videomeetinglibrary.Common.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/* A SAX handler class for MeetingForUser XML */
public class MeetingForUserHandler extends DefaultHandler{
    private List<VideoMeeting> videoMeetingList;        /* The Video Meeting List */
    private VideoMeeting videoMeeting;                  /* The Video Meeting Object */
    private List<VideoMeeting> pastVideoMeetingList;    /* The Past Video Meeting List */
    private List<VideoMeeting> futureVideoMeetingList;  /* The Future Video Meeting List */
    private boolean isPastVideoMeeting;                 /* Is a Past Video Meetings List */
    private boolean isFutureVideoMeeting;               /* Is a Future Video Meetings List */
    private MeetingForUser meetingForUser;              /* The MeetingForUser Object */
    private RecurrenceObject recurrenceObject;          /* The Video Meeting Recurrence Object */

    private StringBuilder builder;                      /* The Temporary String Builder */

    /*
     * Receive notification of character data inside an element.
     * @param ch The characters.
     * @param start The start position in the character array.
     * @param length The number of characters to use from the character array.
     * @throws SAXException Any SAX exception, possibly wrapping another exception
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        if (ch != null) {
            // SAX may deliver one text node in several chunks. Each chunk is appended as is, and
            // the whole text is trimmed when it is used. The text keeps building until the
            // next end tag clears it.
            builder.append(new String(ch, start, length));       /* Collect characters into builder */
        }
    }

    /*
     * Receive notification of the end of an element.
     * @param uri The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
     * @param localName The local name (without prefix), or the empty string if Namespace processing is not being performed.
     * @param qName The qualified name (with prefix), or the empty string if qualified names are not available.
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Tags are matched on localName, which a parser that is not namespace-aware may leave
        // empty. In that case none of these branches match.
        if(localName.equalsIgnoreCase("Exception")) {   /* Output an exception error message */
            // This writes the same field as the RT_ERROR attribute below, so whichever is parsed
            // last wins. The text is whatever was collected since the previous end tag.
            meetingForUser.setErrorMessage(builder.toString().trim());
        } else if(localName.equalsIgnoreCase("VideoMeetingForUsers")) {  /* Output the list of video meeting objects for all the Video Conference */
            // The list is only handed over at the end tag. If the document ends early, the result
            // keeps no list for this section.
            meetingForUser.setVideoMeetingList(videoMeetingList);
        } else if(localName.equalsIgnoreCase("PastVideoMeetingForUsers")) {  /* Output the list of video meeting objects for the Past Video Conference */
            meetingForUser.setPastVideoMeetingList(pastVideoMeetingList);
        } else if(localName.equalsIgnoreCase("FutureVideoMeetingForUsers")) {  /* Output the list of video meeting objects for the Future Video Conference */
            meetingForUser.setFutureVideoMeetingList(futureVideoMeetingList);
        }

        // Text is cleared after every end tag so one element's text does not leak into the next.
        // Text before a child's start tag is not cleared, so it joins the child's text.
        builder.setLength(0);       /* Clear the Temporary String Builder */
    }

    /*
     * Receive notification of the beginning of the document.
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        // The builder only exists after startDocument, which SAX always calls before characters.
        builder = new StringBuilder();      /* Initialize the Temporary String Builder */
        // Each parse starts a fresh result. Earlier results are not changed, but the list and flag
        // fields are not reset here.
        meetingForUser = new MeetingForUser();
    }

    /*
     * Receive notification of the start of an element.
     * @param uri The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
     * @param localName The local name (without prefix), or the empty string if Namespace processing is not being performed.
     * @param qName The qualified name (with prefix), or the empty string if qualified names are not available.
     * @param attributes The attributes attached to the element. If there are no attributes, it shall be an empty Attributes object.
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        int count = attributes.getLength();     /* Get the number of attributes */

        if(localName.equalsIgnoreCase("RT_ERROR")) {             /* Read the error message */
            for(int i = 0; i < count; i++)
            {
                // Attribute names are compared by qualified name, ignoring case. A prefixed name
                // would not match. Unknown attributes are skipped, and for a repeated attribute
                // the last value wins.
                String name = attributes.getQName(i);
                String value = attributes.getValue(i);

                if (name.equalsIgnoreCase("ERROR_MESSAGE")) {
                    meetingForUser.setErrorMessage(value);
                }
            }
        } else if(localName.equalsIgnoreCase("VideoMeetingForUsers")) {     /* Initialize the list of video meeting objects for all the Video Conference */
            // A second container of the same kind starts a new list, and the earlier meetings are
            // dropped from this handler.
            videoMeetingList = new ArrayList<>();
        } else if(localName.equalsIgnoreCase("PastVideoMeetingForUsers")) { /* Initialize the list of video meeting objects for Past Video Conference */
            pastVideoMeetingList = new ArrayList<>();
            // Clearing the future flag sends this container's meetings to the past list, even
            // when it follows a future container.
            isFutureVideoMeeting = false;
            isPastVideoMeeting = true;
        } else if(localName.equalsIgnoreCase("FutureVideoMeetingForUsers")) { /* Initialize the list of video meeting objects for Future Video Conference */
            // Clearing the past flag keeps both flags from being true together. Even if both were
            // set, the routing below puts a meeting in the future list.
            isPastVideoMeeting = false;
            futureVideoMeetingList = new ArrayList<>();
            isFutureVideoMeeting = true;
        } else if(localName.equalsIgnoreCase("VideoMeetingForUser")) {      /* Initialize a new video meeting object */
            videoMeeting = new VideoMeeting();

            // Every meeting is given its own new object before its attributes are read, so fields
            // left out of the tag keep the VideoMeeting defaults.
            for(int i = 0; i < count; i++)      /* Read the members of a video meeting object */
            {
                String name = attributes.getQName(i);
                String value = attributes.getValue(i);

                if(name.equalsIgnoreCase("HostFullName")) {
                    videoMeeting.setHostFullName(value);
                } else if(name.equalsIgnoreCase("VidConfGU")) {
                    videoMeeting.setVidConfGU(value);
                } else if(name.equalsIgnoreCase("MeetingName")) {
                    videoMeeting.setMeetingName(value);
                } else if(name.equalsIgnoreCase("StartDate")) {
                    videoMeeting.setStartDate(value);
                } else if(name.equalsIgnoreCase("StartDateFullFormat")) {
                    videoMeeting.setStartDateFullFormat(value);
                } else if(name.equalsIgnoreCase("EndDateFullFormat")) {
                    videoMeeting.setEndDateFullFormat(value);
                } else if(name.equalsIgnoreCase("EndDate")) {
                    videoMeeting.setEndDate(value);
                } else if(name.equalsIgnoreCase("StartTime")) {
                    videoMeeting.setStartTime(value);
                } else if(name.equalsIgnoreCase("EndTime")) {
                    videoMeeting.setEndTime(value);
                } else if(name.equalsIgnoreCase("PersonGU")) {
                    videoMeeting.setPersonGU(value);
                } else if(name.equalsIgnoreCase("LastUpdate")) {
                    videoMeeting.setLastUpdate(value);
                } else if(name.equalsIgnoreCase("MeetingStarted")) {
                    videoMeeting.setMeetingStarted(value);
                } else if(name.equalsIgnoreCase("StartURL")) {
                    videoMeeting.setStartURL(value);
                } else if(name.equalsIgnoreCase("SmMessagePersonGU")) {
                    videoMeeting.setSmMessagePersonGU(value);
                } else if(name.equalsIgnoreCase("JoinURL")){
                    videoMeeting.setJoinURL(value);
                } else if(name.equalsIgnoreCase("Duration")) {
                    videoMeeting.setDuration(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("MeetingType")) {
                    videoMeeting.setMeetingType(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("MeetingHost")) {
                    videoMeeting.setMeetingHost(StaticData.StringToBoolean(value));
                } else if(name.equalsIgnoreCase("ParticipantJoined")) {
                    videoMeeting.setParticipantJoined(StaticData.StringToBoolean(value));
                } else if(name.equalsIgnoreCase("MeetingEnded")) {
                    videoMeeting.setMeetingEnded(StaticData.StringToBoolean(value));
                }
            }

            // Meetings are placed by the flags set by the enclosing container's start tag. The
            // flags keep their values until another past or future container starts. A
            // meeting is added when its start tag is read, before its children. Anything attached
            // to it later, such as its recurrence, still shows up through the same object in the
            // list.
            if(!isPastVideoMeeting && !isFutureVideoMeeting)
                videoMeetingList.add(videoMeeting);
            else if(!isFutureVideoMeeting)
                pastVideoMeetingList.add(videoMeeting);
            else
                futureVideoMeetingList.add(videoMeeting);
        } else if(localName.equalsIgnoreCase("RecurOption")) { /* Initialize the Video Meeting Recurrence Object */
            // This attaches to the most recently started meeting. It needs a VideoMeetingForUser
            // to come before it, otherwise videoMeeting is null. A second RecurOption replaces the
            // first.
            recurrenceObject = new RecurrenceObject();

            for(int i = 0; i < count; i++)               /* Read the members of a Video Meeting Recurrence Object */
            {
                String name = attributes.getQName(i);
                String value = attributes.getValue(i);

                if(name.equalsIgnoreCase("StartTime")) {
                    recurrenceObject.setStartTime(value);
                } else if(name.equalsIgnoreCase("StartDate")) {
                    recurrenceObject.setStartDate(value);
                } else if(name.equalsIgnoreCase("StopDate")) {
                    recurrenceObject.setStopDate(value);
                } else if(name.equalsIgnoreCase("EveryHour")) {
                    recurrenceObject.setEveryHour(value);
                } else if(name.equalsIgnoreCase("EveryMinute")) {
                    recurrenceObject.setEveryMinute(value);
                } else if(name.equalsIgnoreCase("RecurType")) {
                    recurrenceObject.setRecurType(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("MonthDayofMonth")) {
                    recurrenceObject.setMonthDayofMonth(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("WeekCount")) {
                    recurrenceObject.setWeekCount(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("DayCount")) {
                    recurrenceObject.setDayCount(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("MonthType")) {
                    recurrenceObject.setMonthType(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("MonthDayType")) {
                    recurrenceObject.setMonthDayType(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("MonthDayOfWeek")) {
                    recurrenceObject.setMonthDayOfWeek(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("Monday")) {
                    recurrenceObject.setMonday(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("Tuesday")) {
                    recurrenceObject.setTuesday(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("Wednesday")) {
                    recurrenceObject.setWednesday(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("Thursday")) {
                    recurrenceObject.setThursday(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("Friday")) {
                    recurrenceObject.setFriday(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("Saturday")) {
                    recurrenceObject.setSaturday(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("Sunday")) {
                    recurrenceObject.setSunday(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("January")) {
                    recurrenceObject.setJanuary(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("February")) {
                    recurrenceObject.setFebruary(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("March")) {
                    recurrenceObject.setMarch(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("April")) {
                    recurrenceObject.setApril(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("May")) {
                    recurrenceObject.setMay(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("June")) {
                    recurrenceObject.setJune(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("July")) {
                    recurrenceObject.setJuly(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("August")) {
                    recurrenceObject.setAugust(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("September")) {
                    recurrenceObject.setSeptember(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("October")) {
                    recurrenceObject.setOctober(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("November")) {
                    recurrenceObject.setNovember(StaticData.StringToInteger(value));
                } else if(name.equalsIgnoreCase("December")) {
                    recurrenceObject.setDecember(StaticData.StringToInteger(value));
                }
            }

            /* Finish the Video Meeting Recurrence Object */
            videoMeeting.setRecurrenceObject(recurrenceObject);
        }
    }

    /*
     * Get the MeetingForUser data
     * @return MeetingForUser
     */
    public MeetingForUser getData() {
        // This returns null until a document has been parsed, and the result of the latest parse
        // after that.
        return meetingForUser;
    }
}
