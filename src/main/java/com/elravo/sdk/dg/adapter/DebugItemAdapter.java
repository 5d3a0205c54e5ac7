/*
 * Binds DebugItem rows by writing each item's toString into the simple holder's text view. Rows of
 * any other type are left unchanged and keep whatever text a recycled view held.
 */
package com.elravo.sdk.dg.adapter;

import com.elravo.sdk.dg.DebugItem;
import com.elravo.sdk.dg.adapter.base.ListAdapterBase;
import com.elravo.sdk.dg.adapter.base.ListAdapterBase.SimpleListHolder;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;

public class DebugItemAdapter extends ListAdapterBase {

    @Override
    protected void onBindViewHolder(int position, Object rawObj, SupperListHolder holder) {
        this.bindDebugItem(position, rawObj, (SimpleListHolder) holder);
    }

    protected void bindDebugItem(int position, Object rawObj, SimpleListHolder holder) {
        if (rawObj instanceof DebugItem) {
            DebugItem debugItem = (DebugItem) rawObj;
            holder.getTextView().setText(debugItem.toString());
        }

    }

}
