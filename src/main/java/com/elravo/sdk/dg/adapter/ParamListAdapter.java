/*
 * Shows each parameter as one editable "key:value" line and reports edits through
 * ParamChangeListener. Rows bound from a map get a TextWatcher that splits the text at the first
 * colon and passes key and value to the listener. The holder keeps that watcher, so rebinding a
 * row first removes it.
 */
package com.elravo.sdk.dg.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elravo.sdk.dg.adapter.base.SupperBaseAdapter;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;
import com.elravo.sdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Set;

public class ParamListAdapter extends SupperBaseAdapter {

    @Override
    protected void onBindViewHolder(int position, Object item, SupperListHolder holder) {
        bindItem(position, item, (ParamHolder) holder);
    }

    /**
     * The listener is read when the text changes, not when the watcher is created, so a listener
     * set after binding still receives edits.
     */
    private ParamChangeListener changeListener;

    public void setChangeListener(ParamChangeListener listener) {
        changeListener = listener;
    }

    @Override
    protected int getContentViewId(Context context, Object item) {
        return ResourceUtil.getLayoutId(context, "noah_param_layout");
    }

    @Override
    protected SupperListHolder getViewHolder(View view) {
        ParamHolder holder = new ParamHolder(view);
        holder.valueEditText = view.findViewById(ResourceUtil.getViewId(view.getContext(), "noah_etMediation"));
        return holder;
    }

    protected void bindItem(int position, Object item, ParamHolder holder) {
        if (item == null) return;
        // The old watcher is removed before new text is set, so filling a reused row is not
        // reported as an edit to the previous entry.
        if (holder.textWatcher != null) {
            holder.valueEditText.removeTextChangedListener(holder.textWatcher);
            holder.textWatcher = null;
        }
        if (item instanceof HashMap) {
            bindMapEntry((HashMap<String, String>) item, holder);
        } else {
            // Other items are shown as plain strings with no watcher, so their edits are not
            // reported.
            holder.valueEditText.setText((String) item);
        }
    }

    private void bindMapEntry(HashMap<String, String> item, ParamHolder holder) {
        Set<String> keySet = item.keySet();
        // With one key, as parseParams produces, the row shows e.g. "timeout:30"; with several
        // keys only the last one set remains.
        for (String key : keySet) {
            holder.valueEditText.setText(key + ":" + item.get(key));
        }

        // The watcher is added after setText, so the initial fill is not reported.
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeListener != null) {
                    String mapString = s.toString();
                    // A limit of 2 splits at the first colon only, so "a:b:c" gives key "a" and
                    // value "b:c"; text with no colon is ignored.
                    String[] split = mapString.split(":", 2);
                    if (split.length >= 2) {
                        String key = split[0];
                        String value = split[1];
                        changeListener.onParamChanged(key, value);
                    }
                }
            }
        };
        holder.valueEditText.addTextChangedListener(holder.textWatcher);
    }

    public interface ParamChangeListener {
        void onParamChanged(String key, String value);
    }

    protected static class ParamHolder extends SupperListHolder {
        protected EditText valueEditText;
        protected TextWatcher textWatcher;

        public ParamHolder(View itemView) {
            super(itemView);
        }
    }


}
