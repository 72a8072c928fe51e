/*
 * SAX handler that turns the document XML into DocumentPerson objects for students and one family
 * entry, each holding DocumentSection lists of OlrDocument entries. startElement builds the
 * current person, section or document from attributes. endElement attaches each finished object to
 * its container in nesting order: document into section, section into person, and person into the
 * students or families list. Two flags, set at each OLRModule start and cleared at its end, decide
 * which list a person lands in. Set context before parsing, since student photos are saved through
 * it.
 */
package app.olr.documents;

import android.content.Context;

import app.core.AppUtils;
import app.core.XmlParam;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DocumentDataHandler extends DefaultHandler {
    /**
     * Stays empty unless an RT_ERROR element carries an ERROR_MESSAGE attribute.
     */
    public String errorMessage = "";
    /**
     * Passed to AppUtils.saveBase64Image when a student's Photo attribute is non-empty, so it has
     * to be assigned before parsing starts.
     */
    public Context context;
    private StringBuilder textBuffer;
    /**
     * Both lists are created afresh in startDocument, so a second parse with the same handler
     * replaces them; the scalar fields below are not reset there.
     */
    public List<DocumentPerson> students;
    public List<DocumentPerson> families;
    /**
     * Filled from the attributes of the OLRInitialData element.
     */
    public String pxpOenPrgGu;
    public String schoolYear;
    public String registrationStartDate;
    /**
     * In-progress objects: startElement creates them and endElement adds each to its container, so
     * the XML must nest a document inside a section inside a person.
     */
    DocumentPerson currentPerson;
    DocumentSection currentSection;
    OlrDocument currentDocument;
    /**
     * Set by the ModuleName attribute of an OLRModule and both cleared when that module ends; they
     * route finished persons to families or students.
     */
    boolean inFamilyModule = false;
    boolean inStudentsModule = false;

    @Override
    public void characters(char[] ac, int i, int j) throws SAXException {
        super.characters(ac, i, j);
        if (ac != null) {
            // Each chunk is trimmed before appending and whitespace-only chunks are dropped, so
            // text delivered as "ab " then "cd" accumulates as "abcd".
            String s = new String(ac, i, j);
            if (s.trim().length() > 0) {
                textBuffer.append(s.trim());
            }
        }
    }

    @Override
    public void endElement(String s, String s1, String s2) throws SAXException {
        super.endElement(s, s1, s2);
        // The buffer is cleared at every end tag, so it only holds content since the last closing
        // element.
        textBuffer.setLength(0);
        if (s1.equalsIgnoreCase("OLRModule")) {
            inFamilyModule = false;
            inStudentsModule = false;
        }
        // In the family module the single person built at module start is stored here and the
        // reference dropped.
        if (s1.equalsIgnoreCase("OLRPersonData") && inFamilyModule) {
            this.families.add(this.currentPerson);
            this.currentPerson = null;
        }
        // Student persons are added here; currentPerson keeps pointing at the last one until the
        // next OLRPersonData replaces it.
        if (s1.equalsIgnoreCase("OLRPersonData") && inStudentsModule) {
            this.students.add(this.currentPerson);
        }
        // Needs currentPerson to be set, which either the Family module start or a student
        // OLRPersonData start provides.
        if (s1.equalsIgnoreCase("OLRSection")) {
            this.currentPerson.sections.add(this.currentSection);
        }
        if (s1.equalsIgnoreCase("OLRSectionDocument")) {
            this.currentSection.documents.add(this.currentDocument);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        students = new ArrayList<DocumentPerson>();
        families = new ArrayList<DocumentPerson>();
        textBuffer = new StringBuilder();
    }

    @Override
    public void startElement(String s, String s1, String s2, Attributes attributes) throws SAXException {
        super.startElement(s, s1, s2, attributes);

        int attrCount = attributes.getLength();

        // Registration-wide values; attribute names are matched case-insensitively on their
        // qualified name.
        if (s1.equalsIgnoreCase("OLRInitialData")) {
            for (int x = 0; x < attrCount; x++) {
                String attrName = attributes.getQName(x);
                String attrValue = attributes.getValue(x);
                if (attrName.equalsIgnoreCase("PxpOenPrgGU")) {
                    this.pxpOenPrgGu = attrValue;
                }
                if (attrName.equalsIgnoreCase("SchoolYear")) {
                    this.schoolYear = attrValue;
                }
                if (attrName.equalsIgnoreCase("RegistrationStartDate")) {
                    this.registrationStartDate = attrValue;
                }
            }
        }
        // Attributes are read in listed order, so ModuleNameDisplay is kept only when
        // ModuleName="Family" came earlier in the same element; ModuleName=Family then
        // ModuleNameDisplay=X stores X, while the reverse order drops it.
        if (s1.equalsIgnoreCase("OLRModule")) {
            for (int x = 0; x < attrCount; x++) {
                String attrName = attributes.getQName(x);
                String attrValue = attributes.getValue(x);
                if (attrName.equalsIgnoreCase("ModuleName") && attrValue.equalsIgnoreCase("Family")) {
                    inFamilyModule = true;
                    inStudentsModule = false;
                    // The family entry is one synthetic person per Family module, with personId
                    // -1, empty GU and name, and photoFile "pdf" in place of an image file name;
                    // its sections come from OLRSection elements inside the module.
                    this.currentPerson = new DocumentPerson();
                    this.currentPerson.sections = new ArrayList<DocumentSection>();
                    this.currentPerson.personId = -1;
                    this.currentPerson.personGu = "";
                    this.currentPerson.personName = "";
                    this.currentPerson.photoFile = "pdf";
                }
                else if (attrName.equalsIgnoreCase("ModuleNameDisplay")) {
                    if (inFamilyModule) {
                        this.currentPerson.moduleDisplayName = attrValue;
                    }
                }
                else if (attrName.equalsIgnoreCase("ModuleName") && attrValue.equalsIgnoreCase("Students")) {
                    inFamilyModule = false;
                    inStudentsModule = true;
                }
            }
        }
        // Each student OLRPersonData gets its own person; outside the Students module this element
        // adds nothing.
        if (s1.equalsIgnoreCase("OLRPersonData") && inStudentsModule) {
            if (inStudentsModule) {
                this.currentPerson = new DocumentPerson();
                this.currentPerson.sections = new ArrayList<DocumentSection>();
                for (int x = 0; x < attrCount; x++) {
                    String attrName = attributes.getQName(x);
                    String attrValue = attributes.getValue(x);
                    if (attrName.equalsIgnoreCase("PersonID")) {
                        // A non-numeric PersonID makes Integer.parseInt throw
                        // NumberFormatException, which ends the parse.
                        this.currentPerson.personId = Integer.parseInt(attrValue);
                    }
                    if (attrName.equalsIgnoreCase("PersonGU")) {
                        this.currentPerson.personGu = attrValue;
                    }
                    if (attrName.equalsIgnoreCase("PersonName")) {
                        this.currentPerson.personName = attrValue;
                    }
                    if (attrName.equalsIgnoreCase("Photo")) {
                        if (attrValue.length() > 0) {
                            // The saved image is named after personGu, which is only set if
                            // PersonGU appears before Photo in the attribute list. On success the
                            // file name is personGu plus ".png", which StudentAdapter later looks
                            // up; a failed save or an empty Photo leaves an empty name so the
                            // placeholder is shown.
                            boolean success = AppUtils.saveBase64Image(attrValue, this.currentPerson.personGu, context);
                            if (success) {
                                this.currentPerson.photoFile = this.currentPerson.personGu + ".png";
                            }
                            else {
                                this.currentPerson.photoFile = "";
                            }
                        }
                        else {
                            this.currentPerson.photoFile = "";
                        }
                    }
                }
            }
        }
        if (s1.equalsIgnoreCase("OLRSection")) {
            this.currentSection = new DocumentSection();
            this.currentSection.documents = new ArrayList<OlrDocument>();
            for (int x = 0; x < attrCount; x++) {
                String attrName = attributes.getQName(x);
                String attrValue = attributes.getValue(x);
                // Only the text "true", in any case, sets the flag; any other value clears it, and
                // a missing attribute leaves the default false.
                if (attrName.equalsIgnoreCase("HasDocuments")) {
                    if (attrValue.equalsIgnoreCase("true")) {
                        this.currentSection.hasDocuments = true;
                    }
                    else {
                        this.currentSection.hasDocuments = false;
                    }
                }
                if (attrName.equalsIgnoreCase("HeaderLabel")) {
                    this.currentSection.headerLabel = attrValue;
                }
                if (attrName.equalsIgnoreCase("HeaderLabelBoid")) {
                    this.currentSection.headerBoid = attrValue;
                }
                if (attrName.equalsIgnoreCase("HeaderLabelProperty")) {
                    this.currentSection.headerLabelProperty = attrValue;
                }
            }
        }
        if (s1.equalsIgnoreCase("OLRSectionDocument")) {
            this.currentDocument = new OlrDocument();
            // Starts with an empty lookups list so DocTypeLookup children can be appended to it.
            this.currentDocument.lookups = new ArrayList<XmlParam>();
            for (int x = 0; x < attrCount; x++) {
                String attrName = attributes.getQName(x);
                String attrValue = attributes.getValue(x);
                if (attrName.equalsIgnoreCase("Boid")) {
                    this.currentDocument.boid = attrValue;
                }
                if (attrName.equalsIgnoreCase("DocumentUploadPrompt")) {
                    this.currentDocument.documentUploadPrompt = attrValue;
                }
                if (attrName.equalsIgnoreCase("DocumentUploadPrompt_NoHtml")) {
                    this.currentDocument.documentUploadPromptNoHtml = attrValue;
                }
                if (attrName.equalsIgnoreCase("PxpOenDocGU")) {
                    this.currentDocument.pxpOenDocGu = attrValue;
                }
                if (attrName.equalsIgnoreCase("DocType")) {
                    this.currentDocument.docType = attrValue;
                }
                if (attrName.equalsIgnoreCase("FileName")) {
                    this.currentDocument.fileName = attrValue;
                }
                if (attrName.equalsIgnoreCase("DocumentID")) {
                    this.currentDocument.documentId = attrValue;
                }
            }
        }
        // Lookups attach to the most recently started document and are ignored before any
        // OLRSectionDocument. LookupValue becomes the name and LookupDesc the value, which
        // DocumentExpandableAdapter matches against docType to show a description.
        if (s1.equalsIgnoreCase("DocTypeLookup") && this.currentDocument != null) {
            XmlParam lookup = new XmlParam();
            for (int x = 0; x < attrCount; x++) {
                String attrName = attributes.getQName(x);
                String attrValue = attributes.getValue(x);
                if (attrName.equalsIgnoreCase("LookupDesc")) {
                    lookup.setValue(attrValue);
                }
                if (attrName.equalsIgnoreCase("LookupValue")) {
                    lookup.setName(attrValue);
                }
            }
            this.currentDocument.lookups.add(lookup);
        }
        else if (s1.equalsIgnoreCase("RT_ERROR")) {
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
