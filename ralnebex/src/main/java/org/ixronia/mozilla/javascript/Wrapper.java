package org.ixronia.mozilla.javascript;

/**
 * Classes that adhere to this interface are indicating that they
 * wrap another object.  This is used, for example, by
 * NativeWith to indicate that the "with" object is just a wrapping
 * object, so that if a match is made on one of its keys, the "with"
 * object itself should be returned, not the wrapped object.
 * <p>
 * Since many JavaScript objects require other objects
 * to provide precise synchronization on, the <code>unwrap()</code>
 * method is provide to allow objects that implement this interface
 * to retrieve the base object that implements the functionality
 * requested.
 *
 * @see org.ixronia.mozilla.javascript.Synchronizer
 *
 */
public interface Wrapper {


    /**
     * Return the wrapped object.
     * @return the wrapped object
     */
    Object unwrap();

}
