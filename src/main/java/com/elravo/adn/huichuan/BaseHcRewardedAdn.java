/*
 * Base for rewarded-video ad network adapters, which also act as the player's listener. Player
 * callbacks for close, reward, video complete and generic events are turned into numbered engine
 * task events, reward reports and adapter events. On close, a reward is sent only after a click
 * and only when the UI type and a per-slot switch permit; rewardSent caps that close-time report
 * at one. Reward action codes are parsed lazily from the subclass's getRewardConfig, or from the
 * default "2,5,7", and then cached. show, pause, resume and destroy do nothing here.
 */
package com.elravo.adn.huichuan;

import android.view.View;

import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.view.RewardVideoAdListener;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.RewardedVideoAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.TouchInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Huichuan 聚合内部的 ADN 基础 root 类
 * @param <T> 广告实体
 * @param <K> holder 的类型
 */
public abstract class BaseHcRewardedAdn<T, K extends RewardAdHolder> extends RewardedVideoAdn<T> implements RewardVideoAdListener<K> {

    protected T rewardAdData;
    protected boolean alreadyClicked;
    protected boolean rewardSent;
    /**
     * Filled once by getRewardActions and never rebuilt, so later config changes are not seen by
     * this instance.
     */
    protected List<String> rewardActions;
    protected BaseHcRewardedAdn(AdnInfo adnInfo, AdRequestTask adRequestTask) {
        super(adnInfo, adRequestTask);
    }

    /**
     * 校验跳出回传参数
     */
    protected boolean checkJumpOutEnabled(AdRequestTask adRequestTask) {
        // This call fills the field, which the next statement then reads directly.
        if (getRewardActions().isEmpty()) {
            return false;
        }

        // Jump-out is possible only when at least one of the action codes 3, 4, 5 or 6 is present.
        // With the default "2,5,7", the code "5" passes.
        if (!rewardActions.contains("3") && !rewardActions.contains("4") && !rewardActions.contains("5")
                && !rewardActions.contains("6")) {
            return false;
        }

        // The final answer is the boolean field enableJumpOutBySensor of the task's RequestInfo,
        // read by reflection.
        return (boolean) ReflectInvoker.getFieldValue(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo",
                "enableJumpOutBySensor", "Z");
    }

    private List<String> getRewardActions() {
        if (rewardActions == null) {
            rewardActions = new ArrayList<>();
            String rewardAction;
            // The config string is used only once ad data exists. Otherwise the default "2,5,7"
            // applies.
            if (rewardAdData != null && getRewardConfig() != null) {
                rewardAction = getRewardConfig().getRewardActions();
            } else {
                rewardAction = "2,5,7";
            }
            // If the string is empty, the list stays the empty ArrayList and checkJumpOutEnabled
            // returns false. Entries are not trimmed, so "2, 5" gives "2" and " 5".
            if (StringUtils2.isNotEmpty(rewardAction)) {
                String[] reward_actions_array = rewardAction.split(",");
                if (reward_actions_array.length > 0) {
                    rewardActions = Arrays.asList(reward_actions_array);
                }
            }
        }
        return rewardActions;
    }

    protected void onRewardClosed(boolean forceNotSendReward) {
        // A close-time reward needs a prior click and no suppression by the caller.
        if (alreadyClicked && !forceNotSendReward) {
            int type = getRewardType2(serverConfig, getSlotKey());
            boolean configOn = isRewardSwitchOn();
            RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "BaseHcRewardedAdn", "tanx native reward closed mAlreadyClick=" + alreadyClicked + " forceNotSendReward=" + forceNotSendReward + " type=" + type + " isRewardSwitchOn=" + configOn);
            // UI types 2, 4 and 5 grant a reward only when noah_hc_rewardtype is 1 for this slot
            // and adn; any other type always grants it. For example, type 4 with the switch at 0
            // sends nothing, while type 3 sends.
            if ((type != 2 && type != 4 && type != 5) || configOn) {
                sendReward();
            }
        } else {
            RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "BaseHcRewardedAdn", "tanx native reward closed" + " mAlreadyClick=" + alreadyClicked + " forceNotSendReward=" + forceNotSendReward);
        }
    }

    protected int getRewardType2(ServerConfigStore serverConfigStore, String slotkey) {
        return HCAdUtil.getRewardUiVersion(serverConfigStore, slotkey);
    }


    private boolean isRewardSwitchOn() {
        return engine.getAdContext().getServerConfig().getConfigIntBySlot(engine.getSlotKey(), adnInfo.getAdnId(), "noah_hc_rewardtype", 0) == 1;
    }

    private void sendReward() {
        // The flag makes repeated closes report at most once, with amount 0. onReward reports
        // independently and does not set this flag.
        if (!rewardSent) {
            rewardSent = true;
            RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "BaseHcRewardedAdn", "tanx native reward onReward");
            reportRewardCombine(0);
        }
    }

    @Override
    public boolean isReadyForShowImpl() {
        // Readiness depends only on whether an adapter has been attached.
        return adAdapter != null;
    }

    @Override
    public void show() {
        // no operation
    }

    @Override
    public void onAdClose() {
        // onRewardClosed runs before checkRewardCombine and dispatchRewardState, so a close-time
        // reward is reported before the reward state is dispatched and the close is notified.
        engine.recordAdTaskEvent(113, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        onRewardClosed(false);
        checkRewardCombine();
        dispatchRewardState(rewardGranted, false);
        notifyAdClosed(adAdapter);
    }

    @Override
    public void onReward(int rewardAmount) {
        engine.recordAdTaskEvent(112, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        reportRewardCombine(rewardAmount);
    }

    @Override
    public void onAdEvent(int eventType, Object bundle) {
        onAdapterEvent(adAdapter, eventType, bundle);
    }

    @Override
    public View getOverlayView() {
        if (adAdapter != null) {
            // The overlay comes from the adapter product's touch info. Without an adapter or touch
            // info, null is returned.
            TouchInfo info = adAdapter.getAdnProduct().getTouchInfo();
            if (info != null) {
                return info.createOverlayView(mContext, adAdapter.getAdnProduct());
            }
        }
        return null;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onVideoComplete() {
        engine.recordAdTaskEvent(111, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        // The video-complete task event is recorded first, then event type 4 goes to the adapter.
        onAdapterEvent(adAdapter, 4, null);
    }

    @Override
    public void destroy() {
    }

    protected abstract RewardAdContext getRewardConfig();
}
