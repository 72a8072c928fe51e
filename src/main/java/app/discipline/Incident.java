package app.discipline;

import java.util.List;

/**
 * Incident model:
 * <ul>
 * <li>holds identity, date/time, location, participants, role, and notes</li>
 * <li>contains zero or more {@link Disposition} entries</li>
 * <li>used by parsers/adapters/listings</li>
 * </ul>
 *
 * @see Disposition
 */
public class Incident {
    /**
     * Every String field defaults to empty, so unset attributes read back as "" rather than null.
     * IncidentXmlHandler only overwrites fields whose attribute appears.
     */
    String contextSchool = "";
    String date = "";
    String time = "";
    String location = "";
    String schoolYear = "";
    String description = "";
    String enrolledSchool = "";
    String referredBy = "";
    String status = "";
    String emailSubject = "";
    String enteredBy = "";
    String enteredByEmail = "";
    String comment = "";

    /**
     * Null until setDispositions is called, though IncidentXmlHandler always sets an empty list
     * first. DisciplineDetailAdapter reads this field directly to count rows.
     */
    public List<Disposition> dispositions;
    String disciplineGU = "";
    String incidentGU = "";

    /**
     * Sets the user role associated with the incident.
     *
     * @param role role string
     */
    public void setRole(String role) {
        // The role is stored in the status field; there is no separate role field.
        this.status = role;
    }

    /**
     * Sets the school year entry for the incident.
     *
     * @param schoolYear school year text
     */
    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }

    /**
     * Sets the time of the incident.
     *
     * @param t time text
     */
    public void setTime(String t) {
        this.time = t;
    }

    /**
     * Returns the comment attached to the incident.
     *
     * @return comment text
     */
    public String getComment() {
        return comment;
    }

    /**
     * Returns the context school name.
     *
     * @return context school
     */
    public String getContextSchool() {
        return contextSchool;
    }

    /**
     * Returns the date of the incident.
     *
     * @return date text
     */
    public String getDate() {
        return date;
    }

    /**
     * Returns the incident description.
     *
     * @return description text
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns attached dispositions.
     *
     * @return list of {@link Disposition}
     */
    public List<Disposition> getDispositions() {
        // Returns the stored list itself, so adding to it changes this incident.
        // IncidentXmlHandler appends dispositions this way.
        return dispositions;
    }

    /**
     * Returns the email subject preset.
     *
     * @return subject text
     */
    public String getEmailSubject() {
        return emailSubject;
    }

    /**
     * Returns the enrolled school.
     *
     * @return enrolled school
     */
    public String getEnrolledSchool() {
        return enrolledSchool;
    }

    /**
     * Returns the display name of the entering user.
     *
     * @return entered-by name
     */
    public String getEnteredBy() {
        return enteredBy;
    }

    /**
     * Returns the email of the entering user.
     *
     * @return entered-by email
     */
    public String getEnteredByEmail() {
        return enteredByEmail;
    }

    /**
     * Returns the incident location.
     *
     * @return location text
     */
    public String getLocation() {
        return location;
    }

    /**
     * Returns who referred the incident.
     *
     * @return referred-by name
     */
    public String getReferredBy() {
        return referredBy;
    }

    /**
     * Returns the school year string.
     *
     * @return school year text
     */
    public String getSchoolYear() {
        return schoolYear;
    }

    /**
     * Returns the time of the incident.
     *
     * @return time text
     */
    public String getTime() {
        return time;
    }

    /**
     * Sets the comment text.
     *
     * @param comment note attached to the incident
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Sets the context school name parsed from XML.
     *
     * @param contextSchool school name
     */
    public void setContextSchool(String contextSchool) {
        this.contextSchool = contextSchool;
    }

    /**
     * Sets the event date.
     *
     * @param date date string
     */
    public void setDate(String date) {
        // Date and time are kept as separate unparsed strings. Both list adapters join them with
        // one space.
        this.date = date;
    }

    /**
     * Sets the incident description text.
     *
     * @param description free text
     */
    public void setDescription(String description) {
        // Must not be null, because DisciplineAdapter calls length() on the description to decide
        // what to show.
        this.description = description;
    }

    /**
     * Replaces all dispositions for this incident.
     *
     * @param dispositions ordered list of {@link Disposition}
     */
    public void setDispositions(List<Disposition> dispositions) {
        // Keeps the given list by reference, so later changes show through getDispositions.
        // Passing null makes the detail adapter's row count throw.
        this.dispositions = dispositions;
    }

    /**
     * Sets the GU of the discipline record.
     *
     * @param gu discipline GU
     */
    public void setDisciplineGU(String gu) {
        this.disciplineGU = gu;
    }

    /**
     * Sets the email subject used when mailing the entering user.
     *
     * @param s subject text
     */
    public void setEmailSubject(String s) {
        // Used as EXTRA_SUBJECT when the detail screen builds its email intent.
        this.emailSubject = s;
    }

    /**
     * Sets the enrolled school.
     *
     * @param e enrolled school name
     */
    public void setEnrolledSchool(String e) {
        this.enrolledSchool = e;
    }

    /**
     * Sets the display name of the staff member entering the record.
     *
     * @param s staff display name
     */
    public void setEnteredBy(String s) {
        this.enteredBy = s;
    }

    /**
     * Sets the email of the entering staff member.
     *
     * @param e email address
     */
    public void setEnteredByEmail(String e) {
        // With an empty email, the detail screen's email button does nothing.
        this.enteredByEmail = e;
    }

    /**
     * Sets the GU of the incident.
     *
     * @param g incident GU
     */
    public void setIncidentGU(String g) {
        this.incidentGU = g;
    }

    /**
     * Sets the incident location label.
     *
     * @param l location string
     */
    public void setLocation(String l) {
        this.location = l;
    }

    /**
     * Sets the referred-by name.
     *
     * @param e referred-by label
     */
    public void setReferredBy(String e) {
        this.referredBy = e;
    }
}
