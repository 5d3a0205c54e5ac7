// Stand-in for the Tanx SDK's bid: creative (image, or video type 4) URLs replaced by cached files, names are the URLs' MD5.
package com.alimm.tanx.core.ad.bean;

import com.alimm.tanx.core.ad.listener.bean.IBidInfo;
import com.alimm.tanx.core.utils.MD5Utils;

import java.util.List;

public class BidInfo extends BidDto implements IBidInfo {
    private int creativeType;
    private String creativePath, creativeName, creativeVideoPath, creativeVideoName, creativeMd5, cacheCreativeId;
    private long releaseStartTime, releaseEndTime;
    private List<String> eventTrack;

    public int getCreativeType() { return creativeType; }
    public void setCreativeType(int v) { creativeType = v; }
    public String getCreativePath() { return creativePath; }
    public void setCreativePath(String v) { getCreativeName(); creativePath = v; }
    public String getCreativeName() { if (creativeName == null) creativeName = MD5Utils.getMD5String(creativePath); return creativeName; }
    public void setCreativeName(String v) { creativeName = v; }
    public String getCreativeVideoPath() { return creativeVideoPath; }
    public void setCreativeVideoPath(String v) { getCreativeVideoName(); creativeVideoPath = v; }
    public String getCreativeVideoName() { if (creativeVideoName == null) creativeVideoName = MD5Utils.getMD5String(creativeVideoPath); return creativeVideoName; }
    public void setCreativeVideoName(String v) { creativeVideoName = v; }
    public String getOriginImageUrlMd5() { return getCreativeName(); }
    public String getOriginVideoUrlMd5() { return getCreativeVideoName(); }
    public String getCreativeMd5() { return creativeMd5; }
    public void setCreativeMd5(String v) { creativeMd5 = v; }
    public String getCacheCreativeId() { return cacheCreativeId; }
    public void setCacheCreativeId(String v) { cacheCreativeId = v; }
    public long getReleaseStartTime() { return releaseStartTime; }
    public void setReleaseStartTime(long v) { releaseStartTime = v; }
    public long getReleaseEndTime() { return releaseEndTime; }
    public void setReleaseEndTime(long v) { releaseEndTime = v; }
    public List<String> getEventTrack() { return eventTrack; }
    public void setEventTrack(List<String> v) { eventTrack = v; }
}
