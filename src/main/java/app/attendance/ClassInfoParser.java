/*
 * SAX handler that fills one TardyClassInfo per parsed document. startDocument creates a fresh
 * object, and startElement copies recognised attributes of TardyClassInfo elements, plus
 * ERROR_MESSAGE from RT_ERROR elements, into its fields. Attribute names are matched
 * case-insensitively, and unknown names are skipped. A Photo attribute is base64-decoded and
 * written as a PNG by savePhoto, which relies on the public context field being set before parsing
 * starts. After parsing, callers read the filled object through getInfo.
 */
package app.attendance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 SAX handler for TardyClassInfo and RT_ERROR elements
 */
public class ClassInfoParser extends DefaultHandler { 
	/**
	 * Replaced at each startDocument, so a handler reused for several parses holds only the latest
	 * document's data; it is null until the first parse begins.
	 */
	TardyClassInfo info; 


	/**
	 * Decode a base64 photo and save it as a PNG in the app's private "imageDir" directory,
	 * hence, must be an image format that Android recognises.  
	 * @param stringData - base64 image data
	 * @param fileName - no extension
	 * @param context - used to locate the directory
	 * @return true if the file was written
	 */
	public boolean savePhoto(String stringData, String fileName, Context context){
		boolean result = true;
		// The extension is added here, so callers pass a bare name; a student ID of "123" becomes
		// "123.png".
		fileName = fileName + ".png";
		String FILENAME = "imageDir";
		FileOutputStream fos = null;
		File fileWithinMyDir = null;
		try {
			File directory = context.getDir(FILENAME,  Context.MODE_PRIVATE);
			fileWithinMyDir = new File(directory, fileName);
			// Comparing canonical paths rejects names that resolve outside imageDir, such as ones
			// containing "../", and returns false before any file is created.
			if (!isInsideDirectory(directory, fileWithinMyDir)) {
				return false;
			}
			// The file is opened before decoding, so a later decode failure leaves a file behind,
			// which the catch block then deletes.
			fos = new FileOutputStream(fileWithinMyDir);
			byte[] decodedString = Base64.decode(stringData, Base64.DEFAULT);
			// decodeByteArray returns null when Android cannot decode the bytes, so compress then
			// throws a NullPointerException that the catch turns into false.
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString,  0, decodedString.length);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			decodedByte.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			// Deletion happens only when the stream was opened. If getDir or the path check throws
			// first, no file exists to remove.
			if (fos != null) {
				try { fos.close(); } catch (Exception ignored) { }
				fileWithinMyDir.delete();
			}
		}
		return result;
	} 

	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		// The trailing separator stops a sibling such as "imageDir2" from passing the prefix test
		// against "imageDir".
		String base = directory.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * savePhoto calls context.getDir. If this is still null, the resulting NullPointerException is
	 * caught, the save returns false and photoFile becomes "".
	 */
	public Context context = null;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		info = new TardyClassInfo();

	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);

		int len = atts.getLength();

		// Elements are matched on localName, while attributes below are matched on their qualified
		// names.
		if(localName.equalsIgnoreCase("TardyClassInfo")) {
			for (int i = 0; i < len; i++) {
				String name  = atts.getQName(i);
				String value = atts.getValue(i);

				if (name.equalsIgnoreCase("FormattedName")){
					info.studentName = value;
				}
				else if (name.equalsIgnoreCase("Grade")){
					info.grade = value;
				}					
				else if (name.equalsIgnoreCase("sisNumber")){
					info.studentId = value;
				}					
				else if (name.equalsIgnoreCase("PeriodBegin")){
					info.periodName = value;
				}					
				else if (name.equalsIgnoreCase("PeriodEnd")){
					info.altPeriodName = value;
				}					
				else if (name.equalsIgnoreCase("CourseTitle")){
					info.course = value;
				}					
				else if (name.equalsIgnoreCase("SectionID")){
					info.section = value;
				}					
				else if (name.equalsIgnoreCase("CourseID")){
					info.courseId = value;
				}					
				else if (name.equalsIgnoreCase("Room")){
					info.room = value;
				}					
				else if (name.equalsIgnoreCase("Teacher")){
					info.teacher = value;
				}					
				else if (name.equalsIgnoreCase("ErrorSuccessMessage")){
					info.message = value;
				}					
				else if (name.equalsIgnoreCase("AttType")){
					info.attType = value;
				}					
				else if (name.equalsIgnoreCase("Photo")){
					// The file is named from info.studentId as read so far. If Photo comes before
					// sisNumber, the name becomes "null.png".
					if(value.length() > 0){
						if (savePhoto(value, info.studentId, context)){
							// Only the file name is stored, not the full path inside imageDir.
							info.photoFile = info.studentId + ".png";
						}
						else{
							// photo is "" on empty data or a failed save. It stays "" when the
							// element has no Photo attribute.
							info.photoFile = "";
						}

					}
					else
						info.photoFile = "";
				}					
				else if (name.equalsIgnoreCase("AttCalVal1")){
					info.count1 = value;
				}					
				else if (name.equalsIgnoreCase("AttCalVal2")){
					info.count2 = value;
				}					
				else if (name.equalsIgnoreCase("ReportingPeriodText")){
					info.reportingPeriod = value;
				}					
				else if (name.equalsIgnoreCase("LunchPeriodSuccessMessage")){
					info.resultMessage = value;
				}					
				else if (name.equalsIgnoreCase("AttendanceCode")){
					info.codeValue = value;
				}					
				else if (name.equalsIgnoreCase("ErrorCode")){
					info.resultCode = value;
				}					

			}
		}
		// This is a separate if, not an else, so an RT_ERROR element in the same document writes
		// its message into the same info object.
		if(localName.equalsIgnoreCase("RT_ERROR")) {
			for (int i = 0; i < len; i++) {
				String name  = atts.getQName(i);
				String value = atts.getValue(i);

				if (name.equalsIgnoreCase("ERROR_MESSAGE")){
					info.errorMessage = value;
				}
			} 
		} 
	}

	/**
	 * Returns null if no document has been parsed yet.
	 */
	public TardyClassInfo getInfo() {
		return info;
	}

	/**
	 * Text content is passed to the superclass and otherwise dropped; every value comes from
	 * attributes.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
	}



}
