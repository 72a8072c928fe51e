package com.fenvilia.printer;

import com.fenvilia.services.localsmartcardrw.LocalSmartCardRWProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the printer SDK's model of the SPP-R215 mobile printer (the SDK is not served): it
 * keeps the smart card readers built into it.
 */
public class SPP_R215 extends Printer {
    private final List<LocalSmartCardRWProperties> cardReaders = new ArrayList<>();

    public void addLocalSmartCardRW(LocalSmartCardRWProperties properties) {
        cardReaders.add(properties);
    }
}
