package printer;

/**
 * The Star printer chosen on the search-port screen: its port name and settings, its model name
 * and the printable width in dots.
 */
public class PrinterSettings {
	private final String portName;
	private final String portSettings;
	private final String model;
	private final int printWidth;

	public PrinterSettings(String portName, String portSettings, String model, int printWidth) {
		this.portName = portName;
		this.portSettings = portSettings;
		this.model = model;
		this.printWidth = printWidth;
	}

	public String getPortName() {
		return portName;
	}

	public String getPortSettings() {
		return portSettings;
	}

	public String getModel() {
		return model;
	}

	public int getPrintWidth() {
		return printWidth;
	}
}
