package com.elravo.sdk.business.splash.view.slidelp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The slide-up landing page view built from its params. */
public class SlideLpView extends SlideLpView2 {
    public interface LandingPageListener {
        void onLandingPageClosed(boolean pageFinished, long loadDuration, long stayDuration);
    }

    public static class SlideLpParams {
        public Context context;
        public float slideThreshold;
        public boolean preloadLandingPage;
        public String landingPageUrl;
        public String app_name;
        public String app_logo;
        public String app_pkg;
        public String ad_pid;
        public Map<String, String> downloadExtras = new HashMap<>();
        public LandingPageListener landingPageListener;
    }

    public SlideLpView(SlideLpParams params) {
        super(params.context, params);
    }
}
