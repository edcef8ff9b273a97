package org.ixronia.mozilla.javascript;

/**
 * Interface to be implemented to support runtime functions.
 *
 */
public interface IdFunctionCall {
    /**
     * f tells which runtime function is being called, so one implementation can serve several
     * functions.
     */
    Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope,
                      Scriptable thisObj, Object[] args);
}
