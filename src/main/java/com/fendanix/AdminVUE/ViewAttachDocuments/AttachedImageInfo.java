package com.fendanix.AdminVUE.ViewAttachDocuments;

/**
 * One picture added on the add-documents screen: its file name and where it is saved, relative to
 * Pictures/AdminVUE.
 */
public class AttachedImageInfo {
	public String fileName;
	public String savedPath;
}
