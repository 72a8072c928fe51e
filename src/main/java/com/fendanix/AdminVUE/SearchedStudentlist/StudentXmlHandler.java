/*
 * Turns a SAX stream of a student-search reply into StudentRecord objects and a
 * StudentSearchResult. startDocument resets the shared state, and startElement opens a record on
 * each Student tag and reads its detention attributes. characters gathers element text into one
 * buffer, and endElement copies that text into the matching field; on the closing Student tag it
 * appends the record and hands the list to the result. Base64 photos are decoded and written to
 * files as they are met, so the public context field must be set before parsing starts.
 * getStudents and getCallback are read after the parse finishes.
 */
package com.fendanix.AdminVUE.SearchedStudentlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import surveyxml.StudentSearchResult;

public class StudentXmlHandler extends DefaultHandler {
    public Context context = null;
    /**
     * Created anew in startDocument, so a handler reused for a second parse starts with an empty
     * list.
     */
    List<StudentRecord> students = null;
    String lastError;
    private StudentRecord currentStudent = null;
    /**
     * Collects text since the last end tag; it is trimmed before use, so whitespace between tags
     * drops out.
     */
    private StringBuilder textBuffer;
    private StudentSearchResult callback;

    /**
     * Decodes Base64 image data, re-encodes it as PNG and writes <sisNumber>.png inside the
     * imageDir directory, returning whether a file was written.
     */
    public boolean savePhoto(String photoData, String sisNumber, Context context) {
        String filename = sisNumber + ".png";
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = context.getDir("imageDir", 0);
            file = new File(dir, filename);
            // Refuses names that resolve outside imageDir. For example, a sisNumber of "../x"
            // gives a canonical path above the directory, so nothing is written and false is
            // returned.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return false;
            }
            fos = new FileOutputStream(file);
            byte[] decodedString = Base64.decode(photoData, 0);
            // decodeByteArray returns null for bytes that are not an image, and the compress call
            // then throws, landing in the catch below.
            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length).compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A partial file may exist only once the stream has been opened, so only then is the
            // stream closed and the file deleted.
            if (fos != null) {
                try { fos.close(); } catch (Exception ignored) { }
                file.delete();
            }
            return false;
        }
    }

    @Override
    public void characters(char[] ac, int i, int j) throws SAXException {
        super.characters(ac, i, j);
        if (ac != null) {
            String s = new String(ac, i, j);
            // SAX may deliver one element's text in several chunks, so the chunks are appended
            // rather than assigned.
            this.textBuffer.append(s);
        }
    }

    @Override
    public void endElement(String s, String localname, String qname) throws SAXException {
        super.endElement(s, localname, qname);
        // Elements are handled only while a Student is open, so an Exception element is reported
        // only when it appears inside a Student.
        if (this.currentStudent != null) {
            String text = this.textBuffer.toString().trim();
            if (localname.equalsIgnoreCase("FormattedName")) {
                this.currentStudent.formattedName = this.textBuffer.toString().trim();
            }
            if (localname.equalsIgnoreCase("SisNumber")) {
                this.currentStudent.sisNumber = text;
            } else if (localname.equalsIgnoreCase("Grade")) {
                this.currentStudent.grade = text;
            } else if (localname.equalsIgnoreCase("OrganizationName")) {
                this.currentStudent.organizationName = text;
            } else if (localname.equalsIgnoreCase("Photo")) {
                if (text.length() > 0) {
                    // The file name is built from the SisNumber already stored in this record, so
                    // SisNumber has to come before Photo inside each Student. photoFileName is set
                    // to "" when saving fails, so the adapter shows the placeholder.
                    if (!savePhoto(text, this.currentStudent.getSisNumber(), context)) {
                        this.currentStudent.photoFileName = "";
                    } else {
                        this.currentStudent.photoFileName = this.currentStudent.getSisNumber() + ".png";
                    }
                } else {
                    this.currentStudent.photoFileName = "";
                }
            } else if (localname.equalsIgnoreCase("ScrollCompositeKey")) {
                this.currentStudent.scrollCompositeKey = text;
            } else if (localname.equalsIgnoreCase("StudentSchoolYearGU")) {
                this.currentStudent.studentSchoolYearGU = text;
            } else if (localname.equalsIgnoreCase("StudentGU")) {
                this.currentStudent.studentGU = text;
            } else if (localname.equalsIgnoreCase("Gender")) {
                this.currentStudent.gender = text;
            } else if (localname.equalsIgnoreCase("NamePronunciationRecorded")) {
                if (text.equalsIgnoreCase("true")) {
                    this.currentStudent.namePronunciationRecorded = true;
                } else {
                    this.currentStudent.namePronunciationRecorded = false;
                }
            } else if (localname.equalsIgnoreCase("ExcludeAdaAdm")) {
                this.currentStudent.excludeAdaAdm = text;
            } else if (localname.equalsIgnoreCase("OrganizationGU")) {
                this.currentStudent.organizationGU = text;
            } else if (localname.equalsIgnoreCase("OrganizationYearGU")) {
                this.currentStudent.setOrganizationYearGU(text);
            } else if (localname.equalsIgnoreCase("FirstName")) {
                this.currentStudent.setFirstName(text);
            } else if (localname.equalsIgnoreCase("LastName")) {
                this.currentStudent.setLastName(text);
            }
            // The callback receives the same growing list after each student, so it sees every
            // record parsed so far.
            if (localname.equalsIgnoreCase("Student")) {
                this.students.add(this.currentStudent);
                this.currentStudent = null;
                this.callback.setStudents(this.students);
            }
            if (localname.equalsIgnoreCase("Exception")) {
                this.callback.setErrorMessage(text);
            }
        }
        // Cleared after every end tag, so the next element's text is not mixed with this one's.
        this.textBuffer.setLength(0);
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.textBuffer = new StringBuilder();
        this.students = new ArrayList<>();
        this.lastError = "";
        this.callback = new StudentSearchResult();
    }

    @Override
    public void startElement(String s, String localname, String qname, Attributes atts) throws SAXException {
        super.startElement(s, localname, qname, atts);
        int attrCount = atts.getLength();
        // Attribute names are matched by qualified name, ignoring case.
        if (localname.equalsIgnoreCase("Student")) {
            this.currentStudent = new StudentRecord();
            for (int i = 0; i < attrCount; i++) {
                String key = atts.getQName(i);
                String value = atts.getValue(i);
                if (key.equalsIgnoreCase("DetentionTotalHours")) {
                    this.currentStudent.setDetentionTotalHours(value);
                } else if (key.equalsIgnoreCase("DetentionServedHours")) {
                    this.currentStudent.setDetentionServedHours(value);
                }
            }
        }
        // RT_ERROR carries its message in the ERROR_MESSAGE attribute. The message is kept in
        // lastError and passed to the result, with no Student needing to be open.
        if (localname.equalsIgnoreCase("RT_ERROR")) {
            for (int i2 = 0; i2 < attrCount; i2++) {
                String qname2 = atts.getQName(i2);
                String value2 = atts.getValue(i2);
                if (qname2.equalsIgnoreCase("ERROR_MESSAGE")) {
                    this.lastError = value2;
                    this.callback.setErrorMessage(value2);
                }
            }
        }
    }

    public List<StudentRecord> getStudents() {
        return this.students;
    }

    public StudentSearchResult getCallback() {
        return this.callback;
    }
}
