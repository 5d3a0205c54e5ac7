package com.elravo.external.download.download.downloader.impl.util;

public class HttpUtil {
    /** HTTP statuses meaning the (signed, short-lived) link no longer serves the file. */
    public static boolean shouldRegardAsUrlExpire(int errorCode) {
        return errorCode == 403 || errorCode == 404 || errorCode == 410;
    }

    public static String replaceSpace(String url) {
        return url == null ? null : url.trim().replace(" ", "%20");
    }

    public static boolean isValidUrl(String url) {
        if (url == null) return false;
        String u = url.toLowerCase();
        return (u.startsWith("http://") && u.length() > 7) || (u.startsWith("https://") && u.length() > 8);
    }

    /** Total length from "bytes a-b/total", -1 when absent. */
    public static long parseContentRangeLength(String contentRange) {
        if (contentRange == null) return -1;
        int slash = contentRange.lastIndexOf('/');
        try {
            return slash < 0 ? -1 : Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
