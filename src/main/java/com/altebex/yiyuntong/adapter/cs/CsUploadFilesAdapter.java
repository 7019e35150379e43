/*
 * Binds local files and folders that can be picked for upload. Folders (type 0) get the folder
 * icon. Types 1 and 2 get a thumbnail loaded by Glide from the item's path with a crossfade. Other
 * types get an icon chosen from the name. Non-folder rows show the menu icon, either as an arrow
 * or, in selectMode, as a checkbox image for isChecked. That icon is the only view registered for
 * child clicks.
 */
package com.altebex.yiyuntong.adapter.cs;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;

/*
* 上传文件选择列表适配器
* */
public class CsUploadFilesAdapter extends BaseQuickAdapter<CFileModel, BaseViewHolder> {

    /**
     * Defaults to false. The setter does not refresh rows, so the caller must notify.
     */
    private boolean selectMode;

    public CsUploadFilesAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CFileModel item) {
        bindFile(helper, item);
    }

    protected void bindFile(BaseViewHolder helper, CFileModel item) {
        String fileName = item.getName();
        helper.setText(R.id.tv_main_title, fileName);
        if (item.getType() == 0) {
            helper.setImageResource(R.id.iv_icon, R.drawable.icon_folder);
        } else {
            ImageView iv_icon = helper.getView(R.id.iv_icon);
            // Only types 1 and 2 load the path as an image, and every other non-folder type gets a
            // static icon.
            switch (item.getType()) {
                case 1:
                case 2:
                    com.bumptech.glide.Glide.with(mContext).load(item.getPath())
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(iv_icon);
                    break;
                default:
                    helper.setImageResource(R.id.iv_icon, ImageUtils.getFileIconRes(fileName));
                    break;
            }
        }

        String timeAgo = DateUtils.formatTimeAgo(item.getTime());
        String countOrSize;
        if (item.getType() == 0) {
            // For folders, getSize is shown as a count with "项" after it instead of a byte size.
            // For example, 12 gives "12项".
            countOrSize = String.format("%s项", item.getSize());
        } else {
            countOrSize = FileSizeFormatter.format(item.getSize());
        }
        helper.setText(R.id.tv_sub_title, String.format("%s %s", timeAgo, countOrSize));
        if (item.getType() == 0) {
            // Passing false makes the view GONE, so folder rows have no menu icon to tap.
            helper.setGone(R.id.iv_menu, false);
        } else {
            helper.setGone(R.id.iv_menu, true);
            if (!selectMode) {
                helper.setImageResource(R.id.iv_menu, R.mipmap.mail_item_arrow_normal);
            } else {
                if (item.isChecked()) {
                    helper.setImageResource(R.id.iv_menu, R.mipmap.cb_image_and_video_selected);
                } else {
                    helper.setImageResource(R.id.iv_menu, R.mipmap.cb_image_and_video_no_selected);
                }
            }

        }
        helper.addOnClickListener(R.id.iv_menu);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
