package com.meltezo.base.sdk.ad.api;

import androidx.annotation.IntDef;

import com.meltezo.base.sdk.ad.inter.AdStyle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({AdStyle.LARGE_IMG, AdStyle.SMALL_IMG, AdStyle.VIDEO, AdStyle.MULTI_IMG, AdStyle.SPLASH, AdStyle.UNKNOW})
public @interface MaterialType {
}
