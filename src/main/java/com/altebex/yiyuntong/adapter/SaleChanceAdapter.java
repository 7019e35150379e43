/*
 * Lists sale chances as rows showing name, product, signing date and amount, backed by a list that
 * setData can replace.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.SaleChanceData;

import java.util.List;

public class SaleChanceAdapter extends BaseAdapter {
    private List<SaleChanceData> data;
    private Context mContext;

    /**
     * Replaces the list and calls notifyDataSetChanged; passing null shows an empty list.
     */
    public void setData(List<SaleChanceData> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public SaleChanceAdapter(Context mContext,List<SaleChanceData> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    public SaleChanceData getItemData(int position) {
        // No bounds check; position must lie within the current list.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.formal_customer_item_layout, null);
        SaleChanceData item = getItemData(position);
        TextView item_company = ViewFinder.findCachedView(convertView, R.id.tv_company_name);
        TextView item_area = ViewFinder.findCachedView(convertView, R.id.tv_address);
        TextView tv_area = ViewFinder.findCachedView(convertView, R.id.tv_area);
        TextView item_type = ViewFinder.findCachedView(convertView, R.id.tv_industry);
        item_company.setText(item.getChangeName());
        item_area.setText("销售产品："+item.getChangeProduct());
        // Only the first ten characters of the success time are shown, e.g. the yyyy-MM-dd part of
        // a longer timestamp; a string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        tv_area.setText("签单时间："+item.getSuccessTime().substring(0,10));
        // The amount is shown exactly as getSuccessMoney returns it, with no formatting.
        item_type.setText("金额:"+ item.getSuccessMoney());
        return convertView;
    }
}
