package com.fenvilia.printer;

/**
 * Stand-in for the printer SDK's command table of mobile printers (the SDK is not served): the
 * 2D symbols the ESC/POS table lacks, as GS ( k commands (MaxiCode cn 0x32, GS1 DataBar cn 0x33,
 * Data Matrix cn 0x36). A store command is followed by pL pH, its function and the data.
 */
public final class MobileCommand {
    private MobileCommand() {
    }

    public static final byte[] MAXICODE_STORE_DATA_IN_SYMBOL_STORAGE_AREA = {0x1D, 0x28, 0x6B};
    public static final byte[] MAXICODE_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION = {0x32, 0x50, 0x30};
    public static final byte[] MAXICODE_PRINT_SYMBOL_DATA = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x32, 0x51, 0x30};

    // Followed by the height and width bytes.
    public static final byte[] GS1_DATABAR_SET_SIZE = {0x1D, 0x28, 0x6B, 0x04, 0x00, 0x33, 0x43};
    public static final byte[] GS1_DATABAR_SELECT_UCC_EAN128_CC_AB = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x33, 0x45, 0x00};
    public static final byte[] GS1_DATABAR_UCC_EAN128_SET_MODULE_SEGMENT_HEIGHT = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x33, 0x46, 0x00};
    public static final byte[] GS1_DATABAR_STORE_DATA_IN_SYMBOL_STORAGE_AREA = {0x1D, 0x28, 0x6B};
    public static final byte[] GS1_DATABAR_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION = {0x33, 0x50, 0x30};
    public static final byte[] GS1_DATABAR_PRINT_SYMBOL_DATA = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x33, 0x51, 0x30};

    // Followed by the module size byte.
    public static final byte[] DATAMATRIX_SET_CODE_SIZE = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x36, 0x43};
    public static final byte[] DATAMATRIX_STORE_DATA_IN_SYMBOL_STORAGE_AREA = {0x1D, 0x28, 0x6B};
    public static final byte[] DATAMATRIX_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION = {0x36, 0x50, 0x30};
    public static final byte[] DATAMATRIX_PRINT_SYMBOL_DATA = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x36, 0x51, 0x30};
}
