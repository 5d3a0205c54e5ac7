/*
 * Tracks the app's activities through the Application lifecycle callbacks and exposes foreground
 * state to the rest of the SDK. After register hooks the callbacks, creation and destruction keep
 * an ordered list of activity simple class names, and the last entry is taken as the top activity.
 * A resume, or a pause of the top activity, flips the paused flag, notifies the optional listener
 * and reports to AppStateManager. Each callback is also forwarded to the lifecycle delegate when
 * the small-activity filter and SDK config allow it. When a destruction empties the list, shared
 * resources are released.
 */
package com.vivo.mobilead.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.manager.AppStateManager;
import com.vivo.mobilead.manager.SdkConfigManager;
import com.vivo.mobilead.small.ActivityLifecycleDelegate;
import com.vivo.mobilead.small.SmallActivityFilter;
import com.vivo.mobilead.util.DestroyTask;
import com.vivo.mobilead.util.LogUtils;
import com.vivo.mobilead.util.ResourceReleaser;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class ActivityTracker {

    /**
     * Activities whose simple class name is empty, such as anonymous classes, are not tracked. A
     * second instance of an already listed class adds nothing, so the class keeps the position of
     * its first creation.
     */
    private void addActivity(Activity activity) {
        if (activity == null
                || activity.getClass() == null
                || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return;
        }

        String className = activity.getClass().getSimpleName();
        if (!activityStack.contains(className)) {
            //把当前activity的类名压入到集合的最后一位，注意是最后一位
            activityStack.add(className);
        }
    }

    private void removeActivity(Activity activity) {
        if (activity == null
                || activity.getClass() == null
                || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return;
        }

        String className = activity.getClass().getSimpleName();
        // The list holds one entry per class name, so destroying either of two live instances of
        // the same class removes that entry.
        activityStack.remove(className);
    }

    /**
     * The top is the last name in the list. An empty list or an untrackable activity returns true,
     * so onActivityPaused then treats the pause as the app's. For example, with [Main, Detail],
     * pausing Main returns false.
     */
    public boolean isTopActivity(Activity activity) {
        if (activityStack.size() == 0
                || activity == null
                || activity.getClass() == null
                || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return true;
        }
        String className = activity.getClass().getSimpleName();
        String topActivity = activityStack.get(activityStack.size() - 1);
        return className.equals(topActivity);
    }

    /**
     * Starts false, becomes true when the top activity pauses, and is cleared again by any resume.
     */
    private boolean paused = false;
    public boolean isPaused() {
        return paused;
    }

    /**
     * Only SingletonHolder calls this constructor. The handler is bound to the main looper
     * whichever thread first calls getInstance.
     */
    private ActivityTracker() {
        handler = new Handler(Looper.getMainLooper());
    }

    //存放已创建activity的类名，按创建顺序排列
    private final LinkedList<String> activityStack = new LinkedList<>();

    /**
     * Returns the live list itself, which onActivityDestroyed reads through this method to check
     * for emptiness.
     */
    public LinkedList<String> getActivityStack() {
        return activityStack;
    }

    public String getTopActivityName () {
        if (activityStack.isEmpty()) {
            return "";
        }
        return activityStack.getLast();
    }

    public interface ActivityStateListener {
        void onResumed();
        void onPaused();
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation ensures the
     * instance is created once.
     */
    public static ActivityTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    /**
     * A null application is ignored. No tracking happens until this registration hands the
     * callbacks over.
     */
    public void register(Application application) {
        if (application == null) {
            return;
        }
        this.registrar.register(application, lifecycleCallbacks);
    }

    private static final String TAG = "a";

    static String getTag(){
        return TAG;
    }

    private ActivityStateListener listener;
    private ActivityLifecycleDelegate lifecycleDelegate;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
            // Every forwarding callback uses the same three-part gate: a delegate is set, the
            // filter accepts the activity, and the small feature is enabled in the config.
            if (null != lifecycleDelegate && SmallActivityFilter.getInstance().accept(activity)
                    && SdkConfigManager.getInstance().isSmallEnabled()) {
                lifecycleDelegate.onActivityCreated(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (null != lifecycleDelegate && SmallActivityFilter.getInstance().accept(activity)
                    && SdkConfigManager.getInstance().isSmallEnabled()) {
                lifecycleDelegate.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // paused is cleared before setForeground(!paused), so a resume always reports
            // foreground as true.
            paused = false;
            if (null != listener) {
                listener.onResumed();
            }
            AppStateManager.getInstance().onAppResumed();
            AppStateManager.getInstance().setForeground(!paused);
            // Holds the last resumed activity; pause and destroy leave it unchanged.
            currentActivity = activity;
            if (null != lifecycleDelegate && SmallActivityFilter.getInstance().accept(activity)
                    && SdkConfigManager.getInstance().isSmallEnabled()) {
                lifecycleDelegate.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // A pause of a non-top activity changes nothing and is not forwarded to the delegate.
            if (isTopActivity(activity)) {
                paused = true;
                if (null != listener) {
                    listener.onPaused();
                }
                AppStateManager.getInstance().onAppPaused();
                AppStateManager.getInstance().setForeground(!paused);
                if (null != lifecycleDelegate && SmallActivityFilter.getInstance().accept(activity)
                        && SdkConfigManager.getInstance().isSmallEnabled()) {
                    lifecycleDelegate.onActivityPaused(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (null != lifecycleDelegate && SmallActivityFilter.getInstance().accept(activity)
                    && SdkConfigManager.getInstance().isSmallEnabled()) {
                lifecycleDelegate.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Any pending DestroyTask is cancelled on every destruction, before the list is
            // updated.
            if (task != null) {
                task.cancel();
            }
            removeActivity(activity);
            // For example, destroying Main when the list is [Main] leaves size 0, which triggers
            // the release.
            if(ActivityTracker.getInstance().getActivityStack().size() == 0){
                LogUtils.d(getTag(),"-----> activity is empty");
                ResourceReleaser.release();
            }
            if (null != lifecycleDelegate && SmallActivityFilter.getInstance().accept(activity)
                    && SdkConfigManager.getInstance().isSmallEnabled()) {
                lifecycleDelegate.onActivityDestroyed(activity);
            }
        }
    };

    Handler handler;
    Map<Object, Object> concurrentHashMap = new LinkedHashMap<>();

    DestroyTask task;

    /**
     * Only one listener is held, so setting a new one replaces the previous, and null disables
     * notifications.
     */
    public void setListener(ActivityStateListener listener) {
        this.listener = listener;
    }

    private Activity currentActivity;

    /**
     * Returns null until the first resume.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    CallbacksRegistrar registrar = new CallbacksRegistrar();

    /**
     * The delegate receives a callback only when the filter and config gate pass at that moment.
     */
    public void setLifecycleDelegate(ActivityLifecycleDelegate lifecycleDelegate) {
        this.lifecycleDelegate = lifecycleDelegate;
    }
}
