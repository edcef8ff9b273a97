package org.ixronia.mozilla.javascript;

/**
 * This is the interface implemented by all compiled scripts.
 *
 */
public interface Script {
    /**
     * Run a compiled script in the given scope. The given scope
     * must not be <code>null</code>. See
     * {@link Context#initStandardObjects} and
     * {@link ScriptableObject} for information on
     * how to create a scope outside of a script.
     * @param cx the Context associated with the present thread
     * @param scope the scope to put declared top level vars in
     * @return the value of the last expression statement
     * executed in the script.
     */
    Object exec(Context cx, Scriptable scope);
}
