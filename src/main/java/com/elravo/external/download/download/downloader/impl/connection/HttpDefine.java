package com.elravo.external.download.download.downloader.impl.connection;

public class HttpDefine {
    public enum RequestMethod { GET, POST, HEAD }
}
