package org.ixronia.mozilla.javascript;

/**
 * The interface that all functions--whether written in JavaScript
 * or host implementations--must implement.
 *
 */
public interface Function extends Scriptable, Callable {
    /**
     * Call the function.
     *
     * JavaScript code can invoke any Java method, and will have any object
     * it wants to be converted to <code>this</code> in scope of the
     * called code converted into a Scriptable by the
     * {@link Context#toObject}
     * method.
     * @param cx the current Context for this thread
     * @param scope the scope to use to resolve properties.
     * @param thisObj the JavaScript <code>this</code> object
     * @param args the array of arguments
     * @return the result of the call
     */
    Object call(Context cx, Scriptable scope, Scriptable thisObj,
                Object[] args);

    /**
     * Call the function as a constructor.
     *
     * This method is invoked by the runtime in order to satisfy
     * a use of the JavaScript <code>new</code> operator.
     * This method is expected to create a new object and return it.
     * <p>
     * The returned value must be a valid Scriptable object
     * and if the prototype associated with the
     * function is {@link Scriptable#get(String, Scriptable)}-able, then the
     * {@link Scriptable#setPrototype(Scriptable)} method
     * of the result must be called to connect the new object to
     * a prototype chain that contains the methods and properties
     * from the prototype.
     * @param cx the current Context for this thread
     * @param scope an enclosing scope of the caller except
     *        when the function is called from a closure.
     * @param args the array of arguments
     * @return the allocated object
     */
    Scriptable construct(Context cx, Scriptable scope, Object[] args);
}
