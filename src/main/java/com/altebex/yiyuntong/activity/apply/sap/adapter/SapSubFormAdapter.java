/*
 * Lists sub-form rows as cards with a main title, a subtitle and two number lines. Each slot has a
 * key ("L1" to "L4") that fieldIdMap turns into a field id, and that id looks up the text in the
 * row's own value map. The four key fields are public, so a caller can remap slots before the list
 * draws.
 */
package com.altebex.yiyuntong.activity.apply.sap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.sap.model.SapSubFormDataValuesModel;

import java.util.List;
import java.util.Map;

/**
 * sap 子表单
 */
public class SapSubFormAdapter extends BaseAdapter {

    public String mainTitleKey = "L1";

    public String subTitleKey = "L2";

    public String numTopKey = "L3";

    public String numBottomKey = "L4";

    private Context context;

    private Map<String, String> fieldIdMap;
    private List<SapSubFormDataValuesModel> values;

    public SapSubFormAdapter(Context context, Map<String, String> fieldIdMap, List<SapSubFormDataValuesModel> values) {
        this.context = context;
        this.fieldIdMap = fieldIdMap;
        this.values = values;

    }

    @Override
    public int getCount() {
        // A null row list counts as empty, so the list shows nothing instead of failing.
        return values == null ? 0 : values.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public SapSubFormDataValuesModel getModel(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SapSubFormDataValuesModel model = getModel(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sap_sales_detail_content, null);

        }

        // Views are looked up on every bind; no holder is kept.
        TextView mtv_main_title = convertView.findViewById(R.id.tv_main_title);
        TextView mtv_sub_title = convertView.findViewById(R.id.tv_sub_title);
        TextView mtv_num_top = convertView.findViewById(R.id.tv_num_top);
        TextView mtv_num_buttom = convertView.findViewById(R.id.tv_num_buttom);

        // Each slot takes two lookups. With fieldIdMap {"L1": "f7"} and row values {"f7": "Bolt"},
        // the main title shows "Bolt"; a key missing at either step yields null, which TextView
        // shows as empty.
        mtv_main_title.setText(model.getSubFormValues().get(fieldIdMap.get(mainTitleKey)));
        mtv_sub_title.setText(model.getSubFormValues().get(fieldIdMap.get(subTitleKey)));
        mtv_num_top.setText(model.getSubFormValues().get(fieldIdMap.get(numTopKey)));
        mtv_num_buttom.setText(model.getSubFormValues().get(fieldIdMap.get(numBottomKey)));

        return convertView;
    }
}
