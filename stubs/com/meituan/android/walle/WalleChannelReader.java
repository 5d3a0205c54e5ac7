// Stand-in for Meituan Walle's WalleChannelReader: the channel is the "channel" field of the JSON kept
// under id 0x71777777 in the APK Signing Block of the installed APK.
package com.meituan.android.walle;

import android.content.Context;

import com.leon.channel.reader.ChannelReader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {
    public static String getChannel(Context context, String defaultChannel) {
        String apk = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        byte[] v = apk == null ? null : ChannelReader.readApkBlock(new File(apk), 0x71777777);
        if (v == null) return defaultChannel;
        try {
            return new JSONObject(new String(v, StandardCharsets.UTF_8)).optString("channel", defaultChannel);
        } catch (JSONException e) {
            return defaultChannel;
        }
    }
}
