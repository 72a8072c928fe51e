/*
 * ResultTask subclass that casts each request to c_2 and returns a new ScannerInstance. It builds
 * that instance from the Detector given at construction, the options and zzjb.a().
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzjb;

import common.ResultTask;
import common.Detector;
import o5.c_2;

public final class DetectorTaskFactory extends ResultTask {

    private final Detector source;

    public DetectorTaskFactory(Detector source) {
        this.source = source;
    }

    @Override
    protected final Object process(Object req) {
        c_2 options = (c_2) req;
        return new ScannerInstance(this.source, options, zzjb.a());
    }
}
