/*
 * Collects bus routes from a SAX parse of route XML. startDocument creates a fresh list and text
 * buffer, so getRoutes returns null until a parse has begun. Each BusRouteRecord element then adds
 * one BusRoute, and a BusRouteData element can raise the supportingFromSchool flag.
 */
package busroute;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RouteXmlHandler extends DefaultHandler {
	List<BusRoute> routes;
	private StringBuilder text;
	int elementCount = 0;
	public boolean supportingFromSchool = false; 

	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (ch != null) {
			String d = new String(ch, start, length);
			// Whitespace-only chunks are dropped and the rest appended trimmed, so "Main " then
			// "St" become "MainSt".
			if (d.trim().length() > 0)
				text.append(d.trim());
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Emptied at every closing tag, so the buffer only holds text since the last element end.
		text.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		text = new StringBuilder();
		routes = new ArrayList<BusRoute>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);

		int length = attributes.getLength();

		if (localName.equalsIgnoreCase("BusRouteData") == true) {
			for (int i = 0; i < length; i++) {
				String attributeName = attributes.getQName(i);
				String val = attributes.getValue(i);
				// Only the value true, in any case, sets the flag; this handler never resets it.
				if (attributeName.equalsIgnoreCase("SupportingFromSchoolRoute") &&
						val.equalsIgnoreCase("true"))
					supportingFromSchool = true;
			}
		}
		if (localName.equalsIgnoreCase("BusRouteRecord")) {
			// A record without BusRouteNumber is still added and keeps the empty default number.
			BusRoute route = new BusRoute();

			for (int i = 0; i < length; i++) {
				String attributeName = attributes.getQName(i);
				String attributeValue = attributes.getValue(i);

				if (attributeName.equalsIgnoreCase("BusRouteNumber")) {
					route.number = attributeValue;
				}
			}
			routes.add(route);
		}
	}

	public List<BusRoute> getRoutes() {
		return routes;
	}
}
