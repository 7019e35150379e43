/*
 * Binds cloud-space rows, where type 0 marks a folder. Folders get the folder icon, a subtitle
 * with only the relative time, the right arrow, and no menu icon. Other types get an icon chosen
 * from the file name, the time and formatted size separated by a space, and a checkbox image that
 * follows isChecked. Taps on the content area and on the menu icon go to the adapter's child-click
 * listener, so the host tells them apart by view id.
 */
package com.altebex.yiyuntong.adapter.cs;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.List;

/*
* 云空间文件适配器
* */
public class CsCloudFileAdapter extends BaseQuickAdapter<CFileModel, BaseViewHolder> {

    public CsCloudFileAdapter(int layoutResId, @Nullable List<CFileModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CFileModel item) {
        bindFile(helper, item);
    }

    protected void bindFile(BaseViewHolder helper, CFileModel item) {
        String fileName = item.getName();
        helper.setText(R.id.tv_main_title, fileName);

        String timeAgo = DateUtils.formatTimeAgo(item.getTime());
        String fileSize = FileSizeFormatter.format(item.getSize());

        if (item.getType() == 0) {
            helper.setImageResource(R.id.iv_icon, R.drawable.icon_folder);
        } else {
            helper.setImageResource(R.id.iv_icon, ImageUtils.getFileIconRes(fileName));
        }
        if (item.getType() == 0) {
            helper.setText(R.id.tv_sub_title, timeAgo);
        } else {
            helper.setText(R.id.tv_sub_title, String.format("%s %s", timeAgo, fileSize));
        }
        if (item.getType() == 0) {
            // In this library setGone(id, true) makes the view visible and false makes it GONE, so
            // folders show the arrow and hide the menu.
            helper.setGone(R.id.iv_arrow_right, true);
            helper.setGone(R.id.iv_menu, false);
        } else {
            helper.setGone(R.id.iv_arrow_right, false);
            helper.setGone(R.id.iv_menu, true);
            if (item.isChecked()) {
                helper.setImageResource(R.id.iv_menu, R.mipmap.cb_image_and_video_selected);
            } else {
                helper.setImageResource(R.id.iv_menu, R.mipmap.cb_image_and_video_no_selected);
            }
        }
        // Both views are registered on every bind, for folder and file rows alike.
        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.iv_menu);
    }

}
