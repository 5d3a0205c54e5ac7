/*
 * Shows each ad network as a checkbox whose checked state mirrors the shield list held by the
 * SdkDebugEnvoyImp singleton, and toggling a box adds or removes that network's id. Binding reads
 * the list and the listener writes it. Each box carries its AdnItem in its tag, so the listener
 * knows which id to change.
 */
package com.elravo.sdk.dg.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elravo.sdk.dg.SdkDebugEnvoyImp;
import com.elravo.sdk.dg.adapter.base.SupperBaseAdapter;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;
import com.elravo.sdk.dg.bean.AdnItem;
import com.elravo.sdk.util.ResourceUtil;

import java.util.List;

public class AdnShieldAdapter extends SupperBaseAdapter implements CompoundButton.OnCheckedChangeListener {

    protected void bindShieldItem(int position, Object rawObj, CheckBoxHolder holder) {
        if (rawObj instanceof AdnItem) {
            List<String> shieldList = SdkDebugEnvoyImp.getInstance().getShieldAdnList();
            AdnItem item = (AdnItem) rawObj;
            // Detaching the listener before setChecked keeps the restore of state on a recycled
            // view from firing onCheckedChanged and editing the shield list.
            holder.checkBox.setOnCheckedChangeListener(null);
            // When the list is null, the box keeps whatever checked state the recycled view last
            // had.
            if (shieldList != null) {
                boolean isChecked = shieldList.contains(item.getAdnId());
                holder.checkBox.setChecked(isChecked);
                holder.checkBox.setSelected(isChecked);
            }
            holder.checkBox.setTag(item);
            holder.checkBox.setOnCheckedChangeListener(this);
            holder.checkBox.setText(item.getAdnName());
        }
    }

    @Override
    protected void onBindViewHolder(int position, Object rawObj, SupperListHolder holder) {
        this.bindShieldItem(position, rawObj, (CheckBoxHolder) holder);
    }

    @Override
    protected int getContentViewId(Context context, Object rawObj) {
        return ResourceUtil.getLayoutId(context, "noah_debug_adapter_adn");
    }

    @Override
    protected SupperListHolder getViewHolder(View convertView) {
        CheckBoxHolder holder = new CheckBoxHolder(convertView);
        holder.checkBox = convertView.findViewById(ResourceUtil.getViewId(convertView.getContext(), "noah_cbAdn"));
        return holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setSelected(isChecked);
        // Reads the tag set during binding; the cast assumes this listener is only attached to
        // boxes bound by this adapter.
        AdnItem item = (AdnItem) buttonView.getTag();
        if (isChecked) {
            SdkDebugEnvoyImp.getInstance().addShieldAdn(item.getAdnId());
        } else {
            SdkDebugEnvoyImp.getInstance().delShieldAdn(item.getAdnId());
        }
    }

    protected static class CheckBoxHolder extends SupperListHolder {
        protected CheckBox checkBox;

        public CheckBoxHolder(View convertView) {
            super(convertView);
        }
    }
}
