package com.fendanix.AdminVUE.EmergencyReport;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the reply that starts the emergency report (ExecuteReport with a ReportGU):
 * &lt;ReportStartData JobQGU="..." Title="..." Description="..." Date="..."/&gt;. The job queue id goes
 * into EmergencyReportData.location, which the screen polls with.
 */
public class EmergencyReportHandler extends DefaultHandler {
	public Context context;
	private final EmergencyReportData data = new EmergencyReportData();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("ReportStartData")) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String key = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (key.equalsIgnoreCase("JobQGU"))
					data.location = value;
				else if (key.equalsIgnoreCase("Title"))
					data.title = value;
				else if (key.equalsIgnoreCase("Description"))
					data.description = value;
				else if (key.equalsIgnoreCase("Date"))
					data.date = value;
			}
		}
	}

	public EmergencyReportData getData() {
		return data;
	}
}
