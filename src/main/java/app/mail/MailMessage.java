/*
 * Holds one mail message as it was read from the server's XML. The parser fills the public fields
 * directly, and it sets the meeting, deletion, reply and security state through the setters. The
 * public strings start as "" and the lists start empty, so a reader never meets null there. The
 * private meeting strings stay null until a setter runs. isMeetingOver reads the stored end-date
 * text and compares it with the current time.
 */
package app.mail;

import java.util.ArrayList;
import java.util.List;

import com.fendanix.Modules.SynergyMail.MailRecipient;

public class MailMessage {

	/**
	 * These private flags and strings are reached only through the accessors below. The strings
	 * stay null until their setter is called, unlike the public fields further down.
	 */
	private boolean deleted;
	
	private boolean noReply;
	private boolean enforceSecurity;
	
	private boolean meeting;
	private boolean meetingHost;
	private boolean canJoinMeeting;
	private String messageStatus;
	private String vidConfGu;
	private String meetingStartDate;
	private String meetingEndDate;
	private String meetingDateString;
	
	private com.fendanix.videomeetinglibrary.RecurrenceObject recurrence;

	/**
	 * Public text fields start as empty strings rather than null, so a message whose element lacks
	 * an attribute still gives "" for that field.
	 */
	public String messageGu="";
	public String personGu="";
	public String sendDateTime="";
	public String subject="";
	public String text="";
	public String folderGu="";
	public String folderType="";
	public String priority="";
	public boolean draft=false;
	public boolean read=false;
	public String originalLanguageCode="";
	public String originalLanguageDescription="";
	public boolean translated = false;
	public String originalMessageText="";
	public String originalSubjectText="";
	public String sendDateTimeLong="";
	public String sendDateTimeShort="";
	public boolean updateContactLog=false;

	/**
	 * Each list starts empty. The parser appends recipients and attachments to it only while the
	 * matching XML block is open.
	 */
	public List<MailRecipient> fromRecipients=new ArrayList<>();
	public List<MailRecipient> toRecipients=new ArrayList<>();
	public List<MailRecipient> ccRecipients=new ArrayList<>();
	public List<MailRecipient> bccRecipients=new ArrayList<>();
	public List<Attachment> attachments=new ArrayList<>();

	public boolean hasAttachments=false;
	
	public String getMeetingDateString() {
		return meetingDateString;
	}

	public com.fendanix.videomeetinglibrary.RecurrenceObject getRecurrence() {
		return recurrence;
	}

	public String getVidConfGu() {
		return vidConfGu;
	}

	public boolean isCanJoinMeeting() {
		return canJoinMeeting;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isMeeting() {
		return meeting;
	}

	public boolean isMeetingHost() {
		return meetingHost;
	}

	public boolean isNoReply() {
		return noReply;
	}

	public void setCanJoinMeeting(boolean canJoinMeeting) {
		this.canJoinMeeting = canJoinMeeting;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setEnforceSecurity(boolean enforceSecurity) {
		this.enforceSecurity = enforceSecurity;
	}

	public void setMeeting(boolean meeting) {
		this.meeting = meeting;
	}

	public void setMeetingDateString(String meetingDateString) {
		this.meetingDateString = meetingDateString;
	}

	public void setMeetingEndDate(String meetingEndDate) {
		this.meetingEndDate = meetingEndDate;
	}

	public void setMeetingHost(boolean meetingHost) {
		this.meetingHost = meetingHost;
	}

	public void setMeetingStartDate(String meetingStartDate) {
		this.meetingStartDate = meetingStartDate;
	}

	public void setMessageStatus(String messageStatus) {
		this.messageStatus = messageStatus;
	}

	public void setNoReply(boolean noReply) {
		this.noReply = noReply;
	}

	public void setRecurrence(com.fendanix.videomeetinglibrary.RecurrenceObject recurrence) {
		this.recurrence = recurrence;
	}

	public void setVidConfGu(String vidConfGu) {
		this.vidConfGu = vidConfGu;
	}
	
	public String getMessageStatus() {
		return messageStatus;
	}

	/**
	 * True once the meeting's end (MeetingEndDate, "MM/dd/yyyy hh:mm a") has passed. A missing or
	 * unreadable end date counts as not over.
	 */
	public boolean isMeetingOver() {
		try {
			// The pattern uses a 12-hour clock with an AM/PM marker, and Locale.US keeps those
			// markers in English whatever the device language. The text is read in the default
			// time zone and then compared with the current instant.
			return new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm a", java.util.Locale.US).parse(meetingEndDate).before(new java.util.Date());
		} catch (Exception e) {
			return false;
		}
	}

}
