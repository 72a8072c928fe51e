/*
 * SAX handler that builds the list of parents returned by a parent search, each with the students
 * linked to them. A SearchedParentInfoRecord start creates a ParentInfo from its attributes and,
 * when it has a parentGu, adds it to parents at once. AssociatedStudent elements that follow are
 * appended to that same object, so they still show up in the stored entry. Only start tags carry
 * data; end tags just clear the text buffer. Set context before parsing, because parent photos are
 * saved through it.
 */
package app.olr.documents;

import android.content.Context;

import app.core.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParentSearchHandler extends DefaultHandler {
    /**
     * Stays empty unless an RT_ERROR element supplies ERROR_MESSAGE.
     */
    public String errorMessage = "";
    public List<ParentInfo> parents;
    public Context context;
    private StringBuilder textBuffer;
    /**
     * Starts as an empty record so the field is never null; each SearchedParentInfoRecord replaces
     * it.
     */
    ParentInfo currentParent = new ParentInfo();

    @Override
    public void characters(char[] ac, int i, int j) throws SAXException {
        super.characters(ac, i, j);
        if (ac != null) {
            String s = new String(ac, i, j);
            // Trimmed, non-blank text is appended; the buffer is reset at each end tag.
            if (s.trim().length() > 0) {
                textBuffer.append(s.trim());
            }
        }
    }

    @Override
    public void endElement(String s, String s1, String s2) throws SAXException {
        super.endElement(s, s1, s2);
        textBuffer.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Recreated at each document start, so reusing the handler gives a fresh list.
        parents = new ArrayList<ParentInfo>();
        textBuffer = new StringBuilder();
    }

    @Override
    public void startElement(String s, String s1, String s2, Attributes attributes) throws SAXException {
        super.startElement(s, s1, s2, attributes);

        int attrCount = attributes.getLength();

        if (s1.equalsIgnoreCase("SearchedParentInfoRecord")) {
            // A new parent, with an empty students list for the AssociatedStudent elements inside
            // it.
            this.currentParent = new ParentInfo();
            this.currentParent.students = new ArrayList<AssociatedStudent>();
            for (int x = 0; x < attrCount; x++) {
                String attrName = attributes.getQName(x);
                String attrValue = attributes.getValue(x);
                if (attrName.equalsIgnoreCase("ParentGU")) {
                    currentParent.parentGu = attrValue;
                }
                if (attrName.equalsIgnoreCase("RelationType")) {
                    currentParent.relationType = attrValue;
                }
                if (attrName.equalsIgnoreCase("ContactAllowed")) {
                    currentParent.contactAllowed = attrValue;
                }
                if (attrName.equalsIgnoreCase("EducationalRights")) {
                    currentParent.educationalRights = attrValue;
                }
                if (attrName.equalsIgnoreCase("HasCustody")) {
                    currentParent.hasCustody = attrValue;
                }
                if (attrName.equalsIgnoreCase("ParentVUE")) {
                    currentParent.parentVue = attrValue;
                }
                if (attrName.equalsIgnoreCase("MailingsAllowed")) {
                    currentParent.mailingsAllowed = attrValue;
                }
                if (attrName.equalsIgnoreCase("ParentName")) {
                    currentParent.parentName = attrValue;
                }
                if (attrName.equalsIgnoreCase("Deceased")) {
                    currentParent.deceased = attrValue;
                }

                if (attrName.equalsIgnoreCase("Email")) {
                    currentParent.email = attrValue;
                }
                // Names are compared whole, ignoring case only, so PrimaryPhoneContact,
                // PrimaryPhoneExt and PrimaryPhone each fill only their own field.
                if (attrName.equalsIgnoreCase("PrimaryPhoneContact")) {
                    currentParent.primaryPhoneContact = attrValue;
                }
                if (attrName.equalsIgnoreCase("PrimaryPhoneExt")) {
                    currentParent.primaryPhoneExt = attrValue;
                }
                if (attrName.equalsIgnoreCase("PrimaryPhoneListed")) {
                    currentParent.primaryPhoneListed = attrValue;
                }
                if (attrName.equalsIgnoreCase("PrimaryPhoneType")) {
                    currentParent.primaryPhoneType = attrValue;
                }
                if (attrName.equalsIgnoreCase("PrimaryPhone")) {
                    currentParent.primaryPhone = attrValue;
                }
                if (attrName.equalsIgnoreCase("PhoneNumberWithExt")) {
                    currentParent.phoneNumberWithExt = attrValue;
                }

                if (attrName.equalsIgnoreCase("Photo")) {
                    if (attrValue.length() > 0) {
                        // The file is named after parentGu, so ParentGU must come before Photo in
                        // the attribute list. On success photoFile becomes parentGu plus ".png",
                        // which ParentAdapter loads; otherwise it is empty.
                        boolean success = AppUtils.saveBase64Image(attrValue, this.currentParent.parentGu, context);
                        if (success) {
                            currentParent.photoFile = this.currentParent.parentGu + ".png";
                        } else {
                            currentParent.photoFile = "";
                        }
                    } else {
                        currentParent.photoFile = "";
                    }
                }
            }

            // Records with an empty parentGu are not listed, but AssociatedStudent elements after
            // them still go to that unlisted record.
            if (this.currentParent != null && this.currentParent.parentGu.length() > 0) {
                this.parents.add(this.currentParent);
            }
        }
        if (s1.equalsIgnoreCase("AssociatedStudent")) {
            AssociatedStudent student = new AssociatedStudent();
            for (int x = 0; x < attrCount; x++) {
                String attrName = attributes.getQName(x);
                String attrValue = attributes.getValue(x);
                if (attrName.equalsIgnoreCase("FormattedName")) {
                    student.formattedName = attrValue;
                }
                if (attrName.equalsIgnoreCase("OrganizationYearGU")) {
                    student.organizationYearGu = attrValue;
                }
                if (attrName.equalsIgnoreCase("StudentGU")) {
                    student.studentGu = attrValue;
                }
                if (attrName.equalsIgnoreCase("sisNumber")) {
                    student.sisNumber = attrValue;
                }
            }
            // Students attach to the most recent SearchedParentInfoRecord, so in document order
            // they must follow the parent they belong to.
            currentParent.students.add(student);
        } else if (s1.equalsIgnoreCase("RT_ERROR")) {
            for (int x = 0; x < attrCount; x++) {
                String attrName = attributes.getQName(x);
                String attrValue = attributes.getValue(x);
                if (attrName.equalsIgnoreCase("ERROR_MESSAGE")) {
                    this.errorMessage = attrValue;
                }
            }
        }
    }

}
