/*
 * Lists sales orders, one row per model. Each row shows H2, H3 and H5 as titles, H4 as an optional
 * tag, and H1 as a group header. Whether a row shows its header is not decided in getView.
 * updateHeaders stores that as a flag on each model, and setModels and appendModels run it before
 * telling the list to refresh. The constructor keeps the given list as it is and does not
 * recompute the flags.
 */
package com.altebex.yiyuntong.activity.apply.sap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.sap.model.SapListDataModel;

import java.util.List;

public class SapSalesOrderListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference: appendModels adds to this same list object, so a list handed in from
     * outside grows along with the adapter.
     */
    private List<SapListDataModel> models;

    public SapSalesOrderListAdapter(Context context, List<SapListDataModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SapListDataModel getModel(int position) {
        return models.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SapListDataModel model = getModel(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sap_sales_order, null);
        }
        TextView title1 = (TextView) convertView.findViewById(R.id.tv_title1);
        TextView tv_tab = (TextView) convertView.findViewById(R.id.tv_tab);
        TextView title2 = (TextView) convertView.findViewById(R.id.tv_title2);
        TextView title3 = (TextView) convertView.findViewById(R.id.tv_title3);
        TextView dateHeader = (TextView) convertView.findViewById(R.id.tv_date);
        // Appending an empty string turns H2 into its string form, so setText is given text.
        title1.setText(model.getH2() + "");
        title2.setText(model.getH3());
        title3.setText(model.getH5());

        // An empty or null H4 hides the tag with GONE so it takes no space in the row.
        if (!TextUtils.isEmpty(model.getH4())) {
            tv_tab.setText(model.getH4());
            tv_tab.setVisibility(View.VISIBLE);
        } else {
            tv_tab.setVisibility(View.GONE);
        }
        // Date header is shown only on the first item of each H1 group
        if (model.isShowHeader()) {
            dateHeader.setVisibility(View.VISIBLE);
            dateHeader.setText(model.getH1());
        } else {
            dateHeader.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Walks the list once and flags the first model of each run of equal H1 values. Only
     * neighbours are compared, so H1 values A, A, B, A give the flags true, false, true, true. An
     * empty list leaves nothing to flag.
     */
    private void updateHeaders() {
        String h1 = "";
        for (int i = 0; i < models.size(); i++) {
            SapListDataModel model = getModel(i);
            if (i == 0) {
                model.setShowHeader(true);
                h1 = model.getH1();
            } else {
                if (h1.equals(model.getH1())) {
                    model.setShowHeader(false);
                } else {
                    model.setShowHeader(true);
                    h1 = model.getH1();
                }
            }
        }
    }

    public void setModels(List<SapListDataModel> models) {
        this.models = models;
        updateHeaders();
        notifyDataSetChanged();
    }

    public void appendModels(List<SapListDataModel> models) {
        // The whole list is rescanned because the first appended model may continue the last
        // group: if it shares H1 with the last old model, it shows no header.
        this.models.addAll(models);
        updateHeaders();
        notifyDataSetChanged();
    }

    private String translateStatus(String statusCode) {
        if ("O".equalsIgnoreCase(statusCode)) {
            return "未清";
        } else if ("A".equalsIgnoreCase(statusCode)) {
            return "已批准";
        } else if ("E".equalsIgnoreCase(statusCode)) {
            return "审批中";
        } else if ("C".equalsIgnoreCase(statusCode)) {
            return "已清";
        }
        return "";
    }
}
