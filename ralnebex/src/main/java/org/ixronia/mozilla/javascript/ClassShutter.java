package org.ixronia.mozilla.javascript;

/**
 * This interface is used to determine which Java classes in a sandbox
 * are visible to JavaScript.  An embedding may implement this
 * interface and attach it to a Context using the
 * <code>setClassShutter</code> method.  If the ClassShutter is changed
 * dynamically, it is the responsibility of the embedding to invalidate
 * any Scripts already compiled in the Context.<p>
 *
 */
public interface ClassShutter
{
    /**
     * Determine whether to expose a Java class to JavaScript.
     *
     * @param fullClassName the full name of the class
     * @return true if the Java class named should be visible, false otherwise.
     */
    boolean visibleToScripts(String fullClassName);
}
