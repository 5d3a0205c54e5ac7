package com.elravo.api.customadn.reward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/** The host's mini-game player used inside reward videos. */
public interface ICustomMiniGameProxy {
    View initMiniGameView(Context context, ViewGroup container, String slotKey, String adId, IRewardMiniGameCallback callback);

    void process(int event, Map<String, Object> params);
}
