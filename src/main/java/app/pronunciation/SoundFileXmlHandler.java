/*
 * Parses a SAX reply holding a SoundFileData element into a SoundFileData, writing the
 * Base64-encoded audio to disk on the way. startDocument creates a fresh record for each parse.
 * startElement copies the element's attributes into it and decodes SoundContent into <external
 * files Downloads>/AdminVUE/<studentId>.m4a, and getData returns the record after parsing. context
 * must be set before parsing, since the file location comes from it.
 */
package app.pronunciation;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SoundFileXmlHandler extends DefaultHandler {
	
	public Context context;
	private SoundFileData data;
	
	/**
	 * Replaces any existing file at the path with the decoded bytes. Any exception, such as
	 * malformed Base64 or a write error, is printed and gives false.
	 */
	boolean writeBase64ToFile (String encodedContent, String filePath) {
		boolean result = false;
		
		try {
			byte[] attachedFile = Base64.decode(encodedContent, Base64.DEFAULT);
			File oldFile = new File(filePath);
			if (oldFile.exists()) {
				oldFile.delete();
			}

			try (FileOutputStream fos = new FileOutputStream(filePath)) {
				fos.write (attachedFile);
			}
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		data = new SoundFileData();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		int length = attributes.getLength();
		
		if (localName.equalsIgnoreCase("SoundFileData")) {
			for (int i=0; i<length; i++)
			{
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				
				if (name.equalsIgnoreCase("FileTypeExt")) {
					data.setFileTypeExt(value);
				} else if (name.equalsIgnoreCase("StudentGU")) {
					data.setStudentId(value);
				} else if (name.equalsIgnoreCase("SoundContent")) {
					// Empty SoundContent writes nothing and leaves filePath at its empty default.
					if (!value.equals("")) {
                        // The name uses the StudentGU value only if that attribute came earlier in
                        // the attribute list; otherwise the file is named just ".m4a".
                        String fileName = data.getStudentId() + ".m4a";

                        File soundFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AdminVUE");
                        if (!soundFile.exists()) {
                            soundFile.mkdirs();
                        }
                        File file = new File(soundFile, fileName);
                        String filePath = file.toString();

						boolean result = writeBase64ToFile (value, filePath);
						if (result) {
							data.setFilePath(filePath);
						} else {
							// A failed write clears the path so callers do not point a player at a
							// partial or missing file.
							data.setFilePath("");
						}
					}
				} else if (name.equalsIgnoreCase("LastDateRecorded")) {
					data.setLastDateRecorded(value);
				}
			}
		}
	}

	/**
	 * Returns null until a parse has called startDocument.
	 */
	public SoundFileData getData () {
		return data;
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		
	}
}
