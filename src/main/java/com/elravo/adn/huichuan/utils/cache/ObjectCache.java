/*
 * Static helpers that store, fetch and delete objects by string key in the cache registered as
 * hcobjectDataCache. takeObject is a one-shot read: it returns the stored value and then removes
 * the entry, so a second call with the same key gets null unless the key was put again.
 */
package com.elravo.adn.huichuan.utils.cache;

import android.text.TextUtils;

public class ObjectCache {
  public static Object takeObject(String key) {
    ObjectDataCache cache = (ObjectDataCache) CacheRegistry.getCache("hcobjectDataCache");
    if (cache == null || TextUtils.isEmpty(key)) {
      return null;
    }
    Object result = cache.get(key);
    cache.remove(key);
    return result;
  }

  public static void putObject(String key, Object object) {
    if(object == null||TextUtils.isEmpty(key)){
      return;
    }
    ObjectDataCache cache = (ObjectDataCache) CacheRegistry.getCache("hcobjectDataCache");
    cache.put(key, object);
  }

  public static void removeObject(String key){
    ObjectDataCache cache = (ObjectDataCache) CacheRegistry.getCache("hcobjectDataCache");
    if (cache == null || TextUtils.isEmpty(key)) {
      return;
    }
    cache.remove(key);
  }

  public static long defaultExpireTime = -1L;
}
