/*
 * Holds a meeting's recurrence rule as plain fields with getters and setters and no logic of its
 * own. VideoMeeting keeps one as recurrenceObject. When a meeting is edited, Gson writes this
 * object out as part of the meeting's JSON and uses the field names as keys, so renaming a field
 * changes that JSON. Dates, start time and the hour and minute values are strings, and everything
 * else is an int. Each weekday and each month has its own int field rather than sharing an array
 * or set.
 */
package com.fendanix.videomeetinglibrary;

public class RecurrenceObject{

    /**
     * Date and time parts are kept as strings exactly as set; nothing here parses or checks them.
     */
    private String StartDate;
    private String StopDate;
    private String StartTime;
    private String EveryHour;
    private String EveryMinute;
    /**
     * Int fields have no range checks and stay 0 when never set, so a rule that was never filled
     * in reads as all zeros.
     */
    private int MonthType;
    private int MonthDayType;
    private int MonthDayofMonth;
    private int WeekCount;
    private int DayCount;
    private int MonthDayOfWeek;
    private int RecurType;
    /**
     * One int per weekday, each stored separately; any value is accepted, and a day left unset
     * stays 0.
     */
    private int Sunday;
    private int Monday;
    private int Tuesday;
    private int Wednesday;
    private int Thursday;
    private int Friday;
    private int Saturday;
    /**
     * One int per month, in the same style as the weekday fields and also 0 when unset.
     */
    private int January;
    private int February;
    private int March;
    private int April;
    private int May;
    private int June;
    private int July;
    private int August;
    private int September;
    private int October;
    private int November;
    private int December;
    /** Set by the recurrence screen (always "0"); not part of the RecurrenceOption XML. */
    private String MaxOccurrences;
    /**
     * Like MaxOccurrences, this has a setter but no getter in this class, so its value leaves the
     * object only through field-based serialization such as Gson's.
     */
    private String TimeSpan;

    /**
     * Accessors are plain pass-throughs: setters store the value or reference as given, including
     * null.
     */
    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String mStartDate) {
        this.StartDate = mStartDate;
    }

    public String getStopDate() {
        return StopDate;
    }

    public void setStopDate(String mStopDate) {
        this.StopDate = mStopDate;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String mStartTime) {
        this.StartTime = mStartTime;
    }

    public String getEveryHour(){
        return EveryHour;
    }

    public void setEveryHour(String mEveryHour){
        this.EveryHour = mEveryHour;
    }

    public String getEveryMinute(){
        return EveryMinute;
    }

    public void setEveryMinute(String mEveryMinute){
        this.EveryMinute = mEveryMinute;
    }

    public int getMonthType() {
        return MonthType;
    }

    public void setMonthType(int mMonthType) {
        this.MonthType = mMonthType;
    }

    public int getMonthDayType() {
        return MonthDayType;
    }

    public void setMonthDayType(int mMonthDayType) {
        this.MonthDayType = mMonthDayType;
    }

    public int getMonthDayofMonth() {
        return MonthDayofMonth;
    }

    public void setMonthDayofMonth(int mMonthDayofMonth) {
        this.MonthDayofMonth = mMonthDayofMonth;
    }

    public int getWeekCount() {
        return WeekCount;
    }

    public void setWeekCount(int mWeekCount) {
        this.WeekCount = mWeekCount;
    }

    public int getDayCount() {
        return DayCount;
    }

    public void setDayCount(int mDayCount) {
        this.DayCount = mDayCount;
    }

    public int getMonthDayOfWeek() {
        return MonthDayOfWeek;
    }

    public void setMonthDayOfWeek(int mMonthDayOfWeek) {
        this.MonthDayOfWeek = mMonthDayOfWeek;
    }

    public int getRecurType() {
        return RecurType;
    }

    public void setRecurType(int mRecurType) {
        this.RecurType = mRecurType;
    }

    public int getSunday() {
        return Sunday;
    }

    public void setSunday(int mSunday) {
        this.Sunday = mSunday;
    }

    public int getMonday() {
        return Monday;
    }

    public void setMonday(int mMonday) {
        this.Monday = mMonday;
    }

    public int getTuesday() {
        return Tuesday;
    }

    public void setTuesday(int mTuesday) {
        this.Tuesday = mTuesday;
    }

    public int getWednesday() {
        return Wednesday;
    }

    public void setWednesday(int mWednesday) {
        this.Wednesday = mWednesday;
    }

    public int getThursday() {
        return Thursday;
    }

    public void setThursday(int mThursday) {
        this.Thursday = mThursday;
    }

    public int getFriday() {
        return Friday;
    }

    public void setFriday(int mFriday) {
        this.Friday = mFriday;
    }

    public int getSaturday() {
        return Saturday;
    }

    public void setSaturday(int mSaturday) {
        this.Saturday = mSaturday;
    }

    public int getJanuary() {
        return January;
    }

    public void setJanuary(int mJanuary) {
        this.January = mJanuary;
    }

    public int getFebruary() {
        return February;
    }

    public void setFebruary(int mFebruary) {
        this.February = mFebruary;
    }

    public int getMarch() {
        return March;
    }

    public void setMarch(int mMarch) {
        this.March = mMarch;
    }

    public int getApril() {
        return April;
    }

    public void setApril(int mApril) {
        this.April = mApril;
    }

    public int getMay() {
        return May;
    }

    public void setMay(int mMay) {
        this.May = mMay;
    }

    public int getJune() {
        return June;
    }

    public void setJune(int mJune) {
        this.June = mJune;
    }

    public int getJuly() {
        return July;
    }

    public void setJuly(int mJuly) {
        this.July = mJuly;
    }

    public int getAugust() {
        return August;
    }

    public void setAugust(int mAugust) {
        this.August = mAugust;
    }

    public int getSeptember() {
        return September;
    }

    public void setSeptember(int mSeptember) {
        this.September = mSeptember;
    }

    public int getOctober() {
        return October;
    }

    public void setOctober(int mOctober) {
        this.October = mOctober;
    }

    public int getNovember() {
        return November;
    }

    public void setNovember(int mNovember) {
        this.November = mNovember;
    }

    public int getDecember() {
        return December;
    }

    public void setDecember(int mDecember) {
        this.December = mDecember;
    }

    /**
     * The value set here can be read back only through field-based serialization, not through a
     * getter.
     */
    public void setMaxOccurrences(String mMaxOccurrences) {
        this.MaxOccurrences = mMaxOccurrences;
    }

    public void setTimeSpan(String mTimeSpan) {
        this.TimeSpan = mTimeSpan;
    }
}
