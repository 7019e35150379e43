/*
 * Searches shared-link files by keyword and lets the user cancel a share or extend its expiry from
 * the bottom action bar. startSearch builds a fresh CsAreaFileParamsModel and then calls
 * hideLoading, which is overridden to send those params to presenter.resumeArea, so a new search
 * and a reload take the same path. Both bottom options are enabled only when one item is selected
 * and it is not a folder, and both act on the first selected file as a CFileShareModel. The expiry
 * dialog turns tab indexes 0, 1 and 2 into the values 1, 7 and 999.
 */
package com.altebex.yiyuntong.activity.apply.cs.search;

import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.cs.CsPersonAreaListAdapter;
import com.altebex.yiyuntong.adapter.cs.CsShareLinkAdapter;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileShareModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.filter.DelayShareDialog;

/**
 * 云文件分享链接文件搜索
 */
public class CsShareLinkSearchActivity extends CsFileSearchActivity {

    /**
     * 构造启动器
     *
     * @param context  上下文
     * @param areaType 区域类型
     * @param param    当前目录
     * @return intent
     */
    public static Intent newIntent(Context context, int areaType, CFileModel param) {
        Intent intent = new Intent(context, CsShareLinkSearchActivity.class);
        intent.putExtra("EXTRA_AREA_TYPE", areaType);
        intent.putExtra("EXTRA_CURRENT_DIR", param);
        return intent;
    }

    /**
     * 启动查询
     *
     * @param keyWord 关键字
     */
    @Override
    protected void startSearch(String keyWord) {
        // A new params object is built for each search, so nothing from an earlier keyword is
        // carried over; the position comes from the inherited areaType.
        fileParams = new CsAreaFileParamsModel();
        fileParams.setSearch(keyWord);
        fileParams.setPosition(areaType);
        // The request is sent from hideLoading, which reads fileParams, so fileParams has to be
        // set before this call.
        hideLoading();
    }

    /**
     * 设置额外的视图
     */
    @Override
    protected void setupExtraViews() {
        super.setupExtraViews();

        //设置底部菜单项的点击监听器
        bottomActionView.setCallback((option, flag) -> onOptionPicked(option, flag));
    }

    /**
     * 底部菜单选项点击
     *
     * @param option 选项值
     */
    private void onOptionPicked(int option, boolean param) {
        // With nothing selected both options do nothing, even if the bar shows them as enabled.
        if (selectedFiles.isEmpty()) {
            return;
        }

        //根据菜单项执行不同的操作
        switch (option) {
            // updateBottomActions enables the options only when the selection holds one item, so
            // get(0) is the file the user picked.
            case 0:
                //取消分享
                confirmCancelShare(selectedFiles.get(0));
                break;
            case 1:
                //分享延期
                showExpiryDialog(selectedFiles.get(0));
                break;
            default:
                break;
        }
    }

    /**
     * 重新获取分享链接文件列表数据
     */
    @Override
    public void hideLoading() {
        // Every hideLoading call re-requests the list with the current fileParams, for example
        // after a search or a share change.
        presenter.resumeArea(fileParams);
    }

    /**
     * 创建分享链接数据源
     *
     * @return 文件列表的数据源对象
     */
    @Override
    protected CsPersonAreaListAdapter createAdapter() {
        // The adapter is created with a share-row layout, a list header and no initial data.
        return new CsShareLinkAdapter(R.layout.item_cs_area_file_show_list_share,
                R.layout.header_cs_area_file_show_list, null);
    }

    /**
     * 刷新底部菜单项状态
     */
    @Override
    protected void updateBottomActions() {
        // In root mode the bottom actions keep whatever state they already have.
        if (rootMode) {
            return;
        }

        //仅选中一项时允许取消分享和分享延期
        if (selectedFiles.size() > 1) {
            bottomActionView.setEnable(0, false);
            bottomActionView.setEnable(1, false);
        } else {
            //选中项是文件夹时不可操作
            boolean contains = containsFolder();
            bottomActionView.setEnable(0, !contains);
            bottomActionView.setEnable(1, !contains);
        }
    }

    /**
     * 确认取消分享链接
     *
     * @param file 分享的文件对象
     */
    private void confirmCancelShare(CFileModel file) {
        // The cast assumes each search result is a CFileShareModel; any other model here throws
        // ClassCastException.
        CFileShareModel share = (CFileShareModel) file;
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定取消分享文件吗？");
        // The share is cancelled only after the user confirms with OK.
        dialog.setOkListener(() -> cancelShare(share));
        dialog.show();
    }

    /**
     * 取消分享链接文件
     *
     * @param file 分享链接文件
     */
    private void cancelShare(CFileShareModel file) {
        //取消文件分享
        presenter.loadShare(file);
    }

    /**
     * 显示分享延期对话框
     *
     * @param file 分享链接文件
     */
    private void showExpiryDialog(CFileModel file) {
        CFileShareModel share = (CFileShareModel) file;
        // 999 is the value that setExpiry sends for the permanent tab (index 2), so a link that is
        // already permanent gets a toast and no dialog.
        if (share.getExpiredate() == 999) {
            showToast("有效期已经是永久有效");
            return;
        }
        DelayShareDialog dialog = new DelayShareDialog(this);
        dialog.setTabListener((index, selected) ->
                setExpiry(share, index, selected));
        dialog.show();
    }

    /**
     * 设置有效期
     *
     * @param share   分享链接文件
     * @param index   选中项索引
     * @param checked 选中状态
     */
    private void setExpiry(CFileShareModel share, int index, boolean checked) {
        switch (index) {
            case 0:
                // Tab 0 extends the link by 1 and tab 1 by 7; any index outside 0 to 2 sends
                // nothing.
                presenter.loadShareAt(share, 1);
                break;
            case 1:
                presenter.loadShareAt(share, 7);
                break;
            case 2:
                //永久有效
                presenter.loadShareAt(share, 999);
                break;
            default:
                break;
        }

    }
}
