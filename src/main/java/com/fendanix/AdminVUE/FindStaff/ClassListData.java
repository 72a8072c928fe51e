/*
 * Holds a parsed class list: term definitions, class items, meeting days and groups, plus the
 * current term and the teacher taken from the root element. The constructor creates every list
 * empty, so ClassListXmlHandler can add straight to the package-private fields and the adapter can
 * test sizes without null checks.
 */
package com.fendanix.AdminVUE.FindStaff;

import app.sections.NamedItem;
import app.sections.SectionItem;
import app.sections.SectionSearchCriteria;
import app.sections.SectionSummary;

import java.util.ArrayList;
import java.util.List;

public class ClassListData {
	
	String teacherGu;
	String teacherName;
	List<SectionSearchCriteria> groups;
	String currentTermDef ;
	



public ClassListData() {
		super();
		this.groups = new ArrayList<SectionSearchCriteria>(); 
		this.termDefs = new ArrayList<SectionSummary>();
		this.classItems = new ArrayList<SectionItem>();
		this.meetingDays = new ArrayList<NamedItem> ();
	}




List<SectionSummary> termDefs  ;
	
	List<SectionItem> classItems ;
	

	List<NamedItem> meetingDays;
	

	
	public List<SectionItem> getClassItems() {
		return classItems;
	}
	public String getCurrentTermDef() {
		return currentTermDef;
	}
	public List<NamedItem> getMeetingDays() {
		return meetingDays;
	}
	public List<SectionSummary> getTermDefs() {
		return termDefs;
	}
	public void setCurrentTermDef(String currentTermDef) {
		this.currentTermDef = currentTermDef;
	}
	public void setTeacherGu(String tacherGu) {
		this.teacherGu = tacherGu;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

 

}
