/*
 * Package-private holder that pairs a Context with BarcodeScannerOptions. Both fields are set once
 * in the constructor and are final.
 */
package app.barcode;

import android.content.Context;

import com.google.mlkit.vision.barcode.BarcodeScannerOptions;

final class DetectorRequest {

    private final Context context;
    private final BarcodeScannerOptions options;
    DetectorRequest(Context context, BarcodeScannerOptions options) {
        this.context = context;
        this.options = options;
    }
}
