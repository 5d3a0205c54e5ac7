package com.elravo.sdk.business.adn;

import com.elravo.api.AdError;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;
import java.util.Map;

/** Types of one fetch of an ADN: its parameters, result callback and the demand (re-fetch) request. */
public final class AdnFetch {
    private AdnFetch() {
    }

    public interface Callback<T> {
        void onAdLoaded(List<T> list);

        void onCancel();

        void onError(AdError error);

        default void onAdError(AdError error) {
            onError(error);
        }

        default void onLoadError(AdError error) {
            onError(error);
        }

        default void onLoadStart() {
        }
    }

    public interface DemandCallback {
        void onResult(AdRequestTask engine, boolean success);
    }

    public static class Params<T> {
        public int count = 1;
        public boolean useRerankCache;
        public boolean onlyRequestCache;
        public Callback<T> listener;
    }

    public static class DemandRequest {
        public int from;
        public DemandCallback callback;
        private Map<String, String> extras;

        public Map<String, String> getExtras() {
            return extras;
        }

        public void setExtras(Map<String, String> extras) {
            this.extras = extras;
        }
    }
}
