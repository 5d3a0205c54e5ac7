// Stand-in for Vivo's CallbacksRegistrar: registers the SDK's activity lifecycle callbacks with an application, once per application.
package com.vivo.mobilead.lifecycle;

import android.app.Application;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class CallbacksRegistrar {
    private final Set<Application> registered = Collections.newSetFromMap(new WeakHashMap<>());

    public synchronized void register(Application app, Application.ActivityLifecycleCallbacks callbacks) {
        if (registered.add(app)) app.registerActivityLifecycleCallbacks(callbacks);
    }
}
