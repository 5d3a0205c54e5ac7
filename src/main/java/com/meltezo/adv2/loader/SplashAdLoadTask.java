/*
 * Loads a splash ad by running parallel loaders, grouped by normalized ad type, and hands the
 * caller one result through callBack. The constructor groups ids, copies the priority order and
 * arms a 5-second timeout. start() launches two SplashAdLoader instances per type, each walking
 * half of that type's ids. Loader successes and failures are moved onto the UI thread, where the
 * best ad so far is tracked by its index in defaultIds and delivered at once, after a short wait
 * for better ads, or on timeout. Every delivery path nulls callBack, so the caller hears at most
 * once and later events do nothing.
 */
package com.meltezo.adv2.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.helper.AdSplashCacheV2;
import com.meltezo.adv2.utils.BArr;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.DCall;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashAdLoadTask {

    /**
     * Shared callback given to every loader; it is created in start(), so loaders must not be
     * built before start() runs.
     */
    private AdCallBack adCallBack;
    private Map<Integer, List<Integer>> typeMaps;//ad ids grouped by normalized ad type
    private List<Integer> maxPriceLst;//ids delivered right away once loaded
    private AdEntity entity;
    private BaseAdRequestConfig baseAdRequestConfig;
    private List<SplashAdLoader> loaders;
    private Activity activity;
    /**
     * The caller's callback; it is set to null after the first delivery or failure, and each path
     * checks it to avoid reporting twice.
     */
    private AdCallBack<CAdSplashData> callBack;
    private Handler handler;
    /**
     * Counts onAdFail reports from loaders and is compared against twice allCount, because start()
     * creates two loaders per type.
     */
    private int loadFailCount;
    private int allCount;//number of ad types
    private List<Integer> defaultIds;//all ids in priority order
    private List<Integer> taskIds;
    private CAdSplashData cAdSplashData;//best ad loaded so far
    /**
     * Index in defaultIds of cAdSplashData; -1 means nothing has loaded yet, so any first success
     * beats it.
     */
    private int lastIndex = -1;
    private boolean isWait;//waiting for higher priority ads after a first success
    private List<Integer> waitList;//higher priority ids still being waited for
    private long startTime = System.currentTimeMillis();
    private long waitTime;
    /**
     * Ids reported through failCall; checked when building waitList so that ids which already
     * failed are not waited for.
     */
    private List<Integer> failedList;

    public SplashAdLoadTask(Activity activity,
                            BaseAdRequestConfig baseAdRequestConfig,
                            AdEntity entity,
                            AdCallBack<CAdSplashData> callBack, HashMap<String, List<Integer>> maps) {

        this.activity = activity;
        this.baseAdRequestConfig = baseAdRequestConfig;
        this.callBack = callBack;
        this.entity = entity;
        this.typeMaps = new HashMap<>();
        // Expects the keys "allLst" and "maxLst"; a missing "allLst" makes the for-each below
        // throw a NullPointerException.
        List<Integer> all = maps.get("allLst");
        maxPriceLst = maps.get("maxLst");

        for (int id : all) {
            AdEntity.AdInfo inf = AdSplashCacheV2.getInstance().getAdInfoById(entity, id);
            // The lookup result is dereferenced directly, so every id in allLst must resolve to an
            // AdInfo.
            int type = inf.type;
            // reduce sub-type codes to their base type
            if (type > 100000) {
                // Example: 1234567 becomes 12345 here and then 1234 below; 123456 becomes 1234 and
                // skips the second step; 12345 only takes the second step and also becomes 1234.
                type = type / 100;
            }
            if (type > 10000) {
                type = type / 10;
            }
            if (typeMaps.containsKey(type)) {
                typeMaps.get(type).add(id);
            } else {
                List<Integer> lst = new ArrayList<>();
                lst.add(id);
                typeMaps.put(type, lst);
            }
        }
        // One entry per distinct base type, so ids that share a type count once.
        allCount = typeMaps.keySet().size();
        defaultIds = new ArrayList<>();
        defaultIds.addAll(all);
        // Mutable copy trimmed by failCall; defaultIds is left intact because its indices define
        // priority.
        taskIds = new ArrayList<>();
        taskIds.addAll(all);
        failedList = new ArrayList<>();
        initHandler();
        // Arms the overall timeout (what 1) 5 seconds after construction, not after start(), so
        // the clock includes any delay before start() is called.
        if (handler != null) handler.sendEmptyMessageDelayed(1, 5000);
    }

    private void initHandler() {
        // what 0: deliver the best loaded ad, what 1: overall timeout
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    // A what 0 message that arrives after a timeout or an earlier delivery finds
                    // callBack null and does nothing.
                    if (callBack != null) {

                        ALog.d("adSdk **** last adType\uff1a" + cAdSplashData.getConfig().getAdType() + "    adId: " + cAdSplashData.getConfig().getAdid());
                        hitFinishSuccess(cAdSplashData, false);
                        callBack.onAdLoad(cAdSplashData);
                        callBack = null;
                        // Releasing nulls each loader's callback, so ads that finish later are
                        // dropped.
                        if (BArr.any(loaders)) {
                            for (SplashAdLoader loader : loaders) {
                                loader.release();
                            }
                        }
                    }
                } else if (msg.what == 1) {
                    if (callBack != null) {
                        // On timeout, an ad that has already loaded is still delivered instead of
                        // a failure.
                        if (cAdSplashData != null) {
                            ALog.d("adSdk **** \u5f00\u5c4f\u8bf7\u6c42\u8d85\u65f6 \u4f7f\u7528\u5df2\u8bf7\u6c42\u6210\u529f\u5e7f\u544a");
                            hitFinishSuccess(cAdSplashData, false);
                            callBack.onAdLoad(cAdSplashData);
                        } else {
                            ALog.d("adSdk **** \u5f00\u5c4f\u8bf7\u6c42\u8d85\u65f6");
                            hitFinishFail("timeout");
                            callBack.onAdFail("timeout");
                        }
                        callBack = null;
                    }
                }
                // Returning false lets the Handler also run its own handleMessage, which is not
                // overridden here.
                return false;
            }
        });
    }

    public void start() {
        ALog.d("adSdk **** \u4ece\u7b2c\u4e09\u65b9\u8bf7\u6c42\u5f00\u5c4f\u5e7f\u544a");
        // Both methods hop to the UI thread, so the selection state below is read and changed
        // there.
        adCallBack = new AdCallBack<CAdSplashData>() {

            @Override
            public void onAdLoad(final CAdSplashData data) {
                ALog.d("adSdk **** \u5e7f\u544a\u52a0\u8f7d\u6210\u529f\uff1a" + data.getAdType() );
                    if (activity == null) return;
                    ALog.d("adSdk **** \u6253\u5e95\u5e7f\u544a\u8bf7\u6c42\u6210\u529f: " + data.getConfig().getAdid());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ids in maxPriceLst win outright: they are delivered at once, even
                            // during a wait, and all loaders are released.
                            if (maxPriceLst.contains(data.getConfig().getAdid())) {
                                if (callBack != null) {
                                    boolean wait = isWait;
                                    hitFinishSuccess(data, true);
                                    callBack.onAdLoad(data);
                                    callBack = null;
                                    if (BArr.any(loaders)) {
                                        for (SplashAdLoader loader : loaders) {
                                            loader.release();
                                        }
                                    }
                                }
                            } else {
                                // Example: with defaultIds [7, 9, 4], a load of 9 (index 1)
                                // replaces a held 7 (index 0), while a later 7 is ignored because
                                // 0 is not greater than 1.
                                if (defaultIds.indexOf(data.getConfig().getAdid()) > lastIndex) {//higher priority than the current best
                                    lastIndex = defaultIds.indexOf(data.getConfig().getAdid());
                                    ALog.d("adSdk **** adId\uff1a" + data.getConfig().getAdid() + "  lastIndex:" + lastIndex);
                                    cAdSplashData = data;
                                    if (waitList != null) {
                                        // The cast to Integer makes List.remove(Object) remove the
                                        // id value rather than the element at that position.
                                        waitList.remove((Integer) data.getConfig().getAdid());
                                        ALog.d("adSdk **** remove waitList:" +  waitList.toString());
                                    }
                                    // Only the first qualifying success starts the wait; later,
                                    // better ads just replace cAdSplashData and shrink waitList.
                                    if (handler != null && !isWait) {
                                        ALog.d("adSdk **** \u7b49\u5f85\u9ad8\u4ef7\u503c\u5f00\u5c4f");
                                        isWait = true;
                                        if (waitList == null) {
                                            waitList = new ArrayList<>();
                                        }
                                        ALog.d("adSdk **** defaultIds:" + defaultIds.toString());

                                        // wait for the remaining ids after lastIndex that have not failed yet
                                        int length = defaultIds.size();
                                        // Example: defaultIds [7, 9, 4] with 7 loaded gives
                                        // lastIndex 0, so waitList becomes [9, 4] minus any id
                                        // already in failedList.
                                        for (int i = lastIndex + 1; i < length; i++) {
                                            ALog.d("adSdk **** \u904d\u5386\u67e5\u627e\u662f\u5426\u5931\u8d25\uff1a" + defaultIds.get(i));
                                            if (!failedList.contains(defaultIds.get(i)))
                                            waitList.add(defaultIds.get(i));
                                        }
                                        ALog.d("adSdk **** all waitList:" + waitList.toString());
                                        waitTime = System.currentTimeMillis();
                                        // With nothing better pending, the ad is delivered at
                                        // once; otherwise the what 0 message delivers whatever is
                                        // best after 1 second, unless the timeout or a wait-ending
                                        // failure comes first.
                                        if (waitList.isEmpty()) {
                                            handler.sendEmptyMessage(0);
                                        } else {
                                            handler.sendEmptyMessageDelayed(0, 1000);
                                        }
                                    }
                                }
                            }
                        }
                    });
            }

            @Override
            public void onAdFail(final String errorMsg) {
                    ALog.d("adSdk **** onAdFail\uff1a" + errorMsg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadFailCount += 1;
                            // The factor 2 matches the two loaders start() creates per type; each
                            // loader reports onAdFail at most once because it releases its
                            // callback afterwards.
                            if (loadFailCount >= allCount * 2) {//every loader has failed
                                if (callBack != null) {
                                    ALog.d("adSdk **** \u6253\u5e95\u5e7f\u544a\u5168\u90e8\u5931\u8d25");

                                    hitFinishFail("\u6253\u5e95\u5e7f\u544a\u5168\u90e8\u5931\u8d25");
                                    callBack.onAdFail("\u6253\u5e95\u5e7f\u544a\u5168\u90e8\u5931\u8d25");
                                    callBack = null;

                                }
                            }
                        }
                    });

            }
        };

        // Receives single ad ids that failed inside a loader, before that loader moves on to its
        // next id.
        DCall<Integer> failCall = new DCall<Integer>() {
            @Override
            public void back(final Integer data) {
                ALog.d("adSdk **** ad failedList\uff1a" + failedList.toString());
                // Recorded before the hop to the UI thread, so a wait list built after this point
                // already skips the id.
                failedList.add(data);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        taskIds.remove((Integer) data);
                        // While waiting, each failed higher priority id is struck off; when none
                        // remain, the held ad is delivered without waiting for the 1-second
                        // message.
                        if (waitList != null && isWait) {
                            waitList.remove((Integer) data);
                            ALog.d("adSdk **** waitList\uff1a" + waitList.toString());
                            if (waitList.size() == 0) {
                                ALog.d("adSdk **** \u7b49\u5f85\u9ad8\u4ef7\u5f00\u5c4f\u5931\u8d25");
                                if (cAdSplashData != null && callBack != null) {
                                    hitFinishSuccess(cAdSplashData, false);
                                    callBack.onAdLoad(cAdSplashData);
                                    callBack = null;
                                }
                            }
                        }
                    }
                });
            }
        };

        loaders = new ArrayList<>();
        // With no types there are no loaders to report back, so the caller is failed at once.
        if (typeMaps == null || (typeMaps != null && typeMaps.keySet().size() == 0)) {
            if (callBack != null) {
                ALog.d("adSdk **** \u6253\u5e95\u5e7f\u544a\u4e3a\u7a7a");
                hitFinishFail("\u6253\u5e95\u5e7f\u544a\u4e3a\u7a7a");
                callBack.onAdFail("\u6253\u5e95\u5e7f\u544a\u4e3a\u7a7a");
                callBack = null;
            }
            return;
        }
        // each type's ids are split into two halves loaded in parallel
        for (final int key : typeMaps.keySet()) {
            final List<Integer> ids = typeMaps.get(key);
            if (BArr.empty(ids)) continue;
            // Example: ids [1, 2, 3] give half 1, so one loader tries [1] and the other [2, 3]; a
            // single id gives half 0, which leaves the first loader an empty list that fails at
            // once and still counts toward loadFailCount.
            final int half = ids.size() / 2;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Integer> type1 = new ArrayList<>();
                    // Copied out of the subList view because the loader's release() clears its
                    // list, which would otherwise remove ids from typeMaps.
                    type1.addAll(ids.subList(0, half));
                    ALog.d("adSdk **** type1\uff1a" + type1.toString());
                    SplashAdLoader loader = new SplashAdLoader(activity, adCallBack, entity, type1, baseAdRequestConfig, false);
                    loader.setFailCall(failCall);
                    startLoader(loader);
                }
            }).start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Integer> type2 = new ArrayList<>();
                    type2.addAll(ids.subList(half, ids.size()));
                    ALog.d("adSdk **** type2\uff1a" + type2);
                    SplashAdLoader loader = new SplashAdLoader(activity, adCallBack, entity, type2, baseAdRequestConfig, false);
                    loader.setFailCall(failCall);
                    startLoader(loader);
                }
            }).start();

        }
    }

    /**
     * Synchronized because the two threads per type add to the same ArrayList at the same time;
     * the lock also covers load(), so loader starts run one after another.
     */
    private synchronized void startLoader(SplashAdLoader loader) {
        loaders.add(loader);
        loader.load();
    }

    private void hitFinishSuccess(CAdSplashData data, boolean currentType) {
    }

    private void hitFinishFail(String msg) {
    }
}
