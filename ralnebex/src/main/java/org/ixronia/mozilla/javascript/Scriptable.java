package org.ixronia.mozilla.javascript;

/**
 * The interface that all Rhino scopes must implement.
 *
 */
public interface Scriptable {
    /**
     * Value returned when a property is not found.
     */
    static final Object NOT_FOUND = UniqueTag.NOT_FOUND;

    /**
     * Get the name of the class.
     * <p>
     * This is typically the same name as the constructor.
     * Uses include decompilation and error reporting.
     * @return the name of the class that this object
     *         represents
     */
    String getClassName();

    /**
     * Returns the value of the named property or NOT_FOUND.
     *
     * If the property was created using {@link ScriptableObject#defineProperty},
     * the appropriate getter method is called.
     *
     * @param name the name of the property
     * @param start the object in which the lookup began
     * @return the value of the property (may be null), or NOT_FOUND
     */
    Object get(String name, Scriptable start);

    /**
     * Returns the value of the indexed property or NOT_FOUND.
     *
     * @param index the numeric index for the property
     * @param start the object in which the lookup began
     * @return the value of the property (may be null), or NOT_FOUND
     */
    Object get(int index, Scriptable start);

    /**
     * Returns true if the named property is defined.
     *
     * @param name the name of the property
     * @param start the object in which the lookup began
     * @return true if and only if the property was found in the object
     */
    boolean has(String name, Scriptable start);

    /**
     * Returns true if the property index is defined.
     *
     * @param index the numeric index for the property
     * @param start the object in which the lookup began
     * @return true if and only if the property was found in the object
     */
    boolean has(int index, Scriptable start);

    /**
     * Sets the value of the named property, creating it if need be.
     *
     * If the property was created using {@link ScriptableObject#defineProperty},
     * the appropriate setter method is called.
     *
     * If the property's attributes include {@link ScriptableObject#READONLY},
     * no action is taken.
     * This method will actually set the property in the start
     * object (the argument passed in as the first parameter to
     * get or put). Cf. get(String, Scriptable), has(String, Scriptable)
     *
     * @param name the name of the property
     * @param start the object whose property is being set
     * @param value value to set the property to
     */
    void put(String name, Scriptable start, Object value);

    /**
     * Sets the value of the indexed property, creating it if need be.
     *
     * If the property's attributes include {@link ScriptableObject#READONLY},
     * no action is taken.
     * This method will actually set the property in the start
     * object (the argument passed in as the first parameter to
     * get or put). Cf. get(int, Scriptable), has(int, Scriptable)
     *
     * @param index the numeric index for the property
     * @param start the object whose property is being set
     * @param value value to set the property to
     */
    void put(int index, Scriptable start, Object value);

    /**
     * Removes a property from this object.
     *
     * If the property has the {@link ScriptableObject#PERMANENT}
     * attribute, no action is taken.
     *
     * If this property was defined with a getter or a setter, the
     * gettter or setter will be removed.
     *
     * @param name the name of the property
     */
    void delete(String name);

    /**
     * Removes a property from this object.
     *
     * If the property has the {@link ScriptableObject#PERMANENT}
     * attribute, no action is taken.
     *
     * If this property was defined with a getter or a setter, the
     * gettter or setter will be removed and the slot will become
     * unused.
     *
     * @param index the numeric index for the property
     */
    void delete(int index);

    /**
     * Get the prototype of the object.
     *
     * @return the prototype previously set with {@link Scriptable#setPrototype}.
     */
    Scriptable getPrototype();

    /**
     * Set the prototype of the object.
     *
     * @param prototype the prototype for this object (null indicates
     *        no prototype: i.e. Object.prototype.proto == null).
     */
    void setPrototype(Scriptable prototype);

    /**
     * Get the parent scope of the object.
     *
     * Returns the parent scope previously set by
     * {@link Scriptable#setParentScope}.
     *
     * @return the parent scope previously set with
     *         {@link Scriptable#setParentScope}
     */
    Scriptable getParentScope();

    /**
     * Set the parent scope of the object.
     *
     * @param scope the parent scope for this object
     */
    void setParentScope(Scriptable scope);

    /**
     * Get an array of property ids.
     *
     * Not all property ids need be returned. Those properties
     * whose ids are not returned are considered non-enumerable.
     *
     * @return an array of Objects. Each entry in the array is either
     *         a java.lang.String or a java.lang.Number
     */
    Object[] getIds();

    /**
     * Implements the instanceof operator.
     *
     * <pre>
     *   js> function F() { }
     *   js> f = new F();
     *   js> f instanceof F &amp;&amp; f instanceof Object
     *   true
     *   </pre>
     *
     * "this" is the right-hand operand.
     *
     * @param value The value to check as to whether it is
     *              an instance of "this".
     * @return true if "value" is an instance of "this" or
     *              one of "this"s prototypes; false otherwise.
     */
    boolean hasInstance(Scriptable value);

    /**
     * Gets the value corresponding to the given type hint.
     *
     * @param typeHint the type hint.
     * @return the default value for the object.
     */
    Object getDefaultValue(Class<?> typeHint);
}
