/*
 * Mutable one-value box whose equality and hash follow the held value, plus static reflection
 * helpers for zero values and for gathering all interfaces of a class.
 */
package com.elravo.adn.huichuan.utils.reflect;

import java.util.HashSet;
import java.util.Set;

public class ObjectHolder {

  private Object object;

  /**
   * Unchecked cast, so a wrong type fails at the caller rather than here.
   */
  public <T> T get() {
    return (T) object;
  }

  public void set(Object object) {
    this.object = object;
  }

  /**
   * A holder that is changed while stored in a hash set or map can no longer be found there.
   */
  @Override
  public int hashCode() {
    return object == null ? 0 : object.hashCode();
  }

  @Override
  public boolean equals(Object another) {
    if (another instanceof ObjectHolder) {
      Object other = ((ObjectHolder) another).get();
      return object == null ? other == null : object.equals(other);
    }
    return false;
  }

  @Override
  public String toString() {
    return String.valueOf(object);
  }

  /**
   * Primitives and wrappers give their boxed zero or false, so int.class gives 0; any other class
   * gives null.
   */
  public static <T> T defaultValue(final Class<T> clazz) {
    if (clazz == null) {
      return null;
    }
    Object defaultValue = null;
    if (clazz == boolean.class || clazz == Boolean.class) {
      defaultValue = false;
    } else if (clazz == byte.class || clazz == Byte.class) {
      defaultValue = (byte) 0;
    } else if (clazz == char.class || clazz == Character.class) {
      defaultValue = (char) 0;
    } else if (clazz == short.class || clazz == Short.class) {
      defaultValue = (short) 0;
    } else if (clazz == int.class || clazz == Integer.class) {
      defaultValue = 0;
    } else if (clazz == long.class || clazz == Long.class) {
      defaultValue = 0L;
    } else if (clazz == float.class || clazz == Float.class) {
      defaultValue = 0f;
    } else if (clazz == double.class || clazz == Double.class) {
      defaultValue = 0d;
    }

    return (T) defaultValue;
  }

  public static Class<?>[] getAllInterfaces(Class<?> type) {
    if (type == null) {
      return new Class<?>[0];
    }
    Set<Class<?>> interfaces = new HashSet<>();
    collectInterfaces(type, interfaces);
    // The array follows HashSet order, not declaration order.
    return interfaces.toArray(new Class<?>[0]);
  }

  /**
   * Follows superclasses up to but not including Object, adding declared interfaces and recursing
   * only into newly added ones, so each interface is expanded once. For an interface argument the
   * loop runs once, which adds its super-interfaces but not the interface itself.
   */
  public static void collectInterfaces(Class<?> type, Set<Class<?>> interfaces) {
    for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
      Class<?>[] ifrs = c.getInterfaces();
      if (ifrs.length > 0) {
        for (Class<?> i : ifrs) {
          boolean add = interfaces.add(i);
          if (add) {
            collectInterfaces(i, interfaces);
          }
        }
      }
    }
  }
}
