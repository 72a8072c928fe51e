package app.discipline;

/**
 * Disposition attached to an {@link Incident}: captures action, dates/durations, and staff
 * metadata.
 *
 * @see Incident
 * @see IncidentXmlHandler
 */
public class Disposition {
    /**
     * Fields default to empty strings. The detail adapter calls length() on endDate, days, hours
     * and attendanceReason, so these must not be set to null.
     */
    String date = "";
    String endDate = "";
    String description = "";
    /**
     * Days and hours are kept as text and shown verbatim, never parsed.
     */
    String days = "";
    String hours = "";
    String attendanceReason = "";
    String staffName = "";
    String staffEmail = "";
    String staffGU = "";

    /**
     * Sets the attendance reason.
     *
     * @param a reason text
     */
    public void setAttendanceReason(String a) {
        this.attendanceReason = a;
    }

    /**
     * Sets the disposition start date.
     *
     * @param d date string
     */
    public void setDate(String d) {
        this.date = d;
    }

    /**
     * Sets the day count associated with the disposition.
     *
     * @param d days as text
     */
    public void setDays(String d) {
        this.days = d;
    }

    /**
     * Sets the disposition description.
     *
     * @param d description text
     */
    public void setDescription(String d) {
        this.description = d;
    }

    /**
     * Sets the end date; empty when the disposition has none.
     *
     * @param d date string
     */
    public void setEndDate(String d) {
        // An empty end date leaves out the "-end" part of the formatted date range.
        this.endDate = d;
    }

    /**
     * Sets the hours associated with the disposition.
     *
     * @param hrs hours as text
     */
    public void setHours(String hrs) {
        this.hours = hrs;
    }

    /**
     * Sets the staff email from XML.
     *
     * @param e staff email
     */
    public void setStaffEmail(String e) {
        this.staffEmail = e;
    }

    /**
     * Sets the staff GU id from XML.
     *
     * @param guid staff GU
     */
    public void setStaffGU(String guid) {
        this.staffGU = guid;
    }

    /**
     * Sets the staff display name from XML.
     *
     * @param n staff name
     */
    public void setStaffName(String n) {
        this.staffName = n;
    }
}
