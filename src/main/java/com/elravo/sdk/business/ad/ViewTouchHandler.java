package com.elravo.sdk.business.ad;

/** Touch handling of an ad view (long-press debug intercept), as TouchInterceptor. */
public class ViewTouchHandler extends TouchInterceptor {
}
