/*
 * Shared native-ad size: full width, with the height adjusted automatically.
 */
package com.meltezo.adsdkgroup.gdt;

import com.qq.e.ads.nativ.ADSize;

public class GdtManager {
    public static ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 消息流自适应
}
