/*
 * Turns an image file into a byte array for POSPrinter.printBitmap, prefixed with a left, center
 * or right alignment command. decode first checks that the CxImage class can be loaded and that
 * the file exists. decodeFile then loads the image through CxImage, scales it to the requested
 * width and applies brightness and contrast. It either returns gray-scale bytes or inverts the
 * image, reduces it to one bit per pixel and packs it row by row. For the one-bit result, decode
 * run-length encodes those rows, taking the row count from the static height field that decodeFile
 * sets, so decodeFile must run first.
 */
package com.fenvilia.printer.builder;

import android.webkit.MimeTypeMap;

import com.fenvilia.cximage.CxImage;
import com.fenvilia.printer.PrinterCommand;
import com.fenvilia.util.BXLUtility;
import com.fenvilia.util.LogService;

import java.io.File;
import java.nio.ByteBuffer;

import jpos.POSPrinter;

public final class CxImageFactory {
    private static final String TAG = "CxImageFactory";

    /**
     * Row count of the last one-bit image packed by decodeFile, read by decode's run-length step;
     * being static, it is shared by every call.
     */
    private static int height;

    /**
     * Throws IllegalArgumentException for a bad file name, alignment or option value, and returns
     * null when CxImage cannot load the file or reports it invalid.
     */
    public static byte[] decode(String fileName, int width, int alignment, POSPrinter.BitmapOptions opts) throws ClassNotFoundException, IllegalArgumentException {
        try {
            Class.forName("com.fenvilia.cximage.CxImage");
        } catch (ClassNotFoundException e) {
            LogService.e(TAG, "decode", e);
            throw e;
        }

        if (fileName == null || fileName.length() == 0 || !new File(fileName).exists())
            throw new IllegalArgumentException("Invalid file name.");

        byte[] bitmap = decodeFile(fileName, width, alignment, opts);

        if (bitmap == null)
            return null;

        // bitmap for POSPrinter.printBitmap command
        ByteBuffer buffer = ByteBuffer.allocate(opts.inGrayScale ? PrinterCommand.LEFT_ALIGNMENT.length + bitmap.length : RunLengthEncoder.BUFFER_CAPACITY);

        switch (alignment) {
            case -1:
                buffer.put(PrinterCommand.LEFT_ALIGNMENT);
                break;

            case -2:
                buffer.put(PrinterCommand.CENTER_ALIGNMENT);
                break;

            case -3:
                buffer.put(PrinterCommand.RIGHT_ALIGNMENT);
                break;

            // Only -1, -2 and -3 are accepted, and this check runs after the image has already
            // been decoded.
            default:
                throw new IllegalArgumentException("Alignment is invalid or too big");
        }

        if (opts.inGrayScale)
            buffer.put(bitmap);
        else {
            RunLengthEncoder enc = new RunLengthEncoder();
            enc.encode(bitmap, width, height, buffer);
            return BXLUtility.copyOfRange(buffer.array(), 0, buffer.position());
        }

        return buffer.array();
    }

    private static byte[] decodeFile(String fileName, int width, int alignment, POSPrinter.BitmapOptions opts) throws IllegalArgumentException {
        CxImage cximage = new CxImage();
        int type = getType(fileName);
        boolean result = cximage.load(fileName, type);
        LogService.d(TAG, "CxImage.load(" + fileName + ", " + type + "): " + result);

        byte[] bitmap = null;

        try {
        if (result) {
            boolean isValid = cximage.isValid();
            LogService.d(TAG, "CxImage.isValid: " + isValid);

            if (isValid) {
                result = cximage.flip();
                LogService.d(TAG, "CxImage.Flip(): " + result);

                int oWidth = cximage.getWidth();
                int oHeight = cximage.getHeight();

                if (width != oWidth) {
                    int resizeMode = opts.inResizeMode;

                    if (resizeMode < 0 || resizeMode > 2)
                        throw new IllegalArgumentException("Invalid resize mode.");

                    // The height keeps the aspect ratio: an 800 x 600 image resized to width 384
                    // gets 384 / 800 * 600 = 288 rows, truncated toward zero by the cast.
                    oHeight = (int) (width / (double) oWidth * oHeight);
                    result = cximage.resample(width, oHeight, resizeMode);
                    LogService.d(TAG, "CxImage.resample(" + width + ", " + oHeight + ", " + opts.inResizeMode + "): " + result);
                }

                int brightness = opts.inBrightness;
                if (brightness < -255 || brightness > 255)
                    throw new IllegalArgumentException("Invalid brightness value.");

                int contrast = opts.inContrast;

                if (contrast < -100 || contrast > 100)
                    throw new IllegalArgumentException("Invalid contrast value.");

                result = cximage.light(brightness, contrast);
                LogService.d(TAG, "CxImage.light(" + opts.inBrightness + "," + opts.inContrast + "): " + result);

                if (!opts.inGrayScale) {
                    result = cximage.negative();
                    LogService.d(TAG, "CxImage.Negative(): " + result);

                    int inDitherMethod = opts.inDitherMethod;

                    // A negative method reduces to one bit per pixel without dithering, and does
                    // so only when the image has more than one bit per pixel; 0 to 6 select a
                    // dither method, and 7 or more is rejected.
                    if (inDitherMethod < 0) {
                        if (cximage.getBpp() > 1) {
                            result = cximage.decreaseBpp(1, false, null, 2);
                            LogService.d(TAG, "CxImage.decreaseBpp(1, false, null, 2): " + result);
                        }
                    } else if (inDitherMethod < 7) {
                        result = cximage.dither(inDitherMethod);
                        LogService.d(TAG, "CxImage.dither(" + opts.inDitherMethod + "): " + result);
                    } else {
                        throw new IllegalArgumentException("Invalid dither method.");
                    }

                    oWidth = cximage.getWidth();
                    CxImageFactory.height = oHeight = cximage.getHeight();

                    // バイナリ化した画像データを取得します。
                    int bpp = width / 8 + (width % 8 == 0 ? 0 : 1);
                    ByteBuffer buffer = ByteBuffer.allocate(bpp * oHeight);

                    for (int row = 0; row < oHeight; row++) {
                        bitmap = cximage.getBits(row);
                        buffer.put(bitmap);
                    }

                    bitmap = buffer.array();
                } else {
                    bitmap = cximage.grayScale();
                }
            }
        }

        } finally {
            // Runs on every exit, including the argument exceptions thrown above, so the CxImage
            // is always destroyed before returning or throwing.
            cximage.destroy();
        }

        return bitmap;
    }

    private static int getType(String fname) {
        // Takes the text from the last dot, or the whole name when there is none, so "logo.PNG"
        // gives ".PNG". The extension is matched ignoring case, and a null or unmatched extension
        // maps to -1, which is still passed to CxImage.load.
        String extension = fname.substring(Math.max(fname.lastIndexOf('.'), 0));
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(extension);

        if (mimeType == null) {
            return -1;
        } else if (mimeType.equalsIgnoreCase("bmp")) {
            return 1;
        } else if (mimeType.equalsIgnoreCase("gif")) {
            return 2;
        } else if (mimeType.equalsIgnoreCase("ico")) {
            return 5;
        } else if (mimeType.equalsIgnoreCase("tga")) {
            return 7;
        } else if (mimeType.equalsIgnoreCase("jpg") || mimeType.equalsIgnoreCase("jpeg")) {
            return 3;
        } else if (mimeType.equalsIgnoreCase("tif") || mimeType.equalsIgnoreCase("tiff")) {
            return 6;
        } else if (mimeType.equalsIgnoreCase("png")) {
            return 4;
        } else if (mimeType.equalsIgnoreCase("wbmp")) {
            return 9;
        } else if (mimeType.equalsIgnoreCase("pcx")) {
            return 8;
        } else if (mimeType.equalsIgnoreCase("j2k") || mimeType.equalsIgnoreCase("jp2")) {
            return 11;
        } else if (mimeType.equalsIgnoreCase("jpc")) {
            return 12;
        } else if (mimeType.equalsIgnoreCase("pgx")) {
            return 13;
        } else if (mimeType.equalsIgnoreCase("pnm")) {
            return 14;
        } else if (mimeType.equalsIgnoreCase("ras")) {
            return 15;
        } else {
            return -1;
        }
    }
}
