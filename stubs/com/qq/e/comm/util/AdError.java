/*
 * Stand-in for the ad SDK, which this build does not ship: ads are neither fetched nor shown, but
 * loads and shows report the SDK's events to the listeners the app sets.
 */
package com.qq.e.comm.util;

import android.text.TextUtils;

public class AdError {
    private final String errorMsg;

    public AdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Why a load for this app and slot fails, or null when it can load. */
    public static AdError forLoad(String appId, String posId) {
        if (TextUtils.isEmpty(appId)) {
            return new AdError("app id is empty");
        }
        return TextUtils.isEmpty(posId) ? new AdError("slot id is empty") : null;
    }
}
