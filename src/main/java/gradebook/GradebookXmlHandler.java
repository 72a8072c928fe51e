/*
 * Parses a gradebook XML response with SAX into a tree of courses, marks, assignments, grade
 * calculations, standards and report periods. A start tag creates its object plus fresh lists for
 * its children, filling fields from the tag's attributes; the matching end tag attaches those
 * child lists and appends the object to its parent's list. The current* fields and per-level lists
 * are the state shared by the two callbacks, so results depend on tags nesting as Course, then
 * Mark, then Assignment, AssignmentGradeCalc or StandardView. Gradebook-wide flags go straight to
 * AppUtils, and report periods are left in the public reportPeriods and reportingPeriod fields.
 */
package gradebook;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.core.AppUtils;

public class GradebookXmlHandler extends DefaultHandler {
	/**
	 * Created by a ReportingPeriods or Courses start tag; while it is null endElement skips all
	 * course-tree assembly.
	 */
	private List<Course> courses;

	/**
	 * Child list for the Mark being parsed; a new one is made at each Mark start and handed to
	 * that mark at its end, so each mark gets its own assignment list.
	 */
	private List<Assignment> markAssignments;

	private Assignment currentAssignment;

	private List<Mark> courseMarks;
	private StringBuilder textBuffer;
	private Course currentCourse;

	private Mark currentMark;
	public List<ReportPeriod> reportPeriods;
	private ReportPeriod currentReportPeriod;

	private List<AssignmentGradeCalc> assignmentGradeCalcs;
	private AssignmentGradeCalc currentAssignmentGradeCalc;
	/**
	 * StandardView entries of the current Mark; these are kept apart from Standard tags, which
	 * nest under an Assignment and go into standards.
	 */
	private List<Standard> standardViews;
	Standard currentStandardView;
	private List<StandardAssignment> standardAssignmentViews;
	StandardAssignment currentStandardAssignmentView;

	private List<Standard> standards;
	Standard currentStandard;
	/**
	 * StandardScreenAssignment entries of the current Standard; unlike StandardAssignmentView
	 * entries, these are appended at their start tag because endElement has no case for them.
	 */
	private List<StandardAssignment> standardScreenViews;
	StandardAssignment currentStandardScreenAssignment;

	public ReportPeriod reportingPeriod;

	String text = "";
	/**
	 * Set by a StandardView start and cleared at its end; StandardAssignmentView tags are only
	 * handled while it is true, so ones outside a StandardView are ignored.
	 */
	boolean inStandardView = false;
	/**
	 * Plays the same role for Standard and StandardScreenAssignment tags.
	 */
	boolean inStandard = false;
	
	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Each chunk SAX delivers is trimmed on its own and then appended, so whitespace at chunk
		// edges is lost: "A " then "B" yields "AB". Whitespace-only chunks add nothing. textBuffer
		// must already exist, which startDocument ensures.
		if (ch != null) {
			String tempString = new String(ch, start, length);
			if (tempString.trim().length() > 0) {
				textBuffer.append(tempString.trim());
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// Each tag test below compares the whole local name ignoring case, so a StandardView tag
		// never matches the Standard case.
		if (courses != null) {
			if (localName.equalsIgnoreCase("Course")) {
				// Attach the finished marks list before the course is published to the list.
				currentCourse.setMarks(courseMarks);

				courses.add(currentCourse);
			} else if (localName.equalsIgnoreCase("Mark")) {
				// All three child lists were created at this Mark's start, so they hold only what
				// was parsed since then.
				currentMark.setAssignments(markAssignments);
				currentMark.setAssignmentGradeCalcs(assignmentGradeCalcs);
				currentMark.setStandards(standardViews);

				courseMarks.add(currentMark);
			} else if (localName.equalsIgnoreCase("Assignment")) {
				currentAssignment.setStandards(standards);
				markAssignments.add(currentAssignment);
			} else if (localName.equalsIgnoreCase("AssignmentGradeCalc")) {
				assignmentGradeCalcs.add(currentAssignmentGradeCalc);

			} else if (localName.equalsIgnoreCase("StandardView")
					&& inStandardView) {
				currentStandardView.setAssignments(standardAssignmentViews);
				standardViews.add(currentStandardView);
				// Resetting the flag makes any StandardAssignmentView tags after this view be
				// skipped.
				inStandardView = false;
			} else if (localName.equalsIgnoreCase("StandardAssignmentView")
					&& inStandardView) {
				// Appended at the end tag; all its fields were already set from attributes at the
				// start.
				standardAssignmentViews.add(currentStandardAssignmentView);
			}
			else if (localName.equalsIgnoreCase("Standard")
					&& inStandard) {
				currentStandard.setAssignments(standardScreenViews);
				standards.add(currentStandard);
				// Resetting inStandard makes StandardScreenAssignment tags after this Standard be
				// skipped.
				inStandard = false;
			}
		}
		// reportPeriods must already exist from a ReportingPeriods start. currentReportPeriod
		// stays set after the first ReportPeriod, so this only skips a ReportPeriod end that
		// arrives before any ReportPeriod start.
		if (currentReportPeriod != null) {
			if (localName.equalsIgnoreCase("ReportPeriod"))
				reportPeriods.add(currentReportPeriod);
		}
		// Cleared at every end tag, so the buffer only holds text read since the previous end tag.
		textBuffer.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A fresh buffer per parse; characters and endElement both assume it is non-null.
		textBuffer = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		int count = attributes.getLength();

		if (localName.equalsIgnoreCase("Gradebook")) {

			for (int i = 0; i < count; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				// Attribute names match ignoring case. Each Hide or Display flag is true only for
				// a value equal to "true" in any case, so "TRUE" gives true while "1" or "yes"
				// give false.
				if (name.equalsIgnoreCase("Type"))
					AppUtils.setGradebookType(value);
				else if (name.equalsIgnoreCase("ErrorMessage"))
					AppUtils.setGradebookErrorMessage(value);
				else if (name.equalsIgnoreCase("HideStandardGraphInd"))
					if (value.equalsIgnoreCase("true"))
						AppUtils.setHideStandardGraph(true);
					else
						AppUtils.setHideStandardGraph(false);
				else if (name.equalsIgnoreCase("HideMarksColumnElementary"))
					if (value.equalsIgnoreCase("true"))
						AppUtils.setHideMarksColumnElementary(true);
					else
						AppUtils.setHideMarksColumnElementary(false);
				else if (name.equalsIgnoreCase("HidePointsColumnElementary"))
					if (value.equalsIgnoreCase("true"))
						AppUtils.setHidePointsColumnElementary(true);
					else
						AppUtils.setHidePointsColumnElementary(false);
				else if (name.equalsIgnoreCase("HidePercentSecondary"))
					if (value.equalsIgnoreCase("true"))
						AppUtils.setHidePercentSecondary(true);
					else
						AppUtils.setHidePercentSecondary(false);
				else if (name.equalsIgnoreCase("DisplayStandardsData"))
					if (value.equalsIgnoreCase("true"))
						AppUtils.setDisplayStandardsData(true);
					else
						AppUtils.setDisplayStandardsData(false);
			}
		} else if (localName.equalsIgnoreCase("ReportingPeriods")) {
			// Both lists start empty here, replacing any built from an earlier ReportingPeriods
			// tag in the same handler.
			reportPeriods = new ArrayList<ReportPeriod>();
			courses = new ArrayList<Course>();
		} else if (localName.equalsIgnoreCase("ReportPeriod")) {
			currentReportPeriod = new ReportPeriod();
			for (int i = 0; i < count; i++) {

				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Index"))
					currentReportPeriod.setIndex(value);
				else if (name.equalsIgnoreCase("GradePeriod"))
					currentReportPeriod.setGradePeriod(value);
				else if (name.equalsIgnoreCase("StartDate"))
					currentReportPeriod.setStartDate(value);
				else if (name.equalsIgnoreCase("EndDate"))
					currentReportPeriod.setEndDate(value);
			}
		} else if (localName.equalsIgnoreCase("ReportingPeriod")) {
			// A ReportingPeriod tag, singular, fills the separate reportingPeriod field instead of
			// the list; a later one replaces it.
			reportingPeriod = new ReportPeriod();
			for (int i = 0; i < count; i++) {

				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Index"))
					reportingPeriod.setIndex(value);
				else if (name.equalsIgnoreCase("GradePeriod"))
					reportingPeriod.setGradePeriod(value);
				else if (name.equalsIgnoreCase("StartDate"))
					reportingPeriod.setStartDate(value);
				else if (name.equalsIgnoreCase("EndDate"))
					reportingPeriod.setEndDate(value);
			}
		} else if (localName.equalsIgnoreCase("Courses")) {
			// A Courses tag starts a new empty course list, dropping any courses gathered before
			// it.
			courses = new ArrayList<Course>();
		} else if (localName.equalsIgnoreCase("Course")) {
			// A fresh marks list per course, so courses never share marks.
			courseMarks = new ArrayList<Mark>();
			currentCourse = new Course();
			for (int i = 0; i < count; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Period"))
					currentCourse.setPeriod(value);
				else if (name.equalsIgnoreCase("Title"))
					currentCourse.setTitle(value);
				else if (name.equalsIgnoreCase("Room"))
					currentCourse.setRoom(value);
				else if (name.equalsIgnoreCase("Staff"))
					currentCourse.setStaff(value);
				else if (name.equalsIgnoreCase("StaffEMail"))
					currentCourse.setStaffEmail(value);
				else if (name.equalsIgnoreCase("StaffGU"))
					currentCourse.setStaffGU(value);
			}
		} else if (localName.equalsIgnoreCase("Subject")) {
			// Subject tags build a course the same way, but only the Name attribute is read, into
			// subjectName, which is the name the course adapter shows.
			courseMarks = new ArrayList<Mark>();
			currentCourse = new Course();
			for (int i = 0; i < count; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Name"))
					currentCourse.setSubjectName(value);
			}
		} else if (localName.equalsIgnoreCase("Mark")) {
			// All three child lists are replaced before the new Mark is filled, so children of the
			// previous mark cannot end up in this one.
			markAssignments = new ArrayList<Assignment>();
			assignmentGradeCalcs = new ArrayList<AssignmentGradeCalc>();
			standardViews = new ArrayList<Standard>();
			currentMark = new Mark();
			for (int i = 0; i < count; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("MarkName"))
					currentMark.setMarkName(value);
				else if (name.equalsIgnoreCase("CalculatedScoreString"))
					currentMark.setCalculatedScoreString(value);
				else if (name.equalsIgnoreCase("CalculatedScoreRaw"))
					currentMark.setCalculatedScoreRaw(value);
				else if (name.equalsIgnoreCase("GradeCalculationSummary"))
					currentMark.setGradeCalculationSummary(value);
			}
		} else if (localName.equalsIgnoreCase("StandardView")) {
			// Opens a StandardView so the StandardAssignmentView tags nested in it are collected
			// into the fresh list made here.
			inStandardView = true;
			standardAssignmentViews = new ArrayList<StandardAssignment>();
			currentStandardView = new Standard();
			for (int i = 0; i < count; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Subject"))
					currentStandardView.setSubject(value);
				else if (name.equalsIgnoreCase("Mark"))
					currentStandardView.setMark(value);
				else if (name.equalsIgnoreCase("Description"))
					currentStandardView.setDescription(value);
				else if (name.equalsIgnoreCase("Proficiency"))
					currentStandardView.setProficiency(value);
				else if (name.equalsIgnoreCase("ProfciencyMaxValue"))
					currentStandardView.setMaxValue(value);
			}
		} else if (localName.equalsIgnoreCase("StandardAssignmentView")
				&& inStandardView) {
			// Only built inside a StandardView; outside one, this tag matches no branch, so
			// currentStandardAssignmentView keeps its previous object and nothing is added at the
			// end tag.
			currentStandardAssignmentView = new StandardAssignment();
			for (int i = 0; i < count; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Assignment"))
					currentStandardAssignmentView.setAssignment(value);
				else if (name.equalsIgnoreCase("Type"))
					currentStandardAssignmentView.setType(value);
				else if (name.equalsIgnoreCase("DueDate"))
					currentStandardAssignmentView.setDueDate(value);
				else if (name.equalsIgnoreCase("Mark"))
					currentStandardAssignmentView.setMark(value);
				else if (name.equalsIgnoreCase("Proficiency"))
					currentStandardAssignmentView.setProficiency(value);
				else if (name.equalsIgnoreCase("ProfciencyMaxValue"))
					currentStandardAssignmentView.setMaxValue(value);
				else if (name.equalsIgnoreCase("GradebookID"))
					currentStandardAssignmentView.setGradebookId(value);
			}
		} else if (localName.equalsIgnoreCase("AssignmentGradeCalc")) {
			// Appended at its end tag to the list that the enclosing Mark's start created.
			currentAssignmentGradeCalc = new AssignmentGradeCalc();
			for (int i = 0; i < count; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Type"))
					currentAssignmentGradeCalc.setType(value);
				else if (name.equalsIgnoreCase("Weight"))
					currentAssignmentGradeCalc.setWeight(value);
				else if (name.equalsIgnoreCase("Points"))
					currentAssignmentGradeCalc.setPoints(value);
				else if (name.equalsIgnoreCase("PointsPossible"))
					currentAssignmentGradeCalc.setPointsPossible(value);
				else if (name.equalsIgnoreCase("WeightedPct"))
					currentAssignmentGradeCalc.setWeightedPct(value);
				else if (name.equalsIgnoreCase("CalculatedMark"))
					currentAssignmentGradeCalc.setCalculatedMark(value);
			}
		} else if (localName.equalsIgnoreCase("Assignment")) {
			// A fresh standards list per assignment. Some attributes go to differently named
			// fields: Measure becomes the title, Resources the remarks and GradebookID the name.
			standards = new ArrayList<Standard>();
			currentAssignment = new Assignment();
			for (int i = 0; i < count; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Measure"))
					currentAssignment.setTitle(value);
				else if (name.equalsIgnoreCase("Type"))
					currentAssignment.setType(value);
				else if (name.equalsIgnoreCase("Date"))
					currentAssignment.setDate(value);
				else if (name.equalsIgnoreCase("DueDate"))
					currentAssignment.setDueDate(value);
				else if (name.equalsIgnoreCase("Score"))
					currentAssignment.setScore(value);
				else if (name.equalsIgnoreCase("ScoreType"))
					currentAssignment.setScoreType(value);
				else if (name.equalsIgnoreCase("Points"))
					currentAssignment.setPoints(value);
				else if (name.equalsIgnoreCase("Notes"))
					currentAssignment.setNotes(value);
				else if (name.equalsIgnoreCase("Resources"))
					currentAssignment.setRemarks(value);
				else if (name.equalsIgnoreCase("GradebookID"))
					currentAssignment.setName(value);
			}
		}
		 else if (localName.equalsIgnoreCase("Standard")) {
				// Standard tags nest under an Assignment; the list built here is attached to that
				// assignment when it ends.
				inStandard = true;
				standardScreenViews = new ArrayList<StandardAssignment>();
				currentStandard = new Standard();
				for (int i = 0; i < count; i++) {
					String name = attributes.getQName(i);
					String value = attributes.getValue(i);
					if (name.equalsIgnoreCase("Subject"))
						currentStandard.setSubject(value);
					else if (name.equalsIgnoreCase("Mark"))
						currentStandard.setMark(value);
					else if (name.equalsIgnoreCase("Description"))
						currentStandard.setDescription(value);
					else if (name.equalsIgnoreCase("Proficiency"))
						currentStandard.setProficiency(value);
					else if (name.equalsIgnoreCase("ProfciencyMaxValue"))
						currentStandard.setMaxValue(value);
				}
			} else if (localName.equalsIgnoreCase("StandardScreenAssignment")
					&& inStandard) {
				currentStandardScreenAssignment = new StandardAssignment();
				for (int i = 0; i < count; i++) {
					String name = attributes.getQName(i);
					String value = attributes.getValue(i);
					if (name.equalsIgnoreCase("Assignment"))
						currentStandardScreenAssignment.setAssignment(value);
					else if (name.equalsIgnoreCase("Type"))
						currentStandardScreenAssignment.setType(value);
					else if (name.equalsIgnoreCase("DueDate"))
						currentStandardScreenAssignment.setDueDate(value);
					else if (name.equalsIgnoreCase("Mark"))
						currentStandardScreenAssignment.setMark(value);
					else if (name.equalsIgnoreCase("Proficiency"))
						currentStandardScreenAssignment.setProficiency(value);
					else if (name.equalsIgnoreCase("ProfciencyMaxValue"))
						currentStandardScreenAssignment.setMaxValue(value);
					else if (name.equalsIgnoreCase("GradebookID"))
						currentStandardScreenAssignment.setGradebookId(value);
				}
				// Added at once because this tag has no endElement case; the inStandard check
				// ensures standardScreenViews was created by a Standard start.
				standardScreenViews.add(currentStandardScreenAssignment);
			}
	}
}
