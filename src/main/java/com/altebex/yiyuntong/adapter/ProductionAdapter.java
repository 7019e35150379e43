/*
 * Shows product names as single text rows, all in one fixed blue color resource. A null list
 * counts as empty in getCount.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ProductionsModel;

import java.util.List;

public class ProductionAdapter extends BaseAdapter {
    private Context context;

    private List<ProductionsModel> productList;


    public ProductionAdapter(Context context, List<ProductionsModel> productList) {
        this.context = context;
        this.productList = productList;
    }

    @Override
    public int getCount() {
        return productList == null ? 0 : productList.size();
    }


    @Override
    public Object getItem(int i) {
        return getProduct(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ProductionsModel getProduct(int position) {
        // There is no null check here. The list calls it only for positions below getCount, which
        // is 0 for a null list.
        return productList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.popup_list_item, null);
        }
        ProductionsModel productionsModel = getProduct(position);
        TextView tvName = ViewFinder.findCachedView(convertView, R.id.popup_item);
        // The color is set on every bind, so a recycled row always ends up in this blue.
        tvName.setTextColor(context.getResources().getColor(R.color.blue_3BBBED));
        tvName.setText(productionsModel.getProductName());
        return convertView;
    }
}
