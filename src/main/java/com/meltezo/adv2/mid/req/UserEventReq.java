package com.meltezo.adv2.mid.req;

public class UserEventReq {
    private String androidId;
    private String oaid;
    private String os;
    private String product;
    private String userId;
    private String pkgChannel;

    public String getAndroidId() { return androidId; }
    public void setAndroidId(String androidId) { this.androidId = androidId; }
    public String getOaid() { return oaid; }
    public void setOaid(String oaid) { this.oaid = oaid; }
    public String getOs() { return os; }
    public void setOs(String os) { this.os = os; }
    public String getProduct() { return product; }
    public void setProduct(String product) { this.product = product; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPkgChannel() { return pkgChannel; }
    public void setPkgChannel(String pkgChannel) { this.pkgChannel = pkgChannel; }
}
