package com.fendanix.Modules.SynergyMail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.mail.ContactGroupInfo;
import app.mail.ContactGroupListHandler;
import app.mail.FolderEntry;
import app.mail.GradeListResult;
import app.mail.InfoBase;
import app.mail.MailFolderItem;
import app.mail.MailHeader;
import app.mail.MailMessage;
import app.mail.MailMessageParser;
import app.mail.MailOption;
import app.mail.MailRecipientView;
import app.mail.MailSetting;
import app.mail.MassStudentGroupListResult;
import app.mail.OrganizationListResult;
import app.mail.ParentInfo;
import app.mail.SectionInfo;
import app.mail.StaffEntry;
import app.mail.UserGroupListResult;
import app.parser.ResponseParser;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import popup.ActionItem;
import popup.ActionPopup;
import app.logging.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SynergyMailSearchForInternalAppsActivity extends Activity {
	/**
	 * Built with the activity as its context when the field is initialised; every worker thread
	 * below shares this one client.
	 */
	WebServiceClient webService = new WebServiceClient(this);
	TextView schoolHeadingLabel;
	TextView fromHeading;
	TextView toHeading;
	TextView classHeading;
	TextView schoolLabel;
	TextView classLabel;
	TextView tvChooser;
	/**
	 * Mail permissions from AppUtils.getMailUserInfo(); its *TabAllowed flags decide which search
	 * types the chooser offers and which type is picked first, and its other fields drive
	 * updateTypeLayout.
	 */
	MailMessageParser permissions;
	Spinner schoolSpinner;
	Spinner mainSpinner;
	Spinner classSpinner;
	/**
	 * The compose message whose toRecipients, ccRecipients and bccRecipients lists this screen
	 * adds to, removes from and draws.
	 */
	MailMessage recipients;
	RelativeLayout searchRelativeLayout;
	RelativeLayout addressToRelativeLayout;
	RelativeLayout schoolRelativeLayout;
	RelativeLayout contactRelativeLayout;
	RelativeLayout classRelativeLayout;
	CheckBox studentsCheck;
	CheckBox staffCheck;
	CheckBox parentsCheck;
	GridLayout recipientsGrid;
	ScrollView recipientsScroll;
	ProgressDialog progressDialog;
	ProgressDialog loadingDialog;
	EditText searchBox;
	Button searchButton;
	Button addressToButton;
	Button doneButton;
	/**
	 * School choices from the school reply; position 0 is always the inserted "District" entry
	 * with an empty orgYearGU, and selectedDistrict points at one element of this list.
	 */
	List<MailOption> districts;
	MailOption selectedDistrict = null;
	ListView resultList;
	RadioButton showAllRadio;
	RadioButton myContactsRadio;
	SearchResultAdapter adapter;

	Bundle extras;
	String loadingMessage;
	/**
	 * 1 means To, 2 CC, 3 BCC, read from the RecipientSelected extra; any other value makes adding
	 * and redrawing recipients do nothing.
	 */
	int recipientType;

	private final String classLabelText = "Class";
	private final String groupLabelText = "Group";
	/**
	 * These two labels must match the literal titles "Show All" and "Show My Student Groups" that
	 * the class label's student-group popup compares against, because that click handler tests the
	 * literals, not these fields.
	 */
	private final String showAllLabel = "Show All";
	private final String showMyGroupsLabel = "Show My Student Groups";

	/**
	 * Each code tells the handler which response field to read. MSG_CLASS_LIST and
	 * MSG_SECTION_LIST both read sectionResponseValue, but the first appends a page of classes to
	 * the result list and the second replaces the section choices for the class picker.
	 */
	public static int MSG_SCHOOL_LIST = 104;
	public static int MSG_STAFF_LIST = 105;
	public static int MSG_PARENT_LIST = 106;
	public static int MSG_STUDENT_LIST = 107;
	public static int MSG_CLASS_LIST = 108;
	public static int MSG_USER_GROUP_LIST = 109;
	public static int MSG_MASS_GROUP_LIST = 110;
	public static int MSG_GRADE_LIST = 111;
	public static int MSG_CONTACT_LIST = 112;
	private static int MSG_SECTION_LIST = 113;

	/**
	 * Paging state shared by staff, parents, students and classes. skipRecords is the row offset,
	 * and noMoreRecords turns true once a page returns fewer than pageSize rows. For example,
	 * pages of 50, 50 and 23 rows give offsets 0, 50 and 100, and after the third page the
	 * loadNext* methods return at once.
	 */
	int pageSize = 50;
	int skipRecords = 0;
	Boolean noMoreRecords = false;

	/**
	 * Pages accumulate here; the handler appends each page, while applySearch and the type chooser
	 * swap in a new empty list before page one.
	 */
	List<StaffEntry> staffEntries = new ArrayList<StaffEntry>();
	List<ParentInfo> parentInfos = new ArrayList<ParentInfo>();
	List<FolderEntry> students = new ArrayList<FolderEntry>();
	List<SectionInfo> sectionInfos = new ArrayList<SectionInfo>();

	/**
	 * folderItems holds the full user-group reply; filteredFolderItems holds the search-text
	 * matches shown by applySearch.
	 */
	List<MailFolderItem> folderItems = new ArrayList<MailFolderItem>();
	List<MailFolderItem> filteredFolderItems = new ArrayList<MailFolderItem>();

	/**
	 * The full student-group reply and the subset whose name contains the search text.
	 */
	List<MailHeader> massStudentGroups = new ArrayList<MailHeader>();
	List<MailHeader> filteredMassStudentGroups = new ArrayList<MailHeader>();

	/**
	 * Grades for mass email; the Address To button reads each entry's selected flag.
	 */
	List<MailSetting> massEmailGrades = new ArrayList<MailSetting>();

	/**
	 * contactGroups is the full reply; filteredContactGroups is narrowed by the Show All / My
	 * Contacts radios; filteredContactGroups2 is that set further narrowed by the search text.
	 */
	List<ContactGroupInfo> contactGroups = new ArrayList<ContactGroupInfo>();
	List<ContactGroupInfo> filteredContactGroups = new ArrayList<ContactGroupInfo>();
	List<ContactGroupInfo> filteredContactGroups2 = new ArrayList<ContactGroupInfo>();

	ResponseParser xmlParser = new ResponseParser();
	/**
	 * Raw replies, written by worker threads and read by the handler, which resets each one to ""
	 * after use; schoolResponse starts as null, so its branch is skipped until fetchSchools stores
	 * a reply.
	 */
	String schoolResponse;
	String staffResponse = "";
	String parantsInfoResponse = "";
	String studentInfoResponse = "";
	String sectionResponseValue = "";
	String userGroupResponse = "";
	String studentGroupResponse = "";
	String gradeResponse = "";
	String contactResponse = "";

	/**
	 * Holds the chooser position of the current search type and is compared with the *Index fields
	 * declared at the end of the class.
	 */
	int selectedTypeFlag = 0;

	/**
	 * Login values and service address from the launching intent; each fetch copies them into
	 * final locals before starting its thread.
	 */
	String username;
	String password;
	String urlString;

	// Handles web service responses on the UI thread
	Handler handler = new Handler() {
		// Runs on the main thread once a worker thread posts a code. Each branch needs both a
		// non-null reply field and its code; it dismisses the dialog, checks the reply for that
		// type's root tag, and then either parses it and rebinds the list or passes it to
		// showServerError.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (schoolResponse != null && msg.what == MSG_SCHOOL_LIST) {
				DebugLog.log(schoolResponse);
				progressDialog.dismiss();
				// A reply without the expected root tag is treated as an error reply and handed to
				// showServerError.
				if (schoolResponse.contains("<OrganizationList")) {
					OrganizationListResult organizationListResult = xmlParser
							.parseCalendarEvent(schoolResponse);
					districts = organizationListResult.getOrganizations();

					// The synthetic entry is put first so the school picker always offers the
					// whole district at position 0; its empty orgYearGU is what the fetch methods
					// later try to backfill.
					MailOption entry = new MailOption();
					entry.name = "District";
					entry.orgYearGU = "";
					districts.add(0, entry);

					if (districts.size() > 0) {
						boolean selectedMatchFound = false;

						MainScreenData logininfo = AppUtils.getMainScreen();

						// The loop has no break, so when several names match the current
						// organisation name case-insensitively, the last one wins; with no match
						// the District entry is used.
						for (MailOption district : districts) {
							if (district.name.equalsIgnoreCase(logininfo.getCurrentOrgName())) {
								selectedDistrict = district;
								selectedMatchFound = true;
							}
						}
						if (!selectedMatchFound) {
							selectedDistrict = districts.get(0);
						}

						schoolLabel.setText(selectedDistrict.name);


						// The first fetch follows the same permission order that onCreate uses to
						// pick the type, so the first list shown matches the chooser text.
						skipRecords = 0;
						pageSize = 50;
						if (permissions != null) {
							if (permissions.staffTabAllowed) {
								fetchStaff(searchBox.getText().toString(), skipRecords, pageSize);

							} else if (permissions.parentsTabAllowed) {
								fetchParents(searchBox.getText().toString(), skipRecords, pageSize);
							} else if (permissions.studentsTabAllowed) {
								fetchStudents(searchBox.getText().toString(), skipRecords, pageSize);
							} else if (permissions.classesTabAllowed) {
								fetchClasses(searchBox.getText().toString(), skipRecords, pageSize);
							} else if (permissions.userGroupsTabAllowed) {
								fetchUserGroups();
							} else if (permissions.studentGroupsTabAllowed) {
								fetchStudentGroups(false);
							} else if (permissions.massEmailTabAllowed) {
								fetchMassEmailGrades();
							} else if (permissions.contactListsTabAllowed) {
								fetchContacts();
							}
						}
					}

				} else {
					showServerError(schoolResponse);
				}
				schoolResponse = "";
			} else if (staffResponse != null && msg.what == MSG_STAFF_LIST) {
				loadingDialog.dismiss();
				if (staffResponse.contains("<OrganizationStaffList")) {
					List<StaffEntry> staff = xmlParser
							.parseContactInfo(staffResponse).getStaff();
					// A short page marks the end of the data; for example, 23 rows against a
					// pageSize of 50 sets noMoreRecords.
					if (staff.size() < pageSize)
						noMoreRecords = true;
					staffEntries.addAll(staff);
					// A new adapter is built over the whole accumulated list on every page. Each
					// result call passes one non-null list, with slots in the order staff,
					// parents, students, sections, user groups, student groups, grades and contact
					// groups, then a string; here only the staff slot is filled.
					adapter = new SearchResultAdapter(
							SynergyMailSearchForInternalAppsActivity.this,
							staffEntries, null, null, null, null, null, null,
							null, "");

					resultList.setAdapter(adapter);

					// Registered again each time the adapter is replaced, so every list type gets
					// the context menu.
					registerForContextMenu(resultList);

				} else {
					showServerError(staffResponse);
				}
				// Clearing the reply means a repeated code finds an empty string, fails the tag
				// check, and reaches showServerError, which shows nothing for an empty string.
				staffResponse = "";
			} else if (parantsInfoResponse != null
					&& msg.what == MSG_PARENT_LIST) {
				loadingDialog.dismiss();
				if (parantsInfoResponse.contains("<ParentsListXMLData")) {
					List<ParentInfo> parentResults = xmlParser
							.parseTimeTable(parantsInfoResponse).getParents();
					// Same end-of-data rule as staff: fewer rows than pageSize stops later
					// loadNextParents calls.
					if (parentResults.size() < pageSize)
						noMoreRecords = true;
					parentInfos.addAll(parentResults);
					adapter = new SearchResultAdapter(
							SynergyMailSearchForInternalAppsActivity.this,
							null, parentInfos, null, null, null, null, null,
							null, "");

					resultList.setAdapter(adapter);

					registerForContextMenu(resultList);

				} else {
					showServerError(parantsInfoResponse);
				}
				parantsInfoResponse = "";
			} else if (studentInfoResponse != null
					&& msg.what == MSG_STUDENT_LIST) {
				loadingDialog.dismiss();
				if (studentInfoResponse.contains("<OrganizationStudentList")) {
					List<FolderEntry> studentResults = xmlParser
							.parseTermList(studentInfoResponse).getStudents();
					// Same end-of-data rule for students; rows from section fetches are appended
					// to the same list.
					if (studentResults.size() < pageSize)
						noMoreRecords = true;
					students.addAll(studentResults);
					adapter = new SearchResultAdapter(
							SynergyMailSearchForInternalAppsActivity.this,
							null, null, students, null, null, null, null, null,
							"");

					resultList.setAdapter(adapter);

					registerForContextMenu(resultList);

				} else {
					showServerError(studentInfoResponse);
				}
				studentInfoResponse = "";
			} else if (sectionResponseValue != null
					&& msg.what == MSG_CLASS_LIST) {
				loadingDialog.dismiss();
				// Class pages use the same reply field as the section-picker load and are told
				// apart only by the message code.
				if (sectionResponseValue.contains("<SectionXMLData")) {
					List<SectionInfo> sectionResults = xmlParser
							.parseContactList(sectionResponseValue).getSections();
					if (sectionResults.size() < pageSize)
						noMoreRecords = true;

					sectionInfos.addAll(sectionResults);
					adapter = new SearchResultAdapter(
							SynergyMailSearchForInternalAppsActivity.this,
							null, null, null, sectionInfos, null, null, null,
							null, "");

					resultList.setAdapter(adapter);

					registerForContextMenu(resultList);

					// Default audience for classes: students and parents checked, staff unchecked
					// and relabelled "Teacher". addRecipientFromItem turns these boxes into the
					// recipient's flags and its details2 text.
					parentsCheck.setChecked(true);
					staffCheck.setChecked(false);
					staffCheck.setText("Teacher");
					studentsCheck.setChecked(true);

				} else {
					showServerError(sectionResponseValue);
				}
				sectionResponseValue = "";
			} else if (userGroupResponse != null
					&& msg.what == MSG_USER_GROUP_LIST) {
				loadingDialog.dismiss();
				if (userGroupResponse.contains("<UserGroupInfoXMLData")) {
					UserGroupListResult userGroupsResult = xmlParser
							.parseUserGroupList(userGroupResponse);
					// User groups arrive in one reply with no paging and replace the list
					// wholesale; applySearch filters this list locally.
					folderItems = userGroupsResult.getUserGroups();
					adapter = new SearchResultAdapter(
							SynergyMailSearchForInternalAppsActivity.this,
							null, null, null, null, folderItems, null, null,
							null, "");

					resultList.setAdapter(adapter);

					registerForContextMenu(resultList);

				} else {
					showServerError(userGroupResponse);
				}
				userGroupResponse = "";
			} else if (studentGroupResponse != null
					&& msg.what == MSG_MASS_GROUP_LIST) {
				loadingDialog.dismiss();
				if (studentGroupResponse.contains("<MassStudentGroupXMLList")) {
					MassStudentGroupListResult massStudentGroupListResult = xmlParser
							.parseMassStudentGroupList(studentGroupResponse);
					massStudentGroups = massStudentGroupListResult.getGroups();
					adapter = new SearchResultAdapter(
							SynergyMailSearchForInternalAppsActivity.this,
							null, null, null, null, null, massStudentGroups,
							null, null, "");

					resultList.setAdapter(adapter);

					registerForContextMenu(resultList);

					// Student groups get the same default audience as classes, but the staff box
					// reads "Staff" here.
					parentsCheck.setChecked(true);
					staffCheck.setChecked(false);
					staffCheck.setText("Staff");
					studentsCheck.setChecked(true);

				} else {
					showServerError(studentGroupResponse);
				}
				studentGroupResponse = "";
			} else if (gradeResponse != null && msg.what == MSG_GRADE_LIST) {
				loadingDialog.dismiss();
				if (gradeResponse.contains("<OrganizationGradeData")) {
					GradeListResult gradeListResult = xmlParser
							.parseGradeReport(gradeResponse);
					// Grades replace the list wholesale; the same checkbox defaults apply, and the
					// Address To button builds the mass-email recipient from them.
					massEmailGrades = gradeListResult.getGrades();
					adapter = new SearchResultAdapter(
							SynergyMailSearchForInternalAppsActivity.this,
							null, null, null, null, null, null, massEmailGrades,
							null, "");

					resultList.setAdapter(adapter);

					registerForContextMenu(resultList);

					parentsCheck.setChecked(true);
					staffCheck.setChecked(false);
					staffCheck.setText("Staff");
					studentsCheck.setChecked(true);

				} else {
					showServerError(gradeResponse);
				}
				gradeResponse = "";
			} else if (contactResponse != null && msg.what == MSG_CONTACT_LIST) {
				loadingDialog.dismiss();
				if (contactResponse.contains("<ContactGroupList")) {
					ContactGroupListHandler contactGroupListHandler = xmlParser
							.parseSchedule(contactResponse);
					contactGroups = contactGroupListHandler.getContactGroups();

					// A new contact reply always shows every group and resets the radios to Show
					// All, even when the request was made with PrivateOnly true.
					showAllRadio.setChecked(true);
					myContactsRadio.setChecked(false);

					// A copy is kept in filteredContactGroups so that applySearch and
					// filterContacts narrow from it without changing contactGroups.
					filteredContactGroups = new ArrayList<ContactGroupInfo>();

					for (int i = 0; i < contactGroups.size(); i++) {
						ContactGroupInfo groupInfo = contactGroups.get(i);
						filteredContactGroups.add(groupInfo);

					}
					adapter = new SearchResultAdapter(
							SynergyMailSearchForInternalAppsActivity.this,
							null, null, null, null, null, null, null,
							filteredContactGroups, "");

					resultList.setAdapter(adapter);

					registerForContextMenu(resultList);

				} else {
					showServerError(contactResponse);
				}
				contactResponse = "";
			} else if (sectionResponseValue != null
					&& msg.what == MSG_SECTION_LIST) {
				loadingDialog.dismiss();
				// Section choices for the class picker replace the old ones; resultList is not
				// touched, only the class label is reset to "All Sections".
				if (sectionResponseValue.contains("<SectionXMLData")) {
					List<SectionInfo> sectionResults = xmlParser
							.parseContactList(sectionResponseValue).getSections();
					sectionInfos.clear();
					sectionInfos.addAll(sectionResults);
					classLabel.setText("All Sections");

				} else {
					showServerError(sectionResponseValue);
				}
				sectionResponseValue = "";
			}

		}
	};

	/**
	 * Builds the section popup for parents and students. Position 0 is "All Sections", and
	 * position k is sectionInfos[k - 1], titled like "Algebra (ID: 12 Term: S1 Period 3 Room:
	 * 204)".
	 */
	private void showSectionPicker(View view) {

		ActionPopup popup = new ActionPopup(view.getContext());

		// The width is measured from filter_labels, which the school picker fills with these same
		// section titles, not from the items added below.
		AppUtils.measureListWidth(SynergyMailSearchForInternalAppsActivity.this, filter_labels);

		popup.addActionItem(new ActionItem(0, "All Sections"));

		int count = 1;
		if (sectionInfos != null && !sectionInfos.isEmpty()) {
			for (SectionInfo section : sectionInfos) {
				String actionTitle = section.courseTitle + " (ID: " + section.sectionId
						+ " Term: " + section.termCode + " Period " + section.period
						+ " Room: " + section.roomName + ")";

				popup.addActionItem(new ActionItem(count, actionTitle));
				count++;
			}
		}

		popup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
			@Override
			public void onItemClick(ActionPopup source, int pos, int actionId) {
				// Position 0 leaves selectedSectionGU null, which means all sections; for example,
				// position 2 selects sectionInfos.get(1).
				ActionItem item = source.getActionItem(pos);
				classLabel.setText(item.getTitle());
				String selectedSectionGU = null;
				if (sectionInfos != null && !sectionInfos.isEmpty()) {

					if (pos > 0) {
						selectedSectionGU = sectionInfos.get(pos - 1).sectionGu;

					}
				}

				// Both lists are cleared so the handler's append starts from empty for the new
				// section. The loop finds the section by its GU and fetches it, and "All Sections"
				// sends an empty SectionGU.
				students.clear();
				parentInfos.clear();
				if (sectionInfos != null && !sectionInfos.isEmpty()
						&& selectedSectionGU != null) {
					for (SectionInfo section : sectionInfos) {
						if (section.sectionGu.equalsIgnoreCase(selectedSectionGU)) {
							fetchBySection(section.sectionGu);
							return;
						}
					}
				} else
					fetchBySection("");
			}
		});
		popup.show(view);
	}

	/**
	 * Requests up to 100 classes for the selected school, filtered by the logged-in user's StaffGU
	 * and offset by the current skipRecords. It shows no dialog, and the reply reaches the handler
	 * as MSG_SECTION_LIST.
	 */
	private void loadSections() {

		final MainScreenData logininfo = AppUtils.getMainScreen();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String parms = "<Parms>"
						+ "<OrganizationYearGU>" + selectedDistrict.orgYearGU
						+ "</OrganizationYearGU>" + "<SkipRecords>" + skipRecords
						+ "</SkipRecords>" + "<ReadOrTakeRecords>100"
						+ "</ReadOrTakeRecords>" + "<StaffGU>"
						+ logininfo.getUserGu() + "</StaffGU>"
						+ "</Parms>";

				DebugLog.log(parms);

				sectionResponseValue = webService.callService(username,
						password, urlString, parms, "SynergyMailGetClasses");
				handler.sendEmptyMessage(MSG_SECTION_LIST);
			}
		});
		thread.start();
	}

	/**
	 * Loads parents or students for one section, or for all sections when sectionGU is empty. The
	 * service is chosen by the current type when the thread runs; for any other type no request is
	 * sent and no message is posted. It shows no progress dialog of its own.
	 */
	private void fetchBySection(final String sectionGU) {
		students.clear();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String parms = "<Parms>"
						+ "<OrganizationYearGU>" + selectedDistrict.orgYearGU
						+ "</OrganizationYearGU>" + "<SkipRecords>" + skipRecords
						+ "</SkipRecords>" + "<ReadOrTakeRecords>" + pageSize
						+ "</ReadOrTakeRecords>" + "<SectionGU>" + sectionGU
						+ "</SectionGU>" + "</Parms>";

				DebugLog.log(parms);

				if (selectedTypeFlag == parentIndex) {
					parantsInfoResponse = webService.callService(username,
							password, urlString, parms, "SynergyMailGetParentList");
					handler.sendEmptyMessage(MSG_PARENT_LIST);
				} else if (selectedTypeFlag == studentIndex) {
					studentInfoResponse = webService.callService(username,
							password, urlString, parms, "SynergyMailGetStudentList");
					handler.sendEmptyMessage(MSG_STUDENT_LIST);
				}
			}
		});
		thread.start();
	}

	/**
	 * The recipientType parameter chooses the list to remove from by position, while the redraw
	 * that follows uses the recipientType field, so both should name the same list.
	 */
	public void removeRecipient(int recipientIndex, int recipientType) {
		if (recipientType == 1) {
			if (recipients.toRecipients.size() > 0
					&& recipients.toRecipients.size() >= recipientIndex)
				recipients.toRecipients.remove(recipientIndex);
		} else if (recipients.ccRecipients.size() > 0
				&& recipientType == 2) {
			if (recipients.ccRecipients.size() >= recipientIndex) {
				recipients.ccRecipients.remove(recipientIndex);
			}
		} else if (recipients.bccRecipients.size() > 0
				&& recipientType == 3) {
			if (recipients.bccRecipients.size() >= recipientIndex) {
				recipients.bccRecipients.remove(recipientIndex);
			}
		}

		refreshRecipientViews(false);
	}

	/**
	 * Redraws only the list for this screen's address line. When scrollToBottom is set, the scroll
	 * is posted 100 ms later so it runs after the new rows have been laid out.
	 */
	void refreshRecipientViews(boolean scrollToBottom) {
		if (recipientType == 1) {
			renderRecipients(recipientsGrid, recipients.toRecipients,
					1);
		} else if (recipientType == 2) {
			renderRecipients(recipientsGrid, recipients.ccRecipients,
					2);
		} else if (recipientType == 3) {
			renderRecipients(recipientsGrid, recipients.bccRecipients,
					3);
		}

		if (scrollToBottom) {
			recipientsScroll.postDelayed(new Runnable() {
				@Override
				public void run() {
					recipientsScroll.fullScroll(GridLayout.FOCUS_DOWN);
				}
			}, 100L);
		}
	}

	/**
	 * Shows a dialog with one Ok button that just cancels it; title must not be null because its
	 * length is read.
	 */
	void showAlert(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Fall back to the app name when no title is given
		if (title.length() == 0) {
			alertDialogBuilder.setTitle("AdminVUE");
		} else
			alertDialogBuilder.setTitle(title);

		alertDialogBuilder.setMessage(message);

		alertDialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});


		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * Moves the offset forward by the previous page size and resets the page size to 50; for
	 * example, offset 0 becomes 50, then 100.
	 */
	void loadNextClasses() {
		if (noMoreRecords)
			return;

		skipRecords = skipRecords + pageSize;
		pageSize = 50;
		fetchClasses(searchBox.getText().toString(), skipRecords, pageSize);
	}

	/**
	 * Fetches one page of classes for the selected school, optionally narrowed by name. The reply
	 * goes to sectionResponseValue and is handled as MSG_CLASS_LIST, which appends to
	 * sectionInfos.
	 */
	void fetchClasses(final String searchString, final int skipRequested,
					  final int pageSizeRequested) {
		// An empty orgYearGU is filled from the first entry in districts with the same name,
		// compared case-insensitively; when that first match is the selected entry itself, the
		// value stays empty.
		if (selectedDistrict.orgYearGU.length() == 0) {
			for (MailOption district : districts) {
				if (district.name.equalsIgnoreCase(selectedDistrict.name)) {
					selectedDistrict.orgYearGU = district.orgYearGU;
					break;
				}
			}
		}

		final String username = this.username;
		final String password = this.password;
		final String urlString = this.urlString;
		extras = getIntent().getExtras();

		// Indeterminate and not cancelable, so it stays up until the handler's MSG_CLASS_LIST
		// branch dismisses it.
		loadingDialog = ProgressDialog.show(SynergyMailSearchForInternalAppsActivity.this,
				loadingMessage, "", true, false);
		loadingDialog.show();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				String searchStringParm = "";
				if (searchString.length() > 0) {
					searchStringParm = "<NameContains>" + searchString
							+ "</NameContains>";
				}
				// The paging tags are sent when either value is positive; callers always pass a
				// page size of 50, so they are present in practice. For example, search "alg",
				// skip 50, page 50 gives
				// <NameContains>alg</NameContains><SkipRecords>50</SkipRecords><ReadOrTakeRecords>50</ReadOrTakeRecords>.
				if (skipRequested > 0 || pageSizeRequested > 0) {

					searchStringParm = searchStringParm + "<SkipRecords>"
							+ skipRequested + "</SkipRecords>";

					searchStringParm = searchStringParm
							+ "<ReadOrTakeRecords>" + pageSizeRequested
							+ "</ReadOrTakeRecords>";
				}

				String parms = "<Parms>" + "<OrganizationYearGU>"
						+ selectedDistrict.orgYearGU + "</OrganizationYearGU>"
						+ searchStringParm + "</Parms>";

				DebugLog.log(parms);

				sectionResponseValue = webService
						.callService(username, password, urlString, parms,
								"SynergyMailGetClasses");

				handler.sendEmptyMessage(MSG_CLASS_LIST);
			}
		});
		thread.start();
	}

	/**
	 * Fetches contact groups for the selected school; the reply is handled as MSG_CONTACT_LIST.
	 */
	void fetchContacts() {
		final String username = this.username;
		final String password = this.password;
		final String urlString = this.urlString;
		extras = getIntent().getExtras();

		loadingDialog = ProgressDialog.show(SynergyMailSearchForInternalAppsActivity.this,
				loadingMessage, "", true, false);
		loadingDialog.show();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The radio is read on the worker thread; Show All sends PrivateOnly false, and My
				// Contacts sends true.
				String privateOnly = showAllRadio.isChecked() ? "false" : "true";
				String parms = "<Parms>" + "<OrgYearGU>"
						+ selectedDistrict.orgYearGU + "</OrgYearGU>"
						+ "<PrivateOnly>" + privateOnly + "</PrivateOnly>" + "</Parms>";

				contactResponse = webService
						.callService(username, password, urlString, parms,
								"SynergyMailGetContactsList");

				handler.sendEmptyMessage(MSG_CONTACT_LIST);
			}
		});
		thread.start();
	}

	/**
	 * For staff, parents, students and classes, it resets paging, swaps in an empty list and asks
	 * the server for page one with the search text. For user groups, student groups and contact
	 * lists, it filters the fetched list locally. Mass email has no branch, so nothing happens for
	 * it.
	 */
	void applySearch() {
		if (selectedTypeFlag == staffIndex) {
			skipRecords = 0;
			pageSize = 50;
			noMoreRecords = false;
			staffEntries = new ArrayList<StaffEntry>();
			fetchStaff(searchBox.getText().toString(), skipRecords, pageSize);
		} else if (selectedTypeFlag == parentIndex) {
			skipRecords = 0;
			pageSize = 50;
			noMoreRecords = false;
			parentInfos = new ArrayList<ParentInfo>();
			fetchParents(searchBox.getText().toString(), skipRecords, pageSize);
		} else if (selectedTypeFlag == studentIndex) {
			skipRecords = 0;
			pageSize = 50;
			noMoreRecords = false;
			students = new ArrayList<FolderEntry>();
			fetchStudents(searchBox.getText().toString(), skipRecords, pageSize);
		} else if (selectedTypeFlag == classIndex) {
			skipRecords = 0;
			pageSize = 50;
			noMoreRecords = false;
			sectionInfos = new ArrayList<SectionInfo>();
			fetchClasses(searchBox.getText().toString(), skipRecords, pageSize);
		} else if (selectedTypeFlag == userGroupIndex) {
			// The match is a case-insensitive substring on the name; for example, "sci" matches
			// "Science Dept".
			if (searchBox.getText().toString().length() > 0) {
				filteredFolderItems = new ArrayList<MailFolderItem>();
				for (int i = 0; i < folderItems.size(); i++) {
					MailFolderItem groupItem = folderItems.get(i);
					String searchString = searchBox.getText().toString()
							.toLowerCase();

					if (groupItem.name.toLowerCase().contains(searchString))
						filteredFolderItems.add(groupItem);
				}
				adapter = new SearchResultAdapter(
						SynergyMailSearchForInternalAppsActivity.this, null,
						null, null, null, filteredFolderItems, null, null, null, "");

				resultList.setAdapter(adapter);

				registerForContextMenu(resultList);
			} else {
				// An empty search shows the full folderItems and empties the filtered list.
				filteredFolderItems = new ArrayList<MailFolderItem>();
				adapter = new SearchResultAdapter(
						SynergyMailSearchForInternalAppsActivity.this, null,
						null, null, null, folderItems, null, null, null, "");

				resultList.setAdapter(adapter);

				registerForContextMenu(resultList);
			}
		} else if (selectedTypeFlag == studentGroupIndex) {
			// Student groups use the same local, case-insensitive name match against
			// massStudentGroups.
			if (searchBox.getText().toString().length() > 0) {
				filteredMassStudentGroups = new ArrayList<MailHeader>();
				for (int i = 0; i < massStudentGroups.size(); i++) {
					MailHeader studentGroup = massStudentGroups.get(i);
					String searchString = searchBox.getText().toString()
							.toLowerCase();
					if (studentGroup.name.toLowerCase().contains(searchString))
						filteredMassStudentGroups.add(studentGroup);
				}
				adapter = new SearchResultAdapter(
						SynergyMailSearchForInternalAppsActivity.this, null,
						null, null, null, null, filteredMassStudentGroups,
						null, null, "");

				resultList.setAdapter(adapter);

				registerForContextMenu(resultList);
			} else {
				filteredMassStudentGroups = new ArrayList<MailHeader>();
				adapter = new SearchResultAdapter(
						SynergyMailSearchForInternalAppsActivity.this, null,
						null, null, null, null, massStudentGroups, null, null, "");

				resultList.setAdapter(adapter);

				registerForContextMenu(resultList);
			}
		} else if (selectedTypeFlag == contactListIndex) {
			// Filtering starts from filteredContactGroups, not contactGroups, so the Show All / My
			// Contacts choice stays in effect.
			if (searchBox.getText().toString().length() > 0) {
				filteredContactGroups2 = new ArrayList<ContactGroupInfo>();
				for (int i = 0; i < filteredContactGroups.size(); i++) {
					ContactGroupInfo contactGroupInfo = filteredContactGroups
							.get(i);
					String searchString = searchBox.getText().toString()
							.toLowerCase();
					if (contactGroupInfo.name.toLowerCase().contains(searchString))
						filteredContactGroups2.add(contactGroupInfo);
				}

				adapter = new SearchResultAdapter(
						SynergyMailSearchForInternalAppsActivity.this, null,
						null, null, null, null, null, null,
						filteredContactGroups2, "");

				resultList.setAdapter(adapter);

				registerForContextMenu(resultList);
			} else {
				// With an empty search, the radio-filtered set is shown again.
				filteredContactGroups2 = new ArrayList<ContactGroupInfo>();
				adapter = new SearchResultAdapter(
						SynergyMailSearchForInternalAppsActivity.this, null,
						null, null, null, null, null, null, filteredContactGroups, "");

				resultList.setAdapter(adapter);

				registerForContextMenu(resultList);
			}
		}
	}

	/**
	 * Sends only the selected school's orgYearGU, without the name backfill done by the paged
	 * fetches; the reply is handled as MSG_GRADE_LIST.
	 */
	void fetchMassEmailGrades() {
		final String username = this.username;
		final String password = this.password;
		final String urlString = this.urlString;
		extras = getIntent().getExtras();

		loadingDialog = ProgressDialog.show(SynergyMailSearchForInternalAppsActivity.this,
				loadingMessage, "", true, false);
		loadingDialog.show();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				String parms = "<Parms>" + "<OrganizationYearGU>"
						+ selectedDistrict.orgYearGU + "</OrganizationYearGU>"
						+ "</Parms>";

				gradeResponse = webService
						.callService(username, password, urlString, parms,
								"SynergyMailGetGradeLevelForMassEmail");

				handler.sendEmptyMessage(MSG_GRADE_LIST);
			}
		});
		thread.start();
	}

	/**
	 * Runs once from onCreate with an empty Parms. It uses progressDialog rather than
	 * loadingDialog, and only the school branch of the handler dismisses that dialog.
	 */
	void fetchSchools() {
		final String username = this.username;
		final String password = this.password;
		final String urlString = this.urlString;
		extras = getIntent().getExtras();

		progressDialog = ProgressDialog.show(SynergyMailSearchForInternalAppsActivity.this,
				loadingMessage, "", true, false);
		progressDialog.show();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String parms = "<Parms>" + "</Parms>";
				schoolResponse = webService.callService(username, password,
						urlString, parms, "SynergyMailGetSchoolList");

				handler.sendEmptyMessage(MSG_SCHOOL_LIST);
			}
		});
		thread.start();
	}

	/**
	 * Returns at once after a short page; otherwise it asks for the next 50 parents with the
	 * current search text.
	 */
	void loadNextParents() {
		if (noMoreRecords)
			return;

		skipRecords = skipRecords + pageSize;
		pageSize = 50;
		fetchParents(searchBox.getText().toString(), skipRecords, pageSize);
	}

	/**
	 * Fetches one page of parents like fetchClasses and then also starts loadSections. The two
	 * requests run at the same time and report back separately as MSG_PARENT_LIST and
	 * MSG_SECTION_LIST.
	 */
	void fetchParents(final String searchString, final int skipRequested,
					  final int pageSizeRequested) {
		if (selectedDistrict.orgYearGU.length() == 0) {
			for (MailOption district : districts) {
				if (district.name.equalsIgnoreCase(selectedDistrict.name)) {
					selectedDistrict.orgYearGU = district.orgYearGU;
					break;
				}
			}
		}
		final String username = this.username;
		final String password = this.password;
		final String urlString = this.urlString;
		extras = getIntent().getExtras();

		loadingDialog = ProgressDialog.show(SynergyMailSearchForInternalAppsActivity.this,
				loadingMessage, "", true, false);
		loadingDialog.show();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String searchStringParm = "";
				if (searchString.length() > 0) {
					searchStringParm = "<NameContains>" + searchString
							+ "</NameContains>";
				}
				if (skipRequested > 0 || pageSizeRequested > 0) {

					searchStringParm = searchStringParm + "<SkipRecords>"
							+ skipRequested + "</SkipRecords>";

					searchStringParm = searchStringParm
							+ "<ReadOrTakeRecords>" + pageSizeRequested
							+ "</ReadOrTakeRecords>";
				}

				String parms = "<Parms>" + "<OrganizationYearGU>"
						+ selectedDistrict.orgYearGU + "</OrganizationYearGU>" +
						searchStringParm
						+ "</Parms>";

				DebugLog.log(parms);

				parantsInfoResponse = webService.callService(username,
						password, urlString, parms, "SynergyMailGetParentList");
				handler.sendEmptyMessage(MSG_PARENT_LIST);
			}
		});
		thread.start();

		loadSections();
	}

	/**
	 * Returns at once after a short page; otherwise it asks for the next 50 staff with the current
	 * search text.
	 */
	void loadNextStaff() {
		if (noMoreRecords)
			return;

		skipRecords = skipRecords + pageSize;
		pageSize = 50;
		fetchStaff(searchBox.getText().toString(), skipRecords, pageSize);
	}

	/**
	 * Fetches one page of staff for the selected school, optionally narrowed by name; the reply is
	 * handled as MSG_STAFF_LIST, which appends to staffEntries.
	 */
	void fetchStaff(final String searchString, final int skipRequested,
					final int pageSizeRequested) {
		if (selectedDistrict.orgYearGU.length() == 0) {
			for (MailOption district : districts) {
				if (district.name.equalsIgnoreCase(selectedDistrict.name)) {
					selectedDistrict.orgYearGU = district.orgYearGU;
					break;
				}
			}
		}
		final String username = this.username;
		final String password = this.password;
		final String urlString = this.urlString;
		extras = getIntent().getExtras();

		loadingDialog = ProgressDialog.show(SynergyMailSearchForInternalAppsActivity.this,
				loadingMessage, "", true, false);
		loadingDialog.show();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String searchStringParm = "";
				if (searchString.length() > 0) {
					searchStringParm = "<NameContains>" + searchString
							+ "</NameContains>";
				}
				if (skipRequested > 0 || pageSizeRequested > 0) {

					searchStringParm = searchStringParm + "<SkipRecords>"
							+ skipRequested + "</SkipRecords>";

					searchStringParm = searchStringParm
							+ "<ReadOrTakeRecords>" + pageSizeRequested
							+ "</ReadOrTakeRecords>";
				}

				String parms = "<Parms>" + "<OrganizationYearGU>"
						+ selectedDistrict.orgYearGU + "</OrganizationYearGU>"
						+ searchStringParm
						+ "</Parms>";

				DebugLog.log(parms);

				staffResponse = webService
						.callService(username, password, urlString, parms,
								"SynergyMailGetStaffList");
				handler.sendEmptyMessage(MSG_STAFF_LIST);
			}
		});
		thread.start();
	}

	/**
	 * Clears sectionInfos on the UI thread before the request. ShowOnlyMyGroups is sent as the
	 * text "true" or "false" from the boolean, and the reply is handled as MSG_MASS_GROUP_LIST.
	 */
	void fetchStudentGroups(boolean showOnlyMine) {
		final String username = this.username;
		final String password = this.password;
		final String urlString = this.urlString;
		extras = getIntent().getExtras();
		sectionInfos.clear();

		loadingDialog = ProgressDialog.show(SynergyMailSearchForInternalAppsActivity.this,
				loadingMessage, "", true, false);
		loadingDialog.show();

		final boolean onlyMyMessages = showOnlyMine;

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				String parms = "<Parms>" + "<OrganizationYearGU>"
						+ selectedDistrict.orgYearGU + "</OrganizationYearGU>"
						+ "<ShowOnlyMyGroups>" + onlyMyMessages
						+ "</ShowOnlyMyGroups>" + "</Parms>";

				studentGroupResponse = webService.callService(username,
						password, urlString, parms, "SynergyMailGetStudentGroups");

				handler.sendEmptyMessage(MSG_MASS_GROUP_LIST);
			}
		});
		thread.start();
	}

	/**
	 * Returns at once after a short page; otherwise it asks for the next 50 students with the
	 * current search text.
	 */
	public void loadNextStudents() {
		if (noMoreRecords)
			return;

		skipRecords = skipRecords + pageSize;
		pageSize = 50;
		fetchStudents(searchBox.getText().toString(), skipRecords, pageSize);
	}

	/**
	 * Binds the views, reads the intent extras, starts the school fetch, picks the first permitted
	 * search type and wires every listener, then draws any recipients the address line already
	 * has.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		// Android requires window features to be requested before setContentView, so this order
		// cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.synergy_mail_search_activity);
		loadingMessage = "Loading... Please Wait";

		// Both are read before any listener is wired; permissions must be non-null, because its
		// flags are read without a check below.
		recipients = AppUtils.getComposeMessage();
		permissions = AppUtils.getMailUserInfo();
		doneButton = (Button) findViewById(R.id.buttonDone);
		fromHeading = (TextView) findViewById(R.id.textViewFromHeading);
		toHeading = (TextView) findViewById(R.id.textViewToCCBCCHeading);
		tvChooser = (TextView) findViewById(R.id.tvChooser);
		recipientsGrid = (GridLayout) findViewById(R.id.gridLayoutForRecipients);

		recipientsScroll = (ScrollView) findViewById(R.id.horizontalScreenViewForList);
		recipientsScroll.setScrollbarFadingEnabled(false);
		schoolHeadingLabel = (TextView) findViewById(R.id.textViewSchoolHeading);
		searchBox = (EditText) findViewById(R.id.editTextForSearchingStudent);
		searchButton = (Button) findViewById(R.id.buttonSearch);
		searchRelativeLayout = (RelativeLayout) findViewById(R.id.rlSearch);
		addressToRelativeLayout = (RelativeLayout) findViewById(R.id.rlAddressTo);
		schoolRelativeLayout = (RelativeLayout) findViewById(R.id.rlSchoolSelection);
		contactRelativeLayout = (RelativeLayout) findViewById(R.id.rlContactList);
		classRelativeLayout = (RelativeLayout) findViewById(R.id.rlClassSelection);
		schoolLabel = (TextView) findViewById(R.id.textViewForSchool);
		schoolSpinner = (Spinner) findViewById(R.id.spinnerForSchool);
		mainSpinner = (Spinner) findViewById(R.id.spinnerMain);
		resultList = (ListView) findViewById(R.id.ListView);
		studentsCheck = (CheckBox) findViewById(R.id.checkBoxStudents);
		staffCheck = (CheckBox) findViewById(R.id.checkBoxStaff);
		parentsCheck = (CheckBox) findViewById(R.id.checkBoxParents);
		addressToButton = (Button) findViewById(R.id.buttonAddressTo);
		classHeading = (TextView) findViewById(R.id.textViewClassHeading);
		classLabel = (TextView) findViewById(R.id.textViewForClass);
		classSpinner = (Spinner) findViewById(R.id.spinnerForClass);
		showAllRadio = (RadioButton) findViewById(R.id.radioButtonShowAll);
		showAllRadio.setChecked(true);
		myContactsRadio = (RadioButton) findViewById(R.id.radioButtonShowMyContactList);
		myContactsRadio.setChecked(false);
		// The activity must be started with extras holding username, password, urlstring and
		// RecipientSelected. A missing RecipientSelected reads as 0, which leaves the heading
		// blank and no list drawn.
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		recipientType = extras.getInt("RecipientSelected");
		toHeading.setTextColor(Color.BLACK);
		toHeading.setTextSize(20);
		recipientsScroll.setBackgroundResource(R.drawable.stroke_bg);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		// Screens wider than 900 pixels get 130-pixel recipient rows, and others get 80;
		// renderRecipients uses the same threshold and heights.
		if (width > 900) {
			recipientsScroll.getLayoutParams().height = 130;
		} else {
			recipientsScroll.getLayoutParams().height = 80;
		}

		recipientsScroll.requestLayout();
		if (recipientType == 1) {
			toHeading.setText("To");
		} else if (recipientType == 2) {
			toHeading.setText("CC");
		} else if (recipientType == 3) {
			toHeading.setText("BCC");
		}
		// Started before the type is chosen and before listeners are set. This works because the
		// handler runs on the main thread, so the school reply cannot be handled until onCreate
		// has returned.
		fetchSchools();

// done button click
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The launching intent is returned with a RESULT extra of "refresh"; the recipient
				// changes themselves were made on the object from AppUtils.getComposeMessage().
				Intent resultData = getIntent();
				resultData.putExtra("RESULT", "refresh");
				setResult(RESULT_OK, resultData);
				finish();
			}
		});
// address to button click
		addressToButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Builds one mass-email recipient from the checked grades and audience boxes and
				// adds it to this screen's address line.
				MailRecipient recipient;
				List<String> stringList = new ArrayList<String>();

				Boolean isGradeSelected = false;
				recipient = new MailRecipient();
				recipient.isMassEmail = true;
				recipient.groups = new ArrayList<MailSetting>();

				String groupNameFinal = "";
				String prefix = "";
				String groupName = "";
				// The label grows with each selected grade; for example, grades 9 and 10 give
				// prefix "Grades" and name "9 10", so the label reads "Grades 9 10".
				for (MailSetting massEmailGrade : massEmailGrades) {
					if (massEmailGrade.selected) {
						isGradeSelected = true;

						if (groupName.length() == 0) {
							groupName = massEmailGrade.gradeName;
							prefix = "Grade";
						} else {
							groupName = groupName + " " + massEmailGrade.gradeName;
							prefix = "Grades";
						}

						recipient.groups
								.add(massEmailGrade);
					}
				}

				// Without a selected grade, an alert is shown and nothing is added.
				if (!isGradeSelected) {
					showAlert("Select Grades", " Please select grade");
					return;
				}

				groupNameFinal = prefix + " " + groupName;
				// The label also serves as the recipientGu, so two mass-email entries with the
				// same grade label count as the same recipient.
				recipient.recipientGu = groupNameFinal;
				recipient.details1 = groupNameFinal;
				recipient.groupType = "MassEmail";
				recipient.organizationYearGU = selectedDistrict.orgYearGU;
				recipient.organizationName = selectedDistrict.name;

				String personType = "";
				int i = 0;
				// Students set tertiaryFlag, staff sets primaryFlag, and parents set
				// secondaryFlag; the list order is always Students, Staff, Parents.
				if (studentsCheck.isChecked()) {
					stringList.add("Students");
					recipient.tertiaryFlag = true;
				}
				if (staffCheck.isChecked()) {
					stringList.add("Staff");
					recipient.primaryFlag = true;
				}

				if (parentsCheck.isChecked()) {
					stringList.add("Parents");
					recipient.secondaryFlag = true;
				}

				// i always equals index, so only the last item is joined with " & "; for example,
				// three boxes give "Students, Staff & Parents", two give "Students & Parents", and
				// one gives "Staff".
				for (int index = 0; index < stringList.size(); index++) {
					if (personType.length() == 0) {

						personType = stringList.get(index);

					} else if (i == stringList.size() - 1) {
						personType = personType + " & "
								+ stringList.get(index);
					} else {
						personType = personType + ", "
								+ stringList.get(index);
					}
					i++;
				}
				// With no audience box checked, an alert is shown and nothing is added.
				if (personType.length() == 0) {
					showAlert("Address to", "Please select Address to");
					return;
				}

				recipient.details2 = personType;

				// Unlike addRecipientFromItem, which keeps the first entry, a matching recipientGu
				// here is removed and the new recipient is appended, so the newest grade and
				// audience choice replaces the old one.
				if (recipientType == 1) {
					if (recipients.toRecipients.size() != 0) {
						boolean found = false;
						MailRecipient foundRecipientFor = null;

						for (MailRecipient r : recipients.toRecipients) {
							if (r.recipientGu.equalsIgnoreCase(recipient.recipientGu)) {
								found = true;
								foundRecipientFor = r;
								break;
							}
						}
						if (found == true) {
							recipients.toRecipients.remove(foundRecipientFor);
						}
						recipients.toRecipients.add(recipient);
					} else {
						recipients.toRecipients.add(recipient);
					}
				}
				if (recipientType == 2) {
					if (recipients.ccRecipients.size() != 0) {
						boolean found = false;
						MailRecipient foundRecipientFor = null;
						for (MailRecipient r : recipients.ccRecipients) {
							if (r.recipientGu.equalsIgnoreCase(recipient.recipientGu)) {
								found = true;
								foundRecipientFor = r;
								break;
							}
						}
						// In the CC list, the new recipient is appended before the earlier match
						// is removed.
						recipients.ccRecipients.add(recipient);
						if (found == true) {
							recipients.ccRecipients.remove(foundRecipientFor);
						}
					} else {
						recipients.ccRecipients.add(recipient);
					}
				}
				if (recipientType == 3) {
					if (recipients.bccRecipients.size() != 0) {
						boolean found = false;
						MailRecipient foundRecipientFor = null;
						for (MailRecipient r : recipients.bccRecipients) {
							if (r.recipientGu.equalsIgnoreCase(recipient.recipientGu)) {
								found = true;
								foundRecipientFor = r;
								break;
							}
						}
						if (found == true) {
							recipients.bccRecipients.remove(foundRecipientFor);
						}
						recipients.bccRecipients.add(recipient);
					} else {
						recipients.bccRecipients.add(recipient);
					}
				}

				// Redraws and scrolls to the bottom so the newly added entry is visible.
				refreshRecipientViews(true);
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Runs the same search as pressing Enter in the search box.
				applySearch();
			}
		});

		// Clicking showAll radio btn
		showAllRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Re-filters the contact groups already fetched; no request is made, so
				// PrivateOnly changes only on the next fetchContacts.
				filterContacts(true);
			}
		});

		// Clicking showMyContactLists radio btn
		myContactsRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Keeps only the groups whose isOwner is "true".
				filterContacts(false);
			}
		});

		// Search box text change
		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
									  int arg3) {
				// Only clearing the box triggers a search, which restores the full list or
				// refetches page one. Typing text waits for Enter or the search button.
				if (s.length() == 0)
					applySearch();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
										  int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Search box return key
		searchBox.setOnKeyListener(new TextView.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Enter is consumed on key down; every other key and event falls through to the
				// text field.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					applySearch();
					return true;
				}
				return false;
			}
		});

		// Select the first search type the user is permitted to use
		if (permissions.staffTabAllowed) {
			staffIndex = 0;
			selectedTypeFlag = staffIndex;
			tvChooser.setText("Staff");
		} else if (permissions.parentsTabAllowed) {
			parentIndex = 0;
			selectedTypeFlag = parentIndex;
			tvChooser.setText("Parents");
		} else if (permissions.studentsTabAllowed) {
			studentIndex = 0;
			selectedTypeFlag = studentIndex;
			tvChooser.setText("Students");
		} else if (permissions.classesTabAllowed) {
			classIndex = 0;
			selectedTypeFlag = classIndex;
			tvChooser.setText("Classes");
		} else if (permissions.userGroupsTabAllowed) {
			userGroupIndex = 0;
			selectedTypeFlag = userGroupIndex;
			tvChooser.setText("User Groups");
		} else if (permissions.studentGroupsTabAllowed) {
			studentGroupIndex = 0;
			selectedTypeFlag = studentGroupIndex;
			tvChooser.setText("Student Groups");
			// Student groups start on the Show All filter; filter_labels seeds the group-filter
			// popup opened from the class label.
			classLabel.setText(showAllLabel);
			filter_labels.clear();
			filter_labels.add(showAllLabel);
			filter_labels.add(showMyGroupsLabel);
		} else if (permissions.massEmailTabAllowed) {
			massEmailIndex = 0;
			selectedTypeFlag = massEmailIndex;
			tvChooser.setText("Mass Email");
		} else if (permissions.contactListsTabAllowed) {
			contactListIndex = 0;
			selectedTypeFlag = contactListIndex;
			tvChooser.setText("Contact Lists");
		}

		// Sets up the panels for the initial type before the first reply arrives.
		updateTypeLayout();

		tvChooser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilt on every open from the permission flags, then used to size the popup.
				filter_labels = new ArrayList<>();

				if (permissions.staffTabAllowed) filter_labels.add("Staff");
				if (permissions.parentsTabAllowed)
					filter_labels.add("Parents");
				if (permissions.studentsTabAllowed)
					filter_labels.add("Students");
				if (permissions.classesTabAllowed)
					filter_labels.add("Classes");
				if (permissions.userGroupsTabAllowed)
					filter_labels.add("User Groups");
				if (permissions.studentGroupsTabAllowed)
					filter_labels.add("Student Groups");
				if (permissions.massEmailTabAllowed)
					filter_labels.add("Mass Email");
				if (permissions.contactListsTabAllowed)
					filter_labels.add("Contact Lists");

				AppUtils.measureListWidth(SynergyMailSearchForInternalAppsActivity.this, filter_labels);

				ActionPopup popup = new ActionPopup(v.getContext());
				// Permitted types get consecutive positions in a fixed order, and each position is
				// stored in that type's index field. For example, with only staff, students and
				// contact lists permitted, the positions are 0, 1 and 2; types not permitted keep
				// their earlier index values.
				int count = 0;
				if (permissions.staffTabAllowed)
				{
					popup.addActionItem(new ActionItem(count, "Staff"));
					staffIndex = count;
					count++;
				}

				if (permissions.parentsTabAllowed)
				{
					popup.addActionItem(new ActionItem(count, "Parents"));
					parentIndex = count;
					count++;
				}

				if (permissions.studentsTabAllowed)
				{
					popup.addActionItem(new ActionItem(count, "Students"));
					studentIndex = count;
					count++;
				}

				if (permissions.classesTabAllowed)
				{
					popup.addActionItem(new ActionItem(staffIndex, "Classes"));
					classIndex = count;
					count++;
				}

				if (permissions.userGroupsTabAllowed)
				{
					popup.addActionItem(new ActionItem(count, "User Groups"));
					userGroupIndex = count;
					count++;
				}

				if (permissions.studentGroupsTabAllowed)
				{
					popup.addActionItem(new ActionItem(count, "Student Groups"));
					studentGroupIndex = count;
					// This overwrite comes after the width has already been measured, so it only
					// seeds the student-group filter popup for later use.
					filter_labels.clear();
					filter_labels.add(showAllLabel);
					filter_labels.add(showMyGroupsLabel);
					count++;
				}

				if (permissions.massEmailTabAllowed)
				{
					popup.addActionItem(new ActionItem(count, "Mass Email"));
					massEmailIndex = count;
					count++;
				}

				if (permissions.contactListsTabAllowed)
				{
					popup.addActionItem(new ActionItem(count, "Contact Lists"));
					contactListIndex = count;
				}


				popup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
					@Override
					public void onItemClick(ActionPopup source, int pos, int actionId) {
						ActionItem item = source.getActionItem(pos);
						tvChooser.setText(item.getTitle());
						// The clicked position becomes the type, matching the index fields just
						// assigned.
						selectedTypeFlag = pos;
						// The old type's list is taken down first, so drawing its last row does not
						// ask for that type's next page once noMoreRecords is reset below.
						resultList.setAdapter(null);
						updateTypeLayout();

						// Each paged type resets the offset, page size and end flag and swaps in a
						// fresh list before asking for page one.
						if (selectedTypeFlag == staffIndex) {
							skipRecords = 0;
							pageSize = 50;
							noMoreRecords = false;
							staffEntries = new ArrayList<StaffEntry>();
							fetchStaff(searchBox.getText().toString(), skipRecords, pageSize);
						} else if (selectedTypeFlag == parentIndex) {
							skipRecords = 0;
							pageSize = 50;
							noMoreRecords = false;
							parentInfos = new ArrayList<ParentInfo>();
							fetchParents(searchBox.getText().toString(), skipRecords, pageSize);
						} else if (selectedTypeFlag == studentIndex) {
							skipRecords = 0;
							pageSize = 50;
							noMoreRecords = false;
							students = new ArrayList<FolderEntry>();
							fetchStudents(searchBox.getText().toString(), skipRecords, pageSize);
						} else if (selectedTypeFlag == classIndex) {
							skipRecords = 0;
							pageSize = 50;
							noMoreRecords = false;
							sectionInfos = new ArrayList<SectionInfo>();
							fetchClasses(searchBox.getText().toString(), skipRecords, pageSize);
						} else if (selectedTypeFlag == userGroupIndex) {
							fetchUserGroups();
						} else if (selectedTypeFlag == studentGroupIndex) {
							// Switching to student groups resets both the filter label and its
							// popup choices to the two group filters.
							classLabel.setText("Show All");
							fetchStudentGroups(false);
							filter_labels.clear();
							filter_labels.add(showAllLabel);
							filter_labels.add(showMyGroupsLabel);
						} else if (selectedTypeFlag == massEmailIndex) {
							fetchMassEmailGrades();
						} else if (selectedTypeFlag == contactListIndex) {
							fetchContacts();
						}
					}
				});
				popup.show(v);

			}
		});

// School click
		schoolLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Popup positions equal indexes in districts, with 0 being the District entry.
				ActionPopup popup = new ActionPopup(v.getContext());
				int count = 0;
				for (MailOption district : districts) {
					popup.addActionItem(new ActionItem(count, district.name));
					count++;
				}

				popup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
					@Override
					public void onItemClick(ActionPopup source, int pos, int actionId) {
						ActionItem item = source.getActionItem(pos);

						// The selected school is replaced by the list element itself, so any
						// orgYearGU backfill written later stays on that element.
						selectedDistrict = districts.get(pos);
						schoolLabel.setText(item.getTitle());

						if (selectedTypeFlag == staffIndex) {
							// An adapter holding no lists, only the new orgYearGU, empties the
							// view before applySearch requests page one for the new school.
							adapter = new SearchResultAdapter(
									SynergyMailSearchForInternalAppsActivity.this,
									null, null, null, null, null, null, null,
									null, selectedDistrict.orgYearGU);

							resultList.setAdapter(adapter);

							registerForContextMenu(resultList);
							applySearch();
						} else if (selectedTypeFlag == parentIndex) {
							adapter = new SearchResultAdapter(
									SynergyMailSearchForInternalAppsActivity.this,
									null, null, null, null, null, null, null,
									null, selectedDistrict.orgYearGU);

							resultList.setAdapter(adapter);

							registerForContextMenu(resultList);
							applySearch();

							// The section titles come from sectionInfos as it stands now; the new
							// school's sections arrive later through MSG_SECTION_LIST, after this
							// handler returns.
							filter_labels.clear();
							filter_labels.add("All Sections");
							if (sectionInfos != null && !sectionInfos.isEmpty()) {
								for (SectionInfo section : sectionInfos) {
									String actionTitle = section.courseTitle + " (ID: " + section.sectionId
											+ " Term: " + section.termCode + " Period "
											+ section.period + " Room: " + section.roomName + ")";
									filter_labels.add(actionTitle);
								}
							}
						} else if (selectedTypeFlag == studentIndex) {
							adapter = new SearchResultAdapter(
									SynergyMailSearchForInternalAppsActivity.this,
									null, null, null, null, null, null, null,
									null, selectedDistrict.orgYearGU);

							resultList.setAdapter(adapter);

							registerForContextMenu(resultList);
							applySearch();

							filter_labels.clear();
							filter_labels.add("All Sections");
							if (sectionInfos != null && !sectionInfos.isEmpty()) {
								for (SectionInfo section : sectionInfos) {
									String actionTitle = section.courseTitle + " (ID: " + section.sectionId
											+ " Term: " + section.termCode + " Period "
											+ section.period + " Room: " + section.roomName + ")";
									filter_labels.add(actionTitle);
								}
							}
						} else if (selectedTypeFlag == classIndex) {
							// User groups have no branch here; updateTypeLayout hides the school
							// row for that type.
							applySearch();
						} else if (selectedTypeFlag == studentGroupIndex) {
							fetchStudentGroups(false);
						} else if (selectedTypeFlag == massEmailIndex) {
							fetchMassEmailGrades();
						} else if (selectedTypeFlag == contactListIndex) {
							fetchContacts();
						}
					}
				});
				popup.show(v);
			}
		});

// class label click
		classLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sections for parents and students, group filters for student groups
				if (selectedTypeFlag == parentIndex
						|| selectedTypeFlag == studentIndex) {
					showSectionPicker(v);
				} else if (selectedTypeFlag == studentGroupIndex) {
					// Lists filter_labels as given. The chosen title is compared with the literal
					// strings, and only those two titles trigger a new fetch.
					ActionPopup popup = new ActionPopup(v.getContext());
					int count = 0;

					AppUtils.measureListWidth(SynergyMailSearchForInternalAppsActivity.this, filter_labels);

					if (filter_labels != null && !filter_labels.isEmpty()) {
						for (String section : filter_labels) {
							popup.addActionItem(new ActionItem(count, section));
							count++;
						}
					}
					popup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
						@Override
						public void onItemClick(ActionPopup source, int pos, int actionId) {
							ActionItem item = source.getActionItem(pos);
							classLabel.setText(item.getTitle());

							if (item.getTitle().equalsIgnoreCase("Show All")) {
								fetchStudentGroups(false);
							} else if (item.getTitle().equalsIgnoreCase("Show My Student Groups")) {
								fetchStudentGroups(true);
							}
						}
					});
					popup.show(v);
				}
			}
		});

		// Draws the recipients this address line already holds when the screen opens.
		refreshRecipientViews(false);
	}


	/**
	 * Fetches one page of students like fetchParents, including the extra loadSections call. Here
	 * the school value is sent inside an OrganizationGU tag, not OrganizationYearGU.
	 */
	void fetchStudents(final String searchString, final int skipRequested,
					   final int pageSizeRequested) {
		if (selectedDistrict.orgYearGU.length() == 0) {
			for (MailOption district : districts) {
				if (district.name.equalsIgnoreCase(selectedDistrict.name)) {
					selectedDistrict.orgYearGU = district.orgYearGU;
					break;
				}
			}
		}

		final String username = this.username;
		final String password = this.password;
		final String urlString = this.urlString;
		extras = getIntent().getExtras();

		loadingDialog = ProgressDialog.show(SynergyMailSearchForInternalAppsActivity.this,
				loadingMessage, "", true, false);
		loadingDialog.show();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				String searchStringParm = "";
				if (searchString.length() > 0) {
					searchStringParm = "<NameContains>" + searchString
							+ "</NameContains>";
				}
				if (skipRequested > 0 || pageSizeRequested > 0) {

					searchStringParm = searchStringParm + "<SkipRecords>"
							+ skipRequested + "</SkipRecords>";

					searchStringParm = searchStringParm
							+ "<ReadOrTakeRecords>" + pageSizeRequested
							+ "</ReadOrTakeRecords>";
				}

				String parms = "<Parms>" + "<OrganizationGU>"
						+ selectedDistrict.orgYearGU + "</OrganizationGU>" +
						searchStringParm
						+ "</Parms>";

				DebugLog.log(parms);

				studentInfoResponse = webService.callService(username,
						password, urlString, parms, "SynergyMailGetStudentList");
				handler.sendEmptyMessage(MSG_STUDENT_LIST);
			}
		});
		thread.start();

		loadSections();
	}

	/**
	 * Fetches all user groups for the selected school in one request, with no paging or name
	 * filter; the reply is handled as MSG_USER_GROUP_LIST.
	 */
	void fetchUserGroups() {
		final String username = this.username;
		final String password = this.password;
		final String urlString = this.urlString;
		extras = getIntent().getExtras();

		loadingDialog = ProgressDialog.show(SynergyMailSearchForInternalAppsActivity.this,
				loadingMessage, "", true, false);
		loadingDialog.show();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				String parms = "<Parms>" + "<OrganizationYearGU>"
						+ selectedDistrict.orgYearGU + "</OrganizationYearGU>"
						+ "</Parms>";

				userGroupResponse = webService.callService(username, password,
						urlString, parms, "SynergyMailGetUserGroups");

				handler.sendEmptyMessage(MSG_USER_GROUP_LIST);
			}
		});
		thread.start();
	}

	/**
	 * With all true, every fetched group is copied. Otherwise only groups whose isOwner equals
	 * "true", ignoring case, are kept, and isOwner must be non-null. Either way,
	 * filteredContactGroups is rebuilt and the list is rebound.
	 */
	void filterContacts(boolean all) {
		if (all) {
			filteredContactGroups = new ArrayList<ContactGroupInfo>();
			for (int i = 0; i < contactGroups.size(); i++) {
				ContactGroupInfo contactGroupInfo = contactGroups.get(i);
				filteredContactGroups.add(contactGroupInfo);

			}
			adapter = new SearchResultAdapter(
					SynergyMailSearchForInternalAppsActivity.this, null,
					null, null, null, null, null, null, filteredContactGroups, "");

			resultList.setAdapter(adapter);

			registerForContextMenu(resultList);
		} else {
			filteredContactGroups = new ArrayList<ContactGroupInfo>();
			for (int i = 0; i < contactGroups.size(); i++) {
				ContactGroupInfo contactGroupInfo = contactGroups.get(i);
				if (contactGroupInfo.isOwner.equalsIgnoreCase("true"))
					filteredContactGroups.add(contactGroupInfo);
			}
			adapter = new SearchResultAdapter(
					SynergyMailSearchForInternalAppsActivity.this, null,
					null, null, null, null, null, null, filteredContactGroups, "");

			resultList.setAdapter(adapter);

			registerForContextMenu(resultList);
		}
	}

	/**
	 * Shows or collapses the search, address-to, contact and class rows by setting their heights
	 * to WRAP_CONTENT, 1 or 0, rather than changing their visibility. Rows not listed in a branch
	 * keep their last height.
	 */
	void updateTypeLayout() {

		// The school row is visible only when staffRecipientAccessValue is "District", ignoring
		// case; the user-group branch below hides it again regardless.
		if (permissions.staffRecipientAccessValue != null
				&& permissions.staffRecipientAccessValue.equalsIgnoreCase("District")) {
			schoolRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			schoolRelativeLayout.setVisibility(View.INVISIBLE);
		}

		if (selectedTypeFlag == staffIndex) {
			LayoutParams layoutParams = searchRelativeLayout.getLayoutParams();

			layoutParams.height = LayoutParams.WRAP_CONTENT;
			searchRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = addressToRelativeLayout.getLayoutParams();
			layoutParams.height = 1;
			addressToRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = contactRelativeLayout.getLayoutParams();
			layoutParams.height = 1;
			contactRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = classRelativeLayout.getLayoutParams();
			layoutParams.height = 0;
			classRelativeLayout.setLayoutParams(layoutParams);
		} else if (selectedTypeFlag == parentIndex) {
			LayoutParams layoutParams = searchRelativeLayout.getLayoutParams();

			layoutParams.height = LayoutParams.WRAP_CONTENT;
			searchRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = addressToRelativeLayout.getLayoutParams();
			layoutParams.height = 1;
			addressToRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = contactRelativeLayout.getLayoutParams();
			layoutParams.height = 1;
			contactRelativeLayout.setLayoutParams(layoutParams);

			// The class row opens only when supportingClassesDropDown is set; otherwise it keeps
			// whatever height it had before.
			if (AppUtils.getMailUserInfo().supportingClassesDropDown) {
				classHeading.setText(classLabelText);
				layoutParams = classRelativeLayout.getLayoutParams();
				layoutParams.height = LayoutParams.WRAP_CONTENT;
				classRelativeLayout.setLayoutParams(layoutParams);
			}
		}


		else if (selectedTypeFlag == studentIndex) {
			LayoutParams layoutParams = searchRelativeLayout.getLayoutParams();

			layoutParams.height = LayoutParams.WRAP_CONTENT;
			searchRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = addressToRelativeLayout.getLayoutParams();
			layoutParams.height = 1;
			addressToRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = contactRelativeLayout.getLayoutParams();
			layoutParams.height = 1;
			contactRelativeLayout.setLayoutParams(layoutParams);

			if (AppUtils.getMailUserInfo().supportingClassesDropDown) {
				classHeading.setText(classLabelText);
				layoutParams = classRelativeLayout.getLayoutParams();
				layoutParams.height = LayoutParams.WRAP_CONTENT;
				classRelativeLayout.setLayoutParams(layoutParams);
			}
		}
		else if (selectedTypeFlag == classIndex) {
			LayoutParams layoutParams = searchRelativeLayout.getLayoutParams();

			layoutParams.height = LayoutParams.WRAP_CONTENT;
			searchRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = addressToRelativeLayout.getLayoutParams();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			// For classes and student groups, the address-to row is expanded but its button is
			// hidden. These are the types whose recipient building reads the three audience boxes.
			addressToButton.setVisibility(View.INVISIBLE);
			addressToRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = contactRelativeLayout.getLayoutParams();

			layoutParams.height = 1;
			contactRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = classRelativeLayout.getLayoutParams();
			layoutParams.height = 0;
			classRelativeLayout.setLayoutParams(layoutParams);
		}
		else if (selectedTypeFlag == userGroupIndex) {
			LayoutParams layoutParams = searchRelativeLayout.getLayoutParams();

			layoutParams.height = LayoutParams.WRAP_CONTENT;
			searchRelativeLayout.setLayoutParams(layoutParams);

			// User groups are fetched for the selected school, but the school row is hidden for
			// them whatever the access value.
			schoolRelativeLayout.setVisibility(View.INVISIBLE);

			layoutParams = addressToRelativeLayout.getLayoutParams();
			layoutParams.height = 1;
			addressToRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = contactRelativeLayout.getLayoutParams();
			layoutParams.height = 1;
			contactRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = classRelativeLayout.getLayoutParams();
			layoutParams.height = 0;
			classRelativeLayout.setLayoutParams(layoutParams);
		}
		else if (selectedTypeFlag == studentGroupIndex) {
			LayoutParams layoutParams = searchRelativeLayout.getLayoutParams();

			layoutParams.height = LayoutParams.WRAP_CONTENT;
			searchRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = addressToRelativeLayout.getLayoutParams();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			addressToButton.setVisibility(View.INVISIBLE);
			addressToRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = contactRelativeLayout.getLayoutParams();
			layoutParams.height = 1;
			contactRelativeLayout.setLayoutParams(layoutParams);
			if (AppUtils.getMailUserInfo().supportingClassesDropDown) {
				classHeading.setText(groupLabelText);
				layoutParams = classRelativeLayout.getLayoutParams();
				layoutParams.height = LayoutParams.WRAP_CONTENT;
				classRelativeLayout.setLayoutParams(layoutParams);
			}
		}

		else if (selectedTypeFlag == massEmailIndex) {
			// Mass email has no text search, so the search row is collapsed and the Address To
			// button is shown.
			LayoutParams layoutParams = searchRelativeLayout.getLayoutParams();
			layoutParams.height = 1;
			searchRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = addressToRelativeLayout.getLayoutParams();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			addressToButton.setVisibility(View.VISIBLE);
			addressToRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = contactRelativeLayout.getLayoutParams();
			layoutParams.height = 1;
			contactRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = classRelativeLayout.getLayoutParams();
			layoutParams.height = 0;
			classRelativeLayout.setLayoutParams(layoutParams);
		}
		else if (selectedTypeFlag == contactListIndex) {
			LayoutParams layoutParams = searchRelativeLayout.getLayoutParams();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			searchRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = addressToRelativeLayout.getLayoutParams();
			layoutParams.height = 1;
			addressToRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = contactRelativeLayout.getLayoutParams();
			// Contact lists show the row holding the Show All / My Contacts radios.
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			contactRelativeLayout.setLayoutParams(layoutParams);

			layoutParams = classRelativeLayout.getLayoutParams();
			layoutParams.height = 0;
			classRelativeLayout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Maps three known error reply shapes to alerts; any other reply, including an empty string,
	 * shows nothing.
	 */
	void showServerError(String responseToCheck) {
		if (responseToCheck.contains("<Exception>The operation timed out")) {
			showAlert("", "The Network is unavailable.");
		} else if (responseToCheck.contains("<Exception>")
				&& responseToCheck
				.contains("position:START_TAG <html>")) {
			showAlert("", "School District Server is not available.");
		} else if (responseToCheck.contains("<RT_ERROR")) {
			String message = responseToCheck;
			// The start skips the 14-character "ERROR_MESSAGE=" plus one more character, and the
			// end stops one before the first '>' in the reply. For example, <RT_ERROR
			// ERROR_MESSAGE="Name required"> yields Name required.
			int start = message.indexOf("ERROR_MESSAGE=") + 15;
			int end = message.indexOf(">") - 1;
			message = message.substring(start, end);
			showAlert("", message);
		}
	}

	// add recipient from selected staff, parent, student, section, userGroup,
	// massStudentGroup, organization, contactGroup, emailContact
	public void addRecipientFromItem(StaffEntry staff, ParentInfo parent,
									 FolderEntry student, SectionInfo section, MailFolderItem userGroup,
									 MailHeader massStudentGroup, InfoBase organization,
									 ContactGroupInfo contactGroup, String emailContact) {
		// The first non-null argument, in the order staff, student, parent, section, user group,
		// mass student group and contact group, decides the recipient. Audience checks and a zero
		// user count return early without adding anything.
		MailRecipient recipient = new MailRecipient();
		ArrayList<String> stringList = new ArrayList<String>();
		if (staff != null) {
			recipient.recipientGu = staff.staffGU;
			recipient.details1 = staff.name;
			// role must be non-null; an empty role is shown as "Staff".
			if (staff.role.length() > 0)
				recipient.details2 = staff.role;
			else
				recipient.details2 = "Staff";
			recipient.groupType = "Staff";
			recipient.organizationYearGU = staff.organizationGU;
			recipient.organizationName = staff.organizationName;
		} else if (student != null) {
			recipient.recipientGu = student.studentGU;
			recipient.details1 = student.name;
			recipient.details2 = student.description;
			recipient.groupType = "Students";
			recipient.organizationYearGU = student.organizationGU;
			recipient.organizationName = student.organizationName;
		} else if (parent != null) {
			recipient.recipientGu = parent.personGu;
			recipient.details1 = parent.formattedName;
			recipient.details2 = parent.description;
			recipient.groupType = "Parents";
			recipient.organizationYearGU = parent.organizationYearGu;
			recipient.organizationName = parent.organizationName;
		} else if (section != null) {
			recipient.recipientGu = section.sectionGu;
			// A class is labelled "courseId - courseTitle", for example "MATH101 - Algebra".
			recipient.details1 = section.courseId + " - " + section.courseTitle;
			recipient.groupType = "Classes";
			recipient.organizationYearGU = section.organizationYearGu;
			recipient.organizationName = section.organizationName;

			String personType_Audience = "";
			int i = 0;
			if (studentsCheck.isChecked()) {
				stringList.add("Students");
				recipient.tertiaryFlag = true;
			}
			if (staffCheck.isChecked()) {
				stringList.add("Staff");
				recipient.primaryFlag = true;
			}

			if (parentsCheck.isChecked()) {
				stringList.add("Parents");
				recipient.secondaryFlag = true;
			}

			// The same join as the mass-email button; for example, students and parents checked
			// gives "Students & Parents".
			for (int index = 0; index < stringList.size(); index++) {
				if (personType_Audience.length() == 0) {

					personType_Audience = stringList.get(index);

				} else if (i == stringList.size() - 1) {
					personType_Audience = personType_Audience + " & "
							+ stringList.get(index);
				} else {
					personType_Audience = personType_Audience + ", "
							+ stringList.get(index);
				}
				i++;
			}
			if (personType_Audience.length() == 0) {
				showAlert("Address to", "Please select Address to");
				return;
			}
			recipient.details2 = personType_Audience;
		} else if (userGroup != null) {
			// userCount must be a decimal integer string, because Integer.parseInt throws on
			// anything else; a count of "0" shows an alert and adds nothing.
			if (Integer.parseInt(userGroup.userCount) == 0) {
				String string = "No users in this user group.";
				showAlert("Number of Users", string);
				return;
			}
			recipient.recipientGu = userGroup.userGroupGU;
			recipient.details1 = userGroup.name;
			recipient.details2 = "User Group";
			recipient.groupType = "UserGroups";
			// User groups get the organisation name "District" and no organizationYearGU.
			recipient.organizationName = "District";
		} else if (massStudentGroup != null) {
			recipient.recipientGu = massStudentGroup.groupGU;
			recipient.details1 = massStudentGroup.name;
			recipient.details2 = "";
			recipient.groupType = "MassStudentGroups";
			recipient.organizationYearGU = massStudentGroup.organizationGU;
			recipient.organizationName = massStudentGroup.organizationName;

			String personType_Audience = "";
			int i = 0;
			if (studentsCheck.isChecked()) {
				stringList.add("Students");
				recipient.tertiaryFlag = true;
			}
			if (staffCheck.isChecked()) {
				stringList.add("Staff");
				recipient.primaryFlag = true;
			}

			if (parentsCheck.isChecked()) {
				stringList.add("Parents");
				recipient.secondaryFlag = true;
			}

			for (int index = 0; index < stringList.size(); index++) {
				if (personType_Audience.length() == 0) {

					personType_Audience = stringList.get(index);

				} else if (i == stringList.size() - 1) {
					personType_Audience = personType_Audience + " & "
							+ stringList.get(index);
				} else {
					personType_Audience = personType_Audience + ", "
							+ stringList.get(index);
				}
				i++;
			}
			if (personType_Audience.length() == 0) {
				showAlert("Address to", "Please select Address to");
				return;
			}
			recipient.details2 = personType_Audience;
		} else if (contactGroup != null) {
			recipient.recipientGu = contactGroup.contactGroupGu;
			recipient.details1 = contactGroup.name;
			recipient.details2 = contactGroup.description;
			String contactType = contactGroup.isPublic;
			recipient.groupType = "ContactGroups";
			// For contact groups, organizationYearGU holds the group's isPublic value rather than
			// an organisation key.
			recipient.organizationYearGU = contactType;
			recipient.organizationName = contactGroup.organizationName;
		}

		// If the address line already holds an entry with the same recipientGu, compared
		// case-insensitively, the new one is dropped and the first one is kept.
		if (recipientType == 1) {
			if (recipients.toRecipients.size() != 0) {

				boolean found = false;

				for (MailRecipient r : recipients.toRecipients) {
					if (r.recipientGu.equalsIgnoreCase(recipient.recipientGu)) {
						found = true;
						break;
					}
				}
				if (!found) {

					recipients.toRecipients.add(recipient);
				}
			} else {
				recipients.toRecipients.add(recipient);
			}
		}
		if (recipientType == 2) {
			if (recipients.ccRecipients.size() != 0) {

				boolean found = false;

				for (MailRecipient r : recipients.ccRecipients) {
					if (r.recipientGu.equalsIgnoreCase(recipient.recipientGu)) {
						found = true;
						break;
					}
				}
				if (!found)
					recipients.ccRecipients.add(recipient);
			} else {
				recipients.ccRecipients.add(recipient);
			}
		}
		if (recipientType == 3) {
			if (recipients.bccRecipients.size() != 0) {

				boolean found = false;

				for (MailRecipient r : recipients.bccRecipients) {
					if (r.recipientGu.equalsIgnoreCase(recipient.recipientGu)) {
						found = true;
						break;
					}
				}
				if (!found)
					recipients.bccRecipients.add(recipient);
			} else {
				recipients.bccRecipients.add(recipient);
			}
		}

		// Redraws and scrolls to the bottom so the added entry is visible.
		refreshRecipientViews(true);
	}

	/**
	 * Clears the grid and rebuilds it as one column with one row per recipient. Each
	 * MailRecipientView gets its position and list type, the same pair removeRecipient takes.
	 */
	public void renderRecipients(GridLayout layout,
								 List<MailRecipient> targetRecipients, int recipientType) {
		layout.removeAllViews();

		// The row count; an empty list draws no rows but still sets the scroll height for one row.
		int total = 1 * targetRecipients.size();

		layout.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
		layout.setColumnCount(1);
		layout.setRowCount(targetRecipients.size());
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		for (int index = 0, row = 0; index < total; index += 1, row++) {
			MailRecipient messageRecipient = targetRecipients
					.get(index);
			MailRecipientView rv = new MailRecipientView(this,
					messageRecipient, null, false, index, recipientType, null,
					this, null);
			layout.addView(rv, index);

			GridLayout.LayoutParams param = new GridLayout.LayoutParams();
			// Each row's size follows the screen width: 900 × 130 pixels on screens wider than 900
			// pixels, otherwise 500 × 80.
			if (width > 900) {
				param.height = 130;
				param.width = 900;
			} else {
				param.height = 80;
				param.width = 500;
			}

			param.rightMargin = 8;
			param.topMargin = 1;
			param.setGravity(Gravity.CENTER);
			param.columnSpec = GridLayout.spec(0);
			param.rowSpec = GridLayout.spec(row);
			rv.setLayoutParams(param);
		}

		// The scroll area shows at most three rows plus 10 pixels; for example, on a
		// 1080-pixel-wide screen, four recipients give 3 × 130 + 10 = 400 pixels, and the rest are
		// reached by scrolling.
		int width2;
		if (width > 900) {
			width2 = 130;
		} else {
			width2 = 80;
		}
		if (total == 2) {
			recipientsScroll.getLayoutParams().height = (width2 * 2) + 10;
			recipientsScroll.requestLayout();
		} else if (total > 2) {
			recipientsScroll.getLayoutParams().height = (width2 * 3) + 10;
			recipientsScroll.requestLayout();
		} else {
			recipientsScroll.getLayoutParams().height = width2 + 10;
			recipientsScroll.requestLayout();
		}
	}

	/**
	 * The chooser position of each search type. -1 means no position has been assigned yet;
	 * onCreate sets the first permitted type to 0, and the chooser popup reassigns all permitted
	 * types.
	 */
	int staffIndex = -1;
	int parentIndex = -1;
	int studentIndex = -1;
	int classIndex = -1;
	int userGroupIndex = -1;
	int studentGroupIndex = -1;
	int massEmailIndex = -1;
	int contactListIndex = -1;

	/**
	 * A shared label list with three uses: it sizes the popups, it holds the Show All / My Student
	 * Groups filters for student groups, and it holds the section titles that the school picker
	 * builds for parents and students.
	 */
	List<String> filter_labels = new ArrayList<String>();

}
