/*
 * Source-retained IntDef of ad creative styles, letting lint flag any int outside the six listed
 * constants where the annotation is applied.
 */
package com.meltezo.base.sdk.ad.inter;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({AdStyle.LARGE_IMG, AdStyle.SMALL_IMG, AdStyle.VIDEO, AdStyle.MULTI_IMG, AdStyle.SPLASH, AdStyle.UNKNOW})
public @interface AdStyle {
    int LARGE_IMG = 201;
    int SMALL_IMG = 101;
    int VIDEO = 10001;
    int MULTI_IMG = 301;

    int UNKNOW = 10003;
    //开屏广告
    int SPLASH = 10002;
}
