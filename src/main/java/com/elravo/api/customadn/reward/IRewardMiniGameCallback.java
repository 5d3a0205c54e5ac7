package com.elravo.api.customadn.reward;

/** Told by the host's mini-game when the player has finished it. */
public interface IRewardMiniGameCallback {
    void onAdComplete();
}
