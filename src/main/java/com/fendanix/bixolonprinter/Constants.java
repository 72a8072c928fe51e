/*
 * Keys for the preferences file that stores the chosen printer's model name and address.
 */
package com.fendanix.bixolonprinter;

public class Constants {
    public static final String BixolonPreferences = "BixolonPreferences";
    public static final String CONST_BIXOLONNAME = "BixolonModelName";
    public static final String CONST_BIXOLONADDESS = "BixolonAddress";
}
