/*
 * Feeds a ListView with one row per mail folder, showing the folder's name beside a folder image.
 * The list is kept by reference from the constructor and has no setter, so later changes by the
 * caller appear after notifyDataSetChanged.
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
import com.altebex.yiyuntong.activity.apply.mail.MailFolder;

import java.util.List;

public class MailFolderAdapter extends BaseAdapter {
    private List<MailFolder> folders;
    private Context context;

    public MailFolderAdapter(Context context, List<MailFolder> folders) {
        this.context = context;
        this.folders = folders;

    }


    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public MailFolder getFolder(int position) {

        return folders.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows reuse convertView, and a layout is inflated only when the ListView has no view
            // to recycle.
            convertView = View.inflate(context, R.layout.popup_picker_pic_layout, null);
        }
        ImageView folderImage = ViewFinder.findCachedView(convertView, R.id.folder_image);
        TextView folderName = ViewFinder.findCachedView(convertView, R.id.mail_folder_name);
        MailFolder folder = getFolder(position);
        // Set visible on every bind, so the image shows whatever the layout's default visibility
        // is.
        folderImage.setVisibility(View.VISIBLE);
        folderName.setText(folder.getName());
        return convertView;
    }
}
