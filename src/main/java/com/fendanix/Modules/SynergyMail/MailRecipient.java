package com.fendanix.Modules.SynergyMail;

import java.util.ArrayList;
import java.util.List;

import app.mail.MailSetting;

/**
 * One recipient or sender of a mail message: a person or a group. MailMessageParser fills it from
 * a RecipientXML element, the recipient picker from a search result, and
 * SynergyMailComposeActivity.buildRecipientXml writes it back as RecipientXML. Strings start as "".
 */
public class MailRecipient
{
	/** To, CC or BCC (RecipientType). */
	public String	recipientType		= "";
	/** The person's or group's GU (GU). */
	public String	recipientGu			= "";
	/** Staff, Parents, Students, Classes, UserGroups, MassStudentGroups, ContactGroups or MassEmail (RecipientList). */
	public String	groupType			= "";
	/** Sum of the audience flags sent as GroupUserTypes. */
	public String	recipientCount		= "";
	public String	organizationYearGU	= "";
	public String	organizationName	= "";
	/** Name shown for the recipient (Details1). */
	public String	details1			= "";
	/** Kind of recipient shown under the name (Details2). */
	public String	details2			= "";
	public String	email				= "";
	/** Audience of a group recipient: staff (1), parents (2), students (4). */
	public boolean	primaryFlag;
	public boolean	secondaryFlag;
	public boolean	tertiaryFlag;
	public boolean	isMassEmail;
	/** Grades of a mass e-mail recipient. */
	public List<MailSetting>	groups	= new ArrayList<MailSetting>();
	public RecipientSection		section;
}
