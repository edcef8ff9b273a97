package org.ixronia.itextpdf.xmp.properties;

import org.ixronia.itextpdf.xmp.options.PropertyOptions;

/**
 * XMPProperty plus namespace and path.
 */
public interface XMPPropertyInfo extends XMPProperty
{
    /**
     * @return Returns the namespace of the property. This is used together with
     *         {@link #getPath()}.
     */
    public String getNamespace();

    /**
     * @return Returns the path of the property. This is used together with
     *         {@link #getNamespace()}.
     */
    public String getPath();

    /**
     * Overrides XMPProperty.getValue()
     * @return Returns the value of the property, either the simple value or
     *         the serialized subtree value. Returns null if the property is a
     * struct or array itself.
     */
    public String getValue();

    /**
     * Overrides XMPProperty.getOptions()
     * @return Returns the option flags for this property. The options values are
     * defined in the class PropertyOptions.
     */
    public PropertyOptions getOptions();
}
