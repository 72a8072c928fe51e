/*
 * Turns a user-info XML response into a MainScreenData object as a SAX parser reports its events.
 * startDocument creates the result with its default flags and a fresh text buffer, so it must run
 * before any other callback. startElement then reads attribute values, mostly from the UserInfo
 * element, and creates or fills the objects and lists for repeated child elements. endElement
 * stores trimmed element text and hands each finished list to the result when its container
 * closes, endDocument sorts the collected organizations with the root one first, and getSettings
 * returns the result. Apart from a global mail flag set through AppUtils, all parse state lives in
 * this handler's fields, so one handler serves one parse at a time.
 */
package com.fendanix.AdminVUE.MainScreen;

import app.core.XmlParam;
import app.core.AppUtils;

import app.auth.ui.TwoFactorSource;
import app.gradebook.ui.GradeDetails;
import app.gradebook.ui.GradeItem;
import app.gradebook.ui.SchoolYear;
import app.launcher.RecentHistoryItem;

import com.fendanix.Modules.SignatureRequest.DocumentInfo;
import com.fendanix.Modules.SignatureRequest.SignatureRequestInfoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Element names are matched against localName ignoring case, while attribute names come from
 * getQName, also ignoring case. Lists for repeated elements are created when their container
 * element opens, filled as item elements open, and passed to settings when the container closes.
 * So items are only handled inside their container: outside one, the list field is still null or
 * still belongs to an earlier container.
 */
public class UserInfoHandler extends DefaultHandler {
	/**
	 * Names of elements whose trimmed text endElement copies into settings. userInfoTag and
	 * mobileClientTag instead name elements whose attributes startElement reads.
	 */
	String userInfoTag = "UserInfo";
	String currentOrgGuTag = "CurrentOrgGU";
	String currentOrgNameTag = "CurrentOrgName";
	String userGuTag = "UserGU";
	String adminTag = "Admin";
	String nameTag = "Name";
	String adminVueAccessTag = "AdminVUEAccess";
	String appVersionTag = "AppVersion";
	String mobileClientTag = "MobileClient";
	String defaultTardyGuTag = "DefaultTardyGU";

	// AdminVUE implementation
	String startPeriodTag = "StartPeriod";
	String endPeriodTag = "EndPeriod";
	String usesBellScheduleTag = "UsesBellSchedule";
	String currentPeriodTag = "CurrentPeriod";
	String schoolAttTypeTag = "SchoolAttType";
	String lockScreenTextTag = "LockScreenText";

	XmlParam currentReunificationLocation;
	/**
	 * Created when ReunificationLocationLookups opens and given to settings when it closes. Each
	 * ReunificationLocationLookup start tag adds the XmlParam that AppUtils.parseLookupAttributes
	 * builds from its attributes.
	 */
	List<XmlParam> reunificationLocationLookups;
	XmlParam currentEmergencyActivity;
	/**
	 * Created when EmergencyRptActivityLists opens. Each emergencyRptActivityList start tag adds
	 * one entry built from its attributes.
	 */
	List<XmlParam> emergencyRptActivityLists;
	
	/**
	 * Holds the text of the element being closed, trimmed when read. It is emptied after every end tag, so
	 * text never carries over from one element to the next.
	 */
	private StringBuilder textBuffer;
	/**
	 * The parse result. It is replaced at every startDocument, so a handler reused for a second
	 * parse returns a new object, and getSettings returns null before any parse has started.
	 */
	private MainScreenData settings;
	
	/**
	 * Built between the RecentHistoryList start and end tags. Each View is appended when it
	 * closes, after any LastAccessInfo child has added its values to currentView.
	 */
	private List<RecentHistoryItem> recentHistoryViews;
	private RecentHistoryItem currentView;
	/**
	 * recentHistoryTabLookups and attNotesDescriptionLookups follow the same pattern: a new list
	 * at the container's start tag, one parsed entry per item start tag, and a hand-over to
	 * settings at the container's end tag.
	 */
	private List<XmlParam> recentHistoryTabLookups;
	private XmlParam currentRecentHistoryTab;
	private List<XmlParam> attNotesDescriptionLookups;
	private XmlParam currentAttNotesDescription;

	/**
	 * Compares dot-separated versions one segment at a time and returns only -1, 0 or 1. Textually
	 * equal segments are skipped. The first differing pair is compared as integers and decides the
	 * result at once, so "8.5" against "9.0" gives -1 and "10.0" against "9.0" gives 1.
	 */
	public Integer compareVersions(String version1, String version2) {
		String[] arr1 = version1.split("\\.");
		String[] arr2 = version2.split("\\.");
		int i = 0;
		while (i < arr1.length && i < arr2.length) {
			if (arr1[i].equals(arr2[i])) {
				i = i + 1;
			} else {
				// A differing segment that is not a number makes Integer.valueOf throw
				// NumberFormatException. Segments that differ only in leading zeros, such as "00"
				// and "0", give 0 here and end the comparison without looking at later segments.
				return Integer.signum(Integer.valueOf(arr1[i]).compareTo(Integer.valueOf(arr2[i])));
			}
		}

		// unequal length version
		return Integer.signum(arr1.length - arr2.length);

	}

	/**
	 * SAX may deliver an element's text in several chunks. Each chunk is appended as is, and the
	 * whole text is trimmed when the element closes.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (null != ch) {
			String s = new String(ch, start, length);
			// The buffer is cleared only at end tags, not at start tags. Text written before a
			// child's start tag therefore becomes part of that child's text, and indentation
			// between tags is removed only by the trim in endElement.
			textBuffer.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// settings is null only if startDocument has not run. The buffer is still cleared after
		// this block either way.
		if (null != settings) {
			// Read for every end tag. It is used only when the element name matches one of the
			// branches below.
			String s = textBuffer.toString().trim();
			// This check stands apart from the chain below. Since no other tag name equals
			// CurrentOrgGU, the split changes no result. The same value can also come from the
			// UserInfo attribute, and whichever is processed later wins.
			if (localName.equalsIgnoreCase(currentOrgGuTag)) {
				settings.currentOrgGu = s;
			}
			if (localName.equalsIgnoreCase(currentOrgNameTag)) {
				settings.currentOrgName = s;
			} else if (localName.equalsIgnoreCase(userGuTag)) {
				settings.userGu = s;
			} else if (localName.equalsIgnoreCase(adminTag)) {
				settings.admin = s;
			} else if (localName.equalsIgnoreCase(nameTag)) {
				settings.name = s;
			} else if (localName.equalsIgnoreCase(adminVueAccessTag)) {
				settings.adminVueAccess = s;
			} else if (localName.equalsIgnoreCase(appVersionTag)) {
				settings.appVersion = s;
				// Turned off for app versions up to 9.0
				if (compareVersions(s, "9.0") <= 0) {
					settings.showParentInfo = false;
					settings.showLockerSearch = false;
					settings.showLockerInfo = false;
				}
			}

			// AdminVUE implementation
			else if (localName.equalsIgnoreCase(startPeriodTag)) {
				settings.startPeriod = s;
			} else if (localName.equalsIgnoreCase(endPeriodTag)) {
				settings.endPeriod = s;
			} else if (localName.equalsIgnoreCase(usesBellScheduleTag)) {
				// Only "true", in any case, turns the schedule on. Any other text, including an
				// empty element, turns it off.
				if (s.equalsIgnoreCase("true")) {
					settings.usesBellSchedule = true;
				} else {
					settings.usesBellSchedule = false;
				}
			} else if (localName.equalsIgnoreCase(currentPeriodTag)) {
				settings.currentPeriod = s;
				// "-1" is replaced by the value settings.computeCurrentPeriod returns. Any other
				// text is stored as given.
				if (s.equalsIgnoreCase("-1")) {
					settings.currentPeriod = settings.computeCurrentPeriod();
				}
			} else if (localName.equalsIgnoreCase(schoolAttTypeTag)) {
				settings.schoolAttType = s;
			} else if (localName.equalsIgnoreCase(defaultTardyGuTag)) {
				settings.defaultTardyGu = s;
			} else if (localName.equalsIgnoreCase(lockScreenTextTag)) {
				settings.lockScreenText = s;
			}

			else if (localName.equalsIgnoreCase("SignatureRequestInfoData")) {
				// Hands over the object created at this element's start tag, after any Documents
				// child has already attached its list to it.
				settings.setSignatureRequestInfo(signatureRequestInfo);
			} else if (localName.equalsIgnoreCase("Documents")) {
				// Needs a SignatureRequestInfoData element opened before it, since
				// signatureRequestInfo is created only there. The document entries were already
				// added to the list at each DocumentInfo start tag.
				signatureRequestInfo.setDocumentInfoList(documentInfos);
			} else if (localName.equalsIgnoreCase("Announcements")) {
				// Passes the list created at the Announcements start tag, which holds one entry
				// per SchoolDistrictAnnouncement.
				settings.setAnnouncements(announcements);
			}

			else if (localName.equalsIgnoreCase("ReunificationLocationLookups")) {
				// Hands over the list that the ReunificationLocationLookups start tag created.
				settings.setReunificationLocationLookups(reunificationLocationLookups);
			} else if (localName.equalsIgnoreCase("EmergencyRptActivityList")) {
				settings.setEmergencyRptActivityLists(emergencyRptActivityLists);
			}

			// A second, independent chain. It is tested for every end tag, whichever branch of the
			// chain above matched.
			if (localName.equalsIgnoreCase("RecentHistoryList")) {
				settings.setRecentHistory(recentHistoryViews);
			} else if (localName.equalsIgnoreCase("View")) {
				// currentView was created at the View start tag and may have been extended by a
				// LastAccessInfo child since then.
				recentHistoryViews.add(currentView);
			} else if (localName.equalsIgnoreCase("RecentHistoryTabLookups")) {
				settings.setRecentHistoryTabLookups(recentHistoryTabLookups);
			} else if (localName.equalsIgnoreCase("Attendancenotesdescriptionlist")) {
				settings.setAttNotesDescriptionLookups(attNotesDescriptionLookups);
			}
			// twoFactorSources is created in startDocument, not at this container's start tag, so
			// every TwoFactorSourceXML item in the document ends up here. Without this element,
			// settings keeps the empty list set in startDocument.
			if (localName.equalsIgnoreCase("TwoFactorSources")) {
				settings.setTwoFactorSources(twoFactorSources);
			}
		}
		// Cleared even when settings is null, so each element's text holds only what follows the
		// previous end tag.
		textBuffer.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// The buffer and the result are created first because every other callback uses them.
		textBuffer = new StringBuilder();
		settings = new MainScreenData();
		settings.setTwoFactorSources(new ArrayList<TwoFactorSource>());
		twoFactorSources = new ArrayList<TwoFactorSource>();
		// Defaults for values the UserInfo attributes may override: both save options on, feature
		// flags off, alertAndNotification 0 and the ID card expiry "3". Fields not set here keep
		// whatever MainScreenData starts with.
		settings.allowSaveUsername = true;
		settings.allowSavePassword = true;
		settings.showIncidentReferral = false;
		settings.showStu809Report = false;
		settings.alertAndNotification = 0;
		settings.showFindStaffIcon = false;
		settings.showBusRouteIcon = false;
		settings.showChangeFocusIcon = false;
		settings.showRecordTardyIcon = false;
		settings.showGradeBook = false;
		settings.showAttendance = false;
		settings.showDiscipline = false;
		settings.showClassInfo = false;
		settings.showStudentInfo = false;
		settings.allowAttachStudentPhoto = false;
		settings.allowAttachStaffPhoto = false;
		settings.showParentInfo = false;
		settings.showLockerInfo = false;
		
		settings.showLockerSearch = false;
		settings.allowAttachParentPhoto = false;
		settings.allowEnableUserAccount = false;
		// Empty lists that startElement appends to directly, with no container start tag to create
		// them.
		settings.organizations = new ArrayList<TextPair>();
		settings.years = new ArrayList<SchoolYear>();
		settings.emergencyEventLookups = new ArrayList<XmlParam>();
		settings.attendanceCodes = new ArrayList<GradeItem>();
		settings.supportingPushNotifications = false;
		settings.allowAttachStudentDocuments = false;
		settings.showCheckInCheckOutModule = false;
		settings.allowDocumentsDelete = false;
		settings.showChangeFocusYear = false;
		settings.showSynergyMailModule = false;
		settings.showStudentIdCardPrintButton = false;
		settings.numberOfDaysTempIdCardToExpireInDays = "3";
	}

	private GradeDetails currentAnnouncement;
	private List<GradeDetails> announcements;
	private DocumentInfo currentDocumentInfo;
	private List<DocumentInfo> documentInfos;
	private SignatureRequestInfoData signatureRequestInfo;
	private TwoFactorSource currentTwoFactorSource;
	private List<TwoFactorSource> twoFactorSources;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// nCount is used by every attribute loop below.
		int nCount = attributes.getLength();

		// Most boolean flags follow the pattern below, where only "false" in any case turns a flag
		// off and every other value, including an empty one, turns it on. Flags read through
		// AppUtils.parseBooleanOrFalse follow that helper's rules instead.
		if (localName.equalsIgnoreCase(userInfoTag)) {
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				// The same value can also come from the CurrentOrgGU element text in endElement,
				// and whichever is processed later wins.
				if (name.equalsIgnoreCase("CurrentOrgGU")) {
					settings.setCurrentOrgGu(value);
				} else if (name.equalsIgnoreCase("AllowSaveUsername")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setAllowSaveUsername(false);
					} else {
						settings.setAllowSaveUsername(true);
					}
				} else if (name.equalsIgnoreCase("RemoveCharsFromSisNumber")) {
					settings.setRemoveCharsFromSisNumber(value);
				}
				else if (name.equalsIgnoreCase("AllowSavePassword")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setAllowSavePassword(false);
					} else {
						settings.setAllowSavePassword(true);
					}
				}
				else if (name.equalsIgnoreCase("ShowChangeFocusYear")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowChangeFocusYear(false);
					} else {
						settings.setShowChangeFocusYear(true);
					}
				} else if (name.equalsIgnoreCase("FocusUserCanUpdateYear")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setFocusUserCanUpdateYear(false);
					} else {
						settings.setFocusUserCanUpdateYear(true);
					}
				}

				// The else-if chain restarts at this if and again at the next one. Each attribute
				// name matches at most one branch, so the breaks do not change which setter runs.
				if (name.equalsIgnoreCase("FocusYearTitle")) {
					settings.setFocusYearTitle(value);
				}

				if (name.equalsIgnoreCase("AppYearTitle")) {
					settings.setAppYearTitle(value);
				}

				else if (name.equalsIgnoreCase("ShowIncidentReferral")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowIncidentReferral(false);
					} else {
						settings.setShowIncidentReferral(true);
					}
				} else if (name.equalsIgnoreCase("ShowStu809Report")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowStu809Report(false);
					} else {
						settings.setShowStu809Report(true);
					}
				} else if (name.equalsIgnoreCase("ShowContactLog")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowContactLog(false);
					} else {
						settings.setShowContactLog(true);
					}
				} else if (name.equalsIgnoreCase("AlertAndNotification")) {
					// An attribute that is present but empty gives 1, while an absent attribute
					// leaves the 0 set in startDocument. Non-numeric text makes Integer.parseInt
					// throw NumberFormatException.
					if (value.length() > 0) {
						settings.alertAndNotification = Integer.parseInt(value);
					} else {
						settings.alertAndNotification = 1;
					}
				} else if (name.equalsIgnoreCase("ShowFindStaffIcon")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowFindStaffIcon(false);
					} else {
						settings.setShowFindStaffIcon(true);
					}
				} else if (name.equalsIgnoreCase("ShowBusRouteIcon")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowBusRouteIcon(false);
					} else {
						settings.setShowBusRouteIcon(true);
					}
				} else if (name.equalsIgnoreCase("ShowChangeFocusIcon")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowChangeFocusIcon(false);
					} else {
						settings.setShowChangeFocusIcon(true);
					}
				} else if (name.equalsIgnoreCase("ShowRecordTardyIcon")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowRecordTardyIcon(false);
					} else {
						settings.setShowRecordTardyIcon(true);
					}
				} else if (name.equalsIgnoreCase("ShowGradeBook")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowGradeBook(false);
					} else {
						settings.setShowGradeBook(true);
					}
				} else if (name.equalsIgnoreCase("ShowAttendance")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowAttendance(false);
					} else {
						settings.setShowAttendance(true);
					}
				} else if (name.equalsIgnoreCase("ShowDiscipline")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowDiscipline(false);
					} else {
						settings.setShowDiscipline(true);
					}
				} else if (name.equalsIgnoreCase("ShowClassInfo")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowClassInfo(false);
					} else {
						settings.setShowClassInfo(true);
					}
				} else if (name.equalsIgnoreCase("ShowStudentInfo")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowStudentInfo(false);
					} else {
						settings.setShowStudentInfo(true);
					}
				} else if (name.equalsIgnoreCase("AllowAttachStudentPhoto")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setAllowAttachStudentPhoto(false);
					} else {
						settings.setAllowAttachStudentPhoto(true);
					}
				} else if (name.equalsIgnoreCase("AllowAttachStaffPhoto")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setAllowAttachStaffPhoto(false);
					} else {
						settings.setAllowAttachStaffPhoto(true);
					}
				} else if (name.equalsIgnoreCase("ShowParentInfo")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowParentInfo(false);
					} else {
						settings.setShowParentInfo(true);
					}
				} else if (name.equalsIgnoreCase("ShowLockerInfo")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowLockerInfo(false);
					} else {
						settings.setShowLockerInfo(true);
					}
				} else if (name.equalsIgnoreCase("ShowLockerSearch")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowLockerSearch(false);
					} else {
						settings.setShowLockerSearch(true);
					}
				}
				else if (name.equalsIgnoreCase("AllowAttachParentPhoto")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setAllowAttachParentPhoto(false);
					} else {
						settings.setAllowAttachParentPhoto(true);
					}
				} else if (name.equalsIgnoreCase("AllowEnableUserAccount")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setAllowEnableUserAccount(false);
					} else {
						settings.setAllowEnableUserAccount(true);
					}
				} else if (name.equalsIgnoreCase("SupportingPushNotifications")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setSupportingPushNotifications(false);
					} else {
						settings.setSupportingPushNotifications(true);
					}
				} else if (name.equalsIgnoreCase("SupportingPushNotifications_Android")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setSupportingPushNotifications(false);
					}
				} else if (name.equalsIgnoreCase("AllowAttachStudentDocuments")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setAllowAttachStudentDocuments(false);
					} else {
						settings.setAllowAttachStudentDocuments(true);
					}
				} else if (name.equalsIgnoreCase("AllowDocumentsDelete")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setAllowDocumentsDelete(false);
					} else {
						settings.setAllowDocumentsDelete(true);
					}
				} else if (name.equalsIgnoreCase("ShowCheckInCheckOutModule")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowCheckInCheckOutModule(false);
					} else {
						settings.setShowCheckInCheckOutModule(true);
					}
				} else if (name.equalsIgnoreCase("ShowSynergyMailModule")) {
					// Besides settings, this sets a global flag in AppUtils, so the value outlives
					// this parse and this result.
					if (value.equalsIgnoreCase("false")) {
						settings.setShowSynergyMailModule(false);
						AppUtils.setSynergyMailEnabled(false);
					} else {
						settings.setShowSynergyMailModule(true);
						AppUtils.setSynergyMailEnabled(true);
					}
				} else if (name.equalsIgnoreCase("ReAdmitSlipNoteText")) {
					settings.setReAdmitSlipNoteText(value);
				} else if (name.equalsIgnoreCase("GroupCodeTitle1Text")) {
					settings.setGroupCodeTitle1Text(value);
				} else if (name.equalsIgnoreCase("GroupCodeTitle2Text")) {
					settings.setGroupCodeTitle2Text(value);
				} else if (name.equalsIgnoreCase("ShowStudentIDCardPrintButton")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowStudentIdCardPrintButton(false);
					} else {
						settings.setShowStudentIdCardPrintButton(true);
					}
				} else if (name.equalsIgnoreCase("ShowManageDetentionSession")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowManageDetentionSession(false);
					} else {
						settings.setShowManageDetentionSession(true);
					}
				} else if (name.equalsIgnoreCase("ShowAddOLRDocuments")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowAddOlrDocuments(false);
					} else {
						settings.setShowAddOlrDocuments(true);
					}
				} else if (name.equalsIgnoreCase("NumberOfDaysTempIDCardToExpireInDays")) {
					settings.setNumberOfDaysTempIdCardToExpireInDays(value);
				} else if (name.equalsIgnoreCase("ShowGalsaTroModule")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowGalsaTroModule(false);
					} else {
						settings.setShowGalsaTroModule(true);
					}
				} else if (name.equalsIgnoreCase("ShowHealthConditionsModule")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowHealthConditionsModule(false);
					} else {
						settings.setShowHealthConditionsModule(true);
					}
				} else if (name.equalsIgnoreCase("ShowHealthImmunizationModule")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowHealthImmunizationModule(false);
					} else {
						settings.setShowHealthImmunizationModule(true);
					}
				} else if (name.equalsIgnoreCase("Show_Notification_Health")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowNotificationHealth(false);
					} else {
						settings.setShowNotificationHealth(true);
					}
				} else if (name.equalsIgnoreCase("Show_Notification_Attendance")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowNotificationAttendance(false);
					} else {
						settings.setShowNotificationAttendance(true);
					}
				} else if (name.equalsIgnoreCase("Show_Notification_GB")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowNotificationGb(false);
					} else {
						settings.setShowNotificationGb(true);
					}
				} else if (name.equalsIgnoreCase("Show_Notification_Discipline")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowNotificationDiscipline(false);
					} else {
						settings.setShowNotificationDiscipline(true);
					}
				} else if (name.equalsIgnoreCase("ShowStudentVerificationModule")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setShowStudentVerificationModule(false);
					} else {
						settings.setShowStudentVerificationModule(true);
					}
				} else if (name.equalsIgnoreCase("EmergencyEventActive")) {
					if (value.equalsIgnoreCase("false")) {
						settings.setEmergencyEventActive(false);
					} else {
						settings.setEmergencyEventActive(true);
					}
				} else if (name.equalsIgnoreCase("EmergencyEvent_EventName")) {
					settings.setEmergencyEventName(value);
				} else if (name.equalsIgnoreCase("EmergencyEvent_ExecutionDateTime")) {
					settings.setEmergencyEventExecutionDateTime(value);
				} else if (name.equalsIgnoreCase("EmergencyEvent_CloseDateTime")) {
					settings.setEmergencyEventCloseDateTime(value);
				} else if (name.equalsIgnoreCase("EmergencyEvent_Period")) {
					settings.setEmergencyEventPeriod(value);
				} else if (name.equalsIgnoreCase("EmergencyEvent_Staffname")) {
					settings.setEmergencyEventStaffName(value);
				} else if (name.equalsIgnoreCase("EmerReportGenGU")) {
					settings.setEmerReportGenGu(value);
				} else if (name.equalsIgnoreCase("ShowAllMessages")) {
					settings.setShowAllMessages(AppUtils.parseBooleanOrFalse(value));
				} else if (name.equalsIgnoreCase("ShowStudentMTSSPlanModule")) {
					settings.setShowStudentMtssPlanModule( AppUtils.parseBooleanOrFalse(value));
				} else if (name.equalsIgnoreCase("ForcePasswordChange")) {
					settings.setForcePasswordChange(AppUtils.parseBooleanOrFalse(value) );
				} else if (name.equalsIgnoreCase("ShowStudentBehaviorPointsModule")) {
					settings.setShowStudentBehaviorPointsModule(AppUtils.parseBooleanOrFalse(value) );
				}else if (name.equalsIgnoreCase("StaffFullName")) {
					settings.setStaffFullName(value);
				}else if (name.equalsIgnoreCase("EmergencyEventURL")) {
					settings.setEmergencyEventUrl(value);
				}
				else if (name.equalsIgnoreCase("ReunificationEventURL")) {
					settings.setReunificationEventUrl(value);
				}

				else if (name.equalsIgnoreCase("ReunificationCaptureParentPhotoSize")) {
					settings.setReunificationCaptureParentPhotoSize(value);
				}
				else if (name.equalsIgnoreCase("ReunificationParentMessageStudentNotCheckedIn")) {
					// An empty attribute is replaced by this default text, and the @STUDENT@ token
					// is stored as it stands. An absent attribute leaves the setter uncalled. The
					// two messages below follow the same rule.
					if(value.isEmpty()){
						value= "Please have a seat and a supervisor will call your name shortly. We are waiting for @STUDENT@ to check in.";
					}
					settings.setReunificationParentMessageStudentNotCheckedIn(value);
				}
				else if (name.equalsIgnoreCase("ReunificationParentMessageStudentCheckedIn")) {
					if(value.isEmpty()){
						value= "Please have a seat and a supervisor will call your name to pick up @STUDENT@ shortly";
					}
					settings.setReunificationParentMessageStudentCheckedIn(value);
				}
				else if (name.equalsIgnoreCase("ReunificationMessageToStudentonCheckIn")) {
					if(value.isEmpty()){
						value= "@STUDENT@, please have a seat and a supervisor will call your name when a parent, guardian or emergency contact arrives to pick you up";
					}
					settings.setReunificationMessageToStudentOnCheckIn(value);
				}
				
				else if (name.equalsIgnoreCase("ReunificationCaptureParentPhoto")) {
					settings.setReunificationCaptureParentPhoto(AppUtils.parseBooleanOrFalse(value));
				}
				
				else if (name.equalsIgnoreCase("ShowVideoMeetingsModule")) {
					settings.setShowVideoMeetingsModule(AppUtils.parseBooleanOrFalse(value));
				}
				else if (name.equalsIgnoreCase("ShowDailySurveyQuestionsModule")) {
					settings.setShowDailySurveyQuestionsModule(AppUtils.parseBooleanOrFalse(value));
				}
				else if (name.equalsIgnoreCase("ShowNewReviewScannedAttendance")) {
					settings.setShowNewReviewScannedAttendance(AppUtils.parseBooleanOrFalse(value));
				}
				else if (name.equalsIgnoreCase("Reunification_Show_Student_Multi_CheckIn")) {
					settings.setReunificationShowStudentMultiCheckIn(AppUtils.parseBooleanOrFalse(value));
				}

				else if (name.equalsIgnoreCase("AllowDeleteParentStudentPhoto")) {
					settings.setAllowDeleteParentStudentPhoto(AppUtils.parseBooleanOrFalse(value));
				}
				else if (name.equalsIgnoreCase("IncludeAttendanceNotesWhileRecordingTardy")) {
					settings.setIncludeAttendanceNotesWhileRecordingTardy(AppUtils.parseBooleanOrFalse(value));
				}
				else if (name.equalsIgnoreCase("ShowContinueWhereLeftOff")) {
					settings.setShowContinueWhereLeftOff(AppUtils.parseBooleanOrFalse(value));
				}
				else if (name.equalsIgnoreCase("NeedTwoFactorAuth")) {
					settings.setNeedTwoFactorAuth(AppUtils.parseBooleanOrFalse(value));
				}

				// NFC implementation
				else if (name.equalsIgnoreCase("Allow_To_Create_NFC_Cards")) {
					settings.setAllowToCreateNfcCards(AppUtils.parseBooleanOrFalse(value));
				}
				else if (name.equalsIgnoreCase("MobileApp_NFC_Card_Record_Type")) {
					settings.setMobileAppNfcCardRecordType(value);
				}
				else if (name.equalsIgnoreCase("ShowStudentVelneRexModule")) {
					settings.setShowStudentVelneRexModule(AppUtils.parseBooleanOrFalse(value));
				}
				else if (name.equalsIgnoreCase("ShowManageNotifyMeModule")) {
					settings.setShowManageNotifyMeModule(AppUtils.parseBooleanOrFalse(value));
				}
				else if (name.equalsIgnoreCase("ShowLunchCheckOut")) {
					settings.setShowLunchCheckOut(AppUtils.parseBooleanOrFalse(value));
				}
				else if (name.equalsIgnoreCase("DefaultLunchCheckOutGU")) {
					settings.defaultLunchCheckOutGu = value;
				}
				else if (name.equalsIgnoreCase("ShowEarlyDismissalModule")) {
					settings.setShowEarlyDismissalModule(AppUtils.parseBooleanOrFalse(value));
				}
				else if (name.equalsIgnoreCase("DefaultEarlyDismissalGU")) {
					settings.setDefaultEarlyDismissalGu(value);
				}
				else if (name.equalsIgnoreCase("EarlyDismissal_EnableParentIDCapture")) {
					settings.setEarlyDismissalEnableParentIdCapture(AppUtils.parseBooleanOrFalse(value));
				}
				else if (name.equalsIgnoreCase("EarlyDismissal_CaptureParentPhotoSize")) {
					settings.setEarlyDismissalCaptureParentPhotoSize(value);
				}
				else if (name.equalsIgnoreCase("EarlyDismissal_EnableParentIDisMandatory")) {
					// Accepts "Y" and "N" in any case. Any other value goes through
					// AppUtils.parseBooleanOrFalse.
					if (value.equalsIgnoreCase("Y")) {
						settings.setEarlyDismissalEnableParentIdMandatory(true);
					}
					else if (value.equalsIgnoreCase("N")) {
						settings.setEarlyDismissalEnableParentIdMandatory(false);
					}
					else {
						settings.setEarlyDismissalEnableParentIdMandatory(AppUtils.parseBooleanOrFalse(value));
					}
				}

			}
		}

		else if (localName.equalsIgnoreCase(mobileClientTag)) {
			// Timeout, TimeToLock and TimeToLogout are stored as raw strings, and no number is
			// parsed here.
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Timeout")) {
					settings.timeout = value;
				}
				if (name.equalsIgnoreCase("TimeToLock")) {
					settings.timeToLock = value;
				}
				if (name.equalsIgnoreCase("TimeToLogout")) {
					settings.timeToLogout = value;
				}
			}
		} else if (localName.equalsIgnoreCase("AttendanceCode")) {
			// Each AttendanceCode element adds one entry even when it has no attributes. Code goes
			// to label, AttCodeGU to detail and CodeDescription to note.
			GradeItem lookupText = new GradeItem();
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Code")) {
					lookupText.label = value;
				}
				if (name.equalsIgnoreCase("AttCodeGU")) {
					lookupText.detail = value;
				}
				if (name.equalsIgnoreCase("CodeDescription")) {
					lookupText.note = value;
				}
			}
			settings.attendanceCodes.add(lookupText);
		} else if (localName.equalsIgnoreCase("Year")) {
			// Every Year element adds one SchoolYear to settings.years in document order.
			SchoolYear schoolYear = new SchoolYear();
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Extension")) {
					schoolYear.extension = value;
				}
				if (name.equalsIgnoreCase("FullYear")) {
					schoolYear.fullYear = value;
				}
				if (name.equalsIgnoreCase("FullYearCode")) {
					schoolYear.fullYearCode = value;
				}
				if (name.equalsIgnoreCase("FullYearVerbose")) {
					schoolYear.fullYearVerbose = value;
				}
				if (name.equalsIgnoreCase("YearGu")) {
					schoolYear.yearGu = value;
				}
				if (name.equalsIgnoreCase("SchoolYear")) {
					schoolYear.schoolYear = value;
				}
				if (name.equalsIgnoreCase("PastCurrentFuture")) {
					// Only "-1", "0" and "1" are mapped. Any other value leaves pastCurrentFuture
					// at the value SchoolYear starts with.
					if (value.equalsIgnoreCase("-1")) {
						schoolYear.pastCurrentFuture = -1;
					} else if (value.equalsIgnoreCase("0")) {
						schoolYear.pastCurrentFuture = 0;
					} else if (value.equalsIgnoreCase("1")) {
						schoolYear.pastCurrentFuture = 1;
					}
				}
			}
			settings.years.add(schoolYear);
		} else if (localName.equalsIgnoreCase("Organization") || localName.equalsIgnoreCase("NonLeafOrganization")) {
			// Organization and NonLeafOrganization elements share this branch. OrganizationName
			// goes to first and OrganizationGU to second, and endDocument sorts the list by first.
			TextPair organization = new TextPair();
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("OrganizationGU")) {
					organization.second = value;
				}
				if (name.equalsIgnoreCase("OrganizationName")) {
					organization.first = value;
				}
				if (name.equalsIgnoreCase("HasParentOrganizationGU")) {
					// Boolean.valueOf gives true only for "true" in any case. Values such as "1",
					// "yes" or an empty string therefore mark the entry as the root.
					boolean isHasParentOrganizationGU = Boolean.valueOf(value);
					// This is the parent of everything else
					if (!isHasParentOrganizationGU) {
						// Reads organization.first as it is at this point in the loop, so the root
						// name is set only if OrganizationName was processed earlier in the same
						// attribute list. A later root organization replaces an earlier one.
						settings.setRootOrganization(organization.first);
					}
				}
			}
			settings.organizations.add(organization);
		} else if (localName.equalsIgnoreCase("EmgRptEventLookup")) {
			// Code goes to name and Value to value. Each element adds one entry to
			// settings.emergencyEventLookups.
			XmlParam lookupText = new XmlParam();
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Code")) {
					lookupText.name = value;
				}
				if (name.equalsIgnoreCase("Value")) {
					lookupText.value = value;
				}
			}
			settings.emergencyEventLookups.add(lookupText);
		}

		else if (localName.equalsIgnoreCase("SignatureRequestInfoData")) {
			// A new object replaces any earlier one. It reaches settings only when this element
			// closes.
			signatureRequestInfo = new SignatureRequestInfoData();
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("Title")) {
					signatureRequestInfo.setTitle(value);
				} else if (name.equalsIgnoreCase("Message")) {
					signatureRequestInfo.setMessage(value);
				} else if (name.equalsIgnoreCase("Disclaimer")) {
					signatureRequestInfo.setDisclaimer(value);
				}
			}
		}

		else if (localName.equalsIgnoreCase("Documents")) {
			// Must open before its DocumentInfo items, since they add to this list.
			documentInfos = new ArrayList<DocumentInfo>();
		}

		else if (localName.equalsIgnoreCase("DocumentInfo")) {
			currentDocumentInfo = new DocumentInfo();
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("AllowDecline")) {
					currentDocumentInfo.setAllowDecline(value);
				} else if (name.equalsIgnoreCase("RequestGU")) {
					currentDocumentInfo.setRequestGU(value);
				} else if (name.equalsIgnoreCase("DocGU")) {
					currentDocumentInfo.setDocGU(value);
				} else if (name.equalsIgnoreCase("BOID")) {
					currentDocumentInfo.setBOID(value);
				} else if (name.equalsIgnoreCase("Property")) {
					currentDocumentInfo.setProperty(value);
				} else if (name.equalsIgnoreCase("Name")) {
					currentDocumentInfo.setName(value);
				} else if (name.equalsIgnoreCase("Comment")) {
					currentDocumentInfo.setComment(value);
				} else if (name.equalsIgnoreCase("Order")) {
					currentDocumentInfo.setOrder(value);
				} else if (name.equalsIgnoreCase("DueDate")) {
					currentDocumentInfo.setDueDate(value);
				} else if (name.equalsIgnoreCase("AddDateTimeStamp")) {
					currentDocumentInfo.setAddDateTimeStamp(value);
				}
			}
			// Added at the start tag, so the entry is already in the list when its element closes.
			// No end-tag step fills it further.
			documentInfos.add(currentDocumentInfo);
		} else if (localName.equalsIgnoreCase("Announcements")) {
			announcements = new ArrayList<GradeDetails>();
		} else if (localName.equalsIgnoreCase("SchoolDistrictAnnouncement")) {
			// The announcement attributes go into GradeDetails's own fields: OrganizationName as
			// name, Message as description, Urgency as category, DismissRecall as score and
			// AnnouncementGU as weight. Readers of settings' announcements must use the same
			// mapping.
			currentAnnouncement = new GradeDetails();
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("OrganizationName")) {
					currentAnnouncement.setName(value);
				} else if (name.equalsIgnoreCase("Message")) {
					currentAnnouncement.setDescription(value);
				} else if (name.equalsIgnoreCase("Urgency")) {
					currentAnnouncement.setCategory(value);
				} else if (name.equalsIgnoreCase("DismissRecall")) {
					currentAnnouncement.setScore(value);
				} else if (name.equalsIgnoreCase("AnnouncementGU")) {
					currentAnnouncement.setWeight(value);
				}
			}
			announcements.add(currentAnnouncement);
		}

		else if (localName.equalsIgnoreCase("ReunificationLocationLookups")) {
			reunificationLocationLookups = new ArrayList<XmlParam>();
		} else if (localName.equalsIgnoreCase("ReunificationLocationLookup")) {
			// currentReunificationLocation is passed through to the helper as it stands. The
			// helper's result is what the list receives.
			reunificationLocationLookups.add(AppUtils.parseLookupAttributes(currentReunificationLocation, nCount, attributes));
		}

		else if (localName.equalsIgnoreCase("EmergencyRptActivityLists")) {
			emergencyRptActivityLists = new ArrayList<XmlParam>();

		} else if (localName.equalsIgnoreCase("emergencyRptActivityList")) {
			emergencyRptActivityLists.add(AppUtils.parseLookupAttributes(currentEmergencyActivity, nCount, attributes));
		}

		// A separate chain, so these element names are tested even when one of the branches above
		// matched.
		if (localName.equalsIgnoreCase("RecentHistoryList")) {
			recentHistoryViews = new ArrayList<RecentHistoryItem>();
		} else if (localName.equalsIgnoreCase("View")) {
			// The View's attributes go into RecentHistoryItem's own fields, for example GUID as
			// subject, ViewName as type and ViewType as badge. The item joins the list only when
			// the View closes.
			currentView = new RecentHistoryItem();
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("GUID")) {
					currentView.setSubject(value);
				} else if (name.equalsIgnoreCase("ViewName")) {
					currentView.setType(value);
				} else if (name.equalsIgnoreCase("EntityName")) {
					currentView.setTitle(value);
				} else if (name.equalsIgnoreCase("EntityGU")) {
					currentView.setSubtitle(value);
				} else if (name.equalsIgnoreCase("TabGU")) {
					currentView.setDetail(value);
				} else if (name.equalsIgnoreCase("IconURL")) {
					currentView.setHint(value);
				} else if (name.equalsIgnoreCase("IconAlt")) {
					currentView.setGroup(value);
				} else if (name.equalsIgnoreCase("PrimaryBoid")) {
					currentView.setTag(value);
				} else if (name.equalsIgnoreCase("OrgType")) {
					currentView.setSortKey(value);
				} else if (name.equalsIgnoreCase("ViewType")) {
					currentView.setBadge(value);
				}
			}
		} else if (localName.equalsIgnoreCase("LastAccessInfo")) {
			// Writes into the View opened most recently, so it needs an enclosing View element.
			// Before any View has opened, currentView is null.
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("FocusOrganizationGU")) {
					currentView.setModule(value);
				} else if (name.equalsIgnoreCase("FocusOrganizationName")) {
					currentView.setFirstPart(value);
				} else if (name.equalsIgnoreCase("FocusYearGU")) {
					currentView.setExtra(value);
				} else if (name.equalsIgnoreCase("FocusSchoolYear")) {
					currentView.setSecondPart(value);
				} else if (name.equalsIgnoreCase("Timestamp")) {
					currentView.setNote(value);
				}
			}
		}

		else if (localName.equalsIgnoreCase("TwoFactorSourceXML")) {
			// Each TwoFactorSourceXML adds one entry at once: SourceType as type, Identity as
			// value, Description as description.
			currentTwoFactorSource = new TwoFactorSource();
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("SourceType")) {
					currentTwoFactorSource.setType(value);
				} else if (name.equalsIgnoreCase("Identity")) {
					currentTwoFactorSource.setValue(value);
				} else if (name.equalsIgnoreCase("Description")) {
					currentTwoFactorSource.setDescription(value);
				}
			}
			twoFactorSources.add(currentTwoFactorSource);
		}

		else if (localName.equalsIgnoreCase("RecentHistoryTabLookups")) {
			recentHistoryTabLookups = new ArrayList<XmlParam>();
		} else if (localName.equalsIgnoreCase("RecentHistoryTabLookup")) {
			recentHistoryTabLookups.add(AppUtils.parseLookupAttributes(currentRecentHistoryTab, nCount, attributes));
		}

		else if (localName.equalsIgnoreCase("Attendancenotesdescriptionlist")) {
			attNotesDescriptionLookups = new ArrayList<XmlParam>();
		} else if (localName.equalsIgnoreCase("AttNotesDescriptionLookup")) {
			attNotesDescriptionLookups.add(AppUtils.parseLookupAttributes(currentAttNotesDescription, nCount, attributes));
		}

		// Checked for every element. Later RT_ERROR elements overwrite earlier ones.
		if (localName.equalsIgnoreCase("RT_ERROR")) {
			for (int i = 0; i < nCount; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (name.equalsIgnoreCase("ERROR_MESSAGE")) {
					settings.setErrorMessage(value);
				}
			}
		}
	}

	/**
	 * Meant to be read after parsing ends, when endDocument has sorted the organizations. During a
	 * parse it returns the partly filled object.
	 */
	public MainScreenData getSettings() {
		return settings;
	}

	/**
	 * Runs once, after every Organization element has been collected and the root name recorded.
	 */
	@Override
	public void endDocument() throws SAXException {
		// The root organization sorts first, the rest in natural order
		Collections.sort(settings.organizations, new Comparator<TextPair>() {
			@Override
			public int compare(TextPair p1, TextPair p2) {
				// An entry whose name equals settings.getRootOrganization() sorts first, and the rest
				// follow by name. Collections.sort is stable, so entries with equal names keep
				// their document order. A null name throws here.
				if (p1.getFirst().equals(p2.getFirst())) {
					return 0;
				} else if (p1.getFirst().equals(settings.getRootOrganization())) {
					return -1;
				} else if (p2.getFirst().equals(settings.getRootOrganization())) {
					return 1;
				} else {
					return p1.getFirst().compareTo(p2.getFirst());
				}
			}
		});
	}
}
