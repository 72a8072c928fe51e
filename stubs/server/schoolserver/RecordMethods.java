// Part of the school server stand-in: the methods of one area of the app, each answering its
// methodName from the data set: public static String MethodName(Request r).
// Student record area: grade book, health, discipline and incident referrals, contact logs,
// lockers, bus routes and the emergency report (data: record.xml; students, sections and staff
// from district.xml and students.xml).
package schoolserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public final class RecordMethods {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    private RecordMethods() {
    }

    // ---- Grade book ----

    /**
     * A student's grade book for one report period (ReportPeriod = its index; the school's current
     * period without it): each class with its mark, computed from the scored assignments due in the
     * period, weighted by assignment type, with the standards the assignments measure.
     */
    public static String GradeBook(Request r) {
        Element s = StudentMethods.student(r, r.required("sisNumber"));
        Element school = r.data.find("School", "OrgGU", s.getAttribute("OrgGU"), "The student's school was not found.");
        String year = r.parm("OrganizationYearGU");
        if (year != null && !year.isEmpty() && !year.equalsIgnoreCase(school.getAttribute("OrgYearGU")))
            throw new Fault("The grade book is open for the " + school.getAttribute("Year") + " school year only.");
        Element setup = r.data.find("GradebookSetup", "OrgGU", school.getAttribute("OrgGU"),
                "No grade book is set up for " + school.getAttribute("Name") + ".");
        List<Element> periods = SchoolData.all(setup, "GradePeriod");
        int index = -1;
        String asked = r.parm("ReportPeriod");
        if (asked != null && !asked.isEmpty()) {
            try {
                index = Integer.parseInt(asked);
            } catch (NumberFormatException e) {
                index = -1;
            }
            if (index < 0 || index >= periods.size()) throw new Fault("Report period " + asked + " does not exist.");
        } else {
            for (int i = 0; i < periods.size(); i++)
                if ("true".equals(periods.get(i).getAttribute("Current"))) index = i;
            if (index < 0) index = 0;
        }
        Element period = periods.get(index);
        StringBuilder b = new StringBuilder(Xml.open("Gradebook", "Type", setup.getAttribute("Type"), "ErrorMessage", "",
                "HideStandardGraphInd", setup.getAttribute("HideStandardGraphInd"),
                "HideMarksColumnElementary", setup.getAttribute("HideMarksColumnElementary"),
                "HidePointsColumnElementary", setup.getAttribute("HidePointsColumnElementary"),
                "HidePercentSecondary", setup.getAttribute("HidePercentSecondary"),
                "DisplayStandardsData", setup.getAttribute("DisplayStandardsData")));
        b.append("<ReportingPeriods>");
        for (int i = 0; i < periods.size(); i++) b.append(reportPeriod("ReportPeriod", i, periods.get(i)));
        b.append("</ReportingPeriods>").append(reportPeriod("ReportingPeriod", index, period)).append("<Courses>");
        for (Element c : StudentMethods.sectionsOf(r, s)) {
            b.append(Xml.open("Course", "Period", c.getAttribute("PeriodBegin"), "Title", c.getAttribute("CourseTitle"),
                    "Room", c.getAttribute("RoomName"), "Staff", c.getAttribute("StaffName"), "StaffEMail", c.getAttribute("StaffEmail"),
                    "StaffGU", c.getAttribute("StaffGU")));
            b.append("<Marks>").append(mark(r, setup, period, c, s.getAttribute("StudentGU"))).append("</Marks></Course>");
        }
        return b.append("</Courses></Gradebook>").toString();
    }

    private static String reportPeriod(String tag, int index, Element p) {
        return Xml.empty(tag, "Index", String.valueOf(index), "GradePeriod", p.getAttribute("Name"),
                "StartDate", p.getAttribute("StartDate"), "EndDate", p.getAttribute("EndDate"));
    }

    /** The mark of one class in one period: its assignments, the category summary and the standards. */
    private static String mark(Request r, Element setup, Element period, Element section, String studentGU) {
        LocalDate start = date(period.getAttribute("StartDate")), end = date(period.getAttribute("EndDate"));
        Map<String, double[]> byType = new LinkedHashMap<>();
        Map<String, List<String>> standardViews = new LinkedHashMap<>();
        Map<String, double[]> proficiency = new LinkedHashMap<>();
        StringBuilder assignments = new StringBuilder("<Assignments>");
        for (Element a : r.data.where("GradebookAssignment", "SectionGU", section.getAttribute("SectionGU"))) {
            LocalDate due = date(a.getAttribute("DueDate"));
            if (due.isBefore(start) || due.isAfter(end)) continue;
            Element score = null;
            for (Element e : SchoolData.all(a, "Score"))
                if (e.getAttribute("StudentGU").equalsIgnoreCase(studentGU)) score = e;
            double possible = Double.parseDouble(a.getAttribute("PointsPossible"));
            String scoreText = "Not Graded", points = fmt(possible) + " Points Possible";
            if (score != null) {
                double earned = Double.parseDouble(score.getAttribute("Points"));
                double[] t = byType.computeIfAbsent(a.getAttribute("Type"), k -> new double[2]);
                t[0] += earned;
                t[1] += possible;
                scoreText = String.format(Locale.US, "%.1f%%", 100 * earned / possible);
                points = fmt(earned) + " / " + fmt(possible);
            }
            assignments.append(Xml.open("Assignment", "Measure", a.getAttribute("Measure"), "Type", a.getAttribute("Type"),
                    "Date", a.getAttribute("Date"), "DueDate", a.getAttribute("DueDate"), "Score", scoreText, "ScoreType", "Raw Score",
                    "Points", points, "Notes", score == null ? "" : score.getAttribute("Notes"), "Resources", "",
                    "GradebookID", a.getAttribute("GradebookID")));
            Element std = a.getAttribute("Standard").isEmpty() ? null : r.data.one("GradebookStandard", "Code", a.getAttribute("Standard"));
            if (std != null && score != null && !score.getAttribute("Proficiency").isEmpty()) {
                String prof = score.getAttribute("Proficiency");
                assignments.append("<Standards>").append(standard("Standard", std, prof)).append("</Standards>");
                double[] p = proficiency.computeIfAbsent(std.getAttribute("Code"), k -> new double[2]);
                p[0] += Double.parseDouble(prof);
                p[1]++;
                standardViews.computeIfAbsent(std.getAttribute("Code"), k -> new ArrayList<>()).add(Xml.empty("StandardAssignmentView",
                        "Assignment", a.getAttribute("Measure"), "Type", a.getAttribute("Type"), "DueDate", a.getAttribute("DueDate"),
                        "Mark", level(Double.parseDouble(prof)), "Proficiency", prof, "ProfciencyMaxValue", std.getAttribute("MaxValue"),
                        "GradebookID", a.getAttribute("GradebookID")));
            }
            assignments.append("</Assignment>");
        }
        assignments.append("</Assignments>");

        // Each assignment type counts with its weight; types without scored work drop out.
        double weights = 0, total = 0;
        for (String type : byType.keySet()) weights += weight(setup, type);
        StringBuilder calcs = new StringBuilder("<GradeCalculationSummary>");
        double earnedAll = 0, possibleAll = 0;
        for (Map.Entry<String, double[]> t : byType.entrySet()) {
            double w = weight(setup, t.getKey()), pct = 100 * t.getValue()[0] / t.getValue()[1];
            double share = weights == 0 ? 0 : w / weights * pct;
            total += share;
            earnedAll += t.getValue()[0];
            possibleAll += t.getValue()[1];
            calcs.append(Xml.empty("AssignmentGradeCalc", "Type", t.getKey(), "Weight", fmt(w) + "%", "Points", fmt(t.getValue()[0]),
                    "PointsPossible", fmt(t.getValue()[1]), "WeightedPct", String.format(Locale.US, "%.1f%%", share),
                    "CalculatedMark", letter(pct)));
        }
        if (!byType.isEmpty())
            calcs.append(Xml.empty("AssignmentGradeCalc", "Type", "TOTAL", "Weight", "100%", "Points", fmt(earnedAll),
                    "PointsPossible", fmt(possibleAll), "WeightedPct", String.format(Locale.US, "%.1f%%", total), "CalculatedMark", letter(total)));
        calcs.append("</GradeCalculationSummary>");

        StringBuilder views = new StringBuilder("<StandardViews>");
        for (Map.Entry<String, List<String>> v : standardViews.entrySet()) {
            Element std = r.data.one("GradebookStandard", "Code", v.getKey());
            double[] p = proficiency.get(v.getKey());
            views.append(standard("StandardView", std, String.format(Locale.US, "%.1f", p[0] / p[1])).replaceFirst("/>$", ">"))
                    .append("<StandardAssignmentViews>");
            for (String e : v.getValue()) views.append(e);
            views.append("</StandardAssignmentViews></StandardView>");
        }
        views.append("</StandardViews>");
        return Xml.open("Mark", "MarkName", period.getAttribute("Name"), "CalculatedScoreString", byType.isEmpty() ? "N/A" : letter(total),
                "CalculatedScoreRaw", byType.isEmpty() ? "" : String.valueOf(Math.round(total)))
                + calcs + assignments + views + "</Mark>";
    }

    private static String standard(String tag, Element std, String proficiency) {
        return Xml.empty(tag, "Subject", std.getAttribute("Subject"), "Mark", level(Double.parseDouble(proficiency)),
                "Description", std.getAttribute("Code") + " " + std.getAttribute("Description"), "Proficiency", proficiency,
                "ProfciencyMaxValue", std.getAttribute("MaxValue"));
    }

    private static double weight(Element setup, String type) {
        for (Element w : SchoolData.all(setup, "CategoryWeight"))
            if (w.getAttribute("Type").equalsIgnoreCase(type)) return Double.parseDouble(w.getAttribute("Weight"));
        return 0;
    }

    static String letter(double pct) {
        return pct >= 90 ? "A" : pct >= 80 ? "B" : pct >= 70 ? "C" : pct >= 60 ? "D" : "F";
    }

    private static String level(double proficiency) {
        return proficiency >= 3.5 ? "Exceeds" : proficiency >= 2.5 ? "Meets" : proficiency >= 1.5 ? "Approaching" : "Beginning";
    }

    private static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
    }

    // ---- Health ----

    /**
     * A student's health conditions, immunizations (compliant when the doses given reach the doses
     * required) and nurse visits; with the three flags, only the parts asked for.
     */
    public static String StudentHealthInfo(Request r) {
        Element s = studentBySchoolYearOrSis(r);
        boolean all = r.parm("HealthConditions") == null && r.parm("HealthVisits") == null && r.parm("HealthImmunizations") == null;
        String gu = s.getAttribute("StudentGU");
        Element school = r.data.one("School", "OrgGU", s.getAttribute("OrgGU"));
        StringBuilder b = new StringBuilder(Xml.open("StudentHealthData", "StudentGU", gu, "StudentName", SchoolData.formattedName(s)));
        if (all || r.flag("HealthConditions")) {
            b.append("<HealthConditionsListings>");
            for (Element c : r.data.where("HealthCondition", "StudentGU", gu))
                b.append(Xml.empty("HealthConditionsListing", "AccessGU", c.getAttribute("ConditionGU"), "ConditionGU", c.getAttribute("ConditionGU"),
                        "Comment", c.getAttribute("Comment"), "ConditionCode", c.getAttribute("ConditionCode"),
                        "StartDate", c.getAttribute("StartDate"), "EndDate", c.getAttribute("EndDate")));
            b.append("</HealthConditionsListings>");
        }
        if (all || r.flag("HealthImmunizations")) {
            b.append("<HealthImmunizationListings>");
            for (Element i : r.data.where("HealthImmunization", "StudentGU", gu)) {
                List<Element> doses = SchoolData.all(i, "Dose");
                boolean compliant = doses.size() >= Integer.parseInt(i.getAttribute("NumReqDoses"));
                b.append(Xml.open("HealthImmunizationListing", "AccessGU", i.getAttribute("ImmunizationGU"), "Compliant", String.valueOf(compliant),
                        "CompliantMessage", compliant ? "Compliant" : "Not Compliant", "Name", i.getAttribute("Name"),
                        "NumReqDoses", i.getAttribute("NumReqDoses"))).append("<ImmunizationDatesData>");
                for (Element d : doses) b.append(Xml.empty("ImmunizationDate", "ImmunizationDt", d.getAttribute("Date")));
                b.append("</ImmunizationDatesData></HealthImmunizationListing>");
            }
            b.append("</HealthImmunizationListings>");
        }
        if (all || r.flag("HealthVisits")) {
            b.append("<GalsaTroListings>");
            for (Element v : r.data.where("NurseVisit", "StudentGU", gu)) {
                Element staff = r.data.one("Staff", "StaffGU", v.getAttribute("StaffGU"));
                b.append(Xml.empty("GalsaTroListing", "AccessGU", v.getAttribute("VisitGU"), "ContactAttMade", v.getAttribute("ContactAttMade"),
                        "ContactAttTime", v.getAttribute("ContactAttTime"), "HealthCode", v.getAttribute("HealthCode"), "IncidentGU", "",
                        "Date", v.getAttribute("Date"), "TimeIn", v.getAttribute("TimeIn"), "TimeOut", v.getAttribute("TimeOut"),
                        "ReferredBy", v.getAttribute("ReferredBy"), "Year", school == null ? "" : school.getAttribute("Year"),
                        "School", school == null ? "" : school.getAttribute("Name"), "SoapComment", v.getAttribute("SoapComment"),
                        "StaffName", SchoolData.fullName(staff), "StaffEmail", staff == null ? "" : staff.getAttribute("Email"),
                        "EmailSubject", "Nurse visit of " + SchoolData.formattedName(s) + " on " + v.getAttribute("Date"),
                        "StaffGU", v.getAttribute("StaffGU"), "Description", v.getAttribute("Description")));
            }
            b.append("</GalsaTroListings>");
        }
        return b.append("</StudentHealthData>").toString();
    }

    // ---- Discipline and incident referrals ----

    /** The incidents a student took part in, newest first, with the student's dispositions. */
    public static String StudentDiscplineInfo(Request r) {
        Element s = StudentMethods.student(r, r.required("sisNumber"));
        String gu = s.getAttribute("StudentGU");
        Element enrolled = r.data.one("School", "OrgGU", s.getAttribute("OrgGU"));
        List<Element[]> rows = new ArrayList<>();
        for (Element st : r.data.where("IncidentStudent", "StudentGU", gu)) rows.add(new Element[] {(Element) st.getParentNode(), st});
        rows.sort(Comparator.comparing((Element[] e) -> date(e[0].getAttribute("IncidentDate"))).reversed());
        StringBuilder b = new StringBuilder(Xml.open("StudentDisciplineListing", "StudentGU", gu)).append("<IncidentListings>");
        for (Element[] row : rows) {
            Element inc = row[0], st = row[1];
            Element school = r.data.one("School", "OrgGU", inc.getAttribute("OrgGU"));
            Element referTo = r.data.one("Staff", "StaffGU", inc.getAttribute("ReferToGU"));
            Element enteredBy = r.data.one("Staff", "StaffGU", inc.getAttribute("EnteredByGU"));
            List<String> violations = new ArrayList<>();
            for (Element v : SchoolData.all(inc, "IncidentViolation")) violations.add(lookupName(r, "Violation", v.getAttribute("ViolGU")));
            String comment = inc.getAttribute("Description");
            if (!st.getAttribute("Comment").isEmpty()) comment += " (" + st.getAttribute("Comment") + ")";
            b.append(Xml.open("IncidentListing", "Comment", comment, "ContextSchool", lookupName(r, "IncidentContext", inc.getAttribute("ContextCode")),
                    "Date", inc.getAttribute("IncidentDate"), "Description", String.join(", ", violations),
                    "DisciplineGU", st.getAttribute("DisciplineGU"), "EnrolledSchool", enrolled == null ? "" : enrolled.getAttribute("Name"),
                    "EnteredBy", SchoolData.fullName(enteredBy), "EnteredByEMail", enteredBy == null ? "" : enteredBy.getAttribute("Email"),
                    "EMailSubject", "Incident of " + SchoolData.formattedName(s) + " on " + inc.getAttribute("IncidentDate"),
                    "IncidentGU", inc.getAttribute("IncidentGU"), "ReferredBy", SchoolData.fullName(referTo), "Time", inc.getAttribute("IncidentTime"),
                    "Role", lookupName(r, "StudentRole", st.getAttribute("RoleType")), "Location", lookupName(r, "Location", inc.getAttribute("Location")),
                    "SchoolYear", school == null ? "" : school.getAttribute("Year")));
            for (Element d : SchoolData.all(inc, "Disposition")) {
                if (!d.getAttribute("StudentGU").equalsIgnoreCase(gu)) continue;
                Element staff = r.data.one("Staff", "StaffGU", d.getAttribute("StaffGU"));
                b.append(Xml.empty("IncidentDisposition", "AttendanceReason", d.getAttribute("AttendanceReason"), "Date", d.getAttribute("Date"),
                        "Days", d.getAttribute("Days"), "Description", d.getAttribute("Description"), "EndDate", d.getAttribute("EndDate"),
                        "Hours", d.getAttribute("Hours"), "StaffEMail", staff == null ? "" : staff.getAttribute("Email"),
                        "StaffGU", d.getAttribute("StaffGU"), "StaffName", SchoolData.fullName(staff)));
            }
            b.append("</IncidentListing>");
        }
        return b.append("</IncidentListings></StudentDisciplineListing>").toString();
    }

    /** The lists an incident referral is made from: the focus school's staff, then the lookups. */
    public static String IncidentReferralInfo(Request r) {
        Element school = ShellMethods.focusSchool(r);
        StringBuilder b = new StringBuilder("<StudentIncidentReferralInfo><ReferToEnterBys>");
        List<Element> staff = r.data.where("Staff", "OrgGU", school.getAttribute("OrgGU"));
        staff.sort(Comparator.comparing((Element e) -> e.getAttribute("LastName")));
        for (Element e : staff)
            b.append(Xml.empty("ReferToEnterBy", "Code", e.getAttribute("StaffGU"), "Name", SchoolData.formattedName(e)));
        b.append("</ReferToEnterBys>");
        for (String kind : new String[] {"IncidentContext", "Location", "Violation", "Intervention", "StudentRole"}) {
            b.append('<').append(kind).append("s>");
            for (Element e : r.data.where("ReferralLookup", "Kind", kind))
                b.append(Xml.empty(kind, "Code", e.getAttribute("Code"), "Name", e.getAttribute("Name")));
            b.append("</").append(kind).append("s>");
        }
        return b.append("</StudentIncidentReferralInfo>").toString();
    }

    /**
     * Saves a new incident (IncidentUpdateData: its students with their roles, violations and
     * interventions), or, with IncidentGUID, attaches documents to a saved incident.
     */
    public static String UpdateIncident(Request r) {
        String incidentGu = r.parm("IncidentGUID");
        if (incidentGu != null) {
            Element inc = r.data.find("Incident", "IncidentGU", incidentGu, "Incident " + incidentGu + " was not found.");
            Element docs = r.parmElement("IncidentDocumentData");
            if (docs == null) throw new Fault("IncidentDocumentData is required.");
            for (Element d : SchoolData.all(docs, "DocumentData")) {
                if (d.getAttribute("Base64Code").isEmpty()) throw new Fault("The document " + d.getAttribute("FileName") + " has no content.");
                // Only the file name, type, description and a size estimated from the Base64
                // length are stored (a 400-character Base64Code gives 300, padding included). The
                // document content itself is not kept, unlike the server this imitates, which
                // stores the attached document.
                r.data.add(inc, "IncidentDocument", "FileName", d.getAttribute("FileName"), "FileType", d.getAttribute("FileType"),
                        "Description", d.getAttribute("Description"), "Size", String.valueOf(d.getAttribute("Base64Code").length() * 3 / 4));
            }
            return "";
        }
        Element d = r.parmElement("IncidentUpdateData");
        if (d == null) throw new Fault("IncidentUpdateData is required.");
        LocalDate day;
        LocalTime time;
        try {
            day = LocalDate.parse(d.getAttribute("IncidentDate"), DateTimeFormatter.ofPattern("MM-dd-yyyy"));
            time = LocalTime.parse(d.getAttribute("IncidentTime").toUpperCase(Locale.US), TIME);
        } catch (DateTimeParseException e) {
            throw new Fault("The incident date or time is not valid.");
        }
        Element referTo = r.data.find("Staff", "StaffGU", d.getAttribute("EnteredByGU"), "Please select 'Refer To'.");
        requireLookup(r, "IncidentContext", d.getAttribute("ContextCode"), "Please select the incident context.");
        requireLookup(r, "Location", d.getAttribute("Location"), "Please select the incident location.");
        List<Element> students = SchoolData.all(d, "StudentData"), violations = SchoolData.all(d, "ViolationData");
        if (students.isEmpty()) throw new Fault("At least one student must be added to incident.");
        if (violations.isEmpty()) throw new Fault("At least one violation must be selected.");
        Element school = ShellMethods.focusSchool(r);
        Element inc = r.data.add(null, "Incident", "IncidentGU", r.data.newGU(), "OrgGU", school.getAttribute("OrgGU"),
                "IncidentDate", day.format(DATE), "IncidentTime", time.format(TIME), "ContextCode", d.getAttribute("ContextCode"),
                "Location", d.getAttribute("Location"), "ReferToGU", referTo.getAttribute("StaffGU"),
                "EnteredByGU", r.user.getAttribute("StaffGU"), "Description", d.getAttribute("Description"));
        Set<String> added = new LinkedHashSet<>();
        for (Element st : students) {
            Element s = r.data.find("Student", "StudentSchoolYearGU", st.getAttribute("StuSchYrGU"),
                    "Student " + st.getAttribute("StuName") + " was not found.");
            if (!added.add(s.getAttribute("StudentGU"))) continue;
            String role = st.getAttribute("RoleType");
            if (role.isEmpty() || role.equals("null")) role = r.data.where("ReferralLookup", "Kind", "StudentRole").get(0).getAttribute("Code");
            else requireLookup(r, "StudentRole", role, "The role of " + st.getAttribute("StuName") + " is not valid.");
            r.data.add(inc, "IncidentStudent", "StudentGU", s.getAttribute("StudentGU"), "DisciplineGU", r.data.newGU(), "RoleType", role,
                    "Comment", st.getAttribute("StuComment"));
        }
        for (Element v : violations) {
            requireLookup(r, "Violation", v.getAttribute("ViolGU"), "Violation " + v.getAttribute("Description") + " is not valid.");
            r.data.add(inc, "IncidentViolation", "ViolGU", v.getAttribute("ViolGU"));
        }
        for (Element i : SchoolData.all(d, "InterventionData")) {
            requireLookup(r, "Intervention", i.getAttribute("InterventionCode"), "Intervention " + i.getAttribute("Description") + " is not valid.");
            r.data.add(inc, "IncidentIntervention", "Code", i.getAttribute("InterventionCode"), "Comment", i.getAttribute("InterventionComment"));
        }
        return "<Result>Incident data saved successfully.<GUID>" + inc.getAttribute("IncidentGU") + "</GUID></Result>";
    }

    /** The name of a referral lookup entry, or the code itself when there is none. */
    private static String lookupName(Request r, String kind, String code) {
        Element e = lookup(r, kind, code);
        return e == null ? code : e.getAttribute("Name");
    }

    private static void requireLookup(Request r, String kind, String code, String message) {
        if (lookup(r, kind, code) == null) throw new Fault(message);
    }

    private static Element lookup(Request r, String kind, String code) {
        for (Element e : r.data.where("ReferralLookup", "Kind", kind))
            if (e.getAttribute("Code").equalsIgnoreCase(code)) return e;
        return null;
    }

    // ---- Contact log ----

    /** A student's contact log, newest first, with the contact type, outcome and category lookups. */
    public static String StudentContactLog(Request r) {
        String gu = r.required("StudentGU");
        r.data.find("Student", "StudentGU", gu, "Student not found.");
        List<Element> logs = r.data.where("ContactLog", "PersonGU", gu);
        logs.sort(Comparator.comparing((Element e) -> LocalDateTime.of(date(e.getAttribute("ContactDate")),
                LocalTime.parse(e.getAttribute("ContactTime"), TIME))).reversed());
        StringBuilder b = new StringBuilder(Xml.open("ContactLogData", "StudentGU", gu)).append("<ParentContactLogRecords>");
        for (Element e : logs)
            b.append(Xml.empty("ParentContactLogRecord", "PersonContactGU", e.getAttribute("PersonContactGU"), "PersonGU", gu,
                    "PersonContacted", e.getAttribute("PersonContacted"), "ContactDate", e.getAttribute("ContactDate"),
                    "ContactTime", e.getAttribute("ContactTime"), "ContactType", e.getAttribute("ContactType"),
                    "ContactedBy", e.getAttribute("ContactedBy"), "OutCome", e.getAttribute("Outcome"),
                    "ContactComment", e.getAttribute("ContactComment"), "ContactCat", e.getAttribute("ContactCat")));
        b.append("</ParentContactLogRecords>");
        for (String tag : new String[] {"ContactTypeLookup", "OutcomeTypeLookup", "ContactCategoryLookup"}) {
            b.append('<').append(tag).append("s>");
            for (Element e : r.data.all(tag)) b.append(Xml.copy(tag, e));
            b.append("</").append(tag).append("s>");
        }
        return b.append("</ContactLogData>").toString();
    }

    /** Adds (no PersonContactGU), changes or, with DeleteRecord, deletes a contact log entry. */
    public static String UpdateContactLog(Request r) {
        Element d = r.parmElement("ParentContactLogUpdateData");
        if (d == null) throw new Fault("ParentContactLogUpdateData is required.");
        String gu = d.getAttribute("PersonContactGU");
        Element log = gu.isEmpty() ? null : r.data.find("ContactLog", "PersonContactGU", gu, "The contact log entry was not found.");
        if ("true".equalsIgnoreCase(d.getAttribute("DeleteRecord"))) {
            if (log == null) throw new Fault("PersonContactGU is required.");
            log.getParentNode().removeChild(log);
            return "<Delete>Record Deleted.</Delete>";
        }
        r.data.find("Student", "StudentGU", d.getAttribute("PersonGU"), "Student not found.");
        if (r.data.one("ContactTypeLookup", "LookupValue", d.getAttribute("ContactType")) == null)
            throw new Fault("Please select a valid contact type.");
        if (r.data.one("OutcomeTypeLookup", "LookupValue", d.getAttribute("Outcome")) == null)
            throw new Fault("Please select a valid outcome.");
        try {
            LocalDate.parse(d.getAttribute("ContactDate"), DateTimeFormatter.ofPattern("MM-dd-yyyy"));
            LocalTime.parse(d.getAttribute("ContactTime").toUpperCase(Locale.US), TIME);
        } catch (DateTimeParseException e) {
            throw new Fault("The contact date or time is not valid.");
        }
        // A category that is not one of the lookup codes (the label's own text) means none.
        String category = r.data.one("ContactCategoryLookup", "LookupValue", d.getAttribute("ContactCat")) == null ? "" : d.getAttribute("ContactCat");
        boolean isNew = log == null;
        if (isNew) log = r.data.add(null, "ContactLog", "PersonContactGU", r.data.newGU(), "PersonGU", d.getAttribute("PersonGU"));
        String[][] fields = {{"PersonContacted", "PersonContacted"}, {"ContactDate", "ContactDate"}, {"ContactTime", "ContactTime"},
            {"ContactType", "ContactType"}, {"ContactedBy", "ContactBy"}, {"Outcome", "Outcome"}, {"ContactComment", "ContactComments"}};
        for (String[] f : fields) log.setAttribute(f[0], d.getAttribute(f[1]));
        log.setAttribute("ContactCat", category);
        return isNew ? "<NewGU>" + log.getAttribute("PersonContactGU") + "</NewGU>" : "<Update>ContactLog updated.</Update>";
    }

    // ---- Lockers ----

    /** The focus school's lockers whose number starts with LockerNumber. */
    public static String SearchLockerInfo(Request r) {
        String number = r.required("LockerNumber");
        Element school = ShellMethods.focusSchool(r);
        List<Element> found = new ArrayList<>();
        for (Element l : r.data.where("Locker", "OrgGU", school.getAttribute("OrgGU")))
            if (Request.startsWith(l.getAttribute("LockerNumber"), number)) found.add(l);
        if (found.isEmpty()) throw new Fault("No locker found with number " + number + ".");
        return lockers(r, found);
    }

    /** The lockers a student is assigned to. */
    public static String GetLockerInfo(Request r) {
        Element s = r.data.find("Student", "StudentSchoolYearGU", r.required("StudentSchoolYearGU"), "Student not found.");
        List<Element> found = new ArrayList<>();
        for (Element e : r.data.where("LockerStudent", "StudentGU", s.getAttribute("StudentGU"))) found.add((Element) e.getParentNode());
        return lockers(r, found);
    }

    private static String lockers(Request r, List<Element> lockers) {
        lockers.sort(Comparator.comparing((Element e) -> e.getAttribute("LockerNumber")));
        StringBuilder b = new StringBuilder(Xml.open("LockerInfoDatas", "DefaultLockerCombination", "1"));
        for (Element e : r.data.all("LockerLookup"))
            b.append(Xml.empty(e.getAttribute("List"), "LookupValue", e.getAttribute("LookupValue"), "LookupDesc", e.getAttribute("LookupDesc")));
        b.append("<LockerInfoRecords>");
        for (Element l : lockers) {
            List<Element> students = SchoolData.all(l, "LockerStudent");
            b.append(Xml.open("LockerInfoRecord", "LockerGU", l.getAttribute("LockerGU"), "LockerNumber", l.getAttribute("LockerNumber"),
                    "Type", l.getAttribute("Type"), "Condition", l.getAttribute("Condition"), "OverrideCombination", l.getAttribute("OverrideCombination"),
                    "Combination1", l.getAttribute("Combination1"), "Combination2", l.getAttribute("Combination2"),
                    "Combination3", l.getAttribute("Combination3"), "Combination4", l.getAttribute("Combination4"),
                    "Combination5", l.getAttribute("Combination5"), "LockNumber", l.getAttribute("LockNumber"), "Location", l.getAttribute("Location"),
                    "GenderRestriction", l.getAttribute("GenderRestriction"), "HighGrade", l.getAttribute("HighGrade"),
                    "LowGrade", l.getAttribute("LowGrade"), "NotUsed", l.getAttribute("NotUsed"), "Reserved", l.getAttribute("Reserved"),
                    "students", String.valueOf(students.size()), "Verticallocation", l.getAttribute("Verticallocation")));
            b.append("<StudentLockerInfoRecords>");
            for (Element ls : students) {
                Element s = r.data.one("Student", "StudentGU", ls.getAttribute("StudentGU"));
                if (s == null) continue;
                Element detail = StudentMethods.detail(r, s);
                // Photo comes before sisNumber: the app saves the photo when it reads sisNumber.
                b.append(Xml.empty("StudentLockerInfoRecord", "StudnetGU", s.getAttribute("StudentGU"), "Name", SchoolData.formattedName(s),
                        "Grade", s.getAttribute("Grade"), "Photo", detail == null ? "" : detail.getAttribute("Photo"),
                        "StudentSSYGU", s.getAttribute("StudentSchoolYearGU"), "sisNumber", s.getAttribute("SisNumber")));
            }
            b.append("</StudentLockerInfoRecords></LockerInfoRecord>");
        }
        return b.append("</LockerInfoRecords></LockerInfoDatas>").toString();
    }

    // ---- Bus routes ----

    /** The focus school's routes with riders to school (ToRoute) or from school (FromRoute). */
    public static String GetBusRouteList(Request r) {
        String direction = r.required("FromOrToRoute");
        if (!direction.equals("ToRoute") && !direction.equals("FromRoute")) throw new Fault("FromOrToRoute must be ToRoute or FromRoute.");
        List<Element> routes = r.data.where("BusRoute", "OrgGU", ShellMethods.focusSchool(r).getAttribute("OrgGU"));
        routes.sort(Comparator.comparing((Element e) -> Integer.parseInt(e.getAttribute("Number"))));
        boolean fromSchool = false;
        StringBuilder records = new StringBuilder();
        for (Element route : routes) {
            if (!riders(route, "FromRoute").isEmpty()) fromSchool = true;
            if (!riders(route, direction).isEmpty()) records.append(Xml.empty("BusRouteRecord", "BusRouteNumber", route.getAttribute("Number")));
        }
        return Xml.open("BusRouteData", "SupportingFromSchoolRoute", String.valueOf(fromSchool)) + records + "</BusRouteData>";
    }

    /** The students riding a route to school (BusRouteNumber) or from school (BusRouteNumberFrom). */
    public static String GetStudentDataForBusRoute(Request r) {
        String to = r.parm("BusRouteNumber"), from = r.parm("BusRouteNumberFrom");
        boolean toSchool = to != null && !to.isEmpty();
        String number = toSchool ? to : from;
        if (number == null || number.isEmpty()) throw new Fault("BusRouteNumber is required.");
        Element route = null;
        for (Element e : r.data.where("BusRoute", "OrgGU", ShellMethods.focusSchool(r).getAttribute("OrgGU")))
            if (e.getAttribute("Number").equalsIgnoreCase(number)) route = e;
        if (route == null) throw new Fault("Bus route " + number + " was not found.");
        List<Element> students = new ArrayList<>();
        for (Element rider : riders(route, toSchool ? "ToRoute" : "FromRoute")) {
            Element s = r.data.one("Student", "StudentGU", rider.getAttribute("StudentGU"));
            if (s != null) students.add(s);
        }
        return StudentMethods.studentList(r, students, r.flag("showStudentPhoto"));
    }

    private static List<Element> riders(Element route, String direction) {
        List<Element> out = new ArrayList<>();
        for (Element e : SchoolData.all(route, "BusRider")) {
            String d = e.getAttribute("Direction");
            if (d.equals("Both") || (direction.equals("ToRoute") ? d.equals("To") : d.equals("From"))) out.add(e);
        }
        return out;
    }

    // ---- Emergency report ----

    /**
     * With ReportGU: starts the emergency report for an event and a period and answers its job id.
     * With JobQGU: the job's state; it runs on the first check and is complete on the next, with
     * the students in class in that period at the focus school.
     */
    public static String ExecuteReport(Request r) {
        String jobGu = r.parm("JobQGU");
        if (jobGu != null) {
            Element job = r.data.find("ReportJob", "JobQGU", jobGu, "Report job " + jobGu + " was not found.");
            int checks = Integer.parseInt(job.getAttribute("Checks")) + 1;
            job.setAttribute("Checks", String.valueOf(checks));
            // A job's state here depends only on how many times it has been polled: the first
            // status check answers InProgress and every later check answers Completed with the
            // Result text fixed when the job was started, whatever time has passed. The server
            // this imitates reports a job complete when its work is done, not after a set number
            // of polls.
            boolean done = checks > 1;
            return "<ReportJobStatus><jobstate>" + (done ? "Completed" : "InProgress") + "</jobstate><Result>"
                    + Xml.escape(done ? job.getAttribute("Result") : "Running " + job.getAttribute("Title") + "...") + "</Result></ReportJobStatus>";
        }
        Element def = r.data.find("EmergencyReportDef", "ReportGU", r.required("ReportGU"), "The report was not found.");
        String event = r.required("EventTitle");
        int period;
        try {
            period = Integer.parseInt(r.required("PeriodBegin"));
        } catch (NumberFormatException e) {
            throw new Fault("The period must be a number.");
        }
        Element school = ShellMethods.focusSchool(r);
        Set<String> students = new LinkedHashSet<>();
        int classes = 0;
        for (Element c : r.data.where("Section", "OrgGU", school.getAttribute("OrgGU"))) {
            if (period < Integer.parseInt(c.getAttribute("PeriodBegin")) || period > Integer.parseInt(c.getAttribute("PeriodEnd"))) continue;
            classes++;
            for (Element st : SchoolData.all(c, "SectionStudent")) students.add(st.getAttribute("StudentGU"));
        }
        String result = event + ", period " + period + ": " + students.size() + (students.size() == 1 ? " student in " : " students in ")
                + classes + (classes == 1 ? " class" : " classes") + ". Report e-mailed to " + r.user.getAttribute("Email") + ".";
        Element job = r.data.add(null, "ReportJob", "JobQGU", r.data.newGU(), "Title", def.getAttribute("Name"), "Checks", "0", "Result", result);
        return Xml.empty("ReportStartData", "JobQGU", job.getAttribute("JobQGU"), "Title", def.getAttribute("Name"),
                "Description", event + ", period " + period, "Date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US)));
    }

    // ---- Shared ----

    private static Element studentBySchoolYearOrSis(Request r) {
        String ssy = r.parm("StudentSchoolYearGU");
        if (ssy != null && !ssy.isEmpty() && !ssy.equals("null"))
            return r.data.find("Student", "StudentSchoolYearGU", ssy, "Student not found.");
        String sis = r.parm("sisNumber");
        if (sis == null || sis.isEmpty()) throw new Fault("StudentSchoolYearGU or sisNumber is required.");
        return StudentMethods.student(r, sis);
    }

    private static LocalDate date(String mmddyyyy) {
        return LocalDate.parse(mmddyyyy.replace('-', '/'), DATE);
    }
}
