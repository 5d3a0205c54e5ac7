/*
 * Issues one GET for a feedback URL through HttpHelper and maps the outcome to the callback. An
 * error gives (false, -1), and any received body gives (true, responseCode) with the status left
 * unchecked. An empty URL returns without calling the callback.
 */
package com.elravo.adn.huichuan.feedback;

import android.text.TextUtils;

import com.elravo.adn.huichuan.utils.http.HttpCallback;
import com.elravo.adn.huichuan.utils.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class FeedbackSender {
    public static void send(String url, final FeedbackCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("enable_intercept_over_size", true);
        HttpHelper.get(url, null, extra, new HttpCallback() {
            @Override
            public void onError(Throwable throwable, String s) {
                if(callback != null) {
                    callback.onResult(false, -1);
                }
            }

            @Override
            public void onBodyReceived(int responseCode, byte[] response, int size, boolean single) {
                if(callback != null) {
                    callback.onResult(true, responseCode);
                }
            }
        });


    }

}
