/*
 * Holds the outcome of a parent validation response: an error message, the parent's identifying
 * attributes and the list of per-student results, all filled in by
 * ValidationParentResultDataHandler while it parses the XML.
 */
package com.fendanix.AdminVUE.Reunification.Parent;

import java.util.List;

public class ValidationParentResultData {

    /**
     * Starts as an empty string rather than null, so it can be read before any error is reported.
     */
    private String ErrorMessage = "";
    private String ParentGU;
    private String ParentName;

    private List<ValidationResult> validationResultList;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public String getParentGU() {
        return ParentGU;
    }

    public String getParentName() {
        return ParentName;
    }

    public List<ValidationResult> getValidationResultList() {
        return validationResultList;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setParentGU(String parentGU) {
        ParentGU = parentGU;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public void setValidationResultList(List<ValidationResult> validationResultList) {
        this.validationResultList = validationResultList;
    }
}
