package org.ixronia.gson;

import java.lang.reflect.Type;

/**
 * Context for deserialization that is passed to a custom deserializer during invocation of its
 * {@link JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)} method.
 */
public interface JsonDeserializationContext {
  /**
   * Invokes default deserialization on the specified object. It should never be
   * invoked on the element passed to the calling deserializer since it could result
   * in an infinite loop.
   *
   * @param json the parsed JSON tree hierarchy
   * @param typeOfT type of the expected returned object
   * @param <T> The type of the deserialized object
   * @return an instance of 'typeOfT' from the JSON.
   */
  <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}
