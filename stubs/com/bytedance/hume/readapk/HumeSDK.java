// Stand-in for ByteDance Hume's HumeSDK: reads the channel written into the installed APK's signing
// block, taken here in the Walle layout (JSON with "channel" under id 0x71777777); null when absent.
package com.bytedance.hume.readapk;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

public class HumeSDK {
    public static String getChannel(Context context) {
        return WalleChannelReader.getChannel(context, null);
    }
}
