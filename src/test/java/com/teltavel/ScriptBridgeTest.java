/*
 * Tests the bridge between ModScript.call and registered ScriptFunctions: what a call returns,
 * what it logs under the tag Mod, and how the argument readers parse strings. Before each test,
 * three commands are registered, debug mode is switched off and the log is cleared, so each test
 * reads only its own log lines. Test.read records each reader's result in a list that the
 * assertions inspect.
 */
package com.teltavel;

import static com.teltavel.Scripts.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.teltavel.extend.ScriptEngine;
import com.teltavel.extend.ScriptFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeTest {
    private final List<Object> read = new ArrayList<Object>();

    @Before
    public void register() {
        ScriptEngine.register("Test.push", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                // argCount counts the arguments after the command name: two for "a" and "b".
                engine.pushNumber(engine.argCount());
                // nextString takes the first of those arguments.
                engine.pushString(engine.nextString());
                engine.pushBoolean(true);
                // A null string is pushed as nil and returned as null.
                engine.pushString(null);
            }
        });
        ScriptEngine.register("Test.fail", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                engine.pushString("before");
                // Throws on a value that is not a number, after one value has already been pushed.
                engine.nextInt();
            }
        });
        ScriptEngine.register("Test.read", new ScriptFunction() {
            @Override public void call(ScriptEngine engine) {
                read.clear();
                read.add(engine.nextInt());
                read.add(engine.nextIntOr(5));
                read.add(engine.nextBoolean());
                read.add(engine.nextDouble());
                read.add(engine.nextBundle());
                read.add(engine.nextMap());
                read.add(engine.nextStringMap());
                read.add(engine.nextStringOr("default"));
                read.add(engine.nextIntOr(7));
            }
        });
        // With debug mode off, log lines show only the command name, not its parameters.
        call("Script.setDebugMode", "false");
        ShadowLog.clear();
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Mod");
        // The newest line under the tag, written by the last call.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void callReturnsPushedValuesAndLogsThem() {
        assertEquals(Arrays.asList(2, "a", true, null), call("Test.push", "a", "b"));
        // The summary joins the results with commas and shows nil for null.
        assertEquals("ModScript.call(Test.push) = 2,a,true,nil", lastLog());

        // An unknown command returns nothing and logs a warning instead of throwing.
        assertEquals(Collections.emptyList(), call("Test.missing", "x"));
        assertEquals("ModScript.call(Test.missing) warning: unregistered command", lastLog());

        // A throw after a push keeps the push.
        assertEquals(Arrays.asList("before"), call("Test.fail", "not a number"));
    }

    @Test
    public void debugModeLogsParameters() {
        // TRUE switches debug mode on whatever its case; no counts as off.
        call("Script.setDebugMode", "TRUE");
        call("Test.push", "a", "b");
        assertEquals("ModScript.call(Test.push,a,b) = 2,a,true,nil", lastLog());
        call("Script.setDebugMode", "no");
        call("Test.push", "a", "b");
        assertEquals("ModScript.call(Test.push) = 2,a,true,nil", lastLog());
    }

    @Test
    public void readersParseTruncateAndDefault() {
        call("Test.read", "3.7", "-3.7", "TRUE", "2.5",
                "{\"flag\":false,\"n\":4,\"big\":5000000000,\"x\":1.5,\"s\":\"t\",\"o\":{\"k\":1}}",
                "{\"o\":{\"k\":\"v\"},\"n\":2}", "{\"n\":2,\"b\":true}");
        // Ints are truncated toward zero: 3.7 gives 3 and -3.7 gives -3. The second is read by
        // nextIntOr, which parses an argument when one is present.
        assertEquals(Arrays.asList(3, -3, true, 2.5), read.subList(0, 4));
        Bundle bundle = (Bundle) read.get(4);
        // false is kept as a boolean, so the default true is not returned.
        assertEquals(false, bundle.getBoolean("flag", true));
        assertEquals(4, bundle.getInt("n"));
        // 5000000000 is too large for an int, so it is stored as a long.
        assertEquals(5000000000L, bundle.getLong("big"));
        assertEquals(1.5, bundle.getDouble("x"), 0);
        assertEquals("t", bundle.getString("s"));
        assertEquals(1, bundle.getBundle("o").getInt("k"));
        Map<?, ?> map = (Map<?, ?>) read.get(5);
        assertEquals(2, map.get("n"));
        assertEquals("v", ((Map<?, ?>) map.get("o")).get("k"));
        Map<?, ?> strings = (Map<?, ?>) read.get(6);
        // The string map gives numbers and booleans as text.
        assertEquals("2", strings.get("n"));
        assertEquals("true", strings.get("b"));
        // Past the last argument, the Or readers return their defaults.
        assertEquals(Arrays.asList("default", 7), read.subList(7, 9));

        call("Test.read", null, null, null, null, "{bad", "[1]", "{");
        // Null arguments give 0, the default 5, false and 0.0. A malformed object, an array where
        // an object is needed and a cut-off object all give null.
        assertEquals(Arrays.asList(0, 5, false, 0.0, null, null, null), read.subList(0, 7));
    }
}
