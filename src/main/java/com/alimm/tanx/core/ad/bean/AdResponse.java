/*
 * Holds a bid response parsed by fastjson. Each field is bound to a JSON key through @JSONField,
 * so the JSON "seat" array fills seatList and each seat's "ad" array fills a list of BidDto
 * entries.
 */
package com.alimm.tanx.core.ad.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AdResponse extends BaseBean {

    @JSONField(name = "bid_id")
    private String bidId;

    @JSONField(name = "id")
    private String id;

    @JSONField(name = "seat")
    private List<Seat> seatList;

    /**
     * Because status is a primitive int, it stays 0 when the JSON has no "status" key.
     */
    @JSONField(name = "status")
    private int status;

    public String getBidId() {
        return bidId;
    }

    public String getId() {
        return id;
    }

    public List<Seat> getSeatList() {
        return seatList;
    }

    public int getStatus() {
        return status;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeatList(List<Seat> seatList) {
        this.seatList = seatList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * One seat entry inside the response. Its id is numeric, unlike the string id of the outer
     * response.
     */
    public static class Seat extends BaseBean {
        @JSONField(name = "ad")
        private List<BidDto> adList;

        @JSONField(name = "id")
        private int id;

        public List<BidDto> getAdList() {
            return adList;
        }

        public int getId() {
            return id;
        }

        public void setAdList(List<BidDto> adList) {
            this.adList = adList;
        }

        public void setId(int id) {
            this.id = id;
        }
    }


}
