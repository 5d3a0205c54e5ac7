/*
 * Source-retained IntDef of the four render kinds, so lint checks annotated ints and no annotation
 * survives at runtime.
 */
package com.meltezo.base.sdk.ad.inter;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({AdRenderType.NATIVE, AdRenderType.DRAW, AdRenderType.TEMPLATE, AdRenderType.SCREEN})
public @interface AdRenderType {
    int NATIVE = 1;
    int DRAW = 2;
    int TEMPLATE = 3;
    int SCREEN = 4;
}
