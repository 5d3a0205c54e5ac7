package com.elravo.external.download.download.downloader.impl.connection;

import com.elravo.external.download.download.downloader.DownloadLog;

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
            errorCode = 815;
        } else if (ioe instanceof SocketException) {
            String errorMsg = ioe.getMessage();
            if ("Permission denied".equalsIgnoreCase(errorMsg)) {
                errorCode = 822;
            } else if ("Connection reset".equalsIgnoreCase(errorMsg)) {
                errorCode = 820;
            } else if (ioe instanceof NoRouteToHostException) {
                errorCode = 805;
            } else if (ioe instanceof ConnectException) {
                errorCode = 811;
            } else {
                errorCode = 807;
            }
        } else if (ioe instanceof UnknownHostException) {
            errorCode = 804;
        } else {
            errorCode = 801;
        }
        DownloadLog.d("[ConnectionUtil][determineErrorCode] ioe:" + ioe + " code:" + errorCode);
        return errorCode;
    }
}
