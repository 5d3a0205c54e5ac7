/*
 * Tracks Android activity lifecycle events for the process and passes each one on to registered
 * listeners, while remembering the most recently resumed activity. It receives events only once it
 * is registered with the Application as its lifecycle callbacks. Listeners are held by weak
 * reference in a copy-on-write list. addListener and removeListener queue their change through
 * ThreadManager.post with 2, so the change is applied later, not during the call. Each callback
 * loops over a snapshot of the list and skips listeners that have been collected. The resumed
 * activity sits in a static weak reference, which pause or destroy of that same activity clears.
 */
package com.elravo.sdk.business.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elravo.common.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Set to an empty reference by the constructor during class initialisation, so
     * getCurrentActivity never dereferences null, though get() returns null when no activity is
     * resumed. It is volatile so a read from any thread sees the latest write, and weak so a
     * finished activity can still be collected.
     */
    private static volatile WeakReference<Activity> currentActivityRef;

    /**
     * Created eagerly, and the private constructor prevents any other instance. Constructing it
     * also resets the static current-activity reference.
     */
    private static ActivityLifecycleMonitor INSTANCE = new ActivityLifecycleMonitor();

    /**
     * Entries whose listener has been collected stay in the list. Dispatch skips them, and the
     * duplicate check ignores them.
     */
    private List<WeakReference<ActivityLifecycleListener>> listeners;

    private ActivityLifecycleMonitor() {
        currentActivityRef = new WeakReference<>(null);
        listeners = new CopyOnWriteArrayList<>();
    }

    public static ActivityLifecycleMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Dispatch works on a snapshot, so list changes made while listeners run do not affect
        // this pass.
        List<WeakReference<ActivityLifecycleListener>> copyListeners = copyListeners();
        for (WeakReference<ActivityLifecycleListener> listenerWeak : copyListeners) {
            ActivityLifecycleListener listenerL = listenerWeak.get();
            if (listenerL == null) {
                continue;
            }
            // The create event goes to onActivityCreated2, and the saved Bundle is not passed on.
            listenerL.onActivityCreated2(activity);
        }
    }

    private List<WeakReference<ActivityLifecycleListener>> copyListeners() {
        return new CopyOnWriteArrayList<>(listeners);
    }

    public void addListener(final ActivityLifecycleListener listener) {
        // The change runs later through ThreadManager with 2, so a new listener can miss events
        // that fire before the posted task runs. The identity check keeps a single entry when the
        // same listener is added twice.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                Iterator<WeakReference<ActivityLifecycleListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference<ActivityLifecycleListener> listenerRef = iterator.next();
                    ActivityLifecycleListener listenerL = listenerRef.get();
                    if (listenerL != null && listenerL == listener) {
                        return;
                    }
                }
                listeners.add(new WeakReference<>(listener));
            }
        });
    }

    public void removeListener(final ActivityLifecycleListener listener) {
        // This is posted like addListener, so the listener may still get callbacks until the task
        // has run. Only the first live entry holding the same object is removed.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                for (WeakReference<ActivityLifecycleListener> listenerRef : listeners) {
                    ActivityLifecycleListener listenerL = listenerRef.get();
                    if (listenerL != null && listenerL == listener) {
                        // Removing inside the for-each is allowed because the copy-on-write
                        // iterator walks a snapshot. The break stops after the single match.
                        listeners.remove(listenerRef);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        List<WeakReference<ActivityLifecycleListener>> copyListeners = copyListeners();
        for (WeakReference<ActivityLifecycleListener> listenerWeak : copyListeners) {
            ActivityLifecycleListener listenerL = listenerWeak.get();
            if (listenerL == null) {
                continue;
            }
            listenerL.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The activity is stored before listeners run, so a listener that calls getCurrentActivity
        // from onActivityResumed sees the new activity.
        currentActivityRef = new WeakReference<>(activity);
        List<WeakReference<ActivityLifecycleListener>> copyListeners = copyListeners();
        for (WeakReference<ActivityLifecycleListener> listenerWeak : copyListeners) {
            ActivityLifecycleListener listenerL = listenerWeak.get();
            if (listenerL == null) {
                continue;
            }
            listenerL.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        List<WeakReference<ActivityLifecycleListener>> copyListeners = copyListeners();
        for (WeakReference<ActivityLifecycleListener> listenerWeak : copyListeners) {
            ActivityLifecycleListener listenerL = listenerWeak.get();
            if (listenerL == null) {
                continue;
            }
            listenerL.onActivityPaused(activity);
        }

        // Listeners run before this clear, so they still see the paused activity as current. The
        // reference is cleared only if this activity is still the current one. If another activity
        // has been recorded as resumed in the meantime, that one is kept.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == activity) {
            currentActivityRef = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        List<WeakReference<ActivityLifecycleListener>> copyListeners = copyListeners();
        for (WeakReference<ActivityLifecycleListener> listenerWeak : copyListeners) {
            ActivityLifecycleListener listenerL = listenerWeak.get();
            if (listenerL == null) {
                continue;
            }
            listenerL.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        List<WeakReference<ActivityLifecycleListener>> copyListeners = copyListeners();
        for (WeakReference<ActivityLifecycleListener> listenerWeak : copyListeners) {
            ActivityLifecycleListener listenerL = listenerWeak.get();
            if (listenerL == null) {
                continue;
            }
            listenerL.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        List<WeakReference<ActivityLifecycleListener>> copyListeners = copyListeners();
        for (WeakReference<ActivityLifecycleListener> listenerWeak : copyListeners) {
            ActivityLifecycleListener listenerL = listenerWeak.get();
            if (listenerL == null) {
                continue;
            }
            listenerL.onActivityDestroyed(activity);
        }

        // Same rule as on pause: the reference is cleared only when the destroyed activity is the
        // one recorded.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == activity) {
            currentActivityRef = new WeakReference<>(null);
        }
    }

    /**
     * Returns null when no activity is resumed or when the last one has been collected.
     */
    public static Activity getCurrentActivity() {
        return currentActivityRef.get();
    }

    /**
     * The empty default bodies let subclasses override only the events they need.
     */
    public abstract static class ActivityLifecycleListener {

        public void onActivityCreated2(Activity activity) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

    }

}
