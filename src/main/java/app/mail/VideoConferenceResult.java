/*
 * Holds what VideoConferenceResultParser reads from a video-conference reply. exceptionMessage
 * starts as "", while the two ids stay null until they are set.
 */
package app.mail;

public class VideoConferenceResult
{

	private String	vidConfGu;
	private String	smMsgPersonGu;
	private String	exceptionMessage	= "";


	public String getExceptionMessage()
	{
		return this.exceptionMessage;
	}


	public String getVidConfGu()
	{
		return this.vidConfGu;
	}


	public void setExceptionMessage(String exceptionMessage)
	{
		this.exceptionMessage = exceptionMessage;
	}


	public void setSmMsgPersonGu(String smMsgPersonGu)
	{
		this.smMsgPersonGu = smMsgPersonGu;
	}


	public void setVidConfGu(String vidConfGu)
	{
		this.vidConfGu = vidConfGu;
	}

}
