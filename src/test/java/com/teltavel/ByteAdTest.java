/*
 * Drives the ByteAd script commands through ModScript.call and checks the order of the events each
 * ad type queues. Every test starts a fresh launcher and initialises the module. Showing an ad is
 * posted to the main looper, so its events appear only after the test idles that looper.
 * failsBeforeLoading and play are shared by the three ad types, which differ only in the command
 * suffix and the events expected.
 */
package com.teltavel;

import static com.teltavel.Scripts.call;
import static com.teltavel.Scripts.callbacks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.teltavel.app.ModActivity;
import com.teltavel.engine.ModScript;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteAdTest {
    private ModActivity activity;

    @Before
    public void init() {
        activity = Scripts.start();
        // Arguments go in as strings, the config as JSON text; every test below runs after this
        // init.
        call("ByteAd.init", "5001", "Game", "{\"debug\":false}");
    }

    /** Before any load, play does nothing; an empty slot id posts onError and loads nothing. */
    private static void failsBeforeLoading(String type) {
        // Command names are built from the type, for example ByteAd.playRewardVideoAd.
        call("ByteAd.play" + type);
        // Idling runs anything play posted to the main thread, so an empty result means nothing
        // was shown, not merely nothing yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), callbacks());
        // An empty slot id with empty options must fail at load time.
        call("ByteAd.load" + type, "", "{}");
        Object[] error = ModScript.pollCallback();
        // Only the types are checked: the code must be an Integer and the message a String, whose
        // text is not fixed.
        assertEquals(Arrays.asList("ByteAd.onError", Integer.class, String.class),
                Arrays.asList(error[0], error[1].getClass(), error[2].getClass()));
        // A failed load must leave nothing playable.
        assertEquals(Arrays.asList(false), call("ByteAd.is" + type + "Playable"));
    }

    private static List<String> play(String type) {
        assertEquals(Arrays.asList(true), call("ByteAd.is" + type + "Playable"));
        call("ByteAd.play" + type);
        // Nothing is queued yet, because the show waits on the main looper.
        assertEquals(Collections.emptyList(), callbacks());
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = callbacks();
        // A shown ad is spent: it is no longer playable and playing again shows nothing.
        assertEquals(Arrays.asList(false), call("ByteAd.is" + type + "Playable"));
        call("ByteAd.play" + type);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), callbacks());
        return events;
    }

    @Test
    public void requestPermissionAsksForPhoneState() {
        // Checks that the activity asked for exactly one permission, READ_PHONE_STATE.
        call("ByteAd.requestPermission");
        assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE },
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void rewardVideoAd() {
        failsBeforeLoading("RewardVideoAd");
        call("ByteAd.loadRewardVideoAd", "901", "{\"rewardName\":\"coin\",\"rewardAmount\":5}");
        // Load and cache events arrive during the call itself, with no idling needed.
        assertEquals(Arrays.asList("[ByteAd.onRewardVideoAdLoad]", "[ByteAd.onRewardVideoCached]"), callbacks());
        // The reward event carries true followed by the name and amount given at load, coin and 5.
        assertEquals(Arrays.asList("[ByteAd.RewardVideoAd.onAdShow]", "[ByteAd.RewardVideoAd.onVideoComplete]",
                "[ByteAd.RewardVideoAd.onRewardVerify, true, coin, 5]", "[ByteAd.RewardVideoAd.onAdClose]"),
                play("RewardVideoAd"));
    }

    @Test
    public void interactionAd() {
        failsBeforeLoading("InteractionAd");
        call("ByteAd.loadInteractionAd", "902", "{}");
        assertEquals(Arrays.asList("[ByteAd.onInteractionAdLoad]"), callbacks());
        assertEquals(Arrays.asList("[ByteAd.InteractionAd.onAdShow]", "[ByteAd.InteractionAd.onAdDismiss]"),
                play("InteractionAd"));
    }

    @Test
    public void fullScreenVideoAd() {
        failsBeforeLoading("FullScreenVideoAd");
        call("ByteAd.loadFullScreenVideoAd", "903", "{}");
        assertEquals(Arrays.asList("[ByteAd.onFullScreenVideoAdLoad]", "[ByteAd.onFullScreenVideoCached]"), callbacks());
        assertEquals(Arrays.asList("[ByteAd.FullScreenVideoAd.onAdShow]", "[ByteAd.FullScreenVideoAd.onVideoComplete]",
                "[ByteAd.FullScreenVideoAd.onAdClose]"), play("FullScreenVideoAd"));
    }
}
