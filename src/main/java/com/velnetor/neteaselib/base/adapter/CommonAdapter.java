/*
 * Fills ListView rows that share one layout: getView asks ViewHolder for a recycled row of that
 * layout or a new one, lets convert fill it with the item, and returns the row.
 */
package com.velnetor.neteaselib.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A ListView adapter whose rows all use one layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseListAdapter<T> {

    /**
     * Also passed to ViewHolder.get to decide whether a recycled row can be reused.
     */
    private final int itemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas);
        this.itemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder helper, T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Called for every row, so convert must set every view it uses, since a reused row still
        // shows the previous item.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, itemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
