/*
 * Turns a SAX event stream into a VelneRexResponse. startDocument creates a fresh response, fresh
 * lists and a fresh text buffer, so one handler can serve several parses in turn. Counts, room
 * types and listings come from element attributes in startElement. Character data is gathered only
 * to fill the error message when an Exception element ends. The end tags of the room type and
 * listing blocks copy the lists built since their start tags into the response, and getResponse
 * returns that response once the parse is done.
 */
package app.velnerex;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.core.AppUtils;

/**
 * SAX handler that builds a VelneRexResponse from attributes. Element names are compared through
 * localName, which SAX reports as empty unless the parser is namespace aware. In that case nothing
 * matches.
 */
public class VelneRexXmlHandler extends DefaultHandler {

    /**
     * Replaced in startDocument; getResponse returns null until a parse has started.
     */
    private VelneRexResponse response;
    private List<VelneRexRecord> passes;
    private List<VelneRexFilter> roomTypes;

    /**
     * Collects character data between end tags; endElement empties it after every element.
     */
    private StringBuilder textBuffer;

    public Context context = null;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (ch != null) {
            String tempStr = new String(ch, start, length);
            textBuffer.append(tempStr);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Only the text gathered since the previous end tag reaches the message, and trim strips
        // the whitespace around it. For an Exception element with child elements, only the text
        // after its last child is kept.
        if (localName.equalsIgnoreCase("Exception")) {
            if (response != null) {
                response.setErrorMessage(textBuffer.toString().trim());
            }
        } else if (localName.equalsIgnoreCase("StudentVelneRexListings")) {
            if(response != null) {
                // Stores the list the field holds at this point, which is the one created by the
                // latest StudentVelneRexListings start tag.
                response.setPasses(passes);
            }
        } else if (localName.equalsIgnoreCase("VelneRexRoomTypes")) {
            if(response != null) {
                response.setRoomTypes(roomTypes);
            }
        }

        // Clearing after every end tag keeps one element's text from running into the next.
        textBuffer.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        // All state is rebuilt here, so results of an earlier parse do not carry over.
        response = new VelneRexResponse();
        passes = new ArrayList<>();
        roomTypes = new ArrayList<>();
        textBuffer = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
        super.startElement(uri, localName, qName, attrs);

        int attrsLength = attrs.getLength();

        // Attributes are matched by qualified name, exactly and with case, unlike element names;
        // attributes that are not listed are ignored.
        if (localName.equalsIgnoreCase("StudentHallCount")) {
            // Loop through the attributes list to get the attributes

            VelneRexCounts counts = new VelneRexCounts();
            for (int i = 0; i < attrsLength; i++) {
                String fieldName = attrs.getQName(i);
                String fieldValue = attrs.getValue(i);
                switch (fieldName) {
                    case "ActiveVelneRexCount":
                        // An absent attribute leaves its counter at whatever a new VelneRexCounts
                        // holds.
                        counts.setTodayCount(AppUtils.parseIntOrZero(fieldValue));
                        break;
                    case "WaitingVelneRexCount":
                        counts.setFutureCount(AppUtils.parseIntOrZero(fieldValue));
                        break;
                    case "ApprovalPendingVelneRexCount":
                        counts.setHistoryCount(AppUtils.parseIntOrZero(fieldValue));
                        break;
                }
            }
            // A second StudentHallCount element replaces the counts read from the first.
            response.setCounts(counts);
        } else if (localName.equalsIgnoreCase("VelneRexRoomTypes")) {
            // A new block drops entries gathered before it; with two blocks, the response ends up
            // with the second block's room types.
            roomTypes = new ArrayList<VelneRexFilter>();
        } else if (localName.equalsIgnoreCase("VelneRexRoomType")) {
            VelneRexFilter label = new VelneRexFilter();

            // Loop through the attributes list to get the attributes
            for (int i = 0; i < attrsLength; i++) {
                String fieldName = attrs.getQName(i);
                String fieldValue = attrs.getValue(i);

                // MaxStudents and MaxMinutes go through parseIntOrZero, ApprovalRequired through
                // parseBooleanOrFalse and VelneRexColor through parseColorOrDefault; the other
                // attributes are kept as text.
                switch (fieldName) {
                    case "RoomName":
                        label.setDescription(fieldValue);
                        break;
                    case "RoomGU":
                        label.setCode(fieldValue);
                        break;
                    case "MaxStudents":
                        label.setCount(AppUtils.parseIntOrZero(fieldValue));
                        break;
                    case "MaxMinutes":
                        label.setOffset(AppUtils.parseIntOrZero(fieldValue));
                        break;
                    case "ApprovalRequired":
                        label.setActive(AppUtils.parseBooleanOrFalse(fieldValue));
                        break;
                    case "VelneRexColor":
                        label.setTotal(AppUtils.parseColorOrDefault(fieldValue));
                        break;
                }
            }
            // An entry outside any VelneRexRoomTypes block still goes into the list created in
            // startDocument.
            roomTypes.add(label);
        } else if (localName.equalsIgnoreCase("StudentVelneRexListings")) {
            // As with room types, each block starts a new list, so with two listing blocks the
            // response ends up with the second one.
            passes = new ArrayList<VelneRexRecord>();
        } else if (localName.equalsIgnoreCase("StudentVelneRexListing")) {
            // Each listing becomes one record, appended in document order; its fields come only
            // from attributes, not from child text.
            VelneRexRecord pass = new VelneRexRecord();

            // Loop through the attributes list to get the attributes
            for (int i = 0; i < attrsLength; i++) {
                String fieldName = attrs.getQName(i);
                String fieldValue = attrs.getValue(i);
                // Each attribute sets one record field, and the field names differ from the
                // attribute names, so this switch is where the two are paired.
                switch (fieldName) {
                    case "VelneRexType":
                        pass.setStudentName(fieldValue);
                        break;
                    case "RoomGU":
                        pass.setTypeCode(fieldValue);
                        break;
                    case "StudentGrade":
                        pass.setStatus(AppUtils.parseIntOrZero(fieldValue));
                        break;
                    case "Status":
                        pass.setLocation(fieldValue);
                        break;
                    case "PhotoBase64":
                        pass.setCancelReason(fieldValue);
                        break;
                    case "StationName":
                        pass.setTeacherName(fieldValue);
                        break;
                    case "TeacherName":
                        pass.setPriorityLabel(fieldValue);
                        break;
                    case "CheckInReason":
                        pass.setTeacherSsy(fieldValue);
                        break;
                    case "SisNumber":
                        pass.setComment(fieldValue);
                        break;
                    case "RoomName":
                        pass.setClassPeriod(fieldValue);
                        break;
                    case "CourseTitle":
                        pass.setPeriod(fieldValue);
                        break;
                    case "TotalMinutesUsed":
                        pass.setOffsetRow(AppUtils.parseIntOrZero(fieldValue));
                        break;
                    case "ExcessMinutesUsed":
                        pass.setTotalRecords(AppUtils.parseIntOrZero(fieldValue));
                        break;
                    case "ActualVelneRexTimes":
                        pass.setExtra(fieldValue);
                        break;
                    case "ProjectedVelneRexTimes":
                        pass.setNote(fieldValue);
                        break;
                    case "ApprovedbyStaffgu":
                        pass.setRemarks(fieldValue);
                        break;
                    case "StaffSchoolYearGU":
                        pass.setApprovedBy(fieldValue);
                        break;
                    case "FormattedNameFNLN":
                        pass.setApprover(fieldValue);
                        break;
                    case "StaffGU":
                        pass.setRoomNumber(fieldValue);
                        break;
                    case "WhoRequested":
                        pass.setToLocation(fieldValue);
                        break;
                    case "Notes":
                        pass.setTypeName(fieldValue);
                        break;
                    case "StudentSchoolYearGU":
                        pass.setAdminNote(fieldValue);
                        break;
                    case "CheckInDatetime":
                        // CheckInDatetime and CheckOutDatetime go through
                        // AppUtils.parseUsDateTime; the other date attributes use explicit
                        // patterns that differ from field to field.
                        pass.setFromDate(AppUtils.parseUsDateTime(fieldValue));
                        break;
                    case "ChangeIDStamp":
                        pass.setGuardianName(fieldValue);
                        break;
                    case "StaffFormattedName":
                        pass.setSignature(fieldValue);
                        break;
                    case "ProjectedEndDate":
                        // ProjectedEndDate and ActualEndDate use a 12-hour time with seconds,
                        // followed by the date in parentheses.
                        Date returnDate = AppUtils.parseDate(fieldValue, "hh:mm:ss a (MM/dd/yyyy)");
                        pass.setReturnDate(returnDate);
                        break;
                    case "PeriodEnd":
                        pass.setSortOrder(AppUtils.parseIntOrZero(fieldValue));
                        break;
                    case "SectionID":
                        pass.setPassStatus(fieldValue);
                        break;
                    case "FirstName":
                        pass.setDestination(fieldValue);
                        break;
                    case "ActualEndDate":
                        Date endDate = AppUtils.parseDate(fieldValue, "hh:mm:ss a (MM/dd/yyyy)");
                        pass.setEndDate(endDate);
                        break;
                    case "AddIDStamp":
                        pass.setFromLocation(fieldValue);
                        break;
                    case "VelneRexColor":
                        pass.setSequence(AppUtils.parseColorOrDefault(fieldValue));
                        break;
                    case "EpcStuVelnerexGU":
                        pass.setVelneRexGu(fieldValue);
                        break;
                    case "IssueDate":
                        // IssueDate puts the date first, then a 12-hour time without seconds.
                        pass.setRequestedDate(AppUtils.parseDate(fieldValue, "MM/dd/yyyy hh:mm a"));
                        break;
                    case "ApprovalDate":
                        // ApprovalDate is a 12-hour time without seconds, with the date in
                        // parentheses.
                        pass.setStartTime(AppUtils.parseDate(fieldValue, "hh:mm a (MM/dd/yyyy)"));
                        break;
                    case "ChangeDateTimeStamp":
                        // ChangeDateTimeStamp and AddDateTimeStamp use a 24-hour clock (HH) with
                        // seconds.
                        pass.setToDate(AppUtils.parseDate(fieldValue, "MM/dd/yyyy HH:mm:ss"));
                        break;
                    case "CheckOutDatetime":
                        pass.setExpireDate(AppUtils.parseUsDateTime(fieldValue));
                        break;
                    case "Category":
                        pass.setHallName(fieldValue);
                        break;
                    case "Expired":
                        pass.setApproved(AppUtils.parseBooleanOrFalse(fieldValue));
                        break;
                    case "StudentGU":
                        pass.setStudentGu(fieldValue);
                        break;
                    case "AddDateTimeStamp":
                        pass.setLastUpdated(AppUtils.parseDate(fieldValue, "MM/dd/yyyy HH:mm:ss"));
                        break;
                    case "PeriodBegin":
                        pass.setPeriodBegin(AppUtils.parseIntOrZero(fieldValue));
                        break;
                    case "SectionGU":
                        pass.setSourceName(fieldValue);
                        break;
                    case "StudentSSY":
                        pass.setStudentSsy(fieldValue);
                        break;
                }
            }

            // Outside any StudentVelneRexListings block the record goes into whichever list the
            // field holds. That is the startDocument list before any block, or the last block's
            // list after one has ended, which the response already holds, so the record shows up
            // there as well.
            passes.add(pass);

        }
    }

    /**
     * Read after the parse has finished; until then the lists may not yet be in the response.
     */
    public VelneRexResponse getResponse() {
        return response;
    }

}
