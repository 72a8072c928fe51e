/*
 * Holds the result of one document fetch as filled in by DocumentDataHandler: identifiers and file
 * names from the DocumentData element's attributes, the content from Base64Code, a deleted flag
 * and any error text.
 */
package com.fendanix.Modules.SignatureRequest;

public class DocumentData {

	private String DocFileName;
	private String DocumentID;
	private String DocumentGU;
	private String FileName;
	private String Base64Code;
	private boolean DocDeleted;
	/**
	 * Starts empty rather than null, so callers can test its length for an error without a null
	 * check; the handler overwrites it from an Exception element or an RT_ERROR attribute.
	 */
	private String ErrorMessage = "";

	public String getBase64Code() {
		return Base64Code;
	}

	public String getDocFileName() {
		return DocFileName;
	}

	public String getDocumentGU() {
		return DocumentGU;
	}

	public String getDocumentID() {
		return DocumentID;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public String getFileName() {
		return FileName;
	}

	public boolean isDocDeleted() {
		return DocDeleted;
	}

	public void setBase64Code(String base64Code) {
		Base64Code = base64Code;
	}

	public void setDocDeleted(boolean docDeleted) {
		DocDeleted = docDeleted;
	}

	public void setDocFileName(String docFileName) {
		DocFileName = docFileName;
	}

	public void setDocumentGU(String documentGU) {
		DocumentGU = documentGU;
	}

	public void setDocumentID(String documentID) {
		DocumentID = documentID;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}
}
