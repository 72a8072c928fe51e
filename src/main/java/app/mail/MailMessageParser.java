/*
 * Turns a mail data XML document into a list of folders, each holding its messages, using SAX
 * callbacks. The root element's attributes fill the public account settings. Each
 * FolderListViewXML element adds a folder. Boolean flags record which listing section, recipient
 * block and attachment block are open: start tags set them and end tags clear them. A message is
 * created at its MessageXML start tag, and the nested attachment, recipient, section and
 * recurrence elements fill it. At the end tag the message is filed into the folder that matches
 * the open section. Callers read the result through getFolders once parsing finishes.
 */
package app.mail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.fendanix.Modules.SynergyMail.MailRecipient;
import com.fendanix.Modules.SynergyMail.RecipientSection;

import app.core.AppUtils;
import app.filenames.FileNameUtils;

public class MailMessageParser extends DefaultHandler {
	
	private List<MailMessage> messages;
	private List<FolderInfo> folders;
	/**
	 * The message being built. It is replaced at each MessageXML start tag, nested elements write
	 * into it, and it is filed into a folder when MessageXML ends.
	 */
	private MailMessage currentMessage;
	/**
	 * Set to each new folder while FolderListViewXML elements are read, then reassigned by the
	 * folder lookup at the end of every message.
	 */
	private FolderInfo currentFolder;
	com.fendanix.videomeetinglibrary.RecurrenceObject currentRecurrence;

	/**
	 * Settings copied from the attributes of the root data element. Each keeps its Java default
	 * (null or false) when the root lacks that attribute.
	 */
	public String parentRecipientAccessValue;
	public String studentRecipientAccessValue; 
	public String staffRecipientAccessValue;
	
	public boolean showBcc;
	public boolean studentGroupsTabAllowed;
	public boolean contactListsTabAllowed;
	public boolean massEmailTabAllowed;
	public boolean userGroupsTabAllowed;
	public boolean staffTabAllowed;
	public boolean parentsTabAllowed;
	public boolean studentsTabAllowed;
	public boolean classesTabAllowed;
	public boolean teachersTabAllowed;
	public boolean counselorsTabAllowed;
	public boolean synergyMailForwardingEnabled;
	public String checkUnreadMessagesTimeout;
	public String maxAttachmentSizeMb;
	public boolean jobTitleColumnVisible;
	public boolean typeColumnVisible;
	public String contactLogOption;
	public String personGu;
	public String smUserOptionGu;
	public String newSignature;
	public String replySignature;
	public boolean enableForwarding;
	public String emailAddresses;
	public boolean supportingClassesDropDown;
	public boolean supportingMessageSubjectAsElement;

	/**
	 * Records which listing section is open. Each flag is set on its section's start tag and
	 * cleared on its end tag, and the flags decide which folder a finished message joins.
	 */
	private boolean inInboxListings = false;
	private boolean inSentListings = false;
	private boolean inDraftListings = false;
	private boolean inArchiveListings = false;
	private boolean inOutboxListings = false;
	private boolean inOtherFolderMessages = false;
	/**
	 * Records which recipient block or attachments block is open, so RecipientXML and
	 * AttachmentXML elements know which list receives their data.
	 */
	private boolean inFrom = false;
	private boolean inTo = false;
	private boolean inCc = false;
	private boolean inBcc = false;
	private boolean inAttachments = false;

	/**
	 * The most recent recipient read, kept so that a RecipientSection element that follows can
	 * attach its class details to it.
	 */
	MailRecipient currentRecipient=null;
	int currentRecurrenceDummy = 0;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// When a message closes, the folders are scanned in the order they were read, and the
		// first folder that matches the open section is chosen. Inbox, Sent, Draft, Archive and
		// Outbox are matched by folder name, ignoring case. Inside AllOtherFolderMessages the
		// match is by GU.
		if (localName.equalsIgnoreCase("MessageXML")) {
			// add the current message to the current folder...
			for (FolderInfo fi : folders) {
				if (fi.folderName.equalsIgnoreCase("Inbox") && inInboxListings) {
					currentFolder = fi;
					break;
				}
				if (fi.folderName.equalsIgnoreCase("Sent") && inSentListings) {
					currentFolder = fi;
					break;
				}
				if (fi.folderName.equalsIgnoreCase("Draft") && inDraftListings) {
					currentFolder = fi;
					break;
				}
				if (fi.folderName.equalsIgnoreCase("Archive") && inArchiveListings) {
					currentFolder = fi;
					break;
				}
				if (fi.folderName.equalsIgnoreCase("Outbox")&& inOutboxListings) {
					currentFolder = fi;
					break;
				}
				// The comparison uses the parser's own public folderGuFilter field, not the
				// folder's field of the same name. Messages from AllOtherFolderMessages therefore
				// match only the folder whose GU the caller stored there.
				if (fi.folderGu.equalsIgnoreCase(folderGuFilter) && inOtherFolderMessages) {
					currentFolder = fi;
					break;
				}
			}
			if (currentFolder != null) {
				currentFolder.messages.add(currentMessage);
			}
		}
		// Closing tags clear the flags set by the matching start tags. A RecipientXML that comes
		// after </From> is therefore no longer placed in the from list.
		if (localName.equalsIgnoreCase("From")) inFrom = false;
		if (localName.equalsIgnoreCase("To")) inTo = false;
		if (localName.equalsIgnoreCase("CC")) inCc = false;
		if (localName.equalsIgnoreCase("BCC")) inBcc = false;
		if (localName.equalsIgnoreCase("Attachments")) inAttachments = false;
		if (localName.equalsIgnoreCase("InboxItemListings")) {
			inInboxListings = false;
		}
		if (localName.equalsIgnoreCase("SentItemListings")) {
			inSentListings = false;
		}
		if (localName.equalsIgnoreCase("DraftItemListings")) {
			inDraftListings = false;
		}
		if (localName.equalsIgnoreCase("ArchiveItemListings")) {
			inArchiveListings = false;
		}
		if (localName.equalsIgnoreCase("OutboxItemListings")) {
			inOutboxListings = false;
		}
		if (localName.equalsIgnoreCase("AllOtherFolderMessages")) {
			inOtherFolderMessages = false;
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Each parse gets new folder and message lists, and the six listing flags are cleared. The
		// settings fields, the recipient and attachment flags, and the current objects are not
		// reset here.
		messages = new ArrayList<MailMessage>();
		folders = new ArrayList<FolderInfo>();
		inInboxListings = false;
		inSentListings = false;
		inDraftListings = false;
		inArchiveListings = false;
		inOutboxListings = false;
		inOtherFolderMessages = false;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		// Element names are compared on localName, which SAX fills only when the parser is
		// namespace-aware. Attribute names are taken from getQName.
		if (localName.equalsIgnoreCase("SynergyMailDataXML")) {
			String attName;
			String attValue;
			for (int i = 0, n = atts.getLength(); i < n; ++i) {
				attName = atts.getQName(i);
				attValue = atts.getValue(i);
				if (attName.equalsIgnoreCase("ParentRecipientAccessValue")) {
					parentRecipientAccessValue = attValue;
				} else if (attName.equalsIgnoreCase("StudentRecipientAccessValue")) {
					studentRecipientAccessValue = attValue;
				} else if (attName.equalsIgnoreCase("StaffRecipientAccessValue")) {
					staffRecipientAccessValue = attValue;
				} else if (attName.equalsIgnoreCase("MassEmailTabAllowed")) {
					// Flags set this way use equalsIgnoreCase("true"). For example, "TRUE" gives
					// true, while "1", "yes" or an empty value give false.
					if (attValue.equalsIgnoreCase("true")) {
						massEmailTabAllowed = true;
					} else {
						massEmailTabAllowed = false;						
					}
				} else if (attName.equalsIgnoreCase("UserGroupsTabAllowed")) {
					if (attValue.equalsIgnoreCase("true")) {
						userGroupsTabAllowed = true;
					} else {
						userGroupsTabAllowed = false;						
					}
				} else if (attName.equalsIgnoreCase("ContactListsTabAllowed")) {
					if (attValue.equalsIgnoreCase("true")) {
						contactListsTabAllowed = true;
					} else {
						contactListsTabAllowed = false;						
					}
				} else if (attName.equalsIgnoreCase("StaffTabAllowed")) {
					if (attValue.equalsIgnoreCase("true")) {
						staffTabAllowed = true;
					} else {
						staffTabAllowed = false;						
					}
				} else if (attName.equalsIgnoreCase("ParentsTabAllowed")) {
					if (attValue.equalsIgnoreCase("true")) {
						parentsTabAllowed = true;
					} else {
						parentsTabAllowed = false;						
					}
				} else if (attName.equalsIgnoreCase("StudentsTabAllowed")) {
					if (attValue.equalsIgnoreCase("true")) {
						studentsTabAllowed = true;
					} else {
						studentsTabAllowed = false;						
					}
				} else if (attName.equalsIgnoreCase("ClassesTabAllowed")) {
					if (attValue.equalsIgnoreCase("true")) {
						classesTabAllowed = true;
					} else {
						classesTabAllowed = false;						
					}
				} else if (attName.equalsIgnoreCase("TeachersTabAllowed")) {
					if (attValue.equalsIgnoreCase("true")) {
						teachersTabAllowed = true;
					} else {
						teachersTabAllowed = false;						
					}
				} else if (attName.equalsIgnoreCase("CounselorsTabAllowed")) {
					if (attValue.equalsIgnoreCase("true")) {
						counselorsTabAllowed = true;
					} else {
						counselorsTabAllowed = false;						
					}
				} else if (attName.equalsIgnoreCase("ShowBCC")) {
					if (attValue.equalsIgnoreCase("true")) {
						showBcc = true;
					} else {
						showBcc = false;						
					}
				} else if (attName.equalsIgnoreCase("SynergyMailForwardingEnabled")) {
					if (attValue.equalsIgnoreCase("true")) {
						synergyMailForwardingEnabled = true;
					} else {
						synergyMailForwardingEnabled = false;						
					}
				} else if (attName.equalsIgnoreCase("SM_CheckUnreadMessagesTimeout")) {
					checkUnreadMessagesTimeout = attValue;
				} else if (attName.equalsIgnoreCase("SM_ContactLogOption")) {
					contactLogOption = attValue;
				} else if (attName.equalsIgnoreCase("SM_MaxAttachmentSizeMB")) {
					maxAttachmentSizeMb = attValue;
				} else if (attName.equalsIgnoreCase("SM_JobTitleColumnVisible")) {
					if (attValue.equalsIgnoreCase("true")) {
						jobTitleColumnVisible = true;
					} else {
						jobTitleColumnVisible = false;						
					}
				} else if (attName.equalsIgnoreCase("SM_TypeColumnVisible")) {
					if (attValue.equalsIgnoreCase("true")) {
						typeColumnVisible = true;
					} else {
						typeColumnVisible = false;						
					}
				} else if (attName.equalsIgnoreCase("StudentGroupsTabAllowed")) {
					if (attValue.equalsIgnoreCase("true")) {
						studentGroupsTabAllowed = true;
					} else {
						studentGroupsTabAllowed = false;						
					}
				} else if (attName.equalsIgnoreCase("PersonGU")) {
					personGu = attValue;
				} else if (attName.equalsIgnoreCase("SMUserOptionGU")) {
					smUserOptionGu = attValue;
				} else if (attName.equalsIgnoreCase("NewSignature")) {
					newSignature = attValue;
				} else if (attName.equalsIgnoreCase("ReplySignature")) {
					replySignature = attValue;
				} else if (attName.equalsIgnoreCase("EnableForwarding")) {
					if (attValue.equalsIgnoreCase("true")) {
						enableForwarding = true;
					} else {
						enableForwarding = false;						
					}
				} else if (attName.equalsIgnoreCase("emailAddresses")) {
					emailAddresses = attValue;
				}
				else if (attName.equalsIgnoreCase("SM_SupportingClassesDropDown")) {
					supportingClassesDropDown = AppUtils.parseBooleanOrFalse(attValue);
				}
				else if (attName.equalsIgnoreCase("SM_SupportingMessageSubjectAsElement")) {
					supportingMessageSubjectAsElement = AppUtils.parseBooleanOrFalse(attValue);
				}
			}
		}
		if (localName.equalsIgnoreCase("FolderListViewXML")) {
			String attName;
			String attValue;
			int numAtts = atts.getLength();
			// A FolderInfo is created and added to folders for every FolderListViewXML element.
			// Folders therefore have to appear in the document before the messages filed into
			// them, because filing only scans folders already read.
			currentFolder = new FolderInfo();
			for (int i = 0; i < numAtts; ++i) {
				attName = atts.getQName(i);
				attValue = atts.getValue(i);
				if (attName.equalsIgnoreCase("FolderType")) {
					currentFolder.folderType = attValue;
				} else if (attName.equalsIgnoreCase("SmFolderGU")) {
					currentFolder.folderGu = attValue;
				} else if (attName.equalsIgnoreCase("FolderName")) {
					currentFolder.folderName = attValue;
				} else if (attName.equalsIgnoreCase("Icon")) {
					currentFolder.icon = attValue;
				} else if (attName.equalsIgnoreCase("UnreadMessages")) {
					// An empty count becomes 0. Any other text goes through Integer.parseInt, so
					// non-numeric text raises NumberFormatException and ends the parse.
					if (attValue.length() >  0) {
						currentFolder.unreadMessages = Integer.parseInt(attValue);
					} else {
						currentFolder.unreadMessages = 0;
					}
				}
			}
			// The folder's filter value falls back to the folder name when the GU is empty. For
			// example, GU "" with name "Projects" gives "Projects", while GU "ABC" gives "ABC".
			currentFolder.folderGuFilter = currentFolder.folderGu.length() > 0 ? currentFolder.folderGu : currentFolder.folderName;
			folders.add(currentFolder);
		}
		// Section flags are set even if no folders were read yet. They only take effect when a
		// message inside the section closes.
		if (localName.equalsIgnoreCase("InboxItemListings")) {
			inInboxListings = true;
		}
		if (localName.equalsIgnoreCase("SentItemListings")) {
			inSentListings = true;
		}
		if (localName.equalsIgnoreCase("DraftItemListings")) {
			inDraftListings = true;
		}
		if (localName.equalsIgnoreCase("ArchiveItemListings")) {
			inArchiveListings  = true;
		}
		if (localName.equalsIgnoreCase("OutboxItemListings")) {
			inOutboxListings = true;
		}
		if (localName.equalsIgnoreCase("AllOtherFolderMessages")) {
			inOtherFolderMessages = true;
		}

		if (localName.equalsIgnoreCase("MessageXML")) {
			String attName;
			String attValue;
			int numAtts = atts.getLength();
			// Every MessageXML start tag replaces currentMessage, so attachments, recipients and
			// recurrence data always go into the latest message opened.
			currentMessage = new MailMessage();
			for (int i = 0; i < numAtts; ++i) {
				attName = atts.getQName(i);
				attValue = atts.getValue(i);
				if (attName.equalsIgnoreCase("SMMessageGU")) {
					currentMessage.messageGu = attValue;
				} else if (attName.equalsIgnoreCase("SmFolderGU")) {
					currentMessage.folderGu = attValue;
				} else if (attName.equalsIgnoreCase("SMMsgPersonGU")) {
					currentMessage.personGu = attValue;
				} else if (attName.equalsIgnoreCase("SendDateTime")) {
					currentMessage.sendDateTime = attValue;
				} else if (attName.equalsIgnoreCase("Subject")) {
					currentMessage.subject = attValue;
				} else if (attName.equalsIgnoreCase("MessageText")) {
					// Subject and body come from attributes, not from element text, because
					// characters() here does nothing beyond the base class.
					currentMessage.text = attValue;
				} else if (attName.equalsIgnoreCase("SendDateTimeFormattedLong")) {
					currentMessage.sendDateTimeLong = attValue;
				} else if (attName.equalsIgnoreCase("SendDateTimeFormattedShort")) {
					currentMessage.sendDateTimeShort = attValue;
				} else if (attName.equalsIgnoreCase("OriginalSubjectText")) {
					currentMessage.originalSubjectText = attValue;
				} else if (attName.equalsIgnoreCase("OriginalMessageText")) {
					currentMessage.originalMessageText = attValue;
				} else if (attName.equalsIgnoreCase("Translated")) {
					if (attValue.equalsIgnoreCase("true")) {
						currentMessage.translated = true;
					} else {
						currentMessage.translated = false;						
					}
				} else if (attName.equalsIgnoreCase("UpdateContactLog")) {
					if (attValue.equalsIgnoreCase("true")) {
						currentMessage.updateContactLog = true;
					} else {
						currentMessage.updateContactLog = false;						
					}
				} else if (attName.equalsIgnoreCase("OriginalLanguageDescription")) {
					currentMessage.originalLanguageDescription = attValue;
				} else if (attName.equalsIgnoreCase("OriginalLanguageCode")) {
					currentMessage.originalLanguageCode = attValue;
				} else if (attName.equalsIgnoreCase("MailRead")) {
					if (attValue.equalsIgnoreCase("true")) {
						currentMessage.read = true;
					} else {
						currentMessage.read = false;						
					}
				} else if (attName.equalsIgnoreCase("IsItDraft")) {
					if (attValue.equalsIgnoreCase("true")) {
						currentMessage.draft = true;
					} else {
						currentMessage.draft = false;						
					}
				} else if (attName.equalsIgnoreCase("FolderType")) {
					currentMessage.folderType = attValue;						
				} else if (attName.equalsIgnoreCase("Priority")) {
					currentMessage.priority = attValue;						
				}else if (attName.equalsIgnoreCase("VidConfGU")) {
					// Meeting-related values go through setters because MailMessage keeps those
					// fields private.
					currentMessage.setVidConfGu(attValue);
				} else if (attName.equalsIgnoreCase("MeetingStartDate")) {
					currentMessage.setMeetingStartDate(attValue);
				} else if (attName.equalsIgnoreCase("MessageStatus")) {
					currentMessage.setMessageStatus(attValue);
				} else if (attName.equalsIgnoreCase("MeetingEndDate")) {
					currentMessage.setMeetingEndDate(attValue);
				} else if (attName.equalsIgnoreCase("MeetingDateString")) {
					currentMessage.setMeetingDateString(attValue);
				} else if (attName.equalsIgnoreCase("IsMeeting")) {
					currentMessage.setMeeting(AppUtils.parseBooleanOrFalse(attValue));
				} else if (attName.equalsIgnoreCase("Deleted")) {
					currentMessage.setDeleted(AppUtils.parseBooleanOrFalse(attValue));
				} else if (attName.equalsIgnoreCase("NoReply")) {
					currentMessage.setNoReply(AppUtils.parseBooleanOrFalse(attValue));
				} else if (attName.equalsIgnoreCase("EnforceSecurity")) {
					currentMessage.setEnforceSecurity(AppUtils.parseBooleanOrFalse(attValue));
				} else if (attName.equalsIgnoreCase("CanJoinMeeting")) {
					currentMessage.setCanJoinMeeting(AppUtils.parseBooleanOrFalse(attValue));
				} else if (attName.equalsIgnoreCase("MeetingHost")) {
					currentMessage.setMeetingHost(AppUtils.parseBooleanOrFalse(attValue));
				}
			}
		}
		if (localName.equalsIgnoreCase("From")) inFrom = true;
		if (localName.equalsIgnoreCase("To")) inTo = true;
		if (localName.equalsIgnoreCase("CC")) inCc = true;
		if (localName.equalsIgnoreCase("BCC")) inBcc = true;
		if (localName.equalsIgnoreCase("Attachments")) inAttachments = true;

		if (localName.equalsIgnoreCase("AttachmentXML")) {
			// An attachment is kept only when a message exists and an Attachments block is open.
			// An AttachmentXML anywhere else is dropped.
			if(currentMessage != null)
			{
				if(inAttachments)
				{
					String attName;
					String attValue;
					int numAtts = atts.getLength();
					Attachment a = new Attachment();
					for (int i = 0; i < numAtts; ++i) {
						attName = atts.getQName(i);
						attValue = atts.getValue(i);
						if (attName.equalsIgnoreCase("SmAttachmentGU")) {
							// These checks are separate if statements rather than an else-if
							// chain. Each attribute name matches at most one of them, so each
							// attribute sets at most one field.
							a.attachmentKey = attValue;
						}
						if(attName.equalsIgnoreCase("DocumentName")) {
							a.fileName = attValue;
							String ext = FileNameUtils.getName(attValue);
							if(ext != null)
							{
								a.extension = ext;
							}
						}
					}
					currentMessage.attachments.add(a);
				}
			}
		}
		if (localName.equalsIgnoreCase("RecipientXML")) {
			String attName;
			String attValue;
			int numAtts = atts.getLength();
			// Recipient attributes are copied one by one, and any attribute not listed here is
			// ignored. The object is built before deciding whether it joins a message.
			MailRecipient r = new MailRecipient();
			for (int i = 0; i < numAtts; ++i) {
				attName = atts.getQName(i);
				attValue = atts.getValue(i);
				if (attName.equalsIgnoreCase("RecipientType")) {
					r.recipientType = attValue;
				} else if (attName.equalsIgnoreCase("GU")) {
					r.recipientGu = attValue;
				} else if (attName.equalsIgnoreCase("GroupUserTypes")) {
					r.recipientCount = attValue;
				} else if (attName.equalsIgnoreCase("RecipientList")) {
					r.groupType = attValue;
				} else if (attName.equalsIgnoreCase("Details1")) {
					r.details1 = attValue;
				} else if (attName.equalsIgnoreCase("Details2")) {
					r.details2 = attValue;
				} else if (attName.equalsIgnoreCase("OrganizationYearGU")) {
					r.organizationYearGU = attValue;
				}
			}
			// A RecipientSection that follows belongs to this recipient.
			currentRecipient = r;
			// A recipient joins a list only when its GU has text and a message is open. If several
			// blocks were open at once, the first one wins in the order From, To, CC, BCC. With
			// none open, the recipient joins no list.
			if (r.recipientGu.length() > 0 && currentMessage != null) {
				if (inFrom) {
					currentMessage.fromRecipients.add(r);
				} else if (inTo) {
					currentMessage.toRecipients.add(r);
				} else if (inCc) {
					currentMessage.ccRecipients.add(r);
				} else if (inBcc) {
					currentMessage.bccRecipients.add(r);
				}
			}
		}

		// A section replaces any earlier section on the current recipient. If no recipient has
		// been read yet, the element is skipped.
		if (localName.equalsIgnoreCase("RecipientSection")) {
			if(currentRecipient != null)
			{
				String attName;
				String attValue;
				int numAtts = atts.getLength();
				// Attributes absent from the element leave the new section's fields at whatever
				// RecipientSection sets by default.
				currentRecipient.section = new RecipientSection();
				
				for (int i = 0; i < numAtts; ++i) {
					attName = atts.getQName(i);
					attValue = atts.getValue(i);
					
					if (attName.equalsIgnoreCase("SectionGU")) {
						currentRecipient.section.sectionGu = attValue;
					} else if (attName.equalsIgnoreCase("Teacher")) {
						currentRecipient.section.teacher = attValue;
					} else if (attName.equalsIgnoreCase("Period")) {
						currentRecipient.section.period = attValue;
					} else if (attName.equalsIgnoreCase("Term")) {
						currentRecipient.section.term = attValue;
					} else if (attName.equalsIgnoreCase("CourseID")) {
						currentRecipient.section.courseId = attValue;
					} else if (attName.equalsIgnoreCase("Course")) {
						currentRecipient.section.course = attValue;
					} else if (attName.equalsIgnoreCase("Room")) {
						currentRecipient.section.room = attValue;
					} else if (attName.equalsIgnoreCase("SectionID")) {
						currentRecipient.section.sectionId = attValue;
					}
				}
			}
		}
		if (localName.equalsIgnoreCase("RecurrenceOptionsXML"))
		{
			// A new recurrence object is built for each RecurrenceOptionsXML element. It is stored
			// on the current message only after all of its attributes are read.
			currentRecurrence = new com.fendanix.videomeetinglibrary.RecurrenceObject();
			for (int att=0;att<atts.getLength();att++)
			{
				// Time and date attributes are passed on as text, while the type and count
				// attributes are converted with AppUtils.parseIntOrZero.
				String val = atts.getQName(att);
				String attValue = atts.getValue(att);
				if (val.equalsIgnoreCase("StartTime"))
				{
					currentRecurrence.setStartTime(attValue);
				}
				else if (val.equalsIgnoreCase("StartDate"))
				{
					currentRecurrence.setStartDate(attValue);
				}
				else if (val.equalsIgnoreCase("StopDate"))
				{
					currentRecurrence.setStopDate(attValue);
				}
				else if (val.equalsIgnoreCase("EveryHour"))
				{
					currentRecurrence.setEveryHour(attValue);
				}
				else if (val.equalsIgnoreCase("EveryMinute"))
				{
					currentRecurrence.setEveryMinute(attValue);
				}
				else if (val.equalsIgnoreCase("RecurType"))
				{
					currentRecurrence.setRecurType(AppUtils.parseIntOrZero(attValue));
				}
				else if (val.equalsIgnoreCase("MonthDayofMonth"))
				{
					currentRecurrence.setMonthDayofMonth(AppUtils.parseIntOrZero(attValue));
				}
				else if (val.equalsIgnoreCase("WeekCount"))
				{
					currentRecurrence.setWeekCount(AppUtils.parseIntOrZero(attValue));
				}
				else if (val.equalsIgnoreCase("DayCount"))
				{
					currentRecurrence.setDayCount(AppUtils.parseIntOrZero(attValue));
				}
				else if (val.equalsIgnoreCase("MonthType"))
				{
					currentRecurrence.setMonthType(AppUtils.parseIntOrZero(attValue));
				}
				else if (val.equalsIgnoreCase("MonthDayType"))
				{
					currentRecurrence.setMonthDayType(AppUtils.parseIntOrZero(attValue));
				}
				else if (val.equalsIgnoreCase("MonthDayOfWeek"))
				{
					currentRecurrence.setMonthDayOfWeek(AppUtils.parseIntOrZero(attValue));
				}

				else if (val.equalsIgnoreCase("Monday"))
				{
					// The day and month flags test for "false" rather than "true". Only "false" in
					// any case gives 0; any other value, including "true", "0" or "", gives 1.
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setMonday(0);
					else
						currentRecurrence.setMonday(1);
				}
				else if (val.equalsIgnoreCase("Tuesday"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setTuesday(0);
					else
						currentRecurrence.setTuesday(1);
				}
				else if (val.equalsIgnoreCase("Wednesday"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setWednesday(0);
					else
						currentRecurrence.setWednesday(1);
				}
				else if (val.equalsIgnoreCase("Thursday"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setThursday(0);
					else
						currentRecurrence.setThursday(1);
				}
				else if (val.equalsIgnoreCase("Friday"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setFriday(0);
					else
						currentRecurrence.setFriday(1);
				}
				else if (val.equalsIgnoreCase("Saturday"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setSaturday(0);
					else
						currentRecurrence.setSaturday(1);
				}
				else if (val.equalsIgnoreCase("Sunday"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setSunday(0);
					else
						currentRecurrence.setSunday(1);
				}
				else if (val.equalsIgnoreCase("January"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setJanuary(0);
					else
						currentRecurrence.setJanuary(1);
				}
				else if (val.equalsIgnoreCase("February"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setFebruary(0);
					else
						currentRecurrence.setFebruary(1);
				}
				else if (val.equalsIgnoreCase("March"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setMarch(0);
					else
						currentRecurrence.setMarch(1);
				}
				else if (val.equalsIgnoreCase("April"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setApril(0);
					else
						currentRecurrence.setApril(1);
				}
				else if (val.equalsIgnoreCase("May"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setMay(0);
					else
						currentRecurrence.setMay(1);
				}
				else if (val.equalsIgnoreCase("June"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setJune(0);
					else
						currentRecurrence.setJune(1);
				}
				else if (val.equalsIgnoreCase("July"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setJuly(0);
					else
						currentRecurrence.setJuly(1);
				}
				else if (val.equalsIgnoreCase("August"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setAugust(0);
					else
						currentRecurrence.setAugust(1);
				}
				else if (val.equalsIgnoreCase("September"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setSeptember(0);
					else
						currentRecurrence.setSeptember(1);
				}
				else if (val.equalsIgnoreCase("October"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setOctober(0);
					else
						currentRecurrence.setOctober(1);
				}
				else if (val.equalsIgnoreCase("November"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setNovember(0);
					else
						currentRecurrence.setNovember(1);
				}
				else if (val.equalsIgnoreCase("December"))
				{
					if (attValue.equalsIgnoreCase("false"))
						currentRecurrence.setDecember(0);
					else
						currentRecurrence.setDecember(1);
				}
			}
			// The recurrence goes onto whichever message was opened last. A later
			// RecurrenceOptionsXML for the same message replaces it.
			currentMessage.setRecurrence(currentRecurrence);
		}
	}

	/**
	 * Returns the folder list built by the latest parse, each folder holding the messages filed
	 * into it. It is null until a document has started.
	 */
	public List<FolderInfo> getFolders() {
		return folders;
	}

	@Override
	public void fatalError(SAXParseException spe) throws SAXException {
		super.fatalError(spe);
	}

	/**
	 * Public GU used to file messages from AllOtherFolderMessages. It is read each time a message
	 * closes, so set it before parsing for it to affect the result.
	 */
	public String folderGuFilter = "";
}
