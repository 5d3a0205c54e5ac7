// Stand-in for Taku (AnyThink) SdkContext: the SDK's app context, ids, current activity and worker threads.
package com.anythink.core.common.sdk;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.common.utils.thread.TaskManager;

import java.lang.ref.WeakReference;

public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    private Context context;
    private String appId, appKey;
    private WeakReference<Activity> topActivity;
    private volatile boolean enabled = true;

    public static SdkContext getInstance() { return INSTANCE; }

    public void init(Context c, String appId, String appKey) {
        this.context = c.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
    }

    public Context getContext() { return context; }
    public String getAppId() { return appId; }
    public String getAppKey() { return appKey; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public Activity getTopActivity() { return topActivity == null ? null : topActivity.get(); }
    public void setTopActivity(Activity a) { topActivity = a == null ? null : new WeakReference<>(a); }
    public void postTask(Runnable r) { TaskManager.getInstance().execute(r); }
    public void runTask(Runnable r) { TaskManager.getInstance().execute(r); }
}
