package com.fendanix.Modules.SynergyMail;

/**
 * One "From" choice of the compose screen, read from a FromOption element and sent back as one.
 */
public class FromOption
{
	public String	description			= "";
	public String	fromType			= "";
	public String	details2			= "";
	public String	organizationYearGU	= "";
	public String	organizationName	= "";
}
