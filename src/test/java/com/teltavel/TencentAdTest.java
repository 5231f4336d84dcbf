/*
 * Drives the TencentAd script commands and checks the events they queue, their playable state and
 * the dialogs they show. Each test starts a fresh launcher. Reward expiry is timed with the
 * Robolectric clock, and shows run only when the main looper is idled.
 */
package com.teltavel;

import static com.teltavel.Scripts.call;
import static com.teltavel.Scripts.callbacks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TencentAdTest {
    @Before
    public void start() {
        Scripts.start();
    }

    @Test
    public void loadsBeforeInitReportTheSdkError() {
        // No app id is passed, so later loads fail with the SDK's error message.
        call("TencentAd.init");
        call("TencentAd.loadRewardVideoAd", "7001");
        call("TencentAd.loadInterstitialAd", "7002");
        // Each ad type reports the failure through its own callback name.
        assertEquals(Arrays.asList("[TencentAd.RewardAd.onError, app id is empty]",
                "[TencentAd.InterstitialAD.onNoAD, app id is empty]"), callbacks());
        assertEquals(Arrays.asList(false), call("TencentAd.isInterstitialAdPlayable"));
    }

    @Test
    public void rewardVideoAdPlaysOnceAndReloadsBeforeExpiry() {
        call("TencentAd.init", "1101");
        call("TencentAd.loadRewardVideoAd", "7001");
        // The load posts onADLoad with 0, then onVideoCached, during the call itself.
        assertEquals(Arrays.asList("[TencentAd.RewardAd.onADLoad, 0]", "[TencentAd.RewardAd.onVideoCached]"), callbacks());
        assertEquals(Arrays.asList(true), call("TencentAd.isRewardVideoAdPlayable", "7001"));

        // Elapsed time is EXPIRE_MILLIS minus 1001: the ad still counts as playable and no reload
        // starts.
        ShadowSystemClock.advanceBy(Duration.ofMillis(RewardVideoAD.EXPIRE_MILLIS - 1001));
        assertEquals(Arrays.asList(true), call("TencentAd.isRewardVideoAdPlayable", "7001"));
        assertEquals(0, callbacks().size());
        // One millisecond later, at EXPIRE_MILLIS minus 1000, the check reports false and reloads
        // the slot, so a fresh ad is ready before the old one expires.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertEquals(Arrays.asList(false), call("TencentAd.isRewardVideoAdPlayable", "7001"));
        // The reload posts the same events as the first load.
        assertEquals(Arrays.asList("[TencentAd.RewardAd.onADLoad, 0]", "[TencentAd.RewardAd.onVideoCached]"), callbacks());
        assertEquals(Arrays.asList(true), call("TencentAd.isRewardVideoAdPlayable", "7001"));

        call("TencentAd.playRewardVideoAd");
        // The show runs on the main thread; idling lets it run from show to close.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("[TencentAd.RewardAd.onADShow]", "[TencentAd.RewardAd.onADExpose]",
                "[TencentAd.RewardAd.onVideoComplete]", "[TencentAd.RewardAd.onReward]", "[TencentAd.RewardAd.onADClose]"),
                callbacks());
        // A played reward ad is not playable again until it is reloaded.
        assertEquals(Arrays.asList(false), call("TencentAd.isRewardVideoAdPlayable", "7001"));
    }

    @Test
    public void interstitialAdShowsAndIsReplacedByTheNextLoad() {
        call("TencentAd.init", "1101");
        call("TencentAd.loadInterstitialAd", "7002");
        assertEquals(Arrays.asList("[TencentAd.InterstitialAD.onADReceive]"), callbacks());
        assertEquals(Arrays.asList(true), call("TencentAd.isInterstitialAdPlayable"));
        call("TencentAd.playInterstitialAd");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        // Loading a new interstitial closes the one still showing.
        call("TencentAd.loadInterstitialAd", "7002");
        assertFalse(first.isShowing());
        call("TencentAd.playInterstitialAd");
        shadowOf(Looper.getMainLooper()).idle();
        // The next play shows a new dialog, not the old one again.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
