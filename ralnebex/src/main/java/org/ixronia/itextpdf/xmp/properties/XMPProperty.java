package org.ixronia.itextpdf.xmp.properties;

import org.ixronia.itextpdf.xmp.options.PropertyOptions;

/**
 * Interface to expose the internal nodes of the XMP tree structure.
 */
public interface XMPProperty
{
    /**
     * @return Returns the value of the property, either the simple value or
     *         the serialized subtree value. Returns null if the property is a
     * struct or array itself.
     */
    public String getValue();

    /**
     * @return Returns the option flags for this property. The options values are
     * defined in the class PropertyOptions.
     */
    public PropertyOptions getOptions();

    /**
     * @return Returns the {@link XMPProperty} language if the property has xml:lang qualifier.
     */
    public String getLanguage();
}
