package org.ixronia.mozilla.javascript;

/**
 * The interface that all functions compile from JavaScript code implement.
 * It is typically used by implementors of the Scriptable interface
 * to allow them to respond to JavaScript initiated calls.
 * A typical implementation will look something like:
 * <pre>
 * public class MyObject implements Scriptable {
 *
 *     public Object call(Context cx, Scriptable scope,
 *                        Scriptable thisObj, Object[] args)
 *     {
 *         // return some interesting value based on the parameters
 *     }
 *
 *     ...
 * }
 * </pre>
 * <p>
 * Interface Function extends this interface, but in some situations a more
 * limited interface is required. In particular Callable does not require
 * the {@link Scriptable#getDefaultValue(Class)} method which is present in Scriptable
 * implemented by Function.
 * @see org.ixronia.mozilla.javascript.Scriptable
 * @see org.ixronia.mozilla.javascript.Function
 *
 */
public interface Callable
{
    /**
     * Call a method on an object.
     * @param cx the current Context for this thread
     * @param scope the scope to use to resolve properties.
     * @param thisObj the JavaScript <code>this</code> object
     * @param args the array of arguments
     * @return the result of the call
     */
    Object call(Context cx, Scriptable scope, Scriptable thisObj,
                Object[] args);
}
