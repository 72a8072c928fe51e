/*
 * Holds one assignment's text fields and the list of standards attached to it. Every text field
 * starts as an empty string, so a getter returns "" until its setter runs, while standards stays
 * null until setStandards is called. Setters store values as given, with no parsing or checks.
 */
package gradebook;

import java.util.List;

public class Assignment {

    String name="";
    String title="";
    String scoreType="";
    String date="";
    String dueDate="";
    String score="";
    String type="";
    String points= "";
    String notes="";
    String remarks=  "";
    /**
     * Public and without accessors, so callers read and write these fields directly.
     */
    public String extra1="";
    public String extra2="";
    public String extra3="";
    public String extra4="";

    /**
     * Null until setStandards runs, so code that calls size() on getStandards() needs it set
     * first.
     */
    List<Standard> standards;
    public String getDate() {
        return date;
    }

    public String getDueDate() {
        return dueDate;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this assignment.
     */
    public List<Standard> getStandards() {
        return standards;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getNotes() {
        return notes;
    }

    public String getPoints(){
        return points;
    }

    public String getScore() {
        return score;
    }

    public String getType() {
        return type;
    }

    public String getScoreType() {
        return scoreType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setStandards(List<Standard> standards) {
        this.standards = standards;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }
}
