/*
 * Holds the mutable state the main screen reads: feature and permission flags, school, user and
 * period strings, and lists of lookup entries, mostly stored and returned by plain field access.
 * Values arrive through setters or through package code assigning the package-private fields
 * directly, and nothing is validated or copied on the way in. Two members derive values:
 * getAttendanceCodeMap indexes attendanceCodes by each item's detail and caches the result, and
 * resolveStatus parses formatCode into a PhotoFormat. Both need their source field filled before
 * the first call.
 */
package com.fendanix.AdminVUE.MainScreen;

import app.attendance.PhotoFormat;
import app.auth.ui.TwoFactorSource;
import app.core.XmlParam;
import app.gradebook.ui.GradeDetails;
import app.gradebook.ui.GradeItem;
import app.gradebook.ui.SchoolYear;
import app.launcher.RecentHistoryItem;

import com.fendanix.Modules.SignatureRequest.SignatureRequestInfoData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A new instance has every boolean false except defaultActive, defaultVisible, defaultExpanded and
 * sticky, which start true. Every list, statusCode and attendanceCodeMap start null, and the two
 * ints start at 0. Strings are null except the seven initialised to "": noteValue, footnoteValue,
 * formatCode, notesValue, defaultEarlyDismissalGu, removeCharsFromSisNumber and errorMessage.
 */
public class MainScreenData {

    /**
     * Package code can write these package-private flags directly as well as through the public
     * setters, so a getter may return a value that never passed through a setter.
     */
    boolean allowAttachStaffPhoto;
    boolean showSynergyMailModule;
    boolean showGradeBook;
    boolean fullWidth;
    boolean collapsible;
    boolean showParentInfo;
    boolean reverse;
    boolean failed;
    boolean showRecordTardyIcon;
    boolean ordered;
    boolean wrapped;
    boolean showIncidentReferral;
    /**
     * Returned by isChecked(). No setter exists here, so only package code assigns it.
     */
    boolean isChecked;
    boolean exported;
    boolean showLockerSearch;
    boolean archived;
    boolean allowAttachStudentPhoto;
    boolean connected;
    boolean sent;
    boolean compact;
    boolean showCheckInCheckOutModule;
    boolean hasErrors;
    boolean showLockerInfo;
    boolean grid;
    boolean hasNext;
    boolean viewable;
    /**
     * Read by two accessors, isHighlighted and isHighlightedLabel, so one setHighlighted call
     * changes what both return.
     */
    boolean highlighted;
    boolean hasWarnings;
    boolean allowSavePassword;
    boolean attached;
    boolean resolved;
    boolean showFindStaffIcon;

    boolean showBusRouteIcon;
    boolean allowAttachParentPhoto;
    private boolean readonly;
    boolean showStudentIdCardPrintButton;
    /**
     * Backs both isEnabled and isEditableDefault, so setEnabled is the only way to change either
     * result.
     */
    private boolean enabled;
    private boolean printable;
    private boolean scheduled;
    private boolean sortable;
    private boolean deleted;
    boolean showDiscipline;
    boolean supportingPushNotifications;
    boolean showStudentInfo;
    private boolean loaded;
    boolean showClassInfo;
    boolean showChangeFocusIcon;
    boolean allowAttachStudentDocuments;
    private boolean loading;
    boolean showAttendance;
    boolean showStu809Report;
    private boolean multiline;
    private boolean pinned;
    private boolean filtered;

    /**
     * pending, selectable and dismissed start false and feed hasPendingState, which turns true as
     * soon as any one of them is set.
     */
    private boolean pending = false;
    private boolean selectable = false;
    private boolean dismissed = false;
    /**
     * isDefaultActive, isDefaultVisible, isDefaultExpanded and isSticky return true on a new
     * instance until the matching setter is passed false.
     */
    private boolean defaultActive = true;
    private boolean defaultVisible = true;
    private boolean defaultExpanded = true;
    private boolean sticky = true;

    int points;

    /**
     * These package-private strings start null. schoolName, schoolCode, studentId, period,
     * stageName and name have getters but no setters, so their values come only from direct
     * assignment by package code.
     */
    String focusYearTitle;
    String title;
    String groupCodeTitle2Text;
    String reAdmitSlipNoteText;
    String gradeId;
    String entryId;
    String schoolName;
    String schoolCode;
    String authKey;
    String period;
    String addressValue;
    String termValue;
    String studentId;
    /**
     * Kept as text. Its getter returns the string unparsed, so any conversion to a day count is
     * left to the caller.
     */
    String numberOfDaysTempIdCardToExpireInDays;
    /**
     * notes, notesValue and noteValue are three separate fields. setNotesValue and getNotesValue
     * touch only notesValue, setNoteValue touches only noteValue, and notes has no accessor here.
     */
    String notes;
    String stageName;
    String displayName;
    String name;
    String gradeLevel;
    String region;
    String gradeValue;
    String currentOrgName;

    /**
     * Public and without accessors, so any class can read or write submissionName and sectionName
     * directly.
     */
    public String submissionName;
    public String sectionName;

    /**
     * Reading either field before assignment gives "" and not null. setNoteValue(null) still
     * stores null.
     */
    String noteValue = "";
    String footnoteValue = "";

    /**
     * Starts as "", which Integer.valueOf rejects. resolveStatus therefore leaves statusCode
     * unchanged until setFormatCode supplies a decimal string such as "4".
     */
    private String formatCode = "";
    /**
     * getNotesValue returns "" until setNotesValue runs. Passing null to that setter replaces the
     * empty default with null.
     */
    private String notesValue = "";
    private String defaultEarlyDismissalGu = "";

    private String rootOrganization;
    private String assignmentTypeName;
    private String breadcrumb;
    private String footerText;
    private String notice;
    private String emergencyEventUrl;
    private String periodName;
    private String summaryText;
    private String linkText;
    String endPeriod;
    private String extension;
    private boolean showNotificationHealth;
    private boolean showNotificationGb;
    private boolean showNotificationDiscipline;

    /**
     * Holds the result of resolveStatus. It stays null until a parse succeeds, and a later failed
     * parse leaves the last stored value in place.
     */
    private PhotoFormat statusCode;

    private SignatureRequestInfoData signatureRequestInfo;

    /**
     * Every list setter stores the reference it is given and every list getter returns that same
     * object. The caller and this instance therefore share one list, and changes made through
     * either are visible to both.
     */
    private List<GradeDetails> announcements;

    private List<XmlParam> options;
    private List<XmlParam> children;
    private List<XmlParam> reviewers;
    private List<XmlParam> secondaryItems;

    private List<TwoFactorSource> twoFactorSources;

    /**
     * organizations, years and primaryItems have getters only, so package code fills them by
     * direct assignment.
     */
    List<TextPair> organizations;
    List<SchoolYear> years;
    List<XmlParam> primaryItems;
    /**
     * Source of the key index built by getAttendanceCodeMap(). It has no setter here, so it is assigned
     * directly from within the package.
     */
    List<GradeItem> attendanceCodes;

    /**
     * Stays null until the first getAttendanceCodeMap() call and is never rebuilt after that.
     */
    private HashMap<String, GradeItem> attendanceCodeMap;

    private List<RecentHistoryItem> recentHistory;

    // Indexes the grade items by their key
    private void buildAttendanceCodeMap() {
        // Creates a fresh map, replacing any earlier index. getAttendanceCodeMap calls this only
        // while the field is still null.
        this.attendanceCodeMap = new HashMap();
        List<GradeItem> items = this.attendanceCodes;
        // A null attendanceCodes list leaves an empty map rather than null, so callers can look up keys
        // without a null check.
        if (items != null) {
            // The raw Iterator makes the loop cast each element to GradeItem. An element of
            // another type placed in the list would throw ClassCastException here.
            Iterator assetIterator = items.iterator();

            while (assetIterator.hasNext()) {
                GradeItem asset = (GradeItem) assetIterator.next();
                // Keys the map by detail, so when two items share a detail the later one in list
                // order wins. For example, items A then B, both with detail "X", leave only B
                // under "X". A null element throws NullPointerException on asset.detail, and an
                // item whose detail is null is stored under HashMap's null key.
                this.attendanceCodeMap.put(asset.detail, asset);
            }
        }
    }

    /**
     * Lazily builds the index on first call and then returns the same map object. Items added to
     * attendanceCodes afterwards are not indexed. Changes a caller makes to the returned map alter the
     * cached index.
     */
    public HashMap<String, GradeItem> getAttendanceCodeMap() {
        // An empty map is still non-null, so an index built while attendanceCodes was null or empty
        // stays empty even if attendanceCodes is filled later.
        if (this.attendanceCodeMap == null) {
            this.buildAttendanceCodeMap();
        }

        return this.attendanceCodeMap;
    }

    /**
     * Parses formatCode as a decimal integer, passes it to PhotoFormat.fromCode, stores the result
     * in statusCode and returns it. For formatCode "2" it calls fromCode(2). For "", "abc", " 2"
     * or null, Integer.valueOf throws NumberFormatException. The catch discards that exception,
     * and the method returns the previous statusCode, which is null on a new instance. An
     * exception thrown by fromCode is handled the same way.
     */
    public PhotoFormat resolveStatus() {
        try {
            this.statusCode = PhotoFormat.fromCode(Integer.valueOf(this.formatCode));
        } catch (Exception ex) {
        }
        // Returns the field rather than a local, so after a failed parse the caller gets the value
        // from the last successful call.
        return statusCode;
    }

    public List<XmlParam> getReviewers() {
        return this.reviewers;
    }

    public boolean isArchived() {
        return this.archived;
    }

    public void setViewable(boolean value) {
        this.viewable = value;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Reads periodName, which setPeriodName writes. getPeriod reads the separate period field.
     */
    public String getPeriodName() {
        return this.periodName;
    }

    public boolean isFailed() {
        return this.failed;
    }

    /**
     * Stores the value as given, so passing null replaces the "" default with null.
     */
    public void setNoteValue(String value) {
        this.noteValue = value;
    }

    public void setShowGradeBook(boolean value) {
        this.showGradeBook = value;
    }

    /**
     * Returns endPeriod exactly as stored. It has no relationship in this class to startPeriod or
     * currentPeriod.
     */
    public String getEndPeriod() {
        return this.endPeriod;
    }

    public boolean isShowRecordTardyIcon() {
        return this.showRecordTardyIcon;
    }

    public void setDeleted(boolean value) {
        this.deleted = value;
    }

    public void setSortable(boolean value) {
        this.sortable = value;
    }

    public List<XmlParam> getOptions() {
        return this.options;
    }

    public boolean isMultiline() {
        return this.multiline;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public boolean isShowNotificationDiscipline() {
        return this.showNotificationDiscipline;
    }

    /**
     * The method has the same name as its field, which Java allows because fields and methods are
     * separate namespaces. It returns the stored flag.
     */
    public boolean hasWarnings() {
        return this.hasWarnings;
    }

    public void setGroupCodeTitle2Text(String text) {
        this.groupCodeTitle2Text = text;
    }

    public void setAttached(boolean value) {
        this.attached = value;
    }

    public boolean isShowNotificationGb() {
        return this.showNotificationGb;
    }

    public boolean isShowStu809Report() {
        return this.showStu809Report;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setSignatureRequestInfo(SignatureRequestInfoData signatureRequestInfo) {
        this.signatureRequestInfo = signatureRequestInfo;
    }

    public boolean isShowNotificationHealth() {
        return this.showNotificationHealth;
    }

    public boolean isShowClassInfo() {
        return this.showClassInfo;
    }

    public void setGradeValue(String gradeValue) {
        this.gradeValue = gradeValue;
    }

    /**
     * Passing false here is the only way to make isDefaultVisible return false, since the field
     * starts true.
     */
    public void setDefaultVisible(boolean defaultVisible) {
        this.defaultVisible = defaultVisible;
    }

    public String getName() {
        return this.name;
    }

    public boolean isReverse() {
        return this.reverse;
    }

    public void setShowStudentIdCardPrintButton(boolean value) {
        this.showStudentIdCardPrintButton = value;
    }

    /**
     * Passing false is the only way to make isDefaultExpanded return false, since the field starts
     * true.
     */
    public void setDefaultExpanded(boolean defaultExpanded) {
        this.defaultExpanded = defaultExpanded;
    }

    public List<GradeDetails> getAnnouncements() {
        return this.announcements;
    }

    public boolean isCompact() {
        return this.compact;
    }

    public void setReAdmitSlipNoteText(String value) {
        this.reAdmitSlipNoteText = value;
    }

    /**
     * Passing false is the only way to make isSticky return false, since the field starts true.
     */
    public void setSticky(boolean value) {
        this.sticky = value;
    }

    public SignatureRequestInfoData getSignatureRequestInfo() {
        return this.signatureRequestInfo;
    }

    public boolean isExported() {
        return this.exported;
    }

    public void setFocusYearTitle(String focusYearTitle) {
        this.focusYearTitle = focusYearTitle;
    }

    /**
     * Passing false is the only way to make isDefaultActive return false, since the field starts
     * true.
     */
    public void setDefaultActive(boolean defaultActive) {
        this.defaultActive = defaultActive;
    }

    public String getSummaryText() {
        return this.summaryText;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setTwoFactorSources(List<TwoFactorSource> twoFactorSources) {
        this.twoFactorSources = twoFactorSources;
    }

    public void setSummaryText(String value) {
        this.summaryText = value;
    }

    public String getStageName() {
        return this.stageName;
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * Stores the caller's list object, so a later change to that list shows up in getReviewers.
     */
    public void setReviewers(List<XmlParam> childApprovers) {
        this.reviewers = childApprovers;
    }

    public void setShowAttendance(boolean showAttendance) {
        this.showAttendance = showAttendance;
    }

    public String getStudentId() {
        return this.studentId;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public void setPeriodName(String value) {
        this.periodName = value;
    }

    /**
     * Keeps the given reference, so getRecentHistory returns the same list the caller passed in.
     */
    public void setRecentHistory(List<RecentHistoryItem> recentHistory) {
        this.recentHistory = recentHistory;
    }

    public List<RecentHistoryItem> getRecentHistory() {
        return this.recentHistory;
    }

    public boolean isSortable() {
        return this.sortable;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getSchoolCode() {
        return this.schoolCode;
    }

    /**
     * Reads enabled, the same field isEnabled reads. No separate editable state exists, so the two
     * getters always agree.
     */
    public boolean isEditableDefault() {
        return this.enabled;
    }

    public void setEndPeriod(String endPeriod) {
        this.endPeriod = endPeriod;
    }

    public List<SchoolYear> getYears() {
        return this.years;
    }

    public boolean isAttached() {
        return this.attached;
    }

    /**
     * Stores the caller's list object, and getOptions returns it unchanged.
     */
    public void setOptions(List<XmlParam> childOptions) {
        this.options = childOptions;
    }

    public boolean isShowStudentInfo() {
        return this.showStudentInfo;
    }

    public void setShowNotificationDiscipline(boolean value) {
        this.showNotificationDiscipline = value;
    }

    public boolean isCollapsible() {
        return this.collapsible;
    }

    public boolean isDefaultVisible() {
        return this.defaultVisible;
    }

    public void setShowNotificationGb(boolean showNotificationGb) {
        this.showNotificationGb = showNotificationGb;
    }

    public boolean isOrdered() {
        return this.ordered;
    }

    public boolean isSticky() {
        return this.sticky;
    }

    public void setShowNotificationHealth(boolean value) {
        this.showNotificationHealth = value;
    }

    public boolean isFullWidth() {
        return this.fullWidth;
    }

    public boolean isDefaultExpanded() {
        return this.defaultExpanded;
    }

    public void setShowChangeFocusIcon(boolean value) {
        this.showChangeFocusIcon = value;
    }

    public boolean isAllowAttachStudentDocuments() {
        return this.allowAttachStudentDocuments;
    }

    public boolean isDefaultActive() {
        return this.defaultActive;
    }

    public void setAnnouncements(List<GradeDetails> announcements) {
        this.announcements = announcements;
    }

    public boolean isResolved() {
        return this.resolved;
    }

    public boolean isShowFindStaffIcon() {
        return this.showFindStaffIcon;
    }

    public void setAllowSavePassword(boolean value) {
        this.allowSavePassword = value;
    }

    public boolean isGrid() {
        return this.grid;
    }

    /**
     * Returns the isChecked field. It has no setter here, so only package code changes it.
     */
    public boolean isChecked() {
        return this.isChecked;
    }

    public void setScheduled(boolean value) {
        this.scheduled = value;
    }

    public boolean isShowLockerInfo() {
        return this.showLockerInfo;
    }

    public void setShowParentInfo(boolean showParentInfo) {
        this.showParentInfo = showParentInfo;
    }

    public void setHasErrors(boolean value) {
        this.hasErrors = value;
    }

    public boolean isAllowAttachParentPhoto() {
        return this.allowAttachParentPhoto;
    }

    public void setCollapsible(boolean value) {
        this.collapsible = value;
    }

    public void setConnected(boolean value) {
        this.connected = value;
    }

    public boolean isFiltered() {
        return this.filtered;
    }

    public void setOrdered(boolean value) {
        this.ordered = value;
    }

    public void setSent(boolean value) {
        this.sent = value;
    }

    /**
     * Returns the list stored by setSecondaryItems, not attendanceCodes.
     */
    public List<XmlParam> getAssetListSecondary() {
        return this.secondaryItems;
    }

    public boolean isShowBusRouteIcon() {
        return this.showBusRouteIcon;
    }

    public void setFullWidth(boolean value) {
        this.fullWidth = value;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isPrintable() {
        return this.printable;
    }

    public void setAllowAttachStudentDocuments(boolean allowAttachStudentDocuments) {
        this.allowAttachStudentDocuments = allowAttachStudentDocuments;
    }

    public void setShowIncidentReferral(boolean showIncidentReferral) {
        this.showIncidentReferral = showIncidentReferral;
    }

    public String getEntryId() {
        return this.entryId;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setWrapped(boolean value) {
        this.wrapped = value;
    }

    public void setShowSynergyMailModule(boolean showSynergyMailModule) {
        this.showSynergyMailModule = showSynergyMailModule;
    }

    public String getSchoolName() {
        return this.schoolName;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setResolved(boolean value) {
        this.resolved = value;
    }

    public void setHasWarnings(boolean value) {
        this.hasWarnings = value;
    }

    public String getPeriod() {
        return this.period;
    }

    /**
     * ShowStudentIDCardPrintButton of the UserInfo reply.
     */
    public boolean isShowStudentIdCardPrintButton() {
        return this.showStudentIdCardPrintButton;
    }

    public void setGrid(boolean value) {
        this.grid = value;
    }

    public void setFiltered(boolean value) {
        this.filtered = value;
    }

    public String getNotesValue() {
        return this.notesValue;
    }

    public boolean isSupportingPushNotifications() {
        return this.supportingPushNotifications;
    }

    /**
     * Stores the argument in showLockerInfo, the field isShowLockerInfo returns.
     */
    public void setShowLockerInfo(boolean courseMarkMarkedForFinal) {
        this.showLockerInfo = courseMarkMarkedForFinal;
    }

    public void setFailed(boolean value) {
        this.failed = value;
    }

    /**
     * currentOrgName and currentOrgGu are independent fields. setCurrentOrgName does not touch
     * currentOrgGu, and setCurrentOrgGu does not touch currentOrgName.
     */
    public String getCurrentOrgName() {
        return this.currentOrgName;
    }

    public boolean isShowChangeFocusIcon() {
        return this.showChangeFocusIcon;
    }

    public void setShowBusRouteIcon(boolean value) {
        this.showBusRouteIcon = value;
    }

    public void setReverse(boolean value) {
        this.reverse = value;
    }

    public boolean isAllowSavePassword() {
        return this.allowSavePassword;
    }

    public void setEntryId(String value) {
        this.entryId = value;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public String getEmergencyEventUrl() {
        return this.emergencyEventUrl;
    }

    public boolean isScheduled() {
        return this.scheduled;
    }

    /**
     * Stores the caller's list object, and getChildren returns that same reference.
     */
    public void setChildren(List<XmlParam> items) {
        this.children = items;
    }

    public void setShowLockerSearch(boolean value) {
        this.showLockerSearch = value;
    }

    public String getLinkText() {
        return this.linkText;
    }

    public boolean hasErrors() {
        return this.hasErrors;
    }

    public void setCurrentOrgName(String text) {
        this.currentOrgName = text;
    }

    public void setAllowAttachStudentPhoto(boolean value) {
        this.allowAttachStudentPhoto = value;
    }

    public String getRootOrganization() {
        return this.rootOrganization;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void setNotesValue(String value) {
        this.notesValue = value;
    }

    public void setCompact(boolean value) {
        this.compact = value;
    }

    public String getAssignmentTypeName() {
        return this.assignmentTypeName;
    }

    public boolean isSent() {
        return this.sent;
    }

    /**
     * Only stores the text. statusCode changes on the next resolveStatus call, so call that method
     * afterwards to pick up the new code.
     */
    public void setFormatCode(String formatCode) {
        this.formatCode = formatCode;
    }

    public void setSelectable(boolean value) {
        this.selectable = value;
    }

    public List<XmlParam> getChildren() {
        return this.children;
    }

    public boolean isShowIncidentReferral() {
        return this.showIncidentReferral;
    }

    public void setAllowAttachParentPhoto(boolean value) {
        this.allowAttachParentPhoto = value;
    }

    public void setDismissed(boolean value) {
        this.dismissed = value;
    }

    public List<XmlParam> getPrimaryItems() {
        return this.primaryItems;
    }

    public boolean isShowCheckInCheckOutModule() {
        return this.showCheckInCheckOutModule;
    }

    public void setPinned(boolean value) {
        this.pinned = value;
    }

    public void setPending(boolean value) {
        this.pending = value;
    }

    public String getNumberOfDaysTempIdCardToExpireInDays() {
        return this.numberOfDaysTempIdCardToExpireInDays;
    }

    /**
     * Reads the same highlighted field as isHighlighted, so both always return the same value.
     */
    public boolean isHighlightedLabel() {
        return this.highlighted;
    }

    public void setLinkText(String text) {
        this.linkText = text;
    }

    public void setShowCheckInCheckOutModule(boolean showCheckInCheckOutModule) {
        this.showCheckInCheckOutModule = showCheckInCheckOutModule;
    }

    public String getFocusYearTitle() {
        return this.focusYearTitle;
    }

    /**
     * True when any one of pending, selectable or dismissed is set. pending is read through
     * isPending and the other two directly. A new instance returns false, and setSelectable(true)
     * alone makes it true.
     */
    public boolean hasPendingState() {
        return this.isPending() || this.selectable || this.dismissed;
    }

    /**
     * This list is the one getAssetListSecondary returns.
     */
    public void setSecondaryItems(List<XmlParam> items) {
        this.secondaryItems = items;
    }

    public List<TwoFactorSource> getTwoFactorSources() {
        return this.twoFactorSources;
    }

    public boolean isPending() {
        return this.pending;
    }

    public void setDefaultEarlyDismissalGu(String value) {
        this.defaultEarlyDismissalGu = value;
    }

    public void setPrintable(boolean value) {
        this.printable = value;
    }

    public void setMultiline(boolean value) {
        this.multiline = value;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setAllowAttachStaffPhoto(boolean allowAttachStaffPhoto) {
        this.allowAttachStaffPhoto = allowAttachStaffPhoto;
    }

    public void setShowClassInfo(boolean value) {
        this.showClassInfo = value;
    }

    public void setShowStu809Report(boolean value) {
        this.showStu809Report = value;
    }

    public void setShowRecordTardyIcon(boolean value) {
        this.showRecordTardyIcon = value;
    }

    public void setShowDiscipline(boolean value) {
        this.showDiscipline = value;
    }

    public void setExported(boolean value) {
        this.exported = value;
    }

    public void setSupportingPushNotifications(boolean value) {
        this.supportingPushNotifications = value;
    }

    public void setShowStudentInfo(boolean showStudentInfo) {
        this.showStudentInfo = showStudentInfo;
    }

    public void setShowFindStaffIcon(boolean showFindStaffIcon) {
        this.showFindStaffIcon = showFindStaffIcon;
    }

    public void setReadonly(boolean value) {
        this.readonly = value;
    }

    // Values of the UserInfo reply that UserInfoHandler writes directly.
    String currentOrgGu;
    /**
     * userGu, admin, adminVueAccess, appVersion, startPeriod, currentPeriod, schoolAttType,
     * lockScreenText, timeout, timeToLock and timeToLogout have no setters here, so package code
     * assigns them directly. The same holds for alertAndNotification and emergencyEventLookups.
     */
    String userGu;
    String admin;
    String adminVueAccess;
    String appVersion;
    String startPeriod;
    String currentPeriod;
    String schoolAttType;
    String lockScreenText;
    String timeout;
    /**
     * timeToLock and timeToLogout are kept as text. Their getters return the raw strings without
     * parsing them into a duration.
     */
    String timeToLock;
    String timeToLogout;
    boolean allowSaveUsername;
    boolean allowEnableUserAccount;
    boolean allowDocumentsDelete;
    boolean showChangeFocusYear;
    /**
     * Starts at 0, so hasAlertAndNotification returns false until package code stores a positive
     * value.
     */
    int alertAndNotification;
    List<XmlParam> emergencyEventLookups;

    /** Tardy code GU the scanner records with (DefaultTardyGU). */
    public String defaultTardyGu;
    /** Lunch check-out code GU (DefaultLunchCheckOutGU); a scan with this code is a lunch check-out. */
    public String defaultLunchCheckOutGu;

    /**
     * getRemoveCharsFromSisNumber returns "" until setRemoveCharsFromSisNumber replaces it.
     */
    private String removeCharsFromSisNumber = "";
    private boolean focusUserCanUpdateYear;
    private String appYearTitle;
    private boolean showContactLog;
    private String groupCodeTitle1Text;
    private boolean showManageDetentionSession;
    private boolean showAddOlrDocuments;
    private boolean showGalsaTroModule;
    private boolean showHealthConditionsModule;
    private boolean showHealthImmunizationModule;
    private boolean showNotificationAttendance;
    private boolean showStudentVerificationModule;
    private boolean emergencyEventActive;
    private String emergencyEventName;
    private String emergencyEventExecutionDateTime;
    private String emergencyEventCloseDateTime;
    private String emergencyEventPeriod;
    private String emergencyEventStaffName;
    private String emerReportGenGu;
    private boolean showAllMessages;
    private boolean showStudentMtssPlanModule;
    private boolean forcePasswordChange;
    private boolean showStudentBehaviorPointsModule;
    private String staffFullName;
    private String reunificationEventUrl;
    private String reunificationCaptureParentPhotoSize;
    private String reunificationParentMessageStudentNotCheckedIn;
    private String reunificationParentMessageStudentCheckedIn;
    private String reunificationMessageToStudentOnCheckIn;
    private boolean reunificationCaptureParentPhoto;
    private boolean showVideoMeetingsModule;
    private boolean showDailySurveyQuestionsModule;
    private boolean showNewReviewScannedAttendance;
    private boolean reunificationShowStudentMultiCheckIn;
    private boolean allowDeleteParentStudentPhoto;
    private boolean includeAttendanceNotesWhileRecordingTardy;
    private boolean showContinueWhereLeftOff;
    private boolean needTwoFactorAuth;
    private boolean allowToCreateNfcCards;
    private String mobileAppNfcCardRecordType;
    private boolean showStudentVelneRexModule;
    private boolean showManageNotifyMeModule;
    private boolean showLunchCheckOut;
    private boolean showEarlyDismissalModule;
    private boolean earlyDismissalEnableParentIdCapture;
    private String earlyDismissalCaptureParentPhotoSize;
    private boolean earlyDismissalEnableParentIdMandatory;
    private List<XmlParam> reunificationLocationLookups;
    private List<XmlParam> emergencyRptActivityLists;
    private List<XmlParam> recentHistoryTabLookups;
    private List<XmlParam> attNotesDescriptionLookups;
    /**
     * getErrorMessage returns "" on a new instance. Only setErrorMessage changes it.
     */
    private String errorMessage = "";
    /**
     * Package-private with no setter. Its getter, usesBellSchedule(), shares the field's name.
     */
    boolean usesBellSchedule;

    public String getCurrentOrgGu() {
        return this.currentOrgGu;
    }

    public String getUserGu() {
        return this.userGu;
    }

    /**
     * The same value computeCurrentPeriod returns.
     */
    public String getStartPeriod() {
        return this.startPeriod;
    }

    /**
     * Returns the stored text as is, including "-1" if that was assigned. Callers that want a
     * period in that case use computeCurrentPeriod.
     */
    public String getCurrentPeriod() {
        return this.currentPeriod;
    }

    public String getSchoolAttType() {
        return this.schoolAttType;
    }

    public String getLockScreenText() {
        return this.lockScreenText;
    }

    public String getTimeToLock() {
        return this.timeToLock;
    }

    public String getTimeToLogout() {
        return this.timeToLogout;
    }

    public boolean isAllowEnableUserAccount() {
        return this.allowEnableUserAccount;
    }

    public List<XmlParam> getEmergencyEventLookups() {
        return this.emergencyEventLookups;
    }

    public boolean usesBellSchedule() {
        return this.usesBellSchedule;
    }

    /** AlertAndNotification of the reply: 0 (absent) turns the emergency report off. */
    public boolean hasAlertAndNotification() {
        // Only strictly positive values count. For example, 0 and -1 both give false, while 1 or
        // more gives true.
        return this.alertAndNotification > 0;
    }

    /**
     * Stands in for a CurrentPeriod of "-1" (no period running now): the first period of the day.
     */
    String computeCurrentPeriod() {
        // Returns startPeriod unchanged, or null if it was never assigned. The currentPeriod field
        // is neither read nor updated here.
        return this.startPeriod;
    }

    public void setCurrentOrgGu(String value) {
        this.currentOrgGu = value;
    }

    public void setAllowSaveUsername(boolean value) {
        this.allowSaveUsername = value;
    }

    public void setAllowEnableUserAccount(boolean value) {
        this.allowEnableUserAccount = value;
    }

    public void setAllowDocumentsDelete(boolean value) {
        this.allowDocumentsDelete = value;
    }

    public void setShowChangeFocusYear(boolean value) {
        this.showChangeFocusYear = value;
    }

    public void setNumberOfDaysTempIdCardToExpireInDays(String value) {
        this.numberOfDaysTempIdCardToExpireInDays = value;
    }

    public void setEmergencyEventUrl(String value) {
        this.emergencyEventUrl = value;
    }

    public void setRootOrganization(String value) {
        this.rootOrganization = value;
    }

    /**
     * Returns "" rather than null until setDefaultEarlyDismissalGu runs.
     */
    public String getDefaultEarlyDismissalGu() {
        return this.defaultEarlyDismissalGu;
    }

    public String getGroupCodeTitle2Text() {
        return this.groupCodeTitle2Text;
    }

    public String getReAdmitSlipNoteText() {
        return this.reAdmitSlipNoteText;
    }

    /**
     * Each element is a TextPair exposing its two strings through getFirst and getSecond.
     */
    public List<TextPair> getOrganizations() {
        return this.organizations;
    }

    /**
     * Returns the list itself, which can hold more entries than the cached map. For example, three
     * items, two of which share a detail, give a list of size 3 but a map of size 2.
     */
    public List<GradeItem> getAttendanceCodes() {
        return this.attendanceCodes;
    }

    public void setRemoveCharsFromSisNumber(String value) {
        this.removeCharsFromSisNumber = value;
    }

    public String getRemoveCharsFromSisNumber() {
        return this.removeCharsFromSisNumber;
    }

    public void setFocusUserCanUpdateYear(boolean value) {
        this.focusUserCanUpdateYear = value;
    }

    public void setAppYearTitle(String value) {
        this.appYearTitle = value;
    }

    public void setShowContactLog(boolean value) {
        this.showContactLog = value;
    }

    public boolean isShowContactLog() {
        return this.showContactLog;
    }

    public void setGroupCodeTitle1Text(String value) {
        this.groupCodeTitle1Text = value;
    }

    public String getGroupCodeTitle1Text() {
        return this.groupCodeTitle1Text;
    }

    public void setShowManageDetentionSession(boolean value) {
        this.showManageDetentionSession = value;
    }

    public boolean isShowManageDetentionSession() {
        return this.showManageDetentionSession;
    }

    public void setShowAddOlrDocuments(boolean value) {
        this.showAddOlrDocuments = value;
    }

    public boolean isShowAddOlrDocuments() {
        return this.showAddOlrDocuments;
    }

    public void setShowGalsaTroModule(boolean value) {
        this.showGalsaTroModule = value;
    }

    public boolean isShowGalsaTroModule() {
        return this.showGalsaTroModule;
    }

    public void setShowHealthConditionsModule(boolean value) {
        this.showHealthConditionsModule = value;
    }

    public boolean isShowHealthConditionsModule() {
        return this.showHealthConditionsModule;
    }

    public void setShowHealthImmunizationModule(boolean value) {
        this.showHealthImmunizationModule = value;
    }

    public boolean isShowHealthImmunizationModule() {
        return this.showHealthImmunizationModule;
    }

    public void setShowNotificationAttendance(boolean value) {
        this.showNotificationAttendance = value;
    }

    public boolean isShowNotificationAttendance() {
        return this.showNotificationAttendance;
    }

    public void setShowStudentVerificationModule(boolean value) {
        this.showStudentVerificationModule = value;
    }

    public boolean isShowStudentVerificationModule() {
        return this.showStudentVerificationModule;
    }

    public void setEmergencyEventActive(boolean value) {
        this.emergencyEventActive = value;
    }

    public boolean isEmergencyEventActive() {
        return this.emergencyEventActive;
    }

    public void setEmergencyEventName(String value) {
        this.emergencyEventName = value;
    }

    public String getEmergencyEventName() {
        return this.emergencyEventName;
    }

    public void setEmergencyEventExecutionDateTime(String value) {
        this.emergencyEventExecutionDateTime = value;
    }

    public String getEmergencyEventExecutionDateTime() {
        return this.emergencyEventExecutionDateTime;
    }

    public void setEmergencyEventCloseDateTime(String value) {
        this.emergencyEventCloseDateTime = value;
    }

    public void setEmergencyEventPeriod(String value) {
        this.emergencyEventPeriod = value;
    }

    public void setEmergencyEventStaffName(String value) {
        this.emergencyEventStaffName = value;
    }

    public void setEmerReportGenGu(String value) {
        this.emerReportGenGu = value;
    }

    public String getEmerReportGenGu() {
        return this.emerReportGenGu;
    }

    public void setShowAllMessages(boolean value) {
        this.showAllMessages = value;
    }

    public boolean isShowAllMessages() {
        return this.showAllMessages;
    }

    public void setShowStudentMtssPlanModule(boolean value) {
        this.showStudentMtssPlanModule = value;
    }

    public boolean isShowStudentMtssPlanModule() {
        return this.showStudentMtssPlanModule;
    }

    public void setForcePasswordChange(boolean value) {
        this.forcePasswordChange = value;
    }

    public boolean isForcePasswordChange() {
        return this.forcePasswordChange;
    }

    public void setShowStudentBehaviorPointsModule(boolean value) {
        this.showStudentBehaviorPointsModule = value;
    }

    public void setStaffFullName(String value) {
        this.staffFullName = value;
    }

    public String getStaffFullName() {
        return this.staffFullName;
    }

    public void setReunificationEventUrl(String value) {
        this.reunificationEventUrl = value;
    }

    public String getReunificationEventUrl() {
        return this.reunificationEventUrl;
    }

    public void setReunificationCaptureParentPhotoSize(String value) {
        this.reunificationCaptureParentPhotoSize = value;
    }

    public void setReunificationParentMessageStudentNotCheckedIn(String value) {
        this.reunificationParentMessageStudentNotCheckedIn = value;
    }

    public String getReunificationParentMessageStudentNotCheckedIn() {
        return this.reunificationParentMessageStudentNotCheckedIn;
    }

    public void setReunificationParentMessageStudentCheckedIn(String value) {
        this.reunificationParentMessageStudentCheckedIn = value;
    }

    public String getReunificationParentMessageStudentCheckedIn() {
        return this.reunificationParentMessageStudentCheckedIn;
    }

    public void setReunificationMessageToStudentOnCheckIn(String value) {
        this.reunificationMessageToStudentOnCheckIn = value;
    }

    public String getReunificationMessageToStudentOnCheckIn() {
        return this.reunificationMessageToStudentOnCheckIn;
    }

    public void setReunificationCaptureParentPhoto(boolean value) {
        this.reunificationCaptureParentPhoto = value;
    }

    public boolean isReunificationCaptureParentPhoto() {
        return this.reunificationCaptureParentPhoto;
    }

    public void setShowVideoMeetingsModule(boolean value) {
        this.showVideoMeetingsModule = value;
    }

    public boolean isShowVideoMeetingsModule() {
        return this.showVideoMeetingsModule;
    }

    public void setShowDailySurveyQuestionsModule(boolean value) {
        this.showDailySurveyQuestionsModule = value;
    }

    public boolean isShowDailySurveyQuestionsModule() {
        return this.showDailySurveyQuestionsModule;
    }

    public void setShowNewReviewScannedAttendance(boolean value) {
        this.showNewReviewScannedAttendance = value;
    }

    public boolean isShowNewReviewScannedAttendance() {
        return this.showNewReviewScannedAttendance;
    }

    public void setReunificationShowStudentMultiCheckIn(boolean value) {
        this.reunificationShowStudentMultiCheckIn = value;
    }

    public boolean isReunificationShowStudentMultiCheckIn() {
        return this.reunificationShowStudentMultiCheckIn;
    }

    public void setAllowDeleteParentStudentPhoto(boolean value) {
        this.allowDeleteParentStudentPhoto = value;
    }

    public boolean isAllowDeleteParentStudentPhoto() {
        return this.allowDeleteParentStudentPhoto;
    }

    public void setIncludeAttendanceNotesWhileRecordingTardy(boolean value) {
        this.includeAttendanceNotesWhileRecordingTardy = value;
    }

    public boolean isIncludeAttendanceNotesWhileRecordingTardy() {
        return this.includeAttendanceNotesWhileRecordingTardy;
    }

    public void setShowContinueWhereLeftOff(boolean value) {
        this.showContinueWhereLeftOff = value;
    }

    public boolean isShowContinueWhereLeftOff() {
        return this.showContinueWhereLeftOff;
    }

    /**
     * needTwoFactorAuth is separate from twoFactorSources. Setting one does not fill or clear the
     * other.
     */
    public void setNeedTwoFactorAuth(boolean value) {
        this.needTwoFactorAuth = value;
    }

    public boolean isNeedTwoFactorAuth() {
        return this.needTwoFactorAuth;
    }

    public void setAllowToCreateNfcCards(boolean value) {
        this.allowToCreateNfcCards = value;
    }

    public boolean isAllowToCreateNfcCards() {
        return this.allowToCreateNfcCards;
    }

    public void setMobileAppNfcCardRecordType(String value) {
        this.mobileAppNfcCardRecordType = value;
    }

    public void setShowStudentVelneRexModule(boolean value) {
        this.showStudentVelneRexModule = value;
    }

    public boolean isShowStudentVelneRexModule() {
        return this.showStudentVelneRexModule;
    }

    public void setShowManageNotifyMeModule(boolean value) {
        this.showManageNotifyMeModule = value;
    }

    public boolean isShowManageNotifyMeModule() {
        return this.showManageNotifyMeModule;
    }

    public void setShowLunchCheckOut(boolean value) {
        this.showLunchCheckOut = value;
    }

    public boolean isShowLunchCheckOut() {
        return this.showLunchCheckOut;
    }

    public void setShowEarlyDismissalModule(boolean value) {
        this.showEarlyDismissalModule = value;
    }

    public boolean isShowEarlyDismissalModule() {
        return this.showEarlyDismissalModule;
    }

    public void setEarlyDismissalEnableParentIdCapture(boolean value) {
        this.earlyDismissalEnableParentIdCapture = value;
    }

    public void setEarlyDismissalCaptureParentPhotoSize(String value) {
        this.earlyDismissalCaptureParentPhotoSize = value;
    }

    public void setEarlyDismissalEnableParentIdMandatory(boolean value) {
        this.earlyDismissalEnableParentIdMandatory = value;
    }

    /**
     * Stores the caller's list object, and getReunificationLocationLookups returns that same
     * reference.
     */
    public void setReunificationLocationLookups(List<XmlParam> value) {
        this.reunificationLocationLookups = value;
    }

    public List<XmlParam> getReunificationLocationLookups() {
        return this.reunificationLocationLookups;
    }

    public void setEmergencyRptActivityLists(List<XmlParam> value) {
        this.emergencyRptActivityLists = value;
    }

    public List<XmlParam> getEmergencyRptActivityLists() {
        return this.emergencyRptActivityLists;
    }

    public void setRecentHistoryTabLookups(List<XmlParam> value) {
        this.recentHistoryTabLookups = value;
    }

    public List<XmlParam> getRecentHistoryTabLookups() {
        return this.recentHistoryTabLookups;
    }

    public void setAttNotesDescriptionLookups(List<XmlParam> value) {
        this.attNotesDescriptionLookups = value;
    }

    /**
     * Stores the value as given. Passing null means later getErrorMessage calls return null
     * instead of the "" default.
     */
    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * The field is package-private with a public setter, so package code can also write it
     * directly.
     */
    public boolean isShowGradeBook() {
        return this.showGradeBook;
    }

    public boolean isShowAttendance() {
        return this.showAttendance;
    }

    public boolean isShowDiscipline() {
        return this.showDiscipline;
    }

    public boolean isAllowAttachStaffPhoto() {
        return this.allowAttachStaffPhoto;
    }

    public boolean isShowParentInfo() {
        return this.showParentInfo;
    }

    public boolean isShowLockerSearch() {
        return this.showLockerSearch;
    }

    /**
     * Returns showSynergyMailModule, which setShowSynergyMailModule or package code sets.
     */
    public boolean isShowSynergyMailModule() {
        return this.showSynergyMailModule;
    }
}
