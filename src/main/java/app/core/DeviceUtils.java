/*
 * Device constants plus a helper that returns a file's bytes as Base64 text, or an empty string
 * when the file is absent or reading fails.
 */
package app.core;

import android.os.Build;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public abstract class DeviceUtils {
	/**
	 * Manufacturer and model joined by one space, so a manufacturer M and model N give "M N".
	 */
	public static final String DEVICE_NAME = Build.MANUFACTURER.concat(" " + Build.MODEL);
	public static String MAC_ADDRESS_KEY = "MacAddress";

	public static String PAPER_SIZE = "2inchOr3inch";

	/**
	 * Reads in the fileName and returns the file content as a base64 encoded
	 * string
	 */
	public static String readFileAsBase64(String fileName) {
		String base64 = "";

		try {
			File file = new File(fileName);
			if (file.exists()) {
				byte[] buffer = new byte[(int) file.length()];
				DataInputStream di = new DataInputStream(new FileInputStream(file));
				di.readFully(buffer);
				di.close();

				// DEFAULT output includes line breaks, so the result can span several lines.
				base64 = Base64.encodeToString(buffer, Base64.DEFAULT);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return base64;
	}
}
