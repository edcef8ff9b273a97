package org.ixronia.mozilla.javascript;

/**
 * Interface to generate new class with different name and code on request.
 * Used to export JavaScript functions to Java using different method names.
 *
 */
public interface GeneratedClassLoader {
    /**
     * Defines a class from raw class-file bytes under the given name.
     */
    Class<?> defineClass(String name, byte[] data);

    void linkClass(Class<?> cl);
}
