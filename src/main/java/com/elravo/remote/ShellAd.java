package com.elravo.remote;

/** What the shell knows of a loaded ad. */
public interface ShellAd {

    interface ShellAdProduct {
        String getAssetId();

        String getAdnName();

        String getPlacementId();

        int getAdnId();

        int getAdType();
    }
}
