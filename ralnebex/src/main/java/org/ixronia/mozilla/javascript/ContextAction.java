package org.ixronia.mozilla.javascript;

/**
 * Code to run with a Context; run receives the Context of the current thread.
 */
public interface ContextAction
{
    /**
     * Run with associated context.
     * @param cx the current Context for this thread.
     */
    Object run(Context cx);
}
