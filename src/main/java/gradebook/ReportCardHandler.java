/*
 * Builds gradebook objects from one of two kinds of XML document through SAX callbacks.
 * startElement creates an object for each recognised element, fills it from that element's
 * attributes and starts fresh child lists. endElement attaches those lists to the object and
 * appends the finished object to its parent's list. The handler holds one current object and one
 * open list per level, so a child is collected only into the parent element that opened before it.
 * startDocument must run first, because it creates courseList and the text buffer; a
 * ReportingPeriods element then switches the handler to collecting ReportPeriod objects instead of
 * courses.
 */
package gradebook;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReportCardHandler extends DefaultHandler {
    /**
     * A non-null value marks a gradebook document, and endElement uses it to pick its branch. It
     * is set to null when ReportingPeriods opens.
     */
    private List<Course> courseList;
    /**
     * Filled only in a reporting periods document and returned by getReportPeriods. It is null
     * until ReportingPeriods opens.
     */
    private List<ReportPeriod> courses;
    ReportPeriod reportPeriod;
    private Course course;
    private Mark mark;
    private List<Mark> markList;
    private List<Assignment> assignmentList;
    private Assignment assignment;
    /**
     * Collects trimmed element text between callbacks. It is created in startDocument and emptied
     * at every element end.
     */
    private StringBuilder textBuffer;
    private List<AssignmentGradeCalc> gradeCalcList;
    private AssignmentGradeCalc gradeCalc;
    private List<Standard> standardViewList;
    Standard standardView;
    private List<StandardAssignment> standardAssignmentList;
    StandardAssignment standardAssignment;
    private List<Standard> standardList;
    Standard standard;
    /**
     * Children of the current Standard, kept apart from standardAssignmentList so that a
     * Standard's screen assignments do not mix with a StandardView's assignments.
     */
    private List<StandardAssignment> screenAssignmentList;
    StandardAssignment screenAssignment;
    /**
     * Set when StandardView opens and cleared when it closes. StandardAssignmentView elements are
     * handled only while it is true.
     */
    boolean inStandardView = false;
    /**
     * Set when a Standard opens and cleared when it closes. StandardScreenAssignment elements are
     * collected only while it is true.
     */
    boolean inStandard = false;

    /**
     * Returns null once a ReportingPeriods element has been seen, because that element clears
     * courseList.
     */
    public List<Course> getCourses() {
        return courseList;
    }

    /**
     * Null unless the document contained a ReportingPeriods element.
     */
    public List<ReportPeriod> getReportPeriods() {
        return courses;
    }


    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // A parser may split one text node across several calls. Each chunk is trimmed and
        // whitespace-only chunks are dropped, so a chunk of "  85 " followed by a newline chunk
        // leaves "85" in the buffer. Spaces that fall on a chunk boundary inside the text are
        // trimmed too.
        super.characters(ch, start, length);

        if (ch != null) {
            String value = new String(ch, start, length);
            if (value.trim().length() > 0) {
                textBuffer.append(value.trim());
            }
        }
    }


    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // A non-null courseList means a gradebook document, where each closing element hands its
        // collected lists to its object and appends that object to the parent list.
        if (courseList != null) {
            if (localName.equalsIgnoreCase("Course")) {

                // The mark list created when this Course opened now holds every Mark that closed
                // inside it.
                course.setMarks(markList);
                courseList.add(course);
            } else if (localName.equalsIgnoreCase("Mark")) {
                mark.setAssignments(assignmentList);
                // Attaches the three lists created when this Mark opened. Each Mark gets new
                // lists, so marks never share children.
                mark.setAssignmentGradeCalcs(gradeCalcList);
                mark.setStandards(standardViewList);
                markList.add(mark);
            } else if (localName.equalsIgnoreCase("Assignment")) {
                // standardList was reset when this Assignment opened, so only the Standards that
                // closed inside it are attached.
                assignment.setStandards(standardList);
                assignmentList.add(assignment);
            } else if (localName.equalsIgnoreCase("AssignmentGradeCalc")) {
                // The row was fully filled from attributes in startElement; no element text is
                // read for it.
                gradeCalcList.add(gradeCalc);
            } else if (localName.equalsIgnoreCase("StandardView") && inStandardView) {
                standardView.setAssignments(standardAssignmentList);
                standardViewList.add(standardView);
                // Clearing the flag stops later StandardAssignmentView elements from being added
                // to a StandardView that is already stored.
                inStandardView = false;
            } else if (localName.equalsIgnoreCase("StandardAssignmentView") && inStandardView) {
                // Added at close, unlike StandardScreenAssignment, which is added as soon as it
                // opens.
                standardAssignmentList.add(standardAssignment);
            } else if (localName.equalsIgnoreCase("Standard") && inStandard) {
                standard.setAssignments(screenAssignmentList);
                standardList.add(standard);
                inStandard = false;
            }

        } else if (reportPeriod!=null){

            if ( localName.equalsIgnoreCase("ReportPeriod")) {

                courses.add(reportPeriod);
            }
        }
        // Runs after every element end, whichever branch ran, so text from one element never
        // carries into the next.
        textBuffer.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        // Starting with a course list makes the handler treat the input as a gradebook document
        // until a ReportingPeriods element opens.
        courseList = new ArrayList<Course>();
        textBuffer = new StringBuilder();
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        int len = atts.getLength();

        // Element names are matched by local name and attribute names by qualified name, both
        // ignoring case, so "course" or "COURSE" also opens a Course.
        if (localName.equalsIgnoreCase("Course") ) {

            // Each Course gets a new mark list, which endElement attaches when the Course closes.
            markList = new ArrayList<Mark>();
            course = new Course();
            for (int i = 0; i < len; i++) {
                // Attributes not named in the chain below are ignored, and an absent attribute
                // leaves its field null.
                String name = atts.getQName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("Period")) {
                    course.setPeriod(value);
                } else if (name.equalsIgnoreCase("Title")) {
                    course.setTitle(value);
                } else if (name.equalsIgnoreCase("Room")) {
                    course.setRoom(value);
                } else if (name.equalsIgnoreCase("Staff")) {
                    course.setStaff(value);
                } else if (name.equalsIgnoreCase("StaffEMail")) {
                    course.setStaffEmail(value);
                } else if (name.equalsIgnoreCase("StaffGU")) {
                    course.setStaffGU(value);
                } else if (name.equalsIgnoreCase("Name")) {
                    course.setSubjectName(value);
                }

            }

        } else if (localName.equalsIgnoreCase("Mark")) {
            // New lists for this Mark's Assignment, AssignmentGradeCalc and StandardView children;
            // endElement attaches them when the Mark closes.
            assignmentList = new ArrayList<Assignment>();
            gradeCalcList = new ArrayList<AssignmentGradeCalc>();
            standardViewList = new ArrayList<Standard>();
            mark = new Mark();
            for (int i = 0; i < len; i++) {
                String name = atts.getQName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("MarkName")) {
                    mark.setMarkName(value);
                } else if (name.equalsIgnoreCase("CalculatedScoreString")) {
                    mark.setCalculatedScoreString(value);
                } else if (name.equalsIgnoreCase("CalculatedScoreRaw")) {
                    mark.setCalculatedScoreRaw(value);
                } else if (name.equalsIgnoreCase("GradeCalculationSummary")) {
                    mark.setGradeCalculationSummary(value);
                }
            }


        } else if (localName.equalsIgnoreCase("StandardView")) {
            // StandardView opens with no flag check and resets standardAssignmentList, so a second
            // StandardView starts with an empty list.
            inStandardView = true;
            standardAssignmentList = new ArrayList<StandardAssignment>();
            standardView = new Standard();
            for (int i = 0; i < len; i++) {
                String name = atts.getQName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("Subject")) {
                    standardView.setSubject(value);
                } else if (name.equalsIgnoreCase("Mark")) {
                    standardView.setMark(value);
                } else if (name.equalsIgnoreCase("Description")) {
                    standardView.setDescription(value);
                } else if (name.equalsIgnoreCase("Proficiency")) {
                    standardView.setProficiency(value);
                } else if (name.equalsIgnoreCase("ProfciencyMaxValue")) {
                    standardView.setMaxValue(value);
                }

            }

        }  else if (localName.equalsIgnoreCase("StandardAssignmentView") && inStandardView ) {
            // Filled here but added to standardAssignmentList only when the element closes.
            standardAssignment = new StandardAssignment();
            for (int i = 0; i < len; i++) {
                String name = atts.getQName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("Assignment")) {
                    standardAssignment.setAssignment(value);
                } else if (name.equalsIgnoreCase("Type")) {
                    standardAssignment.setType(value);
                } else if (name.equalsIgnoreCase("DueDate")) {
                    standardAssignment.setDueDate(value);
                } else if (name.equalsIgnoreCase("Mark")) {
                    standardAssignment.setMark(value);
                } else if (name.equalsIgnoreCase("Proficiency")) {
                    standardAssignment.setProficiency(value);
                } else if (name.equalsIgnoreCase("ProfciencyMaxValue")) {
                    standardAssignment.setMaxValue(value);
                } else if (name.equalsIgnoreCase("GradebookID")) {
                    standardAssignment.setGradebookId(value);
                }

            }

        } else if (localName.equalsIgnoreCase("AssignmentGradeCalc") ) {

            // For an AssignmentGradeCalc with Type="Tests" and Weight="40%", type and weight are
            // set here and the other four fields stay null. endElement then appends the row to the
            // current Mark's gradeCalcList.
            gradeCalc = new AssignmentGradeCalc();
            for (int i = 0; i < len; i++) {
                String name = atts.getQName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("Type")) {
                    gradeCalc.setType(value);
                } else if (name.equalsIgnoreCase("Weight")) {
                    gradeCalc.setWeight(value);
                } else if (name.equalsIgnoreCase("Points")) {
                    gradeCalc.setPoints(value);
                } else if (name.equalsIgnoreCase("PointsPossible")) {
                    gradeCalc.setPointsPossible(value);
                } else if (name.equalsIgnoreCase("WeightedPct")) {
                    gradeCalc.setWeightedPct(value);
                } else if (name.equalsIgnoreCase("CalculatedMark")) {
                    gradeCalc.setCalculatedMark(value);
                }
            }
        } else if (localName.equalsIgnoreCase("Assignment")) {
            // Each Assignment gets its own Standard list, so Standards closed inside it go there
            // and not into the Mark's standardViewList.
            standardList = new ArrayList<Standard>();
            assignment = new Assignment();
            for (int i = 0; i < len; i++) {
                String name = atts.getQName(i);
                String value = atts.getValue(i);
                // Attribute names map across fields: Measure sets the title, Type the score type,
                // ScoreType the type, Resources the remarks and GradebookID the name.
                if (name.equalsIgnoreCase("Measure")) {
                    assignment.setTitle(value);
                } else if (name.equalsIgnoreCase("Type")) {
                    assignment.setScoreType(value);
                } else if (name.equalsIgnoreCase("Date")) {
                    assignment.setDate(value);
                } else if (name.equalsIgnoreCase("DueDate")) {
                    assignment.setDueDate(value);
                } else if (name.equalsIgnoreCase("Score")) {
                    assignment.setScore(value);
                } else if (name.equalsIgnoreCase("ScoreType")) {
                    assignment.setType(value);
                } else if (name.equalsIgnoreCase("Points")) {
                    assignment.setPoints(value);
                } else if (name.equalsIgnoreCase("Notes")) {
                    assignment.setNotes(value);
                } else if (name.equalsIgnoreCase("Resources")) {
                    assignment.setRemarks(value);
                } else if (name.equalsIgnoreCase("GradebookID")) {
                    assignment.setName(value);
                }
            }
        } else if (localName.equalsIgnoreCase("Standard")) {
            // Unlike StandardAssignmentView, a Standard opens with no flag check and always starts
            // a new screen assignment list.
            inStandard = true;
            screenAssignmentList = new ArrayList<StandardAssignment>();
            standard = new Standard();
            for (int i = 0; i < len; i++) {
                String name = atts.getQName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("Subject")) {
                    standard.setSubject(value);
                } else if (name.equalsIgnoreCase("Mark")) {
                    standard.setMark(value);
                } else if (name.equalsIgnoreCase("Description")) {
                    standard.setDescription(value);
                } else if (name.equalsIgnoreCase("Proficiency")) {
                    standard.setProficiency(value);
                } else if (name.equalsIgnoreCase("ProfciencyMaxValue")) {
                    standard.setMaxValue(value);
                }

            }

        } else if (localName.equalsIgnoreCase("StandardScreenAssignment") && inStandard){
            // Appended as soon as it opens, so its attributes are all it contributes; endElement
            // has no branch for its close.
            screenAssignment = new StandardAssignment();
            for (int i = 0; i < len; i++) {
                String name = atts.getQName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("Assignment")) {
                    screenAssignment.setAssignment(value);
                } else if (name.equalsIgnoreCase("Type")) {
                    screenAssignment.setType(value);
                } else if (name.equalsIgnoreCase("DueDate")) {
                    screenAssignment.setDueDate(value);
                } else if (name.equalsIgnoreCase("Mark")) {
                    screenAssignment.setMark(value);
                } else if (name.equalsIgnoreCase("Proficiency")) {
                    screenAssignment.setProficiency(value);
                } else if (name.equalsIgnoreCase("ProfciencyMaxValue")) {
                    screenAssignment.setMaxValue(value);
                } else if (name.equalsIgnoreCase("GradebookID")) {
                    screenAssignment.setGradebookId(value);
                }

            }
            screenAssignmentList.add(screenAssignment);

        } else if (localName.equalsIgnoreCase("ReportingPeriods")) {
            // report periods document: course parsing is switched off
            courses = new ArrayList<ReportPeriod>();
            // From here on endElement runs only its reporting-period branch, and getCourses
            // returns null for the rest of this parse.
            courseList = null;
        } else if (localName.equalsIgnoreCase("ReportPeriod")) {


            // Each ReportPeriod replaces the current one. endElement appends it to courses when it
            // closes, as long as courseList is still null.
            reportPeriod = new ReportPeriod();
            for (int i = 0; i < len; i++) {
                String name = atts.getQName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("Index")) {
                    reportPeriod.setIndex(value);
                } else if (name.equalsIgnoreCase("GradePeriod")) {
                    reportPeriod.setGradePeriod(value);
                } else if (name.equalsIgnoreCase("StartDate")) {
                    reportPeriod.setStartDate(value);
                } else if (name.equalsIgnoreCase("EndDate")) {
                    reportPeriod.setEndDate(value);
                }
            }
        }
    }
}
