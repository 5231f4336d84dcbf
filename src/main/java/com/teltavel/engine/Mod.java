/*
 * Queues a runnable on the main looper; it runs later, even when posted from the main thread.
 */
package com.teltavel.engine;

import android.os.Handler;
import android.os.Looper;

public class Mod {
    public static void postToUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
