package com.fenvilia.connectivity;

import android.content.Context;

import com.fenvilia.services.CommonService;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 * Stand-in for the printer SDK's Bluetooth LE transport (the SDK is not served, and a printer is a
 * device): no Bluetooth LE printer can be reached, so connecting fails and the state stays 0
 * (not connected).
 */
public class BluetoothLEService {
    public BluetoothLEService(Context context, CommonService service, BlockingQueue<byte[]> readQueue) {
    }

    public void connect(String address) throws IOException {
        throw new IOException("No Bluetooth LE printer can be reached at " + address);
    }

    public int getState() {
        return 0;
    }

    public String getDeviceName() {
        return null;
    }

    /** Nothing was sent: there is no connection. */
    public void write(byte[] data) {
    }

    public void stop() {
    }

    public void disconnect() {
    }
}
