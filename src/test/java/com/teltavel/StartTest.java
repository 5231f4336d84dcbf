/*
 * Checks that launching registers every module. The content view must be a ModView,
 * Device.getWidth must match the display's pixel width, and each ad module must answer its
 * playable query with exactly one value.
 */
package com.teltavel;

import static com.teltavel.Scripts.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.teltavel.app.ModActivity;
import com.teltavel.app.ModView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsModViewAndAnswersEveryModule() {
        ModActivity activity = Scripts.start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ModView);

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(Arrays.asList(width), call("Device.getWidth"));
        // Only the count is checked; one value shows the command is registered, since an
        // unregistered command returns none.
        assertEquals(1, call("ByteAd.isInteractionAdPlayable").size());
        assertEquals(1, call("TencentAd.isInterstitialAdPlayable").size());
    }
}
