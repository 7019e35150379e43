/*
 * Binds rows for choosing a move destination. Every row is drawn as a folder with its relative
 * time, and the menu icon is hidden, whatever the item's type.
 */
package com.altebex.yiyuntong.adapter.cs;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.utils.date.DateUtils;

/*
* 云空间移动文件适配器
* */
public class CsMoveFileAdapter extends BaseQuickAdapter<CFileModel, BaseViewHolder> {

    public CsMoveFileAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CFileModel item) {
        bindFile(helper, item);
    }

    protected void bindFile(BaseViewHolder helper, CFileModel item) {
        String fileName = item.getName();
        helper.setText(R.id.tv_main_title, fileName);
        String timeAgo = DateUtils.formatTimeAgo(item.getTime());

        helper.setImageResource(R.id.iv_icon, R.drawable.icon_folder);
        helper.setText(R.id.tv_sub_title, timeAgo);
        // Passing false makes the view GONE, so these rows have no trailing icon.
        helper.setGone(R.id.iv_menu, false);
    }

}
