/*
 * Native template whose views come from the bottom-banner layout. It is inflated and tagged by the
 * base class when constructed.
 */
package com.elravo.sdk.business.render.template;

import android.content.Context;

public class BottomBannerTemplate extends AbstractNativeTemplate {

    public BottomBannerTemplate(Context context) {
        inflateLayout(context, "noah_sdk_bottom_banner_layout");
    }
}
