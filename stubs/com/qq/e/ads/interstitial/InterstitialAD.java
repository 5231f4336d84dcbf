/*
 * Stand-in for the ad SDK, which this build does not ship: ads are neither fetched nor shown, but
 * loads and shows report the SDK's events to the listeners the app sets.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.util.AdError;

/** Shows as a plain popup dialog titled "Ad" over the activity. */
public class InterstitialAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private AbstractInterstitialADListener listener;
    private Dialog popup = null;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = AdError.forLoad(appId, posId);
        if (error != null) {
            listener.onNoAD(error);
        } else {
            listener.onADReceive();
        }
    }

    public void show() {
        popup = new Dialog(activity);
        popup.setTitle("Ad");
        popup.show();
    }

    public void closePopupWindow() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /** Releases the popup; the stand-in holds nothing else. */
    public void destroy() {
        closePopupWindow();
        popup = null;
    }
}
