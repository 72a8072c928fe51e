package com.fenvilia.printer;

/**
 * Stand-in for the printer SDK's command table of POS (desktop) printers (the SDK is not served):
 * Data Matrix as the GS ( k commands of cn 0x36. A store command is followed by pL pH, its
 * function and the data.
 */
public final class POSCommand {
    private POSCommand() {
    }

    // Followed by the module size byte.
    public static final byte[] DATAMATRIX_SET_CODE_SIZE = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x36, 0x43};
    public static final byte[] DATAMATRIX_STORE_DATA_IN_SYMBOL_STORAGE_AREA = {0x1D, 0x28, 0x6B};
    public static final byte[] DATAMATRIX_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION = {0x36, 0x50, 0x30};
    public static final byte[] DATAMATRIX_PRINT_SYMBOL_DATA = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x36, 0x51, 0x30};
}
