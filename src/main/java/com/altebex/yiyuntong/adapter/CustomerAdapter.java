/*
 * Lists customer rows for a ListView, each showing the company name and a labelled address, area
 * and industry, plus an optional tap-to-select icon. The caller supplies the list through the
 * constructor or setCustomers, turns the icon on with setSelectable, and reads the picks back from
 * getSelectedCustomers. Selection is kept in its own list and matched by CustomerModel equality,
 * so it survives setCustomers and is emptied only by clearSelection.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.CustomerModel;

import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Off by default. Changing it does not redraw, so the icon's visibility changes on the next
     * getView.
     */
    private boolean selectable = false;
    /**
     * getSelectedCustomers returns this same list, so changes the caller makes to it show on the
     * next redraw.
     */
    private List<CustomerModel> selectedCustomers = new ArrayList<>();

    public CustomerAdapter(Context context, List<CustomerModel> customers) {
        this.context = context;
        this.customers = customers;
    }

    public void setCustomers(List<CustomerModel> customers) {
        this.customers = customers;
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * May be null, in which case getCount reports zero rows. getView and getCustomer expect a
     * non-null list.
     */
    private List<CustomerModel> customers;

    public List<CustomerModel> getSelectedCustomers() {
        return selectedCustomers;
    }

    /**
     * Does not call notifyDataSetChanged, so checked icons stay until the rows are redrawn.
     */
    public void clearSelection() {
        this.selectedCustomers.clear();
    }

    @Override
    public int getCount() {
        return customers == null ? 0 : customers.size();
    }

    @Override
    public Object getItem(int position) {
        return getCustomer(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CustomerModel getCustomer(int position) {
        return customers.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.custom_item_layout, null);
        }
        final CustomerModel customer = getCustomer(position);
        TextView companyName = ViewFinder.findCachedView(convertView, R.id.tv_company_name);
        TextView address = ViewFinder.findCachedView(convertView, R.id.tv_address);
        TextView area = ViewFinder.findCachedView(convertView, R.id.tv_area);
        TextView industry = ViewFinder.findCachedView(convertView, R.id.tv_industry);
        final ImageView selectIcon = ViewFinder.findCachedView(convertView, R.id.iv_select);
        companyName.setText(customer.getCompanyName());
        address.setText("地址：" + customer.getCompanyAddress());
        area.setText("区域：" + customer.getAreaname());
        industry.setText("行业：" + customer.getProduct());
        if (selectable) {
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            selectIcon.setVisibility(View.GONE);
        }
        // The icon image is set on every bind, even when the icon is hidden, so a recycled row
        // never keeps another customer's checked state.
        if (selectedCustomers.contains(customer)) {
            selectIcon.setImageResource(R.drawable.icon_select_active);
        } else {
            selectIcon.setImageResource(R.drawable.icon_noselect);
        }

        // A new listener is set on each bind so it captures this row's customer, not the one a
        // recycled view showed before. The toggle updates the icon at once and then redraws all
        // rows.
        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCustomers.contains(customer)) {
                    selectedCustomers.remove(customer);
                    selectIcon.setImageResource(R.drawable.icon_noselect);
                } else {
                    selectedCustomers.add(customer);
                    selectIcon.setImageResource(R.drawable.icon_select_active);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
