package printer;

import com.starmicronics.starioextension.StarIoExt;

/**
 * The command set (emulation) of a Star printer model, by the model name its port reports.
 */
public class PrinterModels {

	public static StarIoExt.Emulation getEmulation(String model) {
		String m = model == null ? "" : model.toUpperCase();
		if (m.startsWith("SM-")) {
			return StarIoExt.Emulation.EscPosMobile;
		} else if (m.startsWith("BSC10")) {
			return StarIoExt.Emulation.EscPos;
		} else if (m.startsWith("SP7")) {
			return StarIoExt.Emulation.StarDotImpact;
		} else if (m.startsWith("TSP1") && !m.startsWith("TSP100IV")) {
			return StarIoExt.Emulation.StarGraphic;
		} else if (m.startsWith("TSP6") || m.startsWith("TSP7") || m.startsWith("TSP8") || m.startsWith("FVP10")) {
			return StarIoExt.Emulation.StarLine;
		}
		return StarIoExt.Emulation.StarPRNT;
	}

	/**
	 * The port settings a model needs: the portable models talk ESC/POS or mini mode.
	 */
	public static String getPortSettings(String model) {
		String m = model == null ? "" : model.toUpperCase();
		if (m.startsWith("SM-")) {
			return "mini";
		} else if (m.startsWith("BSC10")) {
			return "escpos";
		}
		return "";
	}
}
