/*
 * Static, synchronized lookup from cache id to cache, filled once at class load with a single
 * ObjectDataCache entry.
 */
package com.elravo.adn.huichuan.utils.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CacheRegistry {
  private static Map<String, Cache2> caches =
          Collections.synchronizedMap(new HashMap<>());

  static {
    caches.put("hcobjectDataCache", new ObjectDataCache());
  }

  public static Cache2 getCache(String cacheId) {
    // Returns null for any id that was not registered.
    return caches.get(cacheId);
  }
}
