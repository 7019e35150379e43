/*
 * Abstract list adapter over a list of string-keyed maps. It supplies count, item and id lookups
 * and leaves getView to subclasses, and a null data list reads as an empty adapter.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

@Deprecated
public abstract class MapListBaseAdapter extends BaseAdapter {

    // 上下文
    public Context context = null;
    // 数组数据
    public List<Map<String, Object>> data = null;
    // 解析器
    public LayoutInflater inflater;

    /**
     * 默认构造方法
     */
    public MapListBaseAdapter(Context mContext) {
        this.context = mContext;
    }

    /**
     * 设置数据
     */
    public void setData(List<Map<String, Object>> mdata) {
        this.data = mdata;
    }

    /**
     * 获得数据
     */
    public List<Map<String, Object>> getData() {
        return data != null ? data : null;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With data set, the position goes straight to the list, so an out-of-range index throws
        // from the list.
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
