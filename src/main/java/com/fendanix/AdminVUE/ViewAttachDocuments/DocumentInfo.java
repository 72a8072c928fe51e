/*
 * Plain holder for one document's fields, filled by the SAX handlers; savedPath stays empty until
 * a file is saved.
 */
package com.fendanix.AdminVUE.ViewAttachDocuments;

public class DocumentInfo {

	
	String comment;
	String uploadDate;
	String fileName;
	String typeCode;
	String documentGU;
	String studentGU;
	String category;
	String docDate;
	String documentType;
	public String savedPath = "";
	public String displayName;
	
}
