package app.mail;

/**
 * Display fields of a message header. All of them start as empty strings.
 */
public class MailHeader
{
	public String	sender		= "";
	public String	recipients	= "";
	public String	subject		= "";
	public String	sentDate	= "";
}
