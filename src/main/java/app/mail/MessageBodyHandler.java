package app.mail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one MailMessage per MessageBodyXML element, plus the PersonGU of the enclosing
 * SynergyMailMessageBodyXML.
 */
public class MessageBodyHandler extends DefaultHandler
{
	private List<MailMessage> bodies; // all parsed message bodies

	//the following attribute is used to parse the text of a single body
	private MailMessage currentBody; // body being parsed
	private StringBuilder textBuffer; // content of our element
	public String personGuid;
	
	int depth = 0;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException 
			{
		super.characters(ch, start, length);

		// Each callback's text is appended as delivered, so whitespace at its edges reaches the
		// buffer.
		if (ch != null)
		{
			String text = new String(ch, start, length);
			int textLen = text.length();
			
			
			// long text is appended in ten chunks
			if (textLen > 100)
			{
				// The chunks cover the whole text. For 105 characters, subLength is 10,
				// giving ten 10-character pieces and one 5-character piece, eleven appends in all.
				int subLength = textLen/10;
				int start2 =0;
				while(start2 < textLen)
				{
					textBuffer.append(text.substring(start2, Math.min(textLen, start2+subLength)));
					start2 = start2 + subLength;
				}
			}
			else if (textLen > 0)
			{
				textBuffer.append(text);
			}
		}
			}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException
			{
		super.endElement(uri, localName, name);

		if (localName.equalsIgnoreCase("MessageBodyXML"))
		{
		}

		// Text from a MessageTextElement replaces any MessageText attribute already stored. The
		// body is already in the list, so the change shows there too.
		if (currentBody != null)
		{
			if (localName.equalsIgnoreCase("MessageTextElement"))
			{
				currentBody.text = (textBuffer.toString().trim());
			}
		}

		// The buffer is cleared after every end tag, so it only holds text seen since the previous
		// end tag.
		textBuffer.setLength(0);
			}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException 
	{
		super.startDocument();
		textBuffer = new StringBuilder();
		// New lists are made per parse, so getBodies returns null before any document starts.
		bodies = new ArrayList<MailMessage>();
	}

	/**
	 * Receives tags/elements from XML one by one and writes their
	 * attributes into the matching fields of this class.
	 */
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException 
			{
		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("SynergyMailMessageBodyXML"))
		{
			int len = attributes.getLength();
			for (int i=0; i<len; i++)
			{
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);

				if (attrName.equalsIgnoreCase("PersonGU"))
				{
					personGuid = attrValue;
				}
			}
		}
		
		if (localName.equalsIgnoreCase("MessageBodyXML"))
		{
			int len = attributes.getLength();
			// currentBody stays set after its element ends, so later MessageTextElement text lands
			// on the last body started.
			currentBody = new MailMessage();
			for (int i=0; i<len; i++)
			{
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);

				if (attrName.equalsIgnoreCase("SMMessageGU"))
				{
					currentBody.messageGu = attrValue;
				}
				else if (attrName.equalsIgnoreCase("Subject"))
				{
					currentBody.subject = attrValue;
				}
				else if (attrName.equalsIgnoreCase("MessageText"))
				{
					currentBody.text = attrValue;
				}
				else if (attrName.equalsIgnoreCase("OriginalSubjectText"))
				{
					currentBody.originalSubjectText = attrValue;
				}
				else if (attrName.equalsIgnoreCase("OriginalMessageText"))
				{
					currentBody.originalMessageText = attrValue;
				}
				else if (attrName.equalsIgnoreCase("OriginalLanguageDescription"))
				{
					currentBody.originalLanguageDescription = attrValue;
				}
				else if (attrName.equalsIgnoreCase("OriginalLanguageCode"))
				{
					currentBody.originalLanguageCode = attrValue;
				}
				else if (attrName.equalsIgnoreCase("IsItDraft"))
				{
					// The folder screen copies this over the listed message, so a draft opens in compose.
					currentBody.draft = attrValue.equalsIgnoreCase("true");
				}
			}
			bodies.add(currentBody);
		}
			}

	public List<MailMessage> getBodies()
	{
		return bodies;
	}


	@Override
	public void fatalError(SAXParseException arg0) throws SAXException {
		super.fatalError(arg0);
	}
	

}
