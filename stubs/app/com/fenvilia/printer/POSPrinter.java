package com.fenvilia.printer;

/** Stand-in for the printer SDK's model of a POS (desktop) printer (the SDK is not served). */
public class POSPrinter extends Printer {
}
