package com.elravo.sdk.dg.adapter.base;

import android.content.Context;
import android.view.View;

/** Holder of one list row's views. */
public class SupperListHolder {
    public final View itemView;

    public SupperListHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * itemView must be non-null; its context is returned.
     */
    public Context getContext() {
        return itemView.getContext();
    }
}
