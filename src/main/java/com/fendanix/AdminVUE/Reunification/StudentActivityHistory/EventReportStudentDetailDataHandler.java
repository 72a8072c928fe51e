/*
 * Builds an EventReportStudentDetailData from a SAX parse of a student activity history response.
 * startDocument creates the result and the text buffer and must run first; startElement copies
 * attributes from the error, detail, record and station name elements, and endElement stores error
 * text and attaches each finished list. The two lists fill in the same way: a wrapper start tag
 * creates the list, each child start tag adds one item, and the wrapper end tag hands the list to
 * the data object. Element names are compared case-insensitively on localName, attribute names on
 * their qualified name.
 */
package com.fendanix.AdminVUE.Reunification.StudentActivityHistory;

import app.core.AppUtils;

import com.fendanix.AdminVUE.Reunification.ListofStudentOrParent.EventReportStationName;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EventReportStudentDetailDataHandler extends DefaultHandler {

    /**
     * New for each parse, so getData reflects only the latest document.
     */
    private EventReportStudentDetailData eventReportStudentDetailData;
    /**
     * Current record list, created by its wrapper start tag and shared with the data object once
     * the wrapper closes; the station name list below works the same way.
     */
    private List<EventReportStudentDetailRecord> eventReportStudentDetailRecordList;
    /**
     * A new instance per record element, so records already in the list are left as they were.
     */
    private EventReportStudentDetailRecord eventReportStudentDetailRecord;

    private List<EventReportStationName> eventReportStationNameList;
    private EventReportStationName eventReportStationName;

    /**
     * Holds text since the previous end tag; cleared after each end tag.
     */
    private StringBuilder builder;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (ch != null) {
            String content = new String(ch, start, length);
            // Chunks are appended as received, and the whole text is trimmed when it is read.
            builder.append(content);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Only text after the last nested end tag is kept, trimmed; an exception element read
        // after RT_ERROR overwrites its message.
        if (localName.equalsIgnoreCase("exception")) {
            eventReportStudentDetailData.setErrorMessage(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("EventReportStudentDetailRecords")) {
            eventReportStudentDetailData.setEventReportStudentDetailRecordList(eventReportStudentDetailRecordList);
        } else if (localName.equalsIgnoreCase("EventReportStationNames")) {
            eventReportStudentDetailData.setEventReportStationNameList(eventReportStationNameList);
        }

        builder.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder();
        eventReportStudentDetailData = new EventReportStudentDetailData();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        String atributeName, atributeValue;
        int totalAtributes = attributes.getLength();

        if (localName.equalsIgnoreCase("RT_ERROR")) {
            for (int i = 0; i < totalAtributes; i++) {
                atributeName = attributes.getQName(i);
                atributeValue = attributes.getValue(i);
                if (atributeName.equalsIgnoreCase("ERROR_MESSAGE")) {
                    eventReportStudentDetailData.setErrorMessage(atributeValue);
                }
            }
        } else if (localName.equalsIgnoreCase("EventReportStudentDetail")) {
            // The detail element's two identifiers go on the top-level data object, not on any
            // record.
            for (int i = 0; i < totalAtributes; i++) {
                atributeName = attributes.getQName(i);
                atributeValue = attributes.getValue(i);
                if (atributeName.equalsIgnoreCase("Emg_Event_Student_In_Class_GU")) {
                    eventReportStudentDetailData.setEmg_Event_Student_In_Class_GU(atributeValue);
                } else if (atributeName.equalsIgnoreCase("StudentSSYGU")) {
                    eventReportStudentDetailData.setStudentSSYGU(atributeValue);
                }
            }
        } else if (localName.equalsIgnoreCase("EventReportStudentDetailRecords")) {
            eventReportStudentDetailRecordList = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("EventReportStudentDetailRecord")) {
            eventReportStudentDetailRecord = new EventReportStudentDetailRecord();
            // Unlisted attributes are ignored and their fields stay null; OffsiteStation alone is
            // converted, via AppUtils.parseBooleanOrFalse.
            for (int i = 0; i < totalAtributes; i++) {
                atributeName = attributes.getQName(i);
                atributeValue = attributes.getValue(i);
                if (atributeName.equalsIgnoreCase("EmerReportEvtStuInClsDtlGU")) {
                    eventReportStudentDetailRecord.setEmerReportEvtStuInClsDtlGU(atributeValue);
                } else if (atributeName.equalsIgnoreCase("CheckInReunificationLocGU")) {
                    eventReportStudentDetailRecord.setCheckInReunificationLocGU(atributeValue);
                } else if (atributeName.equalsIgnoreCase("CheckInOn")) {
                    eventReportStudentDetailRecord.setCheckInOn(atributeValue);
                } else if (atributeName.equalsIgnoreCase("CheckInNote")) {
                    eventReportStudentDetailRecord.setCheckInNote(atributeValue);
                } else if (atributeName.equalsIgnoreCase("ActivityCode")) {
                    eventReportStudentDetailRecord.setActivityCode(atributeValue);
                } else if (atributeName.equalsIgnoreCase("EmerReportEvtStuInClsGU")) {
                    eventReportStudentDetailRecord.setEmerReportEvtStuInClsGU(atributeValue);
                } else if (atributeName.equalsIgnoreCase("StationName")) {
                    eventReportStudentDetailRecord.setStationName(atributeValue);
                } else if (atributeName.equalsIgnoreCase("OffsiteStation")) {
                    eventReportStudentDetailRecord.setOffsiteStation(AppUtils.parseBooleanOrFalse(atributeValue));
                }
            }
            // Added at the start tag since records carry only attributes; this requires the list
            // created by an enclosing records element.
            eventReportStudentDetailRecordList.add(eventReportStudentDetailRecord);
        } else if (localName.equalsIgnoreCase("EventReportStationNames")) {
            eventReportStationNameList = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("EventReportStationName")) {
            eventReportStationName = new EventReportStationName();
            for (int i = 0; i < totalAtributes; i++) {
                atributeName = attributes.getQName(i);
                atributeValue = attributes.getValue(i);
                // StationName is the only attribute read here, and it is kept apart from the
                // StationName stored on each record.
                if (atributeName.equalsIgnoreCase("StationName")) {
                    eventReportStationName.setStationName(atributeValue);
                }
            }
            // Same rule as records: the station list must already exist from an enclosing
            // EventReportStationNames element.
            eventReportStationNameList.add(eventReportStationName);
        }
    }

    /**
     * Null before any parse; either list inside may be null if its wrapper element was absent.
     */
    public EventReportStudentDetailData getData() {
        return eventReportStudentDetailData;
    }
}
