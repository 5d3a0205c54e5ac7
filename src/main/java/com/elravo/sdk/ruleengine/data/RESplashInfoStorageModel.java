/*
 * fastjson model for stored splash request history with short JSON keys: the last request and
 * modify times, a list of fill results with request time and session id, and a list of eCPM values
 * per show time.
 */
package com.elravo.sdk.ruleengine.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RESplashInfoStorageModel {

    public static class InnerFillInfo {

        @JSONField(name = "r_t")
        public long requestTime;

        @JSONField(name = "f")
        public boolean fill;

        @JSONField(name = "s_i")
        public String sessionId;
    }

    public static class InnerShowInfo {

        @JSONField(name = "s_t")
        public long showTime;

        @JSONField(name = "e")
        public double ecpm;
    }

    @JSONField(name = "l_r_t")
    public long lastReqTime;

    @JSONField(name = "l_m_t")
    public long lastModifyTime;

    @JSONField(name = "f_i_l")
    public List<InnerFillInfo> fillInfoList;

    @JSONField(name = "s_i_l")
    public List<InnerShowInfo> showInfoList;
}
