package org.ixronia.gson;

import java.lang.reflect.Type;

/**
 * Interface for creating instances of a class that does not define a no-args constructor. If you
 * can modify the class you want to deserializer, then consider adding a private, or public no-args
 * constructor.
 */
public interface InstanceCreator<T> {

  /**
   * Gson invokes this call-back method during deserialization when it encounters a field of the
   * specified type.
   * @param type the parameterized T represented as a {@link Type}.
   * @return an instance of T.
   */
  public T createInstance(Type type);
}
