package com.fenvilia.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvilia.services.CommonService;
import com.fenvilia.util.LogService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 *<P>Service class responsible for Bluetooth connection 
 *management and data transfer with printer device.</P> 
 */
public class BluetoothService {
    // Debugging
    private static final String TAG = "BluetoothService";

    // Bluetooth service UUID for serial port profile
    private static final UUID SERIAL_PORT_PROFILE_UUID =
    		UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // Connection states
    static final int STATE_NONE = 0;       // not connected
    static final int STATE_CONNECTING = 1; // connecting to device
    static final int STATE_CONNECTED = 2;  // connected to device

    // Power state reported when the connection is lost (JPOS_PS_OFF_OFFLINE)
    private static final int POWER_STATE_OFF_OFFLINE = 2004;
    
    // Member fields
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private ConnectCallable connectCallable;
    private ConnectedThread connectedThread;
    private String connectedDeviceName = null;
    private String connectedDeviceAddr = null;

    private int state;
    private final CommonService service;
    private final Context context;
    private final BlockingQueue<byte[]> readQueue;
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Static, so it is shared by all instances. The constructor, stop(), a failed write and an ACL
     * disconnect of the connected device all clear it, and the read loop exits when it is false.
     */
    public static volatile boolean bIsConnected = false;
    
    /**
     * Constructor. Prepares a new Bluetooth session.
     * @param context  Context used to register the disconnect receiver
     * @param service  Service notified of power state changes
     * @param readQueue  Queue receiving the bytes read from the device
     */
    public BluetoothService(Context context, CommonService service, BlockingQueue<byte[]> readQueue) {
        bIsConnected = false;
        this.state = STATE_NONE;

        this.context = context;
        this.service = service;
        this.readQueue = readQueue;
    }

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection.
     * @param socket  The BluetoothSocket on which the connection was made.
     * @param device  The BluetoothDevice that has been connected.
     * @param socketType  Secure or Insecure socket
     * @throws InterruptedException
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device,
            final String socketType) throws InterruptedException {
        LogService.v(TAG, "connected, Socket Type: " + socketType);
        // Cancel any thread currently running a connection
        if (connectedThread != null) {
            // Only one connection is managed at a time, so the previous one is closed before the
            // new reader starts.
            connectedThread.cancel(); 
            connectedThread = null;
        }        

        // Start the thread to manage the connection and perform transmissions
        connectedThread = new ConnectedThread(socket, socketType);
        // ConnectedThread is only used as a Runnable here. It runs on the executor's single worker
        // thread and is never started itself, so it holds that thread until its read loop ends,
        // and any task submitted later waits behind it.
        executorService.execute(connectedThread);
        
        // Set before the receiver is registered below, since onReceive compares every broadcast
        // against connectedDeviceAddr.
        connectedDeviceName = device.getName();
        connectedDeviceAddr = device.getAddress();
        
        LogService.v(TAG, "Connected to " + connectedDeviceName);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        
        this.context.registerReceiver(mReceiver, intentFilter);

        setState(STATE_CONNECTED);
    }

    /**
     * Set the current state of the connection.
     * @param state  An integer defining the current connection state.
     */
    private synchronized void setState(int state) {
        LogService.v(TAG, "setState() " + this.state + " -> " + state);
        this.state = state;
        
        switch (state) {
        case STATE_NONE:       
        	LogService.v(TAG, "not connected");
            break;
        case STATE_CONNECTING: 
        	LogService.v(TAG, "connecting...");
            break;
        case STATE_CONNECTED:  
        	LogService.v(TAG, "connected to " + connectedDeviceName + " : " + connectedDeviceAddr);
            break;
            
        }
    }

    /**
     * Connect to the given device and start managing the connection.
     * @param device  The BluetoothDevice to connect
     * @param secure  Socket Security type - Secure (true), Insecure (false)
     * @throws IOException
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) 
    		throws InterruptedException, ExecutionException, IOException {
        LogService.v(TAG, "connect to: " + device);

        // Cancel any thread attempting to make a connection
        if (state == STATE_CONNECTING) {
            if (connectCallable != null) {
                connectCallable.cancel();
                connectCallable = null;
            }
        }

        // Cancel any thread currently running a connection
        if (connectedThread != null) {
            // Closing the old connection ends its read loop, which frees the single executor
            // thread. Without this the ConnectCallable submitted below would queue behind the
            // reader and future.get would not return.
            connectedThread.cancel();
            connectedThread = null;
        }

        setState(STATE_CONNECTING);

        // Start the thread to connect with the given device        
        connectCallable = new ConnectCallable(device, secure);
        
        ConnectionInfo info;
        
		try {
			Future<ConnectionInfo> future = executorService.submit(connectCallable);
			
			// Blocks while holding this object's monitor, so write(), getState() and stop() called
			// from other threads wait until the connection attempt ends.
			info = future.get();
		} catch (InterruptedException | ExecutionException e) {
			LogService.e(TAG, "connect : ", e);
			// Any failure goes through stop(), which leaves this instance unable to connect again.
			stop();
			throw e;
		}

        connectCallable = null;
		
		// Start the ConnectedThread to maintain the connection thread
        connected(info.socket, info.device, info.socketType);
    }

    /**
     * Connect to the given device and start managing the connection.
     * @param device  The BluetoothDevice to connect
     * @param secure  Socket Security type - Secure (true), Insecure (false)
     * @param timeout  Connection timeout in milliseconds
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws IOException
     * @throws TimeoutException
     */
    public synchronized void connect(BluetoothDevice device, boolean secure, int timeout) 
    		throws InterruptedException, ExecutionException, IOException, TimeoutException {
        LogService.v(TAG, "connect to: " + device);

        // Cancel any thread attempting to make a connection
        if (state == STATE_CONNECTING) {
            if (connectCallable != null) {
            	connectCallable.cancel();
            	connectCallable = null;
            }
        }

        // Cancel any thread currently running a connection
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState(STATE_CONNECTING);

        // Start the thread to connect with the given device        
        connectCallable = new ConnectCallable(device, secure);
        
        ConnectionInfo info;
        
        try {
        	Future<ConnectionInfo> future = executorService.submit(connectCallable);
        	
        	// On timeout the attempt is abandoned through stop(), whose socket close aborts the
        	// blocking connect.
        	info = future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
	        LogService.e(TAG, "connect : ", e);
        	stop();
			throw e;
		}

        connectCallable = null;
        
        // Start the ConnectedThread to maintain the connection thread
        connected(info.socket, info.device, info.socketType);
    }
    
    /**
     * Stop all threads.
     */
    public synchronized void stop() {
        LogService.v(TAG,"stop");
        // Cleared first so a running read loop returns on its next pass, after at most one 50 ms
        // sleep, which lets awaitTermination below finish within its 1000 ms.
        bIsConnected = false;
        // Clean up
        try {
        	// After shutdown the executor rejects every new task and is never recreated, and the
        	// adapter is cleared below. A later connect() on this instance throws
        	// RejectedExecutionException from submit(), so a new BluetoothService is needed.
        	executorService.shutdown();
        	
        	executorService.awaitTermination(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogService.e(TAG, "stop : ", e);
        } finally {
        	if(!executorService.isTerminated()){
        		// shutdownNow interrupts the worker, ending a read loop waiting in readQueue.put
        		// or sleep. A socket.connect() still in progress is only released when the
        		// ConnectCallable's socket is closed below.
        		executorService.shutdownNow();
        	}
        }

        if (connectCallable != null) {
        	connectCallable.cancel();
        	connectCallable = null;
        }
        
        if (connectedThread != null) {
        	connectedThread.cancel();
        	connectedThread = null;
        }

        bluetoothAdapter = null;

        try {
        	// Throws IllegalArgumentException when no receiver was registered, as after a failed
        	// connect. That case is only logged.
        	context.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
        	LogService.e(TAG, "stop : ", e);
        }
            
        // Cleared only after the receiver is unregistered, because onReceive compares against
        // connectedDeviceAddr.
        connectedDeviceName = null;
        connectedDeviceAddr = null;
        
        setState(STATE_NONE);
    }
    
    /**
     * Write to the ConnectedThread while connected.
     *
     * @param out The bytes to write
     */
    public void write(byte[] out){
        synchronized (this) {
            // Bytes are dropped without any error unless the state is STATE_CONNECTED. The write
            // runs on the caller's thread under this monitor, including the pauses between
            // packets.
            if (state != STATE_CONNECTED) return;
            connectedThread.write(out);
        }
    }

    /**
     * Set the flag to indicate connection status. 
     * @param isConnected  true if the device is connected.
     */
    public void setConnectionFlag(boolean isConnected)
    {
        bIsConnected = isConnected;
    }
        
    /**
     * Return the current connection state.
     * @return bluetooth state
     */
    synchronized int getState() {
        return state;
    }
    
    /**
     * Return current connected device name
     * @return  connected device name
     */
    String getDeviceName() {
    	return connectedDeviceName;
    }

    /**
     * Runs while attempting to make an outgoing connection
     * with a device. It runs straight through; the connection either
     * succeeds or fails.
     */
    private class ConnectCallable implements Callable<ConnectionInfo> {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;
        private String socketType;

        public ConnectCallable(BluetoothDevice device, boolean secure) throws IOException {
            this.device = device;
            BluetoothSocket tmp = null;
            socketType = secure ? "Secure" : "Insecure";

            // Get a BluetoothSocket for a connection with the given BluetoothDevice
            try {
                if (secure) {
                    tmp = device.createRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE_UUID);
                } else {
                    tmp = device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE_UUID);
                }
            } catch (IOException e) {
            	LogService.e(TAG, "Socket Type: " + socketType
                        + " create() failed", e);
                throw e;
            }
            // A socket creation failure is rethrown from this constructor, so connect() reports it
            // before anything is submitted.
            socket = tmp;
        }

        void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
            	LogService.e(TAG, "close() of connect " + socketType + " socket failed", e);
            }
        }

        @Override
        public ConnectionInfo call() throws Exception {
            LogService.i(TAG, "BEGIN connectCallable socketType: " + socketType);
            
            // Make a connection to the BluetoothSocket
            
                // This is a blocking call and will only return on a
                // successful connection or an exception
            
            bluetoothAdapter.cancelDiscovery();
            
            // Discovery is cancelled above because an ongoing device scan slows an RFCOMM
            // connection.
            try {
            	socket.connect();
            	
                return new ConnectionInfo(socket, device, socketType);
            } catch (IOException e) {
                LogService.e(TAG, "ConnectionInfo call : ", e);
                
                // Close the socket
                try {
                    socket.close();
                } catch (IOException e2) {
                	LogService.e(TAG, "unable to close() " + socketType +
                            " socket during connection failure", e2);
                }

                LogService.v(TAG, "Unable to connect device");

            	throw e;
            }
        }
    }

    /**
     * Carries the connected socket, device and socket type from the worker thread back to
     * connect().
     */
    private class ConnectionInfo {
        final BluetoothSocket socket;
        final BluetoothDevice device;
        final String socketType;

        public ConnectionInfo(BluetoothSocket socket, BluetoothDevice device,
        		final String socketType) {
            this.socket = socket;
            this.device = device;
            this.socketType = socketType;
        }
    }

    /**
     * This thread runs during a connection with a remote device.
     * It handles all incoming and outgoing transmissions.
     */
    private class ConnectedThread extends Thread {
        BluetoothSocket socket;
        InputStream inputStream;
        OutputStream outputStream;
        final int SLEEP_TIME = 50;
        int MAX_PACKET_SIZE = 500;

        public ConnectedThread(BluetoothSocket socket, String socketType) {
        	LogService.v(TAG, "create ConnectedThread: " + socketType);
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = this.socket.getInputStream();
                tmpOut = this.socket.getOutputStream();
            } catch (IOException e) {
            	LogService.e(TAG, "temp sockets not created", e);
            }
            this.inputStream = tmpIn;
            this.outputStream = tmpOut;
            
            // The flag is set when the object is created, before run() starts reading.
            setConnectionFlag(true);
        }

        public void cancel() {
            try {
                LogService.d(TAG, "ConnectedThread");
                LogService.d(TAG, "socket.isConnected() : " + socket.isConnected());
                LogService.d(TAG, "socket.getInputStream().available() : " + socket.getInputStream().available());
                LogService.d(TAG, "Thread.currentThread().isInterrupted() : " + Thread.currentThread().isInterrupted());
                LogService.d(TAG, "Thread.activeCount() : " + Thread.activeCount());
            } catch (IOException e) {
                LogService.e(TAG, "ConnectedThread state query failed", e);
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (IOException e) {
                LogService.e(TAG, "close() of connect socket failed", e);
            }
        }

        @Override
        public void run() {
        	LogService.i(TAG, "BEGIN connectedThread");
        	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            
            // Keep listening to the InputStream while connected
            
                // Read from the InputStream
                while (!Thread.currentThread().isInterrupted()) {
	            	try {
						InputStream in = inputStream;
						if (in == null) {
							break;
						}
						int availableSize = in.available();
						
						// Queue the bytes received from the printer
						if (inputStream != null && 0 < availableSize) {
							int readSize = 0;
							int fullSize = 0;
							
							// Exactly the bytes reported available are read, looping because
							// read() may return fewer than requested. For example, 10 available
							// bytes read as 6 then 4 fill one 10-byte chunk.
							byte[] readBuff = new byte[availableSize];
							
							do {
				                readSize = in.read(readBuff, fullSize, availableSize - fullSize);
				                fullSize += readSize;
							} while (fullSize < availableSize);

							LogService.dumpEx("[PRINTER->HOST]", readBuff, 128);
							
							// Blocks while the queue is full, and an interrupt here ends the loop.
							readQueue.put(readBuff);
						} else {
							// Thread.sleep acts on the current thread, which is the executor
							// worker, not this Thread object.
							sleep(SLEEP_TIME);
						}

    					if (!bIsConnected) {
    						return;
    					}
					} catch (IOException e) {
                        e.printStackTrace();
                        break;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
            	}
        }

        /**
         * Write to the connected OutStream.
         *
         * @param buffer The bytes to write
         */
        void write(byte[] buffer) {
            try {
            	int fullSize = 0;
            	do{
            		// Splits the buffer into packets of at most MAX_PACKET_SIZE bytes with a
            		// SLEEP_TIME pause between them. For example, 1200 bytes go out as 500, 500
            		// and 200 with two 50 ms pauses. An empty buffer makes one zero-length write
            		// and flush.
            		int limit = MAX_PACKET_SIZE;
            		if (buffer.length - fullSize <= limit)
                        limit = buffer.length - fullSize;

            		outputStream.write(buffer, fullSize, limit);
                    outputStream.flush();
                    fullSize += limit;
                    
                    // pause between packets
                    if (fullSize >= buffer.length) {
                    	LogService.dumpEx("[HOST->PRINTER]", buffer, 128);
                    	
                    	break;
                    } else {
                    	sleep(SLEEP_TIME);
                    }
            	}while(true);
            } catch (IOException | InterruptedException e) {
            	LogService.e(TAG, "Exception during write", e);
            	// Write failures are not thrown to the caller. They clear the connection flag,
            	// which stops the read loop, and report the offline power state to the service.
            	setConnectionFlag(false);
            	service.setPowerState(POWER_STATE_OFF_OFFLINE, true);
            }
        }
    }
    
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // ACL broadcasts arrive for every remote device, and only those for the connected
            // device are handled.
            if (!connectedDeviceAddr.equals(device.getAddress())) {
				return;
			}
            
            // A disconnect request is only logged. The power state changes only once
            // ACTION_ACL_DISCONNECTED arrives.
            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
            	LogService.v(TAG, "mReceiver action : " + BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				LogService.v(TAG, "mReceiver action : " + BluetoothDevice.ACTION_ACL_DISCONNECTED);
				LogService.v(TAG, "Device Address : " + device.getAddress());
				LogService.v(TAG, "Device connection was lost");

				LogService.v(TAG, "setPowerState(JposConst.JPOS_PS_OFF_OFFLINE)");
				// Clearing the shared flag makes the read loop return on its next pass.
				bIsConnected = false;
				service.setPowerState(POWER_STATE_OFF_OFFLINE, true);
			}
        }
    };
}
