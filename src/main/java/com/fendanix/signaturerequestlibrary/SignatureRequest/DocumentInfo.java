/*
 * Describes one document of a signature request as plain strings. DocumentSignatureActivity
 * receives it as JSON in the "documentInfo" extra and rebuilds it with Gson. It sends BOID,
 * Property, RequestGU and DocGU to fetch the document, and RequestGU and DocGU again when saving
 * the signature.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest;

public class DocumentInfo {

    /**
     * Gson fills these by field name, so JSON keys must match the names exactly, case included,
     * and a missing key leaves its field null; renaming a field breaks that mapping.
     */
    private String AddDateTimeStamp, AllowDecline, BOID,Comment, DocGU, DueDate, Name, Order, Property, RequestGU;

    public String getAddDateTimeStamp() {

        return AddDateTimeStamp;
    }

    public String getAllowDecline() {

        return AllowDecline;
    }

    public String getBOID() {

        return BOID;
    }

    public String getComment() {

        return Comment;
    }

    public String getDocGU() {

        return DocGU;
    }

    public String getDueDate() {

        return DueDate;
    }

    public String getName() {

        return Name;
    }

    public String getOrder() {

        return Order;
    }

    public String getProperty() {

        return Property;
    }

    public String getRequestGU() {

        return RequestGU;
    }

    public void setAddDateTimeStamp(String addDateTimeStamp) {

        AddDateTimeStamp = addDateTimeStamp;
    }

    public void setAllowDecline(String allowDecline) {

        AllowDecline = allowDecline;
    }

    public void setBOID(String BOID) {

        this.BOID = BOID;
    }

    public void setComment(String comment) {

        Comment = comment;
    }

    public void setDocGU(String docGU) {

        DocGU = docGU;
    }

    public void setDueDate(String dueDate) {

        DueDate = dueDate;
    }

    public void setName(String name) {

        Name = name;
    }

    public void setOrder(String order) {

        Order = order;
    }

    public void setProperty(String property) {

        Property = property;
    }

    public void setRequestGU(String requestGU) {

        RequestGU = requestGU;
    }
}
