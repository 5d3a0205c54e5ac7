/*
 * Shows each PairItem as its key and value joined by one space, e.g. key "a" and value "b" show "a
 * b". Items of other types leave the recycled text view unchanged.
 */
package com.elravo.sdk.dg.adapter;

import com.elravo.sdk.dg.adapter.base.ListAdapterBase;
import com.elravo.sdk.dg.adapter.base.ListAdapterBase.SimpleListHolder;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;
import com.elravo.sdk.dg.bean.PairItem;

public class PairTextAdapter extends ListAdapterBase {
    public PairTextAdapter() {
    }

    @Override
    protected void onBindViewHolder(int position, Object rawObj, SupperListHolder holder) {
        this.bindPairText(position, rawObj, (SimpleListHolder) holder);
    }

    protected void bindPairText(int position, Object rawObj, SimpleListHolder holder) {
        if (rawObj instanceof PairItem) {
            PairItem pairItem = (PairItem)rawObj;
            holder.getTextView().setText(pairItem.getKey() + " " + pairItem.getValue());
        }

    }
}
