/*
 * Builds a ValidationParentResultData from a SAX parse of a parent validation response.
 * startDocument creates the result object and the text buffer, so it must run before any other
 * callback. startElement copies attributes of the error, parent and result elements into that
 * object, and endElement stores error text and attaches the finished result list. Element names
 * are compared case-insensitively on localName, while attribute names are compared on their
 * qualified name. After the parse, getData returns the object built since the last startDocument.
 */
package com.fendanix.AdminVUE.Reunification.Parent;

import app.core.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ValidationParentResultDataHandler extends DefaultHandler {

    /**
     * Replaced on each startDocument, so one handler can be reused across parses but only the
     * latest result survives.
     */
    private ValidationParentResultData validationParentResultData;
    /**
     * Created at the start of the results element and handed to the data object at its end;
     * records are added to this same list in between.
     */
    private List<ValidationResult> validationResultList;
    /**
     * Only the record currently being filled; a fresh instance is made for each result element, so
     * records already in the list are not changed.
     */
    private ValidationResult validationResult;

    /**
     * Collects text since the last end tag and is cleared after every end tag.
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

        // Because the buffer is cleared at every end tag, the error text is only what came after
        // the last nested end tag, which for a plain text element is its whole content. A later
        // exception element overwrites an error already set from RT_ERROR.
        if (localName.equalsIgnoreCase("exception")) {
            validationParentResultData.setErrorMessage(builder.toString().trim());
        }else if (localName.equalsIgnoreCase("AXPValidationResults")){
            validationParentResultData.setValidationResultList(validationResultList);
        }

        builder.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder();
        validationParentResultData = new ValidationParentResultData();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        String atributeName, atributeValue;
        int totalAtributes = attributes.getLength();

        // ERROR_MESSAGE on RT_ERROR sets the error at once; any other attribute is ignored.
        if (localName.equalsIgnoreCase("RT_ERROR")) {
            for (int i = 0; i < totalAtributes; i++) {
                atributeName = attributes.getQName(i);
                atributeValue = attributes.getValue(i);
                if (atributeName.equalsIgnoreCase("ERROR_MESSAGE")) {
                    validationParentResultData.setErrorMessage(atributeValue);
                }
            }
        } else if (localName.equalsIgnoreCase("AXPValidationParentResult")) {
            for (int i = 0; i < totalAtributes; i++) {
                atributeName = attributes.getQName(i);
                atributeValue = attributes.getValue(i);
                if (atributeName.equalsIgnoreCase("ParentGU")) {
                    validationParentResultData.setParentGU(atributeValue);
                } else if (atributeName.equalsIgnoreCase("ParentName")) {
                    validationParentResultData.setParentName(atributeValue);
                }
            }
        } else if (localName.equalsIgnoreCase("AXPValidationResults")) {
            // A new list per results element, so if several appear, the one closed last ends up on
            // the data object.
            validationResultList = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("AXPValidationResult")) {
            validationResult = new ValidationResult();
            // Attributes not listed below are skipped and their fields stay null; OffsiteStation
            // is the one value converted, through AppUtils.parseBooleanOrFalse.
            for (int i = 0; i < totalAtributes; i++) {
                atributeName = attributes.getQName(i);
                atributeValue = attributes.getValue(i);
                if (atributeName.equalsIgnoreCase("StudentGU")) {
                    validationResult.setStudentGU(atributeValue);
                } else if (atributeName.equalsIgnoreCase("StudentSchoolYearGU")) {
                    validationResult.setStudentSchoolYearGU(atributeValue);
                } else if (atributeName.equalsIgnoreCase("StudentSisNumber")) {
                    validationResult.setStudentSisNumber(atributeValue);
                } else if (atributeName.equalsIgnoreCase("StudentGradeLevel")) {
                    validationResult.setStudentGradeLevel(atributeValue);
                } else if (atributeName.equalsIgnoreCase("StudentOrganization")) {
                    validationResult.setStudentOrganization(atributeValue);
                } else if (atributeName.equalsIgnoreCase("FormattedName")) {
                    validationResult.setFormattedName(atributeValue);
                } else if (atributeName.equalsIgnoreCase("FirstName")) {
                    validationResult.setFirstName(atributeValue);
                } else if (atributeName.equalsIgnoreCase("CheckinStationName")) {
                    validationResult.setCheckinStationName(atributeValue);
                } else if (atributeName.equalsIgnoreCase("PickupPersonGU")) {
                    validationResult.setPickupPersonGU(atributeValue);
                } else if (atributeName.equalsIgnoreCase("PickupPersonName")) {
                    validationResult.setPickupPersonName(atributeValue);
                } else if (atributeName.equalsIgnoreCase("PickupPersonRelation")) {
                    validationResult.setPickupPersonRelation(atributeValue);
                } else if (atributeName.equalsIgnoreCase("PickupReason")) {
                    validationResult.setPickupReason(atributeValue);
                } else if (atributeName.equalsIgnoreCase("PickupOn")) {
                    validationResult.setPickupOn(atributeValue);
                } else if (atributeName.equalsIgnoreCase("PickupNote")) {
                    validationResult.setPickupNote(atributeValue);
                } else if (atributeName.equalsIgnoreCase("CheckInOn")) {
                    validationResult.setCheckInOn(atributeValue);
                } else if (atributeName.equalsIgnoreCase("CheckInNote")) {
                    validationResult.setCheckInNote(atributeValue);
                } else if (atributeName.equalsIgnoreCase("Photo")) {
                    validationResult.setPhoto(atributeValue);
                } else if (atributeName.equalsIgnoreCase("OffsiteStation")) {
                    validationResult.setOffsiteStation(AppUtils.parseBooleanOrFalse(atributeValue));
                }
            }
            // Added when the start tag is seen, since all of a result's data comes from
            // attributes; this needs the list created by an enclosing results element opened
            // earlier.
            validationResultList.add(validationResult);
        }
    }

    /**
     * Returns null before the first parse; with no results element in the input, the returned
     * object's list stays null.
     */
    public ValidationParentResultData getData() {
        return validationParentResultData;
    }
}
