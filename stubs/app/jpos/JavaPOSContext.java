package jpos;

import android.app.AppGlobals;
import android.content.Context;

/**
 * Stand-in for the printer SDK's JavaPOS context holder (part of the SDK's jpos build, not of the
 * served javapos): the running application's context.
 */
public final class JavaPOSContext {
    private static final JavaPOSContext INSTANCE = new JavaPOSContext();

    private JavaPOSContext() {
    }

    public static JavaPOSContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppGlobals.getInitialApplication();
    }
}
