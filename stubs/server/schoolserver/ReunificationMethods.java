// Part of the school server stand-in: the methods of one area of the app, each answering its
// methodName from the data set: public static String MethodName(Request r).
// Reunification area: the open emergency event's students, their check-in at a station and
// check-out to a person, parents and emergency contacts checking in, messages to parents and each
// student's activity log (data: reunify.xml, with parents from students.xml).
package schoolserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

public final class ReunificationMethods {
    private ReunificationMethods() {
    }

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a");

    /** The event's students, found by ID or the start of their names; or those checked in, by station. */
    public static String GetStudentListForReunification(Request r) {
        Element event = event(r);
        String sis = r.parm("sisNumber"), first = r.parm("firstname"), last = r.parm("lastname"), station = r.parm("StationName");
        boolean checkedIn = r.flag("ShowCheckedInStudents");
        List<Element> found = new ArrayList<>();
        for (Element es : eventStudents(r, event)) {
            Element s = student(r, es);
            if (!Request.empty(sis) && !s.getAttribute("SisNumber").equalsIgnoreCase(sis)) continue;
            if (!Request.startsWith(s.getAttribute("FirstName"), first) || !Request.startsWith(s.getAttribute("LastName"), last)) continue;
            if (checkedIn && (es.getAttribute("CheckInOn").isEmpty() || !es.getAttribute("PickupOn").isEmpty())) continue;
            if (!Request.empty(station) && !es.getAttribute("StationName").equalsIgnoreCase(station)) continue;
            found.add(es);
        }
        StringBuilder b = new StringBuilder("<StudentList>");
        for (Element es : found) {
            Element s = student(r, es);
            Element school = r.data.one("School", "OrgGU", s.getAttribute("OrgGU"));
            b.append(Xml.empty("Student", "EmerReportEvtStuInClsGU", es.getAttribute("EmerReportEvtStuInClsGU"),
                    "FormattedName", SchoolData.formattedName(s), "FirstName", s.getAttribute("FirstName"),
                    "LastName", s.getAttribute("LastName"), "SisNumber", s.getAttribute("SisNumber"), "StudentGU", s.getAttribute("StudentGU"),
                    "StudentSchoolYearGU", s.getAttribute("StudentSchoolYearGU"), "OrganizationYearGU", school == null ? "" : school.getAttribute("OrgYearGU"),
                    "Grade", s.getAttribute("Grade"), "Photo", "", "CheckInOn", es.getAttribute("CheckInOn"),
                    "CheckInNote", es.getAttribute("CheckInNote"), "CheckInReunifiLocGU", es.getAttribute("LocationGU"),
                    "StationName", es.getAttribute("StationName"), "OffsiteStation", es.getAttribute("OffsiteStation"),
                    "PickupOn", es.getAttribute("PickupOn"), "PickupPersonGU", es.getAttribute("PickupPersonGU"),
                    "PickupPersonName", es.getAttribute("PickupPersonName"), "PickupPersonRelation", es.getAttribute("PickupPersonRelation"),
                    "PickupReason", es.getAttribute("PickupReason"), "PickupNote", es.getAttribute("PickupNote"),
                    "PickupEmgContactGU", es.getAttribute("PickupEmgContactGU"), "IdentityPhoto", es.getAttribute("IdentityPhoto")));
        }
        return b.append("</StudentList>").toString();
    }

    /**
     * Adds a location (AddLocationName), checks a student in at a station (CheckIn), or checks a
     * student out to a person.
     */
    public static String UpdateStudentReunificationData(Request r) {
        String newLocation = r.parm("AddLocationName");
        if (newLocation != null) {
            if (newLocation.isEmpty()) throw new Fault("Location cannot be blank");
            if (r.data.one("ReunificationLocationLookup", "Name", newLocation) != null)
                throw new Fault("This name is already present in the list");
            String gu = r.data.newGU();
            r.data.add(null, "ReunificationLocationLookup", "Code", gu, "Name", newLocation);
            return "<NewGU>" + gu + "</NewGU>";
        }
        Element es = r.data.find("EventStudent", "EmerReportEvtStuInClsGU", r.required("EmerReportEvtStuInClsGU"),
                "The student is not part of this reunification event.");
        String now = LocalDateTime.now().format(STAMP);
        if (r.flag("CheckIn")) {
            String location = location(r);
            set(es, "CheckInOn", now, "StationName", r.required("StationName"), "LocationGU", location,
                    "OffsiteStation", String.valueOf(r.flag("OffsiteStation")), "CheckInNote", value(r.parm("Notes")));
            activity(r, es, "0", value(r.parm("Notes")), location);
            return "Record Updated";
        }
        String person = r.required("PersonName");
        if (!es.getAttribute("PickupOn").isEmpty())
            throw new Fault(student(r, es).getAttribute("FirstName") + " was already checked out by " + es.getAttribute("PickupPersonName") + ".");
        String parentGU = value(r.parm("ParentOrContactGU")), contactGU = value(r.parm("EmergencyContactGU"));
        Element relation = r.data.one("ReunRelationship", "Code", value(r.parm("PersonRelation")));
        Element reason = r.data.one("ReunPickupReason", "Code", value(r.parm("PickupReason")));
        set(es, "PickupOn", now, "PickupPersonGU", parentGU.isEmpty() ? contactGU : parentGU, "PickupEmgContactGU", contactGU,
                "PickupPersonName", person, "PickupPersonRelation", relation == null ? "" : relation.getAttribute("Name"),
                "PickupReason", reason == null ? "" : reason.getAttribute("Name"), "PickupNote", value(r.parm("Notes")),
                "IdentityPhoto", value(r.parm("Base64Code")));
        activity(r, es, "1", value(r.parm("Notes")), location(r));
        return "Record Updated";
    }

    /**
     * Parents and emergency contacts checked in for the event, with their students; or the
     * stations they checked in at (GetStationNames). TotalStudentsReadyForPickUp counts the
     * students checked in, not yet picked up, whose parent or contact has checked in.
     */
    public static String ReunificationParentSearch(Request r) {
        Element event = event(r);
        String gen = event.getAttribute("EmerReportGenGU");
        List<Element> checkIns = r.data.where("EventParentCheckIn", "EmerReportGenGU", gen);
        if (r.flag("GetStationNames")) return stationNames("SearchedParentInfoRecordData", checkIns);

        Set<String> ready = new LinkedHashSet<>();
        for (Element c : checkIns) {
            Element es = eventStudent(r, gen, c.getAttribute("StudentGU"));
            if (es != null && isReady(es)) ready.add(es.getAttribute("StudentGU"));
        }
        String first = r.parm("firstname"), last = r.parm("lastname"), station = r.parm("StationName");
        boolean all = r.flag("LoadAllCheckedInParents"), checkedInOnly = r.flag("ShowCheckedInStudents");
        StringBuilder records = new StringBuilder("<SearchedParentInfoRecords>");
        Set<String> seen = new LinkedHashSet<>();
        for (Element c : checkIns) {
            String person = c.getAttribute("ParentGU").isEmpty() ? c.getAttribute("StuEmgContactGU") : c.getAttribute("ParentGU");
            if (!seen.add(person)) continue;
            String[] name = c.getAttribute("Name").split(", ", 2);
            if (!Request.startsWith(name[0], last) || !Request.startsWith(name.length > 1 ? name[1] : "", first)) continue;
            if (!Request.empty(station) && !c.getAttribute("StationName").equalsIgnoreCase(station)) continue;
            StringBuilder students = new StringBuilder("<AssociatedStudents>");
            int count = 0;
            for (Element other : checkIns) {
                String otherPerson = other.getAttribute("ParentGU").isEmpty() ? other.getAttribute("StuEmgContactGU") : other.getAttribute("ParentGU");
                Element es = eventStudent(r, gen, other.getAttribute("StudentGU"));
                if (!otherPerson.equals(person) || es == null) continue;
                if ((checkedInOnly || !all) && !isReady(es)) continue;
                Element s = student(r, es);
                Element loc = r.data.one("ReunificationLocationLookup", "Code", es.getAttribute("LocationGU"));
                Element rel = r.data.one("ReunRelationship", "Code", other.getAttribute("RelationCode"));
                students.append(Xml.empty("AssociatedStudent", "EmerReportEvtStuInClsGU", es.getAttribute("EmerReportEvtStuInClsGU"),
                        "FirstName", s.getAttribute("FirstName"), "FormattedName", SchoolData.formattedName(s),
                        "StudentGU", s.getAttribute("StudentGU"), "sisNumber", s.getAttribute("SisNumber"),
                        "StudentSchoolYearGU", s.getAttribute("StudentSchoolYearGU"), "PickupOn", es.getAttribute("PickupOn"),
                        "PickupPersonName", es.getAttribute("PickupPersonName"), "CheckInOn", es.getAttribute("CheckInOn"),
                        "RelationWithParent", rel == null ? other.getAttribute("RelationCode") : rel.getAttribute("Name"),
                        "CheckInStationName", es.getAttribute("StationName"), "Photo", "",
                        "StudentLocationName", loc == null ? "" : loc.getAttribute("Name")));
                count++;
            }
            if (count == 0 && !all) continue;
            records.append(Xml.open("SearchedParentInfoRecord", "StuEmgContactGU", c.getAttribute("StuEmgContactGU"),
                    "ParentGU", c.getAttribute("ParentGU"), "ParentName", c.getAttribute("Name"), "ParentCheckInOn", c.getAttribute("CheckInOn"),
                    "ParentStationName", c.getAttribute("StationName"), "Email", email(r, c),
                    "ParentCheckInGU", c.getAttribute("EmgParentChkinGU")))
                    .append(students).append("</AssociatedStudents><PhoneNumbers>");
            for (String[] phone : phones(r, c))
                records.append(Xml.empty("EmergencyParentPhoneData", "Phone", phone[0], "Type", phone[1], "Extension", phone[2]));
            records.append("</PhoneNumbers></SearchedParentInfoRecord>");
        }
        records.append("</SearchedParentInfoRecords>");
        return Xml.open("SearchedParentInfoRecordData", "EmerReportGenGU", gen, "TotalStudentsReadyForPickUp", String.valueOf(ready.size()))
                + records + lookups(r) + "</SearchedParentInfoRecordData>";
    }

    /** A student's parents and emergency contacts, with their check-in for the event. */
    public static String GetParentListForReunification(Request r) {
        String studentGU = r.required("StudentGU"), gen = value(r.parm("EmerReportGenGU"));
        StringBuilder b = new StringBuilder("<ReunParentInfoData><ParentInfoRecords>");
        for (Element link : r.data.where("ParentStudent", "StudentGU", studentGU)) {
            Element p = (Element) link.getParentNode();
            Element c = checkIn(r, gen, studentGU, "ParentGU", p.getAttribute("ParentGU"));
            b.append(Xml.empty("ParentInfoRecord", "ParentGU", p.getAttribute("ParentGU"), "RelationType", link.getAttribute("RelationType"),
                    "ParentName", SchoolData.formattedName(p), "Email", p.getAttribute("Email"),
                    "PrimaryPhone", p.getAttribute("PrimaryPhone"), "PrimaryPhoneType", p.getAttribute("PrimaryPhoneType"), "Photo", "",
                    "ContactAllowed", link.getAttribute("ContactAllowed"), "EducationalRights", link.getAttribute("EducationalRights"),
                    "HasCustody", link.getAttribute("HasCustody"), "LivesWith", link.getAttribute("LivesWith"),
                    "ReleaseTo", link.hasAttribute("ReleaseTo") ? link.getAttribute("ReleaseTo") : "true",
                    "EmgParentChkinGU", c == null ? "" : c.getAttribute("EmgParentChkinGU"), "CheckInOn", c == null ? "" : c.getAttribute("CheckInOn"),
                    "StationName", c == null ? "" : c.getAttribute("StationName"), "CheckInReunificationLocGU", c == null ? "" : c.getAttribute("LocationGU")));
        }
        b.append("</ParentInfoRecords><EmergencyInfoRecords>");
        for (Element e : r.data.where("ReunEmergencyContact", "StudentGU", studentGU)) {
            b.append(Xml.open("Contact", "StuEmgContactGU", e.getAttribute("StuEmgContactGU"), "Relationship", e.getAttribute("Relationship"),
                    "Name", e.getAttribute("Name"), "Email", e.getAttribute("Email"), "ReleaseTo", e.getAttribute("ReleaseTo"),
                    "ContactOrder", e.getAttribute("ContactOrder")))
                    .append("<PhoneList>").append(Xml.empty("Phone", "Number", e.getAttribute("Phone"), "Type", e.getAttribute("PhoneType"), "Extension", ""))
                    .append("</PhoneList></Contact>");
        }
        return b.append("</EmergencyInfoRecords>").append(lookups(r)).append("</ReunParentInfoData>").toString();
    }

    /** A parent or emergency contact checks in for a student at this station. */
    public static String UpdateParentCheckInReunification(Request r) {
        Element event = event(r);
        String gen = event.getAttribute("EmerReportGenGU"), studentGU = r.required("StudentGU");
        String parentGU = value(r.parm("ParentGU")), contactGU = value(r.parm("EmergencyContactGU"));
        if (parentGU.isEmpty() && contactGU.isEmpty()) throw new Fault("ParentGU is required.");
        Element c = parentGU.isEmpty() ? checkIn(r, gen, studentGU, "StuEmgContactGU", contactGU) : checkIn(r, gen, studentGU, "ParentGU", parentGU);
        if (c == null)
            c = r.data.add(null, "EventParentCheckIn", "EmgParentChkinGU", r.data.newGU(), "EmerReportGenGU", gen,
                    "StudentGU", studentGU, "ParentGU", parentGU, "StuEmgContactGU", contactGU);
        set(c, "Name", value(r.parm("ParentOrContactName")), "RelationCode", value(r.parm("RelationCode")),
                "CheckInOn", LocalDateTime.now().format(STAMP), "StationName", r.required("StationName"), "LocationGU", location(r),
                "CheckInNote", value(r.parm("CheckInNote")));
        return "Record Updated";
    }

    /** Records a message to a checked-in parent that their student can be picked up. */
    public static String MessageParentToPickUpStudent(Request r) {
        Element event = event(r);
        r.data.add(null, "ParentMessage", "EmerReportGenGU", event.getAttribute("EmerReportGenGU"), "StudentGU", r.required("StudentGU"),
                "ParentGU", r.required("ParentGU"), "ParentEmail", value(r.parm("ParentEmail")), "StationName", value(r.parm("StationName")),
                "Message", value(r.parm("ParentOrContactName")) + ", " + value(r.parm("StudentName")) + " is ready to be picked up at "
                        + value(r.parm("StationName")) + ".");
        return "Message Sent";
    }

    /** A student's activity log for the event; or the stations students checked in at (GetStationNames). */
    public static String GetStudentReunificationDetails(Request r) {
        if (r.flag("GetStationNames")) {
            Element event = event(r);
            List<Element> checkedIn = new ArrayList<>();
            for (Element es : eventStudents(r, event))
                if (!es.getAttribute("CheckInOn").isEmpty()) checkedIn.add(es);
            return stationNames("EventReportStudentDetail", checkedIn);
        }
        Element es = r.data.find("EventStudent", "EmerReportEvtStuInClsGU", r.required("EmerReportEvtStuInClsGU"),
                "The student is not part of this reunification event.");
        List<Element> log = r.data.where("EventActivity", "EmerReportEvtStuInClsGU", es.getAttribute("EmerReportEvtStuInClsGU"));
        log.sort(Comparator.comparing((Element e) -> LocalDateTime.parse(e.getAttribute("CheckInOn"), STAMP)).reversed());
        StringBuilder b = new StringBuilder(Xml.open("EventReportStudentDetail", "Emg_Event_Student_In_Class_GU", es.getAttribute("EmerReportEvtStuInClsGU"),
                "StudentSSYGU", value(r.parm("StudentSSY")))).append("<EventReportStudentDetailRecords>");
        for (Element e : log)
            b.append(Xml.copy("EventReportStudentDetailRecord", e));
        return b.append("</EventReportStudentDetailRecords></EventReportStudentDetail>").toString();
    }

    /** Adds an entry to a student's activity log, or edits or deletes one (Emg_Event_Student_In_Class_Dtl_GU). */
    public static String UpdateStudentForReunificationDetails(Request r) {
        String dtl = r.parm("Emg_Event_Student_In_Class_Dtl_GU");
        String code = r.required("ActivityCode");
        if (code.equals("-1")) throw new Fault("Please select activity type");
        if (Request.empty(dtl)) {
            Element es = r.data.find("EventStudent", "EmerReportEvtStuInClsGU", r.required("EmerReportEvtStuInClsGU"),
                    "The student is not part of this reunification event.");
            Element e = activity(r, es, code, value(r.parm("CheckInOutNote")), location(r));
            set(e, "StationName", value(r.parm("StationName")), "OffsiteStation", String.valueOf(r.flag("OffsiteStation")));
            return "Record Added";
        }
        Element e = r.data.find("EventActivity", "EmerReportEvtStuInClsDtlGU", dtl, "The activity was not found.");
        if (r.flag("Delete")) {
            e.getParentNode().removeChild(e);
            return "Record Deleted";
        }
        set(e, "ActivityCode", code, "CheckInNote", value(r.parm("CheckInOutNote")), "StationName", value(r.parm("StationName")),
                "CheckInReunificationLocGU", location(r));
        return "Record Updated";
    }

    private static Element event(Request r) {
        return r.data.find("EmergencyEvent", "EmerReportGenGU", r.required("EmerReportGenGU"), "No reunification event is open.");
    }

    private static List<Element> eventStudents(Request r, Element event) {
        List<Element> out = r.data.where("EventStudent", "EmerReportGenGU", event.getAttribute("EmerReportGenGU"));
        out.sort(Comparator.comparing((Element es) -> SchoolData.formattedName(student(r, es))));
        return out;
    }

    private static Element eventStudent(Request r, String gen, String studentGU) {
        for (Element es : r.data.where("EventStudent", "StudentGU", studentGU))
            if (es.getAttribute("EmerReportGenGU").equalsIgnoreCase(gen)) return es;
        return null;
    }

    private static Element student(Request r, Element eventStudent) {
        return r.data.find("Student", "StudentGU", eventStudent.getAttribute("StudentGU"), "Student not found.");
    }

    private static Element checkIn(Request r, String gen, String studentGU, String personAttr, String personGU) {
        for (Element c : r.data.where("EventParentCheckIn", personAttr, personGU))
            if (c.getAttribute("StudentGU").equalsIgnoreCase(studentGU) && c.getAttribute("EmerReportGenGU").equalsIgnoreCase(gen)) return c;
        return null;
    }

    private static boolean isReady(Element es) {
        return !es.getAttribute("CheckInOn").isEmpty() && es.getAttribute("PickupOn").isEmpty();
    }

    /** The LocationGU sent, or the location with the LocationName sent. */
    private static String location(Request r) {
        String gu = value(r.parm("LocationGU"));
        if (gu.isEmpty() && !Request.empty(r.parm("LocationName"))) {
            Element l = r.data.one("ReunificationLocationLookup", "Name", r.parm("LocationName"));
            if (l != null) gu = l.getAttribute("Code");
        }
        return gu;
    }

    private static Element activity(Request r, Element es, String code, String note, String location) {
        return r.data.add(null, "EventActivity", "EmerReportEvtStuInClsDtlGU", r.data.newGU(),
                "EmerReportEvtStuInClsGU", es.getAttribute("EmerReportEvtStuInClsGU"), "CheckInOn", LocalDateTime.now().format(STAMP),
                "CheckInNote", note, "ActivityCode", code, "StationName", value(r.parm("StationName")),
                "OffsiteStation", String.valueOf(r.flag("OffsiteStation")), "CheckInReunificationLocGU", location);
    }

    private static String stationNames(String root, List<Element> checkIns) {
        Set<String> names = new LinkedHashSet<>();
        for (Element c : checkIns)
            if (!c.getAttribute("StationName").isEmpty()) names.add(c.getAttribute("StationName"));
        StringBuilder b = new StringBuilder("<" + root + "><EventReportStationNames>");
        for (String n : names)
            b.append(Xml.empty("EventReportStationName", "StationName", n));
        return b.append("</EventReportStationNames></").append(root).append(">").toString();
    }

    private static String lookups(Request r) {
        StringBuilder b = new StringBuilder("<RelationshipLists>");
        for (Element e : r.data.all("ReunRelationship"))
            b.append(Xml.empty("RelationshipListXML", "Code", e.getAttribute("Code"), "Name", e.getAttribute("Name")));
        b.append("</RelationshipLists><PickupResonLists>");
        for (Element e : r.data.all("ReunPickupReason"))
            b.append(Xml.empty("PickUpReasonListXML", "Code", e.getAttribute("Code"), "Name", e.getAttribute("Name")));
        return b.append("</PickupResonLists>").toString();
    }

    private static String email(Request r, Element checkIn) {
        Element p = r.data.one("Parent", "ParentGU", checkIn.getAttribute("ParentGU"));
        Element c = r.data.one("ReunEmergencyContact", "StuEmgContactGU", checkIn.getAttribute("StuEmgContactGU"));
        return p != null ? p.getAttribute("Email") : c != null ? c.getAttribute("Email") : "";
    }

    private static List<String[]> phones(Request r, Element checkIn) {
        List<String[]> out = new ArrayList<>();
        Element p = r.data.one("Parent", "ParentGU", checkIn.getAttribute("ParentGU"));
        Element c = r.data.one("ReunEmergencyContact", "StuEmgContactGU", checkIn.getAttribute("StuEmgContactGU"));
        if (p != null) out.add(new String[]{p.getAttribute("PrimaryPhone"), p.getAttribute("PrimaryPhoneType"), p.getAttribute("PrimaryPhoneExt")});
        else if (c != null) out.add(new String[]{c.getAttribute("Phone"), c.getAttribute("PhoneType"), ""});
        return out;
    }

    private static void set(Element e, String... attrs) {
        for (int i = 0; i + 1 < attrs.length; i += 2) e.setAttribute(attrs[i], attrs[i + 1]);
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }
}
