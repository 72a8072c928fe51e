package xmlevent;

import java.io.Writer;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;

/** This is the base event for all Xml Events */
public interface XmlEvent {
    /** return the type of this event */
    public int getEventType();

    /** returns true if this is a START_DOCUMENT event */
    public boolean isStartDocument();

    /** Get the location information for this event */
    public Location getLocation();

    /** Returns this event as Characters */
    public Characters asCharacters();

    /** Returns this event as an end element event */
    public EndElement asEndElement();

    /** Returns this event as a start element event */
    public StartElement asStartElement();

    /** Writes this event to the given writer */
    public void writeAsEncodedUnicode(Writer writer) throws XMLStreamException;
}
