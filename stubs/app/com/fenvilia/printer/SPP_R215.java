package com.fenvilia.printer;

import com.fenvilia.services.localsmartcardrw.LocalSmartCardRWProperties;

/**
 * Stand-in for the printer SDK's model of the SPP-R215 mobile printer (the SDK is not served): it
 * is told of the smart card readers built into it, and nothing asks for them.
 */
public class SPP_R215 extends Printer {
    public void addLocalSmartCardRW(LocalSmartCardRWProperties properties) {
    }
}
