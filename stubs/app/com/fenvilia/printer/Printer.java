package com.fenvilia.printer;

/** Stand-in for the printer SDK's printer model (the SDK is not served): the builders tell models apart by class. */
public abstract class Printer {
}
