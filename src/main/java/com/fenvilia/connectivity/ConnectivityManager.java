/*
 * Selects and drives one printer transport at a time. connect maps a device-class string to a
 * transport and builds a task that creates that transport's service and opens it. It runs the task
 * on a fresh single-thread executor, bounded by the caller's timeout. The field connectionType
 * records which transport is active, and disconnect, write, getDeviceName and setConnectionFlag
 * dispatch on it to the matching service field. connect tears down the previously active transport
 * before starting the new one, and a failure or timeout during connect leads to disconnect before
 * the exception reaches the caller.
 */
package com.fenvilia.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.fenvilia.services.CommonService;
import com.fenvilia.util.LogService;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jpos.JavaPOSContext;
import jpos.events.JposEvent;

public class ConnectivityManager {

    /**
     * NONE means no transport is active; the dispatching methods treat it as a no-op or return
     * null.
     */
    public enum ConnectionType {
        NONE,
        BLUETOOTH,
        BLUETOOTH_LE,
        NETWORK,
        USB,
        WIFI_DIRECT
    }

    private static final String TAG = "ConnectivityManager";

    private BluetoothService bluetoothService;
    private BluetoothLEService bluetoothLEService;
    private int bluetoothLEInterval = 20;
    private NetworkService networkService;
    private UsbService usbService;
    private WifiP2pService wifiP2pService;
    /**
     * Selects which service field the dispatching methods use; it is set to the new type before
     * the connect task runs, so during a connect attempt it already names the transport being
     * opened.
     */
    private ConnectionType connectionType = ConnectionType.NONE;

    private ExecutorService executorService;
    /**
     * The timeout from the last connect, in milliseconds, which disconnect reuses as the step
     * length while waiting for the executor to end; zero or negative makes it wait in 100 ms
     * steps.
     */
    private int timeout;


    /**
     * Blocks the caller until the chosen transport is connected, the timeout elapses or the task
     * fails. deviceClass must be non-null and match one of the exact strings tested below. Any
     * other value leaves task null, and the method returns without touching the current
     * connection. eventQueue is passed on only to the Wi-Fi Direct service.
     */
    public void connect(final CommonService service,
                        final BlockingQueue<byte[]> readQueue,
                        final BlockingQueue<JposEvent> eventQueue,
                        String deviceClass,
                        final String address,
                        final boolean secure,
                        final int timeout,
                        String bluetoothadress) throws Exception {
        this.timeout = timeout;
        // Saved so the old transport can be torn down under its own type after the branch below
        // has overwritten connectionType.
        ConnectionType previousType = connectionType;

        Callable<Void> task = null;
        if (deviceClass.equals("Bluetooth")) {
            connectionType = ConnectionType.BLUETOOTH;
            task = new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    // Each task first stops any leftover service of its own kind, because the
                    // disconnect call further down clears only the previously active type.
                    if (bluetoothService != null) {
                        bluetoothService.stop();
                        bluetoothService = null;
                    }

                    bluetoothService = new BluetoothService(
                            JavaPOSContext.getInstance().getContext(),
                            service, readQueue
                    );

                    // getRemoteDevice expects an upper-case colon-separated MAC; a malformed
                    // address makes it throw IllegalArgumentException, which reaches the caller
                    // through the ExecutionException handler.
                    BluetoothDevice device = BluetoothAdapter
                            .getDefaultAdapter()
                            .getRemoteDevice(address.toUpperCase(Locale
                                    .getDefault()));

                    bluetoothService.connect(device, secure);

                    return null;
                }
            };

        } else if (deviceClass.equals("Bluetooth Low Energy")) {//BLE
            connectionType = ConnectionType.BLUETOOTH_LE;
            task = new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    if (bluetoothLEService != null) {
                        bluetoothLEService.disconnect();
                        bluetoothLEService = null;
                    }

                    // The polling loop below has no bound of its own; when timeout is positive,
                    // get gives up and disconnect's shutdownNow interrupts the Thread.sleep,
                    // ending the task.
                    bluetoothLEService = new BluetoothLEService(JavaPOSContext.getInstance().getContext(), service, readQueue);
                    bluetoothLEService.connect(address.toUpperCase(Locale.getDefault()));

                    // wait until the LE service reports the connected state
                    while (bluetoothLEService.getState() != 2)
                        Thread.sleep(500);
                    return null;
                }
            };

        } else if (deviceClass.equals("Ethernet") || deviceClass.equals("Wi-Fi")) {
            connectionType = ConnectionType.NETWORK;
            task = new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    if (networkService != null) {
                        networkService.stop();
                        networkService = null;
                    }

                    networkService = new NetworkService(service, readQueue);

                    // Splits host and port, so "host:9101" connects to port 9101 while a bare
                    // "host" falls back to 9100; a non-numeric port throws NumberFormatException
                    // inside the task.
                    String[] addressAndPort = address.split(":");
                    if (addressAndPort.length > 1) {
                        networkService.connect(addressAndPort[0], Integer.valueOf(addressAndPort[1]), timeout);
                    } else {
                        networkService.connect(address, 9100, timeout);
                    }

                    return null;
                }
            };
        } else if (deviceClass.equals("USB")) {
            connectionType = ConnectionType.USB;
            task = new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    if (usbService != null) {
                        usbService.disconnect();
                        usbService = null;
                    }

                    usbService = new UsbService(
                            JavaPOSContext.getInstance().getContext(),
                            service, readQueue
                    );
                    usbService.connect();

                    return null;
                }
            };

        } else if (deviceClass.equals("Wi-Fi Direct")) {
            connectionType = ConnectionType.WIFI_DIRECT;
            task = new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    if (wifiP2pService != null) {
                        wifiP2pService.disconnect();
                        wifiP2pService = null;
                    }

                    wifiP2pService = new WifiP2pService(
                            JavaPOSContext.getInstance().getContext(),
                            service, readQueue, eventQueue
                    );

                    // Wi-Fi Direct lower-cases the address and always connects on port 9100.
                    wifiP2pService.connect(address.toLowerCase(Locale.getDefault()), 9100, timeout);

                    return null;
                }
            };
        }

        if (task != null) {
            // Tears down the previous transport and executor before starting the new one.
            ConnectionType nextType = connectionType;
            // disconnect switches on connectionType, so the old type is put back briefly to stop
            // the right service, then the new type is restored because disconnect resets the field
            // to NONE.
            connectionType = previousType;
            disconnect();
            connectionType = nextType;
            // A new executor is needed for every connect, because disconnect shuts the previous
            // one down and drops it.
            executorService = Executors.newSingleThreadExecutor();

            try {

                // The timeout is in milliseconds; zero or negative waits without limit.
                if (timeout > 0) {
                    executorService.submit(task).get(timeout, TimeUnit.MILLISECONDS);
                } else {
                    executorService.submit(task).get();
                }

            } catch (InterruptedException | TimeoutException e) {
                // On timeout or interrupt, disconnect interrupts the still-running task and stops
                // whatever service it has built before the exception is rethrown.
                LogService.e(TAG, "connect", e);
                disconnect();
                throw e;
            } catch (ExecutionException e) {
                LogService.e(TAG, "connect", e);
                disconnect();
                // Unwraps the task's own exception, so callers see, for example, the socket's
                // IOException rather than ExecutionException.
                throw (Exception) e.getCause();
            }

        }
    }

    /**
     * Shuts down the connect executor first so a pending connect task is interrupted, then stops
     * the active service and resets connectionType to NONE; with no active transport, it only
     * clears the executor.
     */
    public void disconnect() {

        if (executorService != null) {
            executorService.shutdownNow();

            // Waits in slices of the connect timeout, or 100 ms, until the executor's thread has
            // exited; an interrupt ends the wait early, but the executor is still dropped.
            try {
                //noinspection StatementWithEmptyBody
                while (!executorService.awaitTermination(timeout > 0 ? timeout
                        : 100, TimeUnit.MILLISECONDS))
                    ;
            } catch (InterruptedException e) {
                LogService.e(TAG, "disconnect", e);
            }

            executorService = null;
        }

        switch (connectionType) {
            case BLUETOOTH:
                // For the classic Bluetooth, LE and network services, disconnect spins until the
                // service reports STATE_NONE, so the service has finished stopping before its
                // reference is dropped.
                bluetoothService.stop();
                while (bluetoothService.getState() != NetworkService.STATE_NONE)
                    ;
                bluetoothService = null;
                break;
            case BLUETOOTH_LE:
                bluetoothLEService.stop();
                while (bluetoothLEService.getState() != NetworkService.STATE_NONE) ;
                bluetoothLEService = null;
                break;
            case NETWORK:
                networkService.stop();
                while (networkService.getState() != NetworkService.STATE_NONE) ;
                networkService = null;
                break;
            // The USB and Wi-Fi Direct services are dropped right after disconnect, with no wait
            // on their state.
            case USB:
                usbService.disconnect();
                usbService = null;
                break;
            case WIFI_DIRECT:
                wifiP2pService.disconnect();
                wifiP2pService = null;
                break;
            case NONE:
            default:
                //do nothing
                break;
        }

        connectionType = ConnectionType.NONE;

    }

    /**
     * Only the two Bluetooth transports expose a device name; every other type, including NONE,
     * yields null.
     */
    public String getDeviceName() {

        switch (connectionType) {
            case BLUETOOTH:
                LogService.d(TAG, "Bluetooth device name: " + bluetoothService.getDeviceName());
                return bluetoothService.getDeviceName();
            case BLUETOOTH_LE:
                LogService.d(TAG, "Bluetooth LE device name: " + bluetoothLEService.getDeviceName());
                return bluetoothLEService.getDeviceName();
            case NETWORK:
            case NONE:
            case USB:
            case WIFI_DIRECT:
                return null;
        }

        return null;
    }

    public void setBleIntervalTime(int intervalTime) {
        LogService.d(TAG, "Bluetooth LE Interval Time : " + intervalTime);
        bluetoothLEInterval = intervalTime;
    }

    /**
     * Forwards the flag only to the classic Bluetooth, network and USB services, and only when
     * that service exists. For NetworkService it sets bIsConnected, which the reader thread checks
     * after each received chunk.
     */
    public void setConnectionFlag(boolean flag) {

        switch (connectionType) {
            case BLUETOOTH:
                if (bluetoothService != null) {
                    bluetoothService.setConnectionFlag(flag);
                }
                break;
            case BLUETOOTH_LE:
                // do nothing
                break;
            case NETWORK:
                if (networkService != null) {
                    networkService.setConnectionFlag(flag);
                }
                break;
            case USB:
                if (usbService != null) {
                    usbService.setConnectionFlag(flag);
                }
                break;
            case WIFI_DIRECT:
                // do nothing
                break;
            case NONE:
            default:
                // do nothing
                break;
        }

    }

    /**
     * Hands data to the active service; with NONE the bytes are dropped without notice, and
     * NetworkService.write itself drops data unless its state is STATE_CONNECTED.
     */
    public void write(byte[] data) {

        switch (connectionType) {
            case BLUETOOTH:
                bluetoothService.write(data);
                break;
            case BLUETOOTH_LE:
                bluetoothLEService.write(data);
                break;
            case NETWORK:
                networkService.write(data);
                break;
            case USB:
                usbService.write(data);
                break;
            case WIFI_DIRECT:
                wifiP2pService.write(data);
                break;
            case NONE:
            default:
                //do nothing
                break;
        }
    }

    public int getBleIntervalTime() {
        return bluetoothLEInterval;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

}
