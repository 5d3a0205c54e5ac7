package com.elravo.baseutil;

/** Query string helpers working on the raw (still encoded) values. */
public class UrlUtils {
    public static String getQueryParam(String url, String key) {
        if (url == null || key == null) return null;
        int q = url.indexOf('?');
        if (q < 0) return null;
        int end = url.indexOf('#', q);
        String query = url.substring(q + 1, end < 0 ? url.length() : end);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (k.equals(key)) return eq < 0 ? "" : pair.substring(eq + 1);
        }
        return null;
    }

    public static String getQueryParameter(String url, String key) {
        return getQueryParam(url, key);
    }

    /** Appends key=value before any fragment. */
    public static String addQueryParam(String url, String key, String value) {
        if (url == null || key == null || value == null) return url;
        int hash = url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash);
        String frag = hash < 0 ? "" : url.substring(hash);
        String sep = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + sep + key + "=" + value + frag;
    }

    /** Replaces the value of key, or adds it when absent; a null value leaves the url as it is. */
    public static String setQueryParam(String url, String key, String value) {
        if (url == null || key == null || value == null) return url;
        if (getQueryParam(url, key) == null) return addQueryParam(url, key, value);
        int q = url.indexOf('?');
        int end = url.indexOf('#', q);
        if (end < 0) end = url.length();
        StringBuilder sb = new StringBuilder();
        for (String pair : url.substring(q + 1, end).split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (sb.length() > 0) sb.append('&');
            sb.append(k.equals(key) ? key + "=" + value : pair);
        }
        return url.substring(0, q + 1) + sb + url.substring(end);
    }
}
