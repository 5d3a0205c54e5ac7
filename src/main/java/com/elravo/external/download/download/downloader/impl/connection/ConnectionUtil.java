/*
 * Turns a network IOException into one of the download error codes. It chooses the code by
 * exception type and, for socket errors, by exact message text. The chosen code is logged before
 * it is returned.
 */
package com.elravo.external.download.download.downloader.impl.connection;

import com.elravo.external.download.download.downloader.DownloadLog;
import com.elravo.external.download.download.downloader.impl.ErrorCode;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ConnectionUtil {

    public static int determineErrorCode(IOException ioe) {
        int errorCode;
        if (ioe instanceof SocketTimeoutException) {
            errorCode = ErrorCode.SOC_READ_TIMEOUT;
        } else if (ioe instanceof SocketException) {
            String errorMsg = ioe.getMessage();
            // The message match ignores case, and a null message matches neither string.
            if ("Permission denied".equalsIgnoreCase(errorMsg)) {
                errorCode = ErrorCode.NETWORK_NO_PERMISSION;
            } else if ("Connection reset".equalsIgnoreCase(errorMsg)) {
                errorCode = ErrorCode.CONNECTION_RESET;
            } else if (ioe instanceof NoRouteToHostException) {
                errorCode = 805;
            } else if (ioe instanceof ConnectException) {
                errorCode = ErrorCode.SOC_CONN_OTHER;
            } else {
                errorCode = ErrorCode.SOC_CREATE_FAIL;
            }
        } else if (ioe instanceof UnknownHostException) {
            errorCode = ErrorCode.DNS_HOST_NO_FOUND;
        } else {
            errorCode = ErrorCode.NET_OTHER;
        }
        DownloadLog.d("[ConnectionUtil][determineErrorCode] ioe:" + ioe + " code:" + errorCode);
        return errorCode;
    }
}
