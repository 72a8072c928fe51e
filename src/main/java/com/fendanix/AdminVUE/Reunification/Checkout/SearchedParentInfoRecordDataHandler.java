/*
 * Builds a SearchedParentInfoRecordData from a SAX parse of the server's XML reply. startElement
 * creates an object for each element it knows and fills it from that element's attributes, while
 * endElement attaches the finished lists to their owner once the wrapping element closes.
 * characters gathers element text, which only the exception element uses. The constructor flags
 * choose what is read: fromStart turns off parent records, students, phones, relationship and
 * pickup-reason lists, and getStationName turns on station names. Call getData only after the
 * parse has finished, because the result object exists only from startDocument on.
 */
package com.fendanix.AdminVUE.Reunification.Checkout;

import app.core.XmlParam;
import app.core.AppUtils;

import com.fendanix.AdminVUE.Reunification.ListofStudentOrParent.EventReportStationName;
import com.fendanix.AdminVUE.Reunification.ReunEmergencyContactPhone;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchedParentInfoRecordDataHandler extends DefaultHandler {

    /**
     * Created in startDocument, so getData returns null before any parse has started.
     */
    private SearchedParentInfoRecordData searchedParentInfoRecordData;
    /**
     * Holds the text of the current element; characters adds to it and every end tag clears it.
     */
    private StringBuilder builder;
    private boolean fromStart, getStationName;

    /**
     * The record being filled. It is replaced at each SearchedParentInfoRecord start and added to
     * the list only at that element's end, so its nested students and phones are attached first.
     */
    private SearchedParentInfoRecord searchedParentInfoRecord;
    private List<SearchedParentInfoRecord> searchedParentInfoRecordList;

    private AssociatedStudent associatedStudent;
    private List<AssociatedStudent> associatedStudentList;

    private ReunEmergencyContactPhone reunEmergencyContactPhone;
    private List<ReunEmergencyContactPhone> reunEmergencyContactPhoneList;

    private XmlParam relationship;
    private List<XmlParam> relationshipList;

    private XmlParam pickupreason;
    private List<XmlParam> pickupReasonList;

    private EventReportStationName eventReportStationName;
    private List<EventReportStationName> eventReportStationNameList;

    public SearchedParentInfoRecordDataHandler(boolean fromStart, boolean _getStationName){
        this.fromStart = fromStart;
        this.getStationName = _getStationName;
        // Created up front so that endElement has a record to use even when fromStart stops
        // startElement from creating one.
        searchedParentInfoRecord = new SearchedParentInfoRecord();
        searchedParentInfoRecordList = new ArrayList<>();
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // builder exists only after startDocument has run, and SAX calls startDocument before any
        // characters call.
        if(ch != null) {
            String value = new String(ch, start, length);
            // Chunks are appended as they arrive; the joined text is trimmed where it is used.
            if(value.length() > 0) {
                builder.append(value);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        // Matching uses localName, which SAX fills only when the parser is namespace aware, and
        // ignores case. The exception message is the trimmed text read since the previous end tag,
        // and it overwrites any ERROR_MESSAGE taken earlier from RT_ERROR.
        if(localName.equalsIgnoreCase("exception")) {
            searchedParentInfoRecordData.setErrorMessage(builder.toString().trim());
        } else if(!fromStart && localName.equalsIgnoreCase("SearchedParentInfoRecords")) {
            searchedParentInfoRecordData.setSearchedParentInfoRecordList(searchedParentInfoRecordList);
        } else if(!fromStart && localName.equalsIgnoreCase("SearchedParentInfoRecord")) {
            // Because the record is added at its end tag, it already holds the lists from its
            // AssociatedStudents and PhoneNumbers children; a record with two AssociatedStudent
            // children is added holding both.
            searchedParentInfoRecordList.add(searchedParentInfoRecord);
        } else if(localName.equalsIgnoreCase("AssociatedStudents")) {
            // Attaches whatever student list is current; under fromStart that list was never
            // built, so null is stored on the record made in the constructor.
            searchedParentInfoRecord.setAssociatedStudentList(associatedStudentList);
        } else if(localName.equalsIgnoreCase("PhoneNumbers")) {
            searchedParentInfoRecord.setReunEmergencyContactPhoneList(reunEmergencyContactPhoneList);
        } else if(localName.equalsIgnoreCase("RelationshipLists")) {
            // These setters run whatever the flags are; when the matching start branches were
            // skipped, the stored list is null.
            searchedParentInfoRecordData.setRelationshipList(relationshipList);
        } else if(localName.equalsIgnoreCase("PickupResonLists")) {
            searchedParentInfoRecordData.setPickupReasonList(pickupReasonList);
        } else if(localName.equalsIgnoreCase("EventReportStationNames")) {
            searchedParentInfoRecordData.setEventReportStationNameList(eventReportStationNameList);
        }

        // Clearing after every end tag keeps one element's text from running into the next; text
        // that sits before a child element is dropped at that child's end tag.
        builder.setLength(0);
    }

    @Override
    public void startDocument()
            throws SAXException {
        super.startDocument();
        // A fresh builder and result are made for each document parsed.
        builder = new StringBuilder();
        searchedParentInfoRecordData = new SearchedParentInfoRecordData();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        String elemKey, elemValue;
        int attCount = attributes.getLength();

        // RT_ERROR and the root element's attributes are read whatever the flags are, so errors
        // and totals reach the caller even when records are skipped.
        if(localName.equalsIgnoreCase("RT_ERROR")) {
            for(int i = 0; i < attCount; i++) {
                elemKey = attributes.getQName(i);
                elemValue = attributes.getValue(i);

                // Attribute names are compared by qualified name, ignoring case; attributes with
                // any other name are ignored.
                if(elemKey.equalsIgnoreCase("ERROR_MESSAGE")) {
                    searchedParentInfoRecordData.setErrorMessage(elemValue);
                }
            }
        } else if(localName.equalsIgnoreCase("SearchedParentInfoRecordData")) {
            for(int i = 0; i < attCount; i++) {
                elemKey = attributes.getQName(i);
                elemValue = attributes.getValue(i);

                if(elemKey.equalsIgnoreCase("EmerReportGenGU")) {
                    searchedParentInfoRecordData.setEmerReportGenGU(elemValue);
                } else if(elemKey.equalsIgnoreCase("TotalStudentsReadyForPickUp")) {
                    // If the attribute is missing, this branch does not run and the total stays 0.
                    searchedParentInfoRecordData.setTotalStudentsReadyForPickUp
                            (AppUtils.parseIntOrZero(elemValue));
                }
            }
        }

        if(!fromStart) {
            if(localName.equalsIgnoreCase("SearchedParentInfoRecords")) {
                // A new list per SearchedParentInfoRecords element, so each end tag of that
                // element stores only the records read since its own start.
                searchedParentInfoRecordList = new ArrayList<>();
            } else if(localName.equalsIgnoreCase("SearchedParentInfoRecord")) {
                // Each record starts fresh, so a record without AssociatedStudents or PhoneNumbers
                // children keeps null for that list.
                searchedParentInfoRecord = new SearchedParentInfoRecord();
                for(int i = 0; i < attCount; i++) {
                    elemKey = attributes.getQName(i);
                    elemValue = attributes.getValue(i);

                    if(elemKey.equalsIgnoreCase("StuEmgContactGU")) {
                        searchedParentInfoRecord.setStuEmgContactGU(elemValue);
                    } else if(elemKey.equalsIgnoreCase("ParentGU")) {
                        searchedParentInfoRecord.setParentGU(elemValue);
                    } else if(elemKey.equalsIgnoreCase("ParentName")) {
                        searchedParentInfoRecord.setParentName(elemValue);
                    } else if(elemKey.equalsIgnoreCase("ParentCheckInOn")) {
                        searchedParentInfoRecord.setParentCheckInOn(elemValue);
                    } else if(elemKey.equalsIgnoreCase("ParentStationName")) {
                        searchedParentInfoRecord.setParentStationName(elemValue);
                    } else if(elemKey.equalsIgnoreCase("Email")) {
                        searchedParentInfoRecord.setEmail(elemValue);
                    } else if(elemKey.equalsIgnoreCase("ParentCheckInGU")) {
                        searchedParentInfoRecord.setParentCheckInGU(elemValue);
                    }
                }
            } else if(localName.equalsIgnoreCase("AssociatedStudents")) {
                associatedStudentList = new ArrayList<>();
            } else if(localName.equalsIgnoreCase("AssociatedStudent")) {
                // Unlike a record, a student is added at its start tag, since all its values come
                // from attributes. An AssociatedStudents start must come first, because that is
                // where the list is created.
                associatedStudent = new AssociatedStudent();
                for(int i = 0; i < attCount; i++) {
                    elemKey = attributes.getQName(i);
                    elemValue = attributes.getValue(i);
                    if(elemKey.equalsIgnoreCase("EmerReportEvtStuInClsGU")) {
                        associatedStudent.setEmerReportEvtStuInClsGU(elemValue);
                    } else if(elemKey.equalsIgnoreCase("FirstName")) {
                        associatedStudent.setFirstName(elemValue);
                    } else if(elemKey.equalsIgnoreCase("FormattedName")) {
                        associatedStudent.setFormattedName(elemValue);
                    } else if(elemKey.equalsIgnoreCase("StudentGU")) {
                        associatedStudent.setStudentGU(elemValue);
                    } else if(elemKey.equalsIgnoreCase("sisNumber")) {
                        associatedStudent.setSisNumber(elemValue);
                    } else if(elemKey.equalsIgnoreCase("PickupPersonName")) {
                        associatedStudent.setPickupPersonName(elemValue);
                    } else if(elemKey.equalsIgnoreCase("StudentSchoolYearGU")) {
                        associatedStudent.setStudentSchoolYearGU(elemValue);
                    } else if(elemKey.equalsIgnoreCase("PickupOn")) {
                        associatedStudent.setPickupOn(elemValue);
                    } else if(elemKey.equalsIgnoreCase("CheckInOn")) {
                        associatedStudent.setCheckInOn(elemValue);
                    } else if(elemKey.equalsIgnoreCase("RelationWithParent")) {
                        associatedStudent.setRelationWithParent(elemValue);
                    } else if(elemKey.equalsIgnoreCase("CheckInStationName")) {
                        associatedStudent.setCheckInStationName(elemValue);
                    } else if(elemKey.equalsIgnoreCase("Photo")) {
                        associatedStudent.setPhoto(elemValue);
                    } else if(elemKey.equalsIgnoreCase("StudentLocationName")) {
                        associatedStudent.setStudentLocationName(elemValue);
                    }
                }
                associatedStudentList.add(associatedStudent);
            } else if(localName.equalsIgnoreCase("PhoneNumbers")) {
                reunEmergencyContactPhoneList = new ArrayList<>();
            } else if(localName.equalsIgnoreCase("EmergencyParentPhoneData")) {
                // Phone entries follow the same start-tag pattern and need a PhoneNumbers start
                // before them.
                reunEmergencyContactPhone = new ReunEmergencyContactPhone();
                for(int i = 0; i < attCount; i++) {
                    elemKey = attributes.getQName(i);
                    elemValue = attributes.getValue(i);
                    if(elemKey.equalsIgnoreCase("Phone")) {
                        reunEmergencyContactPhone.setNumber(elemValue);
                    } else if(elemKey.equalsIgnoreCase("Type")) {
                        reunEmergencyContactPhone.setType(elemValue);
                    } else if(elemKey.equalsIgnoreCase("Extension")) {
                        reunEmergencyContactPhone.setExtension(elemValue);
                    }
                }
                reunEmergencyContactPhoneList.add(reunEmergencyContactPhone);
            } else if(localName.equalsIgnoreCase("RelationshipLists")) {
                relationshipList = new ArrayList<>();
            } else if(localName.equalsIgnoreCase("RelationshipListXML")) {
                // Relationship and pickup-reason entries come from AppUtils.parseLookupAttributes
                // over the element's attributes and are added as returned.
                relationshipList.add(AppUtils.parseLookupAttributes(relationship, attCount, attributes));
            } else if(localName.equalsIgnoreCase("PickupResonLists")) {
                pickupReasonList = new ArrayList<>();
            } else if(localName.equalsIgnoreCase("PickUpReasonListXML")) {
                pickupReasonList.add(AppUtils.parseLookupAttributes(pickupreason, attCount, attributes));
            }
        }

        // Station names are read only when getStationName is set, independent of fromStart, so a
        // fromStart handler can still collect them.
        if(getStationName) {
            if(localName.equalsIgnoreCase("EventReportStationNames")) {
                eventReportStationNameList = new ArrayList<>();
            } else if(localName.equalsIgnoreCase("EventReportStationName")) {
                eventReportStationName = new EventReportStationName();
                for(int i = 0; i < attCount; i++) {
                    elemKey = attributes.getQName(i);
                    elemValue = attributes.getValue(i);

                    // Only StationName is read; an entry without that attribute is still added,
                    // with its name unset.
                    if(elemKey.equalsIgnoreCase("StationName")) {
                        eventReportStationName.setStationName(elemValue);
                    }
                }
                eventReportStationNameList.add(eventReportStationName);
            }
        }
    }

    /**
     * Returns the object built by the last parse; lists appear on it only once their closing tags
     * have been reached.
     */
    public SearchedParentInfoRecordData getData(){
        return searchedParentInfoRecordData;
    }
}
