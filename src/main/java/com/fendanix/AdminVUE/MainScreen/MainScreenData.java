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
 * Mutable holder of flags, text and lists for one main-screen entry. Setters store the references
 * they are given, so later changes to a passed list show through the getters.
 */
public class MainScreenData {

    boolean visible;
    boolean valid;
    boolean expired;
    boolean fullWidth;
    boolean collapsible;
    boolean editable;
    boolean reverse;
    boolean failed;
    boolean overdue;
    boolean ordered;
    boolean wrapped;
    boolean reviewed;
    boolean isChecked;
    boolean exported;
    boolean required;
    boolean archived;
    boolean locked;
    boolean connected;
    boolean sent;
    boolean compact;
    boolean selected;
    boolean hasErrors;
    boolean marked;
    boolean grid;
    boolean hasNext;
    boolean viewable;
    boolean highlighted;
    boolean hasWarnings;
    boolean starred;
    boolean attached;
    boolean resolved;
    boolean paid;

    private boolean banned;
    private boolean complete;
    private boolean readonly;
    private boolean done;
    private boolean enabled;
    private boolean printable;
    private boolean scheduled;
    private boolean sortable;
    private boolean deleted;
    private boolean active;
    private boolean published;
    private boolean signed;
    private boolean loaded;
    private boolean enrolled;
    private boolean pendingReview;
    private boolean expanded;
    private boolean loading;
    private boolean refreshing;
    private boolean confirmed;
    private boolean multiline;
    private boolean pinned;
    private boolean filtered;

    /**
     * These flags start with explicit values. The three false ones feed hasPendingState(), and the
     * four true ones make a new instance visible, active, expanded and sticky until a setter
     * clears them.
     */
    private boolean pending = false;
    private boolean selectable = false;
    private boolean dismissed = false;
    private boolean defaultActive = true;
    private boolean defaultVisible = true;
    private boolean defaultExpanded = true;
    private boolean sticky = true;

    int points;

    String label;
    String title;
    String subtitle;
    String teacherName;
    String gradeId;
    String entryId;
    String schoolName;
    String schoolCode;
    String authKey;
    String period;
    String addressValue;
    String termValue;
    String studentId;
    String url;
    String notes;
    String stageName;
    String displayName;
    String courseName;
    String gradeLevel;
    String region;
    String gradeValue;
    String email;

    public String submissionName;
    public String sectionName;

    /**
     * Empty-string defaults mean these getters return "" rather than null until a setter runs.
     */
    String noteValue = "";
    String footnoteValue = "";

    /**
     * An empty formatCode does not parse as an integer, so resolveStatus() keeps returning its
     * earlier result until a numeric code is set.
     */
    private String formatCode = "";
    private String notesValue = "";
    private String searchTextValue = "";

    private String pageTitle;
    private String assignmentTypeName;
    private String breadcrumb;
    private String footerText;
    private String notice;
    private String description;
    private String periodName;
    private String summaryText;
    private String linkText;
    private String term;
    private String extension;
    private String primaryUrl;
    private String secondaryUrl;
    private String iconText;

    private PhotoFormat statusCode;

    private SignatureRequestInfoData signatureRequest;

    private List<GradeDetails> notices;

    private List<XmlParam> options;
    private List<XmlParam> children;
    private List<XmlParam> reviewers;
    private List<XmlParam> secondaryItems;

    private List<TwoFactorSource> documents;

    List<TextPair> courses;
    List<SchoolYear> attachments;
    List<XmlParam> primaryItems;
    /**
     * Source of the key index built by getEntriesByKey(). It has no setter here, so it is assigned
     * directly from within the package.
     */
    List<GradeItem> assetList;

    /**
     * Stays null until the first getEntriesByKey() call and is never rebuilt after that.
     */
    private HashMap<String, GradeItem> entryIndex;

    private List<RecentHistoryItem> recentItems;

    // Indexes the grade items by their key
    private void buildEntryIndex() {
        // A fresh map replaces any earlier index, so stale keys do not carry over.
        this.entryIndex = new HashMap();
        List<GradeItem> items = this.assetList;
        // A null assetList leaves an empty map rather than null, so callers can look up keys
        // without a null check.
        if (items != null) {
            Iterator assetIterator = items.iterator();

            while (assetIterator.hasNext()) {
                GradeItem asset = (GradeItem) assetIterator.next();
                // Items that share a detail value collapse to the last one in list order. A null
                // detail is stored under the null key, which HashMap allows.
                this.entryIndex.put(asset.detail, asset);
            }
        }
    }

    /**
     * Lazily builds the index on first call and then returns the same map object. Items added to
     * assetList afterwards are not indexed. Changes a caller makes to the returned map alter the
     * cached index.
     */
    public HashMap<String, GradeItem> getEntriesByKey() {
        // An empty map is still non-null, so an index built while assetList was null or empty
        // stays empty even if assetList is filled later.
        if (this.entryIndex == null) {
            this.buildEntryIndex();
        }

        return this.entryIndex;
    }

    /**
     * Parses formatCode as a decimal integer and maps it through PhotoFormat.fromCode. For
     * example, "3" becomes fromCode(3), while "", null, " 3" or "abc" throw NumberFormatException.
     */
    public PhotoFormat resolveStatus() {
        try {
            // Any exception from parsing or from fromCode leaves statusCode unchanged. A failed
            // parse therefore returns the previous successful result, or null if there never was
            // one.
            this.statusCode = PhotoFormat.fromCode(Integer.valueOf(this.formatCode));
        } catch (Exception ex) {
        }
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

    public String getPeriodName() {
        return this.periodName;
    }

    public boolean isFailed() {
        return this.failed;
    }

    public void setNoteValue(String value) {
        this.noteValue = value;
    }

    public void setExpired(boolean value) {
        this.expired = value;
    }

    public String getTerm() {
        return this.term;
    }

    public boolean isOverdue() {
        return this.overdue;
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

    public String getIconText() {
        return this.iconText;
    }

    /**
     * Java keeps field and method names apart, so this method can share its name with the
     * hasWarnings field; the same applies to hasErrors().
     */
    public boolean hasWarnings() {
        return this.hasWarnings;
    }

    public void setSubtitle(String text) {
        this.subtitle = text;
    }

    public void setAttached(boolean value) {
        this.attached = value;
    }

    public String getSecondaryUrl() {
        return this.secondaryUrl;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setSignatureRequest(SignatureRequestInfoData signatureRequested) {
        this.signatureRequest = signatureRequested;
    }

    public String getPrimaryUrl() {
        return this.primaryUrl;
    }

    public boolean isEnrolled() {
        return this.enrolled;
    }

    public void setGradeValue(String gradeValue) {
        this.gradeValue = gradeValue;
    }

    public void setDefaultVisible(boolean defaultVisible) {
        this.defaultVisible = defaultVisible;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public boolean isReverse() {
        return this.reverse;
    }

    public void setDone(boolean value) {
        this.done = value;
    }

    public void setDefaultExpanded(boolean defaultExpanded) {
        this.defaultExpanded = defaultExpanded;
    }

    public List<GradeDetails> getNotices() {
        return this.notices;
    }

    public boolean isCompact() {
        return this.compact;
    }

    public void setTeacherName(String value) {
        this.teacherName = value;
    }

    public void setSticky(boolean value) {
        this.sticky = value;
    }

    public SignatureRequestInfoData getSignatureRequest() {
        return this.signatureRequest;
    }

    public boolean isExported() {
        return this.exported;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDefaultActive(boolean defaultActive) {
        this.defaultActive = defaultActive;
    }

    public String getSummaryText() {
        return this.summaryText;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setDocuments(List<TwoFactorSource> documents) {
        this.documents = documents;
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

    public void setReviewers(List<XmlParam> childApprovers) {
        this.reviewers = childApprovers;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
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

    public void setRecentItems(List<RecentHistoryItem> recentItems) {
        this.recentItems = recentItems;
    }

    public List<RecentHistoryItem> getRecentItems() {
        return this.recentItems;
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
     * Reads the enabled flag, so it always matches isEnabled() and changes only through
     * setEnabled().
     */
    public boolean isEditableDefault() {
        return this.enabled;
    }

    public void setTerm(String courseMarkTitle) {
        this.term = courseMarkTitle;
    }

    public List<SchoolYear> getAttachments() {
        return this.attachments;
    }

    public boolean isAttached() {
        return this.attached;
    }

    public void setOptions(List<XmlParam> childOptions) {
        this.options = childOptions;
    }

    public boolean isSigned() {
        return this.signed;
    }

    public void setIconText(String value) {
        this.iconText = value;
    }

    public boolean isCollapsible() {
        return this.collapsible;
    }

    public boolean isDefaultVisible() {
        return this.defaultVisible;
    }

    public void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
    }

    public boolean isOrdered() {
        return this.ordered;
    }

    public boolean isSticky() {
        return this.sticky;
    }

    public void setPrimaryUrl(String url) {
        this.primaryUrl = url;
    }

    public boolean isFullWidth() {
        return this.fullWidth;
    }

    public boolean isDefaultExpanded() {
        return this.defaultExpanded;
    }

    public void setPendingReview(boolean value) {
        this.pendingReview = value;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public boolean isDefaultActive() {
        return this.defaultActive;
    }

    public void setNotices(List<GradeDetails> notices) {
        this.notices = notices;
    }

    public boolean isResolved() {
        return this.resolved;
    }

    public boolean isPaid() {
        return this.paid;
    }

    public void setStarred(boolean value) {
        this.starred = value;
    }

    public boolean isGrid() {
        return this.grid;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setScheduled(boolean value) {
        this.scheduled = value;
    }

    public boolean isMarked() {
        return this.marked;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHasErrors(boolean value) {
        this.hasErrors = value;
    }

    public boolean isComplete() {
        return this.complete;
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
     * Returns the list stored by setSecondaryItems, not assetList.
     */
    public List<XmlParam> getAssetListSecondary() {
        return this.secondaryItems;
    }

    public boolean isBanned() {
        return this.banned;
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

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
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

    public void setValid(boolean valid) {
        this.valid = valid;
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
     * Same value as the done field, which setDone() writes.
     */
    public boolean isFinished() {
        return this.done;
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

    public boolean isPublished() {
        return this.published;
    }

    public void setMarked(boolean courseMarkMarkedForFinal) {
        this.marked = courseMarkMarkedForFinal;
    }

    public void setFailed(boolean value) {
        this.failed = value;
    }

    public String getEmail() {
        return this.email;
    }

    public boolean isPendingReview() {
        return this.pendingReview;
    }

    public void setBanned(boolean value) {
        this.banned = value;
    }

    public void setReverse(boolean value) {
        this.reverse = value;
    }

    public boolean isStarred() {
        return this.starred;
    }

    public void setEntryId(String value) {
        this.entryId = value;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isScheduled() {
        return this.scheduled;
    }

    public void setChildren(List<XmlParam> items) {
        this.children = items;
    }

    public void setRequired(boolean value) {
        this.required = value;
    }

    public String getLinkText() {
        return this.linkText;
    }

    public boolean hasErrors() {
        return this.hasErrors;
    }

    public void setEmail(String text) {
        this.email = text;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public String getPageTitle() {
        return this.pageTitle;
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
     * The code is stored as given and only parsed when resolveStatus() runs, so an invalid value
     * does not fail here.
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

    public boolean isReviewed() {
        return this.reviewed;
    }

    public void setComplete(boolean value) {
        this.complete = value;
    }

    public void setDismissed(boolean value) {
        this.dismissed = value;
    }

    public List<XmlParam> getPrimaryItems() {
        return this.primaryItems;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setPinned(boolean value) {
        this.pinned = value;
    }

    public void setPending(boolean value) {
        this.pending = value;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Same flag as isHighlighted(); setHighlighted() changes both results.
     */
    public boolean isHighlightedLabel() {
        return this.highlighted;
    }

    public void setLinkText(String text) {
        this.linkText = text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * True when any of pending, selectable or dismissed is set. All three default to false, so a
     * new instance reports false until one of the setters turns a flag on.
     */
    public boolean hasPendingState() {
        return this.isPending() || this.selectable || this.dismissed;
    }

    public void setSecondaryItems(List<XmlParam> items) {
        this.secondaryItems = items;
    }

    public List<TwoFactorSource> getDocuments() {
        return this.documents;
    }

    public boolean isPending() {
        return this.pending;
    }

    public void setSearchTextValue(String value) {
        this.searchTextValue = value;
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

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnrolled(boolean value) {
        this.enrolled = value;
    }

    public void setConfirmed(boolean value) {
        this.confirmed = value;
    }

    public void setOverdue(boolean value) {
        this.overdue = value;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    public void setExported(boolean value) {
        this.exported = value;
    }

    public void setPublished(boolean value) {
        this.published = value;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setReadonly(boolean value) {
        this.readonly = value;
    }
}
