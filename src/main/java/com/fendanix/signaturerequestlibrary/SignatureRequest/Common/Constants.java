/*
 * Holds the library's shared constants, plus two mutable static strings, ThisAppName and
 * serviceName, which SignatureRequestActivity overwrites from its launch extras on each onCreate.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest.Common;

public abstract class Constants {

    public static String ThisAppName = "";
    public static String serviceName = "";
    public static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE=5;
    public static final String CONST_URLSTRING = "urlstring";
    public static final String CONST_USERNAME = "username";
    public static final String CONST_PASSWORD = "password";

    public static final String CONST_KEYBOARDINSTRUCIONS = "Please type your name in the box above 'Accept/Reject'";
    public static final String CONST_SIGNATUREINSTRUCIONS = "Please sign above the red line in the box below";
}
