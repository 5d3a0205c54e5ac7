// Stand-in for the Tanx SDK's request description.
package com.alimm.tanx.core.net.bean;

public class RequestBean {
    public String url, tag;

    public RequestBean setUrl(String url) { this.url = url; return this; }
    public RequestBean setTag(String tag) { this.tag = tag; return this; }
}
