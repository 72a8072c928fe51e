// Part of the school server stand-in: the methods of one area of the app, each answering its
// methodName from the data set: public static String MethodName(Request r).
// Check-in/check-out (CICO) and detention area: the CICO dashboard of enrolled students, a week of
// an enrolment's scores and their update; detention session types, sessions (start, end,
// history), the students checked in and the hours they served (data: schoolops.xml
// CICOEnrollment, CICOScoreOption, DetentionSessionType, DetentionTypeLookup, DetentionSession;
// a student's detention hours are StudentDetail DetentionTotalHours/DetentionServedHours).
package schoolserver;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

public final class CicoDetentionMethods {
    /** CICO dates are M/d/yyyy without padding, as the app compares them as text. */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("M/d/yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    private static final int PAGE_SIZE = 10;

    private CicoDetentionMethods() {
    }

    // ---- check-in/check-out

    /** The user's school's students with a CICO enrolment, ten a page (PageNumber from 1), filtered by SearchStudentName. */
    public static String GetCICODashboardXML(Request r) {
        Element school = ShellMethods.focusSchool(r);
        String search = r.parm("SearchStudentName") == null ? "" : r.parm("SearchStudentName").toLowerCase(Locale.ROOT);
        int page;
        try {
            page = r.parm("PageNumber") == null || r.parm("PageNumber").isEmpty() ? 1 : Integer.parseInt(r.parm("PageNumber"));
        } catch (NumberFormatException e) {
            throw new Fault("PageNumber must be a number.");
        }
        if (page < 1) throw new Fault("PageNumber must be 1 or more.");
        List<Element> students = new ArrayList<>();
        for (Element e : r.data.all("CICOEnrollment")) {
            Element s = r.data.one("Student", "StudentGU", e.getAttribute("StudentGU"));
            if (s == null || !s.getAttribute("OrgGU").equalsIgnoreCase(school.getAttribute("OrgGU")) || students.contains(s)) continue;
            String name = SchoolData.fullName(s).toLowerCase(Locale.ROOT);
            if (name.contains(search)) students.add(s);
        }
        students.sort(Comparator.comparing((Element e) -> e.getAttribute("LastName")).thenComparing(e -> e.getAttribute("FirstName")));
        StringBuilder b = new StringBuilder("<CICODashboardData>");
        for (Element s : students.subList(Math.min(students.size(), (page - 1) * PAGE_SIZE), Math.min(students.size(), page * PAGE_SIZE))) {
            Element d = StudentMethods.detail(r, s);
            b.append(Xml.open("CICODashboardRecord", "StudentGU", s.getAttribute("StudentGU"), "OrgName", school.getAttribute("Name"),
                    "GradeLevel", s.getAttribute("Grade"), "FirstName", s.getAttribute("FirstName"), "LastName", s.getAttribute("LastName"),
                    "Photo", d == null ? "" : d.getAttribute("Photo")));
            for (Element e : r.data.where("CICOEnrollment", "StudentGU", s.getAttribute("StudentGU"))) {
                b.append(Xml.open("StudentCICOEnrollment", "Id", e.getAttribute("Id"), "Goal", e.getAttribute("Goal"),
                        "TotalScore", totalScore(r, e), "Start", e.getAttribute("StartDate"), "StartDate", e.getAttribute("StartDate"),
                        "End", e.getAttribute("EndDate"), "EndDate", e.getAttribute("EndDate")));
                for (Element c : SchoolData.all(e, "CICOSchedule"))
                    b.append(Xml.empty("CICOScheduleId", "Id", c.getAttribute("Id"), "Name", c.getAttribute("Name"),
                            "DisplayOrder", c.getAttribute("DisplayOrder"), "SubjectId", c.getAttribute("SubjectId"),
                            "PeriodId", c.getAttribute("PeriodId"), "Enabled", c.getAttribute("Enabled")));
                for (Element g : SchoolData.all(e, "CICOGroup")) b.append(Xml.copy("CICOGroup", g));
                for (Element x : SchoolData.all(e, "CICOExpectation")) b.append(Xml.copy("CICOExpectation", x));
                b.append("</StudentCICOEnrollment>");
            }
            b.append("</CICODashboardRecord>");
        }
        return b.append("</CICODashboardData>").toString();
    }

    /**
     * A week of an enrolment's scores: the week holding StartDate, or else the week holding today
     * (within the enrolment's dates), with all its weeks, expectations and score options.
     */
    public static String GetCICODataXML(Request r) {
        Element e = enrollment(r, r.required("EnrollmentID"));
        LocalDate day = r.parm("StartDate") == null || r.parm("StartDate").isEmpty() ? LocalDate.now() : date(r.parm("StartDate"));
        return entryData(r, e, day);
    }

    /** Saves the scores of UpdateCICOEntryData's EntryRecords (ScoreID 0 clears one) and answers with the week of the first. */
    public static String UpdateCICODataXML(Request r) {
        Element update = r.parmElement("UpdateCICOEntryData");
        if (update == null) throw new Fault("UpdateCICOEntryData is required.");
        Element e = enrollment(r, update.getAttribute("EnrollmentID"));
        if (!e.getAttribute("StudentGU").equalsIgnoreCase(update.getAttribute("StudentGU")))
            throw new Fault("The enrollment does not belong to this student.");
        List<Element> records = SchoolData.all(update, "EntryRecord");
        if (records.isEmpty()) throw new Fault("No scores to save.");
        LocalDate first = null;
        for (Element rec : records) {
            LocalDate day = date(rec.getAttribute("EntryDate"));
            if (first == null) first = day;
            if (day.isBefore(date(e.getAttribute("StartDate"))) || day.isAfter(date(e.getAttribute("EndDate"))) || day.isAfter(LocalDate.now()))
                throw new Fault("Scores can be entered only for days of the enrollment up to today.");
            String schedule = rec.getAttribute("ScheduleID"), expectation = rec.getAttribute("ExpectationID"), score = rec.getAttribute("ScoreID");
            if (child(e, "CICOSchedule", schedule) == null || child(e, "CICOExpectation", expectation) == null)
                throw new Fault("The schedule or expectation is not part of this enrollment.");
            if (!score.equals("0") && r.data.one("CICOScoreOption", "Id", score) == null) throw new Fault("The score " + score + " is not valid.");
            Element saved = null;
            for (Element s : SchoolData.all(e, "CICOScore"))
                if (date(s.getAttribute("Date")).equals(day) && s.getAttribute("ScheduleID").equals(schedule) && s.getAttribute("ExpectationID").equals(expectation))
                    saved = s;
            if (score.equals("0")) {
                if (saved != null) e.removeChild(saved);
            } else if (saved != null) {
                saved.setAttribute("ScoreID", score);
            } else {
                r.data.add(e, "CICOScore", "Date", day.format(DAY), "ScheduleID", schedule, "ExpectationID", expectation, "ScoreID", score);
            }
        }
        return entryData(r, e, first);
    }

    private static String entryData(Request r, Element e, LocalDate day) {
        LocalDate start = date(e.getAttribute("StartDate")), end = date(e.getAttribute("EndDate"));
        if (day.isBefore(start)) day = start;
        if (day.isAfter(end)) day = end;
        LocalDate firstMonday = start.with(DayOfWeek.MONDAY);
        int slide = (int) (java.time.temporal.ChronoUnit.WEEKS.between(firstMonday, day.with(DayOfWeek.MONDAY)));
        LocalDate weekStart = firstMonday.plusWeeks(slide);
        StringBuilder b = new StringBuilder(Xml.open("CICOEntryData", "EnrollmentID", e.getAttribute("Id"),
                "StartDate", start.format(DAY), "EndDate", end.format(DAY), "ReportingStartDate", start.format(DAY),
                "ReportingEndDate", end.format(DAY), "CurrentSlideDate", weekStart.format(DAY), "CurrentSlide", String.valueOf(slide)));
        int n = 1;
        for (LocalDate w = firstMonday; !w.isAfter(end); w = w.plusWeeks(1), n++)
            b.append(Xml.empty("CICOWeekGroup", "WeekNumber", String.valueOf(n), "Start", w.format(DAY), "End", w.plusDays(4).format(DAY)));
        for (int i = 0; i < 5; i++) {
            LocalDate d = weekStart.plusDays(i);
            StringBuilder day1 = new StringBuilder();
            for (Element s : SchoolData.all(e, "CICOScore"))
                if (date(s.getAttribute("Date")).equals(d))
                    day1.append(Xml.empty("EntryRecord", "DayID", d.format(DAY), "EnrollmentID", e.getAttribute("Id"),
                            "ScheduleID", s.getAttribute("ScheduleID"), "ExpectationID", s.getAttribute("ExpectationID"), "ScoreID", s.getAttribute("ScoreID")));
            if (day1.length() > 0) b.append(Xml.open("DateWiseEntry", "EntryDate", d.format(DAY))).append(day1).append("</DateWiseEntry>");
        }
        for (Element x : SchoolData.all(e, "CICOExpectation")) {
            b.append(Xml.open("CICOExpectation", "Id", x.getAttribute("Id"), "Name", x.getAttribute("Name")));
            for (Element o : r.data.all("CICOScoreOption")) b.append(Xml.copy("ScoreOption", o));
            b.append("</CICOExpectation>");
        }
        return b.append("</CICOEntryData>").toString();
    }

    /** The mean score value of an enrolment's scores, as a whole percent ("" with no score). */
    private static String totalScore(Request r, Element e) {
        double sum = 0;
        int n = 0;
        for (Element s : SchoolData.all(e, "CICOScore")) {
            Element o = r.data.one("CICOScoreOption", "Id", s.getAttribute("ScoreID"));
            if (o == null) continue;
            sum += Double.parseDouble(o.getAttribute("ScoreValue"));
            n++;
        }
        return n == 0 ? "" : String.valueOf(Math.round(sum / n * 100));
    }

    private static Element enrollment(Request r, String id) {
        Element e = r.data.one("CICOEnrollment", "Id", id);
        if (e == null) throw new Fault("The CICO enrollment " + id + " was not found.");
        return e;
    }

    private static Element child(Element parent, String tag, String id) {
        for (Element c : SchoolData.all(parent, tag))
            if (c.getAttribute("Id").equals(id)) return c;
        return null;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeParseException e) {
            throw new Fault("The date " + text + " is not valid.");
        }
    }

    // ---- detention sessions

    /**
     * The user's school's session types and type names, with the user's sessions that have not
     * ended (DetentionCurrentSessions); with DetentionSessionHistory, today's sessions and those of
     * the HistoryDays before today instead.
     */
    public static String GetDetentionSessionTypeData(Request r) {
        Element school = ShellMethods.focusSchool(r);
        StringBuilder b = new StringBuilder("<DetentionInfo><DetentionSessionTypes>");
        for (Element t : r.data.where("DetentionSessionType", "OrgGU", school.getAttribute("OrgGU")))
            b.append(Xml.empty("DetentionSessionTypeData", "DetSessionTypeGU", t.getAttribute("DetSessionTypeGU"),
                    "DetSessionType", t.getAttribute("DetSessionType"), "DefaultHours", t.getAttribute("DefaultHours")));
        b.append("</DetentionSessionTypes><TypeLookups>");
        for (Element l : r.data.all("DetentionTypeLookup")) b.append(Xml.copy("TypeLookup", l));
        b.append("</TypeLookups>");
        LocalDate today = LocalDate.now();
        if (r.flag("DetentionSessionHistory")) {
            int days;
            try {
                days = r.parm("HistoryDays") == null || r.parm("HistoryDays").isEmpty() ? 30 : Integer.parseInt(r.parm("HistoryDays"));
            } catch (NumberFormatException e) {
                throw new Fault("HistoryDays must be a number.");
            }
            b.append("<DetentionTodaysSessions>");
            for (Element s : sessions(r, school)) if (start(s).toLocalDate().equals(today)) b.append(session(r, s));
            b.append("</DetentionTodaysSessions><DetentionHistorySessions>");
            for (Element s : sessions(r, school)) {
                LocalDate d = start(s).toLocalDate();
                if (d.isBefore(today) && !d.isBefore(today.minusDays(days))) b.append(session(r, s));
            }
            b.append("</DetentionHistorySessions>");
        } else {
            b.append("<DetentionCurrentSessions>");
            for (Element s : sessions(r, school))
                if (s.getAttribute("StaffGU").equalsIgnoreCase(r.user.getAttribute("StaffGU")) && end(s).isAfter(LocalDateTime.now()))
                    b.append(session(r, s));
            b.append("</DetentionCurrentSessions>");
        }
        return b.append("</DetentionInfo>").toString();
    }

    /**
     * Starts a session of DetentionTypeGU at StartTime (MM/dd/yyyy H:m:s) for Duration hours, or
     * ends the session DetentionSessionGU at EndTime.
     */
    public static String CreateOrResumeDetentionSession(Request r) {
        String sessionGu = r.parm("DetentionSessionGU");
        if (sessionGu != null && !sessionGu.isEmpty()) {
            Element s = r.data.find("DetentionSession", "DetentionSessionGU", sessionGu, "The detention session was not found.");
            LocalDateTime endTime = stamp(r.required("EndTime"));
            if (endTime.isBefore(start(s))) throw new Fault("The session cannot end before it starts.");
            s.setAttribute("Hours", Xml.hours(Duration.between(start(s), endTime).toMinutes() / 60.0));
            s.setAttribute("Ended", "true");
            return result(r, s, "Session ended.");
        }
        Element school = ShellMethods.focusSchool(r);
        Element type = r.data.find("DetentionSessionType", "DetSessionTypeGU", r.required("DetentionTypeGU"), "The detention session type was not found.");
        if (!type.getAttribute("OrgGU").equalsIgnoreCase(school.getAttribute("OrgGU"))) throw new Fault("The session type is not used at this school.");
        LocalDateTime startTime = stamp(r.required("StartTime"));
        double duration;
        try {
            duration = Double.parseDouble(r.required("Duration"));
        } catch (NumberFormatException e) {
            throw new Fault("Duration must be a number of hours.");
        }
        if (duration <= 0) throw new Fault("The duration must be more than 0 hours.");
        for (Element s : sessions(r, school))
            if (s.getAttribute("StaffGU").equalsIgnoreCase(r.user.getAttribute("StaffGU")) && end(s).isAfter(LocalDateTime.now()))
                return result(r, s, "A session is already running.");
        Element s = r.data.add(null, "DetentionSession", "DetentionSessionGU", r.data.newGU(), "DetentionTypeGU", type.getAttribute("DetSessionTypeGU"),
                "OrgGU", school.getAttribute("OrgGU"), "StaffGU", r.user.getAttribute("StaffGU"), "StartDateTime", startTime.format(STAMP),
                "Hours", Xml.hours(duration));
        return result(r, s, "Session started.");
    }

    /** The students checked in to session SessionGU, in check-in order. */
    public static String DetentionSessionStudentList(Request r) {
        Element s = r.data.find("DetentionSession", "DetentionSessionGU", r.required("SessionGU"), "The detention session was not found.");
        StringBuilder b = new StringBuilder(Xml.open("DetentionStudentList", "SessionGU", s.getAttribute("DetentionSessionGU")));
        for (Element a : SchoolData.all(s, "DetentionAttendee")) {
            Element st = r.data.one("Student", "StudentGU", a.getAttribute("StudentGU"));
            Element d = StudentMethods.detail(r, st);
            b.append(Xml.empty("DetentionStudent", "StuSchYrDetSrvGU", a.getAttribute("StuSchYrDetSrvGU"), "StudentGU", st.getAttribute("StudentGU"),
                    "StudentSSY", st.getAttribute("StudentSchoolYearGU"), "sisNumber", st.getAttribute("SisNumber"),
                    "StudentName", SchoolData.formattedName(st), "FirstName", st.getAttribute("FirstName"),
                    "CheckInTime", a.getAttribute("CheckInTime"), "Hours", a.getAttribute("Hours"),
                    "DetTotalHours", d == null ? "" : d.getAttribute("DetentionTotalHours"),
                    "DetServedHours", d == null ? "" : d.getAttribute("DetentionServedHours"), "Photo", d == null ? "" : d.getAttribute("Photo")));
        }
        return b.append("</DetentionStudentList>").toString();
    }

    /** Checks the student of sisNumber in to session SessionGU; a refusal is the reply's ErrorMessage. */
    public static String DetentionStudentCheckIn(Request r) {
        Element s = r.data.find("DetentionSession", "DetentionSessionGU", r.required("SessionGU"), "The detention session was not found.");
        String sis = r.required("sisNumber");
        Element st = r.data.one("Student", "SisNumber", sis);
        String error = "";
        if (st == null) error = "Student ID " + sis + " was not found.";
        else if (!st.getAttribute("OrgGU").equalsIgnoreCase(s.getAttribute("OrgGU"))) error = SchoolData.formattedName(st) + " is not enrolled at this school.";
        else if (!end(s).isAfter(LocalDateTime.now())) error = "The detention session has ended.";
        else
            for (Element a : SchoolData.all(s, "DetentionAttendee"))
                if (a.getAttribute("StudentGU").equalsIgnoreCase(st.getAttribute("StudentGU"))) error = SchoolData.formattedName(st) + " is already checked in.";
        if (!error.isEmpty()) return Xml.empty("DetentionCheckInInfo", "ErrorMessage", error, "ErrorCode", "-1", "SessionGU", s.getAttribute("DetentionSessionGU"));
        String now = LocalDateTime.now().format(STAMP);
        r.data.add(s, "DetentionAttendee", "StuSchYrDetSrvGU", r.data.newGU(), "StudentGU", st.getAttribute("StudentGU"), "CheckInTime", now, "Hours", "");
        Element d = StudentMethods.detail(r, st);
        double total = SchoolData.number(d, "DetentionTotalHours"), served = SchoolData.number(d, "DetentionServedHours");
        return Xml.empty("DetentionCheckInInfo", "ErrorMessage", "", "ErrorCode", "0", "StudentSSY", st.getAttribute("StudentSchoolYearGU"),
                "StudentName", SchoolData.formattedName(st), "StudentFirstName", st.getAttribute("FirstName"), "DateTimeCheckedIn", now,
                "TotalDetentionHours", Xml.hours(total), "DisciplineDetentionHoursServed", Xml.hours(served),
                "DisciplineDetentionTimeRemaining", Xml.hours(Math.max(0, total - served)), "SessionGU", s.getAttribute("DetentionSessionGU"),
                "Photo", d == null ? "" : d.getAttribute("Photo"));
    }

    /** Records the hours a checked-in student served; the student's served hours change by the difference. */
    public static String DetentionUpdateStudentsHours(Request r) {
        Element s = r.data.find("DetentionSession", "DetentionSessionGU", r.required("DetentionSessionGU"), "The detention session was not found.");
        String id = r.required("StuSchYrDetSrvGU");
        Element a = null;
        for (Element e : SchoolData.all(s, "DetentionAttendee")) if (e.getAttribute("StuSchYrDetSrvGU").equalsIgnoreCase(id)) a = e;
        if (a == null) throw new Fault("The student is not checked in to this session.");
        double h;
        try {
            h = Double.parseDouble(r.required("Hours"));
        } catch (NumberFormatException e) {
            throw new Fault("Hours must be a number.");
        }
        if (h <= 0) throw new Fault("Please choose the hours served.");
        if (h > Double.parseDouble(s.getAttribute("Hours"))) throw new Fault("The hours served cannot be more than the session's " + s.getAttribute("Hours") + " hours.");
        Element st = r.data.one("Student", "StudentGU", a.getAttribute("StudentGU"));
        Element d = StudentMethods.detail(r, st);
        if (d == null) d = r.data.add(null, "StudentDetail", "StudentGU", st.getAttribute("StudentGU"));
        d.setAttribute("DetentionServedHours", Xml.hours(SchoolData.number(d, "DetentionServedHours") - SchoolData.number(a, "Hours") + h));
        a.setAttribute("Hours", Xml.hours(h));
        return Xml.empty("DetentionUpdateResult", "message", SchoolData.formattedName(st) + " checked out with " + Xml.hours(h) + " hours served.");
    }

    private static String session(Request r, Element s) {
        Element type = r.data.one("DetentionSessionType", "DetSessionTypeGU", s.getAttribute("DetentionTypeGU"));
        String code = type == null ? "" : type.getAttribute("DetSessionType");
        Element lookup = r.data.one("DetentionTypeLookup", "LookupValue", code);
        return Xml.empty("DetentionCurrentSession", "DetentionSessionGU", s.getAttribute("DetentionSessionGU"),
                "DetentionTypeGU", s.getAttribute("DetentionTypeGU"), "DetSessionType", code,
                "DetSessionTypeName", lookup == null ? code : lookup.getAttribute("LookupDesc"),
                "StartDateTime", s.getAttribute("StartDateTime"), "EndDateTime", end(s).format(STAMP), "Hours", s.getAttribute("Hours"),
                "Count", String.valueOf(SchoolData.all(s, "DetentionAttendee").size()));
    }

    private static String result(Request r, Element s, String message) {
        Element type = r.data.one("DetentionSessionType", "DetSessionTypeGU", s.getAttribute("DetentionTypeGU"));
        return Xml.empty("DetentionSessionResult", "DetentionSessionGU", s.getAttribute("DetentionSessionGU"),
                "DetentionTypeGU", s.getAttribute("DetentionTypeGU"), "DetSessionType", type == null ? "" : type.getAttribute("DetSessionType"),
                "StartDateTime", s.getAttribute("StartDateTime"), "message", message, "Hours", s.getAttribute("Hours"));
    }

    /** The school's sessions, newest first. */
    private static List<Element> sessions(Request r, Element school) {
        List<Element> l = r.data.where("DetentionSession", "OrgGU", school.getAttribute("OrgGU"));
        l.sort(Comparator.comparing(CicoDetentionMethods::start).reversed());
        return l;
    }

    private static LocalDateTime start(Element s) {
        return LocalDateTime.parse(s.getAttribute("StartDateTime"), STAMP);
    }

    private static LocalDateTime end(Element s) {
        return start(s).plusMinutes(Math.round(Double.parseDouble(s.getAttribute("Hours")) * 60));
    }

    /** A time the app sends as MM/dd/yyyy H:m:s (fields unpadded, trailing space). */
    private static LocalDateTime stamp(String text) {
        try {
            return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern("M/d/yyyy H:m:s"));
        } catch (DateTimeParseException e) {
            throw new Fault("The time " + text + " is not valid.");
        }
    }
}
