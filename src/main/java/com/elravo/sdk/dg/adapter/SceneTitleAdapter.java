/*
 * Fills one text view per row from either of two item kinds: a TextItem shows its text and an
 * AdSceneBean.ContentDTO shows its ad type name. Any other object leaves the recycled view's
 * previous text in place.
 */
package com.elravo.sdk.dg.adapter;

import com.elravo.sdk.dg.adapter.base.ListAdapterBase;
import com.elravo.sdk.dg.adapter.base.ListAdapterBase.SimpleListHolder;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;
import com.elravo.sdk.dg.bean.AdSceneBean;
import com.elravo.sdk.dg.bean.TextItem;

public class SceneTitleAdapter extends ListAdapterBase {

    @Override
    protected void onBindViewHolder(int position, Object rawObj, SupperListHolder holder) {
        // The cast relies on ListAdapterBase supplying SimpleListHolder instances; any other
        // holder type throws ClassCastException.
        this.bindText(position, rawObj, (SimpleListHolder) holder);
    }

    protected void bindText(int position, Object rawObj, SimpleListHolder holder) {
        if (rawObj instanceof TextItem) {
            TextItem textItem = (TextItem) rawObj;
            holder.getTextView().setText(textItem.getText());
        } else if (rawObj instanceof AdSceneBean.ContentDTO) {
            AdSceneBean.ContentDTO item = (AdSceneBean.ContentDTO) rawObj;
            holder.getTextView().setText(item.getAdTypeName());
        }
    }
}
