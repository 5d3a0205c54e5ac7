package com.elravo.common;

/** Live-stream ad info: the author, audience figures and an optional coupon. */
public class LiveInfo {

    private String authorNickName;
    private String avatarUrl;
    private String liveSource;
    private int watchCount;
    private int followerCount;
    private boolean hasCoupon;
    private boolean couponOpen;
    private String couponContent;
    private String couponContentForBanner;
    private int amount;
    private String startTime;
    private String expireTime;
    private long couponStartShowTime;

    public String getAuthorNickName() { return authorNickName; }
    public void setAuthorNickName(String authorNickName) { this.authorNickName = authorNickName; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public void setLiveSource(String liveSource) { this.liveSource = liveSource; }
    public int getWatchCount() { return watchCount; }
    public void setWatchCount(int watchCount) { this.watchCount = watchCount; }
    public int getFollowerCount() { return followerCount; }
    public void setFollowerCount(int followerCount) { this.followerCount = followerCount; }
    public boolean isHasCoupon() { return hasCoupon; }
    public boolean isCouponOpen() { return couponOpen; }
    public String getCouponContent() { return couponContent; }
    public String getCouponContentForBanner() { return couponContentForBanner; }
    public int getAmount() { return amount; }
    public String getStartTime() { return startTime; }
    public String getExpireTime() { return expireTime; }
    public long getCouponStartShowTime() { return couponStartShowTime; }
}
