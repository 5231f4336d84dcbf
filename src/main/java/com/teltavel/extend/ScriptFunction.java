/*
 * Implementations are registered by command name through ScriptEngine.register, and each call runs
 * one of them.
 */
package com.teltavel.extend;

/**
 * A script command: reads its arguments from the engine and pushes its results onto it.
 */
public interface ScriptFunction {
    void call(ScriptEngine engine);
}
