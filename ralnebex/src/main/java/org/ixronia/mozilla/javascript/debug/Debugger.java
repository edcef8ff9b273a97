package org.ixronia.mozilla.javascript.debug;

import org.ixronia.mozilla.javascript.Context;

/**
 * The interface for runtime debugging support
 * <p>
 * Class can be useful for debuggers or development tools working with rhino.<p>
 *
 */
public interface Debugger {
    /**
     * Called when compilation of some JavaScript function or top-level
     * script is done.
     *
     * @param cx The current context
     * @param fnOrScript An instance of {@link DebuggableScript}
     * to retrieve further statically collected
     * info. For top-level scripts, such object will have
     * {@link DebuggableScript#isTopLevel()} method return true.
     * @param source The source of the function or top-level script
     */
    void handleCompilationDone(Context cx, DebuggableScript fnOrScript,
                               String source);

    /**
     * Called to get DebugFrame instance for the function at the start
     * of its execution.
     * <p>
     * Any returned DebugFrame will be collected at the function exit.<p>
     *
     * If a function produces debug frame, Rhino will fire various
     * frame-related notifications during its execution, so it is important
     * that the {@link DebugFrame} instances returned for distinct activations
     * of the function are distinct.<p>
     *
     * @param cx The current context
     * @param fnOrScript Cookies describing the entered function or script.
     * The value is always the same that was previously passed to
     * {@link #handleCompilationDone(Context, DebuggableScript, String)}.
     *
     * @return Instance of DebugFrame that should receive debugger
     * notifications related to the function execution or null to ignore
     * the function.
     */
    DebugFrame getFrame(Context cx, DebuggableScript fnOrScript);
}
