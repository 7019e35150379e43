/*
 * Lists mail attachments in a RecyclerView and lets the user drop them. A row's look depends on
 * the file type string: files and forwarded files show a generic icon with name and size, while
 * images load a thumbnail from the path in their OSS key and hide the text. The constructor stores
 * the caller's list reference, so removing a row also removes it from the caller's list.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.UserFileData;

import java.io.File;
import java.util.List;

public class MailAttachAdapter extends RecyclerView.Adapter<MailAttachAdapter.ViewHolder> {

    private List<UserFileData> attachments;
    private Context context;

    public MailAttachAdapter(Context context, List<UserFileData> datas) {
        this.context = context;
        this.attachments = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindAttach(holder, position);

    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means layout params declared on the item root are not
        // applied.
        View view = View.inflate(context, R.layout.mail_attach_item, null);
        ViewHolder holder = new ViewHolder(view);
        // Views are looked up once here and cached on the holder, so binding does not repeat
        // findViewById.
        holder.fileIcon = (ImageView) view.findViewById(R.id.file_img);
        holder.fileName = (TextView) view.findViewById(R.id.file_name);
        holder.fileSize = (TextView) view.findViewById(R.id.file_size);
        holder.deleteButton = (ImageView) view.findViewById(R.id.attach_del_btn);

        return holder;
    }

    public void bindAttach(final ViewHolder holder, final int position) {
        UserFileData attachInfo = attachments.get(position);
        // Only "file", "forward" and "image" are handled. Forwarded files differ from plain files
        // only in hiding the delete button, so they cannot be removed from this list.
        switch (attachInfo.getFileType()) {
            case "file":
                holder.fileIcon.setImageResource(R.mipmap.attach_file);
                holder.fileName.setVisibility(View.VISIBLE);
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(attachInfo.getFileSize());
                holder.fileName.setText(attachInfo.getFileName());
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
            case "forward":
                holder.fileIcon.setImageResource(R.mipmap.attach_file);
                holder.fileName.setVisibility(View.VISIBLE);
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(attachInfo.getFileSize());
                holder.fileName.setText(attachInfo.getFileName());
                holder.deleteButton.setVisibility(View.GONE);
                break;
            case "image":
                // For images, the OSS key is used as a local file path that Glide loads into the
                // icon view.
                File file = new File(attachInfo.getOssKey());
                Glide.with(context).load(file).into(holder.fileIcon);
                // INVISIBLE rather than GONE keeps the name and size views' space in the row
                // layout.
                holder.fileName.setVisibility(View.INVISIBLE);
                holder.fileSize.setVisibility(View.INVISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;

        }

        // A new listener is set on every bind, replacing the previous one on the recycled button.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not captured at bind time, so it stays right
                // after earlier rows were removed. A second tap on a row already removed finds no
                // position and is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The list is changed before notifyItemRemoved, so getItemCount already matches
                // the removal that RecyclerView animates.
                attachments.remove(position);
                notifyItemRemoved(position);
            }
        });
    }


    /**
     * The holder's view fields are filled by inflateViewHolder, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fileIcon;
        TextView fileName;
        TextView fileSize;
        ImageView deleteButton;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
