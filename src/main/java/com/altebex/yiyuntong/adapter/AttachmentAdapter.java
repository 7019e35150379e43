/*
 * Binds Attachment items into rows of a layout the caller supplies. Each row gets an icon chosen
 * from the file extension, plus the name, size and creation date. Row taps and delete taps go to
 * an optional OnAttachmentActionListener. A delete first drops the item from the inherited items
 * list, then tells the listener, then redraws. setDeleteVisible hides the delete button for
 * read-only use, and it only affects rows bound after the call.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.Attachment;

import java.util.List;

/**
 * 附件适配器
 */
public class AttachmentAdapter extends BaseListAdapter<Attachment> {

    private OnAttachmentActionListener listener;
    /**
     * Defaults to true, so rows show the delete button unless setDeleteVisible(false) is called
     * before binding.
     */
    private boolean deleteVisible = true;

    public AttachmentAdapter(Context context, List<Attachment> items, int layoutId) {
        super(context, items, layoutId);
    }
    public void setDeleteVisible(boolean visible){
        deleteVisible = visible;
    }
    public void setOnAttachmentActionListener(OnAttachmentActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindView(ViewHolder holder, Attachment item, final int position, ViewGroup parent) {
        ImageView imageView = holder.findView(R.id.file_pic);
        TextView textView = holder.findView(R.id.file_name);
        TextView createTime = holder.findView(R.id.create_time);
        TextView fileSize = holder.findView(R.id.file_size);
        View deleteView = holder.findView(R.id.delete_btn);
        // Visibility is set in both branches so the row never depends on whatever state its views
        // had before this bind.
        if(deleteVisible){
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(v -> onDeleteClicked(position, item, v));
        } else{
            deleteView.setVisibility(View.GONE);
        }
        holder.findView(R.id.v_container).setOnClickListener(v -> onViewClicked(item, v));
        // Matching is exact and case-sensitive on the stored type string, including the dot, so
        // ".PDF" or "pdf" gets the default icon.
        switch (item.getFileType()) {
            case ".txt":
                imageView.setImageResource(R.mipmap.icon_txt);
                break;
            case ".doc":
            case ".docx":
                imageView.setImageResource(R.mipmap.icon_doc);
                break;
            case ".xls":
            case ".xlsx":
                imageView.setImageResource(R.mipmap.icon_xls);
                break;
            case ".ppt":
            case ".pptx":
                imageView.setImageResource(R.mipmap.icon_ppt);
                break;
            case ".pdf":
                imageView.setImageResource(R.mipmap.icon_pdf);
                break;
            default:
                imageView.setImageResource(R.mipmap.icon_default);
        }
        if (item.isToSubmit()) {
            String url = item.getUrl();
            if (url.startsWith("cs-")) {
                textView.setText(item.getOriginName());
            } else if (url.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase()) ||
                    url.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())) {
                textView.setText(item.getOriginName());
            } else {
                textView.setText(item.getOriginName());
            }
            fileSize.setText(item.getFileSize());
            createTime.setText(item.getCreateDate());
        } else {
            textView.setText(item.getOriginName());
            fileSize.setText(item.getFileSize());
            createTime.setText(item.getCreateDate());
        }
    }

    /**
     * Removes by the position captured when the row was bound and passes the removed attachment to
     * the listener. It then calls notifyDataSetChanged so the list rebinds with the shifted
     * positions.
     */
    private void onDeleteClicked(int position, Attachment attachment, View v) {
        items.remove(position);
        if (listener != null) listener.onAttachmentRemoved(attachment);
        notifyDataSetChanged();
    }

    private void onViewClicked(Attachment attachment, View v) {
        if (listener != null) listener.onAttachmentClicked(attachment);
    }

    /**
     * Callbacks for the two row actions; both receive the Attachment the row was bound to.
     */
    public interface OnAttachmentActionListener {
        void onAttachmentRemoved(Attachment attachment);
        void onAttachmentClicked(Attachment attachment);
    }
}
