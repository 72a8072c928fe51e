package app.discipline;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that converts an XML payload containing incident listings and their dispositions
 * into a list of {@link Incident} objects.
 *
 * <p>Handles the following tags/attributes:
 * <ul>
 *   <li><b>IncidentListing</b>: creates a new {@link Incident} and populates its fields from XML
 *       attributes (e.g., Date, Time, ReferredBy, Location, Description, Comment).</li>
 *   <li><b>IncidentDisposition</b>: creates a new {@link Disposition} and appends it to the
 *       most-recently started {@link Incident}'s {@code dispositions} list.</li>
 * </ul>
 *
 * <p>Tag and attribute names are matched case-insensitively. Unknown tags/attributes are ignored.
 *
 * @see Incident
 * @see Disposition
 */
public class IncidentXmlHandler extends DefaultHandler {
    /**
     * Replaced with a new list at each startDocument, so a handler reused for another parse
     * returns only that document's incidents.
     */
    private List<Incident> incidents;
    /**
     * Holds the most recent IncidentListing. It is not cleared at element end, so dispositions
     * after a closed listing still attach to it.
     */
    private Incident currentIncident;
    private Disposition currentDisposition;
    int count = 0;

    @Override
    /**
     * Called when the parser is about to begin parsing; starts a new list of incidents.
     *
     * @throws SAXException if the SAX parser detects a parsing error
     * @see DefaultHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        super.startDocument();
        incidents = new ArrayList<Incident>();
    }

    @Override
    /**
     * Builds an {@link Incident} from an {@code <IncidentListing>} tag and collects it, or builds a
     * {@link Disposition} from an {@code <IncidentDisposition>} tag and attaches it to the current
     * incident.
     *
     * @param uri        the namespace URI of the element
     * @param localName  the local name of the element
     * @param qName      the qualified name of the element
     * @param attributes XML attributes providing field values
     * @throws SAXException any SAX exception
     * @see DefaultHandler#startElement(String, String, String, Attributes)
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        int ac = attributes.getLength();

        // Matches on localName, which SAX fills only when the parser is namespace-aware. Otherwise
        // it may be empty and no incidents are built.
        if (localName.equalsIgnoreCase("IncidentListing")) { currentIncident = new Incident();
            // An empty list is set up front so dispositions can be appended and the detail
            // adapter's count never sees null.
            currentIncident.setDispositions(new ArrayList<Disposition>());

            for (int i = 0; i < ac; i++) {
                // Attribute names come from getQName, unlike the element match, so a prefixed
                // attribute name will not match any key.
                final String key = attributes.getQName(i);
                final String value = attributes.getValue(i);

                // Names are compared ignoring case. Unmatched names are skipped and leave the
                // field's empty default.
                if (key.equalsIgnoreCase("Comment")) { currentIncident.setComment(value); }
                else if (key.equalsIgnoreCase("ContextSchool")) { currentIncident.setContextSchool(value); }
                else if (key.equalsIgnoreCase("Date")) { currentIncident.setDate(value); }
                else if (key.equalsIgnoreCase("Description")) { currentIncident.setDescription(value); }
                else if (key.equalsIgnoreCase("DisciplineGU")) { currentIncident.setDisciplineGU(value); }
                else if (key.equalsIgnoreCase("EnrolledSchool")) { currentIncident.setEnrolledSchool(value); }
                else if (key.equalsIgnoreCase("EnteredBy")) { currentIncident.setEnteredBy(value); }
                else if (key.equalsIgnoreCase("EnteredByEMail")) { currentIncident.setEnteredByEmail(value); }
                else if (key.equalsIgnoreCase("EMailSubject")) { currentIncident.setEmailSubject(value); }
                else if (key.equalsIgnoreCase("IncidentGU")) { currentIncident.setIncidentGU(value); }
                else if (key.equalsIgnoreCase("ReferredBy")) { currentIncident.setReferredBy(value); }
                else if (key.equalsIgnoreCase("Time")) { currentIncident.setTime(value); }
                else if (key.equalsIgnoreCase("Role")) { currentIncident.setRole(value); }
                else if (key.equalsIgnoreCase("Location")) { currentIncident.setLocation(value); }
                else if (key.equalsIgnoreCase("SchoolYear")) { currentIncident.setSchoolYear(value); }
            }
            // Added as soon as the start tag is seen, before any dispositions, so list order
            // follows document order.
            incidents.add(currentIncident);
        }

        if (localName.equalsIgnoreCase("IncidentDisposition")) { currentDisposition = new Disposition();

            for (int i = 0; i < ac; i++) {
                final String key = attributes.getQName(i);
                final String value = attributes.getValue(i);

                if (key.equalsIgnoreCase("AttendanceReason")) { currentDisposition.setAttendanceReason(value); }
                else if (key.equalsIgnoreCase("Date")) { currentDisposition.setDate(value); }
                else if (key.equalsIgnoreCase("Date")) { currentDisposition.setDate(value); }
                else if (key.equalsIgnoreCase("Days")) { currentDisposition.setDays(value); }
                else if (key.equalsIgnoreCase("Description")) { currentDisposition.setDescription(value); }
                else if (key.equalsIgnoreCase("EndDate")) { currentDisposition.setEndDate(value); }
                else if (key.equalsIgnoreCase("Hours")) { currentDisposition.setHours(value); }
                else if (key.equalsIgnoreCase("StaffEMail")) { currentDisposition.setStaffEmail(value); }
                else if (key.equalsIgnoreCase("StaffGU")) { currentDisposition.setStaffGU(value); }
                else if (key.equalsIgnoreCase("StaffName")) { currentDisposition.setStaffName(value); }
            }
            // A disposition that appears before any IncidentListing is parsed and then dropped.
            // One that comes later attaches to the last listing started.
            if (currentIncident != null) { currentIncident.getDispositions().add(currentDisposition); }
        }
    }

    /**
     * Returns the list of {@link Incident} objects parsed so far.
     *
     * @return list of parsed incidents; {@code null} before the document has started
     */
    public List<Incident> getIncidents() { return incidents; }

    /**
     * Element text is never stored; every field comes from attributes, so text content in the
     * payload is ignored.
     */
    @Override
    /**
     * Receives character data inside elements; delegates to the default SAX behavior.
     *
     * @param ch     the characters from the XML document
     * @param start  the start position in the array
     * @param length the number of characters to read
     * @throws SAXException any SAX exception, possibly wrapping another exception
     * @see DefaultHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException { super.characters(ch, start, length); }

    /**
     * There is no end-of-element handling, so currentIncident and currentDisposition keep their
     * last values.
     */
    @Override
    /**
     * Receives notification of the end of an element; delegates to the default SAX behavior.
     *
     * @param uri        the namespace URI of the element (or empty string if none)
     * @param localName  the local name of the element (without prefix)
     * @param qName      the qualified name of the element (with prefix, if any)
     *
     * @throws SAXException any SAX exception, possibly wrapping another exception
     * @see DefaultHandler#endElement(String, String, String)
     */
    public void endElement(String uri, String localName, String qName) throws SAXException { super.endElement(uri, localName, qName); }
}
