/*
 * Finds the Activity that hosts a view by checking each view's context while climbing the parent
 * chain. It returns null once a parent is not a View.
 */
package com.elravo.adn.huichuan.view.feed.life;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ViewActivityFinder {

    /**
     * The view must be non-null, because its context is read before any check.
     */
    public static Activity findActivity(View view) {
        View currentView = view;
        do {
            Context context = currentView.getContext();
            if (context != null && (context instanceof Activity)) {
                return (Activity) context;
            }
            Object parent = currentView.getParent();
            currentView = parent instanceof View ? (View) parent : null;
        } while (currentView != null);

        return null;
    }
}
