/*
 * The callback queue in ModScript is static, so start drains it and each test sees only the events
 * of its own calls.
 */
package com.teltavel;

import com.teltavel.app.ModActivity;
import com.teltavel.engine.ModScript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/** Drives the app as the engine does: starts the launcher, sends commands, takes callbacks. */
public class Scripts {
    /** Starts the launcher activity and empties the callback queue. */
    public static ModActivity start() {
        ModActivity activity = Robolectric.buildActivity(ModActivity.class).setup().get();
        // Discards events left by the launch or by earlier tests; the result is ignored.
        callbacks();
        return activity;
    }

    public static List<Object> call(String... args) {
        // A fixed-size list view over the returned array, so assertEquals can compare it with
        // Arrays.asList.
        return Arrays.asList(ModScript.call(args));
    }

    /** Takes every waiting callback, each as "[name, value, ...]". */
    public static List<String> callbacks() {
        List<String> taken = new ArrayList<String>();
        for (Object[] callback; (callback = ModScript.pollCallback()) != null;) {
            taken.add(Arrays.toString(callback));
        }
        return taken;
    }
}
