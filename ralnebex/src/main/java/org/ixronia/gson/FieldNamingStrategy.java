package org.ixronia.gson;

import java.lang.reflect.Field;

/**
 * Strategy used to translate a field name to a field name we want to be used in JSON properties.
 * Useful if you'd like to use meaningful field names within your Java types, while having
 * different names on the wire.
 */
public interface FieldNamingStrategy {

  /**
   * @param f the field object that we are translating
   * @return the translated field name.
   */
  String translateName(Field f);
}
