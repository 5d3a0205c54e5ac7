// Stand-in for ByteDance ad-convert BDConvert: keeps the config, sends no launch event (no network).
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();
    Context context;
    BDConvertConfig config;

    public void init(Context c, BDConvertConfig cfg) {
        context = c;
        config = cfg;
    }
}
