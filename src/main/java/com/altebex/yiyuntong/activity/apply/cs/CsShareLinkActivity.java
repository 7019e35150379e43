/*
 * Lists the user's share links, reusing the area listing screen from CsPAreaActivity with area
 * type 13. Two top-bar popups filter by whether a link has an access code and by expiry. Each
 * choice writes into queryParams and reloads the page through the overridden hideLoading, which
 * calls presenter.fetchAreaPage. Row actions and the bottom bar open link details, cancel a share
 * after confirmation, or change its expiry through DelayShareDialog, and each request goes to the
 * presenter. Search opens a separate activity.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.option.CsShareLinkDetailActivity;
import com.altebex.yiyuntong.activity.apply.cs.search.CsShareLinkSearchActivity;
import com.altebex.yiyuntong.adapter.cs.CsPersonAreaListAdapter;
import com.altebex.yiyuntong.adapter.cs.CsShareLinkAdapter;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileShareModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.filter.DateFilterPopup;
import com.altebex.yiyuntong.widget.filter.DelayShareDialog;
import com.altebex.yiyuntong.widget.filter.EncryptFilterPopup;

import java.util.Objects;

/**
 * 分享链接
 */
public class CsShareLinkActivity extends CsPAreaActivity {
    /**
     * Code filter state: -1 means all, 1 with a code, 2 without a code, and 0 after the tab is
     * deselected.
     */
    private int codeFilter = -1;
    /**
     * Expiry filter in days: 1, 7, 999 for permanent, or -1 for all. It is 0 at first and again
     * after the tab is deselected.
     */
    private int expireFilter;

    private EncryptFilterPopup encryptPopup;
    private DateFilterPopup expirePopup;


    @Override
    protected int getAreaType() {
        return 13;
    }

    @Override
    protected void setupExtra() {
        super.setupExtra();
        titleText.setText("分享链接");
        pathText.setVisibility(View.GONE);
        // The share list has no folder path and no uploads, so both controls are hidden.
        addFileButton.setVisibility(View.GONE);

        searchButton.setOnClickListener(this::openSearch);
        topActionView.setSortText("全部");
        topActionView.setCallback(this::toggleFilterPopup);

        encryptPopup = new EncryptFilterPopup(this);
        encryptPopup.setDismissListener(this::updateEncryptArrow);
        encryptPopup.setTabSelectedListener(this::onEncryptChosen);
        /*** 过滤 */
        expirePopup = new DateFilterPopup(this);
        expirePopup.setDismissListener(this::updateExpireArrow);
        expirePopup.setTabSelectedListener(this::onExpireChosen);
        bottomActionView.setCallback(this::onBottomActionChosen);
    }

    private void openSearch(View v) {
        // Request code 59 identifies the search result when it returns. The area type and current
        // folder are passed to the search screen.
        startActivityForResult(CsShareLinkSearchActivity.newIntent(this,areaType,currentDir), 59);
    }

    /**
     * Tab 0 drives the code popup and tab 1 the expiry popup. Opening one first closes the other,
     * so only one shows at a time.
     */
    private void toggleFilterPopup(int index, boolean isSelect) {
        switch (index) {
            case 0:
                if (isSelect && !encryptPopup.isShowing()) {
                    if (expirePopup.isShowing()) {
                        expirePopup.dismiss();
                    }
                    encryptPopup.showAt(topActionView);
                } else {
                    encryptPopup.dismiss();
                }
                break;
            case 1:
                if (isSelect && !expirePopup.isShowing()) {
                    if (encryptPopup.isShowing()) {
                        encryptPopup.dismiss();
                    }
                    expirePopup.showAt(topActionView);
                } else {
                    expirePopup.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void updateEncryptArrow() {
        // Only the deselected state 0 sets tab 0's arrow down when the popup closes.
        if (codeFilter == 0) {
            topActionView.setArrowDown(0);
        }
    }

    private void onEncryptChosen(int index, boolean selected) {
        // Choice 0 asks for links with a code (1), choice 1 for links without (2), and choice 2
        // for all (-1). Deselecting also sends -1 but records state 0.
        if (selected) {
            switch (index) {
                case 0:
                    codeFilter = 1;
                    queryParams.setIsCode(1);
                    topActionView.setSortText("加密");
                    break;
                case 1:
                    codeFilter = 2;
                    queryParams.setIsCode(2);
                    topActionView.setSortText("不加密");
                    break;
                case 2:
                    codeFilter = -1;
                    queryParams.setIsCode(-1);
                    topActionView.setSortText("全部");
                    break;
                default:
                    break;
            }
        } else {
            codeFilter = 0;
            queryParams.setIsCode(-1);
            topActionView.setSortText("全部");
        }
        // hideLoading refetches the page with the updated queryParams.
        hideLoading();
    }

    private void updateExpireArrow() {
        if (expireFilter == 0) {
            topActionView.setArrowDown(1);
        }
    }

    private void onExpireChosen(int index, boolean selected) {
        // Choices map to expiry days 1, 7 and 999, or -1 for all, each with a matching label.
        // Deselecting sends -1 and shows the plain filter label.
        if (selected) {
            switch (index) {
                case 0:
                    expireFilter = 1;
                    queryParams.setExpireDate(1);
                    topActionView.setFilterText("1天有效");
                    break;
                case 1:
                    expireFilter = 7;
                    presenter.fetchAreaSortedAt(currentFiles,7);
                    queryParams.setExpireDate(7);
                    topActionView.setFilterText("7天有效");
                    break;
                case 2:
                    expireFilter = 999;
                    queryParams.setExpireDate(999);
                    topActionView.setFilterText("永久有效");
                    break;
                case 3:
                    expireFilter = -1;
                    queryParams.setExpireDate(-1);
                    topActionView.setFilterText("全部");
                    break;
                default:
                    break;
            }
        } else {
            expireFilter = 0;
            queryParams.setExpireDate(-1);
            topActionView.setFilterText("过滤");
        }
        hideLoading();
    }

    private void onBottomActionChosen(int i, boolean selected) {
        // Both actions work on a single share, so an empty selection is ignored and otherwise the
        // first selected entry is used.
        if (selectedFiles.isEmpty()) {
            return;
        }
        switch (i) {
            // Action 0 cancels the share and action 1 extends its expiry.
            case 0:
                confirmCancelShare(selectedFiles.get(0));
                break;
            case 1:
                showExpireDialog(selectedFiles.get(0));
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadCurrentDir() {
        // A fresh params object drops any code or expiry filter before the reload.
        queryParams = new CsAreaFileParamsModel();
        hideLoading();
    }


    @Override
    public void hideLoading() {
        // Overridden to issue the page fetch, so each call reloads the list using queryParams.
        presenter.fetchAreaPage(queryParams);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, CsShareLinkActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected CsPersonAreaListAdapter createAdapter() {
        // Uses the share row and header layouts with no initial data.
        return new CsShareLinkAdapter(R.layout.item_cs_area_file_show_list_share, R.layout.header_cs_area_file_show_list, null);
    }

    @Override
    protected void updateBottomActions() {
        // Read-only views leave the bottom bar as it is.
        if (readOnly) {
            return;
        }
        // Both actions are disabled when more than one entry is selected or a folder is among the
        // selection. Otherwise they are enabled.
        if (selectedFiles.size() > 1) {
            bottomActionView.setEnable(0, false);
            bottomActionView.setEnable(1, false);
        } else {
            boolean unselect = hasFolderSelected();
            bottomActionView.setEnable(0, !unselect);
            bottomActionView.setEnable(1, !unselect);
        }
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are section models with the file held in t. A row without a file is ignored.
        CsAreaFileSectionModel fileSection = (CsAreaFileSectionModel) listAdapter.getItem(position);
        CFileModel file = null;
        if (fileSection != null){
            file = fileSection.t;
        }
        if (file != null) {
            if (view.getId() == R.id.content) {
                CsShareLinkDetailActivity.start(this, file);
            } else if (view.getId() == R.id.iv_menu) {
                selectItem(file);
            } else if (view.getId() == R.id.right_menu_delete) {
                // The delete menu button cancels that row's share after confirmation.
                confirmCancelShare((CFileModel) Objects.requireNonNull(listAdapter.getItem(position)).t);
            }
        }
    }

    private void confirmCancelShare(CFileModel file) {
        // Entries in this list are expected to be CFileShareModel, and the cast throws
        // ClassCastException otherwise.
        CFileShareModel share = (CFileShareModel) file;
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定取消分享文件吗？");
        // The presenter is called only when the user confirms.
        dialog.setOkListener(()->cancelShare(share));
        dialog.show();
    }

    private void cancelShare(CFileShareModel file) {
        presenter.loadShare(file);
    }

    private void showExpireDialog(CFileModel file) {
        CFileShareModel share = (CFileShareModel) file;
        // An expiry of 999 means permanent, so there is nothing to extend and the dialog is not
        // shown.
        if(share.getExpiredate() == 999){
            showToast("有效期已经是永久有效");
            return;
        }
        DelayShareDialog dialog = new DelayShareDialog(this);
        dialog.setTabListener((i, selected)-> updateExpire(share, i, selected));
        dialog.show();
    }

    private void updateExpire(CFileShareModel file, int index, boolean selected) {
        // Dialog tabs 0, 1 and 2 change the share's expiry to 1, 7 or 999 days through the
        // presenter. The selected flag is not used.
        switch (index) {
            case 0:
                presenter.loadShareAt(file, 1);
                break;
            case 1:
                presenter.loadShareAt(file, 7);
                break;
            case 2:
                presenter.loadShareAt(file, 999);
                break;
            default:
                break;
        }
    }

}
