/*
 * Carries the result of an HTTP call: the tag and status code are fixed by the constructor, while
 * the body is filled in afterwards.
 */
package com.elravo.sdk.business.splash.net.request;

public class HttpResponse {

    private String tag;
    private int statusCode;
    private String responseBody;

    public HttpResponse(String tag, int statusCode) {
        this.tag = tag;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setResponseBody(String body) {
        responseBody = body;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
