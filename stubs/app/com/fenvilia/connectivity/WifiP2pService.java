package com.fenvilia.connectivity;

import android.content.Context;

import com.fenvilia.services.CommonService;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

import jpos.events.JposEvent;

/**
 * Stand-in for the printer SDK's Wi-Fi Direct transport (the SDK is not served, and a printer is
 * a device): no Wi-Fi Direct printer can be reached, so connecting fails.
 */
public class WifiP2pService {

    public WifiP2pService(Context context, CommonService service, BlockingQueue<byte[]> readQueue, BlockingQueue<JposEvent> eventQueue) {
    }

    public void connect(String address, int port, int timeout) throws IOException {
        throw new IOException("No Wi-Fi Direct printer can be reached at " + address + ":" + port);
    }

    /** Nothing was sent: there is no connection. */
    public void write(byte[] data) {
    }

    public void disconnect() {
    }
}
