package org.ixronia.gson;

import java.lang.reflect.Type;

/**
 * Context for serialization that is passed to a custom serializer during invocation of its
 * {@link JsonSerializer#serialize(Object, java.lang.reflect.Type, JsonSerializationContext)}
 * method.
 *
 */
public interface JsonSerializationContext {

  /**
   * Invokes default serialization on the specified object.
   *
   * @param src the object that needs to be converted to Json.
   * @return a tree of {@link JsonElement}s corresponding to the specified object.
   */
  JsonElement serialize(Object src);

  /**
   * Invokes default serialization on the specified object with the specified type.
   *
   * @param src the object that needs to be converted to Json.
   * @param typeOfSrc the actual genericized type of src object.
   * @return a tree of {@link JsonElement}s corresponding to the specified object.
   */
  JsonElement serialize(Object src, Type typeOfSrc);
}
