package selrotia.android.base.util;

import android.util.Log;

/**
 * Writes the app's diagnostics to the system log under one tag.
 */
public class UtilLog {

    private static final String TAG = "Selrotia";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
