package com.fenvilia.services;

/** Stand-in for the printer SDK's queued output (the SDK is not served): the bytes of one job and its id. */
public class PrintJob {
    public final int id;
    public final byte[] data;

    public PrintJob(int id, byte[] data) {
        this.id = id;
        this.data = data;
    }
}
