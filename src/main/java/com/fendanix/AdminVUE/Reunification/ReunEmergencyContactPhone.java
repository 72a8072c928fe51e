/*
 * Plain holder for one emergency-contact phone: an extension, a number and a type, each a string
 * that is null until its setter runs, with no validation or formatting applied.
 */
package com.fendanix.AdminVUE.Reunification;

/**
 * ReunEmergencyContactPhone class
 * Holds an Emergency Contact Phone
 */
public class ReunEmergencyContactPhone {
    private String Extension;
    private String Number;
    private String Type;

    public String getExtension() {
        return Extension;
    }

    public String getNumber() {
        return Number;
    }

    public String getType() {
        return Type;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public void setType(String type) {
        Type = type;
    }
}
