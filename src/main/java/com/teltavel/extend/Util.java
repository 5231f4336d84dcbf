/*
 * Converts parsed JSON objects into the Android and Java containers that script commands pass on.
 * Also converts between pixels and density-independent units using the context's display metrics.
 */
package com.teltavel.extend;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Booleans, whole numbers, decimals and strings keep their type; nested objects become
     * bundles, anything else its JSON text.
     */
    public static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            // The key comes from keys(), so opt finds it. A JSON null comes back as
            // JSONObject.NULL and falls to the string branch as "null".
            Object value = json.opt(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, toBundle((JSONObject) value));
            } else {
                // Arrays land here as their JSON text, for example [1,2].
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    /**
     * Nested objects become maps; other values stay as JSONObject parsed them.
     */
    public static HashMap<String, Object> toHashMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            Object value = json.opt(key);
            // Recurses into nested objects only. Arrays stay JSONArray and JSON null stays
            // JSONObject.NULL.
            map.put(key, value instanceof JSONObject ? toHashMap((JSONObject) value) : value);
        }
        return map;
    }

    public static HashMap<String, String> toStringHashMap(JSONObject json) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            // getString gives numbers and booleans as text, so 2 becomes "2". Any JSONException it
            // throws aborts the whole conversion.
            map.put(key, json.getString(key));
        }
        return map;
    }

    public static int dp2px(Context context, int dp) {
        // Multiplies by the display density and rounds: 10 dp at density 3 gives 30.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, int sp) {
        // Uses the scaled density, which also follows the user's font size. At density 3 and the
        // default scale, 14 sp gives 42.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static int px2dp(Context context, int px) {
        // Divides as float and then rounds: 100 px at density 3 is 33.33, returned as 33.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
