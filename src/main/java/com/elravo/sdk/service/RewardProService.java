package com.elravo.sdk.service;

import com.elravo.sdk.business.adn.RewardedVideoAdn;
import com.elravo.sdk.business.engine.AdRequestTask;

public interface RewardProService {
    boolean handleAdClose(AdRequestTask task, RewardedVideoAdn adn, boolean reward, boolean isCloseDeferred);
}
