/*
 * Writes through android.util.Log at three levels: the shared printer's log writes debug lines,
 * and the static info and error write info and error lines.
 */
package com.lanvilia.alone.util;

import android.util.Log;

/**
 * The app's log, written to android.util.Log.
 */
public final class DebugLog {
    public static final DebugLog printer = new DebugLog();

    public void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
