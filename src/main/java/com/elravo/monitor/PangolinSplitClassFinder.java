package com.elravo.monitor;

/** Finds the class loader of a Pangolin (CSJ) class, split plugin or not. */
public final class PangolinSplitClassFinder {

    private static final PangolinSplitClassFinder INSTANCE = new PangolinSplitClassFinder();

    public static PangolinSplitClassFinder getInstance() {
        return INSTANCE;
    }

    public ClassLoader findClassLoader(String className) {
        return DexClassLoaderFinder.getInstance().findClassLoader(className);
    }
}
