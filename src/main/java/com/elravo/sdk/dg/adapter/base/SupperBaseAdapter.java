package com.elravo.sdk.dg.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** ListView adapter: rows inflated from getContentViewId (or getContentView), bound through a holder. */
public abstract class SupperBaseAdapter extends BaseAdapter {
    private final List<Object> data = new ArrayList<>();

    public void setAdapterData(List<?> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<Object> getAdapterData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        SupperListHolder holder;
        if (convertView == null) {
            convertView = getContentView(parent.getContext(), item);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(getContentViewId(parent.getContext(), item), parent, false);
            }
            holder = getViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SupperListHolder) convertView.getTag();
        }
        onBindViewHolder(position, item, holder);
        return convertView;
    }

    protected View getContentView(Context context, Object item) {
        return null;
    }

    protected abstract int getContentViewId(Context context, Object item);

    protected abstract SupperListHolder getViewHolder(View convertView);

    protected abstract void onBindViewHolder(int position, Object item, SupperListHolder holder);
}
