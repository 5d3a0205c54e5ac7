/*
 * Base for rewarded-video adns that builds the reward ad product and its adapter and tracks
 * whether a reward was granted. A reward is marked when the adapter reports event 3. That happens
 * through onAdapterEvent, either directly from reportRewardCombine or, when the request enables
 * reward combining, only once at close time from checkRewardCombine. onAdClose records the close,
 * settles the combine steps, and then passes the reward flag to RewardProService. Both
 * reward-query methods answer at once with fixed arguments.
 */
package com.elravo.sdk.business.adn;

import com.elravo.api.IRewardsQueryCallback;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.RewardAdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.rewards.RewardQueryCenter;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.RewardProService;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class RewardedVideoAdn<T> extends BaseAdn<T> {

    /**
     * Read by onAdClose after checkRewardCombine runs, so a reward fired during close is still
     * included in what is dispatched.
     */
    protected boolean rewardGranted = false;

    protected boolean rewardStepZero;
    private boolean rewardStepOne;
    /**
     * Keeps checkRewardCombine from firing the reward event more than once per instance.
     */
    private boolean rewardCombineShown;

    protected RewardedVideoAdn(AdnInfo adnInfo, AdRequestTask engine) {
        super(adnInfo, engine);
    }

    /**
     * Each call builds a new product, replaces the current adAdapter with a RewardAdAdapter around
     * it and appends that adapter to adAdapterQueue.
     */
    protected AdnProductImpl createRewardProduct(String adnId, double price, double bidWinBidPrice, JSONObject jsonObject) {
        AdnProductImpl adQuality = createBaseAdnProduct();
        adQuality.put(1049, adnId);
        adQuality.put(105, price);
        adQuality.put(1060, bidWinBidPrice);
        adQuality.put(1010, 6);
        try {
            if (jsonObject != null) {
                adQuality.put(1021, jsonObject.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        adAdapter = new RewardAdAdapter(adQuality, this, engine);
        adAdapterQueue.add(adAdapter);

        return adQuality;
    }

    @Override
    protected void onAdapterPrepared(AdAdapter adapter) {
        super.onAdapterPrepared(adapter);
    }

    @Override
    protected void onAdapterEvent(AdAdapter adapter, int event, Object extra) {
        // The base handling runs first for every event; the reward-specific steps below apply to
        // event 3 only.
        super.onAdapterEvent(adapter, event, extra);

        // 3: 激励发放事件
        if (3 == event) {
            if (adapter != null) {
                RunLog.i("Noah-Reward", "[%s][%s][%s][%s][%s][reward_type:%s][enableAsyncQueryReward %b]",
                        engine.getSlotKey(), engine.getSessionId(), "RewardedVideoAdn", adnInfo.getAdnName(), adnInfo.getPlacementId(),
                        adapter.getAdData().getRewardType(),
                        (boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableAsyncQueryReward", "Z"));
            }
            // Caching and lasso activation act on the current adAdapter field, not on the adapter
            // argument.
            if (adAdapter != null) {
                boolean enableAsyncQueryReward = (boolean) ReflectInvoker.getField(engine.getRequestInfo(),
                        "com.elravo.api.RequestInfo", "enableAsyncQueryReward", "Z");
                if (enableAsyncQueryReward) {
                    RewardQueryCenter.getInstance().cacheAdapter(adAdapter, true);
                }
            }
            if (adAdapter instanceof RewardAdAdapter) {
                ((RewardAdAdapter) adAdapter).setLassoActivated();
            }
            // Set last, after caching and lasso activation, and never cleared in this class.
            rewardGranted = true;
        }
    }

    public abstract void show();

    @Override
    public void queryRewards(IRewardsQueryCallback callback) {
        // Null callbacks are skipped; otherwise onResult gets fixed values and no reward map.
        if (callback != null) {
            ReflectInvoker.invokeInterfaceVoid(callback, new Object[]{4, -1, null}, "com.elravo.api.IRewardsQueryCallback", "onResult", "(IILjava/util/Map;)V");
        }
    }

    protected void reportRewardCombine(int step) {
        // The step is always recorded; with combining off the reward event fires immediately, and
        // with it on the reward waits for checkRewardCombine at close.
        recordRewardState(step);

        if (!isRewardCombineEnabled()) {
            onAdapterEvent(adAdapter, 3, null);
        }
    }

    protected void onAdClose() {
        // The order matters: the close event is recorded, then pending combine steps may fire the
        // reward, and only then is rewardGranted dispatched.
        AdRequestTask request = engine;
        request.recordAdTaskEvent(113, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});

        checkRewardCombine();

        dispatchRewardState(rewardGranted, isCloseDeferred());

        onAdClosed(adAdapter);
    }

    /**
     * 按照激励策略，做激励插屏结合的判断
     */
    protected void checkRewardCombine() {
        if (adAdapter != null && isRewardCombineEnabled()) {
            // Step state is -1 when no step was seen, 0 or 1 when only that step was seen, and 2
            // when both were seen.
            int stepState = -1;
            if (rewardStepZero) {
                stepState = 0;
            }

            if (rewardStepOne) {
                stepState = 1;
            }

            if (rewardStepZero && rewardStepOne) {
                stepState = 2;
            }

            // Recorded even when the state is -1 or 2; those values only write the product data
            // and do not set either step flag.
            recordRewardState(stepState);
            // Any state from 0 upward grants the reward, but only the first time.
            if (stepState > -1 && !rewardCombineShown) {
                rewardCombineShown = true;

                onAdapterEvent(adAdapter, 3, null);
            }
        }
    }

    protected boolean isRewardCombineEnabled() {
        return (boolean) ReflectInvoker.getField(engine.getRequestInfo(), "com.elravo.api.RequestInfo", "enableRewardCombine", "Z");
    }

    private void recordRewardState(int step) {
        if (step == 0) {
            rewardStepZero = true;
        } else if (step == 1) {
            rewardStepOne = true;
        }
        if (adAdapter != null) {
            // Stores the step on the product data, so the last call wins.
            adAdapter.getAdData().put(1156, step);
        }
    }

    /**
     * Defaults to false; subclasses can override it to change the flag passed to handleAdClose.
     */
    protected boolean isCloseDeferred() {
        return false;
    }

    @Override
    public void batchQueryRewards(Map<String, List<AdnInfo>> placementMap, IRewardsQueryCallback callback) {
        if (callback != null) {
            ReflectInvoker.invokeInterfaceVoid(callback, new Object[]{4, -1, null}, "com.elravo.api.IRewardsQueryCallback", "onResult", "(IILjava/util/Map;)V");
        }
    }

    public abstract void destroy();

    public abstract void pause();

    public abstract void resume();

    protected boolean dispatchRewardState(boolean reward, boolean isCloseDeferred) {
        // Without a RewardProService nothing is dispatched and false is returned.
        RewardProService rewardProService = ServiceBootstrap.getProService().getRewardProService();
        if (rewardProService != null) {
            return rewardProService.handleAdClose(engine, this, reward, isCloseDeferred);
        }
        return false;
    }

    @Override
    protected void startFetch(AdnFetch.Params<T> params) {
    }
}
