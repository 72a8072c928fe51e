// Part of the school server stand-in: the methods of one area of the app, each answering its
// methodName from the data set: public static String MethodName(Request r).
// Staff area: staff search, a staff member's classes, user accounts (search, enable/disable), the
// Notify Me list of watched students and its settings, and the token of the web pass-through
// (data: district.xml and schoolops.xml Staff, students.xml Section, schoolops.xml Term,
// ClassGroup, NotifyWatch, AuthToken).
package schoolserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

public final class StaffMethods {
    private StaffMethods() {
    }

    /** Staff of the user's school whose names start with StaffFirstName/StaffLastName and whose badge or state ID match. */
    public static String StaffList(Request r) {
        String first = text(r.parm("StaffFirstName")), last = text(r.parm("StaffLastName"));
        String badge = text(r.parm("StaffBadgeNum")), state = text(r.parm("StaffStateID"));
        if (first.isEmpty() && last.isEmpty() && badge.isEmpty() && state.isEmpty()) throw new Fault("Please enter a name, badge number or state ID to search.");
        Element school = ShellMethods.focusSchool(r);
        List<Element> found = new ArrayList<>();
        for (Element s : r.data.all("Staff")) {
            if (!s.getAttribute("OrgGU").equalsIgnoreCase(school.getAttribute("OrgGU"))) continue;
            if (Request.startsWith(s.getAttribute("FirstName"), first) && Request.startsWith(s.getAttribute("LastName"), last)
                    && (badge.isEmpty() || s.getAttribute("BadgeNum").equalsIgnoreCase(badge))
                    && (state.isEmpty() || s.getAttribute("StateID").equalsIgnoreCase(state))) found.add(s);
        }
        found.sort(Comparator.comparing((Element e) -> e.getAttribute("LastName")).thenComparing(e -> e.getAttribute("FirstName")));
        StringBuilder b = new StringBuilder("<StaffList>");
        for (Element s : found)
            b.append(Xml.empty("Staff", "FormattedName", SchoolData.formattedName(s),
                    "LastName", s.getAttribute("LastName"), "FirstName", s.getAttribute("FirstName"), "Email", s.getAttribute("Email"),
                    "BadgeNum", s.getAttribute("BadgeNum"), "StateID", s.getAttribute("StateID"), "StaffGU", s.getAttribute("StaffGU"),
                    "StaffSchoolYearGU", s.getAttribute("StaffGU"), "Department", s.getAttribute("Department"),
                    "OrganizationYearGU", school.getAttribute("OrgYearGU"), "Photo", s.getAttribute("Photo")));
        return b.append("</StaffList>").toString();
    }

    /** A staff member's sections and class groups at the user's school, with the school's terms. */
    public static String StaffClassList(Request r) {
        Element staff = r.data.find("Staff", "StaffGU", r.required("StaffGU"), "Staff member not found.");
        Element school = ShellMethods.focusSchool(r);
        List<Element> terms = r.data.where("Term", "OrgGU", school.getAttribute("OrgGU"));
        String current = "";
        int month = LocalDateTime.now().getMonthValue();
        for (Element t : terms) {
            int from = Integer.parseInt(t.getAttribute("StartMonth")), to = Integer.parseInt(t.getAttribute("EndMonth"));
            if (from <= to ? month >= from && month <= to : month >= from || month <= to) current = t.getAttribute("TermNumber");
        }
        StringBuilder b = new StringBuilder(Xml.open("ClassList", "CurrentTermDef", current, "TeacherGU", staff.getAttribute("StaffGU"),
                "TeacherName", SchoolData.fullName(staff)));
        for (Element t : terms) {
            b.append(Xml.open("TermDef", "SchoolYearTrmCodeGU", t.getAttribute("TermGU"), "TermNumber", t.getAttribute("TermNumber"),
                    "TermName", t.getAttribute("TermName"), "BegDate", t.getAttribute("BegDate"), "EndDate", t.getAttribute("EndDate")));
            b.append("<TermCodes><TermCode>").append(Xml.escape(t.getAttribute("TermCode"))).append("</TermCode></TermCodes></TermDef>");
        }
        for (Element c : r.data.where("Section", "StaffGU", staff.getAttribute("StaffGU"))) {
            if (!c.getAttribute("OrgGU").equalsIgnoreCase(school.getAttribute("OrgGU"))) continue;
            b.append(Xml.empty("ClassItem", "SectionGU", c.getAttribute("SectionGU"), "OrgGU", c.getAttribute("OrgGU"),
                    "OrgYearGU", school.getAttribute("OrgYearGU"), "ID", c.getAttribute("SectionID"), "Title", c.getAttribute("CourseTitle"),
                    "PeriodBeg", c.getAttribute("PeriodBegin"), "PeriodEnd", c.getAttribute("PeriodEnd"), "TermCode", c.getAttribute("TermCode"),
                    "UsesTerms", "true", "Room", c.getAttribute("RoomName"),
                    "StudentCount", String.valueOf(SchoolData.all(c, "SectionStudent").size()), "MeetingDays", c.getAttribute("MeetingDays"),
                    "AttDayCompositeCode", ""));
        }
        for (Element g : r.data.where("ClassGroup", "StaffGU", staff.getAttribute("StaffGU")))
            b.append(Xml.empty("Group", "GroupGU", g.getAttribute("GroupGU"), "OrgGU", school.getAttribute("OrgGU"),
                    "Description", g.getAttribute("Description"), "BegDate", g.getAttribute("BegDate"), "EndDate", g.getAttribute("EndDate"),
                    "StudentCount", g.getAttribute("StudentCount")));
        return b.append("</ClassList>").toString();
    }

    /** User accounts (staff of the district) whose names or login name start with the given text. */
    public static String GetSISUserList(Request r) {
        String first = text(r.parm("StaffFirstName")), last = text(r.parm("StaffLastName")), login = text(r.parm("StaffUserName"));
        if (first.isEmpty() && last.isEmpty() && login.isEmpty()) throw new Fault("Please enter a name or user name to search.");
        List<Element> found = new ArrayList<>();
        for (Element s : r.data.all("Staff"))
            if (s.hasAttribute("UserID") && Request.startsWith(s.getAttribute("FirstName"), first) && Request.startsWith(s.getAttribute("LastName"), last)
                    && Request.startsWith(s.getAttribute("UserID"), login)) found.add(s);
        if (found.isEmpty()) return "<SISUserList />";
        found.sort(Comparator.comparing((Element e) -> e.getAttribute("LastName")).thenComparing(e -> e.getAttribute("FirstName")));
        StringBuilder b = new StringBuilder("<SISUserList>");
        for (Element s : found)
            b.append(Xml.empty("SISUser", "FormattedName", SchoolData.formattedName(s),
                    "LastName", s.getAttribute("LastName"), "FirstName", s.getAttribute("FirstName"), "Email", s.getAttribute("Email"),
                    "UserGU", s.getAttribute("StaffGU"), "UserType", "Staff", "LoginName", s.getAttribute("UserID"),
                    "Disabled", String.valueOf("true".equals(s.getAttribute("Disabled"))), "Gender", s.getAttribute("Gender"),
                    "JobTitle", s.getAttribute("Title")));
        return b.append("</SISUserList>").toString();
    }

    /** Disables (DisableUser true) or enables a user account; a user cannot disable their own. */
    public static String UpdateSISUser(Request r) {
        Element s = r.data.find("Staff", "StaffGU", r.required("UserGU"), "The user account was not found.");
        String disable = r.required("DisableUser");
        if (!disable.equalsIgnoreCase("true") && !disable.equalsIgnoreCase("false")) throw new Fault("DisableUser must be true or false.");
        if (disable.equalsIgnoreCase("true") && s == r.user) throw new Fault("You cannot disable your own account.");
        s.setAttribute("Disabled", disable.toLowerCase(Locale.ROOT));
        return "<UpdateSISUser Result=\"SISUser updated successfully\"/>";
    }

    /**
     * With GetAllWatchedStudents, the user's watched students and their settings; with a
     * NotificationListing (Update), saves a student's settings or (Delete) stops watching them.
     */
    public static String GetOrUpdatePushNotePreferences(Request r) {
        Element listing = r.parmElement("NotificationListing");
        if (listing != null) {
            Element s = r.data.find("Student", "StudentGU", listing.getAttribute("StudentGU"), "Student not found.");
            if (!listing.getAttribute("StaffGU").equalsIgnoreCase(r.user.getAttribute("StaffGU")))
                throw new Fault("You can change only your own notification settings.");
            Element watch = null;
            for (Element w : r.data.where("NotifyWatch", "StaffGU", r.user.getAttribute("StaffGU")))
                if (w.getAttribute("StudentGU").equalsIgnoreCase(s.getAttribute("StudentGU"))) watch = w;
            if ("true".equalsIgnoreCase(listing.getAttribute("Delete"))) {
                if (watch != null) watch.getParentNode().removeChild(watch);
                return "<Result>Notification Settings Updated</Result>";
            }
            if (watch == null) watch = r.data.add(null, "NotifyWatch", "StaffGU", r.user.getAttribute("StaffGU"), "StudentGU", s.getAttribute("StudentGU"));
            for (String a : new String[] {"Notification_Grades", "Notification_Assignment", "Notification_Attendance", "Notification_Health", "Notification_Discipline"})
                watch.setAttribute(a, String.valueOf("true".equalsIgnoreCase(listing.getAttribute(a))));
            for (String a : new String[] {"Notification_Grades_CutOff", "Notification_Assignment_CutOff"}) {
                int v;
                try {
                    v = Integer.parseInt(listing.getAttribute(a));
                } catch (NumberFormatException e) {
                    throw new Fault(a + " must be a number.");
                }
                if (v < 0 || v > 100) throw new Fault(a + " must be between 0 and 100.");
                watch.setAttribute(a, String.valueOf(v));
            }
            return "<Result>Notification Settings Updated</Result>";
        }
        if (!r.flag("GetAllWatchedStudents")) throw new Fault("GetAllWatchedStudents or NotificationListing is required.");
        StringBuilder b = new StringBuilder("<StudentNotificationLists>");
        for (Element w : r.data.where("NotifyWatch", "StaffGU", r.user.getAttribute("StaffGU"))) {
            Element s = r.data.one("Student", "StudentGU", w.getAttribute("StudentGU"));
            if (s == null) continue;
            b.append(Xml.empty("StudentNotificationList", "StudentGU", s.getAttribute("StudentGU"),
                    "StudentSchoolYearGU", s.getAttribute("StudentSchoolYearGU"), "SisNumber", s.getAttribute("SisNumber"),
                    "StudentName", SchoolData.formattedName(s), "NotifyStatus", "true",
                    "Notification_Assignment", w.getAttribute("Notification_Assignment"), "Notification_Grades", w.getAttribute("Notification_Grades"),
                    "Notification_Attendance", w.getAttribute("Notification_Attendance"), "Notification_Discipline", w.getAttribute("Notification_Discipline"),
                    "Notification_Health", w.getAttribute("Notification_Health"),
                    "Notification_Assignment_CutOff", w.getAttribute("Notification_Assignment_CutOff"),
                    "Notification_Grades_CutOff", w.getAttribute("Notification_Grades_CutOff")));
        }
        return b.append("</StudentNotificationLists>").toString();
    }

    /** A one-time token for the district's web pages, issued to the user named in Username. */
    public static String GenerateAuthToken(Request r) {
        if (!r.required("Username").equalsIgnoreCase(r.user.getAttribute("UserID"))) throw new Fault("The token can be made only for the signed-in user.");
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        r.data.add(null, "AuthToken", "Token", token, "StaffGU", r.user.getAttribute("StaffGU"), "Issued", LocalDateTime.now().toString());
        return Xml.empty("AuthToken", "Token", token);
    }

    private static String text(String s) {
        return s == null ? "" : s.trim();
    }
}
