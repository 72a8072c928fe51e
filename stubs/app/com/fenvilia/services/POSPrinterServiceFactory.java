package com.fenvilia.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;
import jpos.services.POSPrinterService115;

/**
 * Stand-in for the Bixolon SDK's JavaPOS POSPrinter service (the printer is a device, not
 * rebuilt). A printer opens only at the Bluetooth address of a paired device; what the app sends
 * (text, bar codes, images, cuts, health checks) is kept in {@link #JOURNAL} in order.
 */
public class POSPrinterServiceFactory implements JposServiceInstanceFactory {

	/** Everything printed, one line per call: "text:", "barcode:", "image:", "cut", "checkHealth". */
	public static final List<String> JOURNAL = Collections.synchronizedList(new ArrayList<>());

	@Override
	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
		String address = String.valueOf(entry.getPropertyValue("address"));
		String product = String.valueOf(entry.getPropertyValue(JposEntry.PRODUCT_NAME_PROP_NAME));
		boolean[] open = {false};
		return (JposServiceInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {POSPrinterService115.class, JposServiceInstance.class}, (proxy, method, args) -> {
					switch (method.getName()) {
						case "open":
							if (!isPaired(address)) {
								throw new JposException(JposConst.JPOS_E_NOHARDWARE, "No printer at " + address);
							}
							open[0] = true;
							return null;
						case "close":
							open[0] = false;
							return null;
						case "getDeviceServiceVersion":
							return 1015000;
						case "getState":
							return open[0] ? JposConst.JPOS_S_IDLE : JposConst.JPOS_S_CLOSED;
						case "getDeviceServiceDescription":
							return "POSPrinter service";
						case "getPhysicalDeviceDescription":
							return product + " receipt printer";
						case "getPhysicalDeviceName":
							return product + " (" + address + ")";
						case "printNormal":
							JOURNAL.add("text:" + args[1]);
							return null;
						case "printBarCode":
							JOURNAL.add("barcode:" + args[1]);
							return null;
						case "printMemoryBitmap":
							JOURNAL.add("image:" + ((byte[]) args[1]).length);
							return null;
						case "cutPaper":
							JOURNAL.add("cut");
							return null;
						case "checkHealth":
							JOURNAL.add("checkHealth");
							return null;
						default:
							// Any other call, claim, setDeviceEnabled and the property setters
							// among them, does nothing here and returns false, 0 or null by its
							// return type, where a JavaPOS service would act on it and report its
							// state.
							return defaultValue(method.getReturnType());
					}
				});
	}

	private static boolean isPaired(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return false;
		}
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			if (device.getAddress().equalsIgnoreCase(address)) {
				return true;
			}
		}
		return false;
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) {
			return false;
		} else if (type == int.class) {
			return 0;
		} else if (type == long.class) {
			return 0L;
		}
		return null;
	}
}
