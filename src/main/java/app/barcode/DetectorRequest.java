package app.barcode;

import android.content.Context;

import o5.c_2;

/**
 * Pairs a Context with scan options. Both fields are final and set once.
 */
final class DetectorRequest {

    private final Context context;
    private final c_2 options;
    DetectorRequest(Context context, c_2 options) {
        this.context = context;
        this.options = options;
    }
}
