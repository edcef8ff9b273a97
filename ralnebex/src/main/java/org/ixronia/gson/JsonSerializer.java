/*
 * Callback that turns a T into a JSON element tree, using a serialization context.
 */
package org.ixronia.gson;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {

  public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
