/*
 * Each call opens a handle and lets ScriptEngine run the command, which sends its results through
 * the static push methods. The call then returns that handle's list and drops it. Events travel
 * the other way: modules post them from any thread, and the script side drains them with
 * pollCallback. The map and the queue are static and concurrent, so calls on different threads
 * keep separate lists.
 */
package com.teltavel.engine;

import com.teltavel.extend.CallbackParams;
import com.teltavel.extend.ScriptEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Java half of the script bridge. The engine's native Lua runtime is not part of this build:
 * here a Lua state is the list of values pushed for its handle, kept in memory until the call
 * that opened it returns them.
 */
public class ModScript {
    private static final String TAG = "ModScript.call";
    /**
     * Handles start at 1 and are never handed out twice, so a late push cannot land in another
     * call's list.
     */
    private static final AtomicLong nextState = new AtomicLong(1);
    private static final Map<Long, List<Object>> states = new ConcurrentHashMap<Long, List<Object>>();
    private static final Queue<Object[]> callbacks = new ConcurrentLinkedQueue<Object[]>();

    /**
     * What the Lua runtime invokes for a script command: args[0] is the command name. Returns the
     * values the command pushed, in order, with null for nil.
     */
    public static Object[] call(String... args) {
        long luaState = nextState.getAndIncrement();
        // Registered before execute, so every push the command makes finds its list.
        states.put(luaState, new ArrayList<Object>());
        try {
            new ScriptEngine(luaState, args).execute(TAG);
            // Values come back in push order: ints as Integer, booleans as Boolean, nil as null.
            return states.get(luaState).toArray();
        } finally {
            // Runs even when execute throws, so the map holds only calls still in progress.
            states.remove(luaState);
        }
    }

    public static void pushNil(long luaState) {
        // Pushing to a handle that is not open throws NullPointerException, because states.get
        // returns null; the other push methods behave the same way.
        states.get(luaState).add(null);
    }

    public static void pushBoolean(long luaState, boolean value) {
        states.get(luaState).add(value);
    }

    public static void pushNumber(long luaState, int value) {
        states.get(luaState).add(value);
    }

    public static void pushString(long luaState, String value) {
        states.get(luaState).add(value);
    }

    /**
     * Queues an event for the script thread; any thread may post.
     */
    public static void postCallback(String name) {
        callbacks.add(new Object[] { name });
    }

    public static void postCallback(String name, Object value) {
        // The value becomes the single element after the name; a null value still takes that slot.
        callbacks.add(new Object[] { name, value });
    }

    public static void postCallback(String name, CallbackParams params) {
        List<Object> event = new ArrayList<Object>();
        event.add(name);
        // Flattens the event to the name followed by each value in put order, for example [name,
        // true, coin, 5].
        event.addAll(params.values());
        callbacks.add(event.toArray());
    }

    /**
     * Takes the oldest waiting event: its name, then its values. Null when none waits.
     */
    public static Object[] pollCallback() {
        return callbacks.poll();
    }
}
