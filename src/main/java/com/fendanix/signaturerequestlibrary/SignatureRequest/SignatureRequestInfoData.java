/*
 * Plain holder for one signature request: a title, message and disclaimer plus the list of
 * documents to sign. It is filled either by Gson from JSON in SignatureRequestActivity or by
 * SignatureRequestListDataHandler from XML.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest;

import java.util.List;

public class SignatureRequestInfoData {

    /**
     * These field names are the JSON keys Gson reads, so renaming a field changes the input it
     * expects.
     */
    private String Title;
    private String Message;
    private String Disclaimer;
    private List<DocumentInfo> documentInfoList;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getDisclaimer() {
        return Disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        Disclaimer = disclaimer;
    }

    public List<DocumentInfo> getDocumentInfoList() {
        return documentInfoList;
    }

    public void setDocumentInfoList(List<DocumentInfo> documentInfoList) {
        this.documentInfoList = documentInfoList;
    }


}
