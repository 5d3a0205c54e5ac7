// Stand-in for the Tanx SDK's parsed ad response: request id and seats of bids; kept as JSON in the splash cache.
package com.alimm.tanx.core.ad.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class AdInfo extends BaseBean {
    public static class Seat extends BaseBean {
        private List<BidInfo> bidList;
        public List<BidInfo> getBidList() { return bidList; }
        public void setBidList(List<BidInfo> v) { bidList = v; }
    }

    private String requestId;
    private List<Seat> seatList;

    public String getRequestId() { return requestId; }
    public void setRequestId(String v) { requestId = v; }
    public List<Seat> getSeatList() { return seatList; }
    public void setSeatList(List<Seat> v) { seatList = v; }

    @JSONField(serialize = false)
    public List<BidInfo> getBidInfoList() {
        List<BidInfo> list = new ArrayList<>();
        if (seatList != null) for (Seat s : seatList) if (s != null && s.bidList != null) list.addAll(s.bidList);
        return list;
    }

    @JSONField(serialize = false)
    public int getAdCount() { return getBidInfoList().size(); }

    @JSONField(serialize = false)
    public String getDecrypt() { return JSON.toJSONString(this); }
}
