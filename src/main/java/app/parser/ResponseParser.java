/*
 * Turns XML reply strings into typed results. Each parsing method builds its own SAX parser,
 * attaches a handler chosen for that reply, feeds it the string as UTF-8 bytes, and returns either
 * the handler itself or a value read from one of its getters. Some handlers get an Android
 * Context, a filter value or constructor flags before the parse starts, and parseStudentInfo
 * patches the text first. No parser or handler outlives a call: the only shared state is five
 * fields that parseCourses and parseAbsences fill after a successful parse and that the getters at
 * the end read back. When a step throws, the stack trace is printed and the method falls back to
 * null, a new empty result or a new empty handler, depending on the method.
 */
package app.parser;

import app.core.NameValue;
import app.core.NameValueXmlHandler;
import app.core.ResponseXmlHandler;
import app.core.ServiceResponse;
import app.core.TwoFactorResult;

import app.attendance.ClassInfoParser;
import app.attendance.TardyClassInfo;

import app.attendance2.AbsenceRecord;
import app.attendance2.AttendanceXmlHandler;
import app.attendance2.PeriodTotal;
import app.attendance2.PeriodTotalHandler;

import app.cico.CicoData;
import app.cico.CicoXmlHandler;

import app.details.DetailXmlHandler;

import app.detention.CheckInParser;
import app.detention.DetentionRecordParser;
import app.detention.DetentionSessionParser;

import app.discipline.Incident;
import app.discipline.IncidentXmlHandler;

import app.velnerex.VelneRexResponse;
import app.velnerex.VelneRexXmlHandler;

import app.zentavo.UpdateResponseParser;
import app.zentavo.UpdateResult;

import app.galsatro.HealthCondition;
import app.galsatro.HealthConditionsParser;
import app.galsatro.HealthImmunization;
import app.galsatro.HealthImmunizationParser;
import app.galsatro.GalsaTro;
import app.galsatro.GalsaTroListParser;

import app.listmodels.ReferralData;
import app.listmodels.ReferralXmlHandler;

import app.mail.ContactGroupListHandler;
import app.mail.ContactInfoResult;
import app.mail.GradeListResult;
import app.mail.InboxCountHandler;
import app.mail.MailMessageParser;
import app.mail.MassStudentGroupListResult;
import app.mail.MessageBodyHandler;
import app.mail.OrganizationListResult;
import app.mail.ParentRecordListHandler;
import app.mail.SectionListHandler;
import app.mail.TermListResult;
import app.mail.UserGroupListResult;
import app.mail.VideoConferenceResult;
import app.mail.VideoConferenceResultParser;

import app.olr.documents.DocumentDataHandler;
import app.olr.documents.ParentSearchHandler;

import app.pronunciation.SoundFileData;
import app.pronunciation.SoundFileXmlHandler;

import app.saml.SamlResponse;
import app.saml.SamlXmlHandler;

import app.settings.ListResult;

import app.studentcard.StudentInfoHandler;

import schedule.StudentSchedule;

import app.verification.StudentVerificationResult;
import app.verification.VerificationResultHandler;
import app.verification.VerificationSetup;
import app.verification.VerificationSetupHandler;

import app.scanatt.ScanAttResult;
import app.scanatt.ScanAttResultHandler;

import busroute.RouteXmlHandler;
import contactlog.ContactLogParser;

import gradebook.Course;
import gradebook.CourseListHandler;
import gradebook.GradebookXmlHandler;
import gradebook.ReportCardHandler;
import gradebook.ReportPeriod;

import gradebook2.ClassItem;
import gradebook2.GradeBookXmlHandler;
import gradebook2.ScheduleXmlHandler;

import surveyxml.DailySurveyHandler;
import surveyxml.DailySurveyResult;
import surveyxml.StudentSearchResult;
import surveyxml.SurveyQuestionsHandler;
import surveyxml.SurveyQuestionsResult;

import com.fendanix.AdminVUE.CICO.CicoDashboardParser;
import com.fendanix.AdminVUE.CICO.CicoStudent;
import com.fendanix.AdminVUE.EmergencyReport.EmergencyReportData;
import com.fendanix.AdminVUE.EmergencyReport.EmergencyReportHandler;
import com.fendanix.AdminVUE.FindStaff.ClassListData;
import com.fendanix.AdminVUE.FindStaff.ClassListXmlHandler;
import com.fendanix.AdminVUE.FindStaff.StaffItem;
import com.fendanix.AdminVUE.FindStaff.StaffListXmlHandler;
import com.fendanix.AdminVUE.LockerSearch.LockerSearchHandler;
import com.fendanix.AdminVUE.LockerSearch.LockerSearchResult;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.MainScreen.UserInfoHandler;
import com.fendanix.AdminVUE.ManageUserAccount.SisUser;
import com.fendanix.AdminVUE.ManageUserAccount.SisUserListParser;
import com.fendanix.AdminVUE.ParentInformation.ParentInfo;
import com.fendanix.AdminVUE.ParentInformation.ParentInfoXmlHandler;
import com.fendanix.AdminVUE.Reunification.Checkout.SearchedParentInfoRecordData;
import com.fendanix.AdminVUE.Reunification.Checkout.SearchedParentInfoRecordDataHandler;
import com.fendanix.AdminVUE.Reunification.ReunParentInfoData;
import com.fendanix.AdminVUE.Reunification.ReunParentInfoHandler;
import com.fendanix.AdminVUE.Reunification.ReunStudentListData;
import com.fendanix.AdminVUE.Reunification.ReunStudentListHandler;
import com.fendanix.AdminVUE.Reunification.StudentActivityHistory.EventReportStudentDetailData;
import com.fendanix.AdminVUE.Reunification.StudentActivityHistory.EventReportStudentDetailDataHandler;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentXmlHandler;
import com.fendanix.AdminVUE.StudentInfo.StudentInfoData;
import com.fendanix.AdminVUE.ViewAttachDocuments.AttachmentDownloadHandler;
import com.fendanix.AdminVUE.ViewAttachDocuments.StudentDocumentsHandler;
import com.fendanix.Modules.DetentionSession.DetentionSessionHandler;
import com.fendanix.Modules.DetentionSession.DetentionStudentListHandler;
import com.fendanix.Modules.SynergyMail.SynergyMailDetail;
import com.fendanix.videomeetinglibrary.MeetingForUser;
import com.fendanix.videomeetinglibrary.MeetingForUserHandler;
import com.fendanix.videomeetinglibrary.VideoCallResponse;
import com.fendanix.videomeetinglibrary.VideoCallResponseHandler;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ResponseParser {
	/**
	 * Holds getSessionToken() from the last parseCourses or getType() from the last parseAbsences,
	 * whichever completed more recently; empty until either succeeds.
	 */
	private String sessionToken = "";
	/**
	 * Holds getUserName() from parseCourses or getStartPeriod() from parseAbsences, whichever of
	 * the two ran last with a successful parse.
	 */
	private String userName = "";
	/**
	 * Only parseCourses writes this field, so a later parseAbsences leaves it at the value from
	 * the last parseCourses, or empty if that never succeeded.
	 */
	private String serverUrl = "";
	/**
	 * Holds getOrganizationName() from parseCourses or getEndPeriod() from parseAbsences,
	 * whichever ran last with a successful parse.
	 */
	private String organizationName = "";
	/**
	 * Holds isLoggedIn() from parseCourses or isTwiceDaily() from parseAbsences; callers can also
	 * overwrite it directly through setLoggedIn.
	 */
	private boolean loggedIn = false;
	
	
	/**
	 * Runs ParentSearchHandler over the reply and returns the handler itself, so the caller reads
	 * whatever it collected. Returns null when creating the parser, encoding the text or parsing
	 * throws, so callers must check for null.
	 */
	public ParentSearchHandler parseStaffEntries(String response,
			Context context) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			ParentSearchHandler myXMLHandler = new ParentSearchHandler();
			// Set before parse so the Context is already in place when the first callback arrives.
			myXMLHandler.context = context;
			xr.setContentHandler(myXMLHandler);
			// The string becomes UTF-8 bytes and the source is told the same encoding, so the
			// parser decodes with the charset the bytes were written in; most parsing methods
			// below repeat these steps.
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			// parse runs synchronously: when it returns, the handler has received every callback
			// for the document. A malformed document makes it throw, and the catch turns that into
			// the fallback.
			xr.parse(source);

			return myXMLHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; the partly filled handler is dropped in favour of null.
		return null;
	}
	/**
	 * Same flow as parseStaffEntries, but with DocumentDataHandler, which also gets the Context
	 * before parsing. The handler is returned on success and null on any failure.
	 */
	public DocumentDataHandler parseStaffRecord(String response,
			Context context) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			DocumentDataHandler myXMLHandler = new DocumentDataHandler();
			myXMLHandler.context = context;
			xr.setContentHandler(myXMLHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return myXMLHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

    }
	/**
	 * Returns the StudentDocumentsHandler after the parse. On failure it returns a newly built
	 * handler instead of null, so callers can read it without a null check but get only the state
	 * of a handler that has parsed nothing.
	 */
	public StudentDocumentsHandler parseStudentPhoto(String response) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();

			StudentDocumentsHandler myXMLHandler = new StudentDocumentsHandler();
			xr.setContentHandler(myXMLHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return myXMLHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new instance, not the one that was partly filled when the exception hit.
		return new StudentDocumentsHandler();
	}
	/**
	 * Parses with ParentInfoXmlHandler, which receives the Context first, and returns its
	 * getParents() list. On failure the fallback is a new empty ArrayList rather than null.
	 */
	public List<ParentInfo> parseParentInfoList(String response, Context context){
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			
			ParentInfoXmlHandler myXmlHandler = new ParentInfoXmlHandler();
			myXmlHandler.context = context;
			xr.setContentHandler(myXmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return myXmlHandler.getParents();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ParentInfo>();
	}
	/**
	 * Parses with ReunParentInfoHandler and returns getData(). On failure it returns a
	 * default-constructed ReunParentInfoData. No Context is passed here.
	 */
	public ReunParentInfoData parseReunParentInfo(String response){
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			ReunParentInfoHandler myXmlHandler=new ReunParentInfoHandler();
			xr.setContentHandler(myXmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return myXmlHandler.getData();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ReunParentInfoData();
	}
	/**
	 * Uses VideoConferenceResultParser as the content handler and returns its getResult(); on
	 * failure it returns a default-constructed VideoConferenceResult.
	 */
	public VideoConferenceResult parseActivityDetail(String response){
		
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			VideoConferenceResultParser myXmlHandler=new VideoConferenceResultParser();
			xr.setContentHandler(myXmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return myXmlHandler.getResult();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new VideoConferenceResult();
	}
	/**
	 * Parses with ReunStudentListHandler and returns getData(); a default-constructed
	 * ReunStudentListData replaces it when any step throws.
	 */
	public ReunStudentListData parseReunStudentList(String response){
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			ReunStudentListHandler myXmlHandler=new ReunStudentListHandler();
			xr.setContentHandler(myXmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return myXmlHandler.getData();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ReunStudentListData();
	}
	/**
	 * Parses with SamlXmlHandler and returns its getResult(), or a new SamlResponse when parser
	 * setup, encoding or parsing throws.
	 */
	public SamlResponse parseCheckoutDetail(String response){
    	try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			SamlXmlHandler myXmlHandler=new SamlXmlHandler();
			xr.setContentHandler(myXmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			return myXmlHandler.getResult();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new SamlResponse();
    }
	/**
	 * Parses with SisUserListParser, which gets the Context before parsing, and returns
	 * getUsers(); on failure, a new empty list.
	 */
	public List<SisUser> parseManagedAccounts(String response, Context context){
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			SisUserListParser xmlHandler=new SisUserListParser();
			xmlHandler.context = context;
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getUsers();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ArrayList<SisUser>();
	}
	/**
	 * Parses with ScanAttResultHandler and returns getResult(); a new ScanAttResult is the
	 * fallback on any exception.
	 */
	public ScanAttResult parseSchoolCalendar(String response){
		
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			ScanAttResultHandler myXmlHandler=new ScanAttResultHandler();
			xr.setContentHandler(myXmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return myXmlHandler.getResult();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ScanAttResult();
	}
	
	/**
	 * Parses with StaffListXmlHandler, which gets the Context first, and returns getStaffList();
	 * any exception yields a new empty list.
	 */
	public List<StaffItem> parseStaffSearch(String response, Context context){
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			StaffListXmlHandler xmlHandler=new StaffListXmlHandler();
			xmlHandler.context = context;
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getStaffList();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ArrayList<StaffItem>();
	}
	/**
	 * The two flags go into the handler's constructor, so they are fixed for the whole parse. On
	 * failure the fallback SearchedParentInfoRecordData is built without them, so it does not
	 * reflect either flag.
	 */
	public SearchedParentInfoRecordData parseSearchedParentInfo(String response, boolean isKinderAcct, boolean alreadyGotInfo){
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			SearchedParentInfoRecordDataHandler xmlHandler=new SearchedParentInfoRecordDataHandler(isKinderAcct, alreadyGotInfo);
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getData();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new SearchedParentInfoRecordData();
	}
	/**
	 * Parses with ReferralXmlHandler and returns getData(); a new ReferralData is returned if any
	 * step throws.
	 */
	public ReferralData parseAttendanceSummary(String result) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			ReferralXmlHandler xmlHandler=new ReferralXmlHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					result.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getData();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ReferralData();
	}
	/**
	 * The EmergencyContacts check runs before the try, so a null response throws
	 * NullPointerException to the caller here instead of reaching the StudentInfoData fallback.
	 * Errors from the parse itself are caught as in the other methods.
	 */
	public StudentInfoData parseStudentInfo(String response) {
		// make sure an EmergencyContacts element is present before parsing
		if(response.indexOf("<EmergencyContacts") == -1){
			// replaceFirst takes a regex, but this pattern has no special characters, so it
			// matches the closing tag literally. Only the first closing tag is changed, and text
			// without one stays unchanged. For example, "<StudentInfo><Name/></StudentInfo>"
			// becomes "<StudentInfo><Name/><EmergencyContacts/></StudentInfo>".
			response = response.replaceFirst("</StudentInfo>", "<EmergencyContacts/></StudentInfo>");
		}
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			StudentInfoHandler xmlHandler=new StudentInfoHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			// Read only after parse returns normally; a parse error skips it and returns a new
			// StudentInfoData.
			return xmlHandler.getStudentInfo();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new StudentInfoData();
	}
	/**
	 * Parses with StudentXmlHandler, which gets the Context first, and returns getStudents(); a
	 * new empty list on failure.
	 */
	public List<StudentRecord> parseStudentSearchList(String response, Context context) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			StudentXmlHandler xmlHandler=new StudentXmlHandler();
			xmlHandler.context = context;
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getStudents();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ArrayList<StudentRecord>();
	}
	/**
	 * Uses the same handler class as parseStudentSearchList but returns getCallback() instead of
	 * the student list. Unlike that method, the fallback here is null.
	 */
	public StudentSearchResult parseStudentSearchResult(String response, Context context) {
		// Nothing assigns this local, so the final return yields null and is reached only through
		// the catch.
		StudentSearchResult callback = null;
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			StudentXmlHandler xmlHandler=new StudentXmlHandler();
			xmlHandler.context = context;
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getCallback();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return callback;
	}
	/**
	 * Parses with ClassInfoParser, which gets the Context first, and returns getInfo(); a new
	 * TardyClassInfo when any step throws.
	 */
	public TardyClassInfo parseLockerDetail(String result, Context context) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			ClassInfoParser xmlHandler=new ClassInfoParser();
			xmlHandler.context = context;
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					result.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getInfo();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new TardyClassInfo();
	}
	/**
	 * Parses with VerificationSetupHandler and returns getSetup(); a default-constructed
	 * VerificationSetup is the fallback.
	 */
	public VerificationSetup parseVerificationSetup(String result) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			VerificationSetupHandler xmlHandler=new VerificationSetupHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					result.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getSetup();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new VerificationSetup();
	}
	/**
	 * Parses with SurveyQuestionsHandler and returns getResult(); a new SurveyQuestionsResult
	 * replaces it on failure.
	 */
	public SurveyQuestionsResult parseLockerSearchResult(String result) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			SurveyQuestionsHandler xmlHandler=new SurveyQuestionsHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					result.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getResult();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new SurveyQuestionsResult();
	}
	/**
	 * Returns the InboxCountHandler after the parse so the caller reads its values, or null if any
	 * step throws.
	 */
	public InboxCountHandler parseMailFolder(String response) {
		
		// Declared outside the try, but the catch path ignores it and returns null, so a partly
		// filled handler is never handed back.
		InboxCountHandler countHandler = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			countHandler = new InboxCountHandler();
			xr.setContentHandler(countHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return countHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Returns the MailMessageParser after parsing, or null on any exception. The folder GUID is
	 * handed to the parser before parsing starts.
	 */
	public MailMessageParser parseSynergyMailEntry(String response, String folderGuid) {
		MailMessageParser parser = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			parser = new MailMessageParser();
			// Assigned before xr.parse so the filter value is in place for every callback of the
			// parse.
			parser.folderGuFilter = folderGuid;
			xr.setContentHandler(parser);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return parser;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * SynergyMailDetail is itself the content handler and the returned result; null when setup or
	 * parsing throws.
	 */
	public SynergyMailDetail parseSynergyMailDetail(String response) {
		
		SynergyMailDetail parser = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			parser = new SynergyMailDetail();
			xr.setContentHandler(parser);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return parser;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

		
		
	}
	/**
	 * MessageBodyHandler serves as both handler and return value; null is returned on any failure.
	 */
	public MessageBodyHandler parseCalendarItem(String response) {
		
		MessageBodyHandler bodyHandler = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			bodyHandler = new MessageBodyHandler();
			xr.setContentHandler(bodyHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return bodyHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * OrganizationListResult acts as the content handler and is returned as filled by the parse,
	 * or null on failure.
	 */
	public OrganizationListResult parseCalendarEvent(String response) {
		
		OrganizationListResult organizationListResult = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			organizationListResult = new OrganizationListResult();
			xr.setContentHandler(organizationListResult);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return organizationListResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * ContactInfoResult is used directly as the content handler and returned after parsing; null
	 * on any exception.
	 */
	public ContactInfoResult parseContactInfo(String response) {
		
		ContactInfoResult contactInfoResult = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			contactInfoResult = new ContactInfoResult();
			xr.setContentHandler(contactInfoResult);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return contactInfoResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * SectionListHandler is the content handler and the return value; null if setup, encoding or
	 * parsing throws.
	 */
	public SectionListHandler parseContactList(String response) {	
		SectionListHandler contactListHandler = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			contactListHandler = new SectionListHandler();
			xr.setContentHandler(contactListHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return contactListHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * The Context is the first parameter here, unlike most methods, and is set on the handler
	 * before parsing. On failure it returns a new AttachmentDownloadHandler that has no Context
	 * assigned.
	 */
	public AttachmentDownloadHandler parseAttachDocuments(Context con, String response) {
		
		AttachmentDownloadHandler handler = null;
		
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			handler = new AttachmentDownloadHandler();
			handler.context = con;
			xr.setContentHandler(handler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return handler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new AttachmentDownloadHandler();

	}
	/**
	 * ContactGroupListHandler is the content handler and is returned after parsing; null on
	 * failure.
	 */
	public ContactGroupListHandler parseSchedule(String response) {
		
		ContactGroupListHandler scheduleHandler = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			scheduleHandler = new ContactGroupListHandler();
			xr.setContentHandler(scheduleHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return scheduleHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	
	}
	/**
	 * Classifies a connection-test reply with plain substring searches, without any XML parser,
	 * and returns a two-element array of status ("Success" or "Failed") and message. The checks
	 * run in order: a reply containing TestWebServiceURL counts as success even if it also holds
	 * an Exception, and the timeout test comes before the generic exception-with-HTML test.
	 * Anything else is reported as an invalid URL.
	 */
	public String[] parseServerTestResult(String result) {
		String[] callback = new String[2];
		// There is no try here, so a null result throws NullPointerException straight to the
		// caller.
		if(result.indexOf("<TestWebServiceURL>") > -1){
			callback[0] = "Success";
			// 18 is the length of "<OrganizationName>", so the substring starts just after the
			// opening tag. If the opening tag starts at index 40 in
			// "<OrganizationName>abc</OrganizationName>", the start is 58 and the closing tag is
			// at 61, giving "abc". If either tag is missing, an index of -1 makes substring throw
			// StringIndexOutOfBoundsException, which this method does not catch.
			callback[1] = result.substring(result.indexOf("<OrganizationName>") + 18, result.indexOf("</OrganizationName>"));
		}
		else if (result.indexOf("<Exception>The operation timed out") > -1){
			callback[0] = "Failed";
			callback[1] = "Unable to connect to School District Server. Request timed out. Server may be down or Check your network connection.";
		}
		else if(result.indexOf("<Exception>") > -1 && result.indexOf("(position:START_TAG <html>") > -1){
			callback[0] = "Failed";
			callback[1] = "Unable to connect to School District Server.";
		}
		else{
			callback[0] = "Failed";
			callback[1] = "Invalid URL.";
		}

		return callback;
	}
	/**
	 * GradeListResult is the content handler and is returned after the parse; null if any step
	 * throws.
	 */
	public GradeListResult parseGradeReport(String response) {
		GradeListResult gradeListResult = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			gradeListResult = new GradeListResult();
			xr.setContentHandler(gradeListResult);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return gradeListResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Parses with ClassListXmlHandler, which gets the Context first, and returns getResult(); a
	 * new ClassListData on failure.
	 */
	public ClassListData parseStaffDetail(String response,
			Context context) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			ClassListXmlHandler xmlHandler=new ClassListXmlHandler();
			xmlHandler.context = context;
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getResult();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ClassListData();
	}
	/**
	 * ParentRecordListHandler is the content handler and is returned as filled; null on any
	 * exception.
	 */
	public ParentRecordListHandler parseTimeTable(String response) {
		ParentRecordListHandler timetableHandler = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			timetableHandler = new ParentRecordListHandler();
			xr.setContentHandler(timetableHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return timetableHandler;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Parses with NameValueXmlHandler and returns getResult(); a default-constructed NameValue is
	 * the fallback.
	 */
	public NameValue parseAssignmentFile(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			NameValueXmlHandler xmlHandler=new NameValueXmlHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getResult();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new NameValue();	
	}
	
	/**
	 * TermListResult acts as the handler and the returned value; null when setup or parsing
	 * throws.
	 */
	public TermListResult parseTermList(String response) {
		
		TermListResult result = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			result = new TermListResult();
			xr.setContentHandler(result);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Returns the RouteXmlHandler after parsing. On failure it returns a newly built handler
	 * instead of null, so callers always get an object to read.
	 */
	public RouteXmlHandler parseRoute(String response) {
		
		RouteXmlHandler routeHandler = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			routeHandler = new RouteXmlHandler();
			xr.setContentHandler(routeHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return routeHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new RouteXmlHandler();

	}
	/**
	 * MassStudentGroupListResult is the content handler and is returned after parsing; null on any
	 * exception.
	 */
	public MassStudentGroupListResult parseMassStudentGroupList(String response) {
		
		MassStudentGroupListResult result = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			result = new MassStudentGroupListResult();
			xr.setContentHandler(result);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Parses with CicoDashboardParser, which gets the Context first, and returns getDashboards();
	 * a new empty list when any step throws.
	 */
	public List<CicoStudent> parseCheckInOutList(String result, Context context) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			CicoDashboardParser handler = new CicoDashboardParser();
			handler.context = context;
			xr.setContentHandler(handler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					result.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return handler.getDashboards();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<CicoStudent>();
	}
	/**
	 * UserGroupListResult serves as handler and result; null is returned if any step throws.
	 */
	public UserGroupListResult parseUserGroupList(String response) {
		
		UserGroupListResult result = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			result = new UserGroupListResult();
			xr.setContentHandler(result);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * Reads the handler's public data field after the parse instead of calling a getter. The catch
	 * replaces it with a new CicoData, so null comes back only if a successful parse left data
	 * null.
	 */
	public CicoData parseStudentProfile(String result) {
		CicoData data = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			CicoXmlHandler handler = new CicoXmlHandler();
			xr.setContentHandler(handler);
			// Builds the byte stream inline, but encodes and declares UTF-8 in the same way as the
			// other methods.
			InputSource source = new InputSource(new ByteArrayInputStream (result.getBytes("UTF-8")));
			source.setEncoding("UTF-8");
			xr.parse(source);
			// Reached only when parse returns normally, so data is never taken from a half-parsed
			// handler.
			data = handler.data;
		}
		catch(Exception e){
			e.printStackTrace();
			data = new CicoData();
		}
		return data;
	}
	
	/**
	 * Parses a StudentContactLog reply. Returns the handler, which holds the records and the three
	 * lookup lists, or an empty one if any step throws.
	 */
	public ContactLogParser parseContactLog(String result) {
		// Created before the try so the method always has a handler to return. The catch swaps in
		// a new one, so a handler left partly filled by an exception is never returned.
		ContactLogParser handler = new ContactLogParser();
		try {
			// Factory, parser and reader are created in one chained expression; a failure at any
			// of these steps lands in the same catch as a parse error.
			XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			xr.setContentHandler(handler);
			InputSource source = new InputSource(new ByteArrayInputStream(result.getBytes("UTF-8")));
			source.setEncoding("UTF-8");
			xr.parse(source);
		} catch (Exception e) {
			e.printStackTrace();
			handler = new ContactLogParser();
		}
		return handler;
	}

	/**
	 * Parses a GradeBook reply with GradebookXmlHandler, which stores the Gradebook element's
	 * settings (type, hidden columns, standards display) in AppUtils. Returns the handler, or null
	 * if any step throws.
	 */
	public GradebookXmlHandler parseGradebook(String response) {
		try {
			// Same chained setup as parseContactLog. The handler is created inside the try, so no
			// reference to it survives a failure and only null comes back.
			XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			GradebookXmlHandler handler = new GradebookXmlHandler();
			xr.setContentHandler(handler);
			InputSource source = new InputSource(new ByteArrayInputStream(response.getBytes("UTF-8")));
			source.setEncoding("UTF-8");
			xr.parse(source);
			return handler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses with GradeBookXmlHandler, which gets the Context first, and returns its getReport()
	 * as a StudentSchedule. A new StudentSchedule is returned when any step throws.
	 */
	public StudentSchedule parseFeeList(String response, Context context) {
		// This initial value is overwritten on both paths, by getReport() on success and by a new
		// instance in the catch, before any return.
		StudentSchedule studentSchedule = new StudentSchedule();

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			GradeBookXmlHandler gradeBookXmlHandler = new GradeBookXmlHandler();
			gradeBookXmlHandler.context = context;
			xr.setContentHandler(gradeBookXmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			studentSchedule = gradeBookXmlHandler.getReport();
			
			return studentSchedule;
		} catch (Exception e) {
			e.printStackTrace();
			studentSchedule = new StudentSchedule();
		}
		return studentSchedule;

	}
	/**
	 * ListResult is both the content handler and the returned value; a new ListResult replaces it
	 * on failure.
	 */
	public ListResult parseListResult(String response) {
		
		ListResult listResult = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			listResult = new ListResult();
			xr.setContentHandler(listResult);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return listResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ListResult();

	}
	/**
	 * Parses with ScheduleXmlHandler and returns getCourses(), or a new empty list on failure. A
	 * null res throws inside the try and also ends in the empty list.
	 */
	public List<ClassItem> parseScheduleDetail(String res) {
		List<ClassItem> courses = new ArrayList<ClassItem>();
		
		try {
			
			// An XML declaration must be the very first text of a document, so whitespace or a
			// newline in front of one makes the SAX parser throw. Trimming lets replies padded
			// that way still parse.
			String xmlAsString = res.trim();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			ScheduleXmlHandler scheduleXmlHandler = new ScheduleXmlHandler();
			xr.setContentHandler(scheduleXmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					xmlAsString.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			// Read only after a successful parse; the assignment to the pre-filled list has no
			// effect on the failure path, which builds its own empty list.
			courses = scheduleXmlHandler.getCourses();
			return courses;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ClassItem>();

	}
	/**
	 * Parses with DailySurveyHandler and returns getResult(); a new DailySurveyResult is the
	 * fallback on any exception.
	 */
	public DailySurveyResult parseGradebookEntryResult(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			DailySurveyHandler xmlHandler=new DailySurveyHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getResult();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new DailySurveyResult();
	}
	/**
	 * Parses with SoundFileXmlHandler, which gets the Context first, and returns getData(); a new
	 * SoundFileData on failure.
	 */
	public SoundFileData parseSoundFile(String response, Context context) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			SoundFileXmlHandler xmlHandler=new SoundFileXmlHandler();
			xmlHandler.context = context;
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getData();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new SoundFileData();
	}
	/**
	 * DetentionSessionHandler is the content handler and is returned after parsing; null if any
	 * step throws. parseDetentionEntry uses a different handler class, DetentionSessionParser.
	 */
	public DetentionSessionHandler parseDetentionSession(String response) {
		
		DetentionSessionHandler sessionHandler = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			sessionHandler = new DetentionSessionHandler();
			xr.setContentHandler(sessionHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return sessionHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Parses with ResponseXmlHandler and returns getResponse(); a default-constructed
	 * ServiceResponse is the fallback.
	 */
	public ServiceResponse parseServiceResponse(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			ResponseXmlHandler xmlHandler=new ResponseXmlHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getResponse();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ServiceResponse();
	}
	/**
	 * CheckInParser gets the Context before parsing and is returned as filled, or null on any
	 * exception.
	 */
	public CheckInParser parseCheckIn(String response, Context context) {
		
		CheckInParser parser = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			parser = new CheckInParser();
			parser.context = context;
			xr.setContentHandler(parser);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return parser;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Parses with UserInfoHandler and returns its getSettings() as MainScreenData; a new
	 * MainScreenData on failure.
	 */
	public MainScreenData parseMainScreenData(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			UserInfoHandler xmlHandler=new UserInfoHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getSettings();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new MainScreenData();
	}
	/**
	 * DetentionStudentListHandler gets the Context first and is returned after parsing; null when
	 * setup or parsing throws.
	 */
	public DetentionStudentListHandler parseDetentionStudentList(String response, Context context) {
		
		DetentionStudentListHandler studentListHandler = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			studentListHandler = new DetentionStudentListHandler();
			studentListHandler.context = context;
			xr.setContentHandler(studentListHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return studentListHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Parses with VerificationResultHandler and returns getResult(); a new
	 * StudentVerificationResult on failure.
	 */
	public StudentVerificationResult parseVerificationResult(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			VerificationResultHandler xmlHandler=new VerificationResultHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getResult();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new StudentVerificationResult();
	}
	/**
	 * DetentionRecordParser is the content handler and the return value; null on any exception.
	 */
	public DetentionRecordParser parseDetentionRecord(String response) {
		
		DetentionRecordParser parser = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			parser = new DetentionRecordParser();
			xr.setContentHandler(parser);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return parser;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Parses with VideoCallResponseHandler and returns getData(); a default-constructed
	 * VideoCallResponse when any step throws.
	 */
	public VideoCallResponse parseVideoCallResponse(String response){
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			VideoCallResponseHandler myXmlHandler=new VideoCallResponseHandler();
			xr.setContentHandler(myXmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return myXmlHandler.getData();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new VideoCallResponse();
	}
	/**
	 * DetentionSessionParser gets the Context before parsing and is returned as filled; null on
	 * failure.
	 */
	public DetentionSessionParser parseDetentionEntry(String response, Context context) {
		
		DetentionSessionParser parser = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			parser = new DetentionSessionParser();
			parser.context = context;
			xr.setContentHandler(parser);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return parser;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Parses with IncidentXmlHandler and returns getIncidents(); a new empty list on any
	 * exception.
	 */
	public List<Incident> parseIncidents(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			IncidentXmlHandler xmlHandler=new IncidentXmlHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getIncidents();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ArrayList<Incident>();
	}
	/**
	 * The Context comes first in this method's parameters and is set on EmergencyReportHandler
	 * before parsing. Returns getData(), or a new EmergencyReportData on failure.
	 */
	public EmergencyReportData parseEmergencyReport(Context context, String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			EmergencyReportHandler xmlHandler=new EmergencyReportHandler();
			xmlHandler.context = context;
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getData();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new EmergencyReportData();
	}
	/**
	 * Parses with EventReportStudentDetailDataHandler and returns getData(); a new
	 * EventReportStudentDetailData is the fallback.
	 */
	public EventReportStudentDetailData parseEventReportStudentDetail(String response){
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			EventReportStudentDetailDataHandler myXmlHandler=new EventReportStudentDetailDataHandler();
			xr.setContentHandler(myXmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return myXmlHandler.getData();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new EventReportStudentDetailData();
	}
	/**
	 * TwoFactorResult is itself the content handler and is returned after parsing; null if any
	 * step throws.
	 */
	public TwoFactorResult parseTwoFactorResult(String response) {
		
		TwoFactorResult result = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			result = new TwoFactorResult();
			xr.setContentHandler(result);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Besides returning the course list from CourseListHandler, this method copies five session
	 * values from the handler into this object's fields, where the getters at the end read them. A
	 * failed parse returns an empty list and leaves the fields unchanged.
	 */
	public List<Course> parseCourses(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			CourseListHandler xmlHandler=new CourseListHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			// keep the session values reported alongside the list
			sessionToken = xmlHandler.getSessionToken();
			// These copies run only after parse returns normally. If a getter throws partway, the
			// fields assigned before it already hold the new values while the rest keep their old
			// ones.
			userName = xmlHandler.getUserName();
			serverUrl = xmlHandler.getServerUrl();
			organizationName = xmlHandler.getOrganizationName();
			// Goes through setLoggedIn, which has the same effect as assigning the field directly.
			setLoggedIn(xmlHandler.isLoggedIn());
			return xmlHandler.getCourses();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ArrayList<Course>();
	}
	/**
	 * Returns the handler's result, or a new empty VelneRexResponse on failure.
	 */
	public VelneRexResponse parseVelneRex(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			VelneRexXmlHandler xmlHandler=new VelneRexXmlHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			// Read only after parse completes; a parse error skips it and returns the empty
			// fallback instead.
			return xmlHandler.getResponse();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new VelneRexResponse();
	}
	/**
	 * Returns the PeriodTotalHandler itself, or null on failure. parsePeriodTotals parses with the
	 * same handler class but returns only its list.
	 */
	public PeriodTotalHandler parseAttendanceTotals(String response) {
		
		PeriodTotalHandler totalHandler = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			totalHandler = new PeriodTotalHandler();
			xr.setContentHandler(totalHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return totalHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Parses with HealthConditionsParser and returns getConditions(); a new empty list on any
	 * exception.
	 */
	public List<HealthCondition> parseHealthConditions(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			HealthConditionsParser xmlHandler=new HealthConditionsParser();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getConditions();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ArrayList<HealthCondition>();
	}
	/**
	 * Parses with ReportCardHandler and returns getReportPeriods(); a new empty list when any step
	 * throws.
	 */
	public List<ReportPeriod> parseReportPeriods(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			ReportCardHandler xmlHandler=new ReportCardHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getReportPeriods();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ArrayList<ReportPeriod>();
	}
	/**
	 * Parses with HealthImmunizationParser and returns getImmunizations(); a new empty list on
	 * failure.
	 */
	public List<HealthImmunization> parseHealthImmunizations(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			HealthImmunizationParser xmlHandler=new HealthImmunizationParser();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getImmunizations();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ArrayList<HealthImmunization>();
	}
	/**
	 * Reads absences from AttendanceXmlHandler. Returns a new empty list on failure.
	 */
	public List<AbsenceRecord> parseAbsences(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			AttendanceXmlHandler xmlHandler=new AttendanceXmlHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			// keep the Attendance element's type, first and last period and twice-daily flag,
			// which the caller reads through the session getters
			sessionToken = xmlHandler.getType();
			// These overwrite the same fields parseCourses fills, but not serverUrl. If
			// parseCourses ran first, getSessionToken now returns the type instead of the token,
			// getUserName the start period, getOrganizationName the end period and isLoggedIn the
			// twice-daily flag.
			userName = xmlHandler.getStartPeriod();
			organizationName = xmlHandler.getEndPeriod();
			setLoggedIn(xmlHandler.isTwiceDaily());
			return xmlHandler.getAbsences();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ArrayList<AbsenceRecord>();
	}
	/**
	 * Parses with GalsaTroListParser and returns getVisits(); a new empty list if any step throws.
	 */
	public List<GalsaTro> parseHealthVisits(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			GalsaTroListParser xmlHandler=new GalsaTroListParser();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getVisits();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ArrayList<GalsaTro>();
	}
	/**
	 * Reads period totals with PeriodTotalHandler. Returns a new empty list on failure.
	 */
	public List<PeriodTotal> parsePeriodTotals(String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			// Same handler class as parseAttendanceTotals; here only getPeriodTotals() is kept and
			// the handler is discarded.
			PeriodTotalHandler xmlHandler=new PeriodTotalHandler();
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getPeriodTotals();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new ArrayList<PeriodTotal>();
	}
	/**
	 * The Context is the first parameter and is set on LockerSearchHandler before parsing. Returns
	 * getLockerData(), or a new LockerSearchResult on failure.
	 */
	public LockerSearchResult parseLockerSearch(Context context, String response) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			LockerSearchHandler xmlHandler=new LockerSearchHandler();
			xmlHandler.context = context;
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getLockerData();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new LockerSearchResult();
	}
	/**
	 * Parses with MeetingForUserHandler and returns getData(); a default-constructed
	 * MeetingForUser when any step throws.
	 */
	public MeetingForUser parseMeetingForUser(String response){
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;

			xr=sp.getXMLReader();
			
			MeetingForUserHandler myXmlHandler=new MeetingForUserHandler();
			xr.setContentHandler(myXmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return myXmlHandler.getData();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new MeetingForUser();
	}
	/**
	 * UpdateResponseParser gets the Context first; the method returns its getResult(), or a new
	 * UpdateResult on failure.
	 */
	public UpdateResult parseUpdateResult(String response, Context context) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp=spf.newSAXParser();
			XMLReader xr;
	
			xr=sp.getXMLReader();
			
			UpdateResponseParser xmlHandler=new UpdateResponseParser();
			xmlHandler.context = context;
			xr.setContentHandler(xmlHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);
			
			return xmlHandler.getResult();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new UpdateResult();
	}
	/**
	 * DetailXmlHandler gets the Context before parsing and is returned as filled; null on any
	 * exception.
	 */
	public DetailXmlHandler parseDetails(String response, Context context) {
		
		DetailXmlHandler detailHandler = null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr;

			xr = sp.getXMLReader();
			detailHandler = new DetailXmlHandler();
			detailHandler.context = context;
			xr.setContentHandler(detailHandler);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			InputSource source = new InputSource(bais);
			source.setEncoding("UTF-8");
			xr.parse(source);

			return detailHandler;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * Empty until parseCourses succeeds, since no other method writes this field.
	 */
	public String getServerUrl() {
		return serverUrl;
	}
	
	/**
	 * Returns whichever of parseCourses' user name or parseAbsences' start period was written
	 * last.
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Returns the token from parseCourses or the type from parseAbsences, depending on which
	 * finished last; empty before either.
	 */
	public String getSessionToken() {
		return sessionToken;
	}

	/**
	 * Returns parseCourses' organization name or parseAbsences' end period, whichever was written
	 * last.
	 */
	public String getOrganizationName() {
		return organizationName;
	}
	
	/**
	 * False until parseCourses, parseAbsences or a direct setLoggedIn call changes it.
	 */
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	/**
	 * Public, so callers can overwrite the flag; parseCourses and parseAbsences also write it
	 * through this method.
	 */
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
