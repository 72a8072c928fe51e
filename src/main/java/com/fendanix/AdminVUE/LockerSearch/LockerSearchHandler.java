/*
 * Turns a SAX stream of locker-search XML into one LockerSearchResult, reading every value from
 * element attributes and ignoring text content. startDocument creates the result, and startElement
 * fills the lookup lists and opens a LockerInfo for each LockerInfoRecord. Nested
 * StudentLockerInfoRecord elements attach students to the open locker, and endElement moves the
 * finished locker into the result's lockers list. Student photos arrive as Base64 and are written
 * to PNG files while parsing, which needs the public context field set before the parse starts.
 * Callers read the outcome with getLockerData after the parse ends.
 */
package com.fendanix.AdminVUE.LockerSearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.core.XmlParam;
import locker.StudentLocker;

public class LockerSearchHandler extends DefaultHandler {
	
	/**
	 * Rebuilt by every startDocument, so it is null until a parse begins, and each parse with the
	 * same handler yields a new result.
	 */
	LockerSearchResult lockerData;
	/**
	 * The locker whose record is open; it is non-null only between a LockerInfoRecord start tag
	 * and its end tag, and it decides whether student records are kept.
	 */
	LockerInfo currentLocker;
	boolean inLockerRecord;
	/**
	 * Used only to find the app's private image directory; if it is still null, getDir throws
	 * inside the try in saveBase64Png, the save returns false and the student gets an empty
	 * photoFile.
	 */
	public Context context=null;

	// Decodes a Base64 image and stores it as a PNG in the app's private "imageDir" directory.
	public boolean saveBase64Png(String base64String, String photoName, Context context) {
		boolean success=false;
		String name = photoName + ".png";
		File mypath=null;
		FileOutputStream fos=null;
		try
		{
			// The directory is created if it does not exist, and files written there are private
			// to the app.
			File directory = context.getDir("imageDir", Context.MODE_PRIVATE);

			mypath = new File(directory,name);

			// Comparing canonical paths rejects a photoName that resolves outside the directory,
			// for example one holding ../ segments; the trailing separator stops a sibling
			// directory whose name merely starts with the same text from matching.
			String directoryPath = directory.getCanonicalPath() + File.separator;
			if (!mypath.getCanonicalPath().startsWith(directoryPath))
				return false;

			// The output file is opened before decoding, so a bad image still leaves a file behind
			// until the catch block deletes it.
			fos = new FileOutputStream(mypath);

			byte[] b=Base64.decode(base64String, Base64.DEFAULT);
			// decodeByteArray returns null for bytes that are not an image, so the compress call
			// throws and the catch turns that into a false result; Base64.decode likewise throws
			// on malformed input.
			Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			// Nulling fos marks the file as complete, so the catch block would not delete it.
			fos=null;
			success=true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			success=false;
			// Only a file whose stream was opened is closed and deleted here; failures before that
			// point, such as a null context, leave nothing to remove.
			if (fos != null)
			{
				try { fos.close(); } catch (Exception e) { }
				mypath.delete();
			}
		}
		return success;
	}


	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Closing a locker record commits it: the locker joins the result list, and student
		// records seen afterwards are ignored until the next LockerInfoRecord opens.
		if (localName.equalsIgnoreCase("LockerInfoRecord")) {
			if (currentLocker != null) {
				lockerData.lockers.add(currentLocker);
				currentLocker = null;
				inLockerRecord = false;
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		lockerData = new LockerSearchResult();

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Element names are matched on localName ignoring case, while attribute names come from
		// getQName; each branch walks all of the element's attributes in order.
		int i = 0;
		int total = attributes.getLength();
		if (localName.equalsIgnoreCase("LockerInfoDatas")) {
			for (i = 0; i < total; i++) {
				String tagName = attributes.getQName(i);
				String tagValue = attributes.getValue(i);
				// The document-level default combination is kept in the result's text field.
				if (tagName.equalsIgnoreCase("DefaultLockerCombination")) {
					lockerData.text = tagValue;

				}
			}
		}
		// Each lookup element becomes one XmlParam with LookupValue as name and LookupDesc as
		// value, appended to a list chosen by the element name; an element missing either
		// attribute still adds an entry without that side assigned.
		if (localName.equalsIgnoreCase("OverrideCombinationLookup")) {
			XmlParam currentProperty = new XmlParam();
			for (i = 0; i < total; i++) {
				String tagName = attributes.getQName(i);
				String tagValue = attributes.getValue(i);
				if (tagName.equalsIgnoreCase("LookupValue"))
					currentProperty.name = tagValue;
				if (tagName.equalsIgnoreCase("LookupDesc"))
					currentProperty.value = tagValue;
			}
			lockerData.lockerCodes.add(currentProperty);
		}

		if (localName.equalsIgnoreCase("VerticalLocationLookup")) {
			XmlParam currentProperty = new XmlParam();
			for (i = 0; i < total; i++) {
				String tagName = attributes.getQName(i);
				String tagValue = attributes.getValue(i);
				if (tagName.equalsIgnoreCase("LookupValue"))
					currentProperty.name = tagValue;
				if (tagName.equalsIgnoreCase("LookupDesc"))
					currentProperty.value = tagValue;
			}
			lockerData.verticalLocations.add(currentProperty);
		}

		// GenderRestrictLookup entries go into gradeLevels, GradeRangeLookup into calendars,
		// NumberofStuLookup into schoolCodes, ConditionLookup into periods and TypeLookup into
		// campusCodes, so callers must read these lists by field rather than by element name.
		if (localName.equalsIgnoreCase("GenderRestrictLookup")) {
			XmlParam currentProperty = new XmlParam();
			for (i = 0; i < total; i++) {
				String tagName = attributes.getQName(i);
				String tagValue = attributes.getValue(i);
				if (tagName.equalsIgnoreCase("LookupValue"))
					currentProperty.name = tagValue;
				if (tagName.equalsIgnoreCase("LookupDesc"))
					currentProperty.value = tagValue;
			}
			lockerData.gradeLevels.add(currentProperty);
		}

		if (localName.equalsIgnoreCase("GradeRangeLookup")) {
			XmlParam currentProperty = new XmlParam();
			for (i = 0; i < total; i++) {
				String tagName = attributes.getQName(i);
				String tagValue = attributes.getValue(i);
				if (tagName.equalsIgnoreCase("LookupValue"))
					currentProperty.name = tagValue;
				if (tagName.equalsIgnoreCase("LookupDesc"))
					currentProperty.value = tagValue;
			}
			lockerData.calendars.add(currentProperty);
		}

		if (localName.equalsIgnoreCase("NumberofStuLookup")) {
			XmlParam currentProperty = new XmlParam();
			for (i = 0; i < total; i++) {
				String tagName = attributes.getQName(i);
				String tagValue = attributes.getValue(i);
				if (tagName.equalsIgnoreCase("LookupValue"))
					currentProperty.name = tagValue;
				if (tagName.equalsIgnoreCase("LookupDesc"))
					currentProperty.value = tagValue;
			}
			lockerData.schoolCodes.add(currentProperty);
		}

		if (localName.equalsIgnoreCase("ConditionLookup")) {
			XmlParam currentProperty = new XmlParam();
			for (i = 0; i < total; i++) {
				String tagName = attributes.getQName(i);
				String tagValue = attributes.getValue(i);
				if (tagName.equalsIgnoreCase("LookupValue"))
					currentProperty.name = tagValue;
				if (tagName.equalsIgnoreCase("LookupDesc"))
					currentProperty.value = tagValue;
			}
			lockerData.periods.add(currentProperty);
		}

		if (localName.equalsIgnoreCase("TypeLookup")) {
			XmlParam currentProperty = new XmlParam();
			for (i = 0; i < total; i++) {
				String tagName = attributes.getQName(i);
				String tagValue = attributes.getValue(i);
				if (tagName.equalsIgnoreCase("LookupValue"))
					currentProperty.name = tagValue;
				if (tagName.equalsIgnoreCase("LookupDesc"))
					currentProperty.value = tagValue;
			}
			lockerData.campusCodes.add(currentProperty);
		}

		if (localName.equalsIgnoreCase("StudentLockerInfoRecord")) {
			// A student record outside an open locker record is dropped entirely.
			if (currentLocker != null) {
				StudentLocker currentStudentLocker = new StudentLocker();
				for (i = 0; i < total; i++) {
					String tagName = attributes.getQName(i);
					String tagValue = attributes.getValue(i);
					if (tagName.equalsIgnoreCase("StudnetGU"))
						currentStudentLocker.studentGu = tagValue;
					else if (tagName.equalsIgnoreCase("Name"))
						currentStudentLocker.name = tagValue;
					else if (tagName.equalsIgnoreCase("Grade"))
						currentStudentLocker.grade = tagValue;
					else if (tagName.equalsIgnoreCase("Photo"))
						currentStudentLocker.photo = tagValue;
					else if (tagName.equalsIgnoreCase("StudentSSYGU"))
						currentStudentLocker.studentSsyGu = tagValue;
					else if (tagName.equalsIgnoreCase("sisNumber"))
					{
						currentStudentLocker.sisNumber = tagValue;
						// The photo is written when sisNumber is reached, using the Photo value
						// read from earlier attributes, and the file is named after sisNumber; for
						// sisNumber 1234 a successful save sets photoFile to 1234.png, while an
						// empty photo or a failed save sets it to empty.
						if(currentStudentLocker.photo.length()>0)
						{
							if(saveBase64Png(currentStudentLocker.photo,currentStudentLocker.sisNumber,this.context))
								currentStudentLocker.photoFile=currentStudentLocker.sisNumber + ".png";
							else
								currentStudentLocker.photoFile="";
						}
						else
							currentStudentLocker.photoFile="";
					}
				}

				if (currentLocker != null)
					currentLocker.students.add(currentStudentLocker);

			}
		}

		if (localName.equalsIgnoreCase("LockerInfoRecord")) {
			// A new locker record replaces any open one; attributes not listed below are ignored,
			// and LowGrade and HighGrade fill gradeRange1 and gradeRange2.
			currentLocker = new LockerInfo();
			for (i = 0; i < total; i++) {
				String tagName = attributes.getQName(i);
				String tagValue = attributes.getValue(i);
				if (tagName.equalsIgnoreCase("LockerGU"))
					currentLocker.lockerGu = tagValue;
				else if (tagName.equalsIgnoreCase("LockerNumber"))
					currentLocker.lockerNumber = tagValue;
				else if (tagName.equalsIgnoreCase("Type"))
					currentLocker.type = tagValue;
				else if (tagName.equalsIgnoreCase("Condition"))
					currentLocker.condition = tagValue;
				else if (tagName.equalsIgnoreCase("OverrideCombination"))
					currentLocker.overrideCombination = tagValue;
				else if (tagName.equalsIgnoreCase("Combination1"))
					currentLocker.combination1 = tagValue;
				else if (tagName.equalsIgnoreCase("Combination2"))
					currentLocker.combination2 = tagValue;
				else if (tagName.equalsIgnoreCase("Combination3"))
					currentLocker.combination3 = tagValue;
				else if (tagName.equalsIgnoreCase("Combination4"))
					currentLocker.combination4 = tagValue;
				else if (tagName.equalsIgnoreCase("Combination5"))
					currentLocker.combination5 = tagValue;
				else if (tagName.equalsIgnoreCase("LockNumber"))
					currentLocker.lockNumber = tagValue;
				else if (tagName.equalsIgnoreCase("Location"))
					currentLocker.location = tagValue;
				else if (tagName.equalsIgnoreCase("GenderRestriction"))
					currentLocker.genderRestriction = tagValue;
				else if (tagName.equalsIgnoreCase("HighGrade"))
					currentLocker.gradeRange2 = tagValue;
				else if (tagName.equalsIgnoreCase("LowGrade"))
					currentLocker.gradeRange1 = tagValue;
				else if (tagName.equalsIgnoreCase("NotUsed"))
					currentLocker.notUsed = tagValue;
				else if (tagName.equalsIgnoreCase("Reserved"))
					currentLocker.reserved = tagValue;
				else if (tagName.equalsIgnoreCase("students"))
					currentLocker.numberOfStudents = tagValue;
				else if (tagName.equalsIgnoreCase("Verticallocation"))
					currentLocker.verticalLocation = tagValue;

			}

		}

	}

	/**
	 * Returns the result of the most recent parse; call it after parsing finishes, since each
	 * locker is added only when its end tag is seen.
	 */
	public LockerSearchResult getLockerData() {
		return lockerData;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Text content is not collected; all data comes from attributes.
		super.characters(ch, start, length);

	}

}
