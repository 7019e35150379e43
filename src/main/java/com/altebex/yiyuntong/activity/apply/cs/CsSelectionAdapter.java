/*
 * Binds cloud file entries to list rows. Each row shows a folder or file icon, a time subtitle
 * (with the size for files), and a checkbox image whose state comes from a selection map keyed by
 * cos key. Clicks on the row body and on the checkbox are reported through the adapter's
 * child-click listener, which CsSelectionFragment handles.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.HashMap;
import java.util.Map;

public class CsSelectionAdapter extends BaseQuickAdapter<CFileModel, BaseViewHolder> {
    /**
     * When false, the checkbox is hidden for files too, so nothing can be ticked.
     */
    private boolean editable;

    /**
     * Held by reference, so edits the fragment makes to the map show up after the next redraw.
     */
    private Map<String,CFileModel> selectedFiles = new HashMap<>();

    public CsSelectionAdapter(int layoutResId, Map<String,CFileModel> selectedFiles) {
        super(layoutResId);
        this.selectedFiles = selectedFiles;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSelectedFiles(Map<String,CFileModel> selectedFiles) {
        this.selectedFiles = selectedFiles;
        // Redraws every row so all checkbox images match the new map.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, CFileModel item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, CFileModel file) {
        String fileName = file.getName();
        String recordName = fileName;

        helper.setText(R.id.tv_main_title, recordName);
        String time = DateUtils.formatDateTime(file.getTime());
        String fileSize = FileSizeFormatter.formatSize(file.getSize());

        // Type 0 marks a folder. A folder gets the folder icon and no checkbox, because folders
        // are opened rather than selected.
        if (file.getType() == 0) {
            helper.setImageResource(R.id.iv_icon, R.drawable.icon_folder);
            helper.setVisible(R.id.iv_menu, false);
        } else {
            helper.setImageResource(R.id.iv_icon, ImageUtils.getFileIconRes(fileName));
            // 文件可编辑状态
            if (editable) {
                helper.setVisible(R.id.iv_menu, true);
            } else {
                helper.setVisible(R.id.iv_menu, false);
            }
        }
        if (file.getType() == 0) {
            helper.setText(R.id.tv_sub_title, time);
        } else {
            // Files show the time and the formatted size separated by a space.
            helper.setText(R.id.tv_sub_title, String.format("%s %s", time, fileSize));
        }

        // Sets the checkbox image even when it is hidden, so a recycled row shows the right state
        // once it becomes visible.
        if (selectedFiles.keySet().contains(file.getCosKey())) {
            helper.setImageResource(R.id.iv_menu, R.mipmap.cb_image_and_video_selected);
        } else {
            helper.setImageResource(R.id.iv_menu, R.mipmap.cb_image_and_video_no_selected);
        }
        helper.addOnClickListener(new int[]{R.id.content});
        helper.addOnClickListener(new int[]{R.id.iv_menu});
    }

}
