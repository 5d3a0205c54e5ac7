// Stand-in for Kuaishou's TurboHelper: reads the channel payload of the installed APK's signing block,
// taken here in the Walle layout (JSON with "channel" under id 0x71777777); null when absent.
package com.kwai.monitor.payload;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

public class TurboHelper {
    public static String getChannel(Context context) {
        return WalleChannelReader.getChannel(context, null);
    }
}
