package com.elravo.sdk.business.adn;

/** Loader-side view of a fetch: InstanceData carries the fetch parameters to the ADN. */
public final class AdnLoader {
    private AdnLoader() {
    }

    public static class InstanceData<T> extends AdnFetch.Params<T> {
    }
}
