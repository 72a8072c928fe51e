package app.details;

import android.content.Context;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that ResponseParser.parseDetails fills with a context before parsing. Nothing in
 * the app reads a result from it, so it reads nothing.
 */
public class DetailXmlHandler extends DefaultHandler {
	public Context context;
}
