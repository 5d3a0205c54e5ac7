/*
 * Turns server-supplied ad network entries (AdnInfo) into BaseAdn instances for one AdRequestTask
 * and reports each outcome through LoadCallback.onResult2, with null standing for failure.
 * createAdnList picks a serial or a concurrent path from a per-slot server switch and an app-wide
 * shell flag, and can first hand the list to AdnBlockManager, which returns the list to build.
 * Each entry then passes through createAdnWithDependencies. That method asks the shared
 * ISdkClassLoader, or else an ISdkCreateAdnNotify hook, to load dependencies before
 * initAndCreateAdn runs. initAndCreateAdn picks a class by adn id and api type in
 * createAdnInstance, loads it through the same loader, waits for the helper's checkInit and may
 * query the block state before handing the instance over. preInitThirdPartySdk and
 * notifyAndPreInit separately warm up a helper SDK outside any request.
 */
package com.elravo.sdk.business.adn;

import android.content.Context;
import android.util.SparseArray;

import com.elravo.api.ISdkCreateAdnNotify;
import com.elravo.api.PreIniitSdkInfo;
import com.elravo.api.SdkLoadPluginInput;
import com.elravo.apm.model.CtType;
import com.elravo.baseutil.AsyncExecutor;
import com.elravo.baseutil.NoahLog;
import com.elravo.baseutil.ReflectUtil;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ModuleSupportConfig;
import com.elravo.sdk.service.PluginDownloader;
import com.elravo.sdk.util.AdnInitCallback;
import com.elravo.sdk.util.MethodInvoker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the static adnHelperClasses table, which is filled once in the static
 * initializer and only read afterwards, so every method can be called from any thread.
 */
public class AdnCreator {
    /**
     * Fully qualified helper class names. They are resolved through the shared loader by
     * checkAdnInit via adnHelperClasses, called reflectively by some builders to read SDK
     * versions, and one of them is also loaded with Class.forName in preInitThirdPartySdk.
     */
    private static final String ADN_HELPER_ALIBABA = "com.elravo.adn.alimama.AlimamaAdHelper";
    private static final String ADN_HELPER_PANGOLIN = "com.elravo.adn.pangolin.PangolinHelper";
    private static final String ADN_HELPER_TENCENT = "com.elravo.adn.tencent.TencentHelper";
    private static final String ADN_HELPER_LEYOU = "com.elravo.adn.leyou.LeyouHelper";
    private static final String ADN_HELPER_QUMENG = "com.elravo.adn.qumeng.QumengHelper";
    private static final String ADN_HELPER_DOMOB = "com.elravo.adn.domob.DomobHelper";
    private static final String ADN_HELPER_MEISHU = "com.elravo.adn.meishu.MeishuAdHelper";
    private static final String ADN_HELPER_HONGSHUN = "com.elravo.adn.hongshun.HSAdRequestHelper";

    /**
     * Adn id to helper class name, read only by checkAdnInit. SparseArray.get returns null for ids
     * that are not keys, and checkAdnInit treats a null or empty name as "no helper", which counts
     * as immediate success.
     */
    private static final SparseArray<String> adnHelperClasses = new SparseArray<>();

    static {
        // Ids that are not put here, such as 13 or 29, are still built by createAdnInstance; they
        // only skip the helper checkInit step.
        adnHelperClasses.put(9, ADN_HELPER_ALIBABA);
        adnHelperClasses.put(21, "");
        adnHelperClasses.put(7, "");
        adnHelperClasses.put(4, ADN_HELPER_HONGSHUN);
        adnHelperClasses.put(10, "");
        adnHelperClasses.put(1, "");
        adnHelperClasses.put(14, "");
        adnHelperClasses.put(15, "");
        adnHelperClasses.put(11, "");
        adnHelperClasses.put(6, "");
        adnHelperClasses.put(8, "");
        adnHelperClasses.put(2, ADN_HELPER_PANGOLIN);
        adnHelperClasses.put(5, "");
        adnHelperClasses.put(3, ADN_HELPER_TENCENT);
        adnHelperClasses.put(18, "");
        adnHelperClasses.put(20, ADN_HELPER_LEYOU);
        adnHelperClasses.put(17, "");
        adnHelperClasses.put(22, "");
        adnHelperClasses.put(23, "");
        adnHelperClasses.put(25, "");
        adnHelperClasses.put(24, "");
        adnHelperClasses.put(26, "");
        adnHelperClasses.put(27, ADN_HELPER_QUMENG);
        adnHelperClasses.put(28, ADN_HELPER_DOMOB);
        adnHelperClasses.put(31, ADN_HELPER_MEISHU);
    }

    /**
     * Used when the server has no concurrent_load_dependencies_time for the slot; the value is
     * passed unchanged to the AsyncExecutor constructor as its timeout.
     */
    private static final long DEFAULT_CONCURRENT_LOAD_DEPENDENCIES_TIMEOUT = 500L;
    /**
     * Fallback for should_get_ad_concurrently. It equals ENABLE, so a slot with no server value
     * takes the concurrent path, provided the app-wide flag also allows it.
     */
    private static final int ENABLE_CONCURRENT_LOAD_DEFAULT = 1;
    /**
     * The only switch value that counts as on; any other integer, including 0 or 2, turns the
     * slot's concurrent loading off.
     */
    public static final int ENABLE = 1;

    /**
     * Entry point for one request. It logs event 64, then either hands the whole list to
     * createAdnListConcurrently or creates each entry one after another through createAdnAsync. In
     * both cases loadCallback can receive one result per created entry, and the caller collects
     * those results.
     */
    public static void createAdnList(final AdRequestTask task, List<AdnInfo> adnInfos,
                                     final LoadCallback loadCallback) {
        boolean enableConcurrentLoad;

        // Recorded before any branching, so every call produces this event exactly once, whichever
        // path follows.
        task.recordAdTaskEvent(64, new String[0]);

        // Per-slot server switch; the slot key scopes the lookup, so different ad slots can take
        // different paths for the same list.
        int switchConfig = task.getAdContext()
                .getServerConfig().getIntConfig(task.getSlotKey(),
                        "should_get_ad_concurrently",
                        ENABLE_CONCURRENT_LOAD_DEFAULT);
        enableConcurrentLoad = (switchConfig == ENABLE);
        // App-wide flag read reflectively from the shell's GlobalConfig. Both this flag and the
        // slot switch must be true for the concurrent path; either one being false forces serial
        // creation.
        boolean enableConcurrentLoadAppGlobal = (boolean) ReflectInvoker.invokeMethod(task.getAdContext().getShellGlobalConfig(),
                new Object[0],
                "com.elravo.api.GlobalConfig",
                "shouldLoadAdConcurrently", "");
        if (enableConcurrentLoad && enableConcurrentLoadAppGlobal) {
            // Event 65 marks that the concurrent path was chosen, in addition to the event 64
            // recorded above.
            task.recordAdTaskEvent(65, new String[0]);
            createAdnListConcurrently(task, adnInfos, loadCallback);
        } else {
            RunLog.i("ADNCreator", "Load dependencies serialized");
            // With a block list initialised, AdnBlockManager produces the entries to build through
            // onAdnsReady, and only that list is used, not adnInfos. Without one, adnInfos is used
            // as given.
            if (AdnBlockManager.getInstance().hasInitBlackList()) {
                AdnBlockManager.getInstance().createAdnConcurrently(task, adnInfos, new AdnBlockManager.AdnListCallback() {
                    @Override
                    public void onAdnsReady(List<AdnInfo> adnList) {
                        // A null or empty list from the block manager means nothing is created,
                        // and loadCallback receives no result for this request from this path.
                        if (adnList != null && adnList.size() > 0) {
                            for (AdnInfo adnInfo : adnList) {
                                // Serial path: each entry goes through createAdnWithDependencies
                                // with no executor, so the loop itself does not wait for earlier
                                // entries to finish.
                                createAdnAsync(adnInfo, task, loadCallback);
                            }
                        }
                    }
                });
            } else {
                for (AdnInfo adnInfo : adnInfos) {
                    createAdnAsync(adnInfo, task, loadCallback);
                }
            }
        }
    }

    /**
     * Concurrent path. It decides whether init and ad fetching run fully in parallel, sizes the
     * AsyncExecutor timeout, applies optional block-list filtering, and then runs one runnable per
     * entry through runConcurrentCreate.
     */
    public static void createAdnListConcurrently(final AdRequestTask task, List<AdnInfo> adnInfos,
                                                 final LoadCallback loadCallback) {
        // The default comes from RequestInfo.enableConcurrentLoadDefault, read reflectively and
        // unboxed into getIntConfig's int parameter; the server value for the slot overrides it.
        int concurrentInitAndGetAd = task.getAdContext().getServerConfig().getIntConfig(task.getSlotKey(),
                "concurrent_adn_init_and_get_ad", (Integer) ReflectInvoker.getField(task.getRequestInfo(), "com.elravo.api.RequestInfo", "enableConcurrentLoadDefault", ""));
        // When true, runConcurrentCreate passes a null executor, so later dependency and result
        // steps run inline instead of being submitted back to the executor.
        final boolean runConcurrently = concurrentInitAndGetAd == 1;

        // Example: with concurrent_adn_init_and_get_ad = 0 and no server timeout, timeout = 500;
        // with concurrent_adn_init_and_get_ad = 1 the config is not read and timeout = 0.
        long timeout = runConcurrently ? 0 :
                task.getAdContext().getServerConfig().getLongConfig(task.getSlotKey(),
                        "concurrent_load_dependencies_time",
                        DEFAULT_CONCURRENT_LOAD_DEPENDENCIES_TIMEOUT);

        RunLog.i("ADNCreator", "Load dependencies concurrently, timeout = %d", timeout);
        // One executor is shared by every entry of this call. It is built before filtering so the
        // block-manager callback, which may run later, can use it.
        final AsyncExecutor executor = new AsyncExecutor(timeout);
        if (AdnBlockManager.getInstance().hasInitBlackList()) {
            final boolean concurrentLoad = runConcurrently;
            AdnBlockManager.getInstance().createAdnConcurrently(task, adnInfos, new AdnBlockManager.AdnListCallback() {
                @Override
                public void onAdnsReady(List<AdnInfo> adnList) {
                    // As on the serial path, a null or empty filtered list ends the request with
                    // no results delivered.
                    if (adnList != null && adnList.size() > 0) {
                        runConcurrentCreate(task, adnList, loadCallback, executor, concurrentLoad);
                    }
                }
            });
        } else {
            runConcurrentCreate(task, adnInfos, loadCallback, executor, runConcurrently);
        }
    }

    /**
     * Wraps each entry in a Runnable and hands the batch to the executor. When runConcurrently is
     * false, the same executor is also passed into createAdnWithDependencies, so dependency
     * completion and result delivery are submitted back into it instead of running on the calling
     * thread.
     */
    private static void runConcurrentCreate(final AdRequestTask task, List<AdnInfo> adnList, final LoadCallback loadCallback, final AsyncExecutor executor, final boolean runConcurrently) {
        // The list is fully built before executeAll, so every entry's runnable is handed over in a
        // single batch.
        List<Runnable> asyncRunnables = new ArrayList<>();
        for (final AdnInfo adnInfo : adnList) {
            asyncRunnables.add(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The inner callback catches anything thrown by the caller's loadCallback
                        // and only logs it. Without it, that exception would reach the catch
                        // blocks in createAdnWithDependencies, and they would report a second,
                        // null result for the same entry.
                        createAdnWithDependencies(adnInfo, task, runConcurrently ? null : executor, new LoadCallback() {
                            @Override
                            public void onResult2(AdnAdInfo adnAdInfo) {
                                try {
                                    loadCallback.onResult2(adnAdInfo);
                                } catch (Throwable e) {
                                    NHLogger.sendException(e);
                                }
                            }
                        });
                    } catch (Throwable throwable) {
                        // Reports a null result for this entry if starting its creation throws, so
                        // the caller is still told about the failed entry.
                        NHLogger.sendException(throwable);
                        loadCallback.onResult2(null);
                    }
                }
            });
        }
        executor.executeAll(asyncRunnables);
    }

    /**
     * Runs the dependency step and then creation for one entry. It first tries the loader's
     * loadDependBySdk when ModuleSupportConfig supports the id, then the GlobalConfig notify hook,
     * and otherwise creates directly. A non-null executor means later steps are submitted to it
     * unless the adn id is whitelisted in concurrent_adn_init_and_get_ad_white.
     */
    public static void createAdnWithDependencies(final AdnInfo adnInfo,
                                                 final AdRequestTask task,
                                                 final AsyncExecutor executor,
                                                 final LoadCallback loadCallback) {
        try {
            final int adnId = adnInfo.getAdnId();
            final String adnName = adnInfo.getAdnName();
            NoahLog.logWithCategory("", "ADNCreator", "" + adnId + "" + adnName);

            // Result router used only after a successful dependency step. Non-whitelisted ids with
            // an executor deliver through executor.submit. Otherwise a result produced on the main
            // thread is moved to AsyncExecutor.execute, and a result produced on any other thread
            // is delivered inline.
            final LoadCallback wrappedCallback = new LoadCallback() {
                @Override
                public void onResult2(final AdnAdInfo adnAdInfo) {
                    if (null != executor && !isConcurrentWhitelisted(task, adnId)) {
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                loadCallback.onResult2(adnAdInfo);
                            }
                        });
                    } else {
                        // This check runs when the result arrives, not when
                        // createAdnWithDependencies was called, so the same entry can take either
                        // branch depending on which thread initAndCreateAdn finishes on.
                        if (ThreadManager.isMainThread()) {
                            AsyncExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    loadCallback.onResult2(adnAdInfo);
                                }
                            });
                        } else {
                            loadCallback.onResult2(adnAdInfo);
                        }
                    }
                }
            };

            // Completion callback given to the loader or the notify hook. It is the only link from
            // dependency loading to initAndCreateAdn on those two paths, and it picks the thread
            // for creation with the same executor and whitelist rule as wrappedCallback.
            ISdkCreateAdnNotify.ILoadAdnDependResult dependResultAlias = new ISdkCreateAdnNotify.ILoadAdnDependResult() {
                @Override
                public void loadDependComplete(final boolean isDependFailed, final boolean isAvailable) {
                    Runnable initRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Only isDependFailed = false together with isAvailable = true
                            // continues to creation. For example, (false, false) records event 66
                            // and reports null. That failure goes straight to loadCallback, not
                            // through wrappedCallback.
                            if (isDependFailed || !isAvailable) {
                                task.recordAdTaskEvent(66, new String[0]);
                                RunLog.e("ADNCreator", "dependency not loaded: " + adnId + " " + adnName);
                                loadCallback.onResult2(null);
                                return;
                            }
                            try {
                                // wrappedCallback is passed here so the created instance, or null,
                                // is routed by the thread rules above.
                                initAndCreateAdn(adnInfo, task, wrappedCallback);
                            } catch (Throwable throwable) {
                                loadCallback.onResult2(null);
                                NHLogger.sendException(throwable);
                            }
                        }
                    };

                    // Whitelisted ids, and every id when executor is null, run creation inline on
                    // whatever thread reported dependency completion.
                    if (null != executor && !isConcurrentWhitelisted(task, adnId)) {
                        executor.submit(initRunnable);
                    } else {
                        // Event 67 records, with id string and placement id, that an executor
                        // existed but the id was whitelisted and so ran inline.
                        if (executor != null) {
                            task.recordAdTaskEvent(67, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
                        }
                        initRunnable.run();
                    }
                }
            };

            // Only ids that ModuleSupportConfig marks as supported try the loader path first; the
            // rest go straight to the notify hook or direct creation.
            boolean isModuleSupported = ModuleSupportConfig.isModuleSupported(adnId);
            if (isModuleSupported) {
                // The plugin input is built entirely through reflection. It is given the adn id,
                // an async flag, the completion callback, and existBusinessModule = false, then
                // passed to loadDependBySdk.
                SdkLoadPluginInput pluginInput = (SdkLoadPluginInput) ReflectInvoker.newInstance(new Object[0], "com.elravo.api.SdkLoadPluginInput", "");
                ReflectInvoker.setField(pluginInput, adnId, "com.elravo.api.SdkLoadPluginInput", "");
                // async is the negation of GlobalConfig.isLoadAdnDependSync. For example,
                // isLoadAdnDependSync = true gives async = false.
                ReflectInvoker.setField(pluginInput, !((boolean) ReflectInvoker.invokeMethod(AdContextBase.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "isLoadAdnDependSync", "")), "com.elravo.api.SdkLoadPluginInput", "async");
                ReflectInvoker.setField(pluginInput, dependResultAlias, "com.elravo.api.SdkLoadPluginInput", "adnDependNotify");
                ReflectInvoker.setField(pluginInput, false, "com.elravo.api.SdkLoadPluginInput", "existBusinessModule");
                // When the loader returns true, this method stops here. From then on, only the
                // dependResultAlias set on pluginInput can lead to initAndCreateAdn for this
                // entry. When it returns false, the code falls through to the notify hook.
                boolean loadDependBySdk = (boolean) ReflectInvoker.invokeInterface(AdContextBase.getUseLoader(), new Object[]{pluginInput}, "com.elravo.remote.ISdkClassLoader", "loadDependBySdk", "(Lcom/elravo/api/SdkLoadPluginInput;)Z");

                if (loadDependBySdk) {
                    return;
                }
            }

            // Second option: a hook supplied by GlobalConfig. If present, it receives the id, name
            // and dependResultAlias, and creation again waits for loadDependComplete.
            ISdkCreateAdnNotify sdkCreateAdnNotify = (ISdkCreateAdnNotify) ReflectInvoker.invokeMethod(AdContextBase.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "getSdkCreateAdnNotify", "()Lcom/elravo/api/ISdkCreateAdnNotify;");
            if (sdkCreateAdnNotify != null) {
                ReflectInvoker.invokeInterfaceVoid(sdkCreateAdnNotify, new Object[]{adnId, adnName, dependResultAlias}, "com.elravo.api.ISdkCreateAdnNotify", "notifyCreateAdn", "(ILjava/lang/String;Lcom/elravo/api/ISdkCreateAdnNotify$ILoadAdnDependResult;)V");
            } else {
                // No hook: creation runs without a dependency step, submitted to the executor when
                // there is one and inline otherwise. These calls pass loadCallback directly, so
                // results here skip the thread routing in wrappedCallback.
                if (null != executor) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                initAndCreateAdn(adnInfo, task, loadCallback);
                            } catch (Throwable throwable) {
                                loadCallback.onResult2(null);
                            }
                        }
                    });
                    return;
                }
                // Inline creation. Any Throwable from initAndCreateAdn, including one thrown by
                // the callback, becomes a null result.
                try {
                    initAndCreateAdn(adnInfo, task, loadCallback);
                    return;
                } catch (Throwable throwable) {
                    loadCallback.onResult2(null);
                    return;
                }
            }
        } catch (Throwable e) {
            // Catches failures while setting up, such as reflection errors, and reports them as a
            // single null result.
            e.printStackTrace();
            loadCallback.onResult2(null);
        }
    }

    /**
     * Serial entry: a null executor means dependency completion and creation run inline, and only
     * wrappedCallback's main-thread check moves work to another thread.
     */
    public static void createAdnAsync(final AdnInfo adnInfo, final AdRequestTask task, final LoadCallback loadCallback) {
        createAdnWithDependencies(adnInfo, task, null, loadCallback);
    }

    /**
     * 是否是不需要并发的 ADN
     */
    private static boolean isConcurrentWhitelisted(final AdRequestTask task, final int adnId) {
        // Reads a comma-separated id list, compared as exact strings. For example, "3,27" matches
        // adnId 27, but "3, 27" does not, because the second item is " 27" with a leading space.
        // An empty or missing config returns false.
        String whitelistConfig = task.getAdContext().getServerConfig().getStringConfig(task.getSlotKey(),
                "concurrent_adn_init_and_get_ad_white", "");
        if (StringUtils2.isEmpty(whitelistConfig)) {
            return false;
        }
        try {
            String[] adnIds = whitelistConfig.split(",");
            // String.valueOf turns -1 into "-1", so negative ids can also be whitelisted.
            return Arrays.asList(adnIds).contains(String.valueOf(adnId));
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Maps the adn id to a builder method that chooses a class from the entry's api type. Ids with
     * no case leave result null, which initAndCreateAdn reports as event 68. The log after the
     * switch runs for every id, including unknown ones.
     */
    public static BaseAdn createAdnInstance(AdnInfo adnInfo, AdRequestTask task) {
        BaseAdn result = null;
        int adnId = adnInfo.getAdnId();
        switch (adnId) {
            case -1:
                result = createDefaultAdn(adnInfo, task);
                break;
            case 2:
                result = createPangolinAdn(adnInfo, task);
                break;
            case 3:
                result = createTencentAdn(adnInfo, task);
                break;
            case 4:
                result = createHongshunAdn(adnInfo, task);
                break;
            // These four ids share one builder. It is the only builder that passes adnInfo and
            // task to the adn constructor; all the others use a no-argument constructor.
            case 1:
            case 13:
            case 14:
            case 15:
                result = createAdnForId1(adnInfo, task);
                break;
            case 5:
                result = createAdnForId5(adnInfo, task);
                break;
            case 6:
                result = createAdnForId6(adnInfo, task);
                break;
            case 7:
                result = createAdnForId7(adnInfo, task);
                break;
            case 8:
                result = createAdnForId8(adnInfo, task);
                break;
            case 9:
                result = createAlimamaAdn(adnInfo, task);
                break;
            case 10:
                result = createAdnForId10(adnInfo, task);
                break;
            case 11:
                result = createAdnForId11(adnInfo, task);
                break;
            // Four ids share one builder, so a class chosen there serves all of them.
            case 12:
            case 16:
            case 19:
            case 30:
                result = createAdnForId12_16_19_30(adnInfo, task);
                break;
            case 17:
                result = createAdnForId17(adnInfo, task);
                break;
            case 18:
                result = createAdnForId18(adnInfo, task);
                break;
            case 20:
                result = createLeyouAdn(adnInfo, task);
                break;
            case 21:
                result = createAdnForId21(adnInfo, task);
                break;
            case 22:
                result = createAdnForId22(adnInfo, task);
                break;
            case 23:
                result = createAdnForId23(adnInfo, task);
                break;
            case 24:
                result = createAdnForId24(adnInfo, task);
                break;
            case 25:
                result = createAdnForId25(adnInfo, task);
                break;
            case 26:
                result = createAdnForId26(adnInfo, task);
                break;
            case 27:
                result = createQumengAdn(adnInfo, task);
                break;
            case 28:
                result = createDomobAdn(adnInfo, task);
                break;
            case 29:
                result = createAdnForId29(adnInfo, task);
                break;
            case 31:
                result = createMeishuAdn(adnInfo, task);
                break;
            case 10000:
                result = createAdnForId10000(adnInfo, task);
                break;
            case 10001:
                result = createAdnForId10001(adnInfo, task);
                break;
            case 10002:
                result = createAdnForId10002(adnInfo, task);
                break;
            case 10003:
                result = createAdnForId10003(adnInfo, task);
                break;
            case 10004:
                result = createAdnForId10004(adnInfo, task);
                break;
            case 10005:
                result = createAdnForId10005(adnInfo, task);
                break;
            case 10006:
                result = createAdnForId10006(adnInfo, task);
                break;
            case 10007:
                result = createAdnForId10007(adnInfo, task);
                break;
            // 10008 and 10009 share one builder.
            case 10008:
            case 10009:
                result = createAdnForId10008(adnInfo, task);
                break;
            case 10010:
                result = createAdnForId10010(adnInfo, task);
                break;
            // Unknown ids fall through with result still null; no exception is raised.
            default:
                break;
        }

        RunLog.i("ADNCreator", "", adnId, adnInfo.getSdkVersion(), adnInfo.getSdkPluginVersion());
        return result;
    }

    /**
     * Only api type 6 selects a class; any other api type leaves className null and returns null
     * before any loading.
     */
    private static BaseAdn createAdnForId29(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        // The emptiness check covers both the null left by other api types and an empty name.
        if (adnInfo.getApiType() == 6) {
            className = "";
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{
        }, new Object[]{
        });
    }

    /**
     * Builds the instance, opens a timing span on the task's ct monitor, and waits for the
     * helper's checkInit. After a successful init it either consults AdnBlockManager or hands the
     * instance over directly. Every path ends in exactly one onResult2 call on loadCallback, with
     * the instance or null.
     */
    private static void initAndCreateAdn(final AdnInfo adnInfo, final AdRequestTask task, final LoadCallback loadCallback) {
        final BaseAdn adnInstance = createAdnInstance(adnInfo, task);
        if (adnInstance != null) {
            final int adnId = adnInfo.getAdnId();
            Map<String, String> map1 = new HashMap<>();
            map1.put("", "" + adnId);
            // rid identifies the span for this attempt. For example, adnId 3 on a thread named
            // "worker-1" gives "3worker-1". statsKey for the same entry with placement "p1" is
            // "3-p1".
            final String rid = adnId + Thread.currentThread().getName();
            final String statsKey = adnInstance.getAdnInfo().getAdnId() + "-" + adnInstance.getAdnInfo().getPlacementId();
            ReflectInvoker.invokeMethodVoid(task.getCtMonitor(),
                    new Object[]{(CtType) ReflectInvoker.getStaticField("", "", ""), rid, map1},
                    "", "start",
                    "(Lcom/elravo/apm/model/CtType;Ljava/lang/String;Ljava/util/Map;)V");
            // checkInit may answer on any thread, so the code below checks the current thread
            // again instead of assuming the caller's.
            checkAdnInit(adnId, new AdnInitCallback() {
                @Override
                public void success() {
                    // The block query runs only for ids AdnBlockManager selects; all other ids go
                    // straight to the else branch below.
                    if (AdnBlockManager.getInstance().isSendBlockedAdn(adnId)) {
                        // Captured before the asynchronous query. If success ran on the main
                        // thread and the block answer arrives on another thread, the result is
                        // re-posted through ThreadManager.postFront rather than run inline.
                        final boolean calledFromMain = ThreadManager.isMainThread();
                        AdnBlockManager.getInstance().queryAdnBlocked(task, adnInfo, new AdnBlockManager.ResultCallback() {
                            @Override
                            public void onResult(final boolean isBlocked) {
                                final Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // A blocked adn records event 68 with id and placement,
                                        // the same event as a failed instantiation, and reports
                                        // null. The span opened above is not ended on this path.
                                        if (isBlocked) {
                                            task.recordAdTaskEvent(68, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
                                            loadCallback.onResult2(null);
                                        } else {
                                            ReflectInvoker.invokeMethodVoid(task.getCtMonitor(), new Object[]{statsKey, rid, null}, "", "endAsChild", "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
                                            loadCallback.onResult2(adnInstance);
                                        }
                                    }
                                };
                                if (calledFromMain) {
                                    if (ThreadManager.isMainThread()) {
                                        runnable.run();
                                    } else {
                                        ThreadManager.postFront(2, new Runnable() {
                                            @Override
                                            public void run() {
                                                runnable.run();
                                            }
                                        });
                                    }
                                } else {
                                    // When success did not run on the main thread, the result runs
                                    // on whichever thread delivered the block answer.
                                    runnable.run();
                                }
                            }
                        });
                    } else {
                        // No block check: the span is closed as a child under statsKey, and then
                        // the instance is delivered.
                        ReflectInvoker.invokeMethodVoid(task.getCtMonitor(), new Object[]{statsKey, rid, null}, "", "endAsChild", "(Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
                        loadCallback.onResult2(adnInstance);
                    }
                }

                // The helper reported an init failure. The code is not used; the message is
                // logged, event 69 is recorded, and null is reported.
                @Override
                public void error(int code, String msg) {
                    RunLog.e("ADNCreator", "Init error on adn: %d, msg: %s", adnId, msg);
                    task.recordAdTaskEvent(69, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
                    loadCallback.onResult2(null);
                }
            });
        } else {
            // createAdnInstance returned null, because the id or api type has no class or
            // instantiation failed.
            task.recordAdTaskEvent(68, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
            loadCallback.onResult2(null);
        }
    }

    /**
     * Runs the helper's static checkInit for the id. A missing loader, a missing or empty helper
     * name, or a class that does not load, is logged and treated as success. A checkInit that
     * throws is also treated as success. So only the helper's own error callback can fail the
     * entry here.
     */
    private static void checkAdnInit(int adnId, final AdnInitCallback callback) {
        String className = adnHelperClasses.get(adnId);
        ISdkClassLoader loader = AdContextBase.getUseLoader();
        Class<?> helperClass = null;
        // The loader is checked for null before use, so a missing loader just skips the helper
        // check.
        if (StringUtils2.isNotEmpty(className) && loader != null) {
            helperClass = (Class<?>) ReflectInvoker.invokeInterface(loader, new Object[]{className}, "com.elravo.remote.ISdkClassLoader", "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
        }
        if (helperClass != null) {
            try {
                // Static call with a null receiver; the helper receives the callback and decides
                // when to call success or error.
                MethodInvoker.invoke(null, helperClass, "checkInit", new Class[]{AdnInitCallback.class}, callback);
            } catch (Throwable throwable) {
                NHLogger.sendException(throwable);
                callback.success();
            }
        } else {
            RunLog.e("ADNCreator", "class not found: %s, adn id: %d", className, adnId);
            callback.success();
        }
    }

    /**
     * Loads the class through the shared loader and calls the public constructor that matches
     * clsArr with objArr. The object is returned only if it is a BaseAdn; anything else, a
     * failure, or an exception gives null.
     */
    private static BaseAdn instantiateAdn(String str, Class[] clsArr, Object[] objArr) {
        try {
            Class cls = (Class) ReflectInvoker.invokeInterface(AdContextBase.getUseLoader(), new Object[]{str}, "com.elravo.remote.ISdkClassLoader", "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
            if (cls != null) {
                // getConstructor finds only public constructors. A signature mismatch throws
                // NoSuchMethodException, which the catch below turns into a null result.
                Object newInstance = cls.getConstructor(clsArr).newInstance(objArr);
                if (newInstance instanceof BaseAdn) {
                    NoahLog.d("", "ADNCreator", "createAdnInstance success, className = " + newInstance.getClass().getSimpleName());
                    return (BaseAdn) newInstance;
                }
            } else {
                // A null class from the loader triggers PluginDownloader.startDownload. Exceptions
                // thrown by the loader land in the catch instead and do not start a download.
                PluginDownloader.getInstance().startDownload();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            NoahLog.d("ADNCreator", throwable.getMessage());
        }

        // Reached for a null class, a non-BaseAdn instance, or any exception, so every failure
        // ends with this log line and null.
        NoahLog.d("ADNCreator", "createAdnInstance failed, className = " + str);
        return null;
    }

    /**
     * Api types 2, 3 and 4 share one class, 1 and 100 each have their own, and any other api type
     * returns null before loading.
     */
    private static BaseAdn createAdnForId10008(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 100:
                className = "";
                break;
            default:
                break;
        }

        // Guards instantiateAdn from ever receiving a null or empty class name.
        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Covers api types 1, 2 to 4 (shared), 5 and 6. Example: api type 3 picks the same name as 2,
     * while api type 7 returns null.
     */
    private static BaseAdn createAdnForId10007(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Same api-type layout as the 10007 builder: 1, 2 to 4, 5 and 6.
     */
    private static BaseAdn createAdnForId10006(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api type 1 is not handled here, unlike the 10006 builder, so entries with api type 1 return
     * null.
     */
    private static BaseAdn createAdnForId10005(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Only api types 5 and 6 select a class; any other api type logs the failure and returns null.
     */
    private static BaseAdn createAdnForId10002(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            NoahLog.d("ADNCreator", "unsupported getAdnName id, create adn failed");
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 2 to 4 share one class; 5 and 6 each have their own.
     */
    private static BaseAdn createAdnForId10003(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Same layout as the 10003 builder.
     */
    private static BaseAdn createAdnForId10004(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Only api types 5 and 6 are handled.
     */
    private static BaseAdn createAdnForId10000(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 2 to 4, 5 and 6; the chosen name is logged before the emptiness check.
     */
    private static BaseAdn createAdnForId10001(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }

        // Logged even when no class was chosen, so a null className appears in the log before the
        // early return.
        NoahLog.logLines("ADNCreator", new String[]{"entry.getAdType() = " + adnInfo.getApiType() + ", createStartApp = " + className});
        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Handles api types 3, 5 and 6. Api types 2 and 4 are not grouped with 3 here.
     */
    private static BaseAdn createAdnForId10010(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 3:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Handles the most api types of any builder, including 14 and 16. Version fields are set only
     * after a class name is chosen, so unsupported api types leave adnInfo untouched.
     */
    private static BaseAdn createPangolinAdn(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 14:
                className = "";
                break;
            case 16:
                className = "";
                break;
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            case 8:
                className = "";
                break;
            case 9:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        // Both version strings come from static helper methods and are stored on adnInfo before
        // instantiation, so they stay set even if instantiateAdn then fails.
        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName(ADN_HELPER_PANGOLIN, "getSdkVer"));
        adnInfo.setExtraK((String) MethodInvoker.callStaticByName(ADN_HELPER_PANGOLIN, "getSdkPluginVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 2 to 4, 5, 6, 7 and 9; 8 is not handled.
     */
    private static BaseAdn createTencentAdn(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            case 9:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }
        // Only extraJ is filled here; extraK keeps whatever value adnInfo already had.
        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName(ADN_HELPER_TENCENT, "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Builder for id -1: only api types 1 and 6 select a class.
     */
    private static BaseAdn createDefaultAdn(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 5, 6 and 7; the chosen class must have a public (AdnInfo, AdRequestTask)
     * constructor.
     */
    private static BaseAdn createAdnForId1(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "com.elravo.adn.huichuan.wolong.WoLongRewardedAdn"; // Huichuan's reward video
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        // The task and entry are handed to the constructor, unlike every other builder.
        return instantiateAdn(className, new Class[]{AdnInfo.class, AdRequestTask.class}, new Object[]{adnInfo, task});
    }

    /**
     * Api types 1, 2 to 4, 6 and 7; api type 5 is not handled.
     */
    private static BaseAdn createHongshunAdn(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        // The version is read from the helper before instantiation and stored in extraJ.
        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName(ADN_HELPER_HONGSHUN, "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Same api-type layout as the id 4 builder.
     */
    private static BaseAdn createAdnForId5(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 2:
            case 3:
            case 4:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 6 and 7.
     */
    private static BaseAdn createAdnForId6(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 5, 6, 7 and 14.
     */
    private static BaseAdn createAdnForId7(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 14:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Only api types 1 and 7.
     */
    private static BaseAdn createLeyouAdn(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 5, 6 and 7.
     */
    private static BaseAdn createAdnForId8(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 5:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Only api type 7 selects a class, and no version field is set.
     */
    private static BaseAdn createAlimamaAdn(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Only api type 7 selects a class; no version field is set.
     */
    private static BaseAdn createAdnForId21(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 6 and 7.
     */
    private static BaseAdn createAdnForId10(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api type 7 chooses between two classes by ad type: adType 1 takes the first name, and any
     * other ad type, such as 0 or 2, takes the second.
     */
    private static BaseAdn createAdnForId11(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 7:
                if (adnInfo.getAdType() == 1) {
                    className = "";
                } else {
                    className = "";
                }
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Shared by ids 12, 16, 19 and 30; handles api types 1, 6, 7 and 8 and sets no version field.
     */
    private static BaseAdn createAdnForId12_16_19_30(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            case 8:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1 and 6.
     */
    private static BaseAdn createAdnForId17(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }
        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 6 and 12 share one ad-type split, 7 has its own split on adType 1, and 1 and 15
     * each have a single class.
     */
    private static BaseAdn createAdnForId18(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
            case 12:
                if (adnInfo.getAdType() == 1) {
                    className = "";
                } else {
                    className = "";
                }
                break;
            case 7:
                if (adnInfo.getAdType() == 1) {
                    className = "";
                } else {
                    className = "";
                }
                break;
            case 15:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 7, 10 and 11.
     */
    private static BaseAdn createAdnForId22(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 7:
                className = "";
                break;
            case 10:
                className = "";
                break;
            case 11:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 6 and 7.
     */
    private static BaseAdn createAdnForId23(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 6 and 7.
     */
    private static BaseAdn createAdnForId25(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 6 and 17.
     */
    private static BaseAdn createAdnForId24(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 17:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 6 and 7.
     */
    private static BaseAdn createAdnForId26(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName("", "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 6 and 7. The version comes from the helper class that adnHelperClasses also
     * lists for id 27.
     */
    private static BaseAdn createQumengAdn(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName(ADN_HELPER_QUMENG, "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 6 and 7; the version comes from the helper listed for id 28.
     */
    private static BaseAdn createDomobAdn(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName(ADN_HELPER_DOMOB, "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Api types 1, 6 and 7; the version comes from the helper listed for id 31.
     */
    private static BaseAdn createMeishuAdn(AdnInfo adnInfo, AdRequestTask task) {
        String className = null;
        switch (adnInfo.getApiType()) {
            case 1:
                className = "";
                break;
            case 6:
                className = "";
                break;
            case 7:
                className = "";
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(className)) {
            return null;
        }

        adnInfo.setExtraJ((String) MethodInvoker.callStaticByName(ADN_HELPER_MEISHU, "getSdkVer"));

        return instantiateAdn(className, new Class[]{}, new Object[]{});
    }

    /**
     * Warms up a helper SDK ahead of requests. Only sdkId 2 does anything. Its helper class is
     * loaded and initialised with Class.forName through the class loader that loaded
     * ISdkClassLoader, and its static init is then called on a ThreadManager queue. Every other id
     * is ignored.
     */
    public static void preInitThirdPartySdk(final PreIniitSdkInfo preIniitSdkInfo) {
        final int sdkId = (int) ReflectInvoker.getField(preIniitSdkInfo, "com.elravo.api.PreIniitSdkInfo", "sdkId", "");
        switch (sdkId) {
            case 2:
                try {
                    // Passing true initialises the class here, on the calling thread, before the
                    // init call is posted.
                    final Class<?> helperClass = Class.forName(ADN_HELPER_PANGOLIN, true,
                            ISdkClassLoader.class.getClassLoader());
                    final String name = "init";
                    // The order must match the helper's static init signature: Context, then two
                    // Strings, a boolean, and two more Strings. The values in objArr follow the
                    // same order.
                    final Class[] clsArr = new Class[]{
                            Context.class, String.class, String.class, boolean.class,
                            String.class, String.class};
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            // The fields are read inside the runnable, so the values used are
                            // those present when it runs, not when it was posted.
                            final Object[] objArr = new Object[]{
                                    (Context) ReflectInvoker.getField(preIniitSdkInfo, "com.elravo.api.PreIniitSdkInfo", "context", "Landroid/content/Context;"),
                                    (String) ReflectInvoker.getField(preIniitSdkInfo, "com.elravo.api.PreIniitSdkInfo", "appId", "Ljava/lang/String;"),
                                    (String) ReflectInvoker.getField(preIniitSdkInfo, "com.elravo.api.PreIniitSdkInfo", "appName", "Ljava/lang/String;"),
                                    (boolean) ReflectInvoker.getField(preIniitSdkInfo, "com.elravo.api.PreIniitSdkInfo", "useLocation", ""),
                                    (String) ReflectInvoker.getField(preIniitSdkInfo, "com.elravo.api.PreIniitSdkInfo", "dataSetting", "Ljava/lang/String;"),
                                    (String) ReflectInvoker.getField(preIniitSdkInfo, "com.elravo.api.PreIniitSdkInfo", "extraDataString", "Ljava/lang/String;")
                            };
                            ReflectUtil.invokeStatic(helperClass, name,
                                    clsArr, objArr);
                        }
                    });
                } catch (Throwable throwable) {
                    // Catches only failures in class lookup and posting; anything thrown inside
                    // the posted runnable is outside this try.
                    throwable.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * With a notify hook, the hook first loads dependencies and pre-init runs only when
     * loadDependComplete reports (false, true). Without a hook, pre-init runs immediately.
     */
    public static void notifyAndPreInit(final PreIniitSdkInfo preIniitSdkInfo, final ISdkCreateAdnNotify notify) {
        NoahLog.logWithCategory("", "ADNCreator", "preInitThirdPartySdk adnId = " + (int) ReflectInvoker.getField(preIniitSdkInfo, "com.elravo.api.PreIniitSdkInfo", "sdkId", ""));
        if (notify != null) {
            ISdkCreateAdnNotify.ILoadAdnDependResult sdkAdnDependCallback = new ISdkCreateAdnNotify.ILoadAdnDependResult() {
                @Override
                public void loadDependComplete(boolean isDependFailed, boolean isAvailable) {
                    // Same success rule as in createAdnWithDependencies: any dependency failure,
                    // or isAvailable = false, skips pre-init without any report.
                    if (!isDependFailed && isAvailable) {
                        preInitThirdPartySdk(preIniitSdkInfo);
                    }
                }
            };
            // Id and name are read again here and passed to the hook together with the callback.
            int sdkId = (int) ReflectInvoker.getField(preIniitSdkInfo, "com.elravo.api.PreIniitSdkInfo", "sdkId", "");
            String sdkName = (String) ReflectInvoker.getField(preIniitSdkInfo, "com.elravo.api.PreIniitSdkInfo", "sdkName", "Ljava/lang/String;");
            ReflectInvoker.invokeInterfaceVoid(notify, new Object[]{sdkId, sdkName, sdkAdnDependCallback}, "com.elravo.api.ISdkCreateAdnNotify", "notifyCreateAdn", "(ILjava/lang/String;Lcom/elravo/api/ISdkCreateAdnNotify$ILoadAdnDependResult;)V");
        } else {
            preInitThirdPartySdk(preIniitSdkInfo);
        }
    }

    /**
     * Result sink for one adn entry. A null argument means that entry failed, and calls may arrive
     * on executor threads, background threads or the main thread, depending on the path taken.
     */
    public interface LoadCallback {
        void onResult2(AdnAdInfo adnAdInfo);
    }
}
