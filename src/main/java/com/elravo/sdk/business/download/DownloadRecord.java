/*
 * Holds one download attempt's URLs, type, error and time cost.
 */
package com.elravo.sdk.business.download;

public class DownloadRecord {
    public String url;
    public String sourceUrl;
    public int type;
    public int errorCode;
    public String errorMessage;
    public long timeCost;
}
