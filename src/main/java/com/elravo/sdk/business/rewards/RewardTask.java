package com.elravo.sdk.business.rewards;

/** A reward query run for one request. */
public interface RewardTask {
    void execute();
}
