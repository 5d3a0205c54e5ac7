package com.elravo.external.download.download.downloader.impl;

public interface ISpeedCalculator {
    void setCallback(SpeedCallback callback);

    int getInstantSpeed();

    int getAverageSpeed();

    void updateSpeed(int len);

    void reset();
}
