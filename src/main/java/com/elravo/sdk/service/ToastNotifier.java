package com.elravo.sdk.service;

import android.widget.Toast;

import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdContextBase;

/** On an ad click, shows the slot's configured toast text (config "noah_click_toast"), if any. */
public final class ToastNotifier {
    private ToastNotifier() {}

    public static void showToastFor(AdAdapter adapter) {
        AdContextBase ctx = SdkConfigContext.getAdContext();
        if (adapter == null || ctx == null || ctx.getServerConfig() == null) return;
        final String text = ctx.getServerConfig().getStringWithDefault(adapter.getAdnInfo().getSlotKey(), "noah_click_toast", "");
        if (StringUtils2.isEmpty(text)) return;
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AdContextBase.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
