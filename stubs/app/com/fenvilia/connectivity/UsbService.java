package com.fenvilia.connectivity;

import android.content.Context;

import com.fenvilia.services.CommonService;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 * Stand-in for the printer SDK's USB transport (the SDK is not served, and a printer is a
 * device): no USB printer can be reached, so connecting fails.
 */
public class UsbService {
    public UsbService(Context context, CommonService service, BlockingQueue<byte[]> readQueue) {
    }

    public void connect() throws IOException {
        throw new IOException("No USB printer can be reached");
    }

    /** Nothing to record: there is no connection. */
    public void setConnectionFlag(boolean connected) {
    }

    /** Nothing was sent: there is no connection. */
    public void write(byte[] data) {
    }

    public void disconnect() {
    }
}
