/*
 * SAX handler that reads a video-conference reply into one VideoConferenceResult. startDocument
 * creates a new text buffer and a new result, so getResult returns null before any parse. The ids
 * come from the attributes of ResultMessage, and the error text comes from the ERROR_MESSAGE
 * attribute of RT_ERROR or from the text of an Exception element. Each later write replaces the
 * earlier one.
 */
package app.mail;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VideoConferenceResultParser extends DefaultHandler
{

	private StringBuilder			text;
	private VideoConferenceResult	result;


	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		if (ch != null)
		{
			// Each chunk is appended as delivered, and the whole text is trimmed when it is read,
			// so whitespace where a text node is split across chunks is kept.
			final String data = new String(ch, start, length);
			this.text.append(data);
		}
	}


	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("Exception"))
			this.result.setExceptionMessage(this.text.toString().trim());
		// The buffer is cleared at every end tag. An Exception message therefore holds only the
		// text since the last closing tag; for example, <Exception>boom</Exception> gives "boom".
		this.text.setLength(0);
	}


	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		this.text = new StringBuilder();
		this.result = new VideoConferenceResult();
	}


	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
	{
		super.startElement(uri, localName, qName, atts);
		final int len = atts.getLength();

		if (localName.equalsIgnoreCase("RT_ERROR"))
			for (int i = 0; i < len; i++)
			{
				final String name1 = atts.getQName(i);
				final String value = atts.getValue(i);
				if (name1.equalsIgnoreCase("ERROR_MESSAGE"))
					this.result.setExceptionMessage(value);
			}
		else if (localName.equalsIgnoreCase("ResultMessage"))
			for (int i = 0; i < len; i++)
			{
				final String name1 = atts.getQName(i);
				final String value = atts.getValue(i);
				// Both VidConfGU and VidConfMeeting set the same field, so whichever comes later
				// in the attribute list wins.
				if (name1.equalsIgnoreCase("VidConfGU"))
					this.result.setVidConfGu(value);
				else if (name1.equalsIgnoreCase("smMsgPersonGU"))
					this.result.setSmMsgPersonGu(value);
				else if (name1.equalsIgnoreCase("VidConfMeeting"))
					this.result.setVidConfGu(value);
			}
	}


	public VideoConferenceResult getResult()
	{
		return this.result;
	}

}
