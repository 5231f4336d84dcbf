/*
 * Stand-in for the ad SDK, which this build does not ship: ads are neither fetched nor shown, but
 * loads and shows report the SDK's events to the listeners the app sets.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

/** A loaded ad expires EXPIRE_MILLIS after its load, on the elapsedRealtime clock. */
public class RewardVideoAD {
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000;
    /** The stand-in takes part in no bidding, so its ads earn nothing. */
    private static final int ECPM = 0;

    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp = 0;
    private boolean shown = false;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = AdError.forLoad(appId, posId);
        if (error != null) {
            listener.onError(error);
            return;
        }
        expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MILLIS;
        listener.onADLoad();
        listener.onVideoCached();
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    public int getECPM() {
        return ECPM;
    }

    /** Plays through to the end and grants the reward. */
    public void showAD() {
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward();
        listener.onADClose();
    }
}
