/*
 * Lists finished transfers with name, file-type icon, total size and how long ago each completed.
 * Out of select mode a row swipes left to a delete menu. In select mode swipe is off and iv_menu
 * shows a checkbox that follows the item's checked flag.
 */
package com.altebex.yiyuntong.adapter.cs;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.altebex.yiyuntong.widget.easyswipemenulibrary.EasySwipeMenuLayout;

public class UploadTaskSuccessAdapter extends BaseQuickAdapter<CFileTransferModel, BaseViewHolder>{

    private boolean selectMode;

    public UploadTaskSuccessAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CFileTransferModel item) {
        bindTaskSuccess(helper,item);
    }

    protected void bindTaskSuccess(BaseViewHolder helper, CFileTransferModel item) {
        String fileName = item.getName();
        helper.setText(R.id.tv_main_title, fileName);
        helper.setImageResource(R.id.iv_icon, ImageUtils.getFileIconRes(fileName));
        String completeTime = DateUtils.formatTimeAgo(item.getTransferCompleteTime());
        // The subtitle is the target size, a space, then the relative time from
        // DateUtils.formatTimeAgo.
        helper.setText(R.id.tv_sub_title, String.format("%s %s",FileSizeFormatter.formatSize(item.getTarget()), completeTime));

        EasySwipeMenuLayout swipeMenuLayout = (EasySwipeMenuLayout) helper.getView(R.id.swipe_menu_layout);

        // iv_menu is visible only in select mode, so its checkbox image is set only then. Swipe is
        // set in both branches because holders are reused between modes.
        helper.setGone(R.id.iv_menu, selectMode);
        if (selectMode) {
            swipeMenuLayout.setCanLeftSwipe(false);
            if (item.isChecked()) {
                helper.setImageResource(R.id.iv_menu, R.mipmap.cb_image_and_video_selected);
            } else {
                helper.setImageResource(R.id.iv_menu, R.mipmap.cb_image_and_video_no_selected);
            }
        }else{
            swipeMenuLayout.setCanLeftSwipe(true);
        }

        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.iv_menu);
        helper.addOnClickListener(R.id.right_menu_delete);
    }

    /**
     * Stores the flag only. Rows update when they are bound again.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

}
