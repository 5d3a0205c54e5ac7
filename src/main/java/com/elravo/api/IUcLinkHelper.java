package com.elravo.api;

public interface IUcLinkHelper {
    void startUCLink(String from, String url, boolean isLockPhone);

    boolean externalOpenUrl(String url);
}
