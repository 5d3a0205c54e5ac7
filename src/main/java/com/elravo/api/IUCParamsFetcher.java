package com.elravo.api;

public interface IUCParamsFetcher {
    String getUCParams(String key, String defaultValue, boolean encode);
}
