/*
 * Stand-in for the ad SDK, which this build does not ship: ads are neither fetched nor shown, but
 * loads and shows report the SDK's events to the listeners the app sets.
 */
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

/** Loads answer at once: an error for an empty slot id, otherwise an ad for the slot. */
public class TTAdNative {
    static final int ERROR_EMPTY_SLOT = 1;

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface InteractionAdListener extends ErrorListener {
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    private static boolean rejects(AdSlot slot, ErrorListener listener) {
        if (TextUtils.isEmpty(slot.codeId)) {
            listener.onError(ERROR_EMPTY_SLOT, "empty slot id");
            return true;
        }
        return false;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (!rejects(slot, listener)) {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        }
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        if (!rejects(slot, listener)) {
            listener.onInteractionAdLoad(new TTInteractionAd());
        }
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (!rejects(slot, listener)) {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        }
    }
}
