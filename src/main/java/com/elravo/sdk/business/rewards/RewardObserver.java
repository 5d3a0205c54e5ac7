package com.elravo.sdk.business.rewards;

/** Listener registered on RewardQueryCenter. */
public interface RewardObserver {
}
