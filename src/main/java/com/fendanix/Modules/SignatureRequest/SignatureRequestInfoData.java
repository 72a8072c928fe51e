/*
 * Holds a request's title, message and disclaimer from the SignatureRequestInfoData element's
 * attributes, plus the document entries collected by SignatureRequestListDataHandler; the list
 * stays null when the response has no Documents element.
 */
package com.fendanix.Modules.SignatureRequest;

import java.util.List;

public class SignatureRequestInfoData
{

	private String Disclaimer;
	private String Message;
	private String Title;

	private List<DocumentInfo> documentInfoList;

	public String getDisclaimer() {
		return Disclaimer;
	}

	public List<DocumentInfo> getDocumentInfoList() {
		return documentInfoList;
	}

	public String getMessage() {
		return Message;
	}

	public String getTitle() {
		return Title;
	}

	public void setDisclaimer(String disclaimer) {
		Disclaimer = disclaimer;
	}

	public void setDocumentInfoList(List<DocumentInfo> documentInfoList) {
		this.documentInfoList = documentInfoList;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public void setTitle(String title) {
		Title = title;
	}
}
