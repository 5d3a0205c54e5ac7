/*
 * Declares the bridge a host implements to supply live values during ad requests: location,
 * identifiers, a set of blocked adn ids, and keyed string lookups with a default. The nested enum
 * lists the known lookup keys.
 */
package com.elravo.api;

import java.util.HashSet;

/**
 * 一些需要在广告请求阶段实时传递给相关model，或者实时上传给相关model需要从外部得到的信息，如经纬度，加密串等，这里做一个桥接接口对接
 *
 */
public interface IRealTimeDataCallback {
    /**
     * 经度
     * @return
     */
    String getLongitude();
    /**
     * 纬度
     * @return
     */
    String getLatitude();
    /**
     * 交互标识
     * @return
     */
    String getNx();
    /**
     * IMEI相关处理的回调
     * @return
     */
    String getIMEI();

    /**
     * 不允许检测的adnId列表
     * @return
     */
    HashSet<Integer> getBlockAdnList();

    /**
     * 从外层获取一些key的值
     * @param key
     */
    String getOuterParam(String key, String def);

    /**
     * Each constant wraps its own key string, read through getKey(); the string differs from the
     * constant's name, so name() does not give the key.
     */
    enum OuterParamDef {

        NOAH_REPEAT_FILTER_GAP("noah_rft_gap"),

        NOAH_REPEAT_FILTER_GAP_MODE("noah_rft_gap_mode"),

        NOAH_REPEAT_FILTER_CHANNELS("noah_rft_gap_chs"),

        NOAH_REPEAT_FILTER_GAP_NUM("noah_rft_gap_num"),

        //当前时刻减去注入的时刻相差多少毫秒
        NOAH_REPEAT_FILTER_GAP_TS("noah_rft_gap_ts"),

        NOAH_REPEAT_FILTER_GAP_RULE("noah_rft_gap_rule"),

        NOAH_REPEAT_FILTER_GAP_ADN_BLACK("noah_rft_gap_black"),

        NOAH_SPLASH_SHACK_CONTROL("noah_spl_sc"),

        NOAH_SPLASH_TURN_CONTROL("noah_spl_tc"),

        NOAH_SPLASH_SENS_CONTROL("noah_spl_sens"),

        NOAH_XSS_RULER_AD_INFO("noah_nf_ad_info"),

        // MediaPlayer的WakeLock最大持续时长
        NOAH_MEDIA_PLAYER_WAKELOCK_DS("noah_vf_mp_dt")
        ;

        private final String key;

        OuterParamDef(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
