/*
 * Shows a fixed array of text options, one per row, with a marker image on the single row whose
 * position equals selectedIndex. The caller sets the marked row through setSelectedIndex and must
 * call notifyDataSetChanged itself for the change to appear.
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

public class OptionPickerAdapter extends BaseAdapter {
    private Context context;
    private String[] options;
    /**
     * Starts at 0, so the first option is marked until changed. An index outside 0..length-1 marks
     * no row.
     */
    private int selectedIndex = 0;

    public OptionPickerAdapter(Context context, String[] options) {
        this.context = context;
        this.options = options;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getOption(int position) {
        return options[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.select_popup_item, null);
        }
        TextView tv = ViewFinder.findCachedView(convertView, R.id.tv_all);
        ImageView imageView = ViewFinder.findCachedView(convertView, R.id.iv_all);
        tv.setText(getOption(position));
        if (selectedIndex == position) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so option text stays aligned
            // whether or not a row is marked.
            imageView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
