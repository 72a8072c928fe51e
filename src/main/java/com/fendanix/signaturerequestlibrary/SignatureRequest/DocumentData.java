/*
 * Holds one document returned by the server: its identifiers and file names, the file content as
 * Base64 text, a deleted flag and an error message. DocumentDataHandler fills it while parsing
 * response XML, and DocumentSignatureActivity reads it to show an error, refuse a deleted
 * document, or decode and open the file.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest;

public class DocumentData {

    /**
     * Only ErrorMessage has an initial value, an empty string, so an unset error reads as empty
     * while the other strings read as null until set.
     */
    private String DocumentGU, DocumentID, FileName, Base64Code, DocFileName, ErrorMessage = "";
    private boolean DocDeleted;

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
