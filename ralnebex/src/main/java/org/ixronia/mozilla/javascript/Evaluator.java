/*
 * Declares how parsed script trees are compiled and how the compiled results become callable
 * objects. compile produces an Object, and the create methods take such an object back as bytecode
 * together with a security domain. The remaining methods record stack details on a RhinoException
 * and read them back as a patched trace or a script stack.
 */
package org.ixronia.mozilla.javascript;

import java.util.List;

public interface Evaluator {
    Object compile(CompilerEnvirons compilerEnv,
                   ScriptOrFnNode tree,
                   String encodedSource,
                   boolean returnFunction);

    Function createFunctionObject(Context cx, Scriptable scope,
                                  Object bytecode,
                                  Object staticSecurityDomain);

    Script createScriptObject(Object bytecode, Object staticSecurityDomain);

    void captureStackInfo(RhinoException ee);

    String getSourcePositionFromStack(Context cx, int[] linep);

    String getPatchedStack(RhinoException ex,
                           String nativeStackTrace);

    /**
     * Returns the script frames held for the given exception as a list of strings.
     */
    List<String> getScriptStack(RhinoException ex);

    /**
     * Sets the eval-script flag on the given compiled script.
     *
     * @param compiledScript compiled script
     */
    void setEvalScriptFlag(Script compiledScript);
}
