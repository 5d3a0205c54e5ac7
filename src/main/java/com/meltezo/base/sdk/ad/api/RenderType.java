package com.meltezo.base.sdk.ad.api;

import androidx.annotation.IntDef;

import com.meltezo.base.sdk.ad.inter.AdRenderType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({AdRenderType.NATIVE, AdRenderType.DRAW, AdRenderType.TEMPLATE, AdRenderType.SCREEN})
public @interface RenderType {
}
