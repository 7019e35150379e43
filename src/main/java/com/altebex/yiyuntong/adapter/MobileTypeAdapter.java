/*
 * Shows contact-method types as one text row each, filled with the type's dictionary name. The
 * constructor's list is held and read directly on each count and bind, so it must be non-null, and
 * changes appear after a refresh.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.MobileType;

import java.util.List;

/**
 * 联系方式
 */

public class MobileTypeAdapter extends BaseAdapter {
    private Context context;
    private List<MobileType> mobileTypes;

    public MobileTypeAdapter(Context context, List<MobileType> mobileTypes) {
        this.context = context;
        this.mobileTypes = mobileTypes;
    }

    @Override
    public int getCount() {
        return mobileTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return mobileTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.guihuanfangshi_item, null);
        }
        // Only this one field is set, so the same row layout serves every item, recycled or new.
        TextView DIC_NAME = (TextView) convertView.findViewById(R.id.DIC_NAME);
        DIC_NAME.setText(mobileTypes.get(position).getDicName());
        return convertView;
    }
}
