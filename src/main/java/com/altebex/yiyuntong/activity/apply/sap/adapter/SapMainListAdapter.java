/*
 * Adapts a list of form categories for the SAP form menu, showing each category's name and desk
 * icon in a reused row view. The list is held by reference; setData swaps it and triggers a
 * redraw.
 */
package com.altebex.yiyuntong.activity.apply.sap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

/**
 * Sap 表单主列表
 */
public class SapMainListAdapter extends BaseAdapter {

    private Context context;
    private List<FormCategoryData> data;

    public SapMainListAdapter(Context context, List<FormCategoryData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public FormCategoryData getModel(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; each bind then rewrites the
            // name, icon and status visibility, so no stale values remain.
            convertView = View.inflate(context, R.layout.sap_main_list_item, null);
        }

        TextView tvFormName = (TextView) ViewFinder.findCachedView(convertView, R.id.form_name);
        TextView tvStatus = (TextView) ViewFinder.findCachedView(convertView, R.id.status_btn);
        ImageView imgIcon = (ImageView) ViewFinder.findCachedView(convertView, R.id.form_icon);

        FormCategoryData formCategoryData = getModel(position);
        tvFormName.setText(formCategoryData.getMentName());
        ImageUtils.setFormIcon(imgIcon, formCategoryData.getDeskIcon());
        // INVISIBLE rather than GONE keeps the status view's space in the row layout.
        tvStatus.setVisibility(View.INVISIBLE);
        return convertView;
    }

    public void setData(List<FormCategoryData> data) {
        // The list is stored without copying, so later changes made by the caller show after the
        // next notify.
        this.data = data;
        super.notifyDataSetChanged();
    }

}
