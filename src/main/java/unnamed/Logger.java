/*
 * Sends errors and debug text to Logcat under one tag, Logger.
 */
package unnamed;

import android.util.Log;

public final class Logger {

    public static void error(String message, Throwable throwable) {
        Log.e("Logger", message, throwable);
    }

    public static void log(String text) {
        Log.d("Logger", text);
    }
}
