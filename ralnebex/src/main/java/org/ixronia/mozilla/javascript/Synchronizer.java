package org.ixronia.mozilla.javascript;

/**
 * Synchronize a function so that multiple threads can share the same function.
 * Use a {@link ContextFactory} which calls {@link Context#setWrapFactory(WrapFactory)}
 * with an instance of {@link WrapFactory} which overrides the method "wrap" so that
 * this {@link Synchronizer} is applied.
 * {@link Context#setWrapFactory(WrapFactory)} should be called before any standard object has been associated to the context.
 *
 */
public class Synchronizer extends Delegator {

    /**
     * obj must be a Function, because call casts it to one.
     */
    public Synchronizer(Scriptable obj) {
        super(obj);
    }

    /**
     * When thisObj is a Wrapper, the lock is on the unwrapped object, so calls through different
     * wrappers of that object still exclude each other.
     */
    @Override
    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        // execute the call while holding the (real) thisObj
        synchronized (thisObj instanceof Wrapper ? ((Wrapper) thisObj).unwrap() : thisObj) {
            // call on the inner object non synchronized
            return ((Function) obj).call(cx, scope, thisObj, args);
        }
    }

}
