/*
 * Writes info and error lines to the Android log under the tag Mod, which the tests read back.
 */
package com.teltavel.engine;

import android.util.Log;

public class ModLog {
    private static final String TAG = "Mod";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
