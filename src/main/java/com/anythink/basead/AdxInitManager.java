/*
 * Process-wide singleton that runs SDK start-up once and keeps shared ad state: the enabled flag,
 * a weak reference to the current activity, one pending enable callback and one pending close
 * listener. init records the context and activity and registers an ActivityLifecycleMonitor. On a
 * TaskManager thread it then runs checkFirstInit, whose results reach the caller at most once,
 * followed by checkWebView. checkFirstInit sets a persisted first-run flag, may start an
 * inspection on that first run, and schedules device and environment info refreshes. checkWebView
 * and canUseWebView gate WebView use on a server switch and a one-time probe.
 */
package com.anythink.basead;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.anythink.basead.config.FeatureConfig;
import com.anythink.basead.lifecycle.ActivityLifecycleMonitor;
import com.anythink.basead.lifecycle.listener.CloseListener;
import com.anythink.basead.lifecycle.listener.EnableCallback;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.common.inspect.InspectManager;
import com.anythink.core.common.sdk.SdkContext;
import com.anythink.core.common.utils.DeviceInfoHelper;
import com.anythink.core.common.utils.EnvironmentInfoHelper;
import com.anythink.core.common.utils.SharedPrefUtils;
import com.anythink.core.common.utils.thread.TaskManager;
import com.anythink.core.settings.AppSetting;
import com.anythink.core.settings.SettingManager;

import java.lang.ref.WeakReference;

public class AdxInitManager {
    /**
     * flushListener combines closeSkipped and clickedClose into onClose(clicked), which is true
     * only when clickedClose is set and closeSkipped is not; flushListener then resets both.
     */
    public boolean closeSkipped;
    public boolean clickedClose;
    final String tag = getClass().getSimpleName();
    /**
     * setEnabled(false) stores the disable time here, and a following setEnabled(true) hands it to
     * the pending EnableCallback; it stays 0 if no disable came first.
     */
    long timestamp;
    /**
     * isEnabled reads this on any thread without locking. init seeds it from SdkContext, and
     * setEnabled overwrites it.
     */
    private volatile boolean enabled;
    private Context appContext;
    /**
     * Key of the persisted flag in the "anythink_sdk" preferences that marks whether
     * checkFirstInit has already taken its first-run branch.
     */
    private final String firstInitKey = "adx_first_init";
    /**
     * Single slot: a later setCallback replaces an earlier one, and setEnabled(true) consumes and
     * clears it.
     */
    private EnableCallback pendingCallback;
    /**
     * Single slot like pendingCallback; flushListener fires it at most once and then clears it.
     */
    private CloseListener pendingListener;
    private static volatile AdxInitManager instance = null;
    /**
     * Held weakly so the singleton does not keep an Activity alive; getActivity returns null once
     * the Activity is collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Guarded by init's synchronized lock. Once it is true, later init calls report success at
     * once and skip all setup.
     */
    private boolean initStarted;
    private volatile boolean configLoaded;
    /**
     * Tri-state: null while the switch is unread or the app setting is the default one; otherwise
     * it mirrors getWebViewCheckSwitch() == 1.
     */
    private volatile Boolean webViewEnabled;
    /**
     * Tri-state probe result: null until the probe has run, then true if a WebView could be built.
     */
    private volatile Boolean webViewAvailable;

    private AdxInitManager() {
        closeSkipped = false;
        clickedClose = false;
        initStarted = false;
    }


    /**
     * Double-checked locking. The volatile instance field makes the constructed object visible to
     * threads that skip the synchronized block.
     */
    public static AdxInitManager getInstance() {
        if (AdxInitManager.instance == null) {
            synchronized (AdxInitManager.class) {
                if (AdxInitManager.instance == null) {
                    AdxInitManager.instance = new AdxInitManager();
                }
            }
        }
        return AdxInitManager.instance;
    }

    /**
     * On a repeat call, callback must be non-null, because success() is invoked on it directly.
     */
    public synchronized void init(Context context, final InitCallback callback) {
        if (initStarted) {
            callback.success();
            return;
        }
        initStarted = true;
        appContext = context.getApplicationContext();
        if (context instanceof Activity) {
            setActivity((Activity) context);
        } else {
            setActivity(SdkContext.getInstance().getTopActivity());
        }
        enabled = SdkContext.getInstance().isEnabled();
        configLoaded = false;
        // The cast works because getApplicationContext() returns the Application on Android.
        Application app = (Application) appContext;
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleMonitor());
        // The first-run check and the WebView probe run off the caller's thread, so init returns
        // before callback fires.
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // On a first run, checkFirstInit can signal success twice (from the 300 ms timer
                // and from the inspection listener), and a caught exception can add a fail. The
                // wrapper below keeps only the first of these.
                checkFirstInit(new InitCallback() {
                    // Only the first result is passed on; later calls are ignored.
                    private volatile boolean finished = false;

                    @Override
                    public void success() {
                        if (!finished) {
                            String tag = AdxInitManager.this.tag;
                            finished = true;
                            if (callback != null) {
                                callback.success();
                            }
                        }

                    }

                    @Override
                    public void fail(String msg) {
                        if (!finished) {
                            String tag = AdxInitManager.this.tag;
                            finished = true;
                            if (callback != null) {
                                callback.fail(msg);
                            }
                        }

                    }
                });
                // Runs as soon as checkFirstInit returns, which can be before its delayed success
                // has fired.
                checkWebView();
            }
        });
    }

    /**
     * When the flag already exists, this reports success synchronously. Otherwise it writes the
     * flag before anything else, so the next launch takes the fast path.
     */
    public void checkFirstInit(final InitCallback callback) {
        boolean isFirstInit = SharedPrefUtils.isFlagUnset(appContext, "anythink_sdk", firstInitKey);
        if (!isFirstInit) {
            callback.success();
        } else {
            SharedPrefUtils.setFlag(appContext, "anythink_sdk", firstInitKey);
            // Success is reported after a short delay or when the inspection finishes
            TaskManager.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.success();
                    }

                }
            }, 300);
            // A second route to success alongside the timer. Through init's wrapper whichever
            // comes first wins, but a direct caller of this method sees both.
            InspectManager.getInstance().addListener(new InspectManager.Listener() {
                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.success();
                    }
                }
            });

            // The inspection starts only when the app id is non-empty and its app setting is still
            // the default setting.
            if (!TextUtils.isEmpty(SdkContext.getInstance().getAppId())) {
                AppSetting adxAdRequest = SettingManager.getInstance(SdkContext.getInstance().getContext()).getAppSetting(SdkContext.getInstance().getAppId());
                if (adxAdRequest != null && adxAdRequest.isDefaultSetting()) {
                    InspectManager.getInstance().startInspect("f4KCKTZGm6zHJpxq26rq24wXmEzGmEoGJWK6KTZGm6zHJ8VV285726wpJ8btYWwHmECPKGtGI4K1K8vs23wD5EwHlEwpJpMV28xa26xa24KPKTItKTZGm6zHJpvq28HamE7A2EkV5ykq2GKPKThXKTZGm6zHJpvUJ8bAlyrs9EOA5E5TJ8bQlEaRKGtGIBmGLGrT26XAYQIAmEw7Y8zVlWwal6IAmu5R2EFA2eRXl3KPKThXvGK1K8vs23wGmER753wUlEb4m6qG2QSGJWKULWK1K8vs23wi5EbVY6qs53wAlEra2ehGJWKCvnFGLGrT26XAm8bVlyFAY6kqY8vZm8zDJ8CV5eFGJWKCI3K1K8vs23wRl4wq28x426R7J7bP9uMqfF5t9ezAl3KPKThDKTZGm6zHJpvH9ECRJ85Vl8aq96k4KGtGIT7GLGrT26XAY6bA9Qkq93wHlERX5EbAJpxq96ks5uxAluYGJWK4KTZGm6zHJpxHmECPJp5VY8kPluvUKGtGIBF4KTZGm6zHJ8bP9Erqm8hA56R4lECRYQIGJWKXKTZG2EFAlECRKGtGL3K1K8vs23wXmEzGmEoA2eR6l3KPKTI4KTZGm6zHJpbamuriJ8r42Q5UluKGJWKaIWK1K8vs23ww2Qki53wt9ezAl3KPKTFGLGrT5yrVYWwq28x426R7JplVluYGJWKCv4K1K8vs23wqm6qVlulsJplVYyvZ2QdGJWKCIWK1K8vs23wXmEzGmEoA2eRXluxq24KPKTKaKTZGm6zHJpvV28hA56kVm8oGJWKUv3K1K8vs23wq5uxs28b693wH9EwV2EbtKGtGv4K1K8vs23wkOXasm8RPl3KPKTKUL3K1K8vs23wD9Eaq2ebwm3wX9EwpJ8bAlyrs9EOGJWKavWK1K8vs23wD9Ewp9EDAfeqUKGtGvBYGLGrT26XA5QkGm3KPKTOtKTZG5ymAlebA2Ebi53wG9ECVKGtGvUKGLGrT26XA5ekAm6kA5WwCYECV58FGJWKUvGK1K8vs23wXmEzGmEoA9ExPlElVY6SGJWKDI3K1K8vs23wXmEzGmEoA5yrVYWKPKTIwKTZGm6zHJ8HHfyIAY8kqlek4KGtGIBIUKTZGm6zHJ8x4mE5s2Gw4lEb7KGtGvUFGLGrT26XA5ekAm6kA5WwH23rz",
                            1, ATSDKGlobalSetting.mInspectInterval, 1, true);
                }
            }
        }

        // Runs on every call, first run or not. Any Throwable here becomes callback.fail. Example:
        // on a repeat launch, success was already sent at the top, so init's wrapper drops this
        // fail; on a first run success waits 300 ms, so the fail usually goes out first.
        try {
            if (FeatureConfig.getInstance().isEnabled()) {
                DeviceInfoHelper.getInstance().needsBasicInfoUpdate(appContext);
                DeviceInfoHelper.getInstance().needsExtraInfoUpdate(appContext);

                // Device info is posted for refresh only when basic or extra info is stale, and
                // then both are refreshed together.
                if (DeviceInfoHelper.getInstance().needsBasicInfoUpdate(appContext) || DeviceInfoHelper.getInstance().needsExtraInfoUpdate(appContext)) {
                    SdkContext.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            DeviceInfoHelper.getInstance().updateBasicInfo(appContext);
                            DeviceInfoHelper.getInstance().updateExtraInfo(appContext);
                        }
                    });
                }
            }

            EnvironmentInfoHelper.getInstance().needsUpdate(appContext);

            if (EnvironmentInfoHelper.getInstance().needsUpdate(appContext)) {
                SdkContext.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        EnvironmentInfoHelper.getInstance().update(appContext);
                    }
                });
            }

        } catch (Throwable e) {
            callback.fail(e.getMessage());
        }
    }

    /**
     * configLoaded becomes true on the first call and stays true. Example: setEnabled(false) at
     * time T stores T; a later setEnabled(true) passes T to the pending callback and clears it.
     * With no callback set, setEnabled(true) only updates enabled.
     */
    public void setEnabled(boolean b) {
        if (!configLoaded) {
            configLoaded = true;
        }
        enabled = b;
        if (b) {
            if (pendingCallback != null) {
                pendingCallback.onEnabled(timestamp);
                pendingCallback = null;
            }
        } else {
            timestamp = System.currentTimeMillis();
        }
    }


    /**
     * Replaces any callback still waiting. The new callback runs only on a later setEnabled(true).
     */
    public void setCallback(EnableCallback cb) {
        pendingCallback = cb;
    }


    /**
     * Example: clickedClose true with closeSkipped false gives onClose(true); if closeSkipped is
     * also true it gives onClose(false). Both flags are reset even when no listener is set.
     */
    public void flushListener() {
        boolean clicked = !closeSkipped && clickedClose;
        if (pendingListener != null) {
            pendingListener.onClose(clicked);
            pendingListener = null;
        }
        clickedClose = false;
        closeSkipped = false;
    }

    /**
     * Resets closeSkipped but not clickedClose, so a click recorded before this call still counts
     * at the next flush.
     */
    public void setListener(CloseListener listener) {
        this.pendingListener = listener;
        closeSkipped = false;
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * A null argument is ignored, which keeps the previous reference instead of clearing it.
     */
    public void setActivity(Activity a) {
        if (a != null) {
            activityRef = new WeakReference<>(a);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * Returns at once once a probe result exists. The switch is read only while webViewEnabled is
     * null and the setting is not the default one; a default setting leaves it null, so no probe
     * runs and the next call reads the setting again.
     */
    final void checkWebView() {
        if (webViewAvailable != null) {
            return;
        }

        if (webViewEnabled == null) {
            AppSetting adRequest = SettingManager.getInstance(SdkContext.getInstance().getContext()).getAppSetting(SdkContext.getInstance().getAppId());
            if (!adRequest.isDefaultSetting()) {
                webViewEnabled = adRequest.getWebViewCheckSwitch() == 1;
            }
        }
        if (webViewEnabled == null || !webViewEnabled) {
            return;
        }

        // Probes once whether a WebView can be created on this device
        SdkContext.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                String tag = AdxInitManager.this.tag;
                WebView webView = null;
                try {
                    // Any Throwable during construction counts as unavailable. A WebView that does
                    // get built is destroyed at once, since only the outcome is kept.
                    webView = new WebView(appContext);
                } catch (Throwable ignored) {
                }
                if (webView != null) {
                    try {
                        webView.destroy();
                    } catch (Throwable ignored) {

                    }

                    webViewAvailable = true;
                } else {
                    webViewAvailable = false;
                }
                String resultTag = AdxInitManager.this.tag;
                new StringBuilder("webViewAvailable result:").append(webViewAvailable);
            }
        });
    }

    /**
     * Returns false only when the switch is on and a finished probe failed. It answers true when
     * the setting is the default one, when the switch is off, or while no probe result exists yet.
     */
    public final boolean canUseWebView() {
        if (webViewEnabled != null && !webViewEnabled) {
            return true;
        }
        AppSetting adRequest = SettingManager.getInstance(SdkContext.getInstance().getContext()).getAppSetting(SdkContext.getInstance().getAppId());
        if (adRequest.isDefaultSetting()) {
            return true;
        }
        // Reread on every call that passes the first test, so a switch turned from on to off is
        // picked up; once the switch is stored as off, the early return above skips this reread.
        webViewEnabled = adRequest.getWebViewCheckSwitch() == 1;
        if (!webViewEnabled) {
            return true;
        }
        checkWebView();
        return webViewAvailable != null ? webViewAvailable : true;
    }

    public boolean isConfigLoaded() {
        return configLoaded;
    }


    /**
     * Results reported by init. Through its wrapper, only the first success or fail reaches the
     * caller.
     */
    public interface InitCallback {
        void success();
        void fail(String msg);
    }

}
