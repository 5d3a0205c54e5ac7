/*
 * Decides which ad networks (adns) in a request may go ahead, using two comma-separated id lists
 * from the global config ("init" and "send") and a live block list held by RealTimeConfigManager.
 * Every call into RealTimeConfigManager and GlobalConfig goes through ReflectInvoker by class
 * name, method name and JVM signature. When RealTimeConfigManager says the slot must wait,
 * createAdnConcurrently passes the adns not on the init list to the callback at once. The adns on
 * the init list are held back until the real-time check finishes. queryAdnBlocked applies the same
 * wait-then-answer flow to a single adn, and hasBlock records that at least one call had to wait.
 */
package com.elravo.sdk.business.adn;

import android.text.TextUtils;
import android.util.Log;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.config.RealTimeConfigManager;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.ArrayList;
import java.util.List;

public class AdnBlockManager {
    /**
     * Only ever set to true in this class, by either public request method when a real-time check
     * has to be waited on; volatile so a read from another thread sees the write.
     */
    private volatile boolean hasBlock;

    /**
     * The JVM runs SingletonHolder's initializer once, on the first call here, so every caller
     * shares one instance and the hasBlock flag.
     */
    public static AdnBlockManager getInstance() {
        return AdnBlockManager.SingletonHolder.INSTANCE;
    }

    /**
     * Re-reads and re-parses the config string on every call, so a config change shows up without
     * caching; the four list queries below work the same way.
     */
    public boolean hasInitBlackList() {
        return getBlackList(true).size() > 0;
    }

    public boolean isInitBlockedAdn(int adnId) {
        return getBlackList(true).contains(adnId);
    }


    public boolean hasSendBlackList() {
        return getBlackList(false).size() > 0;
    }

    public boolean isSendBlockedAdn(int adnId) {
        return getBlackList(false).contains(adnId);
    }


    public boolean hasBlocked() {
        return hasBlock;
    }

    /**
     * 发起广告请求，根据是否启用实时策略，来确认是否需要实时查询
     */
    public void createAdnConcurrently(final AdRequestTask engine, final List<AdnInfo> adnInfoList, final AdnListCallback listCallback) {
        // Asks RealTimeConfigManager, by slot key, whether this request has to wait for a
        // real-time block check.
        boolean shouldCheckRequest = (boolean) ReflectInvoker.invokeMethod(
                (RealTimeConfigManager) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getInstance",
                        "()Lcom/elravo/sdk/config/RealTimeConfigManager;"),
                new Object[]{engine.getSlotKey()}, "com.elravo.sdk.config.RealTimeConfigManager", "checkShouldWait", "(Ljava/lang/String;)Z");
        // No wait needed: every adn is delivered in one batch, minus those on the current
        // real-time block list.
        if (!shouldCheckRequest) {
            List<AdnInfo> newAdnInfoList = filterBlockAdns(adnInfoList);
            // This flag only chooses whether to log; the delivered list is the same either way.
            boolean realTimeBlockAbort = (boolean) ReflectInvoker.getField(engine.getRequestInfo(),
                    "com.elravo.api.RequestInfo", "realTimeBlockAbort", "Z");
            if (realTimeBlockAbort) {
                Log.d("RealTimeConfigManager",
                        "request has finished, not block adn, " + engine.getSlotKey() + ", level: " + describeAdns(newAdnInfoList));
            }
            listCallback.onAdnsReady(newAdnInfoList);
            return;
        }

        // Splits the input by the init black list: adns on it go to checkingAdns and wait for the
        // check, all others go to allowedAdns.
        List<AdnInfo> allowedAdns = new ArrayList<>();
        final List<AdnInfo> checkingAdns = new ArrayList<>();
        List<Integer> blackList = getBlackList(true);
        for (AdnInfo adnInfo : adnInfoList) {
            // With an empty init list every adn lands in allowedAdns, so nothing waits and
            // checkRequest is never called.
            if (blackList.size() > 0 && blackList.contains(adnInfo.getAdnId())) {
                checkingAdns.add(adnInfo);
            } else {
                allowedAdns.add(adnInfo);
            }
        }
        // The allowed batch is delivered first and at once, so onAdnsReady can fire twice for one
        // request: once here and once for the checked batch.
        if (allowedAdns.size() > 0) {
            List<AdnInfo> newAdn = filterBlockAdns(allowedAdns);
            Log.d("RealTimeConfigManager", "not block, createADNConCurrentlyInner " + engine.getSlotKey() + ", " + describeAdns(newAdn));
            listCallback.onAdnsReady(newAdn);
        }

        if (checkingAdns.size() > 0) {
            // The wait state is queried again before holding back the checked adns; if it no
            // longer requires waiting they are filtered and delivered straight away.
            boolean shouldWait = (boolean) ReflectInvoker.invokeMethod(
                    (RealTimeConfigManager) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getInstance",
                            "()Lcom/elravo/sdk/config/RealTimeConfigManager;"),
                    new Object[]{engine.getSlotKey()}, "com.elravo.sdk.config.RealTimeConfigManager", "checkShouldWait", "(Ljava/lang/String;)Z");
            if (!shouldWait) {
                List<AdnInfo> newCheckingAdns = filterBlockAdns(checkingAdns);
                Log.d("RealTimeConfigManager",
                        "request has finished, not block ," + engine.getSlotKey() + ",adn level: " + describeAdns(newCheckingAdns));
                listCallback.onAdnsReady(newCheckingAdns);
                return;
            }

            // Marks the block and notifies RealTimeConfigManager through onBlocked before
            // checkRequest is started.
            hasBlock = true;
            ReflectInvoker.invokeVoidMethod(
                    (RealTimeConfigManager) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getInstance",
                            "()Lcom/elravo/sdk/config/RealTimeConfigManager;"),
                    new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "onBlocked", "()V");
            Log.d("RealTimeConfigManager", "checkRequestFromInit mHasBlock, " + engine.getSlotKey() + ", level: " + describeAdns(checkingAdns));
            // checkRequest calls the listener when the real-time check ends, passing the adn ids
            // it found blocked.
            ReflectInvoker.invokeVoidMethod(
                    (RealTimeConfigManager) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getInstance",
                            "()Lcom/elravo/sdk/config/RealTimeConfigManager;"),
                    new Object[]{
                    engine.getSlotKey(),
                    new RealTimeConfigManager.IAdnCheckingListener() {
                        @Override
                        public void onCheckFinished(ArrayList<Integer> blockAdnList) {
                            List<AdnInfo> newAdnEntries;
                            // Drops checked adns whose id is in the returned list; e.g. checking
                            // ids [3, 7] with blockAdnList [7] leaves only the adn with id 3.
                            if (blockAdnList != null && blockAdnList.size() > 0) {
                                newAdnEntries = new ArrayList<>();
                                for (AdnInfo adnInfo : checkingAdns) {
                                    if (!blockAdnList.contains(adnInfo.getAdnId())) {
                                        newAdnEntries.add(adnInfo);
                                    }
                                }
                            } else {
                                // A null or empty result lets the whole checked batch through,
                                // handing the same list object to the callback.
                                newAdnEntries = checkingAdns;
                            }

                            // If every checked adn was blocked, the callback is not called at all
                            // for this batch.
                            if (newAdnEntries.size() == 0) {
                                Log.d("RealTimeConfigManager", "newAdnEntries 0 return " + newAdnEntries.size());
                                return;
                            }
                            Log.d("RealTimeConfigManager",
                                    "after request, adn createADNConCurrentlyInner " + engine.getSlotKey() + ", " + describeAdns(newAdnEntries));
                            listCallback.onAdnsReady(newAdnEntries);
                        }
                    }
            },
                    "com.elravo.sdk.config.RealTimeConfigManager", "checkRequest", "(Ljava/lang/String;Lcom/elravo/sdk/config/RealTimeConfigManager$IAdnCheckingListener;)V");
        }
    }

    /**
     * Single-adn form of the flow above: answers through resultCallback right away when no wait is
     * needed, otherwise after checkRequest finishes.
     */
    public void queryAdnBlocked(final AdRequestTask engine, final AdnInfo adnInfo, final ResultCallback resultCallback) {
        boolean shouldCheckRequest = (boolean) ReflectInvoker.invokeMethod(
                (RealTimeConfigManager) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getInstance",
                        "()Lcom/elravo/sdk/config/RealTimeConfigManager;"),
                new Object[]{engine.getSlotKey()}, "com.elravo.sdk.config.RealTimeConfigManager", "checkShouldWait", "(Ljava/lang/String;)Z");
        if (!shouldCheckRequest) {
            // No wait: the answer comes only from RealTimeConfigManager's current block list; the
            // init and send lists are not consulted here.
            resultCallback.onResult(isBlockedAdn(adnInfo.getAdnId()));
            return;
        }

        hasBlock = true;
        ReflectInvoker.invokeVoidMethod(
                (RealTimeConfigManager) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getInstance",
                        "()Lcom/elravo/sdk/config/RealTimeConfigManager;"),
                new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "onBlocked", "()V");

        ReflectInvoker.invokeVoidMethod(
                (RealTimeConfigManager) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getInstance",
                        "()Lcom/elravo/sdk/config/RealTimeConfigManager;"),
                new Object[]{
                        engine.getSlotKey(),
                        new RealTimeConfigManager.IAdnCheckingListener() {
                            @Override
                            public void onCheckFinished(ArrayList<Integer> blockAdnIds) {
                                // Ignores the ids passed to the listener and re-reads the block
                                // list through isBlockedAdn, so the answer reflects the list as it
                                // stands when the check ends.
                                boolean blocked = isBlockedAdn(adnInfo.getAdnId());
                                Log.d("RealTimeConfigManager", String.format("after request finished, slot:%s, level:%s, adn:%s blocked:%s",
                                        engine.getSlotKey(), adnInfo.getExtraW(), adnInfo.getAdnId(), blocked));
                                resultCallback.onResult(blocked);
                            }
                        }
                },
                "com.elravo.sdk.config.RealTimeConfigManager", "checkRequest", "(Ljava/lang/String;Lcom/elravo/sdk/config/RealTimeConfigManager$IAdnCheckingListener;)V");
    }

    /**
     * 读取逗号分隔的 adn id 黑名单，解析失败时返回已解析的部分
     */
    private List<Integer> getBlackList(boolean isInit) {
        // isInit picks the config getter: true reads the init black list, false reads the send
        // black list.
        List<Integer> blackList = new ArrayList<>();
        String blackListStr;
        if (isInit) {
            blackListStr = (String) ReflectInvoker.invokeMethod(SdkConfigContext.getGlobalConfig(),
                    new Object[0], "com.elravo.api.GlobalConfig", "getRealTimeBlockInitBlackList", "()Ljava/lang/String;");
        } else {
            blackListStr = (String) ReflectInvoker.invokeMethod(SdkConfigContext.getGlobalConfig(),
                    new Object[0], "com.elravo.api.GlobalConfig", "getRealTimeBlockSendBlackList", "()Ljava/lang/String;");
        }

        // A null or empty string yields an empty list, which the has*BlackList methods report as
        // false.
        if (!TextUtils.isEmpty(blackListStr)) {
            try {
                // Each comma-separated piece is parsed in order, so "4,9,x,12" yields [4, 9]: the
                // exception on "x" ends the loop and "12" is never read.
                String[] blockIds = blackListStr.split(",");
                int arrLen = blockIds.length;
                for (int i = 0; i < arrLen; i++) {
                    blackList.add(Integer.parseInt(blockIds[i]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return blackList;
    }

    private List<AdnInfo> filterBlockAdns(List<AdnInfo> adnInfoList) {
        // Fetches the live block list from RealTimeConfigManager on each call.
        ArrayList<Integer> blockAdnList = (ArrayList<Integer>) ReflectInvoker.invokeMethod(
                (RealTimeConfigManager) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getInstance",
                        "()Lcom/elravo/sdk/config/RealTimeConfigManager;"),
                new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getBlockAdnList", "()Ljava/util/ArrayList;");
        // When nothing is blocked the caller gets back the very list it passed in, not a copy;
        // otherwise it gets a new list that keeps the original order.
        if (blockAdnList.size() == 0) {
            return adnInfoList;
        }
        List<AdnInfo> newAdnInfos = new ArrayList<>();
        for (AdnInfo adnInfo : adnInfoList) {
            if (!blockAdnList.contains(adnInfo.getAdnId())) {
                newAdnInfos.add(adnInfo);
            }
        }
        return newAdnInfos;
    }

    private boolean isBlockedAdn(int adnId) {
        // Same live block list as filterBlockAdns; an empty list short-circuits to false.
        ArrayList<Integer> blockAdnList = (ArrayList<Integer>) ReflectInvoker.invokeMethod(
                (RealTimeConfigManager) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getInstance",
                        "()Lcom/elravo/sdk/config/RealTimeConfigManager;"),
                new Object[0], "com.elravo.sdk.config.RealTimeConfigManager", "getBlockAdnList", "()Ljava/util/ArrayList;");
        if (blockAdnList.size() == 0) {
            return false;
        }
        return blockAdnList.contains(adnId);
    }

    // 格式: 首个 adn 的 level_数量:,id1,id2...
    private String describeAdns(List<AdnInfo> list) {
        // For two adns with ids 5 and 9, where the first's getExtraW() is "2", the result is
        // "2_2:,5,9". An empty list gives "".
        String ids = "";
        if (list.size() > 0) {
            for (AdnInfo adnInfo : list) {
                ids = ids + "," + adnInfo.getAdnId();
            }
            return list.get(0).getExtraW() + "_" + list.size() + ":" + ids;
        }
        return ids;
    }


    /**
     * Receives queryAdnBlocked's answer, either synchronously or later from the real-time check
     * listener.
     */
    public interface ResultCallback {
        void onResult(boolean blocked);
    }

    /**
     * May be called more than once per createAdnConcurrently call, each time with a separate batch
     * of adns.
     */
    public interface AdnListCallback {
        void onAdnsReady(List<AdnInfo> adnInfoList);
    }

    private static class SingletonHolder {
        static final AdnBlockManager INSTANCE = new AdnBlockManager();
    }
}
