/*
 * Implements RewardAdContext by reading per-slot values from the server config store. Each getter
 * has a hardcoded fallback for when no store is available or the key is absent. The base and
 * advanced reward texts are resolved in three tiers: the host's appBusinessInfo map on
 * RequestInfo, then reward info from the reward bean, then a server config string. The middle tier
 * works only after createRewardBean has stored a bean.
 */
package com.elravo.adn.huichuan.api;

import android.text.TextUtils;

import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.adn.huichuan.view.rewardvideo.bean.HCRewardInfo;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RenderStyleRewardBean;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardVideoBean;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkContext;

import java.util.Map;

/**
 * Huichuan 聚合内部适配使用的 RewardContext
 */
public abstract class BaseHcRewardConfig implements RewardAdContext {

    /**
     * Null until createRewardBean runs; the content getters skip the bean tier while it is null.
     */
    protected RewardVideoBean rewardBean;

    @Override
    public String getRewardActions() {
        // getServerConfig returns null when SdkContext has no ad context, which is why each getter
        // checks it first.
        if (getServerConfig() == null) {
            return "2,5,7";
        }
        return getServerConfig().getStringWithDefault(getSlotKey(), "noah_hc_rewardaction", "2,5,7");
    }

    @Override
    public boolean isRdsdEnabled() {
        if (getServerConfig() == null) {
            return false;
        }
        // Default 1 means this is on unless configured otherwise. The hc_redf, hc_reef and hc_rbnf
        // keys below default to -1, so they are off unless set to exactly 1.
        return getServerConfig().getConfigIntOr(getSlotKey(), "hc_rdsd_enable", 1) == 1;
    }

    @Override
    public int getRewardType() {
        return HCAdUtil.getRewardUiVersion(getServerConfig(), getSlotKey());
    }

    @Override
    public boolean isFastBackEnabled() {
        if (getServerConfig() == null) {
            return false;
        }
        return getServerConfig().getConfigIntOr(getSlotKey(), "noah_hc_reward_fastback", getDefaultFastBackType()) == 1;
    }

    private int getDefaultFastBackType() {
        // The default is 0 (off) when the reward type equals STATE_REMOTE or 5, and 1 otherwise.
        // For example, type 5 gives default 0, so fast-back stays off unless the key is explicitly
        // 1.
        return (getRewardType() == ServerConfigStore.ConfigFlags.STATE_REMOTE || getRewardType() == 5) ? 0 : 1;
    }

    @Override
    public boolean isRedfEnabled() {
        if (getServerConfig() == null) {
            return false;
        }
        return getServerConfig().getConfigIntOr(getSlotKey(), "hc_redf_enable", -1) == 1;
    }

    @Override
    public boolean isReefEnabled() {
        if (getServerConfig() == null) {
            return false;
        }
        return getServerConfig().getConfigIntOr(getSlotKey(), "hc_reef_enable", -1) == 1;
    }

    @Override
    public boolean isRbnfEnabled() {
        if (getServerConfig() == null) {
            return false;
        }
        return getServerConfig().getConfigIntOr(getSlotKey(), "hc_rbnf_enable", -1) == 1;
    }

    @Override
    public boolean isQuizUseApi() {
        // Unlike the other getters, a missing store yields true. It is also true when the key is
        // absent, since its default STATE_LOCAL matches.
        return getServerConfig() == null || getServerConfig().getConfigIntOr(getSlotKey(), "noah_hc_quiz_use_api", ServerConfigStore.ConfigFlags.STATE_LOCAL) == ServerConfigStore.ConfigFlags.STATE_LOCAL;
    }

    @Override
    public boolean isRewardVInduceEnabled() {
        if (getServerConfig() == null) {
            return false;
        }
        return getServerConfig().getConfigIntOr(getSlotKey(), "noah_hc_rewardV_induce", 1) == 1;
    }

    @Override
    public String getAbvRewardInfo() {
        if (getServerConfig() == null) {
            return "";
        }
        return getServerConfig().getStringWithDefault(getSlotKey(), "noah_abvreward_info", "");
    }

    @Override
    public RewardVideoBean getRewardBean() {
        return rewardBean;
    }

    public RewardVideoBean createRewardBean(RewardAdHolder holder) {
        // Type 5 gets RenderStyleRewardBean and every other type gets RewardVideoBean. The field
        // is assigned before initComponents, and each call replaces the previous bean.
        if (getRewardType() == 5) {
            rewardBean = new RenderStyleRewardBean(this, holder);
        } else {
            rewardBean = new RewardVideoBean(this, holder);
        }
        rewardBean.initComponents();
        return rewardBean;
    }

    @Override
    public String getAdvancedRewardContent() {
        String res = "";
        // First tier: reward_count_2 and reward_content_2 from the host map, joined with no
        // separator when both are non-empty. For example, "10" and "coins" give "10coins".
        if (getRequestInfo() != null && (Map<String, String>) ReflectInvoker.getFieldValue(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;") != null) {
            String rewardNum = ((Map<String, String>) ReflectInvoker.getFieldValue(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get("reward_count_2");
            String innerContent = ((Map<String, String>) ReflectInvoker.getFieldValue(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get("reward_content_2");
            if (!TextUtils.isEmpty(rewardNum) && !TextUtils.isEmpty(innerContent)) {
                return rewardNum + innerContent;
            }
        }
        // Second tier: the bean's fallback reward info, which is null while no bean exists.
        HCRewardInfo info = getAdvancedRewardInfo();
        if (info != null) {
            String content = info.reward_count_2 + info.reward_content_2;
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
        }
        // Last tier: "" without a store, otherwise the slot string, defaulting to "".
        if (getServerConfig() == null) {
            return res;
        }
        return getServerConfig().getStringWithDefault(getSlotKey(), "noah_hc_reward_advanced_content", "");
    }

    private HCRewardInfo getAdvancedRewardInfo() {
        RewardVideoBean bean = getRewardBean();
        if (bean != null) {
            return bean.findFallbackRewardInfo();
        }
        return null;
    }

    @Override
    public String getRenderStyles() {
        // Default render style order, used when there is no store or the key is absent.
        String res = "18,17,16,15,2";
        if (getServerConfig() != null) {
            res = getServerConfig().getStringWithDefault(getSlotKey(), "noah_hc_rewardrenderstyle", res);
        }
        return res;
    }

    @Override
    public String getRewardElements() {
        // The default JSON has one entry per style of the default render-style list 18,17,16,15,2.
        // Each entry carries actions [2,5,7] and its own incentive list.
        String res = "[{\"render_style\":18,\"actions\":[2,5,7],\"incentives\":[3]}," + "{\"render_style\":17,\"actions\":[2,5,7],\"incentives\":[3]},"
                + "{\"render_style\":16,\"actions\":[2,5,7],\"incentives\":[2]}," + "{\"render_style\":15,\"actions\":[2,5,7],\"incentives\":[1]},"
                + "{\"render_style\":2,\"actions\":[2,5,7],\"incentives\":[0,1,2,3]}]";
        if (getServerConfig() == null) {
            return res;
        }
        return getServerConfig().getStringWithDefault(getSlotKey(), "noah_hc_rewardelement", res);
    }

    @Override
    public String getBaseRewardContent() {
        String res = "";
        // Same tiers as the advanced content, but using reward_count_1 and reward_content_1,
        // findRewardInfo and noah_hc_reward_base_content.
        if (getRequestInfo() != null && (Map<String, String>) ReflectInvoker.getFieldValue(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;") != null) {
            String name = ((Map<String, String>) ReflectInvoker.getFieldValue(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get("reward_count_1");
            String innerContent = ((Map<String, String>) ReflectInvoker.getFieldValue(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get("reward_content_1");
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(innerContent)) {
                return name + innerContent;
            }
        }
        HCRewardInfo baseInfo = getBaseRewardInfo();
        if (baseInfo != null) {
            String content = baseInfo.reward_count_1 + baseInfo.reward_content_1;
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
        }
        if (getServerConfig() == null) {
            return res;
        }
        return getServerConfig().getStringWithDefault(getSlotKey(), "noah_hc_reward_base_content", "");
    }

    private HCRewardInfo getBaseRewardInfo() {
        RewardVideoBean bean = getRewardBean();
        if (bean != null) {
            return bean.findRewardInfo();
        }
        return null;
    }

    @Override
    public long getRewardCheckInterval() {
        if (getServerConfig() == null) {
            return 2000;
        }
        // 2000 is used both when there is no store and as the key's default.
        return getServerConfig().getConfigLong(getSlotKey(), "noah_hc_reward_check_interval", 2000L);
    }

    @Override
    public boolean isRewardAvailable() {
        return false;
    }

    @Override
    public ServerConfigStore getServerConfig() {
        // Looked up again on every call instead of cached, so each getter sees whatever ad context
        // SdkContext holds at that moment.
        return SdkContext.getAdContext() != null ? SdkContext.getAdContext().getServerConfig() : null;
    }
}
