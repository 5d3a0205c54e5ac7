package com.elravo.adn.huichuan.view.feed.life;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ViewActivityFinder {

    public static Activity findActivity(View view) {
        View currentView = view;
        do {
            Context context = currentView.getContext();
            if (context != null && (context instanceof Activity)) {
                return (Activity) context;
            }
            currentView = (View) currentView.getParent();
        } while (currentView != null);

        return null;
    }
}
