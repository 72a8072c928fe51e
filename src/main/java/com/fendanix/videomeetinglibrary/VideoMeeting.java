/*
 * Holds one meeting entry: host, dates and times, URLs, identifiers, state flags and an optional
 * recurrence rule. MyMeetingActivity keeps lists of these for its adapter. Its editMeeting
 * serializes a whole VideoMeeting with Gson, which uses the field names here as JSON keys, so
 * renaming a field, including the lowercase recurrenceObject, changes what the edit screen
 * receives. The accessors only store and return values, with no checks or conversions.
 */
package com.fendanix.videomeetinglibrary;

public class VideoMeeting {

    private String HostFullName;
    /**
     * Dates and times are strings stored as given; no format is enforced here.
     */
    private String EndDate;
    /**
     * An int with no unit fixed by this class.
     */
    private int Duration;
    private String PersonGU;
    private int MeetingType;
    /**
     * Boolean flags default to false when the parser never sets them.
     */
    private boolean MeetingHost;
    private String EndTime;
    private String StartURL;
    private String StartDate;
    private String StartTime;
    private String VidConfGU;
    private boolean MeetingEnded;
    private String JoinURL;
    private String MeetingName;
    private String LastUpdate;
    /**
     * A String, unlike the boolean MeetingEnded; it is stored and returned as given.
     */
    private String MeetingStarted;
    /**
     * Null until set; Gson's default settings omit null fields, so the edit JSON then has no
     * recurrenceObject key.
     */
    private RecurrenceObject recurrenceObject;
    /**
     * Full-format date strings kept alongside StartDate and EndDate; nothing here keeps the two
     * forms consistent.
     */
    private String StartDateFullFormat;
    private String EndDateFullFormat;
    private boolean ParticipantJoined;
    private String SmMessagePersonGU;

    public String getHostFullName() {
        return HostFullName;
    }

    public void setHostFullName(String mHostFullName) {
        this.HostFullName = mHostFullName;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String mEndDate) {
        this.EndDate = mEndDate;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int mDuration) {
        this.Duration = mDuration;
    }

    public String getPersonGU() {
        return PersonGU;
    }

    public void setPersonGU(String mPersonGU) {
        this.PersonGU = mPersonGU;
    }

    public int getMeetingType() {
        return MeetingType;
    }

    public void setMeetingType(int mMeetingType) {
        this.MeetingType = mMeetingType;
    }

    public boolean isMeetingHost() {
        return MeetingHost;
    }

    public void setMeetingHost(boolean mMeetingHost) {
        this.MeetingHost = mMeetingHost;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String mEndTime) {
        this.EndTime = mEndTime;
    }

    public String getStartURL() {
        return StartURL;
    }

    public void setStartURL(String mStartURL) {
        this.StartURL = mStartURL;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String mStartDate) {
        this.StartDate = mStartDate;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String mStartTime) {
        this.StartTime = mStartTime;
    }

    public String getVidConfGU() {
        return VidConfGU;
    }

    public void setVidConfGU(String mVidConfGU) {
        this.VidConfGU = mVidConfGU;
    }

    public boolean isMeetingEnded() {
        return MeetingEnded;
    }

    public void setMeetingEnded(boolean mMeetingEnded) {
        this.MeetingEnded = mMeetingEnded;
    }

    public String getJoinURL() {
        return JoinURL;
    }

    public void setJoinURL(String mJoinURL) {
        this.JoinURL = mJoinURL;
    }

    public String getMeetingName() {
        return MeetingName;
    }

    public void setMeetingName(String mMeetingName) {
        this.MeetingName = mMeetingName;
    }

    public String getLastUpdate() {
        return LastUpdate;
    }

    public void setLastUpdate(String mLastUpdate) {
        this.LastUpdate = mLastUpdate;
    }

    public String getMeetingStarted() {
        return MeetingStarted;
    }

    public void setMeetingStarted(String mMeetingStarted) {
        this.MeetingStarted = mMeetingStarted;
    }

    public RecurrenceObject getRecurrenceObject() {
        return recurrenceObject;
    }

    public void setRecurrenceObject(RecurrenceObject recurrenceObject) {
        this.recurrenceObject = recurrenceObject;
    }

    public String getStartDateFullFormat() {
        return StartDateFullFormat;
    }

    public void setStartDateFullFormat(String mStartDateFullFormat) {
        this.StartDateFullFormat = mStartDateFullFormat;
    }

    public String getEndDateFullFormat() {
        return EndDateFullFormat;
    }

    public void setEndDateFullFormat(String mEndDateFullFormat) {
        this.EndDateFullFormat = mEndDateFullFormat;
    }

    public boolean isParticipantJoined() {
        return ParticipantJoined;
    }

    public void setParticipantJoined(boolean mParticipantJoined) {
        this.ParticipantJoined = mParticipantJoined;
    }

    public String getSmMessagePersonGU() {
        return SmMessagePersonGU;
    }

    public void setSmMessagePersonGU(String mSmMessagePersonGU) {
        this.SmMessagePersonGU = mSmMessagePersonGU;
    }
}
