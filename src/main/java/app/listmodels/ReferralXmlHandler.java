package app.listmodels;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the IncidentReferralInfo reply:
 * <pre>
 * &lt;StudentIncidentReferralInfo&gt;
 *   &lt;ReferToEnterBy Code="staff GU" Name="..."/&gt; ... &lt;IncidentContext Code Name/&gt; ...
 *   &lt;Location Code Name/&gt; ... &lt;Violation Code Name/&gt; ... &lt;Intervention Code Name/&gt; ...
 *   &lt;StudentRole Code Name/&gt; ...
 * &lt;/StudentIncidentReferralInfo&gt;
 * </pre>
 * The entries may be grouped in container elements; only the entries are read.
 */
public class ReferralXmlHandler extends DefaultHandler {
	private ReferralData data;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		data = new ReferralData();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		String code = attributes.getValue("Code");
		String name = attributes.getValue("Name");
		if (code == null)
			return;
		if (name == null)
			name = "";
		if (localName.equalsIgnoreCase("ReferToEnterBy")) {
			if (data.referToEnterBys == null)
				data.referToEnterBys = new ArrayList<ReferToEnterBy>();
			data.referToEnterBys.add(new ReferToEnterBy(code, name));
		} else if (localName.equalsIgnoreCase("IncidentContext")) {
			data.incidentContexts.add(new IncidentContext(code, name));
		} else if (localName.equalsIgnoreCase("Location")) {
			data.locations.add(new Location(code, name));
		} else if (localName.equalsIgnoreCase("Violation")) {
			data.violations.add(new Violation(code, name));
		} else if (localName.equalsIgnoreCase("Intervention")) {
			data.interventions.add(new Intervention(code, name));
		} else if (localName.equalsIgnoreCase("StudentRole")) {
			data.studentRoles.add(new StudentRole(code, name));
		}
	}

	public ReferralData getData() {
		return data;
	}
}
