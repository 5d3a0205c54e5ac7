/*
 * Binds rows whose item is a String by setting it directly as the holder's text. Items that are
 * not strings are skipped, so the row keeps its earlier text.
 */
package com.elravo.sdk.dg.adapter;

import com.elravo.sdk.dg.adapter.base.ListAdapterBase;
import com.elravo.sdk.dg.adapter.base.ListAdapterBase.SimpleListHolder;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;

public class StringAdapter extends ListAdapterBase {

    @Override
    protected void onBindViewHolder(int position, Object rawObj, SupperListHolder holder) {
        this.bindString(position, rawObj, (SimpleListHolder) holder);
    }

    protected void bindString(int position, Object rawObj, SimpleListHolder holder) {
        if (rawObj instanceof String) {
            String text = (String) rawObj;
            holder.getTextView().setText(text);
        }
    }
}
