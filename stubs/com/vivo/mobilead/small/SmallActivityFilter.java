// Stand-in for Vivo's SmallActivityFilter: accepts the app's own activities, not the SDK's ad activities.
package com.vivo.mobilead.small;

import android.app.Activity;

public class SmallActivityFilter {
    private static final SmallActivityFilter INSTANCE = new SmallActivityFilter();

    public static SmallActivityFilter getInstance() { return INSTANCE; }

    public boolean accept(Activity activity) {
        return activity != null && !activity.getClass().getName().startsWith("com.vivo.mobilead.");
    }
}
