// Part of the school server stand-in: the methods of one area of the app, each answering its
// methodName from the data set: public static String MethodName(Request r).
// Attendance area: recording an attendance event for a student (scan or manual entry), a
// student's attendance with its totals, and the day's scanned attendance report (data:
// schoolops.xml AttendanceRecord, ScanRecord, CodeCategory, ReportingPeriod; codes and bell
// times in shell.xml; students and sections in district.xml and students.xml).
package schoolserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * Records written by TardyRecording feed the other two public methods: AttendanceRecord rows
 * become AttendanceInfo's days and totals, and ScanRecord rows become
 * GetScannedStudentReportList's report. Both kinds of row store their Date as MM/dd/yyyy text and
 * are matched by string equality, so every reader and writer goes through DATE. Codes are sorted
 * into kinds through CodeCategory rows. category() turns a kind into an index into the four
 * parallel arrays below.
 */
public final class AttendanceMethods {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /**
     * CATEGORIES, TOTALS, NAMES and ICONS are read at the same index k from category(), so a new
     * kind needs an entry at the same position in all four.
     */
    private static final String[] CATEGORIES = {"Excused", "Unexcused", "Tardy", "Activity", "UnexcusedTardy"};
    private static final String[] TOTALS = {"TotalExcused", "TotalUnexcused", "TotalTardies", "TotalActivities", "TotalUnexcusedTardies"};
    private static final String[] NAMES = {"Excused", "Absent", "Tardy", "Activity", "Unexcused Tardy"};
    private static final String[] ICONS = {"icon_excused.gif", "icon_unexcused.gif", "icon_tardy.gif", "icon_activity.gif", "icon_unxtardy.gif"};

    private AttendanceMethods() {
    }

    /**
     * Records an attendance event (EventName tardy, lunchperiod or earlydismiss) with the code
     * tardyCode1 for the student of sisNumber in the period periodNumber, or else in the class
     * meeting now. A second record of the same code in the same period of a day is not added
     * (ErrorCode -1002). The reply names the class and counts the student's records of each code
     * group in the current reporting period.
     */
    public static String TardyRecording(Request r) {
        String sis = r.required("sisNumber");
        Element s = r.data.one("Student", "SisNumber", sis);
        if (s == null) throw new Fault("Student ID " + sis + " was not found.");
        Element school = ShellMethods.focusSchool(r);
        if (!s.getAttribute("OrgGU").equalsIgnoreCase(school.getAttribute("OrgGU")))
            throw new Fault(SchoolData.formattedName(s) + " is not enrolled at " + school.getAttribute("Name") + ".");
        // The code must belong to the same school as the student, matched by OrgGU ignoring case.
        Element code = r.data.one("AttendanceCode", "AttCodeGU", r.required("tardyCode1"));
        if (code == null || !code.getAttribute("OrgGU").equalsIgnoreCase(school.getAttribute("OrgGU")))
            throw new Fault("The attendance code is not valid for " + school.getAttribute("Name") + ".");
        // A missing or empty EventName becomes "tardy"; any other is lower-cased, so "LunchPeriod"
        // becomes "lunchperiod" and matches the lunch message check at the end of the reply.
        String event = r.parm("EventName") == null || r.parm("EventName").isEmpty() ? "tardy" : r.parm("EventName").toLowerCase(Locale.ROOT);
        LocalDateTime now = LocalDateTime.now();
        String today = now.format(DATE);

        Element section = null;
        String period = r.parm("periodNumber");
        // The loop does not stop at a match, so when several sections fit, the last one listed
        // wins. With a periodNumber, a section fits when the number lies in
        // PeriodBegin..PeriodEnd. Without one, it fits when the current time lies in
        // StartTime..EndTime, both ends included. A periodNumber that is not a whole number makes
        // parseInt throw.
        for (Element c : StudentMethods.sectionsOf(r, s)) {
            boolean match = period != null && !period.isEmpty()
                    ? Integer.parseInt(period) >= Integer.parseInt(c.getAttribute("PeriodBegin")) && Integer.parseInt(period) <= Integer.parseInt(c.getAttribute("PeriodEnd"))
                    : !now.toLocalTime().isBefore(LocalTime.parse(c.getAttribute("StartTime"))) && !now.toLocalTime().isAfter(LocalTime.parse(c.getAttribute("EndTime")));
            if (match) section = c;
        }
        // With no periodNumber and no section meeting now, the period stays empty, and the record
        // and the repeat check both use the empty string.
        if (period == null || period.isEmpty()) period = section == null ? "" : section.getAttribute("PeriodBegin");

        // A repeat needs the same Date text, the same Period text and the same code ignoring case.
        // Two scans of one code for period 3 on one day give one record and a second reply with
        // ErrorCode -1002.
        boolean repeat = false;
        for (Element a : r.data.where("AttendanceRecord", "StudentGU", s.getAttribute("StudentGU")))
            repeat |= a.getAttribute("Date").equals(today) && a.getAttribute("Period").equals(period)
                    && a.getAttribute("AttCodeGU").equalsIgnoreCase(code.getAttribute("AttCodeGU"));
        String notes = r.parm("NotesToSave") == null ? "" : r.parm("NotesToSave");
        String message = repeat ? "The attendance was already recorded for this period today." : "Attendance Updated";
        // Only a new record is stored, but a ScanRecord is added either way, so the scan report
        // shows repeats with Status "Already Recorded".
        if (!repeat)
            r.data.add(null, "AttendanceRecord", "StudentGU", s.getAttribute("StudentGU"), "Date", today, "Period", period,
                    "AttCodeGU", code.getAttribute("AttCodeGU"), "Note", notes, "EventName", event);
        String camera = r.parm("CameraScan") == null ? "" : r.parm("CameraScan");
        r.data.add(null, "ScanRecord", "OrgGU", school.getAttribute("OrgGU"), "Date", today,
                "StudentID", sis, "StudentName", SchoolData.formattedName(s),
                "ClassName", section == null ? "" : section.getAttribute("CourseTitle"),
                "ClassCode", section == null ? "" : section.getAttribute("CourseID"),
                "RoomName", section == null ? "" : section.getAttribute("RoomName"),
                "AttCode", code.getAttribute("Code"), "Status", repeat ? "Already Recorded" : "Updated",
                "ScanDateTime", now.format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US)),
                "AppName", "AdminVUE", "StationName", r.parm("DeviceName") == null ? "" : r.parm("DeviceName"),
                "Method", camera.equalsIgnoreCase("camera") ? "Scan" : "Manual", "EventName", event, "Note", notes);

        // The record just added is included in these counts. With no reporting period covering
        // today, every record of the student is counted. inTerm compares months only, so records
        // from the same months of an earlier year count as well.
        Element term = reportingPeriod(r, now.toLocalDate());
        int[] counts = new int[3];
        for (Element a : r.data.where("AttendanceRecord", "StudentGU", s.getAttribute("StudentGU"))) {
            if (term != null && !inTerm(term, LocalDate.parse(a.getAttribute("Date"), DATE))) continue;
            Element cat = r.data.one("CodeCategory", "AttCodeGU", a.getAttribute("AttCodeGU"));
            // The Group attribute is used directly as the index into counts (0 to 2). The reply
            // carries groups 1 and 2 as AttCalVal1 and AttCalVal2.
            if (cat != null && !cat.getAttribute("Group").isEmpty()) counts[Integer.parseInt(cat.getAttribute("Group"))]++;
        }
        Element detail = StudentMethods.detail(r, s);
        return Xml.empty("TardyClassInfo", "FormattedName", SchoolData.formattedName(s), "Grade", s.getAttribute("Grade"),
                "sisNumber", sis, "PeriodBegin", section == null ? period : section.getAttribute("PeriodBegin"),
                "PeriodEnd", section == null ? period : section.getAttribute("PeriodEnd"),
                "CourseTitle", section == null ? "" : section.getAttribute("CourseTitle"),
                "SectionID", section == null ? "" : section.getAttribute("SectionID"),
                "CourseID", section == null ? "" : section.getAttribute("CourseID"),
                "Room", section == null ? "" : section.getAttribute("RoomName"),
                "Teacher", section == null ? "" : section.getAttribute("StaffName"),
                "ErrorSuccessMessage", message, "AttType", event,
                "Photo", detail == null ? "" : detail.getAttribute("Photo"),
                "AttCalVal1", String.valueOf(counts[1]), "AttCalVal2", String.valueOf(counts[2]),
                "ReportingPeriodText", term == null ? "" : termText(term, now.toLocalDate()),
                "LunchPeriodSuccessMessage", event.equals("lunchperiod") && !repeat
                        ? "Checked out for lunch at " + now.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)) : "",
                "AttendanceCode", code.getAttribute("Code"), "ErrorCode", repeat ? "-1002" : "0");
    }

    /**
     * A student's attendance in the school year: one Absence a day with records, newest first (in
     * a period school each record under its period, with the class), and the totals of each kind
     * (per period in a period school, for the year in a daily one).
     */
    public static String AttendanceInfo(Request r) {
        Element s = StudentMethods.student(r, r.required("sisNumber"));
        Element day = r.data.find("SchoolDay", "OrgGU", s.getAttribute("OrgGU"), "The school day is not set up.");
        List<Element> bells = SchoolData.all(day, "Bell");
        // The first and last period come from the first and last Bell as listed, which assumes the
        // bells are in period order.
        int first = Integer.parseInt(bells.get(0).getAttribute("Period")), last = Integer.parseInt(bells.get(bells.size() - 1).getAttribute("Period"));
        boolean byPeriod = day.getAttribute("SchoolAttType").equalsIgnoreCase("Period");
        List<Element> sections = StudentMethods.sectionsOf(r, s);

        // The reversed TreeMap keeps one list per parsed date, newest date first, which gives the
        // order of the Absence elements.
        Map<LocalDate, List<Element>> days = new TreeMap<>(java.util.Comparator.reverseOrder());
        for (Element a : r.data.where("AttendanceRecord", "StudentGU", s.getAttribute("StudentGU")))
            days.computeIfAbsent(LocalDate.parse(a.getAttribute("Date"), DATE), d -> new ArrayList<>()).add(a);
        // Each row is sized last + 1 so a period number can index it directly. A daily school uses
        // only column 0.
        int[][] totals = new int[CATEGORIES.length][last + 1];

        StringBuilder b = new StringBuilder("<StudentAttendance>");
        b.append(Xml.open("Attendance", "Type", byPeriod ? "Period" : "Daily", "IsTwiceDailyAttendanceType", "false",
                "StartPeriod", String.valueOf(first), "EndPeriod", String.valueOf(last), "PeriodCount", String.valueOf(bells.size())));
        b.append("<Absences>");
        for (Map.Entry<LocalDate, List<Element>> e : days.entrySet()) {
            StringBuilder periods = new StringBuilder("<Periods>");
            // When a day has several records, the last one sets the daily reason and icon, and the
            // last non-empty Note becomes the day's note.
            String dailyReason = "", dailyIcon = "", note = "";
            for (Element a : e.getValue()) {
                Element code = r.data.one("AttendanceCode", "AttCodeGU", a.getAttribute("AttCodeGU"));
                int k = category(r, a.getAttribute("AttCodeGU"));
                String reason = code == null ? "" : code.getAttribute("CodeDescription");
                if (!a.getAttribute("Note").isEmpty()) note = a.getAttribute("Note");
                // A record with no period is counted under the first period.
                int period = a.getAttribute("Period").isEmpty() ? first : Integer.parseInt(a.getAttribute("Period"));
                // Records with no kind, or with a period past last, are left out of the totals. A
                // period below first is counted but never printed, since the totals loop starts at
                // first.
                if (k >= 0 && period <= last) totals[k][byPeriod ? period : 0]++;
                // Daily schools write no Period elements; the day's reason and icon go on the
                // Absence itself.
                if (!byPeriod) {
                    dailyReason = reason;
                    dailyIcon = k < 0 ? "" : ICONS[k];
                    continue;
                }
                // As in TardyRecording, the last section whose period range holds the record's
                // period names the class.
                Element c = null;
                for (Element sec : sections)
                    if (period >= Integer.parseInt(sec.getAttribute("PeriodBegin")) && period <= Integer.parseInt(sec.getAttribute("PeriodEnd"))) c = sec;
                periods.append(Xml.empty("Period", "Number", String.valueOf(period), "Name", k < 0 ? reason : NAMES[k], "Reason", reason,
                        "Course", c == null ? "" : c.getAttribute("CourseTitle"), "Staff", c == null ? "" : c.getAttribute("StaffName"),
                        "StaffEMail", c == null ? "" : c.getAttribute("StaffEmail"), "IconName", k < 0 ? "" : ICONS[k],
                        "StaffGU", c == null ? "" : c.getAttribute("StaffGU")));
            }
            // The Absence start tag is written only after the day's records are read, since its
            // reason, icon and note come from them; the Period elements collected on the way
            // follow it.
            b.append(Xml.open("Absence", "AbsenceDate", e.getKey().format(DATE), "Reason", dailyReason, "Reason2", "", "Note", note,
                    "DailyIconName", dailyIcon));
            b.append(periods).append("</Periods></Absence>");
        }
        b.append("</Absences></Attendance>");
        for (int k = 0; k < CATEGORIES.length; k++) {
            b.append('<').append(TOTALS[k]).append('>');
            // A period school writes one PeriodTotal per period from first to last; a daily school
            // writes a single number for the year.
            if (byPeriod)
                for (int p = first; p <= last; p++) b.append(Xml.empty("PeriodTotal", "Number", String.valueOf(p), "Total", String.valueOf(totals[k][p])));
            else b.append(totals[k][0]);
            b.append("</").append(TOTALS[k]).append('>');
        }
        return b.append("</StudentAttendance>").toString();
    }

    /** The scans made on Date (MM/dd/yyyy) at the user's school, in the order they were made. */
    public static String GetScannedStudentReportList(Request r) {
        String date = r.required("Date");
        try {
            // The parse rejects text not in two-digit MM/dd/yyyy form. The reformatted text is
            // what ScanRecord Date attributes are compared against.
            date = LocalDate.parse(date, DATE).format(DATE);
        } catch (java.time.format.DateTimeParseException e) {
            throw new Fault("The date " + date + " is not valid.");
        }
        Element school = ShellMethods.focusSchool(r);
        StringBuilder b = new StringBuilder(Xml.open("ScannedStudentReport", "Date", date, "SchoolName", school.getAttribute("Name")));
        // Rows are filtered to the user's school after the date lookup, ignoring case on OrgGU,
        // and keep their stored order.
        for (Element e : r.data.where("ScanRecord", "Date", date)) {
            if (!e.getAttribute("OrgGU").equalsIgnoreCase(school.getAttribute("OrgGU"))) continue;
            b.append(Xml.empty("ScanAttRecord", "StudentID", e.getAttribute("StudentID"), "StudentName", e.getAttribute("StudentName"),
                    "ClassName", e.getAttribute("ClassName"), "ClassCode", e.getAttribute("ClassCode"), "RoomName", e.getAttribute("RoomName"),
                    "AttCode", e.getAttribute("AttCode"), "Status", e.getAttribute("Status"), "ScanDateTime", e.getAttribute("ScanDateTime"),
                    "AppName", e.getAttribute("AppName"), "StationName", e.getAttribute("StationName"), "Method", e.getAttribute("Method"),
                    "EventName", e.getAttribute("EventName"), "Note", e.getAttribute("Note")));
        }
        return b.append("</ScannedStudentReport>").toString();
    }

    /** The index of the code's kind in CATEGORIES, or -1 when it has none. */
    private static int category(Request r, String attCodeGu) {
        Element cat = r.data.one("CodeCategory", "AttCodeGU", attCodeGu);
        // The CodeCategory's Category is matched against CATEGORIES ignoring case. A code with no
        // CodeCategory row, or an unknown Category, gives -1.
        for (int k = 0; cat != null && k < CATEGORIES.length; k++)
            if (CATEGORIES[k].equalsIgnoreCase(cat.getAttribute("Category"))) return k;
        return -1;
    }

    /** The reporting period (StartMonth..EndMonth, wrapping at the year's end) holding the date. */
    private static Element reportingPeriod(Request r, LocalDate date) {
        // When reporting periods overlap, the first one stored that holds the date is used.
        for (Element e : r.data.all("ReportingPeriod"))
            if (inTerm(e, date)) return e;
        return null;
    }

    private static boolean inTerm(Element term, LocalDate date) {
        int from = Integer.parseInt(term.getAttribute("StartMonth")), to = Integer.parseInt(term.getAttribute("EndMonth"));
        int m = date.getMonthValue();
        // With StartMonth 8 and EndMonth 1, the range wraps: December (12 ≥ 8) is inside, March (3
        // is neither ≥ 8 nor ≤ 1) is not.
        return from <= to ? m >= from && m <= to : m >= from || m <= to;
    }

    private static String termText(Element term, LocalDate date) {
        int from = Integer.parseInt(term.getAttribute("StartMonth")), to = Integer.parseInt(term.getAttribute("EndMonth"));
        // For that term and a date in January of year Y, from (8) is past January, so the start is
        // August 1 of Y−1. Since to (1) < from, the end is January 31 of Y.
        int startYear = from <= date.getMonthValue() ? date.getYear() : date.getYear() - 1;
        LocalDate start = LocalDate.of(startYear, from, 1);
        LocalDate end = java.time.YearMonth.of(from <= to ? startYear : startYear + 1, to).atEndOfMonth();
        return term.getAttribute("Name") + " (" + start.format(DATE) + " - " + end.format(DATE) + ")";
    }
}
