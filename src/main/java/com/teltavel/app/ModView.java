/*
 * Stores the size of its most recent layout in static fields, so code that holds no reference to
 * the view can read the screen size through the static getters.
 */
package com.teltavel.app;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The view the engine renders into. The engine's renderer is not part of this build, so nothing
 * draws on its surface here.
 */
public class ModView extends SurfaceView {
    /**
     * Static, so all instances share it and the last view laid out wins.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public ModView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        screenHeight = h;
    }

    /** The width the view was last laid out at, in pixels; 0 before the first layout. */
    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Height in pixels of the last layout; 0 until onSizeChanged first runs.
     */
    public static int getScreenHeight() {
        return screenHeight;
    }
}
