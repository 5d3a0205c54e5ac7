/*
 * Gives subclasses a toString that serializes their fields to JSON through the shared Gson
 * instance from GsonUtils.
 */
package com.meltezo.base.sdk.ad.model;

import androidx.annotation.NonNull;

import com.meltezo.base.sdk.util.GsonUtils;

public class BaseEntity {
    @NonNull
    @Override
    public String toString() {
        return GsonUtils.gson().toJson(this);
    }
}
