/*
 * Writes debug messages to Logcat under one static tag, skipping every message while enabled is
 * false.
 */
package com.dalrivio.taqseedFree;

import android.util.Log;

public class DebugLog {
    public static boolean enabled = true;
    public static String tag = "Const";

    public static void log(String message) {
        if (!enabled) return;
        Log.d(tag, message);
    }
}
