package com.elravo.api.delegate;

import java.util.Map;

/** An HTTP request as the host's connector sees it. */
public interface IRequest {
    String getMethod();

    String getUrl();

    boolean getFollowRedirects();

    long getConnectTimeout();

    long getReadTimeout();

    Map<String, String> getHeaders();

    String getHeader(String name);

    void setHeader(String name, String value);

    byte[] getBody();

    Map<String, Object> getRequestData();

    void setUseCaches(boolean useCaches);

    boolean isUseCaches();
}
