/*
 * Shows folder names as picker rows, each with an optional folder icon and the name. Callers set
 * the icon visibility and the text color through the setters. getView reads both on every bind, so
 * a change shows on rows as they are redrawn.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;

import java.util.List;

public class FolderPickerAdapter extends BaseAdapter {
    private boolean showIndicator;
    private Context context;

    private List<String> folderNames;
    /**
     * Holds a color resource id, not a color value. It is resolved through getResources().getColor
     * on each bind, so it must be set to a valid resource before rows render.
     */
    private int textColor;

    public FolderPickerAdapter(Context context, List<String> folderNames) {
        this.context = context;
        this.folderNames = folderNames;
    }

    @Override
    public int getCount() {
        return folderNames.size();
    }


    @Override
    public Object getItem(int i) {
        return getFolderName(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public String getFolderName(int position) {
        return folderNames.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.popup_picker_pic_layout, null);
        }
        ImageView ivFolder = ViewFinder.findCachedView(convertView, R.id.folder_image);
        TextView tvName = ViewFinder.findCachedView(convertView, R.id.mail_folder_name);
        // Visibility is set in both branches so a recycled row never keeps the icon state of
        // another row.
        if (showIndicator) {
            ivFolder.setVisibility(View.VISIBLE);
        } else {
            ivFolder.setVisibility(View.GONE);
        }
        String folderName = getFolderName(position);
        tvName.setText(getFolderName(position));
        // Only the exact name "彻底删除" is drawn red. Every other name gets the configured color,
        // which also resets a recycled row that was red before.
        if (folderName.equals("彻底删除")) {
            tvName.setTextColor(Color.RED);
        } else {
            tvName.setTextColor(context.getResources().getColor(textColor));
        }

        return convertView;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }
}
