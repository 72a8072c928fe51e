/*
 * Mutable bean for one pass record: string details, eight Date fields, integer status and paging
 * values, and an approved flag. Setters assign values directly and getters cover a subset of the
 * fields. Most string fields start empty, while studentName, comment and every Date start null.
 */
package app.velnerex;

import java.util.Date;

public class VelneRexRecord {
    /**
     * Strings with a "" default read as empty, not null, until a setter stores something else.
     */
    private String velneRexGu = "";
    private String location = "";
    private String teacherName = "";
    private String roomNumber = "";
    private String hallName = "";
    private String sourceName = "";
    private String teacherSsy = "";
    /**
     * This field has no default, so getStudentName returns null until setStudentName runs.
     */
    private String studentName;
    private String guardianName = "";
    private String remarks = "";
    private String fromLocation = "";
    private String typeCode = "";
    private String studentSsy = "";
    private String typeName = "";
    private String toLocation = "";
    private String destination = "";
    private String approver = "";
    private String studentGu = "";
    private String adminNote = "";

    private String approvedBy = "";
    private String signature = "";
    private String priorityLabel = "";

    private String passStatus = "";
    private String period = "";
    private String classPeriod = "";
    private String note = "";
    private String extra = "";
    private String cancelReason = "";

    /**
     * The dates have no defaults, so getters such as getStartTime and getRequestedDate return null
     * until they are set.
     */
    private Date expireDate;
    private Date toDate;
    private Date fromDate;
    private Date startTime;
    private Date requestedDate;
    private Date returnDate;
    private Date lastUpdated;
    private Date endDate;

    /**
     * The numeric fields start at 0 and approved starts at false.
     */
    private int status;
    private int totalRecords;
    private int offsetRow;
    private boolean approved;
    private int duration;
    private int sequence;
    private int sortOrder;
    private int periodBegin;

    public Date getStartTime() {
        return startTime;
    }

    /**
     * String period, empty by default; it is stored apart from classPeriod and the integer
     * periodBegin.
     */
    public String getPeriod() {
        return period;
    }

    /**
     * velneRexGu, studentSsy and studentGu are placed directly into the approve or deny request as
     * attribute values.
     */
    public String getVelneRexGu() {
        return velneRexGu;
    }

    public String getApprover() {
        return approver;
    }

    public int getSequence() {
        return sequence;
    }

    public String getStudentName() {
        return studentName;
    }

    public Date getRequestedDate() {
        return requestedDate;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getDuration() {
        return duration;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    /**
     * Compared, ignoring case, with VelneRexFilter codes to find the record's pass type.
     */
    public String getTypeCode() {
        return typeCode;
    }

    public String getClassPeriod() {
        return classPeriod;
    }

    /**
     * Its field is declared further down without an initializer, so this returns null until
     * setComment runs.
     */
    public String getComment() {
        return comment;
    }

    public String getSignature() {
        return signature;
    }

    public String getLocation() {
        return location;
    }

    public String getStudentGu() {
        return studentGu;
    }

    /**
     * Integer status, stored apart from the string passStatus; setting one never changes the
     * other.
     */
    public int getStatus() {
        return status;
    }

    public String getStudentSsy() {
        return studentSsy;
    }

    public String getAdminNote() {
        return adminNote;
    }

    public String getPriorityLabel() {
        return priorityLabel;
    }

    private String comment;

    /**
     * Setters assign directly with no checks, so null or any other value is kept exactly as given.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    /**
     * The Date setters keep the caller's reference, so mutating that Date object later also
     * changes this record.
     */
    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public void setGuardianName(String guardianName) {
        this.guardianName = guardianName;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setTeacherSsy(String teacherSsy) {
        this.teacherSsy = teacherSsy;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setVelneRexGu(String velneRexGu) {
        this.velneRexGu = velneRexGu;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * Stores the flag only; status and passStatus are left unchanged.
     */
    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setRequestedDate(Date requestedDate) {
        this.requestedDate = requestedDate;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setReturnDate(Date returnDate) {
        this.returnDate = returnDate;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * If this is null, the fragments' type lookup calls equalsIgnoreCase(null), which returns
     * false for every code, so no type is selected.
     */
    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setClassPeriod(String classPeriod) {
        this.classPeriod = classPeriod;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setPassStatus(String passStatus) {
        this.passStatus = passStatus;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStudentGu(String studentGu) {
        this.studentGu = studentGu;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudentSsy(String studentSsy) {
        this.studentSsy = studentSsy;
    }

    public void setAdminNote(String adminNote) {
        this.adminNote = adminNote;
    }

    public void setPriorityLabel(String priorityLabel) {
        this.priorityLabel = priorityLabel;
    }

    public void setOffsetRow(int offsetRow) {
        this.offsetRow = offsetRow;
    }

    public void setToLocation(String toLocation) {
        this.toLocation = toLocation;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setFromLocation(String fromLocation) {
        this.fromLocation = fromLocation;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Integer period start, kept apart from the string period and classPeriod fields.
     */
    public int getPeriodBegin() {
        return periodBegin;
    }

    public void setPeriodBegin(int periodBegin) {
        this.periodBegin = periodBegin;
    }

}
