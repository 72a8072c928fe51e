// Part of the school server stand-in: the methods of one area of the app, each answering its
// methodName from the data set: public static String MethodName(Request r).
// Daily survey and student verification area: the survey's questions, a student's answers of the
// day and their update; a student's verification against the school's setup, and the setup
// (data: schoolops.xml SurveyQuestion, SurveyTypeLookup, SurveyAnswerRecord, VerificationSetup,
// *Lookup, StudentVerificationData; attendance records and detention hours as the other methods
// keep them).
package schoolserver;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

public final class SurveyVerificationMethods {
    private SurveyVerificationMethods() {
    }

    // ---- daily survey

    /** The user's school's survey questions in order, with the answer types. */
    public static String StudentSurveyQuestions(Request r) {
        Element school = ShellMethods.focusSchool(r);
        StringBuilder b = new StringBuilder("<StudentSurveyQuestions>");
        for (Element q : questions(r, school))
            b.append(Xml.empty("SurveyQuestion", "Index", q.getAttribute("Index"), "QuestionText", q.getAttribute("QuestionText"),
                    "StudentDailySurQusGU", q.getAttribute("StudentDailySurQusGU"), "AnswerType", q.getAttribute("AnswerType")));
        for (Element l : r.data.all("SurveyTypeLookup")) b.append(Xml.copy("TypeLookup", l));
        return b.append("</StudentSurveyQuestions>").toString();
    }

    /** A student's answers of today, one SurveyAnswer a question of the student's school ("" when not answered). */
    public static String GetStudentSurveyResult(Request r) {
        Element s = r.data.find("Student", "StudentGU", r.required("StudentGU"), "Student not found.");
        return answers(r, s);
    }

    /** Saves a student's answers of today: Y or N, a text, or a temperature of 89 to 111. */
    public static String UpdateStudentSurveyResult(Request r) {
        Element data = r.parmElement("UpdateDailySurveyRecords");
        List<Element> records = data == null ? List.of() : r.children(data);
        if (records.isEmpty()) throw new Fault("No answers to save.");
        Element s = null;
        String today = LocalDate.now().format(AttendanceMethods.DATE);
        for (Element rec : records) {
            Element st = r.data.find("Student", "StudentGU", rec.getAttribute("StudentGU"), "Student not found.");
            if (s != null && s != st) throw new Fault("The answers must be for one student.");
            s = st;
            Element q = r.data.find("SurveyQuestion", "StudentDailySurQusGU", rec.getAttribute("StudentDailySurQusGU"), "The survey question was not found.");
            String answer = rec.getAttribute("Answer").trim();
            String type = q.getAttribute("AnswerType");
            if (type.equals("1") && !answer.equalsIgnoreCase("Y") && !answer.equalsIgnoreCase("N"))
                throw new Fault("Please answer Y or N to: " + q.getAttribute("QuestionText"));
            if (!type.equals("1") && answer.isEmpty()) throw new Fault("Please answer question: " + q.getAttribute("QuestionText"));
            if (type.equals("3")) {
                double t;
                try {
                    t = Double.parseDouble(answer);
                } catch (NumberFormatException e) {
                    throw new Fault("Please enter valid value for question: " + q.getAttribute("QuestionText"));
                }
                if (t < 89 || t > 111) throw new Fault("Please enter valid value for question: " + q.getAttribute("QuestionText"));
            }
            Element saved = null;
            for (Element a : r.data.where("SurveyAnswerRecord", "StudentGU", st.getAttribute("StudentGU")))
                if (a.getAttribute("Date").equals(today) && a.getAttribute("QuestionGU").equalsIgnoreCase(q.getAttribute("StudentDailySurQusGU"))) saved = a;
            if (saved == null)
                saved = r.data.add(null, "SurveyAnswerRecord", "StudentGU", st.getAttribute("StudentGU"), "Date", today,
                        "QuestionGU", q.getAttribute("StudentDailySurQusGU"));
            saved.setAttribute("Answer", type.equals("1") ? answer.toUpperCase(Locale.ROOT) : answer);
        }
        return answers(r, s);
    }

    private static String answers(Request r, Element s) {
        Element school = r.data.find("School", "OrgGU", s.getAttribute("OrgGU"), "The student's school was not found.");
        String today = LocalDate.now().format(AttendanceMethods.DATE);
        StringBuilder b = new StringBuilder(Xml.open("StudentSurveyResult", "Date", today));
        for (Element q : questions(r, school)) {
            String answer = "";
            for (Element a : r.data.where("SurveyAnswerRecord", "StudentGU", s.getAttribute("StudentGU")))
                if (a.getAttribute("Date").equals(today) && a.getAttribute("QuestionGU").equalsIgnoreCase(q.getAttribute("StudentDailySurQusGU")))
                    answer = a.getAttribute("Answer");
            b.append(Xml.empty("SurveyAnswer", "StudentDailySurQusGU", q.getAttribute("StudentDailySurQusGU"),
                    "AnswerType", q.getAttribute("AnswerType"), "Answer", answer));
        }
        return b.append("</StudentSurveyResult>").toString();
    }

    private static List<Element> questions(Request r, Element school) {
        List<Element> l = r.data.where("SurveyQuestion", "OrgGU", school.getAttribute("OrgGU"));
        l.sort(java.util.Comparator.comparing((Element e) -> Integer.parseInt(e.getAttribute("Index"))));
        return l;
    }

    // ---- student verification

    /**
     * Checks a student against the user's school's setup: enrolled at the school, no fee owed, GPA
     * at least the minimum, no unexcused absence (or fewer than five, by the attendance definition)
     * and no suspension, and no detention hours left to serve.
     */
    public static String GetStudentVerificationData(Request r) {
        String gu = r.parm("StudentGU"), sis = r.parm("sisNumber");
        Element s = gu != null && !gu.isEmpty() ? r.data.one("Student", "StudentGU", gu) : null;
        if (s == null && sis != null && !sis.isEmpty()) s = r.data.one("Student", "SisNumber", sis);
        if (s == null) throw new Fault("Student not found.");
        Element school = ShellMethods.focusSchool(r);
        Element setup = setup(r, school);
        Element v = r.data.one("StudentVerificationData", "StudentGU", s.getAttribute("StudentGU"));
        Element d = StudentMethods.detail(r, s);
        Element home = r.data.one("School", "OrgGU", s.getAttribute("OrgGU"));

        boolean enrolled = s.getAttribute("OrgGU").equalsIgnoreCase(school.getAttribute("OrgGU"));
        double fee = SchoolData.number(v, "FeeBalance"), gpa = SchoolData.number(v, "GPA");
        double total = SchoolData.number(d, "DetentionTotalHours"), served = SchoolData.number(d, "DetentionServedHours");
        int unexcused = 0;
        for (Element a : r.data.where("AttendanceRecord", "StudentGU", s.getAttribute("StudentGU"))) {
            Element cat = r.data.one("CodeCategory", "AttCodeGU", a.getAttribute("AttCodeGU"));
            if (cat != null && cat.getAttribute("Category").equalsIgnoreCase("Unexcused")) unexcused++;
        }
        Element def = r.data.one("AttendanceDefinationLookup", "LookupValue", setup.getAttribute("AttendanceAndSuspentionGU"));
        int allowed = def == null || def.getAttribute("AllowedAbsences").isEmpty() ? 0 : Integer.parseInt(def.getAttribute("AllowedAbsences"));
        boolean attendanceOk = unexcused <= allowed && !"true".equals(SchoolData.attr(v, "Suspended"));
        double minimum = setup.getAttribute("MinimumGPAValue").isEmpty() ? 0 : Double.parseDouble(setup.getAttribute("MinimumGPAValue"));

        StringBuilder b = new StringBuilder("<StudentVerification>");
        b.append(Xml.empty("AXPStudentVerificationResult", "ErrorMessage", "", "TotalDetentionHours", Xml.hours(total),
                "DisciplineDetentionHoursServed", Xml.hours(served), "DisciplineDetentionTimeRemaining", Xml.hours(Math.max(0, total - served)),
                "DayCode", unexcused + " unexcused", "StudentGU", s.getAttribute("StudentGU"),
                "StudentSchoolYearGU", s.getAttribute("StudentSchoolYearGU"), "StudentOrganization", home == null ? "" : home.getAttribute("Name"),
                "OutStandingFeeBalance", String.format(Locale.ROOT, "%.2f", fee), "StuGPA", String.format(Locale.ROOT, "%.2f", gpa),
                "TotCreditsAttempted", SchoolData.attr(v, "CreditsAttempted"), "TotCreditsCompleted", SchoolData.attr(v, "CreditsCompleted"),
                "GradingPeriodName", "Semester 1", "GradingPeriodGU", "", "StartDate", "",
                "Photo", d == null ? "" : d.getAttribute("Photo"),
                "EnrollmentValidatedSuccess", String.valueOf(enrolled), "FeeValidatedSuccess", String.valueOf(fee <= 0),
                "GPAValidatedSuccess", String.valueOf(gpa >= minimum), "AttendanceAndSuspentionValidatedSuccess", String.valueOf(attendanceOk),
                "DetentionHoursValidatedSuccess", String.valueOf(total - served <= 0)));
        b.append(Xml.empty("AXPVerificationSetup", "Enrollment", setup.getAttribute("Enrollment"), "UseFee", setup.getAttribute("UseFee"),
                "UseGPA", String.valueOf(!setup.getAttribute("GPADef_GU").isEmpty()), "UseDetentionHours", setup.getAttribute("UseDetentionHours"),
                "UseAttendanceAndSuspention", String.valueOf(!setup.getAttribute("AttendanceAndSuspentionGU").isEmpty())));
        return b.append("</StudentVerification>").toString();
    }

    /** The user's school's verification setup with the lookups to choose from. */
    public static String GetStudentVerificationSetup(Request r) {
        Element setup = setup(r, ShellMethods.focusSchool(r));
        StringBuilder b = new StringBuilder("<StudentVerificationSetup>");
        b.append(Xml.empty("AXPStudentVerificationSetup", "GPADef_GU", setup.getAttribute("GPADef_GU"),
                "AttendanceAndSuspentionGU", setup.getAttribute("AttendanceAndSuspentionGU"), "Enrollment", setup.getAttribute("Enrollment"),
                "MinimumGPACalDaysInCurrentTerm", setup.getAttribute("MinimumGPACalDaysInCurrentTerm"),
                "MinimumGPAValue", setup.getAttribute("MinimumGPAValue"), "UseFee", setup.getAttribute("UseFee"),
                "UseDetentionHours", setup.getAttribute("UseDetentionHours")));
        lookups(b, r, "AttendanceDefinationLookups", "AttendanceDefinationLookup");
        lookups(b, r, "StudentEnrollmentLookups", "StudentEnrollmentLookup");
        lookups(b, r, "GPADefLookups", "GPADefLookup");
        return b.append("</StudentVerificationSetup>").toString();
    }

    /** Changes the setup; an empty GPA definition or minimum keeps the one set. */
    public static String UpdateVerificationData(Request r) {
        Element u = r.parmElement("UpdateVerificationData");
        if (u == null) throw new Fault("UpdateVerificationData is required.");
        Element setup = setup(r, ShellMethods.focusSchool(r));
        String attendance = u.getAttribute("AttendanceAndSuspentionGU");
        if (!attendance.isEmpty() && r.data.one("AttendanceDefinationLookup", "LookupValue", attendance) == null)
            throw new Fault("The attendance definition was not found.");
        if (r.data.one("StudentEnrollmentLookup", "LookupValue", u.getAttribute("Enrollment")) == null)
            throw new Fault("The enrollment option " + u.getAttribute("Enrollment") + " is not valid.");
        setup.setAttribute("AttendanceAndSuspentionGU", attendance);
        setup.setAttribute("Enrollment", u.getAttribute("Enrollment"));
        setup.setAttribute("UseFee", String.valueOf("true".equalsIgnoreCase(u.getAttribute("UseFee"))));
        setup.setAttribute("UseDetentionHours", String.valueOf("true".equalsIgnoreCase(u.getAttribute("UseDetentionHours"))));
        for (String a : new String[] {"GPADef_GU", "MinimumGPAValue", "MinimumGPACalDaysInCurrentTerm"})
            if (!u.getAttribute(a).isEmpty()) setup.setAttribute(a, u.getAttribute(a));
        return "<UpdateVerificationData Result=\"Verification setup updated.\"/>";
    }

    private static Element setup(Request r, Element school) {
        return r.data.find("VerificationSetup", "OrgGU", school.getAttribute("OrgGU"), "Student verification is not set up for " + school.getAttribute("Name") + ".");
    }

    private static void lookups(StringBuilder b, Request r, String container, String tag) {
        b.append('<').append(container).append('>');
        for (Element e : r.data.all(tag)) b.append(Xml.empty(tag, "LookupDesc", e.getAttribute("LookupDesc"), "LookupValue", e.getAttribute("LookupValue")));
        b.append("</").append(container).append('>');
    }
}
