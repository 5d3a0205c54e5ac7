// Stand-in for CSJ TTAdConstant.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1, HORIZONTAL = 2;
    enum RitScenes { GAME_GIFT_BONUS }
}
