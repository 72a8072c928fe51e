/*
 * Manages one TCP connection to a device. connect opens a socket through ConnectCallable on a
 * single-thread executor, then connected hands the socket to ConnectedThread on that same
 * executor, which reads incoming bytes into readQueue. write sends through the reader's output
 * stream in 2 KB chunks. stop closes the pending and live sockets and shuts the executor down for
 * good, so each instance connects once. The reader and writer report link loss by clearing
 * bIsConnected and setting the service's power state to offline.
 */
package com.fenvilia.connectivity;

import com.fenvilia.services.CommonService;
import com.fenvilia.util.LogService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;

public class NetworkService {

    private static final String TAG = "NetworkService";

    private final CommonService service ;
    private final BlockingQueue<byte[]> readQueue;

    /**
     * Shared by the connect task and the reader; because it has one thread, a new connect task can
     * only run after any earlier reader has returned.
     */
    private final ExecutorService executorService;
    private ConnectCallable connectCallable;
    private ConnectedThread connectedThread;
    /**
     * Taken from the socket's InetAddress in connected and used only in log messages and data
     * dumps.
     */
    private String connectedAddress = null;

    // Constants that indicate the current connection state
    static final int STATE_NONE = 0;       // we're doing nothing
    static final int STATE_CONNECTING = 1; // now initiating an outgoing connection
    static final int STATE_CONNECTED = 2;  // now connected to a remote device
    private int state = STATE_NONE;

    /**
     * True from ConnectedThread creation until the link drops or stop runs. setConnectionFlag can
     * also change it, and clearing it makes the reader exit after its next chunk.
     */
    public volatile boolean bIsConnected;

    public NetworkService(final CommonService service,
                          final BlockingQueue<byte[]> readQueue) {

        this.executorService = Executors.newSingleThreadExecutor();
        this.service = service;
        this.readQueue = readQueue;
        bIsConnected = false;
    }


    /**
     * Runs on the caller's thread after the connect task has returned. It replaces any existing
     * reader, starts the new one on the executor, and only then marks the state connected, so
     * write starts accepting data once a reader holds the output stream.
     */
    private synchronized void connected(Socket socket) throws InterruptedException {

        if (connectCallable != null) {
            connectCallable = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectedThread = new ConnectedThread(socket);
        executorService.execute(connectedThread);

        connectedAddress = socket.getInetAddress().toString();

        setState(STATE_CONNECTED);
    }

    /**
     * state is written only here and always under this object's monitor.
     */
    private synchronized void setState(int state) {

        LogService.v(TAG, "setState() " + this.state + " -> " + state);
        this.state = state;

        switch (state) {
            case STATE_CONNECTED:
                LogService.v(TAG, "connected to " + connectedAddress);
                break;
            case STATE_CONNECTING:
                LogService.v(TAG, "connecting...");
                break;
            case STATE_NONE:
                LogService.v(TAG, "not connected");
                break;
        }
    }

    /**
     * Blocks the caller while holding this object's monitor, so write and getState wait until the
     * attempt ends. timeout is the socket connect timeout in ms, and 0 means the platform's
     * unlimited wait. An interrupt of the waiting thread, as sent by
     * ConnectivityManager.disconnect, lands in get and leads to stop.
     */
    public synchronized void connect(String address, int port, int timeout) throws InterruptedException, ExecutionException, IOException {

        LogService.v(TAG, "connect to: " + address + ":" + port +":"+timeout);

        if ((state == STATE_CONNECTING) && (connectCallable != null)) {
            connectCallable.cancel();
            connectCallable = null;
        }

        // Closing the old socket makes the old reader's blocking read fail and return, which frees
        // the single executor thread for the new connect task.
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState(STATE_CONNECTING);
        connectCallable = new ConnectCallable(address, port, timeout);
        Socket socket = null;

        try {
            socket = executorService.submit(connectCallable).get();
        } catch (InterruptedException | ExecutionException e) {
            LogService.e(TAG, e.toString());
            stop();
            throw e;
        }

        connectCallable = null;
        connected(socket);
    }


    /**
     * Closes the pending connect socket and the live socket so any blocked connect or read
     * returns. It then interrupts the executor thread and waits in 100 ms steps for it to finish,
     * and sets STATE_NONE last, which is the state ConnectivityManager spins on.
     */
    public synchronized void stop() {

        LogService.v(TAG, "stop to " + connectedAddress);

        if (bIsConnected) bIsConnected = false;

        if (connectCallable != null) {
            connectCallable.cancel();
            connectCallable = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        executorService.shutdownNow();

        try {
            //noinspection StatementWithEmptyBody
            while (!executorService.awaitTermination(100, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            LogService.e(TAG, e.toString());
            // Restores the interrupt status that awaitTermination consumed, so the caller can
            // still see it.
            Thread.currentThread().interrupt();
        }

        setState(STATE_NONE);
    }


    /**
     * Holds the monitor for the whole transfer, so a concurrent stop or connect waits until every
     * chunk has been sent.
     */
    public void write(byte[] data) {
        synchronized(this) {
            if (state != STATE_CONNECTED) {
                return;
            }
            connectedThread.write(data);
        }
    }

    synchronized int getState() {
        return state;
    }

    public void setConnectionFlag(boolean flag) {
        bIsConnected = flag;
    }

    /**
     * The socket is created up front so cancel can close it from another thread while call is
     * blocked in connect; that makes connect throw and the task end.
     */
    private class ConnectCallable implements Callable<Socket> {

        final Socket socket;
        final String address;
        final int port;
        final int timeout;

        public ConnectCallable(String address, int port, int timeout) throws IOException {
            this.address = address;
            this.port = port;
            this.timeout = timeout;
            socket = new Socket();
        }

        void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
                LogService.e(TAG, "close() of connect socket failed", e);
            }
        }

        @Override
        public Socket call() throws Exception {
            LogService.i(TAG, "BEGIN connectCallable: " + socket);

            try {
                // A host that cannot be resolved does not throw here; connect then throws
                // UnknownHostException, which is handled like any other IOException below.
                InetSocketAddress socketAddress = new InetSocketAddress(address, port);
                socket.connect(socketAddress, timeout);
            } catch (IOException e) {
                LogService.e(TAG, e.toString());

                try {
                    socket.close();
                } catch (IOException e2) {
                    LogService.e(TAG, "unable to close() socket during connection failure", e2);
                }
                LogService.v(TAG, "Unable to connect device");

                throw e;
            }

            return socket;
        }
    };

    /**
     * Runs as a plain Runnable on the executor rather than as its own started thread, so the
     * interrupt checks and the priority change in run apply to the executor's worker thread.
     */
    private class ConnectedThread extends Thread {

        final Socket socket;
        final InputStream inputStream;
        final OutputStream outputStream;

        public ConnectedThread(final Socket socket) {

            LogService.v(TAG, "create ConnectedThread");

            this.socket = socket;

            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                LogService.e(TAG, "temp sockets not created", e);
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
            // Marks the link up as soon as a reader exists, even if the streams could not be
            // obtained; run then sees the null input stream and reports offline.
            bIsConnected = true;
        }


        public void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
                LogService.e(TAG, "close() of connect socket failed", e);
            }
        }

        public void run() {
            LogService.i(TAG, "BEGIN connectedThread");
            byte[] bytes;
            int available = 0;
            int temp = 0;
            int totalBytes = 0;
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            while (!Thread.currentThread().isInterrupted()) {
                try {

                    if (inputStream == null) {
                        bIsConnected = false;
                        service.setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, true);
                        return;
                    }

                    // Blocks for at least one byte, then drains whatever is already buffered into
                    // the same array. For example, with one byte read and available() returning 5,
                    // bytes has length 6 and the loop fills indices 1 to 5. Each queued array is
                    // one burst of arrival, not a framed message.
                    temp = inputStream.read();

                    if (temp == -1) {
                        bIsConnected = false;
                        service.setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, true);
                        return;
                    }

                    available = inputStream.available();
                    bytes = new byte[available + 1];
                    bytes[0] = (byte) temp;

                    totalBytes = 0;

                    do {
                        // read may return fewer bytes than requested, so the loop repeats until
                        // the count reported by available has been copied. When available is 0,
                        // the call asks for zero bytes, returns 0 and ends the loop at once.
                        int readBytes = inputStream.read(bytes, totalBytes + 1, available - totalBytes);
                        if (readBytes == -1) {
                            bIsConnected = false;
                            service.setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, true);
                            return;
                        }
                        totalBytes += readBytes;
                    } while (totalBytes < available);

                    LogService.dumpEx("[" + connectedAddress + "->HOST]", bytes, 128);

                    // put blocks while the queue is full; an interrupt there is handled as a
                    // disconnect by the InterruptedException handler below.
                    readQueue.put(bytes);

                    // Lets setConnectionFlag(false) end the reader without closing the socket.
                    if (!bIsConnected) {
                        return;
                    }
                } catch (IOException e) {
                    LogService.e(TAG, "disconnected : "+ e.toString());
                    LogService.v(TAG, "setPowerState(JposConst.JPOS_PS_OFF_OFFLINE)");
                    bIsConnected = false;
                    service.setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, true);
                    return;
                } catch (InterruptedException e) {
                    LogService.e(TAG, "disconnected : "+ e.toString());
                    LogService.v(TAG, "setPowerState(JposConst.JPOS_PS_OFF_OFFLINE)");
                    bIsConnected = false;
                    service.setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, true);
                    return;
                }
            }
        }

        /**
         * Splits the buffer into chunks of at most 2048 bytes and flushes after each one, so a
         * 5000-byte buffer goes out as 2048, 2048 and 904 bytes.
         */
        void write(byte[] buffer) {
            int writeLen;
            final int MAX_BY_TRANSFER = 2 * 1024;
            int posByTransfer = 0;

            try {
                do {
                    // make sure maximum transmit data size is MAX_BY_TRANSFER byte
                    if (buffer.length - posByTransfer > MAX_BY_TRANSFER) {
                        writeLen = MAX_BY_TRANSFER;
                    } else {
                        writeLen = buffer.length - posByTransfer;
                    }

                    outputStream.write(buffer, posByTransfer, writeLen);
                    outputStream.flush();

                    posByTransfer += writeLen;

                    if (posByTransfer >= buffer.length)
                        break;

                    Thread.sleep(0);

                    if (NetworkService.this.state != STATE_CONNECTED) {
                        LogService.e(TAG, "Device connection loss");
                        bIsConnected = false;
                        service.setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, true);
                    }
                } while (true);

                LogService.dumpEx("[HOST->" + connectedAddress + "]",
                        buffer, 128);
            } catch (IOException | InterruptedException e) {
                LogService.e(TAG, "Exception during write", e);
                bIsConnected = false;
                service.setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, true);
            }

        }
    };
}
