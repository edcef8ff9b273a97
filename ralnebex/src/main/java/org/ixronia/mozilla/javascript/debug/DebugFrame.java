package org.ixronia.mozilla.javascript.debug;

import org.ixronia.mozilla.javascript.Context;
import org.ixronia.mozilla.javascript.Scriptable;

/**
 * Debugging API for a function activation record or a script frame.
 * The instances of the class are passed to
 * {@link Debugger#getFrame(Context, DebuggableScript)} method.
 * The debugger is able to monitor function calls, line changes
 * and exceptions using the interface.
 * <p>
 * Please see particular methods for details.
 *
 */
public interface DebugFrame {
    /**
     * Called when execution enters a function.
     * This method may be called several times in case of re-entrance like
     * in the following example:
     * <pre>
     * function f(i)
     * {
     *     if (i == 0) return;
     *     f(i - 1);
     * }
     *
     * f(1);
     * </pre>
     * Function f from the example above should generate two
     * onEnter()/onExit() call pairs.
     *
     * @param cx Current Context for this thread
     * @param activation Runtime scope chain for this stack frame.
     * @param thisObj Value of JavaScript <code>this</code>.
     * @param args Actual arguments used to invoke the function.
     */
    void onEnter(Context cx, Scriptable activation,
                 Scriptable thisObj, Object[] args);

    /**
     * Called when execution changes source code line.
     *
     * @param cx Current Context for this thread
     * @param lineNumber The current line number
     * @see org.ixronia.mozilla.javascript.debug.DebuggableScript#getLineNumbers()
     */
    void onLineChange(Context cx, int lineNumber);

    /**
     * Called when an exception is thrown.
     * This method will also be called if an exception is thrown in one of
     * inner calls during execution of the function identified by this
     * DebugFrame.
     * <p>
     * If a call to {@link DebuggableScript#isTopLevel()} method for the
     * function associated with this DebugFrame returns true, then the topmost
     * frame in the stack trace represented by ex is the top-level script
     * frame.
     *
     * @param cx Current Context for this thread
     * @param ex The exception being thrown
     */
    void onExceptionThrown(Context cx, Throwable ex);

    /**
     * Called when execution leaves a function on normal or abnormal exit.
     *
     * @param cx Current Context for this thread
     * @param byThrow If true do abnormal return, normal return otherwise
     * @param resultOrException If byThrow is true then exception thrown,
     *        normal function result otherwise
     */
    void onExit(Context cx, boolean byThrow, Object resultOrException);

    /**
     * Called when the debugger statement is executed.
     *
     * @param cx Current Context for this thread
     */
    void onDebuggerStatement(Context cx);
}
