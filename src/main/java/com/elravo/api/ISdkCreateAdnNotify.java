package com.elravo.api;

/** Lets the host load an ad network's dependencies before the SDK creates it. */
public interface ISdkCreateAdnNotify {
    void notifyCreateAdn(int adnId, String adnName, ILoadAdnDependResult result);

    interface ILoadAdnDependResult {
        void loadDependComplete(boolean isDependFailed, boolean isAvailable);
    }
}
