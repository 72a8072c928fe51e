package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppUtils;
import app.core.DeviceUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * A Bluetooth mini thermal printer: a serial (SPP) connection to the device whose address the
 * printer list saved under "MacAddress"; each print writes the joined command bytes.
 */
public class BluetoothPrinter {

	/** The type of AppUtils.printerListener; nothing in the app calls it. */
	public interface Listener {
	}

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Context context;
	private BluetoothSocket socket;
	private BluetoothDevice device;

	public BluetoothPrinter(Context context) {
		this.context = context;
	}

	/**
	 * Opens the connection to the saved printer; without an address, an adapter or the
	 * permission the printer stays unconnected.
	 */
	public void connect() {
		SharedPreferences prefs = context.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
		String address = prefs.getString(DeviceUtils.MAC_ADDRESS_KEY, "");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return;
		}
		try {
			device = adapter.getRemoteDevice(address);
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
		} catch (IOException | SecurityException e) {
			disconnect();
		}
	}

	public void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
		socket = null;
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	/**
	 * Sends the commands, joined, to the printer.
	 *
	 * @return true if all bytes were written.
	 */
	public boolean print(List<byte[]> commands) {
		if (!isConnected()) {
			return false;
		}
		try {
			OutputStream out = socket.getOutputStream();
			out.write(AppUtils.concatByteArrays(commands));
			out.flush();
			return true;
		} catch (IOException e) {
			disconnect();
			return false;
		}
	}

	/**
	 * The connected printer's name and address, or null when not connected.
	 */
	public String getConnectionInfo() {
		if (!isConnected()) {
			return null;
		}
		String name = null;
		try {
			name = device.getName();
		} catch (SecurityException e) {
			// the name needs the Bluetooth permission
		}
		return (name != null ? "Printer: " + name + "\n" : "") + "Address: " + device.getAddress();
	}
}
