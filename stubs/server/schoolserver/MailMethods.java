// Part of the school server stand-in: the methods of one area of the app, each answering its
// methodName from the data set: public static String MethodName(Request r).
// Comms area, mail and video meetings: Synergy Mail's folders, messages (each person's copy of a
// message sits in one of their folders), sending and drafts, the recipient picker's lists,
// signatures and folders, and joining a video meeting with the Zoom authorization it needs
// (data: comms.xml; staff, sections and parents in district.xml and students.xml; meetings also
// in shell.xml, whose ListVideoMeeting adds the invitation and repeat rule from here).
package schoolserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class MailMethods {
    static final String[] SYSTEM_FOLDERS = {"Inbox", "Sent", "Draft", "Archive", "Outbox"};
    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);
    static final DateTimeFormatter LONG = DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy h:mm a", Locale.US);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final Random RANDOM = new Random();

    private MailMethods() {
    }

    // ---- Settings, folders and messages ----

    /** The unread count of the Inbox, with the user's mail settings. */
    public static String SynergyMailGetInboxCount(Request r) {
        return "<SynergyMailInboxCountXML FolderName=\"Inbox\" Count=\"" + unread(r, "Inbox") + "\"" + settings(r) + "/>";
    }

    /**
     * The folders with their unread counts and, unless only counts are asked for, one page (Skip,
     * Take) of the messages of FolderGU (a folder's GU or a system folder's name); with
     * MessagePersonGU, only that message and its folder.
     */
    public static String SynergyMailGetData(Request r) {
        StringBuilder b = new StringBuilder("<SynergyMailDataXML").append(settings(r)).append("><FolderListViewXMLs>");
        String personGu = r.parm("MessagePersonGU");
        if (personGu != null && !personGu.isEmpty()) {
            Element copy = myCopy(r, personGu);
            String key = copy.getAttribute("Folder");
            folderXml(r, b, key);
            b.append("</FolderListViewXMLs>").append(Xml.open(listing(key)));
            messageXml(r, b, copy, true);
            return b.append("</").append(listing(key)).append("></SynergyMailDataXML>").toString();
        }
        for (String f : SYSTEM_FOLDERS) folderXml(r, b, f);
        for (Element f : myFolders(r)) folderXml(r, b, f.getAttribute("SmFolderGU"));
        b.append("</FolderListViewXMLs>");
        String folder = r.parm("FolderGU");
        if (!r.flag("GetCountsOnly") && folder != null && !folder.isEmpty()) {
            String key = folderKey(r, folder);
            List<Element> copies = copies(r, key);
            b.append(Xml.open(listing(key)));
            for (Element c : slice(r, copies, "Skip", "Take", 20)) messageXml(r, b, c, r.flag("LoadMessageBody"));
            b.append("</").append(listing(key)).append('>');
        }
        return b.append("</SynergyMailDataXML>").toString();
    }

    /** The bodies of the messages in SmMessageGUs (comma separated) that the user has a copy of. */
    public static String SynergyMailGetMessageBody(Request r) {
        StringBuilder b = new StringBuilder(Xml.open("SynergyMailMessageBodyXML", "PersonGU", me(r)));
        for (String gu : r.required("SmMessageGUs").split(",")) {
            Element m = r.data.find("MailMessage", "SMMessageGU", gu.trim(), "The message was not found.");
            if (copyOf(r, m) == null) throw new Fault("The message was not found.");
            String body = text(m, "Body");
            boolean element = r.flag("SupportingMessageTextElement");
            b.append(Xml.open("MessageBodyXML", "SMMessageGU", gu.trim(), "Subject", m.getAttribute("Subject"),
                    "IsItDraft", m.getAttribute("IsItDraft"), "MessageText", element ? "" : body, "OriginalSubjectText", "",
                    "OriginalMessageText", "", "OriginalLanguageCode", "", "OriginalLanguageDescription", ""));
            if (element) b.append("<MessageTextElement><![CDATA[").append(body.replace("]]>", "]]&gt;")).append("]]></MessageTextElement>");
            b.append("</MessageBodyXML>");
        }
        return b.append("</SynergyMailMessageBodyXML>").toString();
    }

    /** Marks the user's copies read or unread (ProcessRead) or deletes them (ProcessDelete). */
    public static String SynergyMailReadOrDeleteMsg(Request r) {
        String list = r.attr("SynergyEmailMarkList", "SmMessagePersonGUList");
        if (list.isEmpty()) throw new Fault("SmMessagePersonGUList is required.");
        for (String gu : list.split(",")) {
            Element copy = myCopy(r, gu.trim());
            if ("true".equalsIgnoreCase(r.attr("SynergyEmailMarkList", "ProcessDelete"))) copy.getParentNode().removeChild(copy);
            else if ("true".equalsIgnoreCase(r.attr("SynergyEmailMarkList", "ProcessRead")))
                copy.setAttribute("MailRead", String.valueOf("true".equalsIgnoreCase(r.attr("SynergyEmailMarkList", "MarkAsRead"))));
        }
        return "<Update>Message updated.</Update>";
    }

    /** Moves the user's copy to a folder of theirs (SmFolderGU) or a system folder (FolderName). */
    public static String SynergyMailMoveMessageToFolder(Request r) {
        Element copy = myCopy(r, r.attr("SynergyEmailMoveToFolder", "SmMessagePersonGU"));
        String gu = r.attr("SynergyEmailMoveToFolder", "SmFolderGU");
        copy.setAttribute("Folder", folderKey(r, gu.isEmpty() ? r.attr("SynergyEmailMoveToFolder", "FolderName") : gu));
        return "<Update>Message Moved</Update>";
    }

    /** An attachment of a message the user has a copy of. */
    public static String SynergyMailGetAttachment(Request r) {
        String gu = r.required("SmAttachmentGU");
        for (Element a : r.data.where("Attachment", "SmAttachmentGU", gu))
            if (copyOf(r, (Element) a.getParentNode()) != null)
                return Xml.open("AttachmentXML", "SmAttachmentGU", gu, "DocumentName", a.getAttribute("DocumentName"))
                        + "<Base64Code>" + a.getAttribute("Base64Code") + "</Base64Code></AttachmentXML>";
        throw new Fault("The attachment was not found.");
    }

    /**
     * Saves a draft (SystemFolder 2), sends a message or deletes a draft (MarkAsDeleteRecord). A sent
     * message goes to the sender's Sent folder and to the Inbox of each staff member it reaches;
     * with VidConfMeeting it also schedules (or, with VidConfGU, updates) a video meeting.
     */
    public static String UpdateSynergyMailMessage(Request r) {
        Element l = r.parmElement("SynergyEmailListing");
        if (l == null) throw new Fault("SynergyEmailListing is required.");
        boolean draft = "true".equalsIgnoreCase(l.getAttribute("IsItDraft")) && "2".equals(l.getAttribute("SystemFolder"));
        Element m = l.getAttribute("SmMessageGU").isEmpty() ? null : r.data.one("MailMessage", "SMMessageGU", l.getAttribute("SmMessageGU"));
        // A reply carries the original's GU: only the sender's own draft or meeting is updated in place.
        if (m != null && (!m.getAttribute("SenderGU").equalsIgnoreCase(me(r))
                || !("true".equalsIgnoreCase(m.getAttribute("IsItDraft")) || !m.getAttribute("VidConfGU").isEmpty()))) m = null;
        if ("true".equalsIgnoreCase(l.getAttribute("MarkAsDeleteRecord"))) {
            if (m == null) throw new Fault("The draft was not found.");
            for (Element c : r.data.where("MailCopy", "SMMessageGU", m.getAttribute("SMMessageGU"))) c.getParentNode().removeChild(c);
            m.getParentNode().removeChild(m);
            return Xml.empty("ResultMessage", "SMMessageGU", l.getAttribute("SmMessageGU"));
        }
        List<Element> recipients = new ArrayList<>();
        Element listings = child(l, "ToListings");
        for (Node n = listings == null ? null : listings.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals("RecipientXML")) recipients.add((Element) n);
        if (!draft && recipients.isEmpty()) throw new Fault("Please select at least one recipient.");

        if (m == null) m = r.data.add(null, "MailMessage", "SMMessageGU", r.data.newGU(), "SenderGU", me(r));
        while (m.getFirstChild() != null) {
            Node old = m.getFirstChild();
            m.removeChild(old);
            // Attachments sent again by GU keep their content.
            if (old instanceof Element && ((Element) old).getTagName().equals("Attachment")) r.data.root.appendChild(old);
        }
        m.setAttribute("Subject", value(l, "Subject", "SubjectElement"));
        m.setAttribute("SendDateTime", LocalDateTime.now().format(STORED));
        m.setAttribute("IsItDraft", String.valueOf(draft));
        m.setAttribute("AddToContactLog", l.getAttribute("AddToContactLog"));
        r.data.add(m, "Body").setTextContent(value(l, "MessageText", "MessageTextElement"));
        for (Element x : recipients)
            r.data.add(m, "Recipient", "GU", x.getAttribute("GU"), "RecipientList", x.getAttribute("RecipientList"),
                    "GroupUserTypes", x.getAttribute("GroupUserTypes"), "Details1", value(x, "Details1", "Details1Element"),
                    "Details2", value(x, "Details2", "Details2Element"), "RecipientType", x.getAttribute("RecipientType"),
                    "OrganizationYearGU", x.getAttribute("OrganizationYearGU"), "GradeCodes", x.getAttribute("GradeCodes"));
        for (Element a : SchoolData.all(l, "AttachmentXML")) {
            Element stored = a.getAttribute("SmAttachmentGU").isEmpty() ? null : r.data.one("Attachment", "SmAttachmentGU", a.getAttribute("SmAttachmentGU"));
            String base64 = text(a, "Base64Code");
            // A forwarded message's attachment is copied; the message's own one is put back.
            if (stored != null) m.appendChild(stored.getParentNode() == r.data.root ? stored : stored.cloneNode(true));
            else if (!base64.isEmpty())
                r.data.add(m, "Attachment", "SmAttachmentGU", r.data.newGU(), "DocumentName", a.getAttribute("DocumentName"), "Base64Code", base64);
        }
        for (Element a : SchoolData.all(r.data.root, "Attachment"))
            if (a.getParentNode() == r.data.root) r.data.root.removeChild(a);

        String vidConf = "true".equalsIgnoreCase(l.getAttribute("VidConfMeeting")) ? scheduleMeeting(r, l, recipients) : "";
        if (!vidConf.isEmpty()) m.setAttribute("VidConfGU", vidConf);

        String messageGu = m.getAttribute("SMMessageGU");
        Element mine = copyOf(r, m);
        if (mine == null) mine = r.data.add(null, "MailCopy", "SMMsgPersonGU", r.data.newGU(), "SMMessageGU", messageGu, "OwnerGU", me(r), "MailRead", "true");
        mine.setAttribute("Folder", draft ? "Draft" : "Sent");
        if (!draft)
            for (String staff : staffReached(r, recipients))
                if (!staff.equalsIgnoreCase(me(r)) && copyFor(r, messageGu, staff) == null)
                    r.data.add(null, "MailCopy", "SMMsgPersonGU", r.data.newGU(), "SMMessageGU", messageGu, "OwnerGU", staff,
                            "Folder", "Inbox", "MailRead", "false");
        return vidConf.isEmpty() ? Xml.empty("ResultMessage", "SMMessageGU", messageGu, "smMsgPersonGU", mine.getAttribute("SMMsgPersonGU"))
                : Xml.empty("ResultMessage", "VidConfGU", vidConf, "smMsgPersonGU", mine.getAttribute("SMMsgPersonGU"));
    }

    /** Adds (empty SmFolderGU), renames or deletes (Delete) one of the user's folders; answers the folder list. */
    public static String UpdateSynergyMailFolder(Request r) {
        String gu = r.attr("SynergyEmailFolder", "SmFolderGU"), name = r.attr("SynergyEmailFolder", "FolderName").trim();
        Element folder = gu.isEmpty() ? null : r.data.find("MailFolder", "SmFolderGU", gu, "The folder was not found.");
        if (folder != null && !folder.getAttribute("OwnerGU").equalsIgnoreCase(me(r))) throw new Fault("The folder was not found.");
        if ("true".equalsIgnoreCase(r.attr("SynergyEmailFolder", "Delete"))) {
            if (folder == null) throw new Fault("The folder was not found.");
            for (Element c : copies(r, gu)) c.setAttribute("Folder", "Inbox");
            folder.getParentNode().removeChild(folder);
        } else {
            if (name.isEmpty()) throw new Fault("Please enter a folder name.");
            for (String s : SYSTEM_FOLDERS) if (s.equalsIgnoreCase(name)) throw new Fault("A folder named " + name + " already exists.");
            for (Element f : myFolders(r))
                if (f != folder && f.getAttribute("FolderName").equalsIgnoreCase(name)) throw new Fault("A folder named " + name + " already exists.");
            if (folder == null) r.data.add(null, "MailFolder", "SmFolderGU", r.data.newGU(), "OwnerGU", me(r), "FolderName", name);
            else folder.setAttribute("FolderName", name);
        }
        return SynergyMailGetData(r);
    }

    /** Saves the user's new-message and reply signatures and the forwarding choice; answers nothing. */
    public static String SynergyMailSaveSignatures(Request r) {
        Element u = mailUser(r);
        u.setAttribute("NewSignature", r.attr("SynergyMailSignatureXML", "NewSignature"));
        u.setAttribute("ReplySignature", r.attr("SynergyMailSignatureXML", "ReplySignature"));
        u.setAttribute("EnableForwarding", String.valueOf("true".equalsIgnoreCase(r.attr("SynergyMailSignatureXML", "ForwardEmailSetting"))));
        return "";
    }

    /** Whom the user may send as: themselves, and their school. */
    public static String SynergyMailLoadFromOptions(Request r) {
        Element school = ShellMethods.focusSchool(r);
        String name = SchoolData.fullName(r.user);
        return "<FromOptionData>" + Xml.empty("FromOption", "Description", "Staff - " + name, "FromType", "Staff", "Details2", r.user.getAttribute("Title"),
                "OrganizationYearGU", school.getAttribute("OrgYearGU"), "OrganizationName", school.getAttribute("Name"))
                + Xml.empty("FromOption", "Description", school.getAttribute("Name"), "FromType", "School", "Details2", "School",
                "OrganizationYearGU", school.getAttribute("OrgYearGU"), "OrganizationName", school.getAttribute("Name")) + "</FromOptionData>";
    }

    // ---- The recipient picker's lists ----

    public static String SynergyMailGetSchoolList(Request r) {
        StringBuilder b = new StringBuilder("<OrganizationList>");
        for (Element s : r.data.all("School"))
            b.append(Xml.empty("Organization", "OrganizationName", s.getAttribute("Name"), "OrganizationYearGU", s.getAttribute("OrgYearGU")));
        return b.append("</OrganizationList>").toString();
    }

    /** Staff of the school (all schools for an empty OrganizationYearGU) whose name contains NameContains. */
    public static String SynergyMailGetStaffList(Request r) {
        List<String> rows = new ArrayList<>();
        for (Element s : sorted(r.data.all("Staff"), "LastName", "FirstName")) {
            Element school = r.data.one("School", "OrgGU", s.getAttribute("OrgGU"));
            if (!inSchool(r, school) || !named(r, SchoolData.fullName(s))) continue;
            rows.add(Xml.empty("StaffXML", "StaffGU", s.getAttribute("StaffGU"), "Name", SchoolData.formattedName(s),
                    "Role", s.getAttribute("Title"), "Details", s.getAttribute("Email"), "Designation", s.getAttribute("Title"),
                    "SecondaryDesignation", "", "OrganizationYearGU", school.getAttribute("OrgYearGU"), "OrganizationName", school.getAttribute("Name")));
        }
        return page(r, "OrganizationStaffList", rows);
    }

    /** Parents of the school's students (of one section with SectionGU), one row each with their first such student. */
    public static String SynergyMailGetParentList(Request r) {
        List<String> rows = new ArrayList<>();
        for (Element p : sorted(r.data.all("Parent"), "LastName", "FirstName")) {
            if (!named(r, SchoolData.fullName(p))) continue;
            for (Element ps : SchoolData.all(p, "ParentStudent")) {
                Element st = r.data.one("Student", "StudentGU", ps.getAttribute("StudentGU"));
                Element school = st == null ? null : r.data.one("School", "OrgGU", st.getAttribute("OrgGU"));
                if (st == null || !inSchool(r, school) || !inSection(r, st)) continue;
                rows.add(Xml.empty("ParentRecord", "PersonGU", p.getAttribute("ParentGU"),
                        "FormattedName", SchoolData.formattedName(p),
                        "Description", ps.getAttribute("RelationType"), "AssociatedStudentGU", st.getAttribute("StudentGU"),
                        "AssociatedStudentName", SchoolData.fullName(st),
                        "OrganizationYearGU", school.getAttribute("OrgYearGU"), "OrganizationName", school.getAttribute("Name"),
                        "CanReceive", ps.getAttribute("MailingsAllowed")));
                break;
            }
        }
        return page(r, "ParentsListXMLData", rows);
    }

    /** Students of the school (OrganizationGU or OrganizationYearGU; of one section with SectionGU). */
    public static String SynergyMailGetStudentList(Request r) {
        List<String> rows = new ArrayList<>();
        for (Element st : sorted(r.data.all("Student"), "LastName", "FirstName")) {
            Element school = r.data.one("School", "OrgGU", st.getAttribute("OrgGU"));
            if (!inSchool(r, school) || !inSection(r, st) || !named(r, SchoolData.fullName(st))) continue;
            rows.add(Xml.empty("StudentXML", "StudentGU", st.getAttribute("StudentGU"), "Name", SchoolData.formattedName(st),
                    "Details", "Grade " + st.getAttribute("Grade") + " - " + st.getAttribute("SisNumber"), "Description", "Student",
                    "OrganizationYearGU", school.getAttribute("OrgYearGU"), "OrganizationName", school.getAttribute("Name")));
        }
        return page(r, "OrganizationStudentList", rows);
    }

    /** Sections of the school whose course contains NameContains, or (StaffGU) those a teacher teaches. */
    public static String SynergyMailGetClasses(Request r) {
        List<String> rows = new ArrayList<>();
        String staff = r.parm("StaffGU");
        for (Element s : r.data.all("Section")) {
            Element school = r.data.one("School", "OrgGU", s.getAttribute("OrgGU"));
            if (!inSchool(r, school) || !named(r, s.getAttribute("CourseTitle") + " " + s.getAttribute("CourseID"))) continue;
            if (staff != null && !staff.isEmpty() && !s.getAttribute("StaffGU").equalsIgnoreCase(staff)) continue;
            rows.add(Xml.empty("SectionXML", "SectionGU", s.getAttribute("SectionGU"), "Period", s.getAttribute("PeriodBegin"),
                    "SectionID", s.getAttribute("SectionID"), "TermCode", s.getAttribute("TermCode"), "CourseID", s.getAttribute("CourseID"),
                    "CourseTitle", s.getAttribute("CourseTitle"), "StaffName", s.getAttribute("StaffName"), "RoomName", s.getAttribute("RoomName"),
                    "GradeLowGradeHigh", "", "OrganizationYearGU", school.getAttribute("OrgYearGU"), "OrganizationName", school.getAttribute("Name")));
        }
        return page(r, "SectionXMLData", rows);
    }

    public static String SynergyMailGetUserGroups(Request r) {
        StringBuilder b = new StringBuilder("<UserGroupInfoXMLData>");
        for (Element g : r.data.all("UserGroup"))
            b.append(Xml.empty("UserGroupInfoXML", "UserGroupGU", g.getAttribute("UserGroupGU"), "Name", g.getAttribute("Name"),
                    "UserCount", String.valueOf(SchoolData.all(g, "Member").size())));
        return b.append("</UserGroupInfoXMLData>").toString();
    }

    /** The school's student groups; with ShowOnlyMyGroups, only the user's. */
    public static String SynergyMailGetStudentGroups(Request r) {
        StringBuilder b = new StringBuilder("<MassStudentGroupXMLList>");
        for (Element g : r.data.all("StudentGroup")) {
            Element school = r.data.one("School", "OrgYearGU", g.getAttribute("OrganizationYearGU"));
            if (!inSchool(r, school) || r.flag("ShowOnlyMyGroups") && !g.getAttribute("OwnerGU").equalsIgnoreCase(me(r))) continue;
            b.append(Xml.empty("MassStudentGroupXML", "GroupGU", g.getAttribute("GroupGU"), "Name", g.getAttribute("Name"), "ID", g.getAttribute("ID"),
                    "Details", g.getAttribute("Details"), "OrganizationYearGU", school.getAttribute("OrgYearGU"), "OrganizationName", school.getAttribute("Name")));
        }
        return b.append("</MassStudentGroupXMLList>").toString();
    }

    public static String SynergyMailGetGradeLevelForMassEmail(Request r) {
        StringBuilder b = new StringBuilder("<OrganizationGradeData>");
        for (Element g : r.data.where("GradeGroup", "OrganizationYearGU", r.required("OrganizationYearGU")))
            b.append(Xml.empty("GradeXML", "GradeName", g.getAttribute("GradeName"), "GroupKey", g.getAttribute("GroupKey")));
        return b.append("</OrganizationGradeData>").toString();
    }

    /** Public contact lists and the user's own; with PrivateOnly, only the user's. */
    public static String SynergyMailGetContactsList(Request r) {
        StringBuilder b = new StringBuilder("<ContactGroupList>");
        for (Element g : r.data.all("ContactGroup")) {
            boolean mine = g.getAttribute("OwnerGU").equalsIgnoreCase(me(r));
            if (!mine && ("true".equalsIgnoreCase(r.parm("PrivateOnly")) || !g.getAttribute("IsPublic").equalsIgnoreCase("Public"))) continue;
            Element school = r.data.one("School", "OrgYearGU", g.getAttribute("OrganizationYearGU"));
            b.append(Xml.empty("ContactGrp", "ContactGroupGU", g.getAttribute("ContactGroupGU"), "OrganizationYearGU", g.getAttribute("OrganizationYearGU"),
                    "Name", g.getAttribute("Name"), "Description", g.getAttribute("Description"), "IsPublic", g.getAttribute("IsPublic"),
                    "OrganizationName", school == null ? "" : school.getAttribute("Name"), "IsOwner", String.valueOf(mine), "Display", g.getAttribute("Display")));
        }
        return b.append("</ContactGroupList>").toString();
    }

    // ---- Video meetings and the Zoom authorization ----

    /** Joins (or starts) a meeting the user is in; an unauthorized user is sent to Zoom's sign-in (Code 4). */
    public static String JoinVideoMeeting(Request r) {
        String gu = r.parm("VideoConfGU");
        if (gu == null || gu.isEmpty()) throw new Fault(r.parm("SectionGU") != null ? "No video meeting is set up for this class." : "VideoConfGU is required.");
        Element m = r.data.find("VideoMeeting", "VidConfGU", gu, "The meeting was not found.");
        if (!m.getAttribute("HostStaffGU").equalsIgnoreCase(me(r)) && !participant(m, me(r))) throw new Fault("You are not invited to this meeting.");
        if (!"true".equals(r.user.getAttribute("ZoomAuthorized")))
            return Xml.empty("VideoCallResponse", "Success", "false", "Code", "4", "Message", "Please sign in to Zoom to join the meeting.");
        String url = m.getAttribute("JoinURL");
        return Xml.empty("VideoCallResponse", "Success", "true", "Code", "0", "Message", "", "WebURI", url,
                "MobileURI", "zoomus://zoom.us/join?confno=" + url.substring(url.lastIndexOf('/') + 1));
    }

    /** The Zoom sign-in link; the code Zoom redirects back with is the state it carries. */
    public static String GetVideoMeetingAuthCode(Request r) {
        String code = Long.toString(Math.abs(RANDOM.nextLong()), 36);
        r.user.setAttribute("ZoomPendingCode", code);
        return Xml.empty("VideoCallResponse", "Success", "true", "Code", "0", "Message", "",
                "MobileURI", "https://zoom.example/oauth/authorize?response_type=code&client_id=adminvue&state=" + code
                        + "&redirect_uri=" + r.server.url() + "/VideoConferenceAuth.html");
    }

    /** Saves the code Zoom's sign-in redirected with: the user is then authorized. */
    public static String SaveVideoMeetingAuthCode(Request r) {
        String code = r.required("Code");
        // This stub treats the code as the state it issued in GetVideoMeetingAuthCode and sets
        // ZoomAuthorized with no token request. In the OAuth 2.0 authorization-code flow, which
        // the link's response_type=code asks for, the authorization server issues the code
        // separately from the state, and the client must exchange that code at the token endpoint
        // before it has access.
        if (!code.equals(r.user.getAttribute("ZoomPendingCode"))) throw new Fault("The Zoom authorization code is not valid.");
        r.user.removeAttribute("ZoomPendingCode");
        r.user.setAttribute("ZoomAuthorized", "true");
        return Xml.empty("VideoCallResponse", "Success", "true", "Code", "0", "Message", "Your Zoom account is authorized.");
    }

    public static String ClearVideoMeetingAuth(Request r) {
        r.user.removeAttribute("ZoomAuthorized");
        return Xml.empty("VideoCallResponse", "Success", "true", "Code", "0", "Message", "Your Zoom authorization has been cleared.");
    }

    /** For ListVideoMeeting: the user's copy of the meeting's invitation, or "". */
    static String meetingCopy(Request r, Element meeting) {
        for (Element m : r.data.where("MailMessage", "VidConfGU", meeting.getAttribute("VidConfGU"))) {
            Element c = copyOf(r, m);
            if (c != null) return c.getAttribute("SMMsgPersonGU");
        }
        return "";
    }

    /** For ListVideoMeeting: the meeting element x with the meeting's repeat rule (RecurOption) inside. */
    static String withRecurrence(String x, Element meeting) {
        List<Element> rec = SchoolData.all(meeting, "RecurOption");
        return rec.isEmpty() ? x : x.substring(0, x.length() - 2) + ">" + Xml.copy("RecurOption", rec.get(0)) + "</VideoMeetingForUser>";
    }

    // ---- Helpers ----

    static String me(Request r) {
        return r.user.getAttribute("StaffGU");
    }

    static Element mailUser(Request r) {
        Element u = r.data.one("MailUser", "StaffGU", me(r));
        return u != null ? u : r.data.add(null, "MailUser", "StaffGU", me(r), "NewSignature", "", "ReplySignature", "",
                "EnableForwarding", "false", "EmailAddresses", r.user.getAttribute("Email"));
    }

    /** The mail settings as attributes: what the user's role may address, and their signatures. */
    static String settings(Request r) {
        Element p = r.data.find("MailPermission", "Role", r.user.hasAttribute("Role") ? r.user.getAttribute("Role") : r.user.getAttribute("UserID"),
                "Synergy Mail is not set up for this user.");
        Element u = mailUser(r);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < p.getAttributes().getLength(); i++) {
            Node a = p.getAttributes().item(i);
            if (!a.getNodeName().equals("Role")) b.append(' ').append(a.getNodeName()).append("=\"").append(Xml.escape(a.getNodeValue())).append('"');
        }
        String[] own = {"PersonGU", me(r), "SMUserOptionGU", me(r), "NewSignature", u.getAttribute("NewSignature"),
                "ReplySignature", u.getAttribute("ReplySignature"), "EnableForwarding", u.getAttribute("EnableForwarding"),
                "emailAddresses", u.getAttribute("EmailAddresses")};
        for (int i = 0; i < own.length; i += 2) b.append(' ').append(own[i]).append("=\"").append(Xml.escape(own[i + 1])).append('"');
        return b.toString();
    }

    static List<Element> myFolders(Request r) {
        return r.data.where("MailFolder", "OwnerGU", me(r));
    }

    /** A system folder's name or the GU of one of the user's folders (by GU or name). */
    static String folderKey(Request r, String folder) {
        for (String s : SYSTEM_FOLDERS) if (s.equalsIgnoreCase(folder)) return s;
        for (Element f : myFolders(r))
            if (f.getAttribute("SmFolderGU").equalsIgnoreCase(folder) || f.getAttribute("FolderName").equalsIgnoreCase(folder))
                return f.getAttribute("SmFolderGU");
        throw new Fault("The folder was not found.");
    }

    static String folderName(Request r, String key) {
        Element f = r.data.one("MailFolder", "SmFolderGU", key);
        return f == null ? key : f.getAttribute("FolderName");
    }

    static String listing(String key) {
        for (String s : SYSTEM_FOLDERS) if (s.equals(key)) return s + "ItemListings";
        return "AllOtherFolderMessages";
    }

    static void folderXml(Request r, StringBuilder b, String key) {
        boolean user = listing(key).equals("AllOtherFolderMessages");
        b.append(Xml.empty("FolderListViewXML", "FolderType", folderName(r, key), "SmFolderGU", user ? key : "",
                "FolderName", folderName(r, key), "Icon", "", "UnreadMessages", String.valueOf(unread(r, key))));
    }

    /** The user's copies in a folder, newest first. */
    static List<Element> copies(Request r, String key) {
        List<Element> out = new ArrayList<>();
        for (Element c : r.data.where("MailCopy", "OwnerGU", me(r)))
            if (c.getAttribute("Folder").equalsIgnoreCase(key)) out.add(c);
        out.sort(Comparator.comparing((Element c) -> message(r, c).getAttribute("SendDateTime")).reversed());
        return out;
    }

    static int unread(Request r, String key) {
        int n = 0;
        for (Element c : copies(r, key)) if (!"true".equals(c.getAttribute("MailRead"))) n++;
        return n;
    }

    static Element message(Request r, Element copy) {
        return r.data.find("MailMessage", "SMMessageGU", copy.getAttribute("SMMessageGU"), "The message was not found.");
    }

    static Element myCopy(Request r, String personGu) {
        Element c = r.data.one("MailCopy", "SMMsgPersonGU", personGu);
        if (c == null || !c.getAttribute("OwnerGU").equalsIgnoreCase(me(r))) throw new Fault("The message was not found.");
        return c;
    }

    static Element copyOf(Request r, Element message) {
        return copyFor(r, message.getAttribute("SMMessageGU"), me(r));
    }

    static Element copyFor(Request r, String messageGu, String owner) {
        for (Element c : r.data.where("MailCopy", "SMMessageGU", messageGu))
            if (c.getAttribute("OwnerGU").equalsIgnoreCase(owner)) return c;
        return null;
    }

    /** One MessageXML: the copy's message with its sender, recipients (BCC for the sender only), attachments and meeting. */
    static void messageXml(Request r, StringBuilder b, Element copy, boolean withBody) {
        Element m = message(r, copy);
        LocalDateTime sent = LocalDateTime.parse(m.getAttribute("SendDateTime"), STORED);
        String key = copy.getAttribute("Folder");
        List<String> a = new ArrayList<>(List.of("SMMessageGU", m.getAttribute("SMMessageGU"),
                "SmFolderGU", listing(key).equals("AllOtherFolderMessages") ? key : "", "SMMsgPersonGU", copy.getAttribute("SMMsgPersonGU"),
                "SendDateTime", sent.format(SHORT), "SendDateTimeFormattedLong", sent.format(LONG), "SendDateTimeFormattedShort", sent.format(SHORT),
                "Subject", m.getAttribute("Subject"), "MailRead", copy.getAttribute("MailRead"), "IsItDraft", m.getAttribute("IsItDraft"),
                "FolderType", folderName(r, key), "Priority", "Normal", "UpdateContactLog", String.valueOf("true".equals(m.getAttribute("AddToContactLog")))));
        if (withBody) a.addAll(List.of("MessageText", text(m, "Body")));
        Element meeting = m.getAttribute("VidConfGU").isEmpty() ? null : r.data.one("VideoMeeting", "VidConfGU", m.getAttribute("VidConfGU"));
        if (meeting != null) {
            LocalDateTime start = LocalDate.now().plusDays(Long.parseLong(meeting.getAttribute("Day"))).atTime(LocalTime.parse(meeting.getAttribute("StartTime")));
            LocalDateTime end = start.plusMinutes(Long.parseLong(meeting.getAttribute("Duration")));
            a.addAll(List.of("VidConfGU", m.getAttribute("VidConfGU"), "IsMeeting", "true", "CanJoinMeeting", "true",
                    "MeetingHost", String.valueOf(meeting.getAttribute("HostStaffGU").equalsIgnoreCase(me(r))),
                    "MeetingStartDate", start.format(SHORT), "MeetingEndDate", end.format(SHORT),
                    "MeetingDateString", start.format(SHORT) + " - " + end.format(TIME), "NoReply", "false"));
        }
        b.append(Xml.open("MessageXML", a.toArray(new String[0])));
        Element sender = r.data.one("Staff", "StaffGU", m.getAttribute("SenderGU"));
        Element school = sender == null ? null : r.data.one("School", "OrgGU", sender.getAttribute("OrgGU"));
        b.append("<From>").append(Xml.empty("RecipientXML", "RecipientType", "From", "GU", m.getAttribute("SenderGU"), "GroupUserTypes", "1",
                "RecipientList", "Staff", "Details1", SchoolData.fullName(sender),
                "Details2", sender == null ? "" : sender.getAttribute("Title"), "OrganizationYearGU", school == null ? "" : school.getAttribute("OrgYearGU")))
                .append("</From>");
        boolean isSender = m.getAttribute("SenderGU").equalsIgnoreCase(me(r));
        for (String type : new String[] {"To", "CC", "BCC"}) {
            if (type.equals("BCC") && !isSender) continue;
            b.append('<').append(type).append('>');
            for (Element x : SchoolData.all(m, "Recipient"))
                if (x.getAttribute("RecipientType").equalsIgnoreCase(type))
                    b.append(Xml.empty("RecipientXML", "RecipientType", type, "GU", x.getAttribute("GU"), "GroupUserTypes", x.getAttribute("GroupUserTypes"),
                            "RecipientList", x.getAttribute("RecipientList"), "Details1", x.getAttribute("Details1"), "Details2", x.getAttribute("Details2"),
                            "OrganizationYearGU", x.getAttribute("OrganizationYearGU")));
            b.append("</").append(type).append('>');
        }
        b.append("<Attachments>");
        for (Element x : SchoolData.all(m, "Attachment"))
            b.append(Xml.empty("AttachmentXML", "SmAttachmentGU", x.getAttribute("SmAttachmentGU"), "DocumentName", x.getAttribute("DocumentName")));
        b.append("</Attachments>");
        List<Element> rec = meeting == null ? List.of() : SchoolData.all(meeting, "RecurOption");
        if (!rec.isEmpty()) {
            // The mail parser reads each day and month as "false" or anything else (true).
            Element o = rec.get(0);
            List<String> ra = new ArrayList<>();
            for (int i = 0; i < o.getAttributes().getLength(); i++) {
                Node n = o.getAttributes().item(i);
                boolean flag = n.getNodeName().endsWith("day") || n.getNodeName().matches("January|February|March|April|May|June|July|August|September|October|November|December");
                ra.add(n.getNodeName());
                ra.add(flag ? String.valueOf(!n.getNodeValue().equals("0")) : n.getNodeValue());
            }
            b.append(Xml.empty("RecurrenceOptionsXML", ra.toArray(new String[0])));
        }
        b.append("</MessageXML>");
    }

    /** Creates or updates (VidConfGU) the meeting of a meeting message; its participants are the staff it reaches. */
    static String scheduleMeeting(Request r, Element l, List<Element> recipients) {
        LocalDateTime start, end;
        try {
            start = LocalDateTime.parse(l.getAttribute("VidConfMeetingStartDateTime"), SHORT);
            end = LocalDateTime.parse(l.getAttribute("VidConfMeetingEndDateTime"), SHORT);
        } catch (Exception e) {
            throw new Fault("The meeting's start and end are not valid dates.");
        }
        String name = l.getAttribute("VidConfMeetingName").trim();
        if (name.isEmpty()) throw new Fault("Please enter a topic for the meeting.");
        Element m = l.getAttribute("VidConfGU").isEmpty() ? null : r.data.one("VideoMeeting", "VidConfGU", l.getAttribute("VidConfGU"));
        if (m != null && !m.getAttribute("HostStaffGU").equalsIgnoreCase(me(r))) throw new Fault("Only the host can change this meeting.");
        if (m == null)
            m = r.data.add(null, "VideoMeeting", "VidConfGU", r.data.newGU(), "MeetingType", "2", "HostStaffGU", me(r),
                    "JoinURL", "https://meet.lakeside.example/j/" + (2000 + r.data.all("VideoMeeting").size()));
        m.setAttribute("MeetingName", name);
        m.setAttribute("Day", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), start.toLocalDate())));
        m.setAttribute("StartTime", start.toLocalTime().toString());
        m.setAttribute("Duration", String.valueOf(ChronoUnit.MINUTES.between(start, end)));
        while (m.getFirstChild() != null) m.removeChild(m.getFirstChild());
        for (String staff : staffReached(r, recipients))
            if (!staff.equalsIgnoreCase(me(r))) r.data.add(m, "Participant", "StaffGU", staff);
        Element rec = child(l, "RecurrenceOption");
        if (rec != null) {
            Element o = r.data.add(m, "RecurOption");
            for (int i = 0; i < rec.getAttributes().getLength(); i++) {
                Node n = rec.getAttributes().item(i);
                if (!n.getNodeName().equals("MonthDayofWeek")) o.setAttribute(n.getNodeName(), n.getNodeValue());
            }
        }
        return m.getAttribute("VidConfGU");
    }

    /** The staff members a message reaches: staff recipients, user groups' and contact lists' members, classes' teachers. */
    static Set<String> staffReached(Request r, List<Element> recipients) {
        Set<String> out = new LinkedHashSet<>();
        for (Element x : recipients) {
            String gu = x.getAttribute("GU"), list = x.getAttribute("RecipientList");
            if (list.matches("(?i)Staff|Teachers|Counselors")) {
                if (r.data.one("Staff", "StaffGU", gu) != null) out.add(gu);
            } else if (list.matches("(?i)UserGroups|ContactGroups")) {
                Element g = r.data.one(list.equalsIgnoreCase("UserGroups") ? "UserGroup" : "ContactGroup",
                        list.equalsIgnoreCase("UserGroups") ? "UserGroupGU" : "ContactGroupGU", gu);
                if (g != null) for (Element mb : SchoolData.all(g, "Member")) out.add(mb.getAttribute("StaffGU"));
            } else if (list.equalsIgnoreCase("Classes") && (number(x.getAttribute("GroupUserTypes"), 0) & 1) != 0) {
                Element s = r.data.one("Section", "SectionGU", gu);
                if (s != null && r.data.one("Staff", "StaffGU", s.getAttribute("StaffGU")) != null) out.add(s.getAttribute("StaffGU"));
            }
        }
        return out;
    }

    static boolean participant(Element meeting, String staff) {
        for (Element p : SchoolData.all(meeting, "Participant")) if (p.getAttribute("StaffGU").equalsIgnoreCase(staff)) return true;
        return false;
    }

    /** A request's school: OrganizationYearGU (or OrganizationGU) of a school; empty for the district. */
    static boolean inSchool(Request r, Element school) {
        String year = r.parm("OrganizationYearGU");
        if (year == null || year.isEmpty()) year = r.parm("OrganizationGU");
        return school != null && (year == null || year.isEmpty() || year.equalsIgnoreCase(school.getAttribute("OrgYearGU")));
    }

    static boolean inSection(Request r, Element student) {
        String section = r.parm("SectionGU");
        if (section == null || section.isEmpty()) return true;
        Element s = r.data.one("Section", "SectionGU", section);
        if (s != null)
            for (Element ss : SchoolData.all(s, "SectionStudent"))
                if (ss.getAttribute("StudentGU").equalsIgnoreCase(student.getAttribute("StudentGU"))) return true;
        return false;
    }

    static boolean named(Request r, String name) {
        String part = r.parm("NameContains");
        return part == null || name.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** The rows of one page (SkipRecords, ReadOrTakeRecords) inside an element. */
    static String page(Request r, String element, List<String> rows) {
        StringBuilder b = new StringBuilder("<").append(element).append('>');
        for (String row : slice(r, rows, "SkipRecords", "ReadOrTakeRecords", rows.size())) b.append(row);
        return b.append("</").append(element).append('>').toString();
    }

    /** The rows that the skip and take parameters (take defaults to the given count) select. */
    static <T> List<T> slice(Request r, List<T> rows, String skipParm, String takeParm, int take) {
        int skip = number(r.parm(skipParm), 0);
        take = number(r.parm(takeParm), take);
        List<T> out = new ArrayList<>();
        for (int i = skip; i < rows.size() && i < skip + take; i++) out.add(rows.get(i));
        return out;
    }

    static List<Element> sorted(List<Element> l, String first, String second) {
        l.sort(Comparator.comparing((Element e) -> e.getAttribute(first).toLowerCase(Locale.ROOT)).thenComparing(e -> e.getAttribute(second).toLowerCase(Locale.ROOT)));
        return l;
    }

    static int number(String s, int otherwise) {
        try {
            return s == null || s.isEmpty() ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fault("'" + s + "' is not a number.");
        }
    }

    static Element child(Element parent, String tag) {
        List<Element> l = SchoolData.all(parent, tag);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Text of a child element, "" when absent. */
    static String text(Element parent, String tag) {
        Element c = child(parent, tag);
        return c == null ? "" : c.getTextContent().trim();
    }

    /** An attribute, or else the text of the element the app sends it as instead. */
    static String value(Element e, String attribute, String element) {
        return e.hasAttribute(attribute) ? e.getAttribute(attribute) : text(e, element);
    }
}
