/*
 * Collects the typed values that ModScript.postCallback appends after an event's name; ints, longs
 * and booleans are boxed as they are added.
 */
package com.teltavel.extend;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of one script callback, in the order they were put.
 */
public class CallbackParams {
    private final List<Object> values = new ArrayList<Object>();

    public void put(int value) {
        values.add(value);
    }

    public void put(long value) {
        values.add(value);
    }

    public void put(boolean value) {
        values.add(value);
    }

    public void put(String value) {
        values.add(value);
    }

    /**
     * Returns the backing list itself, not a copy, so later puts change it too.
     */
    public List<Object> values() {
        return values;
    }
}
