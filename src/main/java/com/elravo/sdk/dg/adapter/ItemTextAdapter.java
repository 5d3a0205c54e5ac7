/*
 * Binds list rows to AdnItem entries by writing each item's display name into the row's text view.
 */
package com.elravo.sdk.dg.adapter;

import com.elravo.sdk.dg.adapter.base.ListAdapterBase;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;
import com.elravo.sdk.dg.bean.AdnItem;

public class ItemTextAdapter extends ListAdapterBase {

    @Override
    protected void onBindViewHolder(int position, Object item, SupperListHolder holder) {
        // The cast assumes the base class supplies a SimpleListHolder; any other holder type
        // throws ClassCastException here.
        bindItem(position, item, (SimpleListHolder) holder);
    }

    protected void bindItem(int position, Object item, SimpleListHolder holder) {
        // Items of any other type leave the row's text view unchanged.
        if (item instanceof AdnItem) {
            AdnItem bean = (AdnItem) item;
            holder.getTextView().setText(bean.getDisplayName());
        }
    }

}
