// Stand-in for the Tanx SDK's bid as the splash cache sees it: creative paths, names (MD5 of the URL), release time.
package com.alimm.tanx.core.ad.listener.bean;

public interface IBidInfo {
    int getCreativeType();
    void setCreativeType(int type);
    String getCreativePath();
    void setCreativePath(String path);
    String getCreativeName();
    String getCreativeVideoPath();
    void setCreativeVideoPath(String path);
    String getCreativeVideoName();
    String getCacheCreativeId();
    long getReleaseStartTime();
}
