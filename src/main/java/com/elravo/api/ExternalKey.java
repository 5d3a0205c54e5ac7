/*
 * Collects the string keys and a few int constants the SDK shares: names of extra fields carried
 * on ad wrappers, reward fields, app-supplied parameter names for user info and shake gestures,
 * two rule lists of component:event sequences, two flag bits and, in the nested STAT class, event
 * names and field keys for tracking uploads. Nothing here runs; every member is a compile-time
 * constant, so code compiled against these classes embeds the values and must be recompiled when a
 * value changes.
 */
package com.elravo.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 如果需要在ad包装类中加入特殊字段，需要在这个集合中设置，KEY_ACTION表示的字段如果需要透传给下载的broadcast
 * 就在ad中获取这个key后自行转为DownloadAction设置到broadcast中
 *
 */
public class ExternalKey {

    /**
     * Code reading the ad's extras matches on the string value, so the constant can be renamed
     * freely but its value only if every reader changes with it.
     */
    public static final String KEY_ACTION = "action";

    public static final String REQUEST_INFO = "request_info";

    /**
     * These three custom stat keys have camelCase values, unlike the snake_case values elsewhere
     * here; a matching key must copy the exact string.
     */
    public static final String KEY_ACTION_REWARD_STAT = "customRewardStat";
    public static final String KEY_ACTION_COMPLETE_STAT = "customCompleteStat";
    public static final String KEY_ACTION_CLICK_STAT = "customClickStat";

    public static final String CH = "ch";// adnId
    public static final String CG = "cg";// groupId

    public static final String EXT_INFO_IS_LASSO = "is_lasso";


    /**
     * 透传给RewardAd的字段
     */
    public static final String EXT_INFO_REWARD_LIST = "reward_list";
    /**
     * Content and count keys come in matching suffix pairs, so the _2 content key goes with the _2
     * count key, just as _1 goes with _1.
     */
    public static final String EXT_INFO_REWARD_TYPE = "reward_type";
    public static final String EXT_INFO_REWARD_ACTION = "reward_action";
    public static final String EXT_INFO_REWARD_CONTENT_1 = "reward_content_1";
    public static final String EXT_INFO_REWARD_CONTENT_2 = "reward_content_2";
    public static final String EXT_INFO_REWARD_COUNT_1 = "reward_count_1";
    public static final String EXT_INFO_REWARD_COUNT_2 = "reward_count_2";
    public static final String EXT_INFO_REWARD_COMPONENT_102_TYPE = "reward_component_102_type";


    /**
     * 0：普通的广告
     * 1：高级的广告，比如点击能跳转到webview的，跳转到下载流程比较复杂的，等等
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RewardType {
        /**
         * SOURCE retention drops the annotation at compile time, so it only documents which int
         * values a field may hold and nothing checks them at run time; ALL, value 2, is not
         * covered by the 0/1 description above.
         */
        int BASE = 0;
        int ADVANCED = 1;
        int ALL = 2;
    }

    public static final String KEY_AD_ESTIMATED_PRICE = "ad_estimated_price";

    /**
     * 开启UC中被拦截的广告，会重新启动下载
     */
    public static final String APP_ENABLE_INTERCEPT_OVER_SIZE = "enable_intercept_over_size";

    /**
     * UC命中拦截规则的广告的防拦截逻辑（目前只适用于下载）
     */
    public static final String UC_SCHEME_MONITOR_SUCCESS_RULE_LIST = "InnerUCMobile:pause|InnerUCMobile:stop|,InnerUCMobile:pause|ProxyActivity:create|InnerUCMobile:stop|,InnerUCMobile:pause|BrowserActivity:create|BrowserActivity:resume|InnerUCMobile:stop|,HCRewardVideoActivity:pause|InnerUCMobile:stop|HCRewardVideoActivity:stop|,HCRewardVideoActivity:pause|HCRewardVideoActivity:stop|";
    /**
     * Both rule lists share one layout: commas separate rules, and each rule is a run of
     * Name:event steps, each step followed by a pipe. For example, the failed list's second rule
     * is InnerUCMobile:pause then InnerUCMobile:resume. Edits must keep both separators in place.
     */
    public static final String UC_SCHEME_MONITOR_FAILED_RULE_LIST = "InnerUCMobile:pause|ProxyActivity:create|InnerUCMobile:resume|,InnerUCMobile:pause|InnerUCMobile:resume|,HCRewardVideoActivity:pause|HCRewardVideoActivity:resume";


    /**
     * 应用传入的Params的key
     */
    public static final String APP_PARAMS_KEY_USER_LEVEL = "user_level";
    public static final String APP_PARAMS_KEY_USER_TAG = "user_tag";

    /**
     * There is one shake-acceleration key per ad source (hc brand, hc rtb, tanx, adm); the sdk_
     * key below is deprecated, so the compiler warns wherever it is referenced.
     */
    public static final String APP_PARAMS_KEY_HC_BRAND_SHAKE_ACCELERTION = "hc_brand_shake_accelertion";
    public static final String APP_PARAMS_KEY_HC_RTB_SHAKE_ACCELERTION = "hc_rtb_shake_accelertion";
    @Deprecated
    public static final String APP_PARAMS_KEY_SDK_SHAKE_ACCELERTION = "sdk_shake_accelertion";
    public static final String APP_PARAMS_KEY_TANX_SHAKE_ACCELERTION = "tanx_shake_accelertion";
    public static final String APP_PARAMS_KEY_ADM_SHAKE_ACCELERTION = "adm_shake_accelertion";

    /**
     * The turn, fall and twist controls each pair a control key with an ad-source key; the last
     * key in this group is a separate ad-source key for shake as a whole.
     */
    public static final String APP_PARAMS_KEY_HC_SHAKE_TURN_CONTROL = "hc_shake_turn_control";
    public static final String APP_PARAMS_KEY_HC_SHAKE_TURN_CONTROL_AD_SOURCE = "hc_turn_ad_source";
    public static final String APP_PARAMS_KEY_HC_SHAKE_FALL_CONTROL = "hc_shake_fall_control";
    public static final String APP_PARAMS_KEY_HC_SHAKE_FALL_CONTROL_AD_SOURCE = "hc_fall_ad_source";
    public static final String APP_PARAMS_KEY_HC_SHAKE_TWIST_CONTROL = "hc_shake_twist_control";
    public static final String APP_PARAMS_KEY_HC_SHAKE_TWIST_CONTROL_AD_SOURCE = "hc_twist_ad_source";
    public static final String APP_PARAMS_KEY_HC_SHAKE_CONTROLLER_AD_SOURCE = "hc_shake_ad_source";

    /**
     * These are distinct single bits, so they combine with bitwise OR: setting both gives 0x0003,
     * and (flags & AC_INTERCEPT_INTERACT) != 0 tests the second.
     */
    public static final int AC_INTERCEPT_UC_LINK = 0x0001;
    public static final int AC_INTERCEPT_INTERACT = 0x0002;

    /**
     * 活跃时间上传key
     */
    public static final String ACT_TIME = "act_time";

    /**
     * sdk 通用的埋点上传数据
     *
     */
    public static class STAT {
        /**
         * 拨打电话
         */
        public static final String APP_CALL = "app_call";
        /**
         * 开始下载
         */
        public static final String APP_DOWNLOAD_START = "app_download_start";
        /**
         * 暂停下载
         */
        public static final String APP_DOWNLOAD_PAUSE = "app_download_pause";
        /**
         * 恢复下载
         */
        public static final String APP_DOWNLOAD_RESUME = "app_download_resume";
        /**
         * 下载完成
         */
        public static final String APP_DOWNLOAD_END = "app_download_end";
        /**
         * 开始调起安装
         */
        public static final String APP_INSTALL_START = "app_install_start";
        /**
         * 调起安装请求
         */
        public static final String APP_INSTALL_INVOKE = "app_install_invoke";
        /**
         * 调起安装结果
         */
        public static final String APP_INSTALL_INVOKE_RES = "app_install_invoke_res";

        /**
         * 安装完成
         */
        public static final String APP_INSTALL_FINISH = "app_install_finish";

        /**
         * app参数里面的唯一ID
         */
        public static final String KEY_AD_ID = "ad_id";
        /**
         * 点击区域
         */
        public static final String KEY_CLICK_AREA = "click_area";

        /**
         * 拨打电话时需要用到的拓展字段，如果是快应用，为快应用包名，如果是微信，则为微信原始id
         */
        public static final String KEY_ACCOUNT_ID = "account_id";

        /**
         * 存放url，如果是快应用，为快应用路径，如果是微信为微信小程序路径
         */
        public static final String KEY_URL = "url";

        /**
         * 存放应用信息的包名
         */
        public static final String PKG_NAME = "package_name";

        /**
         * 下载时的出错码
         */
        public static final String KEY_DOWNLOAD_ERROR_CODE = "e_code";

        /**
         * extB
         */
        public static final String KEY_EX_B = "ex_b";

        /**
         * 存放下载url
         */
        public static final String KEY_DOWNLOAD_URL = "download_url";
        /**
         * 存放原始下载url
         */
        public static final String KEY_DOWNLOAD_ORIGINAL_URL = "back_url";

        public static final String KEY_SEARCH_ID = "ad_search_id";

        public static final String KEY_AD_SOURCE_TYPE = "ad_source_type";
        public static final String KEY_OTHER_SRC_AD_ID = "other_source_ad_id";

        /**
         * 存放一些额外的信息
         */
         public static final String KEY_MORE_INFO = "more";

        /**
         * 下载时存放的错误
         */
        public static final String KEY_EX_CODE = "ex_code";

        /**
         * 下载跳转类型「Wireless——轻应用」
         */
        public static final String KEY_DL_JUMP_TYPE = "download_jump_type";

        /**
         * 是否广告
         */
        public static final String KEY_IS_AD = "is_ad";

        /**
         * 拨打电话-类型
         */
        public static final String KEY_CALL_JUMP_TYPE = "call_jump_type";

        /**
         * 互动组件-三方组件id
         */
        public static final String KEY_REWARD_COMPONENT_ID = "component_id";

        /**
         * 互动组件-跳转类型-0-未知-1-直接跳转-2：网页跳转
         */
        public static final int JUMP_TYPE_UNKNOWN = 0;
        /**
         * 互动组件-跳转类型-0-未知-1-直接跳转-2：网页跳转
         */
        public static final int JUMP_TYPE_DIRECT = 1;
        /**
         * 互动组件-跳转类型-0-未知-1-直接跳转-2：网页跳转
         */
        public static final int JUMP_TYPE_WEB_PAGE = 2;

        /**
         * 应用
         */
        public static final String CALL_TYPE_APP = "1";
        /**
         * 应用市场
         */
        public static final String CALL_TYPE_MARKET = "2";
        /**
         * 微信
         */
        public static final String CALL_TYPE_WECHAT = "3";
        /**
         * 快应用
         */
        public static final String CALL_TYPE_QUICK_APP = "4";
        /**
         * scheme
         */
        public static final String CALL_TYPE_SCHEME = "100";

        /**
         * Unlike the JUMP_TYPE values, which are ints, the CALL_TYPE values above are strings, so
         * compare them with equals rather than ==.
         */
        public static final String KEY_SCENARIO_ID = "scenario_id";
        public static final String KEY_CREATIVE_ID = "creative_id"; //广告创意ID
        public static final String KEY_AD_DSP_ID = "ad_dsp_id"; //服务器返回广告的dspid
        public static final String KEY_ADN_ID = "adn_id"; //Adn的ID
        public static final String KEY_INCENTIVE_TEMPLATE_ID= "incentive_template_id"; //激励模版 ID

    }

}
