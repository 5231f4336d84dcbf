/*
 * Wraps the ad SDK's rewarded-video and interstitial ads for scripts. Every load passes the appId
 * stored by TencentAd.init to the SDK. Each ad type keeps a loading object and a ready object in
 * static fields: a load creates the loading one, and its listener promotes it to ready when the
 * SDK reports success, forwarding SDK events to scripts through ModScript.postCallback. Showing is
 * posted to the UI thread, while the playable checks only read the ready objects.
 */
package com.teltavel.extend;

import android.app.Activity;
import android.os.SystemClock;

import com.teltavel.engine.Mod;
import com.teltavel.engine.ModScript;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class TencentAd {
	/**
	 * Set by onRegisterScript and passed as the Activity of every ad created.
	 */
	private static Activity activity = null;
    private static String appId = null;
    private static RewardVideoAD rewardAd = null;
    /**
     * Holds the ad between loadAD and its success callback; rewardAd is the one that may be shown.
     */
    private static RewardVideoAD rewardAdLoading = null;
    private static InterstitialAD interstitialAd = null;
    private static InterstitialAD interstitialAdLoading = null;

	public static void onRegisterScript(Activity activity) {
		TencentAd.activity = activity;

        ScriptEngine.register("TencentAd.init", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                TencentAd.appId = engine.nextString();
            }
        });

        ScriptEngine.register("TencentAd.loadRewardVideoAd", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                loadRewardVideoAd(engine.nextString());
            }
        });

        ScriptEngine.register("TencentAd.isRewardVideoAdPlayable", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                final String adId = engine.nextString();
                // An ad counts as playable only if it has not been shown and more than one second
                // remains before its expiry timestamp; an expired ad starts a fresh load and the
                // call reports false for now.
                if (rewardAd != null && !rewardAd.hasShown()) {
                    boolean playable = SystemClock.elapsedRealtime() < rewardAd.getExpireTimestamp() - 1000;
                    if (playable) {
                        engine.pushBoolean(true);
                        return;
                    } else {
                        loadRewardVideoAd(adId);
                    }
                }
                engine.pushBoolean(false);
            }
        });

        ScriptEngine.register("TencentAd.playRewardVideoAd", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                // Does nothing when no reward ad has loaded, and pushes no result either way, so
                // the script call returns no values.
                if (rewardAd != null) {
                    Mod.postToUiThread(new Runnable() {
                        @Override public void run() {
                            rewardAd.showAD();
                        }
                    });
                }
            }
        });

        ScriptEngine.register("TencentAd.loadInterstitialAd", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                loadInterstitialAd(engine.nextString());
            }
        });

        ScriptEngine.register("TencentAd.isInterstitialAdPlayable", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                // True only after onADReceive; a new load clears it until the replacement arrives.
                engine.pushBoolean(interstitialAd != null);
            }
        });

        ScriptEngine.register("TencentAd.playInterstitialAd", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                if (interstitialAd != null) {
                    Mod.postToUiThread(new Runnable() {
                        @Override public void run() {
                            interstitialAd.show();
                        }
                    });
                }
            }
        });
	}

    private static void loadRewardVideoAd(final String adId) {
        // rewardAd is replaced only when a load succeeds, so an already ready ad stays available
        // while a new one is loading.
        rewardAdLoading = new RewardVideoAD(activity, appId, adId, new RewardVideoADListener() {
            @Override public void onADLoad() {
                rewardAd = rewardAdLoading;
                // Success passes the ad's eCPM to scripts, while onError passes the SDK's error
                // message instead.
                ModScript.postCallback("TencentAd.RewardAd.onADLoad", rewardAd.getECPM());
            }
            @Override public void onVideoCached() { ModScript.postCallback("TencentAd.RewardAd.onVideoCached"); }
            @Override public void onADShow() { ModScript.postCallback("TencentAd.RewardAd.onADShow"); }
            @Override public void onADExpose() { ModScript.postCallback("TencentAd.RewardAd.onADExpose"); }
            @Override public void onReward() { ModScript.postCallback("TencentAd.RewardAd.onReward"); }
            @Override public void onADClick() { ModScript.postCallback("TencentAd.RewardAd.onADClick"); }
            @Override public void onVideoComplete() { ModScript.postCallback("TencentAd.RewardAd.onVideoComplete"); }
            @Override public void onADClose() { ModScript.postCallback("TencentAd.RewardAd.onADClose"); }
            @Override public void onError(AdError adError) { ModScript.postCallback("TencentAd.RewardAd.onError", adError.getErrorMsg()); }
        });
        rewardAdLoading.loadAD();
    }

    private static void loadInterstitialAd(final String adId) {
        // The previous ad is kept so it is closed and destroyed only once a replacement arrives,
        // while interstitialAd is cleared at once so isInterstitialAdPlayable reports false during
        // loading.
        final InterstitialAD olderAd = interstitialAd;
        interstitialAd = null;
        interstitialAdLoading = new InterstitialAD(activity, appId, adId);
        interstitialAdLoading.setADListener(new AbstractInterstitialADListener() {
            @Override public void onADReceive() {
                if (olderAd != null) {
                    olderAd.closePopupWindow();
                    olderAd.destroy();
                }
                interstitialAd = interstitialAdLoading;
                ModScript.postCallback("TencentAd.InterstitialAD.onADReceive");
            }
            @Override public void onNoAD(AdError adError) {
                // On failure interstitialAd stays null until a later load succeeds, and scripts
                // receive the SDK's error message.
                ModScript.postCallback("TencentAd.InterstitialAD.onNoAD", adError.getErrorMsg());
            }
        });
        interstitialAdLoading.loadAD();
    }
}
