package com.elravo.remote;

/** The class loader the core uses, set at init. */
public class RemoteUseLoaderManager {

    private static volatile ISdkClassLoader sLoader;

    public static void updateUseLoader(ISdkClassLoader loader) {
        sLoader = loader;
    }

    public static ISdkClassLoader getUseLoader() {
        return sLoader;
    }
}
