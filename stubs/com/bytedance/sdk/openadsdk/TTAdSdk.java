/*
 * Stand-in for the ad SDK, which this build does not ship: ads are neither fetched nor shown, but
 * loads and shows report the SDK's events to the listeners the app sets.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager adManager = null;

    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager();
    }

    /** Null until init. */
    public static TTAdManager getAdManager() {
        return adManager;
    }
}
