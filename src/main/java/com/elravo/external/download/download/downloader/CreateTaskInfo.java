package com.elravo.external.download.download.downloader;

import java.util.HashMap;

/** What a download task fetches and where it saves it. */
public class CreateTaskInfo {
    public String url;
    public String originalUrl;
    public String directory;
    public String fileName;
    public String referrer;
    public HashMap<String, String> headers = new HashMap<>();
    public int connectTimeout = 15000;
    public int readTimeout = 30000;

    public CreateTaskInfo(String url, String directory, String fileName) {
        this.url = url;
        this.originalUrl = url;
        this.directory = directory;
        this.fileName = fileName;
    }
}
