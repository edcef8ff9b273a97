package org.ixronia.gson;

import org.ixronia.gson.reflect.TypeToken;

/**
 * Creates type adapters for set of related types. Type adapter factories are
 * useful when an annotation or other out-of-band information should be used to
 * select the type adapter for a Java type.
 *
 */
public interface TypeAdapterFactory {
  /**
   * Returns a type adapter for {@code type}, or null if this factory doesn't
   * support {@code type}.
   */
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
