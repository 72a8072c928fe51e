/*
 * Builds a list of CicoStudent dashboards from a SAX event stream of CICO dashboard XML.
 * startDocument resets the list and the text buffer. startElement creates a student for each
 * CICODashboardRecord and an enrollment for each StudentCICOEnrollment, fills them from
 * attributes, and appends schedules, groups and expectations to the enrollment most recently
 * opened. endElement attaches the enrollment to its student, and the student to the list, when
 * those elements close. A non-empty Photo attribute is Base64-decoded into a PNG under the app's
 * external downloads folder, so context must be set before parsing any record with a photo.
 */
package com.fendanix.AdminVUE.CICO;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import app.schedule.CicoEnrollment;
import app.schedule.PairRecord;
import app.schedule.SextetRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CicoDashboardParser extends DefaultHandler {

	/**
	 * Objects under construction; each is replaced when its start tag is seen, so child elements
	 * attach to whatever enrollment was opened last.
	 */
	private CicoStudent student;
	private CicoEnrollment enrollment;
	private CicoGroup group;
	private PairRecord expectation;
	private SextetRecord schedule;

	/**
	 * Set only from an RT_ERROR element's ERROR_MESSAGE attribute, and not cleared by
	 * startDocument, so a value from an earlier parse with this handler remains.
	 */
	public String errorMessage;

	/**
	 * Recreated in startDocument, so each parse starts with an empty list; getDashboards hands
	 * back this same list object.
	 */
	public List<CicoStudent> dashboards;
	/**
	 * Holds trimmed text seen since the previous end tag; every end tag empties it.
	 */
	private StringBuilder textBuffer;
	public Context context;

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
	 * check. Appending the separator stops a sibling such as /x/AdminVUE2/a.png from matching
	 * folder /x/AdminVUE. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Decodes file_string and replaces any file at file_path with the bytes. Returns true only
	 * when decoding and writing both finish; any exception, including malformed Base64 rejected by
	 * Base64.decode, is printed and gives false.
	 */
	boolean writeBase64File(String file_string, String file_path)
	{
		boolean success = false;

		try
		{
			byte[] file_bytes = Base64.decode(file_string, Base64.DEFAULT);

			File file = new File(file_path);

			if (file.exists()) // remove an existing version
				file.delete();

			try (FileOutputStream fos = new FileOutputStream(file_path)) {
				fos.write(file_bytes);
			}

			success = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		if (ch == null) {
			return;
		}
		// Whitespace-only runs are dropped and other runs are trimmed, so spaces at the edges of
		// each run are lost when a parser delivers one text node in several calls.
		String chars = new String(ch, start, length);
		if (chars.trim().length() <= 0)
			return;

		textBuffer.append(chars.trim());
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// The enrollment is attached only while a student record is open; because the record
		// closes after its enrollments, the student reaches dashboards with all of them already
		// added.
		if (localName.equalsIgnoreCase("StudentCICOEnrollment")) {
			if (student != null)
				student.enrollments.add(enrollment);
		}
		if (localName.equalsIgnoreCase("CICODashboardRecord")) {
			if (student != null)
				dashboards.add(student);
		}
		textBuffer.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

		textBuffer = new StringBuilder();
		dashboards = new ArrayList<CicoStudent>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		// Elements are matched by localName, which SAX fills only when the parser reports
		// namespace-aware names; attributes are matched by qName.
		int size = attributes.getLength();

		if (localName.equalsIgnoreCase("CICODashboardRecord")) {
			student = new CicoStudent();
			student.enrollments = new ArrayList<CicoEnrollment>();
			for (int i = 0; i < size; i++) {
				String qname = attributes.getQName(i);
				String value = attributes.getValue(i);

				if (qname.equalsIgnoreCase("StudentGU")) {
					student.studentId = value;
				} else if (qname.equalsIgnoreCase("OrgName")) {
					student.organization = value;
				} else if (qname.equalsIgnoreCase("GradeLevel")) {
					student.grade = value;
				} else if (qname.equalsIgnoreCase("FirstName")) {
					student.firstName = value;
				} else if (qname.equalsIgnoreCase("LastName")) {
					student.lastName = value;
				} else if (qname.equalsIgnoreCase("Photo")) {

					if (value != null && value.length() > 0)
					{
						// The name uses studentId as set so far in this attribute loop, so it
						// reflects StudentGU only if that attribute came before Photo.
						String filename = student.studentId + ".png";
						String full_path;

						File path = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"AdminVUE");
						if (!path.exists())
							path.mkdirs();

						File target = new File(path, filename);
						// The photo is written and photoPath set only when the resolved target
						// stays inside the AdminVUE folder; otherwise photoPath is left as it was.
						if (isInsideFolder(path, target)) {
							full_path = target.toString();
							writeBase64File(value, full_path);
							student.photoPath = full_path;
						}

					}
				}
			}
		}
		// Each enrollment starts with empty schedule, group and expectation lists that the
		// following child elements fill.
		if (localName.equalsIgnoreCase("StudentCICOEnrollment")) {
			enrollment = new CicoEnrollment();
			enrollment.schedules = new ArrayList<SextetRecord>();
			enrollment.groups = new ArrayList<CicoGroup>();
			enrollment.expectations = new ArrayList<PairRecord>();
			for (int i = 0; i < size; i++) {
				String qname = attributes.getQName(i);
				String value = attributes.getValue(i);

				if (qname.equalsIgnoreCase("Id")) {
					enrollment.id = value;
				} else if (qname.equalsIgnoreCase("Goal")) {
					enrollment.goal = value;
				} else if (qname.equalsIgnoreCase("TotalScore")) {
					enrollment.totalScore = value;
				} else if (qname.equalsIgnoreCase("Start")) {
					enrollment.start = value;
				} else if (qname.equalsIgnoreCase("StartDate")) {
					enrollment.startDate = value;
				} else if (qname.equalsIgnoreCase("End")) {
					enrollment.end = value;
				} else if (qname.equalsIgnoreCase("EndDate")) {
					enrollment.endDate = value;
				}
			}
		}
		// Schedule attributes map to SextetRecord's fields first through sixth in the order Id,
		// Name, DisplayOrder, SubjectId, PeriodId, Enabled. The record is added to the current
		// enrollment at its start tag, so an enclosing StudentCICOEnrollment must already have
		// started.
		if (localName.equalsIgnoreCase("CICOScheduleId")) {
			schedule = new SextetRecord();
			for (int i = 0; i < size; i++) {
				String qname = attributes.getQName(i);
				String value = attributes.getValue(i);

				if (qname.equalsIgnoreCase("Id")) {
					schedule.first = value;
				} else if (qname.equalsIgnoreCase("Name")) {
					schedule.second = value;
				} else if (qname.equalsIgnoreCase("DisplayOrder")) {
					schedule.third = value;
				} else if (qname.equalsIgnoreCase("SubjectId")) {
					schedule.fourth = value;
				} else if (qname.equalsIgnoreCase("PeriodId")) {
					schedule.fifth = value;
				} else if (qname.equalsIgnoreCase("Enabled")) {
					schedule.sixth = value;
				}
			}
			enrollment.schedules.add(schedule);
		}
		// Groups and expectations likewise attach at their start tag to the enrollment opened most
		// recently.
		if (localName.equalsIgnoreCase("CICOGroup")) {
			group = new CicoGroup();
			for (int i = 0; i < size; i++) {
				String qname = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (qname.equalsIgnoreCase("Id")) {
					group.id = value;
				} else if (qname.equalsIgnoreCase("Name")) {
					group.name = value;
				}
			}
			enrollment.groups.add(group);
		}
		if (localName.equalsIgnoreCase("CICOExpectation")) {
			expectation = new PairRecord();
			for (int i = 0; i < size; i++) {
				String qname = attributes.getQName(i);
				String value = attributes.getValue(i);
				if (qname.equalsIgnoreCase("Id")) {
					expectation.first = value;
				} else if (qname.equalsIgnoreCase("Name")) {
					expectation.second = value;
				}
			}
			enrollment.expectations.add(expectation);
		} else if (localName.equalsIgnoreCase("RT_ERROR")) {
			for (int i = 0; i < size; i++) {
				String qname = attributes.getQName(i);
				String value = attributes.getValue(i);

				if (qname.equalsIgnoreCase("ERROR_MESSAGE")) {
					errorMessage = value;
				}
			}
		}
	}

	/**
	 * Null until startDocument has run.
	 */
	public List<CicoStudent> getDashboards() {
		return dashboards;
	}

}
