/*
 * Groups five package-visible text fields, which the constructor sets to empty strings so none
 * starts out null.
 */
package com.fendanix.Modules.SynergyMail;

public class SynergyMailTextValues {

    String firstText;
    String secondText;
    String thirdText;
    String fourthText;
    String fifthText;

    public SynergyMailTextValues() {
        this.firstText = "";
        this.secondText = "";
        this.thirdText = "";
        this.fourthText = "";
        this.fifthText = "";
    }
}
