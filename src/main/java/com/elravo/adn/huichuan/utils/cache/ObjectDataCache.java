package com.elravo.adn.huichuan.utils.cache;

/** In-memory store of objects handed between components by key. */
public class ObjectDataCache extends ConcurrentMapCache<String, Object> {
}
