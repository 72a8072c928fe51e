package com.fenvilia.printer;

/**
 * Stand-in for the printer SDK's ESC/POS command table (the SDK is not served): each command as
 * the ESC/POS protocol spells it, up to where the builders put its parameters.
 */
public final class PrinterCommand {
    private PrinterCommand() {
    }

    // ESC a n
    public static final byte[] LEFT_ALIGNMENT = {0x1B, 0x61, 0x00};
    public static final byte[] CENTER_ALIGNMENT = {0x1B, 0x61, 0x01};
    public static final byte[] RIGHT_ALIGNMENT = {0x1B, 0x61, 0x02};

    // GS h n, GS w n
    public static final byte[] SET_BAR_CODE_HEIGHT = {0x1D, 0x68};
    public static final byte[] SET_BAR_CODE_WIDTH = {0x1D, 0x77};
    // GS f n
    public static final byte[] SELECT_HRI_CHARACTER_FONT_A = {0x1D, 0x66, 0x00};
    public static final byte[] SELECT_HRI_CHARACTER_FONT_B = {0x1D, 0x66, 0x01};
    // GS H n
    public static final byte[] SELECT_HRI_CHARACTERS_PRINT_POSITION_NOT_PRINTED = {0x1D, 0x48, 0x00};
    public static final byte[] SELECT_HRI_CHARACTERS_PRINT_POSITION_ABOVE_BAR_CODE = {0x1D, 0x48, 0x01};
    public static final byte[] SELECT_HRI_CHARACTERS_PRINT_POSITION_BELOW_BAR_CODE = {0x1D, 0x48, 0x02};
    // GS k m n d1...dn
    public static final byte[] PRINT_BAR_CODE_UPC_A = {0x1D, 0x6B, 0x41};
    public static final byte[] PRINT_BAR_CODE_UPC_E = {0x1D, 0x6B, 0x42};
    public static final byte[] PRINT_BAR_CODE_EAN13 = {0x1D, 0x6B, 0x43};
    public static final byte[] PRINT_BAR_CODE_EAN8 = {0x1D, 0x6B, 0x44};
    public static final byte[] PRINT_BAR_CODE_CODE39 = {0x1D, 0x6B, 0x45};
    public static final byte[] PRINT_BAR_CODE_ITF = {0x1D, 0x6B, 0x46};
    public static final byte[] PRINT_BAR_CODE_CODABAR = {0x1D, 0x6B, 0x47};
    public static final byte[] PRINT_BAR_CODE_CODE93 = {0x1D, 0x6B, 0x48};
    public static final byte[] PRINT_BAR_CODE_CODE128 = {0x1D, 0x6B, 0x49};

    // GS ( k pL pH cn fn ...: PDF417 (cn 0x30) and QR Code (cn 0x31). A store command is followed
    // by pL pH, then its function (cn 0x50 0x30) and the data.
    public static final byte[] PDF417_SET_MODULE_WIDTH = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x43};
    public static final byte[] PDF417_SET_MODULE_HEIGHT = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x44};
    public static final byte[] PDF417_STORE_DATA_IN_SYMBOL_STORAGE_AREA = {0x1D, 0x28, 0x6B};
    public static final byte[] PDF417_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION = {0x30, 0x50, 0x30};
    public static final byte[] PDF417_PRINT_SYMBOL_DATA = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x51, 0x30};
    public static final byte[] QR_CODE_SET_MODULE_SIZE = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43};
    public static final byte[] QR_CODE_STORE_DATA_IN_SYMBOL_STORAGE_AREA = {0x1D, 0x28, 0x6B};
    public static final byte[] QR_CODE_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION = {0x31, 0x50, 0x30};
    public static final byte[] QR_CODE_PRINT_SYMBOL_DATA = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30};

    // GS v 0 m, then xL xH yL yH and the bits
    public static final byte[] PRINT_RASTER_BIT_IMAGE_NORMAL = {0x1D, 0x76, 0x30, 0x00};
    // GS ( L pL pH, then m fn a (define NV graphics), key, b, size, colour and the bits
    public static final byte[] DEFINE_NV_GRAPHICS_DATA = {0x1D, 0x28, 0x4C};
    public static final byte[] DEFINE_NV_GRAPHICS_DATA_FUNCTION = {0x30, 0x43, 0x30};
}
