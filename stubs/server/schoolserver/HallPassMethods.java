// Part of the school server stand-in: the methods of one area of the app, each answering its
// methodName from the data set: public static String MethodName(Request r).
// Hall pass area: the pass rooms, and passes that are active (A), waiting for a place or a later
// time (W), pending approval (P), rejected (R), closed (C) or deleted (D) (data: reunify.xml).
// A seeded pass gives its issue time in minutes from the server's start (IssueOffsetMinutes).
package schoolserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

public final class HallPassMethods {
    private HallPassMethods() {
    }

    static final DateTimeFormatter ISSUE = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a");
    static final DateTimeFormatter APPROVAL = DateTimeFormatter.ofPattern("hh:mm a (MM/dd/yyyy)");
    static final DateTimeFormatter END = DateTimeFormatter.ofPattern("hh:mm:ss a (MM/dd/yyyy)");

    /**
     * The counts and rooms, with the passes the Load flags ask for; or one student's passes
     * (StudentSSY), optionally of one room (HallTypePassSetupGU).
     */
    public static String GetVelneRexBasicData(Request r) {
        List<Element> passes = new ArrayList<>();
        if (r.parmElement("StudentSSY") != null) {
            String ssy = r.required("StudentSSY"), room = r.parm("HallTypePassSetupGU");
            for (Element p : r.data.where("HallPass", "StudentSchoolYearGU", ssy))
                if (room == null || p.getAttribute("RoomGU").equalsIgnoreCase(room)) passes.add(p);
        } else {
            LocalDate today = LocalDate.now();
            for (Element p : r.data.all("HallPass")) {
                String status = p.getAttribute("Status");
                boolean isToday = !issued(p).toLocalDate().isAfter(today);
                if ((r.flag("LoadActive") && status.equals("A"))
                        || (r.flag("LoadPending") && status.equals("P"))
                        || (r.flag("LoadHistory") && !status.isEmpty() && "RCD".contains(status))
                        || (r.flag("LoadWaiting") && status.equals("W") && (r.flag("LoadWaitingToday") && isToday
                                || r.flag("LoadWaitingFuture") && !isToday || !r.flag("LoadWaitingToday") && !r.flag("LoadWaitingFuture"))))
                    passes.add(p);
            }
        }
        passes.sort(Comparator.comparing(HallPassMethods::issued).reversed());
        StringBuilder b = new StringBuilder("<VelneRexBasicData>");
        b.append(Xml.empty("StudentHallCount", "ActiveVelneRexCount", count(r, "A"), "WaitingVelneRexCount", count(r, "W"),
                "ApprovalPendingVelneRexCount", count(r, "P")));
        b.append("<VelneRexRoomTypes>");
        for (Element room : r.data.all("HallPassRoom"))
            b.append(Xml.copy("VelneRexRoomType", room));
        b.append("</VelneRexRoomTypes><StudentVelneRexListings>");
        for (Element p : passes)
            b.append(listing(r, p));
        return b.append("</StudentVelneRexListings></VelneRexBasicData>").toString();
    }

    /** Approves (Approved) or denies (Deny) a pass that is pending approval. */
    public static String ApproveVelneRexForStudent(Request r) {
        Element p = r.data.find("HallPass", "PassGU", r.attr("UpdateVelneRexRecord", "StudentVelneRexGU"), "Hall pass not found.");
        if (!p.getAttribute("Status").equals("P")) throw new Fault("This hall pass is no longer pending approval.");
        if ("true".equalsIgnoreCase(r.attr("UpdateVelneRexRecord", "Deny"))) {
            p.setAttribute("Status", "R");
            approvedBy(r, p);
        } else if ("true".equalsIgnoreCase(r.attr("UpdateVelneRexRecord", "Approved"))) {
            start(r, p);
        } else {
            throw new Fault("Approved or Deny is required.");
        }
        return "Record Updated";
    }

    /** A new pass for a student, now or at FutureTimeSelected; or the deletion of one (Delete). */
    public static String UpdateVelneRexData(Request r) {
        String e = "UpdateStudentVelneRex";
        if (r.parmElement(e) == null) throw new Fault("UpdateStudentVelneRex is required.");
        if ("true".equalsIgnoreCase(r.attr(e, "Delete"))) {
            Element p = r.data.find("HallPass", "PassGU", r.attr(e, "StuVelneRexGU"), "Hall pass not found.");
            p.setAttribute("Status", "D");
            return Xml.empty("UpdateClassRecord", "Result", "Record Deleted", "ClassRecord", p.getAttribute("PassGU"));
        }
        Element s = r.data.find("Student", "StudentGU", r.attr(e, "StudentGU"), "Student not found.");
        Element room = r.data.find("HallPassRoom", "RoomGU", r.attr(e, "RoomGU"), "Please select a location.");
        int minutes;
        try {
            minutes = Integer.parseInt(r.attr(e, "TimeNeeded"));
        } catch (NumberFormatException x) {
            minutes = 0;
        }
        if (minutes <= 0) throw new Fault("Please select the minutes needed.");
        LocalDateTime when = LocalDateTime.now().withSecond(0).withNano(0);
        String future = r.attr(e, "FutureTimeSelected").trim();
        if (!future.isEmpty()) when = LocalDateTime.parse(future, ISSUE);
        List<Element> sections = StudentMethods.sectionsOf(r, s);
        Element p = r.data.add(null, "HallPass", "PassGU", r.data.newGU(), "StudentGU", s.getAttribute("StudentGU"),
                "StudentSchoolYearGU", s.getAttribute("StudentSchoolYearGU"), "RoomGU", room.getAttribute("RoomGU"),
                "Issued", when.toString(), "Minutes", String.valueOf(minutes), "Notes", r.attr(e, "Description"),
                "SectionGU", sections.isEmpty() ? "" : sections.get(0).getAttribute("SectionGU"), "WhoRequested", r.user.getAttribute("StaffGU"));
        if ("true".equalsIgnoreCase(room.getAttribute("ApprovalRequired")))
            p.setAttribute("Status", "P");
        else
            start(r, p);
        return Xml.empty("UpdateClassRecord", "Result", "Record Added", "ClassRecord", p.getAttribute("PassGU"));
    }

    /** An approved pass starts now if its time has come and its room has a place; else it waits. */
    private static void start(Request r, Element p) {
        approvedBy(r, p);
        Element room = r.data.one("HallPassRoom", "RoomGU", p.getAttribute("RoomGU"));
        int active = 0;
        for (Element other : r.data.where("HallPass", "RoomGU", p.getAttribute("RoomGU")))
            if (other.getAttribute("Status").equals("A")) active++;
        int max = room == null ? 0 : Integer.parseInt(room.getAttribute("MaxStudents"));
        LocalDateTime now = LocalDateTime.now();
        if (issued(p).isAfter(now) || (max > 0 && active >= max)) {
            p.setAttribute("Status", "W");
        } else {
            p.setAttribute("Status", "A");
            p.setAttribute("Approved", now.withNano(0).toString());
        }
    }

    private static void approvedBy(Request r, Element p) {
        p.setAttribute("ApprovedBy", SchoolData.fullName(r.user));
        p.setAttribute("ApprovedByStaffGU", r.user.getAttribute("StaffGU"));
    }

    /** The pass's issue time; a seeded offset becomes a time on first use. */
    static LocalDateTime issued(Element p) {
        if (p.hasAttribute("IssueOffsetMinutes")) {
            LocalDateTime t = LocalDateTime.now().withSecond(0).withNano(0).plusMinutes(Long.parseLong(p.getAttribute("IssueOffsetMinutes")));
            p.removeAttribute("IssueOffsetMinutes");
            p.setAttribute("Issued", t.toString());
            if (!p.getAttribute("Status").matches("[PW]")) p.setAttribute("Approved", t.toString());
        }
        return LocalDateTime.parse(p.getAttribute("Issued"));
    }

    private static String count(Request r, String status) {
        return String.valueOf(r.data.where("HallPass", "Status", status).size());
    }

    private static String listing(Request r, Element p) {
        Element s = r.data.find("Student", "StudentGU", p.getAttribute("StudentGU"), "Student not found.");
        Element room = r.data.one("HallPassRoom", "RoomGU", p.getAttribute("RoomGU"));
        Element section = r.data.one("Section", "SectionGU", p.getAttribute("SectionGU"));
        LocalDateTime issued = issued(p);
        LocalDateTime begin = p.hasAttribute("Approved") ? LocalDateTime.parse(p.getAttribute("Approved")) : issued;
        LocalDateTime end = begin.plusMinutes(Long.parseLong(p.getAttribute("Minutes")));
        return Xml.empty("StudentVelneRexListing", "EpcStuVelnerexGU", p.getAttribute("PassGU"),
                "VelneRexType", room == null ? "" : room.getAttribute("RoomName"), "RoomGU", p.getAttribute("RoomGU"),
                "VelneRexColor", room == null ? "" : room.getAttribute("VelneRexColor"), "Status", p.getAttribute("Status"),
                "StudentGU", s.getAttribute("StudentGU"), "StudentSSY", s.getAttribute("StudentSchoolYearGU"),
                "StudentSchoolYearGU", s.getAttribute("StudentSchoolYearGU"), "SisNumber", s.getAttribute("SisNumber"),
                "FirstName", s.getAttribute("FirstName"), "FormattedNameFNLN", SchoolData.fullName(s),
                "StudentGrade", s.getAttribute("Grade"), "PhotoBase64", "", "Notes", p.getAttribute("Notes"),
                "IssueDate", issued.format(ISSUE), "ApprovalDate", begin.format(APPROVAL), "ProjectedEndDate", end.format(END),
                "StaffFormattedName", p.getAttribute("ApprovedBy"), "ApprovedbyStaffgu", p.getAttribute("ApprovedByStaffGU"),
                "WhoRequested", p.getAttribute("WhoRequested"),
                "CourseTitle", section == null ? "" : section.getAttribute("CourseTitle"),
                "TeacherName", section == null ? "" : section.getAttribute("StaffName"),
                "RoomName", section == null ? "" : section.getAttribute("RoomName"),
                "SectionGU", p.getAttribute("SectionGU"), "SectionID", section == null ? "" : section.getAttribute("SectionID"),
                "PeriodBegin", section == null ? "0" : section.getAttribute("PeriodBegin"),
                "PeriodEnd", section == null ? "0" : section.getAttribute("PeriodEnd"),
                "Expired", String.valueOf(p.getAttribute("Status").equals("A") && end.isBefore(LocalDateTime.now())));
    }
}
