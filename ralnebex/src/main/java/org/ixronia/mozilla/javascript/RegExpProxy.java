/*
 * Declares the regular-expression services the runtime calls. These are testing, compiling and
 * wrapping a pattern, running the operation chosen by an action code, and splitting a string.
 */
package org.ixronia.mozilla.javascript;

public interface RegExpProxy {
    boolean isRegExp(Scriptable obj);

    Object compileRegExp(Context cx, String source, String flags);

    Scriptable wrapRegExp(Context cx, Scriptable scope,
                          Object compiled);

    Object action(Context cx, Scriptable scope,
                  Scriptable thisObj, Object[] args, int actionType);

    /**
     * action receives one of these three codes as actionType.
     */
    int RA_MATCH = 1;
    int RA_REPLACE = 2;
    int RA_SEARCH = 3;

    int find_split(Context cx,
                   Scriptable scope, String target,
                   String separator, Scriptable re,
                   int[] ip, int[] matchlen, boolean[] matched,
                   String[][] parensp);
}
