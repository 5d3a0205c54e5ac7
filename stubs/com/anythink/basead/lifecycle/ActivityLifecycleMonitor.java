// Stand-in for Taku (AnyThink) basead ActivityLifecycleMonitor: keeps the resumed activity as the SDK's current one.
package com.anythink.basead.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.anythink.basead.AdxInitManager;
import com.anythink.core.common.sdk.SdkContext;

public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    @Override public void onActivityCreated(Activity a, Bundle b) {}
    @Override public void onActivityStarted(Activity a) {}

    @Override
    public void onActivityResumed(Activity a) {
        SdkContext.getInstance().setTopActivity(a);
        AdxInitManager.getInstance().setActivity(a);
    }

    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}

    @Override
    public void onActivityDestroyed(Activity a) {
        if (SdkContext.getInstance().getTopActivity() == a) SdkContext.getInstance().setTopActivity(null);
    }
}
