// Stand-in for the Tanx SDK's download request: target folder and file name.
package com.alimm.tanx.core.net.bean;

public class DownLoadRequestBean extends RequestBean {
    public String path, fileName;

    public DownLoadRequestBean setPath(String path) { this.path = path; return this; }
    public DownLoadRequestBean setFileName(String fileName) { this.fileName = fileName; return this; }
}
