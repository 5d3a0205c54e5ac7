package com.elravo.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Finds the class loader that holds an ad SDK class (the app's loaders; SDKs loading their own dex register nothing here). */
public class DexClassLoaderFinder {

    private static final DexClassLoaderFinder INSTANCE = new DexClassLoaderFinder();
    private final Map<String, ClassLoader> found = new ConcurrentHashMap<>();

    public static DexClassLoaderFinder getInstance() {
        return INSTANCE;
    }

    public ClassLoader findClassLoader(String className) {
        ClassLoader known = found.get(className);
        if (known != null) return known;
        for (ClassLoader loader : new ClassLoader[]{Thread.currentThread().getContextClassLoader(), DexClassLoaderFinder.class.getClassLoader()}) {
            try {
                if (loader != null) {
                    Class.forName(className, false, loader);
                    found.put(className, loader);
                    return loader;
                }
            } catch (ClassNotFoundException | LinkageError ignored) {
                // try the next loader
            }
        }
        return null;
    }
}
