// Part of the school server stand-in: the methods of one area of the app, each answering its
// methodName from the data set: public static String MethodName(Request r).
// Start and session area: the district URL test, single sign-on choices, the user's settings
// (UserInfo), logout, two-factor codes, password change, announcements, recent history and the
// device token (data: district.xml staff and schools, shell.xml).
package schoolserver;

import java.time.LocalTime;
import java.util.List;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ShellMethods {
    private static final Random RANDOM = new Random();

    private ShellMethods() {
    }

    /** Answers without a login: the district's name. */
    public static String TestWebServiceURL(Request r) {
        return "<TestWebServiceURL><OrganizationName>" + Xml.escape(r.data.all("District").get(0).getAttribute("Name"))
                + "</OrganizationName></TestWebServiceURL>";
    }

    /** Answers without a login: the district's single sign-on choices. */
    public static String GETSAMLSTATUS(Request r) {
        Element all = r.data.all("AllSAMLRecordData").get(0);
        StringBuilder b = new StringBuilder(Xml.open("AllSAMLRecordData", "ShowLoginButtonForAdminVUE",
                all.getAttribute("ShowLoginButtonForAdminVUE"))).append("<SAMLModuleRecords>");
        for (Element e : SchoolData.all(all, "SAMLModuleRecord")) b.append(Xml.copy("SAMLModuleRecord", e));
        return b.append("</SAMLModuleRecords></AllSAMLRecordData>").toString();
    }

    /**
     * The user's settings: the role's module flags, the focus school's day, codes, years and
     * schools, announcements, recent history and two-factor sources. With OrgGU and YearGU the
     * focus moves to that school and year first.
     */
    public static String UserInfo(Request r) {
        Element u = r.user;
        String orgGu = r.parm("OrgGU"), yearGu = r.parm("YearGU");
        if (orgGu != null && !orgGu.isEmpty()) {
            Element school = r.data.find("School", "OrgGU", orgGu, "The school was not found.");
            if (yearGu == null || yearGu.isEmpty()) yearGu = school.getAttribute("OrgYearGU");
            // The year chosen on Change Focus is the current school's; the new school's year is the one of the same name.
            for (Element other : r.data.all("School")) {
                if (yearGu.equalsIgnoreCase(other.getAttribute("OrgYearGU")) && other.getAttribute("Year").equals(school.getAttribute("Year")))
                    yearGu = school.getAttribute("OrgYearGU");
                if (yearGu.equalsIgnoreCase(other.getAttribute("PriorOrgYearGU")) && other.getAttribute("PriorYear").equals(school.getAttribute("PriorYear")))
                    yearGu = school.getAttribute("PriorOrgYearGU");
            }
            if (!yearGu.equalsIgnoreCase(school.getAttribute("OrgYearGU")) && !yearGu.equalsIgnoreCase(school.getAttribute("PriorOrgYearGU")))
                throw new Fault("The school year was not found for " + school.getAttribute("Name") + ".");
            u.setAttribute("FocusOrgGU", orgGu);
            u.setAttribute("FocusYearGU", yearGu);
        }
        Element school = focusSchool(r);
        String focusYear = u.hasAttribute("FocusYearGU") && !u.getAttribute("FocusOrgGU").isEmpty()
                ? u.getAttribute("FocusYearGU") : school.getAttribute("OrgYearGU");
        Element role = r.data.find("Role", "Name", u.hasAttribute("Role") ? u.getAttribute("Role") : u.getAttribute("UserID"),
                "No role is set up for this user.");
        Element day = r.data.find("SchoolDay", "OrgGU", school.getAttribute("OrgGU"), "The school day is not set up.");
        String name = SchoolData.fullName(u);

        StringBuilder b = new StringBuilder("<UserInfo");
        for (int i = 0; i < role.getAttributes().getLength(); i++) {
            Node a = role.getAttributes().item(i);
            if (!a.getNodeName().equals("Name")) attr(b, a.getNodeName(), a.getNodeValue());
        }
        attr(b, "CurrentOrgGU", school.getAttribute("OrgGU"));
        attr(b, "StaffFullName", name);
        attr(b, "ShowAllMessages", String.valueOf("true".equals(u.getAttribute("ShowAllMessages"))));
        attr(b, "ForcePasswordChange", String.valueOf("true".equals(u.getAttribute("ForcePasswordChange"))));
        attr(b, "NeedTwoFactorAuth", String.valueOf("true".equals(u.getAttribute("NeedTwoFactorAuth"))));
        attr(b, "DefaultLunchCheckOutGU", day.getAttribute("DefaultLunchCheckOutGU"));
        attr(b, "DefaultEarlyDismissalGU", day.getAttribute("DefaultEarlyDismissalGU"));
        // The school's open emergency event and its reunification settings (reunify.xml).
        Element event = r.data.one("EmergencyEvent", "OrgGU", school.getAttribute("OrgGU"));
        for (int i = 0; event != null && i < event.getAttributes().getLength(); i++) {
            Node a = event.getAttributes().item(i);
            if (!a.getNodeName().equals("OrgGU")) attr(b, a.getNodeName(), a.getNodeValue());
        }
        b.append('>');

        List<Element> bells = SchoolData.all(day, "Bell");
        text(b, "CurrentOrgGU", school.getAttribute("OrgGU"));
        text(b, "CurrentOrgName", school.getAttribute("Name"));
        text(b, "UserGU", u.getAttribute("StaffGU"));
        text(b, "Name", name);
        text(b, "StartPeriod", bells.get(0).getAttribute("Period"));
        text(b, "EndPeriod", bells.get(bells.size() - 1).getAttribute("Period"));
        text(b, "CurrentPeriod", currentPeriod(bells));
        text(b, "UsesBellSchedule", day.getAttribute("UsesBellSchedule"));
        text(b, "SchoolAttType", day.getAttribute("SchoolAttType"));
        text(b, "DefaultTardyGU", day.getAttribute("DefaultTardyGU"));
        text(b, "LockScreenText", day.getAttribute("LockScreenText"));
        b.append(Xml.copy("MobileClient", r.data.all("MobileClient").get(0)));

        b.append("<AttendanceCodes>");
        for (Element c : r.data.where("AttendanceCode", "OrgGU", school.getAttribute("OrgGU")))
            b.append(Xml.empty("AttendanceCode", "Code", c.getAttribute("Code"), "AttCodeGU", c.getAttribute("AttCodeGU"),
                    "CodeDescription", c.getAttribute("CodeDescription")));
        b.append("</AttendanceCodes><Years>");
        year(b, school, "OrgYearGU", "Year", "0");
        year(b, school, "PriorOrgYearGU", "PriorYear", "-1");
        b.append("</Years><Organizations>");
        for (Element s : r.data.all("School"))
            b.append(Xml.empty("Organization", "OrganizationGU", s.getAttribute("OrgGU"), "OrganizationName", s.getAttribute("Name"),
                    "HasParentOrganizationGU", "false"));
        b.append("</Organizations>");

        b.append("<Announcements>");
        boolean showAll = "true".equals(u.getAttribute("ShowAllMessages"));
        for (Element a : r.data.where("Announcement", "OrgGU", school.getAttribute("OrgGU"))) {
            boolean dismissed = dismissedBy(a, u);
            if (dismissed && !showAll) continue;
            b.append(Xml.empty("SchoolDistrictAnnouncement", "AnnouncementGU", a.getAttribute("AnnouncementGU"),
                    "OrganizationName", school.getAttribute("Name"), "Message", a.getAttribute("Message"),
                    "Urgency", a.getAttribute("Urgency"), "DismissRecall", dismissed ? "REC" : "DIS"));
        }
        b.append("</Announcements>");

        b.append("<RecentHistoryList>");
        for (Element h : r.data.where("RecentHistory", "UserID", u.getAttribute("UserID"))) {
            Element view = r.data.one("RecentHistoryTabLookup", "LookupValue", h.getAttribute("ViewGU"));
            String viewName = view == null || view.getAttribute("ViewName").isEmpty() ? "Student" : view.getAttribute("ViewName");
            b.append(Xml.open("View", "GUID", h.getAttribute("ViewGU"), "ViewName", viewName, "EntityName", h.getAttribute("EntityName"),
                    "EntityGU", h.getAttribute("EntityGU"), "TabGU", h.getAttribute("TabGU"), "ViewType", viewName));
            b.append(Xml.empty("LastAccessInfo", "FocusOrganizationGU", school.getAttribute("OrgGU"),
                    "FocusOrganizationName", school.getAttribute("Name"), "FocusYearGU", focusYear,
                    "FocusSchoolYear", school.getAttribute("Year"), "Timestamp", h.getAttribute("Timestamp")));
            b.append("</View>");
        }
        b.append("</RecentHistoryList><RecentHistoryTabLookups>");
        for (Element t : r.data.all("RecentHistoryTabLookup"))
            b.append(Xml.empty("RecentHistoryTabLookup", "LookupValue", t.getAttribute("LookupValue"), "LookupDesc", t.getAttribute("LookupDesc")));
        b.append("</RecentHistoryTabLookups><TwoFactorSources>");
        for (Element s : SchoolData.all(u, "TwoFactorSource")) {
            String identity = s.getAttribute("Identity");
            if (identity.startsWith("/")) identity = r.server.url() + identity;
            b.append(Xml.empty("TwoFactorSourceXML", "SourceType", s.getAttribute("SourceType"), "Identity", identity,
                    "Description", s.getAttribute("Description")));
        }
        b.append("</TwoFactorSources>");
        // Lookups other areas keep in their own data files.
        lookups(b, r, "EmgRptEventLookups", "EmgRptEventLookup");
        lookups(b, r, "ReunificationLocationLookups", "ReunificationLocationLookup");
        lookups(b, r, "EmergencyRptActivityLists", "emergencyRptActivityList");
        lookups(b, r, "Attendancenotesdescriptionlist", "AttNotesDescriptionLookup");
        b.append(DocumentMethods.signatureRequests(r));
        return b.append("</UserInfo>").toString();
    }

    /** Ends the caller's session. */
    public static String LOGOUT(Request r) {
        r.data.endSession(r.cookie);
        return ok("Logged out.");
    }

    /**
     * Two-factor codes. With IdentityGU (one of the user's sources) a new code is sent there;
     * with Code the last code sent is checked; with DUO the Duo callback is checked.
     */
    public static String RequestOrValidateTwoFactorCode(Request r) {
        Element u = r.user;
        String sessionId = r.parm("SessionID");
        if (sessionId != null) {
            // A sign-in from elsewhere that waits for this user's approval (sent to the device as a push).
            Element req = r.data.find("LoginRequest", "SessionID", sessionId, "The sign-in request has expired.");
            if (!req.getAttribute("UserGU").equalsIgnoreCase(r.parm("UserGU")) || !req.getAttribute("UserGU").equalsIgnoreCase(u.getAttribute("StaffGU")))
                throw new Fault("The sign-in request is not for this user.");
            if (!req.getAttribute("Status").isEmpty()) throw new Fault("The sign-in request was already " + req.getAttribute("Status").toLowerCase() + ".");
            boolean deny = r.flag("Deny");
            req.setAttribute("Status", deny ? "Denied" : "Approved");
            return Xml.empty("TwoFactorResult", "Message", deny ? "The sign-in request was denied." : "The sign-in request was approved.");
        }
        if (r.flag("DUO")) {
            String callback = r.required("IdentityGU");
            String code = LoginPages.query(callback, "duo_code");
            if (Request.empty(code) || !code.equals(u.getAttribute("DuoCode"))) throw new Fault("Duo authentication failed. Please try again.");
            u.removeAttribute("DuoCode");
            return Xml.empty("TwoFactorResult", "Message", "Duo authentication approved.");
        }
        String code = r.parm("Code");
        if (code != null) {
            if (code.isEmpty() || !code.equals(u.getAttribute("TwoFactorCode"))) throw new Fault("The verification code is not valid.");
            u.removeAttribute("TwoFactorCode");
            return Xml.empty("TwoFactorResult", "Message", "Code verified.");
        }
        String identity = r.required("IdentityGU");
        for (Element s : SchoolData.all(u, "TwoFactorSource")) {
            if (s.getAttribute("Identity").equalsIgnoreCase(identity)) {
                u.setAttribute("TwoFactorCode", String.format("%06d", RANDOM.nextInt(1000000)));
                u.setAttribute("TwoFactorSentTo", s.getAttribute("Description"));
                return Xml.empty("TwoFactorResult", "Message", "A verification code was sent to " + s.getAttribute("Description") + ".");
            }
        }
        throw new Fault("The verification method was not found.");
    }

    /** Changes the caller's password (the call logs in with the current one). */
    public static String ForcePasswordChange(Request r) {
        String current = r.required("CurrentPassword"), next = r.required("NewPassword");
        if (next.length() < 8) throw new Fault("The new password must be at least 8 characters long.");
        if (next.equals(current)) throw new Fault("The new password must be different from the current password.");
        r.user.setAttribute("Password", next);
        r.user.removeAttribute("ForcePasswordChange");
        return ok("Password changed.");
    }

    /** Dismisses or recalls announcements and stores the show-all choice. */
    public static String UpdateAnnouncements(Request r) {
        Element data = r.parmElement("AnnouncementUpdateData");
        if (data == null) throw new Fault("AnnouncementUpdateData is required.");
        r.user.setAttribute("ShowAllMessages", String.valueOf("true".equalsIgnoreCase(data.getAttribute("ShowAllMessages"))));
        for (Element up : SchoolData.all(data, "AnnouncementUpdate")) {
            String gu = up.getAttribute("AnnouncementGU"), action = up.getAttribute("Action");
            if (gu.isEmpty()) continue;
            Element a = r.data.find("Announcement", "AnnouncementGU", gu, "The announcement was not found.");
            boolean dismissed = dismissedBy(a, r.user);
            if (action.equalsIgnoreCase("DIS") && !dismissed) r.data.add(a, "Dismissed", "UserID", r.user.getAttribute("UserID"));
            else if (action.equalsIgnoreCase("REC") && dismissed)
                for (Element d : SchoolData.all(a, "Dismissed"))
                    if (d.getAttribute("UserID").equalsIgnoreCase(r.user.getAttribute("UserID"))) a.removeChild(d);
        }
        return ok("Announcements updated.");
    }

    /** Puts a view (and the student or entity in it) first in the caller's recent history. */
    public static String UpdateRecentHistory(Request r) {
        String view = r.required("ViewGU"), tab = r.parm("TabGU"), entity = r.parm("EntityIdentityGU"), name = r.parm("EntityOrPersonName");
        Element view0 = r.data.find("RecentHistoryTabLookup", "LookupValue", view, "The view was not found.");
        String user = r.user.getAttribute("UserID");
        if (entity == null || entity.equals("null")) entity = "";
        // A student's view without a tab opens that view's tab.
        if ((tab == null || tab.isEmpty()) && view0.getAttribute("ViewName").isEmpty()) tab = view;
        for (Element h : r.data.where("RecentHistory", "UserID", user))
            if (h.getAttribute("ViewGU").equalsIgnoreCase(view) && h.getAttribute("EntityGU").equalsIgnoreCase(entity)) h.getParentNode().removeChild(h);
        Element h = r.data.doc.createElement("RecentHistory");
        for (String[] a : new String[][] {{"UserID", user}, {"ViewGU", view}, {"TabGU", tab == null ? "" : tab}, {"EntityGU", entity},
                {"EntityName", name == null || name.isEmpty() ? view0.getAttribute("LookupDesc") : name},
                {"Timestamp", java.time.LocalDateTime.now().withNano(0).toString()}})
            h.setAttribute(a[0], a[1]);
        List<Element> mine = r.data.where("RecentHistory", "UserID", user);
        r.data.root.insertBefore(h, mine.isEmpty() ? null : mine.get(0));
        return ok("Recent history updated.");
    }

    /** Stores the device's push token for the caller. */
    public static String UpdateDeviceToken(Request r) {
        String token = r.required("AndroidDeviceToken");
        for (Element d : SchoolData.all(r.user, "DeviceToken")) r.user.removeChild(d);
        r.data.add(r.user, "DeviceToken", "Token", token, "DeviceName", r.parm("AndroidDeviceName") == null ? "" : r.parm("AndroidDeviceName"));
        return ok("Device token updated.");
    }

    /**
     * The caller's video meetings (host or participant) for Home's badge and the meetings screen:
     * today's, past and future ones. A meeting's Day is its date relative to today.
     */
    public static String ListVideoMeeting(Request r) {
        String me = r.user.getAttribute("StaffGU");
        StringBuilder today = new StringBuilder(), past = new StringBuilder(), future = new StringBuilder();
        java.time.LocalDate now = java.time.LocalDate.now();
        java.time.format.DateTimeFormatter date = java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy");
        for (Element m : r.data.all("VideoMeeting")) {
            boolean host = m.getAttribute("HostStaffGU").equalsIgnoreCase(me), guest = false;
            for (Element p : SchoolData.all(m, "Participant")) guest |= p.getAttribute("StaffGU").equalsIgnoreCase(me);
            if (!host && !guest) continue;
            Element h = r.data.one("Staff", "StaffGU", m.getAttribute("HostStaffGU"));
            java.time.LocalDate day = now.plusDays(Long.parseLong(m.getAttribute("Day")));
            LocalTime start = LocalTime.parse(m.getAttribute("StartTime"));
            int minutes = Integer.parseInt(m.getAttribute("Duration"));
            java.time.format.DateTimeFormatter time = java.time.format.DateTimeFormatter.ofPattern("hh:mm a", java.util.Locale.US);
            String x = Xml.empty("VideoMeetingForUser", "VidConfGU", m.getAttribute("VidConfGU"), "MeetingName", m.getAttribute("MeetingName"),
                    "HostFullName", SchoolData.fullName(h),
                    "PersonGU", m.getAttribute("HostStaffGU"), "StartDate", date.format(day), "EndDate", date.format(day),
                    "StartDateFullFormat", date.format(day) + " " + time.format(start),
                    "EndDateFullFormat", date.format(day) + " " + time.format(start.plusMinutes(minutes)),
                    "StartTime", time.format(start), "EndTime", time.format(start.plusMinutes(minutes)), "Duration", String.valueOf(minutes),
                    "MeetingType", m.getAttribute("MeetingType"), "MeetingHost", String.valueOf(host), "JoinURL", m.getAttribute("JoinURL"),
                    "StartURL", host ? m.getAttribute("JoinURL") : "", "MeetingStarted", "false", "MeetingEnded", String.valueOf(day.isBefore(now)),
                    "ParticipantJoined", "false", "LastUpdate", date.format(now), "SmMessagePersonGU", MailMethods.meetingCopy(r, m));
            (day.isEqual(now) ? today : day.isBefore(now) ? past : future).append(MailMethods.withRecurrence(x, m));
        }
        return "<VideoMeetingForUserData><VideoMeetingForUsers>" + today + "</VideoMeetingForUsers><PastVideoMeetingForUsers>" + past
                + "</PastVideoMeetingForUsers><FutureVideoMeetingForUsers>" + future + "</FutureVideoMeetingForUsers></VideoMeetingForUserData>";
    }

    static Element focusSchool(Request r) {
        String org = r.user.getAttribute("FocusOrgGU");
        if (org.isEmpty()) org = r.user.getAttribute("OrgGU");
        return r.data.find("School", "OrgGU", org, "The user's school was not found.");
    }

    static String ok(String message) {
        return "<Result><Success>" + Xml.escape(message) + "</Success></Result>";
    }

    private static boolean dismissedBy(Element announcement, Element user) {
        for (Element d : SchoolData.all(announcement, "Dismissed"))
            if (d.getAttribute("UserID").equalsIgnoreCase(user.getAttribute("UserID"))) return true;
        return false;
    }

    /** The period whose bell times hold the time of day, or -1 outside them. */
    private static String currentPeriod(List<Element> bells) {
        LocalTime now = LocalTime.now();
        for (Element b : bells)
            if (!now.isBefore(LocalTime.parse(b.getAttribute("Start"))) && !now.isAfter(LocalTime.parse(b.getAttribute("End"))))
                return b.getAttribute("Period");
        return "-1";
    }

    private static void year(StringBuilder b, Element school, String guAttr, String yearAttr, String pastCurrentFuture) {
        String year = school.getAttribute(yearAttr);
        b.append(Xml.empty("Year", "YearGu", school.getAttribute(guAttr), "SchoolYear", year, "FullYear", year,
                "FullYearCode", year.substring(2, 4) + year.substring(7), "FullYearVerbose", year + " Regular School Year",
                "Extension", "R", "PastCurrentFuture", pastCurrentFuture));
    }

    private static void lookups(StringBuilder b, Request r, String container, String tag) {
        List<Element> l = r.data.all(tag);
        if (l.isEmpty()) return;
        b.append('<').append(container).append('>');
        for (Element e : l) b.append(Xml.copy(tag, e));
        b.append("</").append(container).append('>');
    }

    private static void attr(StringBuilder b, String name, String value) {
        b.append(' ').append(name).append("=\"").append(Xml.escape(value)).append('"');
    }

    private static void text(StringBuilder b, String name, String value) {
        b.append('<').append(name).append('>').append(Xml.escape(value)).append("</").append(name).append('>');
    }
}
