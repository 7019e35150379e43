/*
 * Lists a form's fields as key/value rows read from a FormView presenter, which holds the data;
 * the adapter keeps no copy. Each row shows presenter.getValue as the key text and
 * presenter.getLabel as the value text. Rows keyed "关联单据" get a blue value and an arrow. The row
 * keyed "考勤地址" gets a location icon; tapping it scans all fields for coordinates and the address
 * and opens them with the map provider.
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
import com.altebex.yiyuntong.mvp.contract3.FormView;
import com.netease.nim.uikit.NimUIKit;

/**
 * 定制表单
 */
public class FormInfoAdapter extends BaseAdapter {
    private Context context;
    private FormView presenter;
    /**
     * Longitude, latitude and address are filled only by resolveLocation; until then they stay
     * 0.0, 0.0 and an empty string.
     */
    private double longitude;
    private double latitude;
    private String address = "";

    public FormInfoAdapter(Context context,FormView presenter) {
        this.context = context;
        this.presenter = presenter;
    }
    @Override
    public int getCount() {
        return presenter.getFieldCount();
    }

    @Override
    public Object getItem(int position) {
        return getItemValue(position);
    }

    /**
     * Returns the field's label from the presenter, which is also the text shown on the value side
     * of the row.
     */
    public String getItemValue(int position) {
        return presenter.getLabel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(context, R.layout.activity_list_form_info_item, null);
        TextView tv_key = ViewFinder.findCachedView(convertView, R.id.tv_key);
        tv_key.setText(presenter.getValue(position));
        TextView tv_value = ViewFinder.findCachedView(convertView, R.id.tv_value);
        tv_value.setText(getItemValue(position));
            // Colour and arrow are set in both branches so a reused row does not keep the
            // highlight from an earlier position.
            if(presenter.getValue(position).equals("关联单据")){
                tv_value.setTextColor(context.getResources().getColor(R.color.blue_3BB4F9));
                ViewFinder.findCachedView(convertView, R.id.arrow_image).setVisibility(View.VISIBLE);
            }else{
                tv_value.setTextColor(context.getResources().getColor(R.color.black));
                ViewFinder.findCachedView(convertView, R.id.arrow_image).setVisibility(View.INVISIBLE);
            }
        ImageView imageView = ViewFinder.findCachedView(convertView, R.id.iv_location);
        if (presenter.getValue(position).equals("考勤地址")){
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Location is resolved on each tap, just before openMap, so the map receives
                    // the field values current at that moment.
                    resolveLocation();
                    NimUIKit.getLocationProvider().openMap(context, longitude, latitude, address);
                }
            });
        }else{
            imageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 解析位置信息
     */
    public void resolveLocation() {
        // When several fields share a key, the last one wins. A non-numeric longitude or latitude
        // label makes Double.parseDouble throw NumberFormatException.
        for(int i = 0;i<presenter.getFieldCount();i++){
            if("经度".equals(presenter.getValue(i))){
                longitude = Double.parseDouble(presenter.getLabel(i));
            }else if("纬度".equals(presenter.getValue(i))){
                latitude = Double.parseDouble(presenter.getLabel(i));
            }else if("考勤地址".equals(presenter.getValue(i))){
                address = presenter.getLabel(i);
            }
        }
    }
}
