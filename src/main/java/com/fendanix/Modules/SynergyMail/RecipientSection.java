package com.fendanix.Modules.SynergyMail;

/**
 * The class section of a class recipient, read from a RecipientSection element.
 */
public class RecipientSection
{
	public String	sectionGu	= "";
	public String	teacher		= "";
	public String	period		= "";
	public String	term		= "";
	public String	courseId	= "";
	public String	course		= "";
	public String	room		= "";
	public String	sectionId	= "";
}
