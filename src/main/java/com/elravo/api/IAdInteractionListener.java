package com.elravo.api;

public interface IAdInteractionListener {
    void onAdShown(int adId);

    void onAdClicked(int adId);

    void onAdClosed(int adId);

    void onDownloadStatusChanged(int adId, int status);

    void onAdEvent(int adId, int event, Object extras);
}
