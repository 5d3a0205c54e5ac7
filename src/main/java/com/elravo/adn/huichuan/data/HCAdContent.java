/*
 * Models one ad's creative content as fastjson reads it from the server reply. Nearly every public
 * field is bound to a JSON key by @JSONField and kept as a raw string, even when the value looks
 * like a number or a flag. A few helpers turn raw values into usable ones. The two nested video
 * strings are parsed lazily into HCAdVideoAliyun objects and cached in private fields. The
 * opportunity price and the video duration are parsed to doubles with fallback values. Voucher and
 * opportunity gid presence is judged only by whether the strings are empty. Members marked
 * serialize=false, deserialize=false are skipped by fastjson, so they hold only what code assigns.
 */
package com.elravo.adn.huichuan.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class HCAdContent {
    @JSONField(name = "app_key")
    public String app_key;
    @JSONField(name = "channel_id")
    public String channel_id;
    @JSONField(name = "style")
    public String style;
    @JSONField(name = "source")
    public String source;
    //视频广告页
    @JSONField(name = "1_video")
    public String video_1_page_url;
    // 视屏类型广告 aliyun video
    @JSONField(name = "1_video_aliyun")
    public String video_1_aliyun_str;

    /**
     * Like 1_video_aliyun above, this holds nested JSON as text rather than as an object;
     * getHorizontalVideoAliyun turns it into an HCAdVideoAliyun when it is first asked for.
     */
    @JSONField(name = "horizontal_video_aliyun")
    public String horizontal_video_aliyun_str;

    /**
     * True only when price, is_fix and is_threshold are all non-empty. voucher_is_all is not
     * consulted, and a value such as "0" still counts as present, so this reports that voucher
     * data was sent, not what the data says.
     */
    public boolean hasVoucher() {
        return !TextUtils.isEmpty(voucher_price) && !TextUtils.isEmpty(voucher_is_fix) && !TextUtils.isEmpty(voucher_is_threshold);
    }

    /**
     * Parses on the first call and caches the result. If parsing yields null or throws, the cache
     * stays null and every later call parses again. The exception is only printed, so callers must
     * cope with a null return.
     */
    public HCAdVideoAliyun getHorizontalVideoAliyun() {
        if (horizontalVideoAliyun == null) {
            try {
                horizontalVideoAliyun = JSON.parseObject(horizontal_video_aliyun_str, HCAdVideoAliyun.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return horizontalVideoAliyun;
    }

    /**
     * Caches for the parsed video objects; null means either not parsed yet or parsing produced
     * nothing. video1Aliyun is shared by getVideo1Aliyun, setVideo1Aliyun and their aliases.
     */
    private HCAdVideoAliyun video1Aliyun;
    private HCAdVideoAliyun horizontalVideoAliyun;

    /**
     * Same lazy parse as getHorizontalVideoAliyun, but it reads video_1_aliyun_str. Once the cache
     * holds a value, later changes to the string are ignored.
     */
    public HCAdVideoAliyun getVideo1Aliyun() {
        if (video1Aliyun == null) {
            try {
                video1Aliyun = JSON.parseObject(video_1_aliyun_str, HCAdVideoAliyun.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return video1Aliyun;
    }


    /**
     * Replaces the cached value, so getVideo1Aliyun returns it without parsing. Passing null makes
     * the next getter call parse video_1_aliyun_str again.
     */
    public void setVideo1Aliyun(HCAdVideoAliyun video1Aliyun) {
        this.video1Aliyun = video1Aliyun;
    }

    /**
     * getVideoInfo, getAliyunVideo and setAliyunVideo are aliases of the video1Aliyun accessors.
     * They are excluded from JSON so fastjson does not map them as extra properties.
     */
    @JSONField(serialize = false, deserialize = false)
    public HCAdVideoAliyun getVideoInfo() { return getVideo1Aliyun(); }

    @JSONField(serialize = false, deserialize = false)
    public HCAdVideoAliyun getAliyunVideo() { return getVideo1Aliyun(); }

    @JSONField(serialize = false, deserialize = false)
    public void setAliyunVideo(HCAdVideoAliyun video) { setVideo1Aliyun(video); }

    @JSONField(name = "fw")
    public String fw;

    /**
     * The video decision comes only from style, via AdTypeUtils2, not from whether any video URL
     * or stream field is filled.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isVideoAd() { return com.elravo.adn.huichuan.constant.AdTypeUtils2.isVideoAdType(style); }

    /** Video length in seconds as the server sends it. */
    @JSONField(serialize = false, deserialize = false)
    public double getVideoDuration() { try { return Double.parseDouble(video_1_duration); } catch (Throwable throwable) { return 0; } }

    // 视屏的mc 流

    @Deprecated
    @JSONField(name = "1_video_mc")
    public String video_1_mc;

    @JSONField(name = "video_url")
    public String video_url;

    //视频时长
    @JSONField(name = "1_video_duration")
    public String video_1_duration;

    //视频文件大小
    @JSONField(name = "1_video_size")
    public String video_1_size;

    @JSONField(name = "horizontal_img")
    public String horizontal_img;

    /**
     * The horizontal video's duration and size stay raw strings and nothing here parses them. By
     * contrast, getVideoDuration parses video_1_duration and returns 0 when it is null or not a
     * number, e.g. "15.5" gives 15.5 and "" gives 0.
     */
    @JSONField(name = "horizontal_video_duration")
    public String horizontal_video_duration;
    @JSONField(name = "horizontal_video_size")
    public String horizontal_video_size;

    @JSONField(name = "can_shake")
    public String can_shake;

    /**
     * The name attribute has no effect because both directions are switched off. This field and
     * the other rule and threshold fields below start null and change only when code sets them.
     */
    @JSONField(deserialize = false, serialize = false, name = "can_shake_from_rule")
    public String can_shake_from_rule;

    @JSONField(deserialize = false, serialize = false, name = "sens_from_rule")
    public String sens_from_rule;

    /**
     * Primitive int, so a reply without this key leaves 0 rather than null, and an explicit 0
     * cannot be told apart from a missing key.
     */
    @JSONField(name = "splash_screen_sensitivity")
    public int splash_screen_sensitivity;

    @JSONField(deserialize = false, serialize = false, name = "turn_threshold_params")
    public String turn_threshold_params;

    @JSONField(deserialize = false, serialize = false, name = "shake_threshold_params")
    public String shake_threshold_params;

    /**
     * img_1 and its _t, _h and _w companions are all strings, so callers must parse height and
     * width themselves. bimg_1 below follows the same layout.
     */
    @JSONField(name = "img_1")
    public String img_1;

    @JSONField(name = "img_1_t")
    public String img_1_type;
    @JSONField(name = "img_1_h")
    public String img_1_height;
    @JSONField(name = "img_1_w")
    public String img_1_width;
    @JSONField(name = "img_2")
    public String img_2;

    @JSONField(name = "wechat_ext_info")
    public String wechat_ext_info;

    @JSONField(name = "img_3")
    public String img_3;

    // 视频封面图
    @JSONField(name = "v_logo_url")
    public String v_logo_url;

    // 浮动层素材图
    @JSONField(name = "float_img")
    public String float_img;

    @JSONField(name = "bimg_1")
    public String bimg_1;

    @JSONField(name = "bimg_1_t")
    public String bimg_1_type;
    @JSONField(name = "bimg_1_h")
    public String bimg_1_height;
    @JSONField(name = "bimg_1_w")
    public String bimg_1_width;
    @JSONField(name = "curl_1")
    public String curl_1;
    @JSONField(name = "curl_2")
    public String curl_2;
    @JSONField(name = "curl_3")
    public String curl_3;

    @JSONField(name = "button_words")
    public String button_words;

    @JSONField(name = "btn_label_1")
    public String btn_label_1;
    @JSONField(name = "btn_label_2")
    public String btn_label_2;
    @JSONField(name = "btn_label_3")
    public String btn_label_3;
    @JSONField(name = "btn_attached_label")
    public String btn_attached_label;
    @Deprecated
    @JSONField(name = "description")
    public String description;

    @JSONField(name = "click_zone")
    public String click_zone;

    @JSONField(name = "close_text")
    public String close_text;

    //价格相关
    @JSONField(name = "dsp_bid_price")
    public String dsp_bid_price;
    /**
     * Bid, floor, charge and ratio values stay unparsed strings; only opportunity_cost has a
     * numeric helper in this class.
     */
    @JSONField(name = "adn_bid_floor")
    public String adn_bid_floor;

    @JSONField(name = "hc_charge")
    public String hc_charge;

    @JSONField(name = "hc_bid_ratio")
    public String hc_bid_ratio;

    @JSONField(name = "voucher_price")
    public String voucher_price;

    @JSONField(name = "voucher_is_fix")
    public String voucher_is_fix;

    @JSONField(name = "voucher_is_threshold")
    public String voucher_is_threshold;

    @JSONField(name = "voucher_is_all")
    public String voucher_is_all;

    /**
     * The JSON key is opportunity_cost, but the field is opportunity_price; getOpportunityPrice
     * reads it.
     */
    @JSONField(name = "opportunity_cost")
    public String opportunity_price;

    @JSONField(name = "opportunity_gid")
    public String opportunity_gid;

    /**
     * False for null, for empty and for the literal "0", so "0" acts as the no-gid marker; e.g.
     * "0" gives false and "42" gives true.
     */
    public boolean hasOpportunityGid() {
        return !TextUtils.isEmpty(opportunity_gid) && !"0".equals(opportunity_gid);
    }


    /**
     * Returns the parsed price, or -1 when the string is null, empty or not a number; e.g. "1.25"
     * gives 1.25 and "abc" gives -1. A stored "-1" looks the same as the fallback, while "0"
     * returns 0.
     */
    public double getOpportunityPrice() {
        String value = this.opportunity_price;
        if (!TextUtils.isEmpty(value)) {
            try {
                return Double.parseDouble(value);
            } catch (Throwable throwable) {
            }
        }
        return -1;
    }


    @JSONField(name = "deeplink_backup_url")
    public String deeplink_backup_url;

    /**
     * 应用名
     */
    @JSONField(name = "app_name")
    public String app_name;

    /**
     * 版本号
     */
    @JSONField(name = "version_name")
    public String version_name;

    /**
     * 包名
     */
    @JSONField(name = "package_name")
    public String package_name;

    @JSONField(name = "package_key")
    public String package_key;

    @JSONField(name = "incentive")
    public String incentive;

    /**
     * 开发者名称
     */
    @JSONField(name = "developer")
    public String developer;

    @JSONField(name = "privacy")
    public String privacy;

    /**
     * app_logo 图片地址
     */
    @JSONField(name = "app_logo")
    public String app_logo;

    /**
     * 应用评分
     */
    @JSONField(name = "rating")
    public String rating;

    /**
     * 应用评分总数
     */
    @JSONField(name = "rating_count")
    public String rating_count;

    /**
     * 权限
     */
    @JSONField(name = "permission")
    public String permission;
    @JSONField(name = "function_desc")

    public String function_desc;
    /**
     * The key logo_url fills app_logo_url, which is separate from app_logo above; each key has its
     * own field.
     */
    @JSONField(name = "logo_url")
    public String app_logo_url;

    /**
     * 下载地址
     */
    @JSONField(name = "download_url")
    public String download_url;

    @JSONField(name = "download_type")
    public String download_type;

    @JSONField(name = "download_start_murl")
    public String download_start_murl;

    @JSONField(name = "download_finish_murl")
    public String download_finish_murl;

    /**
     * 更新时间
     */
    @JSONField(name = "update_time")
    public String update_time;

    @JSONField(name = "create_time")
    public String create_time;

    @JSONField(name = "incentive_type")
    public String incentive_type;

    @JSONField(name = "incentive_template_id")
    public String incentive_template_id;

    @JSONField(name = "reward_convert_type")
    public String reward_convert_type;

    @JSONField(name = "reward_task_text")
    public String reward_task_text;

    @JSONField(name = "reward_deep_task_text")
    public String reward_deep_task_text;

    @JSONField(name = "reward_deep_convert_type")
    public String reward_deep_convert_type;

    @JSONField(name = "show_time")
    public String show_time;

    /**
     * 目标地址
     */
    @JSONField(name = "target_url_2")
    public String target_url_2;

    /**
     * 目标地址
     */
    @JSONField(name = "target_url_3")
    public String target_url_3;

    @JSONField(name = "app_source")
    public String app_source;

    @JSONField(name = "app_type")
    public String app_type;

    @JSONField(name = "market_direct_url")
    public String market_direct_url;

    /**
     * 激励视频按钮文案
     */
    @JSONField(name = "reward_button_text")
    public String reward_button_text;

    @JSONField(name = "reward_pause_time")
    public String reward_pause_time;

    @JSONField(name = "forbid_download_app")
    public String forbid_download_app;

    @JSONField(name = "scheme_url_ad")
    public String scheme_url_ad;

    @JSONField(name = "appcall_success_murl")
    public String appcall_success_murl;

    @JSONField(name = "new_origin_target_url")
    public String new_origin_target_url;

    /**
     * 源 id
     */
    @JSONField(name = "site_id")
    public String site_id;

    /**
     * 创意id
     */
    @JSONField(name = "cid")
    public String cid;

    @JSONField(name = "button_interaction_type")
    public String button_interaction_type;

    @JSONField(name = "scheme")
    public String scheme;
    @JSONField(name = "site_type")
    public String site_type;
    @JSONField(name = "site_url")
    public String site_url;

    /**
     * Integer rather than int, so an absent key leaves null instead of 0 and callers must check
     * for null before unboxing.
     */
    @JSONField(name = "hc_raise_up_type")
    public Integer hc_raise_up_type;

    @JSONField(name = "origin_url")
    public String origin_url;

    @JSONField(name = "title")
    public String title;

    /**
     * 按钮文字
     */
    @JSONField(name = "button_text")
    public String subBnText;

    /**
     * 副标题
     */
    @JSONField(name = "sub_title_text")
    public String subTitleText;

    /**
     * 是否支持视频直播
     */
    @JSONField(name = "support_live")
    public String support_live;

    /**
     * 直播源
     */
    @JSONField(name = "live_source")
    public String live_source;

    /**
     * 直播间在线人数。
     */
    @JSONField(name = "live_online_num")
    public String live_online_num;

    /**
     * 直播间粉丝数量。
     */
    @JSONField(name = "live_fans_count")
    public String live_fans_count;

    /**
     * 主播账户名称、用户名。
     */
    @JSONField(name = "live_account_name")
    public String live_account_name;

    /**
     * 直播间描述
     */
    @JSONField(name = "live_room_desc")
    public String live_room_desc;

    /**
     * 直播间海报图片url
     */
    @JSONField(name = "live_poster_img")
    public String live_poster_img;

    @JSONField(name = "category_id")
    public String category_id;

    @JSONField(name = "category_name")
    public String category_name;

    @JSONField(name = "tag_id")
    public String tag_id;

    @JSONField(name = "tag_name")
    public String tag_name;

    @JSONField(name = "anchor_id")
    public String anchor_id;

    @JSONField(name = "search_id")
    public String search_id;

    @JSONField(name = "strategy_type")
    public String strategyType;

    @JSONField(name = "topview")
    public String topview;

    @JSONField(name = "publish_time")
    public String publish_time;

    @JSONField(name = "countdown_start_text")
    public String countdown_start_text;
    @JSONField(name = "countdown_end_text")
    public String countdown_end_text;
    @JSONField(name = "countdown_start_time")
    public String countdown_start_time;
    @JSONField(name = "countdown_bg_color")
    public String countdown_bg_color;
    @JSONField(name = "countdown_text_color")
    public String countdown_text_color;

    @JSONField(name = "red_envelope_style")
    public String red_envelope_style;

    @JSONField(name = "ad_dsp_id")
    public String ad_dsp_id;
    @JSONField(name = "account_id")
    public String account_id;

    @JSONField(name = "other_source_ad_id")
    public String other_source_ad_id;

    @JSONField(name = "dsp_priority")
    public String dsp_priority;

    @JSONField(name = "deal_marketing_type")
    public String deal_marketing_type;

    /**
     * No JSONField annotation. fastjson maps public fields by their own names, so these bind to
     * keys named extraText1 and extraText2 if a reply contains them.
     */
    public String extraText1;

    public String extraText2;

    @JSONField(name = "follow_btn_name")
    public String follow_btn_name;

    @JSONField(name = "follow_btn_desc")
    public String follow_btn_desc;

    @JSONField(name = "need_preload")
    public String need_preload;

    @JSONField(name = "mini_app_id")
    public String mini_app_id;

    @JSONField(name = "mini_app_path")
    public String mini_app_path;
}
