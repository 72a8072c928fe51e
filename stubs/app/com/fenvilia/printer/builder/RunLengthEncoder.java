package com.fenvilia.printer.builder;

import java.nio.ByteBuffer;

/**
 * Stand-in for the printer SDK's image compressor (the SDK is not served): a raster image's bytes,
 * row by row, as runs of (count, byte), a run holding up to 255 equal bytes.
 */
public class RunLengthEncoder {
    /** Room for a 576-dot-wide image about 7,000 rows high at worst (every run one byte long). */
    public static final int BUFFER_CAPACITY = 1 << 20;

    public void encode(byte[] bitmap, int width, int height, ByteBuffer buffer) {
        int rowBytes = (width + 7) / 8;
        for (int row = 0; row < height; row++) {
            int end = Math.min(bitmap.length, (row + 1) * rowBytes);
            for (int i = row * rowBytes; i < end; ) {
                int run = 1;
                while (i + run < end && run < 255 && bitmap[i + run] == bitmap[i]) run++;
                buffer.put((byte) run);
                buffer.put(bitmap[i]);
                i += run;
            }
        }
    }
}
