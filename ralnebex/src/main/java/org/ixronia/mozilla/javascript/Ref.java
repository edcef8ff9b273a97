package org.ixronia.mozilla.javascript;

import java.io.Serializable;

/**
 * A Ref is used to implement JavaScript's "reference" type in Rhino.
 * <p>
 * A "reference" is the result of evaluating expressions that can be
 * the left-hand side in an assignment, such as <code>foo.x</code> or
 * <code>a[3]</code>. A reference statically wraps both the object
 * and the element within that object to be modified.
 * <p>
 * A Ref must be cracked to get or set its <code>Object</code> value.
 */
public abstract class Ref implements Serializable
{
    /**
     * Checks whether the property specified by the Ref exists.
     * <p>
     * The default implementation always returns true.
     * @return true if the property specified by the Ref exists.
     */
    public boolean has(Context cx)
    {
        // Subclasses that can tell a missing property apart must override this; by default every
        // Ref reports its property as present.
        return true;
    }

    /**
     * Accesses the content of the Ref.
     * <p>
     * The particulars of the implementation are defined in the subclasses.
     * @return the value that this refers to.
     */
    public abstract Object get(Context cx);

    /**
     * Modifies the content of the Ref.
     * <p>
     * The argument <code>value</code> is the new value to associate with
     * this Ref.
     * <p>
     * The particulars of the implementation are defined in the subclasses.
     * @return the value to make available as the result of the entire
     * assignment expression
     */
    public abstract Object set(Context cx, Object value);

    /**
     * Deletes the property specified by the Ref.
     * <p>
     * The default implementation always returns false.
     * @return true if the property removal succeeded.
     */
    public boolean delete(Context cx)
    {
        // By default nothing is removed and failure is reported; Refs that support deletion must
        // override this.
        return false;
    }
}
