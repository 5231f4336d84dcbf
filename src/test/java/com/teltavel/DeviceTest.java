/*
 * Checks the Device script commands against displays and services that Robolectric emulates. The
 * class-level qualifiers give a portrait screen of 360 by 780 dp at xxhdpi, density 3; one test
 * overrides them with a round landscape screen. Size results are in pixels. The other tests
 * compare the safe-area rectangles with the laid-out view, and read identity values back after
 * setting them through the emulated services.
 */
package com.teltavel;

import static com.teltavel.Scripts.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.teltavel.app.ModActivity;
import com.teltavel.extend.Device;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 360 by 780 dp at density 3 is 1080 by 2340 px, the sizes the first test expects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class DeviceTest {
    @Test
    public void screenSizeAndUnitsFollowTheDisplay() {
        Scripts.start();
        assertEquals(Arrays.asList(1080), call("Device.getWidth"));
        assertEquals(Arrays.asList(2340), call("Device.getHeight"));
        // 10.9 must be cut to 10 before scaling, giving 10 times 3 = 30; scaling first would give
        // 32.7, rounded to 33.
        assertEquals(Arrays.asList(30), call("Device.dp2px", "10.9"));
        // 14 sp at density 3 and the default font scale gives 42.
        assertEquals(Arrays.asList(42), call("Device.sp2px", "14"));
        // 100 / 3 is 33.33, rounded to 33.
        assertEquals(Arrays.asList(33), call("Device.px2dp", "100"));
        assertEquals(Arrays.asList(true, false), Arrays.asList(call("Device.isPortrait").get(0), call("Device.isLandscape").get(0)));
        assertEquals(Arrays.asList(false), call("Device.isScreenRound"));
        assertEquals(Arrays.asList(false), call("Device.hasSoftKeys"));
    }

    /**
     * 780 by 360 dp swaps the axes, so the width becomes 2340 px, and the round qualifier makes
     * isScreenRound true.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-round-land-xxhdpi")
    public void landscapeAndRoundScreens() {
        Scripts.start();
        assertEquals(Arrays.asList(2340), call("Device.getWidth"));
        assertEquals(Arrays.asList(false, true), Arrays.asList(call("Device.isPortrait").get(0), call("Device.isLandscape").get(0)));
        assertEquals(Arrays.asList(true), call("Device.isScreenRound"));
    }

    @Test
    public void safeAreaIsCentredOnTheLaidOutView() {
        ModActivity activity = Scripts.start();
        // This is the ModView the activity set as its content, already laid out by setup.
        View view = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int w = view.getWidth(), h = view.getHeight();
        assertTrue(w > 0 && h > 0);
        // With no display cutout, all four insets are zero.
        assertEquals(Arrays.asList(0, 0, 0, 0), call("Device.getSafeInsetRect"));
        // Left, top, right and bottom in a frame centred on the view, with top above bottom: a w
        // by h view gives -w/2, h/2, w/2, -h/2.
        assertEquals(Arrays.asList(-w / 2, h / 2, w / 2, -h / 2), call("Device.getSafeAreaRect"));

        assertEquals(Arrays.asList(false), call("Device.isCutoutEnabled"));
        // Setting the window attribute directly is enough; the next call already reports it.
        activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        assertEquals(Arrays.asList(true), call("Device.isCutoutEnabled"));
    }

    @Test
    public void identityAndMemory() throws Exception {
        ModActivity activity = Scripts.start();
        JSONObject memory = new JSONObject((String) call("Device.getMemory").get(0));
        // Only the presence of each key is checked, plus a positive maxMemory; the other numbers
        // depend on the host.
        for (String key : new String[] { "maxMemory", "totalMemory", "freeMemory", "memClass", "availMem", "threshold" }) {
            assertTrue(key, memory.has(key));
        }
        assertTrue(memory.getLong("maxMemory") > 0);

        // Without READ_PHONE_STATE the command returns nil, seen here as a single null.
        assertEquals(Collections.singletonList(null), call("Device.getIMEI"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The device id is set on the emulated telephony service after the grant.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals(Arrays.asList("356938035643809"), call("Device.getIMEI"));

        // The Android ID is written through the emulated secure settings and must be read back
        // unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals(Arrays.asList("a1b2c3"), call("Device.getAndroidID"));
        // Only checks that one value is pushed; its content is not fixed.
        assertEquals(1, call("Device.getMACAddress").size());

        // The test expects the emulated SDK level, 35, rather than the default 0.
        assertEquals("35", Device.getProperty("ro.build.version.sdk", "0"));
    }
}
