package org.ixronia.mozilla.javascript;

/**
 * An interface implemented by all objects that provide a method to
 * create refs.
 *
 * @see org.ixronia.mozilla.javascript.Ref
 */
public interface RefCallable extends Callable {
    /**
     * Return a reference associated with this object.
     */
    Ref refCall(Context cx, Scriptable thisObj, Object[] args);
}
