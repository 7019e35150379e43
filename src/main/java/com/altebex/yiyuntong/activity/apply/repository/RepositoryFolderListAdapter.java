/*
 * Binds each repository entry to one row of the shared folder layout, which both the folder list
 * and the search results use. Folders show a folder icon, their name and a formatted update time;
 * files show an icon chosen from the file URL, their title and a formatted size.
 */
package com.altebex.yiyuntong.activity.apply.repository;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.RepositoryFileModel;
import com.altebex.yiyuntong.utils.ImageUtils;

public class RepositoryFolderListAdapter extends BaseQuickAdapter<RepositoryFileModel, BaseViewHolder> {

    public RepositoryFolderListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RepositoryFileModel item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder holder, RepositoryFileModel item) {
        // type 0 is a folder, anything else a file
        if (item.getType() == 0) {
            holder.setImageResource(R.id.iv_icon, R.drawable.icon_folder);
            holder.setText(R.id.tv_main_title, item.getName());
            // updateTime must hold a whole-number string; anything else makes Long.parseLong throw
            // while binding.
            holder.setText(R.id.tv_sub_title, DateUtils.format(Long.parseLong(item.getUpdateTime()), "yyyy-MM-dd HH:mm"));
        } else {
            holder.setImageResource(R.id.iv_icon, ImageUtils.getFileIconRes(item.getFileUrl()));
            holder.setText(R.id.tv_main_title, item.getTitle());
            // fileSize is parsed as a number, so a non-numeric value throws here.
            holder.setText(R.id.tv_sub_title, FileSizeFormatter.format(Double.parseDouble(item.getFileSize())));
        }
    }
}
