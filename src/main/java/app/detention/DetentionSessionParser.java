/*
 * Turns a detention session XML response into lists of sessions, session types with their default
 * hours, and type lookups, and keeps any RT_ERROR message. The elements DetentionCurrentSessions,
 * DetentionHistorySessions and DetentionTodaysSessions set section flags when they start and clear
 * them when they end. Each DetentionCurrentSession element read while flags are set is added to
 * the list of every active section. startDocument must run first, because it creates all the lists
 * and the text buffer. The lookups map a session type value to the description that
 * DetentionHistoryAdapter shows.
 */
package app.detention;

import android.content.Context;

import app.core.XmlParam;

import com.fendanix.Modules.DetentionSession.DetentionSession;
import com.fendanix.Modules.DetentionSession.HoursAmount;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler for detention session XML. Collects current, history and
 * today's sessions, session types, type lookups and any RT_ERROR message.
 */
public class DetentionSessionParser extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================
	
	public Context context; // Application context
	public List<DetentionSession> currentSessions;
	public List<DetentionSession> historySessions;
	public List<DetentionSession> todaysSessions;
	public List<HoursAmount> sessionTypes;
	public List<XmlParam> lookupValues;
	/**
	 * Set only from an RT_ERROR element and not cleared by startDocument, so a reused parser keeps
	 * an earlier document's message.
	 */
	public String errorMessage = "";
	int elementCount = 0;
	/**
	 * One object per session element. The same instance is added to each active list, so a change
	 * through one list shows in the others.
	 */
	private DetentionSession currentSession; // session being read
	
	private StringBuilder textBuffer;
	/**
	 * These flags are not reset by startDocument, so a document that ends inside a section leaves
	 * its flag set for the next parse with this parser.
	 */
	boolean inCurrentSessions;
	boolean inHistorySessions;
	boolean inTodaysSessions;

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Collects the trimmed text between elements
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (ch != null) {
			String input = new String(ch, start, length);
			if (input.trim().length() > 0) {
				textBuffer.append(input.trim());
			}
		}
	}

	/**
	 * Leaves a session list section when its element ends and clears the
	 * text buffer
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("DetentionCurrentSessions")) {
			inCurrentSessions = false;
		}
		if (localName.equalsIgnoreCase("DetentionHistorySessions")) {
			inHistorySessions = false;
		}
		if (localName.equalsIgnoreCase("DetentionTodaysSessions")) {
			inTodaysSessions = false;
		}
		// Clears the collected text at every end tag, so text never carries over from one element
		// to the next.
		textBuffer.setLength(0);
	}

	/**
	 * Creates the result lists
	 */
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		currentSessions = new ArrayList<DetentionSession>();
		historySessions = new ArrayList<DetentionSession>();
		todaysSessions = new ArrayList<DetentionSession>();
		sessionTypes = new ArrayList<HoursAmount>();
		lookupValues = new ArrayList<XmlParam>();
		
		textBuffer = new StringBuilder();

	}


	/**
	 * Reads the attributes of sessions, session types, type lookups and
	 * errors. A session is added to every list section it is inside of.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		int count = attributes.getLength();

		if (localName.equalsIgnoreCase("DetentionCurrentSessions")) {
			inCurrentSessions = true;
		}
		if (localName.equalsIgnoreCase("DetentionHistorySessions")) {
			inHistorySessions = true;
		}
		
		if (localName.equalsIgnoreCase("DetentionTodaysSessions")) {
			inTodaysSessions = true;
		}
		

		// Sessions in every section use this one element name, and only the section flags decide
		// which lists get them. A session outside every section is built but added to no list.
		if (localName.equalsIgnoreCase("DetentionCurrentSession")) {
			currentSession = new DetentionSession();
			for (int i = 0; i < count; i++) {
				String atrName = attributes.getQName(i);
				String atrValue = attributes.getValue(i);

				if (atrName.equalsIgnoreCase("DetentionSessionGU")) {
					currentSession.setSessionGu(atrValue);
				} else if (atrName.equalsIgnoreCase("DetentionTypeGU")) {
					currentSession.setSessionTypeGu(atrValue);
				} else if (atrName.equalsIgnoreCase("DetSessionType")) {
					currentSession.setSessionType(atrValue);
				} else if (atrName.equalsIgnoreCase("DetSessionTypeName")) {
					currentSession.setSessionName(atrValue);
				} else if (atrName.equalsIgnoreCase("StartDateTime")) {
					currentSession.setStartDateTime(atrValue);
				} else if (atrName.equalsIgnoreCase("EndDateTime")) {
					currentSession.setEndDateTime(atrValue);
				} else if (atrName.equalsIgnoreCase("Hours")) {
					// An empty Hours value becomes 0. Other text goes through Float.parseFloat, so
					// "1.5" gives 1.5f, and text that is not a number throws NumberFormatException
					// and stops the parse.
					if (atrValue.length() > 0) {
						currentSession.setHours(Float.parseFloat(atrValue));
					} else {
						currentSession.setHours(0);
					}

				} else if (atrName.equalsIgnoreCase("Count")) {
					// Count is parsed as an int into the rank, so "12" gives 12, while "1.5"
					// throws NumberFormatException. An empty value gives 0.
					if (atrValue.length() > 0) {
						currentSession.setRank(Integer.parseInt(atrValue));
					} else {
						currentSession.setRank(0);
					}

				}

			}
			// The checks are independent. If one section element is nested inside another, the
			// session goes into both lists.
			if (inCurrentSessions) {
				currentSessions.add(currentSession);
			}

			if (inHistorySessions) {
				historySessions.add(currentSession);
			}
			
			if (inTodaysSessions) {
				todaysSessions.add(currentSession);
			}

		} else if (localName.equalsIgnoreCase("DetentionSessionTypeData")) {
			// Stores the type's GU as the code and its name as the label. DefaultHours is kept as
			// unparsed text through setRawHours.
			HoursAmount item = new HoursAmount();
			for (int i = 0; i < count; i++) {
				String atrName = attributes.getQName(i);
				String atrValue = attributes.getValue(i);

				if (atrName.equalsIgnoreCase("DetSessionTypeGU")) {
					item.setCode(atrValue);
				} else if (atrName.equalsIgnoreCase("DetSessionType")) {
					item.setLabel(atrValue);
				} else if (atrName.equalsIgnoreCase("DefaultHours")) {
					item.setRawHours(atrValue);
				}
			}
			sessionTypes.add(item);
		} else if (localName.equalsIgnoreCase("TypeLookup")) {
			// LookupValue becomes the name and LookupDesc the value. The adapter matches a
			// session's DetSessionType against the name to find the description it displays.
			XmlParam item = new XmlParam();
			for (int i = 0; i < count; i++) {
				String atrName = attributes.getQName(i);
				String atrValue = attributes.getValue(i);

				if (atrName.equalsIgnoreCase("LookupDesc")) {
					item.setValue(atrValue);
				} else if (atrName.equalsIgnoreCase("LookupValue")) {
					item.setName(atrValue);
				}
			}
			lookupValues.add(item);
		} else if (localName.equalsIgnoreCase("RT_ERROR")) {
			for (int i = 0; i < count; i++) {
				String atrName = attributes.getQName(i);
				String atrValue = attributes.getValue(i);
				if (atrName.equalsIgnoreCase("ERROR_MESSAGE")) {
					errorMessage = atrValue;
				}
			}
		}

	}
}
