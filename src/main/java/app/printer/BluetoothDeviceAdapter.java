/*
 * Shows the paired Bluetooth devices as list rows. The constructor copies the given set into a
 * list so each row has a fixed index, and getView fills Android's two-line row with a device's
 * name over its address.
 */
package app.printer;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Rows of the paired Bluetooth devices: name over address, in the order of the given set.
 */
public class BluetoothDeviceAdapter extends BaseAdapter {
	private final List<BluetoothDevice> devices;
	private final LayoutInflater inflater;

	public BluetoothDeviceAdapter(Set<BluetoothDevice> devices, Context context, Activity activity) {
		// The copy keeps the set's iteration order and gives getItem and getView index access.
		this.devices = new ArrayList<>(devices);
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, because both text views are set again below.
		View row = convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		BluetoothDevice device = devices.get(position);
		String name;
		try {
			// getName can throw SecurityException without the Bluetooth permission. The name then
			// falls back to the address, so such a row shows the address twice.
			name = device.getName();
		} catch (SecurityException e) {
			name = null;
		}
		((TextView) row.findViewById(android.R.id.text1)).setText(name != null ? name : device.getAddress());
		((TextView) row.findViewById(android.R.id.text2)).setText(device.getAddress());
		return row;
	}
}
