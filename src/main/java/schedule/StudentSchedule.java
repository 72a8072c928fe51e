/*
 * Plain data holder for one student's schedule. Its public fields are read and written directly,
 * while the private detention, staff-mail and location fields go through setters and, for some,
 * getters. Every String field starts as "" and each list starts as a new empty ArrayList, so a
 * reader sees "" and empty lists rather than null until something is set. No method computes
 * anything: each getter returns its field and each setter overwrites it.
 */
package schedule;

import gradebook2.ClassInfo;
import gradebook2.NotificationItem;
import gradebook2.ScheduleDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * One student's class schedule as gradebook2/GradeBookXmlHandler reads it: the student header,
 * the classes, the student's alerts and current location. AppUtils keeps the last one loaded for
 * the student hub, class schedule, grade book and attendance screens.
 */
public class StudentSchedule {
	public String schoolAttendanceType = "";
	public String schoolAttendanceTaken = "";
	public String attendanceType = "";
	public String studentName = "";
	public String studentId = "";
	public String studentSchoolYearGu = "";
	public String studentGu = "";
	public String photo = "";
	public String grade = "";
	public String teacher = "";
	public String gradeCode = "";
	public String organizationName = "";
	/** The school year of the schedule (OrgYearGU). */
	public String organizationGu = "";
	/**
	 * A plain boolean with no initializer, so it reads false until set.
	 */
	public boolean namePronunciationRecorded;
	public String rotationCode = "";
	public String currentMeetingCode = "";
	/**
	 * Each instance gets its own fresh lists, so adding to one schedule's classes or notifications
	 * never touches another schedule's.
	 */
	public List<ClassInfo> classes = new ArrayList<ClassInfo>();
	public List<NotificationItem> notificationItems = new ArrayList<NotificationItem>();
	public List<ScheduleDetails> studentNotifications = new ArrayList<ScheduleDetails>();

	/**
	 * Detention hours are kept as the strings given; nothing here parses or adds them.
	 */
	private String detentionTotalHours = "";
	private String detentionServedHours = "";
	private boolean includeAdditionalStaffWhenEmailingTeachers;
	private String studentsCurrLocation = "";
	private String studentsCurrentLocationMessage = "";
	private String studentsCurrentLocationDetailMessage = "";
	private String studentsCurrentLocationDetailMessage1 = "";
	private String velneRexColor = "";

	/**
	 * getYearGU and setOrgYearGu both work on organizationGu; there is no separate year field.
	 */
	public String getYearGU() {
		return organizationGu;
	}

	public void setOrgYearGu(String orgYearGu) {
		organizationGu = orgYearGu;
	}

	public String getDetentionTotalHours() {
		return detentionTotalHours;
	}

	public void setDetentionTotalHours(String detentionTotalHours) {
		this.detentionTotalHours = detentionTotalHours;
	}

	public String getDetentionServedHours() {
		return detentionServedHours;
	}

	public void setDetentionServedHours(String detentionServedHours) {
		this.detentionServedHours = detentionServedHours;
	}

	/** Whether a teacher's mail also goes to the class's additional staff. */
	public boolean hasAdditionalStaff() {
		return includeAdditionalStaffWhenEmailingTeachers;
	}

	/**
	 * The only setter of the flag that hasAdditionalStaff returns; a new schedule starts with
	 * false.
	 */
	public void setIncludeAdditionalStaffWhenEmailingTeachers(boolean include) {
		includeAdditionalStaffWhenEmailingTeachers = include;
	}

	public void setStudentsCurrLocation(String studentsCurrLocation) {
		this.studentsCurrLocation = studentsCurrLocation;
	}

	public String getStudentsCurrentLocationMessage() {
		return studentsCurrentLocationMessage;
	}

	public void setStudentsCurrentLocationMessage(String message) {
		studentsCurrentLocationMessage = message;
	}

	public String getStudentsCurrentLocationDetailMessage() {
		return studentsCurrentLocationDetailMessage;
	}

	public void setStudentsCurrentLocationDetailMessage(String message) {
		studentsCurrentLocationDetailMessage = message;
	}

	public void setStudentsCurrentLocationDetailMessage1(String message) {
		studentsCurrentLocationDetailMessage1 = message;
	}

	public void setVelneRexColor(String velneRexColor) {
		this.velneRexColor = velneRexColor;
	}
}
