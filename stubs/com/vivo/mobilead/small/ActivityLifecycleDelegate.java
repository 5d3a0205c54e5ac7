// Stand-in for Vivo's ActivityLifecycleDelegate: the small-window feature's view of activity lifecycles.
package com.vivo.mobilead.small;

import android.app.Activity;

public interface ActivityLifecycleDelegate {
    void onActivityCreated(Activity activity);
    void onActivityStarted(Activity activity);
    void onActivityResumed(Activity activity);
    void onActivityPaused(Activity activity);
    void onActivityStopped(Activity activity);
    void onActivityDestroyed(Activity activity);
}
