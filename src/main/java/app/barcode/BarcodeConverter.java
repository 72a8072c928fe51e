/*
 * Maps integer codes to constants of zzhc, zzhd and zzig through three static tables that are
 * filled once in static initializers and never written again. toFormat and toValueType look up one
 * code and fall back to the unknown constant when it is missing. toOptions reads an integer bit
 * mask from a c_2 and collects the matching zzig values. It then passes them through a zzaq and a
 * zzii to build the returned zzij.
 */
package app.barcode;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.google.android.gms.internal.mlkit_vision_barcode.zzaq;
import com.google.android.gms.internal.mlkit_vision_barcode.zzhc;
import com.google.android.gms.internal.mlkit_vision_barcode.zzhd;
import com.google.android.gms.internal.mlkit_vision_barcode.zzig;
import com.google.android.gms.internal.mlkit_vision_barcode.zzii;
import com.google.android.gms.internal.mlkit_vision_barcode.zzij;

import java.util.HashMap;
import java.util.Map;

import o5.c_2;

public final class BarcodeConverter {

    /**
     * Keys are single-bit format codes from 1 to 4096 plus -1 for unknown, 14 entries in all.
     */
    private static final SparseArray<zzhc> formats = new SparseArray();

    static {
        formats.put(-1, zzhc.FORMAT_UNKNOWN);
        formats.put(1, zzhc.FORMAT_CODE_128);
        formats.put(2, zzhc.FORMAT_CODE_39);
        formats.put(4, zzhc.FORMAT_CODE_93);
        formats.put(8, zzhc.FORMAT_CODABAR);
        formats.put(16, zzhc.FORMAT_DATA_MATRIX);
        formats.put(32, zzhc.FORMAT_EAN_13);
        formats.put(64, zzhc.FORMAT_EAN_8);
        formats.put(128, zzhc.FORMAT_ITF);
        formats.put(256, zzhc.FORMAT_QR_CODE);
        formats.put(512, zzhc.FORMAT_UPC_A);
        formats.put(1024, zzhc.FORMAT_UPC_E);
        formats.put(2048, zzhc.FORMAT_PDF417);
        formats.put(4096, zzhc.FORMAT_AZTEC);
    }

    public static zzhc toFormat(int format) {
        // For example, toFormat(256) gives FORMAT_QR_CODE, while a combined code such as 3 (1|2),
        // or any unlisted value, is not a key and gives FORMAT_UNKNOWN instead of null.
        zzhc format2 = (zzhc) formats.get(format);
        return format2 == null ? zzhc.FORMAT_UNKNOWN : format2;
    }

    /**
     * Keys run from 0 to 12 and 0 maps to TYPE_UNKNOWN, so toValueType(0) and an out-of-range code
     * such as 13 both give TYPE_UNKNOWN.
     */
    private static final SparseArray<zzhd> valueTypes = new SparseArray();

    static {
        valueTypes.put(0, zzhd.TYPE_UNKNOWN);
        valueTypes.put(1, zzhd.TYPE_CONTACT_INFO);
        valueTypes.put(2, zzhd.TYPE_EMAIL);
        valueTypes.put(3, zzhd.TYPE_ISBN);
        valueTypes.put(4, zzhd.TYPE_PHONE);
        valueTypes.put(5, zzhd.TYPE_PRODUCT);
        valueTypes.put(6, zzhd.TYPE_SMS);
        valueTypes.put(7, zzhd.TYPE_TEXT);
        valueTypes.put(8, zzhd.TYPE_URL);
        valueTypes.put(9, zzhd.TYPE_WIFI);
        valueTypes.put(10, zzhd.TYPE_GEO);
        valueTypes.put(11, zzhd.TYPE_CALENDAR_EVENT);
        valueTypes.put(12, zzhd.TYPE_DRIVER_LICENSE);
    }

    public static zzhd toValueType(int valueType) {
        zzhd valueType2 = (zzhd) valueTypes.get(valueType);
        return valueType2 == null ? zzhd.TYPE_UNKNOWN : valueType2;
    }

    /**
     * Holds the same 13 bit codes as formats but has no -1 entry, so a mask can never select an
     * unknown format. Because it is a HashMap, toOptions visits entries in no fixed order.
     */
    @SuppressLint({"UseSparseArrays"})
    private static final Map<Integer, zzig> legacyFormats = new HashMap();

    static {
        legacyFormats.put(1, zzig.CODE_128);
        legacyFormats.put(2, zzig.CODE_39);
        legacyFormats.put(4, zzig.CODE_93);
        legacyFormats.put(8, zzig.CODABAR);
        legacyFormats.put(16, zzig.DATA_MATRIX);
        legacyFormats.put(32, zzig.EAN_13);
        legacyFormats.put(64, zzig.EAN_8);
        legacyFormats.put(128, zzig.ITF);
        legacyFormats.put(256, zzig.QR_CODE);
        legacyFormats.put(512, zzig.UPC_A);
        legacyFormats.put(1024, zzig.UPC_E);
        legacyFormats.put(2048, zzig.PDF417);
        legacyFormats.put(4096, zzig.AZTEC);
    }

    public static zzij toOptions(c_2 options) {
        int formatMask = options.a();
        zzaq builder = new zzaq();
        // an empty bit mask selects every format
        if (formatMask == 0) {
            builder.f(legacyFormats.values());
        } else {
            for (Map.Entry entry : legacyFormats.entrySet()) {
                // Each key is tested against the mask: a mask of 257 (1|256) lets only CODE_128
                // and QR_CODE through, and mask bits with no key, such as 8192, are ignored.
                if ((((Integer) entry.getKey()).intValue() & formatMask) != 0) {
                    builder.e((zzig) entry.getValue());
                }
            }
        }

        zzii optionsBuilder = new zzii();
        optionsBuilder.a(builder.g());
        return optionsBuilder.b();
    }
}
