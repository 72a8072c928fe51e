package app.logging;

import android.util.Log;

/**
 * Writes debug messages to the Android log under the app's tag.
 */
public class DebugLog {
    private static final String TAG = "AdminVUE";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
