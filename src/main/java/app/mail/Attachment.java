/*
 * Holds one mail attachment's key, file name and extension.
 */
package app.mail;

public class Attachment
{
	public String	attachmentKey	= "";
	public String	fileName		= "";
	public String	extension		= "";
}
