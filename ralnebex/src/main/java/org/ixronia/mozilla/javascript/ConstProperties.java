package org.ixronia.mozilla.javascript;

/**
 * This interface describes operations associated with "const" props in a {@link Scriptable} object.
 */
public interface ConstProperties {

    /**
     * Updates the const props in a {@link Scriptable} object.
     * @param name
     * @param start
     * @param value
     * @see Scriptable#put(String name, Scriptable start, Object value)
     */
    void putConst(String name, Scriptable start, Object value);


    /**
     * Defines a const prop in a {@link Scriptable} object.
     * @param name
     * @param start
     * @see Scriptable#put(String name, Scriptable start, Object value)
     */
    void defineConst(String name, Scriptable start);


    /**
     * Checks if a const prop is already registered in a {@link Scriptable} object.
     * @param name
     * @see Scriptable#get(String name, Scriptable start)
     * @return whether it is a const prop or not.
     */
    boolean isConst(String name);

}
