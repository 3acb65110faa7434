/*
 * Sends messages to Android's Log at info, debug or error level under one shared tag, but only
 * while enabled is true.
 */
package com.bw.gamecomb.lite.util;

import android.util.Log;

public class SdkLog {
    /**
     * False by default, so nothing is logged.
     */
    public static boolean enabled = false;

    public static void info(String msg) {
        if (enabled) {
            Log.i("GCSDKBASE", msg);
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d("GCSDKBASE", msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e("GCSDKBASE", msg);
        }
    }
}
