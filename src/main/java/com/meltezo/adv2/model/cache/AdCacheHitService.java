/*
 * Offers one static call that resets a video cache flag on AdSdkV2.
 */
package com.meltezo.adv2.model.cache;

import com.meltezo.adv2.AdSdkV2;

public class AdCacheHitService {

  public static void sendRunDiscard() {
    AdSdkV2.isFirstConfigCacheLoad_video = false;
  }
}
