package com.elravo.sdk.business.render;

import android.content.Context;
import android.view.LayoutInflater;

/** Layout inflater for the SDK's layouts (they live in the host's resources). */
public class DynamicSdkResources {
    public static LayoutInflater getNoahLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }
}
