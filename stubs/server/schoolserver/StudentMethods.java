// Part of the school server stand-in: the methods of one area of the app, each answering its
// methodName from the data set: public static String MethodName(Request r).
// Student area: student search, class rosters, a student's schedule, demographics, parents,
// photos and name pronunciation recordings (data: district.xml students, students.xml).
package schoolserver;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

public final class StudentMethods {
    private StudentMethods() {
    }

    /** Students by sisNumber, studentGU or the start of lastName/firstName (any letter case). */
    public static String StudentList(Request r) {
        String sis = r.parm("sisNumber"), gu = r.parm("studentGU"), last = r.parm("lastName"), first = r.parm("firstName");
        if (gu == null) gu = r.parm("StudentGU");
        if (Request.empty(sis) && Request.empty(gu) && Request.empty(last) && Request.empty(first))
            throw new Fault("Please enter a student ID or name to search.");
        List<Element> found = new ArrayList<>();
        for (Element s : r.data.all("Student")) {
            if (!s.hasAttribute("SisNumber")) continue;
            if (!Request.empty(sis)) {
                if (s.getAttribute("SisNumber").equalsIgnoreCase(sis)) found.add(s);
            } else if (!Request.empty(gu)) {
                if (s.getAttribute("StudentGU").equalsIgnoreCase(gu)) found.add(s);
            } else if (Request.startsWith(s.getAttribute("LastName"), last) && Request.startsWith(s.getAttribute("FirstName"), first)) {
                found.add(s);
            }
        }
        return studentList(r, found, r.flag("showStudentPhoto"));
    }

    /** The students enrolled in a section, by SectionGU (and Term) or by the section number SectionID. */
    public static String GetStudentsInClass(Request r) {
        String gu = r.parm("SectionGU");
        Element section = Request.empty(gu)
                ? r.data.find("Section", "SectionID", r.required("SectionID"), "Section " + r.parm("SectionID") + " not found.")
                : r.data.find("Section", "SectionGU", gu, "Section not found.");
        String term = r.parm("Term");
        if (!Request.empty(term) && !term.equalsIgnoreCase(section.getAttribute("TermCode")))
            throw new Fault("The section does not meet in term " + term + ".");
        List<Element> found = new ArrayList<>();
        for (Element e : SchoolData.all(section, "SectionStudent")) {
            Element s = r.data.one("Student", "StudentGU", e.getAttribute("StudentGU"));
            if (s != null) found.add(s);
        }
        return studentList(r, found, true);
    }

    /**
     * A student's class schedule with the header, alerts and current location read by
     * gradebook2/GradeBookXmlHandler. Each class is marked past, current or future against the
     * time of day.
     */
    public static String StudentClassList(Request r) {
        Element s = student(r, r.required("sisNumber"));
        Element school = r.data.one("School", "OrgGU", s.getAttribute("OrgGU"));
        Element detail = detail(r, s);
        List<Element> sections = sectionsOf(r, s);
        LocalTime now = LocalTime.now();
        String location = "", message = "No classes in session", detailMessage = "";
        StringBuilder classes = new StringBuilder("<Classes>");
        for (Element c : sections) {
            LocalTime start = LocalTime.parse(c.getAttribute("StartTime")), end = LocalTime.parse(c.getAttribute("EndTime"));
            String status = now.isBefore(start) ? "future" : now.isAfter(end) ? "past" : "current";
            if (status.equals("current")) {
                location = c.getAttribute("RoomName");
                message = "In class";
                detailMessage = c.getAttribute("CourseTitle") + " (Room " + location + ")";
            }
            classes.append(Xml.open("Class", "SectionGU", c.getAttribute("SectionGU"), "CourseID", c.getAttribute("CourseID"),
                    "SectionID", c.getAttribute("SectionID"), "TermCode", c.getAttribute("TermCode"),
                    "PeriodBegin", c.getAttribute("PeriodBegin"), "PeriodEnd", c.getAttribute("PeriodEnd"),
                    "CourseTitle", c.getAttribute("CourseTitle"), "StaffName", c.getAttribute("StaffName"),
                    "RoomName", c.getAttribute("RoomName"), "startTime", time(start), "endTime", time(end),
                    "IsThisCurrent", status, "AttType", "", "MeetingDaysString", c.getAttribute("MeetingDays"),
                    "StaffGU", c.getAttribute("StaffGU"), "StaffEmail", c.getAttribute("StaffEmail")));
            List<Element> extra = SchoolData.all(c, "AdditionalStaff");
            if (!extra.isEmpty()) {
                classes.append("<AdditionalStaffInfoList>");
                for (Element a : extra)
                    classes.append(Xml.empty("AdditionalStaffInformationXML", "AdditionalStaffGU", a.getAttribute("StaffGU"),
                            "AdditionalStaffName", a.getAttribute("Name"), "AdditionalStaffEmail", a.getAttribute("Email")));
                classes.append("</AdditionalStaffInfoList>");
            }
            classes.append("</Class>");
        }
        classes.append("</Classes>");
        StringBuilder b = new StringBuilder(Xml.open("ClassList", "OrgYearGU", school == null ? "" : school.getAttribute("OrgYearGU"),
                "RotationCode", "", "CurrentMeetingCode", "",
                "DetentionTotalHours", SchoolData.attr(detail, "DetentionTotalHours"), "DetentionServedHours", SchoolData.attr(detail, "DetentionServedHours"),
                "IncludeAdditionalStaffWhenEmailingTeachers", "true", "StudentsCurrLocation", location,
                "StudentsCurrentLocationMessage", message, "StudentsCurrentLocationDetailMessage", detailMessage));
        b.append(text("StudentName", SchoolData.formattedName(s))).append(text("StudentID", s.getAttribute("SisNumber")))
                .append(text("StudentSchoolYearGU", s.getAttribute("StudentSchoolYearGU"))).append(text("StudentGU", s.getAttribute("StudentGU")))
                .append(text("Photo", SchoolData.attr(detail, "Photo"))).append(text("Grade", s.getAttribute("Grade")))
                .append(text("OrganizationName", school == null ? "" : school.getAttribute("Name")))
                .append(text("AttendanceType", "Period")).append(text("SchoolAttendanceType", "Period"))
                .append(text("NamePronunciationRecorded", String.valueOf(r.data.one("SoundFile", "StudentGU", s.getAttribute("StudentGU")) != null)));
        b.append(classes);
        List<Element> alerts = detail == null ? List.of() : SchoolData.all(detail, "StudentAlert");
        b.append("<NotificationDataObjs>");
        for (Element a : alerts) {
            Element t = r.data.one("AlertType", "IconName", a.getAttribute("Icon"));
            if (t == null) continue;
            b.append("<NotificationDataObj>");
            for (String n : new String[] {"Description", "ShortDescription", "Icon", "IconGU", "IconName", "FileName", "ListOrder", "NotCfgGU"})
                b.append(text(n, t.getAttribute(n)));
            b.append("</NotificationDataObj>");
        }
        b.append("</NotificationDataObjs><StudentNotifications>");
        for (Element a : alerts)
            b.append(Xml.empty("StudentNotification", "Icon", a.getAttribute("Icon"), "Message", a.getAttribute("Message"),
                    "Comment", a.getAttribute("Comment")));
        return b.append("</StudentNotifications></ClassList>").toString();
    }

    /** Demographics, contacts, emergency contacts, physician, dentist and bus stop of a student. */
    public static String StudentInfo(Request r) {
        Element s = student(r, r.required("sisNumber"));
        Element d = detail(r, s);
        Element school = r.data.one("School", "OrgGU", s.getAttribute("OrgGU"));
        StringBuilder b = new StringBuilder("<StudentInfo>");
        b.append(text("FormattedName", SchoolData.formattedName(s))).append(text("PermID", s.getAttribute("SisNumber")))
                .append(text("Gender", s.getAttribute("Gender"))).append(text("Grade", s.getAttribute("Grade")))
                .append(text("BirthDate", s.getAttribute("BirthDate"))).append(text("CurrentSchool", school == null ? "" : school.getAttribute("Name")));
        String[][] fields = {{"Ethnicity", "Ethnicity"}, {"LastNameGoesBy", "LastNameGoesBy"}, {"NickName", "NickName"}, {"EMail", "Email"},
            {"HomeLanguage", "HomeLanguage"}, {"HomeRoomTch", "HomeRoomTch"}, {"HomeRoomTchEMail", "HomeRoomTchEMail"},
            {"HomeRoom", "HomeRoom"}, {"Counselor", "Counselor"}, {"HomeAddress", "HomeAddress"}, {"HomeCityStateZip", "HomeCityStateZip"},
            {"MailAddress", "MailAddress"}, {"MailCityStateZip", "MailCityStateZip"}, {"MailSameAsHomeAddress", "MailSameAsHomeAddress"},
            {"BusRouteToSchool", "BusRouteToSchool"}, {"BusRouteFromSchool", "BusRouteFromSchool"}, {"NotesFromOtherInfoTab", "Notes"}};
        for (String[] f : fields) b.append(text(f[0], SchoolData.attr(d, f[1])));
        if (d != null) {
            for (Element p : SchoolData.all(d, "Physician")) b.append(Xml.copy("Physician", p));
            for (Element p : SchoolData.all(d, "Dentist")) b.append(Xml.copy("Dentist", p));
        }
        b.append(contacts(d, false, "Contacts")).append(contacts(d, true, "EmergencyContacts"));
        b.append(text("Phone", SchoolData.attr(d, "Phone")));
        List<Element> stops = d == null ? List.of() : SchoolData.all(d, "BusStop");
        b.append(text("ShowStudentBusAssignmentInfo", String.valueOf(!stops.isEmpty()))).append("<StudentBusAssignments>");
        for (Element p : stops) b.append(Xml.copy("StudentBusAssignment", p));
        return b.append("</StudentBusAssignments></StudentInfo>").toString();
    }

    /** The parents and guardians of a student, with what each relation allows. */
    public static String GetParentInfo(Request r) {
        Element s = r.data.find("Student", "StudentGU", r.required("StudentGU"), "Student not found.");
        StringBuilder b = new StringBuilder("<ParentInfoRecords>");
        for (Element ps : r.data.where("ParentStudent", "StudentGU", s.getAttribute("StudentGU"))) {
            Element p = (Element) ps.getParentNode();
            String phone = p.getAttribute("PrimaryPhone"), ext = p.getAttribute("PrimaryPhoneExt");
            b.append(Xml.empty("ParentInfoRecord", "ParentGU", p.getAttribute("ParentGU"), "RelationType", ps.getAttribute("RelationType"),
                    "ContactAllowed", ps.getAttribute("ContactAllowed"), "EducationalRights", ps.getAttribute("EducationalRights"),
                    "HasCustody", ps.getAttribute("HasCustody"), "MailingsAllowed", ps.getAttribute("MailingsAllowed"),
                    "ParentName", SchoolData.fullName(p), "Deceased", p.getAttribute("Deceased"),
                    "Email", p.getAttribute("Email"), "PrimaryPhoneContact", p.getAttribute("PrimaryPhoneContact"),
                    "PrimaryPhoneExt", ext, "PrimaryPhoneListed", p.getAttribute("PrimaryPhoneListed"),
                    "PrimaryPhoneType", p.getAttribute("PrimaryPhoneType"), "PrimaryPhone", phone,
                    "PhoneNumberWithExt", ext.isEmpty() ? phone : phone + " x" + ext, "Photo", p.getAttribute("Photo"),
                    "LivesWith", ps.getAttribute("LivesWith")));
        }
        return b.append("</ParentInfoRecords>").toString();
    }

    /** Saves or deletes (DocumentData Delete="true") the photo of a parent (ParentGU), or of a student or staff member (studentgu). */
    public static String StudentAttachPhoto(Request r) {
        Element doc = r.parmElement("DocumentData");
        if (doc == null) throw new Fault("DocumentData is required.");
        boolean delete = "true".equalsIgnoreCase(doc.getAttribute("Delete"));
        String photo = doc.getAttribute("Base64Code").trim();
        if (!delete && photo.isEmpty()) throw new Fault("The photo is empty.");
        Element target;
        String parentGu = r.parm("ParentGU");
        if (!Request.empty(parentGu)) {
            target = r.data.find("Parent", "ParentGU", parentGu, "Parent not found.");
        } else if (r.data.one("Staff", "StaffGU", r.required("studentgu")) != null) {
            // Find Staff attaches a staff member's photo under the same parameter.
            target = r.data.one("Staff", "StaffGU", r.parm("studentgu"));
        } else {
            Element s = r.data.find("Student", "StudentGU", r.required("studentgu"), "Student not found.");
            target = detail(r, s);
            if (target == null) target = r.data.add(null, "StudentDetail", "StudentGU", s.getAttribute("StudentGU"));
        }
        target.setAttribute("Photo", delete ? "" : photo);
        return "";
    }

    /** A student's name pronunciation recording, by StudentSchoolYearGU. */
    public static String GetSoundFile(Request r) {
        Element s = r.data.find("Student", "StudentSchoolYearGU", r.required("StudentSchoolYearGU"), "Student not found.");
        Element f = r.data.one("SoundFile", "StudentGU", s.getAttribute("StudentGU"));
        if (f == null) throw new Fault("No name pronunciation has been recorded for this student.");
        return Xml.empty("SoundFileData", "FileTypeExt", f.getAttribute("FileTypeExt"), "StudentGU", s.getAttribute("StudentGU"),
                "SoundContent", f.getAttribute("SoundContent"), "LastDateRecorded", f.getAttribute("LastDateRecorded"));
    }

    /** Saves (SoundContent) or deletes (DeleteRecord="true") a student's recording. */
    public static String SaveSoundFileData(Request r) {
        Element listing = r.parmElement("SoundFileListing");
        if (listing == null) throw new Fault("SoundFileListing is required.");
        Element s = r.data.find("Student", "StudentGU", listing.getAttribute("StudentGU"), "Student not found.");
        Element f = r.data.one("SoundFile", "StudentGU", s.getAttribute("StudentGU"));
        if ("true".equalsIgnoreCase(listing.getAttribute("DeleteRecord"))) {
            if (f == null) throw new Fault("No name pronunciation has been recorded for this student.");
            f.getParentNode().removeChild(f);
            return "<SoundFileData Deleted=\"true\"/>";
        }
        String content = listing.getAttribute("SoundContent").trim();
        if (content.isEmpty()) throw new Fault("SoundContent is required.");
        if (f == null) f = r.data.add(null, "SoundFile", "StudentGU", s.getAttribute("StudentGU"));
        f.setAttribute("FileTypeExt", listing.getAttribute("FileTypeExt"));
        f.setAttribute("SoundContent", content);
        f.setAttribute("LastDateRecorded", java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        return Xml.empty("SoundFileData", "StudentGU", s.getAttribute("StudentGU"), "LastDateRecorded", f.getAttribute("LastDateRecorded"));
    }

    /** The reply of StudentList and GetStudentsInClass, read by SearchedStudentlist/StudentXmlHandler. */
    static String studentList(Request r, List<Element> students, boolean photos) {
        if (students.isEmpty()) return "<StudentList />";
        students.sort(Comparator.comparing((Element e) -> e.getAttribute("LastName")).thenComparing(e -> e.getAttribute("FirstName")));
        StringBuilder b = new StringBuilder("<StudentList>");
        for (Element s : students) {
            Element school = r.data.one("School", "OrgGU", s.getAttribute("OrgGU"));
            Element d = detail(r, s);
            b.append(d != null && d.hasAttribute("DetentionTotalHours")
                    ? Xml.open("Student", "DetentionTotalHours", d.getAttribute("DetentionTotalHours"), "DetentionServedHours", d.getAttribute("DetentionServedHours"))
                    : "<Student>");
            b.append(text("FormattedName", SchoolData.formattedName(s))).append(text("SisNumber", s.getAttribute("SisNumber")))
                    .append(text("Grade", s.getAttribute("Grade"))).append(text("Gender", s.getAttribute("Gender")))
                    .append(text("OrganizationName", school == null ? "" : school.getAttribute("Name")))
                    .append(text("Photo", photos ? SchoolData.attr(d, "Photo") : ""))
                    .append(text("StudentSchoolYearGU", s.getAttribute("StudentSchoolYearGU"))).append(text("StudentGU", s.getAttribute("StudentGU")))
                    .append(text("OrganizationGU", s.getAttribute("OrgGU")))
                    .append(text("OrganizationYearGU", school == null ? "" : school.getAttribute("OrgYearGU")))
                    .append(text("FirstName", s.getAttribute("FirstName"))).append(text("LastName", s.getAttribute("LastName")))
                    .append(text("NamePronunciationRecorded", String.valueOf(r.data.one("SoundFile", "StudentGU", s.getAttribute("StudentGU")) != null)))
                    .append("</Student>");
        }
        return b.append("</StudentList>").toString();
    }

    static Element student(Request r, String sisNumber) {
        for (Element s : r.data.where("Student", "SisNumber", sisNumber))
            return s;
        throw new Fault("Student " + sisNumber + " not found.");
    }

    /** The sections a student is enrolled in, by starting period. */
    static List<Element> sectionsOf(Request r, Element student) {
        List<Element> out = new ArrayList<>();
        for (Element e : r.data.where("SectionStudent", "StudentGU", student.getAttribute("StudentGU")))
            out.add((Element) e.getParentNode());
        out.sort(Comparator.comparing((Element e) -> Integer.parseInt(e.getAttribute("PeriodBegin"))));
        return out;
    }

    static Element detail(Request r, Element student) {
        return r.data.one("StudentDetail", "StudentGU", student.getAttribute("StudentGU"));
    }

    private static String contacts(Element detail, boolean emergency, String listName) {
        StringBuilder b = new StringBuilder("<").append(listName).append('>');
        if (detail != null)
            for (Element c : SchoolData.all(detail, "StudentContact")) {
                if (emergency != "true".equals(c.getAttribute("Emergency"))) continue;
                b.append(Xml.open("Contact", "Name", c.getAttribute("Name"), "Relationship", c.getAttribute("Relationship"), "Comment", c.getAttribute("Comment")));
                for (Element p : SchoolData.all(c, "ContactPhone")) b.append(Xml.copy("Phone", p));
                b.append("</Contact>");
            }
        return b.append("</").append(listName).append('>').toString();
    }

    private static String time(LocalTime t) {
        return t.format(java.time.format.DateTimeFormatter.ofPattern("hh:mm a", java.util.Locale.US));
    }

    private static String text(String name, String value) {
        return "<" + name + ">" + Xml.escape(value) + "</" + name + ">";
    }
}
