// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (the library is not served by any
// registry): the SOAP version constant the app names. The envelope's work is in
// SoapSerializationEnvelope.
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1. */
    public static final int VER11 = 110;
}
