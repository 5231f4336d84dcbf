/*
 * Exposes device facts to scripts. Each name registered with ScriptEngine reads its arguments
 * through the engine's next* readers and pushes results back, while the public static methods do
 * the work against the Activity stored by onRegisterScript. That stored Activity is shared by
 * every query that touches the system, so onRegisterScript must run before any of them. Sizes come
 * from the default display's metrics. Safe-area queries combine display-cutout insets on API 28
 * and later with brand-specific notch checks on older systems, then map them into a centre-origin
 * rectangle for scripts.
 */
package com.teltavel.extend;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.teltavel.app.ModView;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class Device {
    /**
     * Set only by onRegisterScript; every query below that dereferences it throws
     * NullPointerException if called before registration.
     */
    private static Activity activity = null;

    public static void onRegisterScript(Activity activity) {
        // Registering again replaces the stored Activity and, because ScriptEngine.register puts
        // into a map, the earlier callbacks under the same names.
        Device.activity = activity;

        ScriptEngine.register("Device.getMemory", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushString(Device.getMemory());
            }
        });

        ScriptEngine.register("Device.getMACAddress", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushString(Device.getMACAddress());
            }
        });

        ScriptEngine.register("Device.getIMEI", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushString(Device.getIMEI());
            }
        });

        ScriptEngine.register("Device.getAndroidID", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushString(Device.getAndroidID());
            }
        });

        ScriptEngine.register("Device.dp2px", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                // The argument goes through nextInt, so a fractional value is truncated toward
                // zero and a missing one becomes 0 before conversion.
                engine.pushNumber(Util.dp2px(Device.activity, engine.nextInt()));
            }
        });

        ScriptEngine.register("Device.sp2px", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushNumber(Util.sp2px(Device.activity, engine.nextInt()));
            }
        });

        ScriptEngine.register("Device.px2dp", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushNumber(Util.px2dp(Device.activity, engine.nextInt()));
            }
        });

        ScriptEngine.register("Device.isPortrait", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushBoolean(Device.isPortrait());
            }
        });

        ScriptEngine.register("Device.isLandscape", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushBoolean(Device.isLandscape());
            }
        });

        ScriptEngine.register("Device.isScreenRound", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushBoolean(Device.isScreenRound());
            }
        });

        ScriptEngine.register("Device.isCutoutEnabled", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushBoolean(Device.isCutoutEnabled());
            }
        });

        ScriptEngine.register("Device.hasSoftKeys", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushBoolean(Device.hasSoftKeys());
            }
        });

        ScriptEngine.register("Device.getSafeInsetRect", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                // Pushes four numbers in left, top, right, bottom order, so the script call gets
                // four return values and execute reports a result count of 4.
                Rect r = Device.getSafeInsetRect();
                engine.pushNumber(r.left);
                engine.pushNumber(r.top);
                engine.pushNumber(r.right);
                engine.pushNumber(r.bottom);
            }
        });

        ScriptEngine.register("Device.getSafeAreaRect", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                // Same push order as above, but the values are centre-origin coordinates from
                // getSafeAreaRect rather than raw insets.
                Rect r = Device.getSafeAreaRect();
                engine.pushNumber(r.left);
                engine.pushNumber(r.top);
                engine.pushNumber(r.right);
                engine.pushNumber(r.bottom);
            }
        });

        ScriptEngine.register("Device.getWidth", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushNumber(Device.getDisplayWidth());
            }
        });

        ScriptEngine.register("Device.getHeight", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushNumber(Device.getDisplayHeight());
            }
        });
    }

    /**
     * Packs heap figures from Runtime and system figures from ActivityManager into one JSON string
     * with keys maxMemory, totalMemory, freeMemory, memClass, availMem and threshold;
     * getMemoryClass reports megabytes, availMem and threshold are bytes.
     */
    public static String getMemory() {
        long maxMemory = (int) Runtime.getRuntime().maxMemory();
        long totalMemory = (int) Runtime.getRuntime().totalMemory();
        long freeMemory = (int) Runtime.getRuntime().freeMemory();

        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        int memClass = activityManager.getMemoryClass();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        long availMem = mi.availMem;
        long threshold = mi.threshold;

        JSONObject j = new JSONObject();
        // JSONObject.put declares JSONException; if one is thrown, the keys added before it are
        // still returned.
        try {
            j.put("maxMemory", maxMemory);
            j.put("totalMemory", totalMemory);
            j.put("freeMemory", freeMemory);
            j.put("memClass", memClass);
            j.put("availMem", availMem);
            j.put("threshold", threshold);
        } catch (Exception e) {
        }
        return j.toString();
    }

    /**
     * Any exception, such as a missing permission or an absent Wi-Fi service, yields null, which
     * ScriptEngine.pushString turns into a script nil.
     */
    public static String getMACAddress() {
        try {
            WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same null-on-failure rule as getMACAddress.
     */
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidID() {
        try {
            return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Compares against a single orientation constant, so an undefined orientation makes both this
     * and isPortrait return false.
     */
    public static boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isScreenRound() {
        boolean round = false;
        // Configuration.isScreenRound exists only from API 23; older systems are reported as not
        // round.
        if (Build.VERSION.SDK_INT >= 23) {
            round = activity.getResources().getConfiguration().isScreenRound();
        }
        return round;
    }

    public static boolean isCutoutEnabled() {
        boolean enabled = false;
        // True only when the window was set to draw into short-edge cutouts; every other mode, and
        // any system below API 28, reports false.
        if (Build.VERSION.SDK_INT >= 28) {
            enabled = activity.getWindow().getAttributes().layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        return enabled;
    }

    public static boolean hasSoftKeys() {
        boolean hasSoftKey = false;
        // From API 17 soft keys are inferred when the real display is larger than the usable area
        // in either dimension, e.g. 2340 real versus 2210 usable height gives a difference of 130
        // and true.
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = activity.getWindowManager().getDefaultDisplay();

            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            int realWidth = metrics.widthPixels;

            DisplayMetrics usableMetrics = new DisplayMetrics();
            display.getMetrics(usableMetrics);

            int usableHeight = usableMetrics.heightPixels;
            int usableWidth = usableMetrics.widthPixels;

            int widthDifference = realWidth - usableWidth;
            int heightDifference = realHeight - usableHeight;
            if (widthDifference > 0 || heightDifference > 0) {
                hasSoftKey = true;
            } else {
                hasSoftKey = false;
            }
        } else {
            // Before API 17 there are no real metrics, so a device lacking both a permanent menu
            // key and a hardware back key is assumed to use on-screen keys.
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!hasMenuKey && !hasBackKey) {
                hasSoftKey = true;
            } else {
                hasSoftKey = false;
            }
        }
        return hasSoftKey;
    }

    /**
     * Returns {width, height} in pixels for the current rotation; from API 17 the real metrics
     * include space taken by system bars, while older systems give only the app-usable size.
     */
    public static int[] getDisplaySize() {
        Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        ActivityManager am = ((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE));
        am.getDeviceConfigurationInfo();

        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }

        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    public static int getDisplayWidth() {
        return getDisplaySize()[0];
    }

    public static int getDisplayHeight() {
        return getDisplaySize()[1];
    }

    /**
     * Divides the longer side by the shorter so the result does not depend on rotation, e.g. 1080
     * by 2340 gives 2340/1080 ≈ 2.17; a zero side yields Infinity or NaN because this is float
     * division.
     */
    public static float getAspectRatio() {
        int[] size = getDisplaySize();
        float width = Math.max(size[0], size[1]);
        float height = Math.min(size[0], size[1]);
        return width / height;
    }

    @TargetApi(28)
    public static Rect getSafeInsetRect() {
        Rect safeInsetRect = new Rect();
        if (Build.VERSION.SDK_INT >= 28) {
            View v = activity.getWindow().getDecorView();
            // Root insets are null until the decor view is attached to a window, in which case all
            // four insets stay 0.
            WindowInsets wi = v.getRootWindowInsets();
            if (wi != null) {
                DisplayCutout dc = wi.getDisplayCutout();
                if (dc != null) {
                    List<Rect> cutout = dc.getBoundingRects();
                    // Insets are copied only when the cutout reports at least one bounding rect;
                    // otherwise the rectangle stays all zero.
                    if (cutout != null && cutout.size() != 0) {
                        safeInsetRect.bottom = dc.getSafeInsetBottom();
                        safeInsetRect.left = dc.getSafeInsetLeft();
                        safeInsetRect.right = dc.getSafeInsetRight();
                        safeInsetRect.top = dc.getSafeInsetTop();
                    }
                }
            }
        } else {
            // Below API 28 there is no cutout API, so only the top inset is estimated through
            // brand-specific checks; any other brand gets an all-zero rectangle.
            String brand = Build.BRAND.toLowerCase();
            if (brand.equals("xiaomi")) {
                if (hasNotchInXiaomi()) {
                    safeInsetRect.top = getNotchHeightInXiaomi();
                }
            } else if (brand.equals("huawei")) {
                if (hasNotchInHuawei()) {
                    int[] size = getNotchSizeInHuawei();
                    // Takes the second element of the array from getNotchSizeInHuawei; when its
                    // reflection fails that array is {0, 0}, so the inset is 0.
                    safeInsetRect.top = size[1];
                }
            } else if (brand.equals("vivo")) {
                if (hasNotchInVivo()) {
                    // No notch height is read for this brand, so the status-bar height serves as
                    // the top inset, as in the next branch.
                    safeInsetRect.top = getStatusBarHeight();
                }
            } else if (brand.equals("oppo")) {
                if (hasNotchInOppo()) {
                    safeInsetRect.top = getStatusBarHeight();
                }
            }
        }
        return safeInsetRect;
    }

    /**
     * Converts insets into a rectangle whose origin is the screen centre with y growing upward,
     * using ModView's screen size; e.g. width 1080, height 2340 and top inset 80 give left -540,
     * right 540, top 1090, bottom -1170.
     */
    public static Rect getSafeAreaRect() {
        Rect safeInsetRect = getSafeInsetRect();
        Rect safeAreaRect = new Rect();
        int screenWidth = ModView.getScreenWidth();
        int screenHeight = ModView.getScreenHeight();
        // Integer division truncates toward zero, so an odd width such as 1081 puts the edges at
        // -540 and 540.
        safeAreaRect.left = (-screenWidth/2) + safeInsetRect.left;
        safeAreaRect.right = (screenWidth/2) - safeInsetRect.right;
        safeAreaRect.top = (screenHeight/2) - safeInsetRect.top;
        safeAreaRect.bottom = (-screenHeight/2) + safeInsetRect.bottom;
        return safeAreaRect;
    }

    public static boolean hasNotchInXiaomi() {
        // Only the exact value "1" counts as a notch; any other value returns false.
        String result = getProperty("ro.miui.notch", "0");
        return result.equals("1");
    }

    /** 小米刘海屏高度, 单位像素 */
    public static int getNotchHeightInXiaomi() {
        // getIdentifier returns 0 when the dimension resource does not exist, and that case is
        // reported as a height of 0.
        int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static boolean hasNotchInOppo() {
        // Answered entirely by a system feature flag advertised through PackageManager; no size is
        // available from it.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchInVivo() {
        boolean ret = false;
        try {
            // The class is loaded by reflection because it exists only on some devices; if
            // loading, lookup or the call throws, a display longer than 2:1 is treated as notched
            // instead.
            ClassLoader cl = activity.getClassLoader();
            Class ftFeature = cl.loadClass("com.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", new Class[] {int.class});
            ret = (get.invoke(ftFeature, new Object[] {32}) != null);
        } catch (Exception e) {
            ret = getAspectRatio() > 2.0;
        }
        return ret;
    }

    /**
     * Uses the same aspect-ratio fallback as hasNotchInVivo when reflection fails.
     */
    public static boolean hasNotchInHuawei() {
        boolean ret = false;
        try {
            // Reflection as in hasNotchInVivo, with the same aspect-ratio fallback on any
            // exception.
            ClassLoader cl = activity.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (get.invoke(hwNotchSizeUtil) != null);
        } catch (Exception e) {
            ret = getAspectRatio() > 2.0;
        }
        return ret;
    }

    public static int[] getNotchSizeInHuawei() {
        int[] ret = new int[]{0, 0};
        try {
            // Any reflection failure leaves the default {0, 0}, so callers read a zero size rather
            // than an exception.
            ClassLoader cl = activity.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[])get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    public static int getStatusBarHeight() {
        // A missing resource gives identifier 0, and this method then returns 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Reads a system property through the non-public android.os.SystemProperties class by
     * reflection; if the class or method cannot be reached or the call throws, defaultValue is
     * returned.
     */
    public static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            value = (String) get.invoke(systemProperties, key, "unknown");
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }
}
