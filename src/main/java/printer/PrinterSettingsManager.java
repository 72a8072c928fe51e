package printer;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.DeviceUtils;

/**
 * Keeps the Star printer settings in the app's preferences. The search-port screen stores them;
 * every Star print reads them.
 */
public class PrinterSettingsManager {
	private static final String PORT_NAME = "StarPortName";
	private static final String PORT_SETTINGS = "StarPortSettings";
	private static final String MODEL = "StarModelName";

	private final SharedPreferences prefs;

	public PrinterSettingsManager(Context context) {
		prefs = context.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
	}

	/**
	 * The saved printer; with none saved the port name is empty and opening it fails.
	 * The width follows the paper size chosen in the printer settings (2" = 384 dots, 3" = 576).
	 */
	public PrinterSettings getSettings() {
		int width = "3".equals(prefs.getString(DeviceUtils.PAPER_SIZE, "2")) ? 576 : 384;
		return new PrinterSettings(prefs.getString(PORT_NAME, ""), prefs.getString(PORT_SETTINGS, ""),
				prefs.getString(MODEL, ""), width);
	}

	public void storeSettings(String portName, String portSettings, String model) {
		prefs.edit().putString(PORT_NAME, portName).putString(PORT_SETTINGS, portSettings)
				.putString(MODEL, model).apply();
	}
}
