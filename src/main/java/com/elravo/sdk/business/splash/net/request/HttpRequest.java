/*
 * Holds the settings for one HTTP call: a url and request type fixed at construction, an optional
 * byte body set later, and fixed timeout and retry values read through getters.
 */
package com.elravo.sdk.business.splash.net.request;

public class HttpRequest {

    private String tag;
    private String url;
    private int requestType;
    private String contentType = null;
    private byte[] data;

    /**
     * Timeout and retry values have no setters, so every request reports 5000 connect, 60000 read,
     * one retry and 1000 between retries.
     */
    private int connectTimeout = 5000;
    private int readTimeout = 60000;
    private int mRetryTimes = 1;
    private int retryInterval = 1000;

    public HttpRequest(String url, int requestType) {
        this.url = url;
        this.requestType = requestType;
    }

    public String getUrl() {
        return url;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] bytes) {
        this.data = bytes;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public String getTag() {
        return tag;
    }
}
