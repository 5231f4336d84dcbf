/*
 * Stand-in for the ad SDK, which this build does not ship: ads are neither fetched nor shown, but
 * loads and shows report the SDK's events to the listeners the app sets.
 */
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** Asks the activity for the phone-state permission when it is not granted yet. */
    public void requestPermissionIfNecessary(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 0);
        }
    }
}
