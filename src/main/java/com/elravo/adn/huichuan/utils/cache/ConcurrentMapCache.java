/*
 * Wraps a ConcurrentHashMap as a Cache2, and get, put and remove pass straight through, so the
 * map's rejection of null keys and values applies here too.
 */
package com.elravo.adn.huichuan.utils.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

class ConcurrentMapCache<K, V> implements Cache2<K, V> {
  private ConcurrentMap<K, V> map = new ConcurrentHashMap<>();

  public V get(K key) {
    return map.get(key);
  }

  public void put(K key, V value) {
    map.put(key, value);
  }

  public void remove(K key) {
    map.remove(key);
  }
}
