/*
 * Shows upload and download tasks with name, file-type icon, transferred size, progress bar and
 * state text, plus one action button whose image depends on the state. A row can be swiped left to
 * a delete menu, except while its task is running or while the list is in select mode. In select
 * mode the button becomes a checkbox. The select-mode flag is kept here and read on each bind, so
 * rows change only when rebound.
 */
package com.altebex.yiyuntong.adapter.cs;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.easyswipemenulibrary.EasySwipeMenuLayout;

public class UploadTaskAdapter extends BaseQuickAdapter<CFileTransferModel, BaseViewHolder> {

    private boolean selectMode;

    public UploadTaskAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, CFileTransferModel item) {
        bindTask(helper, item);
    }

    protected void bindTask(BaseViewHolder helper, CFileTransferModel item) {
        String fileName = item.getName();
        helper.setText(R.id.tv_main_title, fileName);
        helper.setImageResource(R.id.iv_icon, ImageUtils.getFileIconRes(fileName));
        // Both sizes are formatted on their own and joined with a slash, as complete/target.
        helper.setText(R.id.tv_sub_title, String.format("%s/%s",
                FileSizeFormatter.formatSize(item.getComplete()),
                FileSizeFormatter.formatSize(item.getTarget()))
        );
        // The bar's maximum is fixed at 100, so getProgress is shown as a percentage.
        helper.setProgress(R.id.upload_progress, item.getProgress(), 100);

        String uploadState;
        // Transfer type 0 is an upload; any other value is shown as a download.
        if (item.getTransferType() == 0){
            // 上传
            uploadState = "上传";
        }else{
            // 下载
            uploadState = "下载";
        }
        // States 0 to 4 read waiting, running, paused, succeeded and failed, each built around the
        // direction word. For example, state 1 of an upload gives 正在上传.
        switch (item.getTransferState()) {
            case 0:
                helper.setText(R.id.tv_upload_state, String.format("等待%s",uploadState));
                break;
            case 1:
                helper.setText(R.id.tv_upload_state, String.format("正在%s",uploadState));
                break;
            case 2:
                helper.setText(R.id.tv_upload_state, String.format("暂停%s",uploadState));
                break;
            case 3:
                helper.setText(R.id.tv_upload_state, String.format("%s成功",uploadState));
                break;
            case 4:
                helper.setText(R.id.tv_upload_state, String.format("%s失败",uploadState));
                break;
        }

        EasySwipeMenuLayout swipeMenuLayout = (EasySwipeMenuLayout) helper.getView(R.id.swipe_menu_layout);
        // A running task (state 1) shows the pause icon and cannot be swiped to its delete menu.
        // States 0, 2, 3 and 4 show the running icon and allow the swipe.
        switch (item.getTransferState()) {
            case 0:
            case 2:
            case 3:
            case 4:
                helper.setImageResource(R.id.iv_upload_state_btn, R.drawable.icon_running);
                swipeMenuLayout.setCanLeftSwipe(true);
                break;

            case 1:
                helper.setImageResource(R.id.iv_upload_state_btn, R.drawable.icon_pause);
                swipeMenuLayout.setCanLeftSwipe(false);
                break;
            default:
                break;
        }

        // This block runs after the state switch, so select mode overrides it. Swipe is turned off
        // and the button image becomes a checked or unchecked box, whatever the task state.
        if (selectMode){
            swipeMenuLayout.setCanLeftSwipe(false);
            if (item.isChecked()){
                helper.setImageResource(R.id.iv_upload_state_btn, R.mipmap.cb_image_and_video_selected);
            }else{
                helper.setImageResource(R.id.iv_upload_state_btn, R.mipmap.cb_image_and_video_no_selected);
            }

        }
        // Both modes report clicks under the same button id; isSelectMode tells the two uses
        // apart.
        helper.addOnClickListener(R.id.iv_upload_state_btn);
        helper.addOnClickListener(R.id.right_menu_delete);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }
}
