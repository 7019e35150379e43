/*
 * Binds a list of mail attachments to grid rows, each showing an icon plus either a local file
 * name or the attachment's name. getView picks the row's state from whether the attachment's file
 * path is non-empty and names a file that exists on disk. Rows are recycled, so every branch
 * resets which text view is visible.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.MailAttachment;

import java.io.File;
import java.util.List;

public class MailAttachmentAdapter extends BaseAdapter {

    private Context context;
    private List<MailAttachment> attachments;

    public MailAttachmentAdapter(Context context, List<MailAttachment> attachments) {
        this.context = context;
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return getAttachment(position);
    }

    public MailAttachment getAttachment(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled, and the same row object may later be
            // reused for another position.
            convertView = View.inflate(context, R.layout.mail_grid_attach_item, null);
        }
        ImageView attachImgView = ViewFinder.findCachedView(convertView, R.id.attach_file_icon);
        TextView attachNameTv = ViewFinder.findCachedView(convertView, R.id.attach_name);
        TextView attachFileTv = ViewFinder.findCachedView(convertView, R.id.download_name);
        final MailAttachment attachment = getAttachment(position);
        // There are two outcomes. A path to an existing file shows its file name with the
        // attach_file icon. An empty path, or a path whose file is gone, falls back to the
        // attachment name with the attach_download icon. Both text views get their visibility set
        // in every branch because a recycled row still carries the previous position's state.
        if (!TextUtils.isEmpty(attachment.getFilePath())) {
            File file = new File(attachment.getFilePath());
            if (file.exists()) {
                attachFileTv.setText(file.getName());
                attachFileTv.setVisibility(View.VISIBLE);
                attachNameTv.setVisibility(View.GONE);
                attachImgView.setImageResource(R.mipmap.attach_file);
            } else {
                attachFileTv.setVisibility(View.GONE);
                attachNameTv.setText(attachment.getAttachName());
                attachNameTv.setVisibility(View.VISIBLE);
                attachImgView.setImageResource(R.mipmap.attach_download);
            }
        } else {
            attachFileTv.setVisibility(View.GONE);
            attachNameTv.setText(attachment.getAttachName());
            attachNameTv.setVisibility(View.VISIBLE);
            attachImgView.setImageResource(R.mipmap.attach_download);
        }
        return convertView;
    }
}
