package com.elravo.api;

import com.elravo.remote.ISdkClassLoader;

/** A plugin or ad network dependency for the class loader to load. */
public class SdkLoadPluginInput {
    public int adnId;
    public String pluginName;
    public boolean async;
    public boolean existBusinessModule;
    public ISdkCreateAdnNotify.ILoadAdnDependResult adnDependNotify;
    public ISdkClassLoader.ILoadPluginCallBack pluginLoadNotify;
}
