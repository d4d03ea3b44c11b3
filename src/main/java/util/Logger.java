/*
 * Thin wrappers over android.util.Log that write everything under the tag "Launcher". log and
 * debug both write at debug level. The two-argument error form passes the Throwable to Log, which
 * adds its stack trace.
 */
package util;

import android.util.Log;

/**
 * Log output of the launcher under one tag.
 */
public class Logger {
    private static final String TAG = "Launcher";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
