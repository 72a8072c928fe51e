// Part of the school server stand-in: the methods of one area of the app, each answering its
// methodName from the data set: public static String MethodName(Request r).
// Comms area, documents: signature requests (listed to UserInfo, viewed, signed or rejected), OLR
// registrations of a parent's family with their document slots, and documents attached to
// students (data: comms.xml; parents in students.xml, students in district.xml).
package schoolserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * Answers document requests against the in-memory XML data set held in r.data. Each handler either
 * builds its XML reply as a string or throws a Fault with a user-facing message. Signature
 * requests are matched to the caller through MailMethods.me, and signing or rejecting one rewrites
 * that request element's Status and related attributes. OLR document slots are found by
 * registration and DocumentID, and uploads and deletes clear or overwrite the slot's file
 * attributes in place. Student documents are added to or removed from the data set directly, so
 * later calls in the same session see those changes.
 */
public final class DocumentMethods {
    private DocumentMethods() {
    }

    // ---- Signature requests ----

    /** For UserInfo: the documents waiting for the user's signature. */
    static String signatureRequests(Request r) {
        if (r.data.all("SignatureRequestInfo").isEmpty()) return "";
        Element info = r.data.all("SignatureRequestInfo").get(0);
        StringBuilder b = new StringBuilder(Xml.open("SignatureRequestInfoData", "Title", info.getAttribute("Title"),
                "Message", info.getAttribute("Message"), "Disclaimer", info.getAttribute("Disclaimer"))).append("<Documents>");
        for (Element d : r.data.where("SignatureRequest", "StaffGU", MailMethods.me(r)))
            if (d.getAttribute("Status").equals("Pending"))
                b.append(Xml.empty("DocumentInfo", "RequestGU", d.getAttribute("RequestGU"), "DocGU", d.getAttribute("DocGU"), "BOID", d.getAttribute("BOID"),
                        "Property", d.getAttribute("Property"), "Name", d.getAttribute("Name"), "Comment", d.getAttribute("Comment"),
                        "Order", d.getAttribute("Order"), "DueDate", d.getAttribute("DueDate"), "AddDateTimeStamp", d.getAttribute("AddDateTimeStamp"),
                        "AllowDecline", d.getAttribute("AllowDecline")));
        return b.append("</Documents></SignatureRequestInfoData>").toString();
    }

    /** The document of one of the user's signature requests. */
    public static String GetSignatureDocument(Request r) {
        Element d = request(r, r.required("RequestGU"), r.required("DocGU"));
        return Xml.open("DocumentData", "DocumentGU", d.getAttribute("DocGU"), "FileName", d.getAttribute("FileName"),
                "DocFileName", d.getAttribute("FileName"), "DocumentID", d.getAttribute("Order"))
                + "<Base64Code>" + d.getAttribute("Base64Code") + "</Base64Code><DocDeleted>false</DocDeleted></DocumentData>";
    }

    /** Signs (Accept A, with the signature picture) or rejects (R, with a reason) pending requests; answers nothing. */
    public static String UpdateDocumentSignatureData(Request r) {
        List<Element> datas = SchoolData.all(r.parms().getDocumentElement(), "DocumentData");
        if (datas.isEmpty()) throw new Fault("DocumentData is required.");
        for (Element x : datas) {
            Element d = request(r, x.getAttribute("RequestGU"), x.getAttribute("DocGU"));
            if (!d.getAttribute("Status").equals("Pending")) throw new Fault("This document has already been signed or rejected.");
            if (x.getAttribute("Accept").equals("R")) {
                if (x.getAttribute("RejectReson").trim().isEmpty()) throw new Fault("Please specify reject reason.");
                if (!"true".equalsIgnoreCase(d.getAttribute("AllowDecline"))) throw new Fault("This document cannot be declined.");
                d.setAttribute("Status", "Rejected");
                d.setAttribute("RejectReason", x.getAttribute("RejectReson").trim());
            } else if (x.getAttribute("Accept").equals("A")) {
                if (!x.getAttribute("Base64Code").startsWith("data:image/png;base64,")) throw new Fault("The signature picture is missing.");
                d.setAttribute("Status", "Signed");
                d.setAttribute("SignatureFileName", x.getAttribute("FileName"));
                d.setAttribute("Signature", x.getAttribute("Base64Code").substring("data:image/png;base64,".length()));
            } else throw new Fault("Accept must be A or R.");
            d.setAttribute("Answered", LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        }
        return "";
    }

    private static Element request(Request r, String requestGu, String docGu) {
        for (Element d : r.data.where("SignatureRequest", "RequestGU", requestGu))
            if (d.getAttribute("DocGU").equalsIgnoreCase(docGu) && d.getAttribute("StaffGU").equalsIgnoreCase(MailMethods.me(r))) return d;
        throw new Fault("The signature request was not found.");
    }

    // ---- OLR documents ----

    /** Parents whose last and first name start with lastName and firstName and whose e-mail contains Email. */
    public static String SearchParentRecord(Request r) {
        String last = r.parm("lastName"), first = r.parm("firstName"), email = lower(r.parm("Email"));
        StringBuilder b = new StringBuilder("<SearchedParentInfoRecordData>");
        for (Element p : r.data.all("Parent")) {
            if (!Request.startsWith(p.getAttribute("LastName").trim(), last) || !Request.startsWith(p.getAttribute("FirstName").trim(), first)
                    || !lower(p.getAttribute("Email")).contains(email)) continue;
            List<Element> links = SchoolData.all(p, "ParentStudent");
            Element link = links.isEmpty() ? null : links.get(0);
            String phone = p.getAttribute("PrimaryPhone") + (p.getAttribute("PrimaryPhoneExt").isEmpty() ? "" : " x" + p.getAttribute("PrimaryPhoneExt"));
            // ParentGU comes before Photo: the app saves the photo under the parent's GU.
            b.append(Xml.open("SearchedParentInfoRecord", "ParentGU", p.getAttribute("ParentGU"),
                    "ParentName", SchoolData.fullName(p), "Email", p.getAttribute("Email"),
                    "RelationType", link == null ? "" : link.getAttribute("RelationType"), "ContactAllowed", SchoolData.attr(link, "ContactAllowed"),
                    "EducationalRights", SchoolData.attr(link, "EducationalRights"), "HasCustody", SchoolData.attr(link, "HasCustody"), "ParentVUE", "false",
                    "MailingsAllowed", SchoolData.attr(link, "MailingsAllowed"), "Deceased", p.getAttribute("Deceased"),
                    "PrimaryPhone", p.getAttribute("PrimaryPhone"), "PrimaryPhoneExt", p.getAttribute("PrimaryPhoneExt"),
                    "PrimaryPhoneType", p.getAttribute("PrimaryPhoneType"), "PrimaryPhoneListed", p.getAttribute("PrimaryPhoneListed"),
                    "PrimaryPhoneContact", p.getAttribute("PrimaryPhoneContact"), "PhoneNumberWithExt", phone, "Photo", p.getAttribute("Photo")));
            for (Element l : links) {
                Element s = r.data.one("Student", "StudentGU", l.getAttribute("StudentGU"));
                Element school = s == null ? null : r.data.one("School", "OrgGU", s.getAttribute("OrgGU"));
                if (s != null)
                    b.append(Xml.empty("AssociatedStudent", "FormattedName", SchoolData.formattedName(s),
                            "StudentGU", s.getAttribute("StudentGU"), "OrganizationYearGU", school == null ? "" : school.getAttribute("OrgYearGU"),
                            "sisNumber", s.getAttribute("SisNumber")));
            }
            b.append("</SearchedParentInfoRecord>");
        }
        return b.append("</SearchedParentInfoRecordData>").toString();
    }

    /**
     * The parent's open OLR registration: a Family module with the family's document slots and a
     * Students module with each linked student's. No registration gives an empty OLRInitialData.
     */
    public static String GetOLRInitialData(Request r) {
        Element p = r.data.find("Parent", "ParentGU", r.required("ParentGU"), "The parent was not found.");
        Element reg = r.data.one("OLRRegistration", "ParentGU", p.getAttribute("ParentGU"));
        if (reg == null) return "<OLRInitialData/>";
        StringBuilder b = new StringBuilder(Xml.open("OLRInitialData", "PxpOenPrgGU", reg.getAttribute("PxpOenPrgGU"),
                "SchoolYear", reg.getAttribute("SchoolYear"), "RegistrationStartDate", reg.getAttribute("RegistrationStartDate")));
        b.append("<OLRModule ModuleName=\"Family\" ModuleNameDisplay=\"Family\"><OLRPersonData>").append(sections(r, reg, "")).append("</OLRPersonData></OLRModule>");
        b.append("<OLRModule ModuleName=\"Students\" ModuleNameDisplay=\"Students\">");
        int id = 0;
        for (Element l : SchoolData.all(p, "ParentStudent")) {
            Element s = r.data.one("Student", "StudentGU", l.getAttribute("StudentGU"));
            if (s == null) continue;
            b.append(Xml.open("OLRPersonData", "PersonID", String.valueOf(++id), "PersonGU", s.getAttribute("StudentGU"),
                    "PersonName", SchoolData.fullName(s), "Photo", ""))
                    .append(sections(r, reg, s.getAttribute("StudentGU"))).append("</OLRPersonData>");
        }
        return b.append("</OLRModule></OLRInitialData>").toString();
    }

    /** Downloads, or with Delete removes, the document of a slot. */
    public static String GetOLRDocumentData(Request r) {
        Element slot = slot(r, r.required("PxpOenPrgGU"), r.required("DocumentID"));
        if (slot.getAttribute("FileName").isEmpty()) throw new Fault("No document has been uploaded for this item.");
        if (r.flag("Delete")) {
            slot.setAttribute("FileName", "");
            slot.setAttribute("DocType", "");
            slot.setAttribute("Base64Code", "");
            return "<DocumentData Deleted=\"true\"/>";
        }
        return Xml.open("DocumentData", "FileName", slot.getAttribute("FileName"), "DocType", slot.getAttribute("DocType"))
                + "<Base64Code>" + slot.getAttribute("Base64Code") + "</Base64Code></DocumentData>";
    }

    /** Uploads the document of a slot, as one of the document types; answers nothing. */
    public static String UploadOLRDocumentData(Request r) {
        Element x = r.parmElement("DocumentData");
        if (x == null) throw new Fault("DocumentData is required.");
        Element slot = slot(r, x.getAttribute("PxpOenPrgGU"), x.getAttribute("DocumentID"));
        if (x.getAttribute("Base64Code").isEmpty()) throw new Fault("The document is empty.");
        if (!x.getAttribute("DocType").isEmpty() && r.data.one("DocTypeLookup", "LookupValue", x.getAttribute("DocType")) == null)
            throw new Fault("Unknown document type " + x.getAttribute("DocType") + ".");
        slot.setAttribute("FileName", x.getAttribute("FileName"));
        slot.setAttribute("DocType", x.getAttribute("DocType"));
        slot.setAttribute("Base64Code", x.getAttribute("Base64Code"));
        return "";
    }

    private static String sections(Request r, Element reg, String studentGu) {
        StringBuilder b = new StringBuilder();
        String open = null;
        for (Element s : SchoolData.all(reg, "Slot")) {
            if (!s.getAttribute("StudentGU").equalsIgnoreCase(studentGu)) continue;
            if (!s.getAttribute("Section").equals(open)) {
                if (open != null) b.append("</OLRSection>");
                open = s.getAttribute("Section");
                b.append(Xml.open("OLRSection", "HeaderLabel", open, "HasDocuments", "true"));
            }
            // A slot with nothing uploaded has no FileName or DocType.
            List<String> a = new java.util.ArrayList<>(List.of("Boid", "K12.OLR", "DocumentUploadPrompt", "<p>" + s.getAttribute("Prompt") + "</p>",
                    "DocumentUploadPrompt_NoHtml", s.getAttribute("Prompt"), "PxpOenDocGU", reg.getAttribute("PxpOenPrgGU"),
                    "DocumentID", s.getAttribute("DocumentID")));
            for (String n : new String[] {"DocType", "FileName"})
                if (!s.getAttribute(n).isEmpty()) a.addAll(List.of(n, s.getAttribute(n)));
            b.append(Xml.open("OLRSectionDocument", a.toArray(new String[0])));
            for (Element t : r.data.all("DocTypeLookup"))
                b.append(Xml.empty("DocTypeLookup", "LookupValue", t.getAttribute("LookupValue"), "LookupDesc", t.getAttribute("LookupDesc")));
            b.append("</OLRSectionDocument>");
        }
        return open == null ? b.toString() : b.append("</OLRSection>").toString();
    }

    private static Element slot(Request r, String program, String documentId) {
        Element reg = r.data.find("OLRRegistration", "PxpOenPrgGU", program, "The registration was not found.");
        for (Element s : SchoolData.all(reg, "Slot")) if (s.getAttribute("DocumentID").equals(documentId)) return s;
        throw new Fault("The document was not found.");
    }

    // ---- Documents attached to students ----

    /** The student's documents and the categories a document may be filed under. */
    public static String GetStudentDocumentList(Request r) {
        Element s = r.data.find("Student", "StudentGU", r.required("StudentGU"), "The student was not found.");
        StringBuilder b = new StringBuilder("<StudentAttachedDocumentData>").append(Xml.open("StudentDocuments", "showDocNameColumn", "true",
                "showDocCatColumn", "true", "showDateColumn", "true", "StudentGU", s.getAttribute("StudentGU"), "StudentSSY", s.getAttribute("StudentSchoolYearGU")));
        for (Element d : r.data.where("StudentDocument", "StudentGU", s.getAttribute("StudentGU")))
            b.append(Xml.empty("DocumentData", "DocumentGU", d.getAttribute("DocumentGU"), "StudentGU", d.getAttribute("StudentGU"),
                    "DocDate", d.getAttribute("DocDate"), "FileName", d.getAttribute("FileName"), "Category", d.getAttribute("Category"),
                    "Notes", d.getAttribute("Comment"), "DocType", extension(d.getAttribute("FileName"))));
        b.append("</StudentDocuments>");
        for (Element c : r.data.all("DocumentCategoryLookup"))
            b.append(Xml.empty("DocumentCategoryLookup", "LookupValue", c.getAttribute("LookupValue"), "LookupDesc", c.getAttribute("LookupDesc")));
        return b.append("</StudentAttachedDocumentData>").toString();
    }

    /** Downloads, or with Delete removes, a student's document. */
    public static String GetContentOfAttachedDoc(Request r) {
        Element d = r.data.find("StudentDocument", "DocumentGU", r.required("DocumentGU"), "The document was not found.");
        if (r.flag("Delete")) {
            d.getParentNode().removeChild(d);
            return "<DocumentData Deleted=\"true\"/>";
        }
        return Xml.open("DocumentData", "DocumentGU", d.getAttribute("DocumentGU"), "FileName", d.getAttribute("FileName"),
                "Category", d.getAttribute("Category")) + "<Base64Code>" + d.getAttribute("Base64Code") + "</Base64Code></DocumentData>";
    }

    /** Attaches a document (the PDF made on the device) to a student under a category; answers nothing. */
    public static String UploadContentOfAttachedDoc(Request r) {
        Element x = r.parmElement("DocumentData");
        if (x == null) throw new Fault("DocumentData is required.");
        r.data.find("Student", "StudentGU", x.getAttribute("StudentGU"), "The student was not found.");
        if (x.getAttribute("Base64Code").isEmpty()) throw new Fault("The document is empty.");
        if (r.data.one("DocumentCategoryLookup", "LookupValue", x.getAttribute("Category")) == null)
            throw new Fault("Please select a category.");
        r.data.add(null, "StudentDocument", "DocumentGU", r.data.newGU(), "StudentGU", x.getAttribute("StudentGU"),
                "FileName", x.getAttribute("FileName"), "Category", x.getAttribute("Category"), "Comment", x.getAttribute("Comment"),
                "DocDate", LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), "Base64Code", x.getAttribute("Base64Code"));
        return "";
    }

    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toUpperCase(Locale.ROOT);
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }
}
