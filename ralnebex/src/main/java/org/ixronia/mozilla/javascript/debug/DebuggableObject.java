package org.ixronia.mozilla.javascript.debug;

/**
 * Potential debuggable entity that contains a set of properties.
 *
 */

public interface DebuggableObject {
    /**
     * Retrieves the objects property ids.
     *
     * @return a non-null, possibly empty, array of property IDs.
     * Elements in the array are either {@link String}s or {@link Number}s.
     */
    Object[] getAllIds();
}
