package com.fendanix.bixolonprinter;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

/**
 * A Bixolon receipt printer reached through JavaPOS: the model name is the logical device name,
 * registered with the printer's Bluetooth address; text, QR codes and images go to the receipt
 * station. A call on a printer that did not open does nothing.
 */
public class BixolonPrinter {

	public static final int ALIGNMENT_LEFT = POSPrinterConst.PTR_BC_LEFT;
	public static final int ALIGNMENT_CENTER = POSPrinterConst.PTR_BC_CENTER;

	public static final int ATTRIBUTE_FONT_A = 0;
	public static final int ATTRIBUTE_BOLD = 1;
	public static final int ATTRIBUTE_REVERSE = 2;

	public static final int BARCODE_TYPE_QRCODE = POSPrinterConst.PTR_BCS_QRCODE;
	public static final int BARCODE_HRI_BELOW = POSPrinterConst.PTR_BC_TEXT_BELOW;

	/** The service that drives the printer, named in the JavaPOS entry of each model. */
	static final String SERVICE_FACTORY = "com.fenvilia.services.POSPrinterServiceFactory";

	private final Activity activity;
	private final POSPrinter posPrinter = new POSPrinter();
	private boolean open;

	public BixolonPrinter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Registers the model under its name with the address and opens, claims and enables it.
	 *
	 * @return true when the printer is ready.
	 */
	public boolean printerOpen(int portType, String model, String address, boolean asyncMode) {
		try {
			JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
			JposEntry entry = new SimpleEntry();
			entry.addProperty(JposEntry.LOGICAL_NAME_PROP_NAME, model);
			entry.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, SERVICE_FACTORY);
			entry.addProperty(JposEntry.SERVICE_CLASS_PROP_NAME, SERVICE_FACTORY);
			entry.addProperty(JposEntry.DEVICE_CATEGORY_PROP_NAME, "POSPrinter");
			entry.addProperty(JposEntry.PRODUCT_NAME_PROP_NAME, model);
			entry.addProperty(JposEntry.VENDOR_NAME_PROP_NAME, "BIXOLON");
			entry.addProperty("portType", Integer.toString(portType));
			entry.addProperty("address", address);
			registry.removeJposEntry(model);
			registry.addJposEntry(model, entry);

			posPrinter.open(model);
			posPrinter.claim(10000);
			posPrinter.setDeviceEnabled(true);
			posPrinter.setAsyncMode(asyncMode);
			open = true;
		} catch (JposException | IllegalArgumentException e) {
			printerClose();
		}
		return open;
	}

	public void printerClose() {
		try {
			if (posPrinter.getState() != JposConst.JPOS_S_CLOSED) {
				posPrinter.close();
			}
		} catch (JposException e) {
			// already closed
		}
		open = false;
	}

	/**
	 * Prints text with alignment, attribute and size (1 normal, 2 double width and height) as
	 * JavaPOS escape sequences.
	 */
	public boolean printText(String text, int alignment, int attribute, int size) {
		StringBuilder data = new StringBuilder();
		data.append(EscapeSequence.getString(alignment == ALIGNMENT_CENTER ? 5 : 4));
		if (attribute == ATTRIBUTE_BOLD) {
			data.append(EscapeSequence.getString(7));
		} else if (attribute == ATTRIBUTE_REVERSE) {
			data.append(EscapeSequence.getString(11));
		}
		if (size >= 2) {
			data.append(EscapeSequence.getString(16));
		}
		data.append(text);
		data.append(EscapeSequence.getString(0));
		return run(() -> posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, data.toString()));
	}

	public boolean printBarcode(String data, int symbology, int width, int height, int alignment, int textPosition) {
		return run(() -> posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, data, symbology, height, width,
				alignment, textPosition));
	}

	/**
	 * Prints the bitmap as a JPEG image, scaled to the given width.
	 */
	public boolean printImage(Bitmap bitmap, int width, int alignment, int brightness) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return run(() -> posPrinter.printMemoryBitmap(POSPrinterConst.PTR_S_RECEIPT, out.toByteArray(),
				POSPrinterConst.PTR_BMT_JPEG, width, alignment));
	}

	public boolean cutPaper() {
		return run(() -> posPrinter.cutPaper(90));
	}

	/**
	 * Prints the printer's own test page.
	 */
	public boolean posPrinterCheckHealth() {
		return run(() -> posPrinter.checkHealth(JposConst.JPOS_CH_EXTERNAL));
	}

	/**
	 * The printer's descriptions: control, service, physical device description, physical device
	 * name.
	 */
	public List<String> getPosPrinterInfo() {
		List<String> info = new ArrayList<>();
		try {
			info.add(posPrinter.getDeviceControlDescription());
			info.add(posPrinter.getDeviceServiceDescription());
			info.add(posPrinter.getPhysicalDeviceDescription());
			info.add(posPrinter.getPhysicalDeviceName());
		} catch (JposException e) {
			while (info.size() < 4) {
				info.add("");
			}
		}
		return info;
	}

	private interface Call {
		void run() throws JposException;
	}

	private boolean run(Call call) {
		if (!open) {
			return false;
		}
		try {
			call.run();
			return true;
		} catch (JposException e) {
			return false;
		}
	}
}
