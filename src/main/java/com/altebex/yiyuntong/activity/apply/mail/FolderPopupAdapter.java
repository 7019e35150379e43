/*
 * Adapts a list of MailFolder entries for an Android list or popup, with one row per folder that
 * shows only the folder's name. Position doubles as item id, and getItem and getView both read
 * through getFolder.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;

import java.util.List;

public class FolderPopupAdapter extends BaseAdapter {

    private Context context;
    private List<MailFolder> folders;

    public FolderPopupAdapter(Context context, List<MailFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the widget then never calls getView or getFolder.
        return folders == null ? 0 : folders.size();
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
            // Inflates the row layout only when there is no recycled view to reuse.
            convertView = View.inflate(context, R.layout.mail_folder_popup_item, null);
        }

        TextView tv = ViewFinder.findCachedView(convertView, R.id.folder_name);
        MailFolder folder = getFolder(position);

        tv.setText(folder.getName());

        return convertView;
    }
}
