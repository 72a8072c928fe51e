/*
 * Builds a StudentSchedule from gradebook XML through SAX callbacks. startDocument creates the
 * report and text buffer. startElement copies attributes into the report, the current class, staff
 * entries, student notifications and the error message. characters collects element text.
 * endElement assigns the trimmed text to report or notification fields and writes Base64 images
 * into the app's private imageDir through saveImage. State carried across callbacks (currentClass,
 * currentNotification, inNotification, staffInfos, textBuffer) ties nested elements to their
 * parents, and getReport returns the result once parsing ends.
 */
package gradebook2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import schedule.StudentSchedule;
import app.core.AppUtils;

public class GradeBookXmlHandler extends DefaultHandler {
	/**
	 * Must be set before parsing reaches a Photo or notification FileName element, because
	 * saveImage resolves imageDir through it.
	 */
	public Context context = null;

	// Decodes a Base64 image and stores it as PNG in the app's private "imageDir"
	public boolean saveImage(Context context, String bs64,
			String saveImageByName, boolean ext) {
		FileOutputStream os = null;
		File outPutFile = null;
		// With ext true the name gains .png, so student ID 1234 is saved as 1234.png; notification
		// file names are passed with ext false and used as given.
		if (ext)
			saveImageByName = saveImageByName + ".png";
		try {
			final File dir = context.getDir("imageDir", Context.MODE_PRIVATE);
			outPutFile = new File(dir, saveImageByName);
			// The name is resolved against imageDir and refused with false, before any file is
			// opened, unless its canonical path lies strictly inside that directory; for example
			// ../x.png resolves to the parent and is refused.
			if (!outPutFile.getCanonicalPath().startsWith(
					dir.getCanonicalPath() + File.separator))
				return false;
			// The file is opened before decoding, so a later failure leaves a file behind, which
			// the catch block closes and deletes.
			os = new FileOutputStream(outPutFile);
			byte[] bt = Base64.decode(bs64, 0);
			// Base64.decode throws on malformed input, and decodeByteArray returns null for bytes
			// that are not an image; compress on that null then throws, so both cases end in the
			// catch and return false.
			Bitmap bitmap = BitmapFactory.decodeByteArray(bt, 0,
					bt.length);

			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

			os.flush();
			os.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Cleanup runs only when the stream was opened; failures before that point return
			// false with no file to remove.
			if (os != null) {
				try {
					os.close();
				} catch (Exception ignored) {
				}
				outPutFile.delete();
			}
		}
		return false;
	}

	/**
	 * Collects text since the last end tag; it is created in startDocument, so every other
	 * callback depends on that call coming first.
	 */
	private StringBuilder textBuffer;
	String errorMessage;
	/**
	 * True from a NotificationDataObj start tag to its end tag; it decides whether child end tags
	 * fill currentNotification.
	 */
	boolean inNotification;
	NotificationItem currentNotification = null;

	// Called to get tag characters
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		// The parser may deliver one element's text in several chunks. Each chunk is appended
		// as is, and the whole text is trimmed when it is read.
		if (ch != null) {
			String tempString = new String(ch, start, length);
			textBuffer.append(tempString);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (report != null) {
			// The buffer is cleared only at end tags, so text before a child's start tag joins the
			// child's value: for <A>x<B>y</B></A>, B receives xy.
			final String value = textBuffer.toString().trim();
			final boolean isGradeBook = localName.equalsIgnoreCase("GradeBookInfo");
			if (!isGradeBook) {
				if (localName.equalsIgnoreCase("SchoolAttendanceType"))
					report.schoolAttendanceType = textBuffer.toString().trim();
				else if (localName.equalsIgnoreCase("SchoolAttendanceTaken"))
					report.schoolAttendanceTaken = value;
				else if (localName.equalsIgnoreCase("AttendanceType"))
					report.attendanceType = value;
				else if (localName.equalsIgnoreCase("StudentName"))
					report.studentName = value;
				else if (localName.equalsIgnoreCase("StudentID"))
					report.studentId = value;
				else if (localName.equalsIgnoreCase("StudentSchoolYearGU"))
					report.studentSchoolYearGu = value;
				else if (localName.equalsIgnoreCase("StudentGU"))
					report.studentGu = value;
				else if (localName.equalsIgnoreCase("Photo")) {
					// An empty Photo leaves photo empty; otherwise the image is stored as
					// studentId.png, so StudentID must appear earlier in the document.
					if (value.length() > 0) {
						boolean ok = saveImage(context, value, report.studentId,
								true);
						if (ok)
							report.photo = report.studentId + ".png";
						else
							report.photo = "";
					} else
						report.photo = "";
				}else if (localName.equalsIgnoreCase("Grade"))
					report.grade = value;
				else if (localName.equalsIgnoreCase("Teacher"))
					report.teacher = value;
				else if (localName.equalsIgnoreCase("GradeCode"))
					report.gradeCode = value;
				else if (localName.equalsIgnoreCase("OrganizationName"))
					report.organizationName = value;
				else if (localName.equalsIgnoreCase("NamePronunciationRecorded")) {
					// Only the text true, in any letter case, sets the flag; empty or any other
					// text sets it false.
					if (value.equalsIgnoreCase("true"))
						report.namePronunciationRecorded = true;
					else
						report.namePronunciationRecorded = false;
				} else if (localName.equalsIgnoreCase("NotificationDataObj")) {
					// Closing the notification commits the item built since its start tag and ends
					// its scope, so later Description or Icon elements no longer touch it.
					if (currentNotification != null && inNotification) {
						report.notificationItems.add(currentNotification);
					}
					inNotification = false;
				}
			}
			// This runs after the report chain, so a NotificationDataObj end tag, having just
			// cleared inNotification, skips it.
			if (currentNotification != null && inNotification) {
				if (localName.equalsIgnoreCase("Description")) {
					currentNotification.description = value;
				} else if (localName.equalsIgnoreCase("ShortDescription")) {
					currentNotification.shortDescription = value;
				} else if (localName.equalsIgnoreCase("Icon")) {
					currentNotification.icon = value;
				} else if (localName.equalsIgnoreCase("IconGU")) {
					currentNotification.iconGu = value;
				} else if (localName.equalsIgnoreCase("IconName")) {
					currentNotification.iconName = value;
				} else if (localName.equalsIgnoreCase("FileName")) {
					currentNotification.fileName = value;
					// Relies on Icon appearing before FileName within the same notification; the
					// Base64 in icon is written under the file name exactly as given, and
					// imagePath gets that name, or an empty string on failure.
					if (currentNotification.icon.length() > 0) {
						boolean ok = saveImage(context, currentNotification.icon,
								currentNotification.fileName, false);
						if (ok)
							currentNotification.imagePath = currentNotification.fileName;
						else
							currentNotification.imagePath = "";
					} else
						currentNotification.imagePath = "";
				} else if (localName.equalsIgnoreCase("ListOrder")) {
					currentNotification.listOrder = value;
				} else if (localName.equalsIgnoreCase("NotCfgGU")) {
					currentNotification.notCfgGu = value;
				}			}
		}

		// Current class should not be closed here. There may be additional staff information.
		if (currentClass != null) {
			// currentClass stays set after its Class element ends, so a following staff list
			// attaches to the most recently started class.
			if (localName.equalsIgnoreCase("AdditionalStaffInfoList")){
				currentClass.setAdditionalStaff(staffInfos);
			}
		}
		// Clearing here makes each end tag see only the text gathered since the previous end tag.
		textBuffer.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		// Each document gets a new report, buffer and empty error message, so getReport returns
		// the last parsed document's data.
		report = new StudentSchedule();
		super.startDocument();
		textBuffer = new StringBuilder();
		errorMessage = "";
	}

	private StudentSchedule report = null;
	private ClassInfo currentClass;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		final int nAtt = attributes.getLength();
		localName.equalsIgnoreCase("GradeBookInfo");
		// ClassList attributes are matched case-insensitively onto report fields; unknown names
		// are ignored.
		if (localName.equalsIgnoreCase("ClassList")) {
			for (int i = 0; i < nAtt; i++) {
				String attname = attributes.getQName(i);
				String attvalue = attributes.getValue(i);
				if (attname.equalsIgnoreCase("RotationCode")) {
					report.rotationCode = attvalue;
				} else if (attname.equalsIgnoreCase("CurrentMeetingCode")) {
					report.currentMeetingCode = attvalue;
				} else if (attname.equalsIgnoreCase("OrgYearGU")) {
					report.setOrgYearGu(attvalue);
				} else if (attname.equalsIgnoreCase("DetentionTotalHours")) {
					report.setDetentionTotalHours(attvalue);
				} else if (attname.equalsIgnoreCase("DetentionServedHours")) {
					report.setDetentionServedHours(attvalue);
				} else if (attname.equalsIgnoreCase("IncludeAdditionalStaffWhenEmailingTeachers")) {
					report.setIncludeAdditionalStaffWhenEmailingTeachers(AppUtils.parseBooleanOrFalse(attvalue));
				} else if(attname.equalsIgnoreCase("StudentsCurrLocation")){
					report.setStudentsCurrLocation(attvalue);
				} else if(attname.equalsIgnoreCase("StudentsCurrentLocationMessage")){
					report.setStudentsCurrentLocationMessage(attvalue);
				} else if(attname.equalsIgnoreCase("StudentsCurrentLocationDetailMessage")){
					report.setStudentsCurrentLocationDetailMessage(attvalue);
				} else if(attname.equalsIgnoreCase("StudentsCurrentLocationDetailMessage1")){
					report.setStudentsCurrentLocationDetailMessage1(attvalue);
				} else if(attname.equalsIgnoreCase("VelneRexColor")){
					report.setVelneRexColor(attvalue);
				}

			}
		}
		// Classes must open before any Class, since each Class start adds to this list; a second
		// Classes element replaces the list and drops earlier classes.
		if (localName.equalsIgnoreCase("Classes")) {
			report.classes = new ArrayList<ClassInfo>();
		}
		if (localName.equalsIgnoreCase("Class")) {
			// A class is built entirely from its attributes and listed at its start tag; child
			// elements change it only through the additional staff list.
			currentClass = new ClassInfo();
			for (int i = 0; i < nAtt; i++) {
				String attname = attributes.getQName(i);
				String attvalue = attributes.getValue(i);

				if (attname.equalsIgnoreCase("SectionGU")) {
					currentClass.sectionGU = attvalue;
				} else if (attname.equalsIgnoreCase("CourseID")) {
					currentClass.course = attvalue;
				} else if (attname.equalsIgnoreCase("SectionID")) {
					currentClass.section = attvalue;
				} else if (attname.equalsIgnoreCase("TermCode")) {
					currentClass.term = attvalue;
				} else if (attname.equalsIgnoreCase("PeriodBegin")) {
					currentClass.startPeriod = attvalue;
				} else if (attname.equalsIgnoreCase("PeriodEnd")) {
					currentClass.endPeriod = attvalue;
				} else if (attname.equalsIgnoreCase("CourseTitle")) {
					currentClass.className = attvalue;
				} else if (attname.equalsIgnoreCase("StaffName")) {
					currentClass.teacher = attvalue;
				} else if (attname.equalsIgnoreCase("RoomName")) {
					currentClass.room = attvalue;
				} else if (attname.equalsIgnoreCase("startTime")) {
					currentClass.startTime = attvalue;
				} else if (attname.equalsIgnoreCase("endTime")) {
					currentClass.endTime = attvalue;
				} else if (attname.equalsIgnoreCase("AMBeginTime")) {
					currentClass.amBeginTime = attvalue;
				} else if (attname.equalsIgnoreCase("PMBeginTime")) {
					currentClass.pmBeginTime = attvalue;
				} else if (attname.equalsIgnoreCase("IsThisCurrent")) {
					currentClass.timeStatus = attvalue;
				} else if (attname.equalsIgnoreCase("Abs1")) {
					currentClass.amCode = attvalue;
				} else if (attname.equalsIgnoreCase("Abs2")) {
					currentClass.pmCode = attvalue;
				} else if (attname.equalsIgnoreCase("AttType")) {
					currentClass.dailyType = attvalue;
				} else if (attname.equalsIgnoreCase("MeetingDaysString")) {
					currentClass.meetingDays = attvalue;
				} else if (attname.equalsIgnoreCase("StaffGU")) {
					currentClass.setStaffGu(attvalue);
				} else if (attname.equalsIgnoreCase("StaffEmail")) {
					currentClass.setStaffEmail(attvalue);
				}

			}
			report.classes.add(currentClass);
		}
		if(localName.equalsIgnoreCase("StudentNotification")){
			// Attributes map as named here: Icon to name, Message to email, Comment to phone.
			ScheduleDetails sd = new ScheduleDetails();
			for (int i = 0; i < nAtt; i++) {
				String attname = attributes.getQName(i);
				String attvalue = attributes.getValue(i);

				if (attname.equalsIgnoreCase("Icon")) {
					sd.name = attvalue;
				} else if (attname.equalsIgnoreCase("Message")) {
					sd.email = attvalue;
				} else if (attname.equalsIgnoreCase("Comment")) {
					sd.phone = attvalue;
				}
			}
			report.studentNotifications.add(sd);
		}
		// Each NotificationDataObj start discards any uncommitted item and begins a fresh one.
		if (localName.equalsIgnoreCase("NotificationDataObj")) {
			inNotification = true;
			currentNotification = new NotificationItem();
			
		}
		
		if (localName.equalsIgnoreCase("AdditionalStaffInfoList")) {
			// A new list per AdditionalStaffInfoList; a list already handed to an earlier class
			// stays with that class.
			staffInfos = new ArrayList<ClassEntry>();			
		}
		
		if (localName.equalsIgnoreCase("AdditionalStaffInformationXML")) {
			// Each staff entry is complete at its start tag and appended at once, so an
			// AdditionalStaffInfoList must already be open.
			currentStaff = new ClassEntry();
			for (int i = 0; i < nAtt; i++) {
				String attname = attributes.getQName(i);
				String attvalue = attributes.getValue(i);

				if (attname.equalsIgnoreCase("AdditionalStaffEmail")) {
					currentStaff.setEmail(attvalue);
				} else if (attname.equalsIgnoreCase("AdditionalStaffName")) {
					currentStaff.setName(attvalue);
				} else if (attname.equalsIgnoreCase("AdditionalStaffGU")) {
					currentStaff.setGu(attvalue);
				} 
			}
			staffInfos.add(currentStaff);
		}
		
		if (localName.equalsIgnoreCase("RT_ERROR")) {
			for (int i = 0; i < nAtt; i++) {
				String attname = attributes.getQName(i);
				String attvalue = attributes.getValue(i);

				// Only ERROR_MESSAGE is read; without an RT_ERROR element errorMessage stays
				// empty.
				if (attname.equalsIgnoreCase("ERROR_MESSAGE")) {
					errorMessage = attvalue;
				} 
			}
		}
	}

	/**
	 * Returns null until a document has started, and afterwards the report of the most recent
	 * document.
	 */
	public StudentSchedule getReport() {
		return report;
	}
	
	
	private ClassEntry currentStaff;
	private List<ClassEntry> staffInfos;
	
	@Override
	public void endDocument() throws SAXException {
	}
}
