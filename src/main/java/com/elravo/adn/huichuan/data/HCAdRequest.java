/*
 * Describes the ad request body as one root object with nested static classes, each written by
 * fastjson under the key given in its @JSONField. Device, app, GPS, page and resource details each
 * fill one nested object. ad_pos_info holds one AdPosInfo per requested slot, so a single request
 * can ask for several slots. Almost every value is a string, including counts, sizes and flags, so
 * callers format numbers before assigning them; only ExpBean uses ints.
 */
package com.elravo.adn.huichuan.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HCAdRequest {
    @JSONField(name = "ad_device_info")
    public AdDeviceInfo adDeviceInfo;
    @JSONField(name = "ad_app_info")
    public AdAppInfo adAppInfo;
    @JSONField(name = "ad_gps_info")
    public AdGpsInfo adGpsInfo;
    @JSONField(name = "ad_pos_info")
    public List<AdPosInfo> adPosInfoList;
    /**
     * Extra parameters go out as a JSON array of key/value objects rather than a map, so duplicate
     * keys and their order are sent exactly as the list holds them.
     */
    @JSONField(name = "ext_info")
    public List<KeyValue> extInfo;
    @JSONField(name = "res_info")
    public ResInfo resInfo;
    @JSONField(name = "page_info")
    public PageInfo pageInfo;

    @JSONField(name = "exp_tags")
    public List<ExpBean> exp_tags;

    @JSONField(name = "huichuan_ext_info")
    public HuichuanExtInfo huichuanExtInfo;

    @JSONField(name = "protocol_version")
    public String protocolVersion;

    @JSONField(name = "open_screen_request")
    public OpenScreenInfo openScreenInfo;

    /**
     * debug_idea_ids is a single string, not a list, so any several ids must already be combined
     * by the caller.
     */
    public static class HuichuanExtInfo {
        @JSONField(name = "debug_idea_ids")
        public String debug_idea_ids;
    }


    /**
     * Primitive ints default to 0, so an ExpBean with unset fields still sends exp_id 0 and
     * flow_id 0 rather than leaving them out.
     */
    public static class ExpBean{
        @JSONField(name = "exp_id")
        public int exp_id;
        @JSONField(name = "flow_id")
        public int flow_id;
    }

    /**
     * All values are strings, including flag-like fields such as is_ssl and support_wx_turl, whose
     * format is not fixed by this class.
     */
    public static class AdAppInfo {
        /**
         * 设备 id 串
         */
        @JSONField(name = "utdid")
        public String utdid;
        @JSONField(name = "sdk_version")
        public String sdk_version;

        /*
         * app name
         */
        @JSONField(name = "app_name")
        public String app_name;
        /*
         * package name
         */
        @JSONField(name = "pkg_name")
        public String pkg_name;
        @JSONField(name = "lang")
        public String lang;
        @JSONField(name = "sn")
        public String sn;
        @JSONField(name = "ua")
        public String ua;
        @JSONField(name = "pkg_ver")
        public String pkg_ver;
        @JSONField(name = "dn")
        public String dn;
        @JSONField(name = "is_ssl")
        public String is_ssl;
        @JSONField(name = "fr")
        public String fr;
        @JSONField(name = "app_country")
        public String app_country;
        @JSONField(name = "timezone")
        public String timezone;
        @JSONField(name = "support_wx_turl")
        public String support_wx_turl;
    }

    /**
     * Unset identifiers stay null. With fastjson's default settings null fields are left out of
     * the output, so a missing identifier is omitted rather than sent as null.
     */
    public static class AdDeviceInfo {
        /**
         * 设备获得的 id
         */
        @JSONField(name = "devid")
        public String devid;

        @JSONField(name = "imei")
        public String imei;
        @JSONField(name = "aid")
        public String aid;
        @JSONField(name = "idfa")
        public String idfa;
        @JSONField(name = "mac")
        public String mac;
        @JSONField(name = "brand")
        public String brand;
        /**
         * 设备型号
         */
        @JSONField(name = "device")
        public String device;
        @JSONField(name = "os")
        public String os;
        @JSONField(name = "osv")
        public String osv;
        @JSONField(name = "nx")
        public String nx;
        @JSONField(name = "sw")
        public String sw;
        @JSONField(name = "sh")
        public String sh;
        /**
         * 网络运营商
         */
        @JSONField(name = "carrier")
        public String carrier;
        @JSONField(name = "access")

        public String access;
        @JSONField(name = "cpu")

        public String cpu;
        @JSONField(name = "open_udid")

        public String open_udid;
        @JSONField(name = "is_jb")

        public String is_jb;
        @JSONField(name = "android_id")

        public String android_id;
        @JSONField(name = "wx_version")

        public String wx_version;
        @JSONField(name = "oaid")
        public String oaid;

        @JSONField(name = "udid")
        public String udid;
        @JSONField(name = "ag_version")
        public String ag_version;
        @JSONField(name = "cp")
        public String cp;
        @JSONField(name = "client_ip")
        public String client_ip;

        @JSONField(name = "wx_sdk_version")
        public String wx_sdk_version;
        @JSONField(name = "hms_core_version")
        public String hms_core_version;


    }

    /**
     * Coordinates and the time are strings, so their precision and format are chosen by whoever
     * fills them.
     */
    public static class AdGpsInfo {
        @JSONField(name = "lat")
        public String lat;
        @JSONField(name = "lng")
        public String lng;
        @JSONField(name = "gps_time")
        public String gps_time;
        @JSONField(name = "amap_code")
        public String amap_code;
    }

    // 每个广告位需要的信息
    public static class AdPosInfo {

        // 广告位 id
        @JSONField(name = "slot_id")
        public String slot_id;

        // 请求的广告数量
        @JSONField(name = "req_cnt")
        public String req_cnt;

        // 广告位类型
        @JSONField(name = "slot_type")
        public String slot_type;

        /**
         * Per-slot extra parameters reuse KeyValue, the same shape as the request-level ext_info.
         */
        @JSONField(name = "ad_pos_ext_info")
        public List<KeyValue> ad_pos_ext_info;

        /**
         * A slot can list several accepted styles, and each entry is one style value as a string.
         */
        @JSONField(name = "ad_style")
        public List<String> ad_style;

        @JSONField(name = "wid")
        public String wid;

        @JSONField(name = "ah")
        public String ah;

        @JSONField(name = "aw")
        public String aw;

        @JSONField(name = "support_vurl")
        public String support_vurl;

        @JSONField(name = "support_curl")
        public String support_curl;

        @JSONField(name = "query")
        public String query;

        @JSONField(name = "support_furl")
        public String support_furl;
    }

    /**
     * Shared pair type for ext_info and ad_pos_ext_info. Both sides are strings, so non-string
     * values must be converted before they are added.
     */
    public static class KeyValue {
        @JSONField(name = "key")
        public String key;

        @JSONField(name = "value")
        public String value;
    }

    public static class PageInfo {
        @JSONField(name = "page_url")
        public String page_url;
        @JSONField(name = "page_title")
        public String page_title;
        @JSONField(name = "page_refer")
        public String page_refer;
        @JSONField(name = "meta_kw")
        public String meta_kw;
    }

    public static class ResInfo {
        @JSONField(name = "res_url")
        public String res_url;
        @JSONField(name = "res_title")
        public String res_title;
        @JSONField(name = "src_url")
        public String src_url;
    }

    public static class OpenScreenInfo {
        @JSONField(name = "type")
        public String type;
        // 本地缓存开屏标识
        @JSONField(name = "local_ad_keys")
        public String local_ad_keys;
    }
}
