package com.elravo.sdk.dg.adapter.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Adapter whose rows are a single text view. */
public abstract class ListAdapterBase extends SupperBaseAdapter {
    public static class SimpleListHolder extends SupperListHolder {
        public SimpleListHolder(View itemView) {
            super(itemView);
        }

        public TextView getTextView() {
            return (TextView) itemView;
        }
    }

    @Override
    protected View getContentView(Context context, Object item) {
        TextView tv = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    @Override
    protected int getContentViewId(Context context, Object item) {
        return 0;
    }

    @Override
    protected SupperListHolder getViewHolder(View convertView) {
        return new SimpleListHolder(convertView);
    }
}
