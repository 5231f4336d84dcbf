/*
 * Bridges script calls to Java. Callbacks are registered by name in a static map, and each
 * ScriptEngine instance handles one call whose args hold the command name at index 0 followed by
 * its parameters as strings. execute looks up the callback, which reads parameters in order
 * through the next* methods and returns values through the push* methods onto the stored script
 * state; the count pushed is what execute returns. A one-line log records the call and its
 * results, listing parameters only in debug mode.
 */
package com.teltavel.extend;

import android.os.Bundle;

import com.teltavel.engine.ModLog;
import com.teltavel.engine.ModScript;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScriptEngine {
	/**
	 * Shared by all instances and switched by scripts through the Script.setDebugMode command
	 * registered in the static block.
	 */
	private static Boolean debugMode = false;
    private static HashMap<String, ScriptFunction> callbacks = new HashMap<String, ScriptFunction>();

    static {
        ScriptEngine.register("Script.setDebugMode", new ScriptFunction() {
            @Override
            public void call(ScriptEngine engine) {
            	ScriptEngine.debugMode = engine.nextBoolean();
            }
        });
    }

    /**
     * Opaque handle passed unchanged to ModScript on every push.
     */
    private long luaState = 0;
    private int resultCount = 0;
    private StringBuilder log = new StringBuilder();
    private String[] args = null;
    /**
     * Starts at 1 because args[0] is the command name, not a parameter.
     */
    private int argIndex = 1;

    public static Boolean isDebugMode() {
    	return debugMode;
    }
	
	public static void register(String name, ScriptFunction function) {
		// A second registration under the same name replaces the first.
		callbacks.put(name, function);
	}

    public ScriptEngine(long luaState, String[] args) {
        this.luaState = luaState;
        this.args = args;
    }

    public int execute(String tag) {
        // An empty args array runs nothing, logs an empty message and returns 0.
        if (args.length > 0) {
            log.append(tag);
            log.append("(");
            log.append(args[0]);
            // With debug off the log holds only the command, e.g. tag(Device.getWidth) = 1080;
            // with it on every parameter follows, comma-separated.
            for (int i=1; i<args.length && debugMode; i++) {
                log.append(",");
                log.append(args[i]);
            }
            log.append(")");
            ScriptFunction callback = callbacks.get(args[0]);
            if (callback == null) {
                log.append(" warning: unregistered command");
            } else {
                try {
                	callback.call(this);
                } catch (Exception e) {
                    // A throwing callback is logged with the text built so far; values it pushed
                    // before failing still count toward the returned total.
                    ModLog.e(log.toString(), e);
                }
            }
        }
        ModLog.i(log.toString());
        return resultCount;
    }

    public void appendResult(String result) {
        resultCount ++;
        // The first result is introduced by " = " and later ones by commas, so pushing 1 then 2
        // appends " = 1,2".
        if (resultCount > 1) {
            log.append(",");
        } else {
            log.append(" = ");
        }
        log.append(result);
    }

    public void pushNil() {
        ModScript.pushNil(luaState);
        appendResult("nil");
    }

    public void pushBoolean(Boolean value) {
        ModScript.pushBoolean(luaState, value);
        appendResult(value.toString());
    }

    public void pushNumber(Integer value) {
        ModScript.pushNumber(luaState, value.intValue());
        appendResult(value.toString());
    }

    public void pushString(String value) {
        // Null becomes a nil result rather than failing, which is how lookups returning null reach
        // scripts.
        if (value == null) {
            pushNil();
        } else {
            ModScript.pushString(luaState, value);
            appendResult(value);
        }
    }

    public int argCount() {
        // Excludes the command name in args[0], so a call with no parameters gives 0.
        return args.length - 1;
    }

    // Each next* reader consumes one argument slot, even when it is missing or null.
    public String nextString() {
        int index = argIndex++;
        return index < args.length ? args[index] : null;
    }
    
    public String nextStringOr(String default_value) {
        int index = argIndex++;
    	return index < args.length && args[index] != null ? args[index] : default_value;
    }

    public int nextInt() {
        int index = argIndex++;
        // Parses as a double then truncates toward zero, so "3.7" gives 3 and "-2.5" gives -2;
        // non-numeric text throws NumberFormatException, which execute catches and logs.
        return index < args.length && args[index] != null ? (int) Double.parseDouble(args[index]) : 0;
    }

    public int nextIntOr(int default_value) {
        int index = argIndex++;
        return index < args.length && args[index] != null ? (int) Double.parseDouble(args[index]) : default_value;
    }

    public double nextDouble() {
        int index = argIndex++;
        return index < args.length && args[index] != null ? Double.parseDouble(args[index]) : 0;
    }

    public boolean nextBoolean() {
        int index = argIndex++;
        // Boolean.parseBoolean yields true only for "true" in any letter case; anything else is
        // false.
        return index < args.length && args[index] != null ? Boolean.parseBoolean(args[index]) : false;
    }

    public Bundle nextBundle() {
        return nextBundle(true);
    }

    /**
     * Passing false suppresses the log for malformed JSON; malformed, missing and null input all
     * return null.
     */
    public Bundle nextBundle(boolean report) {
        int index = argIndex++;
        if (index < args.length && args[index] != null) {
            try {
                return Util.toBundle(new JSONObject(args[index]));
            } catch (JSONException e) {
            	if (report)
            		ModLog.e("bad arg", e);
            }
        }
        return null;
    }

    public Map<String, Object> nextMap() {
        return nextMap(true);
    }

    public Map<String, Object> nextMap(boolean report) {
        int index = argIndex++;
        if (index < args.length && args[index] != null) {
            try {
                return Util.toHashMap(new JSONObject(args[index]));
            } catch (JSONException e) {
                if (report)
                	ModLog.e("bad arg", e);
            }
        }
        return null;
    }

    public Map<String, String> nextStringMap() {
        return nextStringMap(true);
    }

    public Map<String, String> nextStringMap(boolean report) {
        int index = argIndex++;
        if (index < args.length && args[index] != null) {
            try {
                return Util.toStringHashMap(new JSONObject(args[index]));
            } catch (JSONException e) {
                if (report)
                	ModLog.e("bad arg", e);
            }
        }
        return null;
    }
}
