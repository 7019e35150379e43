/*
 * Shows the recycle bin with two switchable folders: currentDir used with area type -2 and
 * secondDir used with area type -1. switchFolder flips between them by setting areaType first and
 * then calling openFolder, which stamps that type on the folder and rebuilds queryParams before
 * reloading through hideLoading. Only admins get the click handlers that switch folders, and on
 * the first switch the plain title is replaced by an animated TextSwitcher. Bottom actions restore
 * or permanently delete the selection, and the delete button empties the folder being shown.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.search.CsPRecyclerSearchActivity;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.widget.OkCancelDialog;

/**
 * 回收站
 */

public class CsPRecyclerBinActivity extends CsPAreaActivity {

    private ImageView toggleIcon;
    private TextSwitcher titleSwitcher;
    /**
     * True until the first switch, so titleText is hidden and titleSwitcher revealed exactly once.
     */
    private boolean firstToggle = true;
    /**
     * False while currentDir is shown and true while secondDir is shown. switchFolder flips it
     * after each switch.
     */
    private boolean showingTrash;

    /**
     * switchFolder and confirmEmptyFolder read secondDir's name, so the second extra is needed
     * whenever they run.
     */
    public static void start(Context context, CFileModel mFileModel, CFileModel mSecondModel) {
        Intent intent = new Intent(context, CsPRecyclerBinActivity.class);
        intent.putExtra("EXTRA_CURRENT_DIR", mFileModel);
        intent.putExtra("EXTRA_SECOND_DIR", mSecondModel);
        context.startActivity(intent);
    }

    @Override
    protected void setupExtra() {
        super.setupExtra();
        toggleIcon = findViewById(R.id.iv_toggle_title);//切换目录的图标
        titleSwitcher = findViewById(R.id.text_switcher);//翻转控件，点击展示回收站，再次点击返回到原有目录

        titleText.setText(currentDir.getName());
        pathText.setVisibility(View.GONE);
        // In read-only mode the add button is hidden and the toggle icon is shown, but for
        // non-admins the icon is hidden again below.
        if (readOnly) {
            addFileButton.setVisibility(View.GONE);
            toggleIcon.setVisibility(View.VISIBLE);
        }
        // 设置进入和退出时的动画
        titleSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
        titleSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));

        // The factory must be set before switchFolder calls setText, because the switcher needs
        // its child views to show text.
        titleSwitcher.setFactory(this::createTitleView);

        //回收站中的顶部有个文字切换，如果是管理员
        if (UserSession.getInstance().getUserData().getIsAdmin()) {
            // The title, the switcher and the icon all trigger the same switchFolder, so tapping
            // any of them flips folders.
            titleText.setOnClickListener(this::onTitleClick);
            titleSwitcher.setOnClickListener(this::onSwitcherClick);
            toggleIcon.setOnClickListener(this::onToggleIconClick);
        } else {
            toggleIcon.setVisibility(View.GONE);
        }

        searchButton.setOnClickListener(this::onSearchClick);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this::onEmptyClick);

        bottomActionView.setCallback((position, check) -> onBottomActionChosen(position, check));
    }

    /**
     * Builds each child view of the TextSwitcher: an 18sp black centered label that setText
     * animates between.
     */
    private View createTitleView() {
        TextView textView = new TextView(this);
        textView.setTextSize(18);
        textView.setTextColor(getResources().getColor(R.color.black));
        // 居中显示
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private void onTitleClick(View v) {
        switchFolder();
    }

    private void onSwitcherClick(View v) {
        switchFolder();
    }

    private void onToggleIconClick(View v) {
        switchFolder();
    }

    private void onSearchClick(View v) {
        // Search starts from currentFolder, the folder currently open, not from currentDir.
        Intent intent = CsPRecyclerSearchActivity.start(this, areaType, currentFolder);

        startActivityForResult(intent, 59);

    }

    private void onEmptyClick(View view) {
        this.confirmEmptyFolder();
    }

    private void onBottomActionChosen(int position, boolean check) {
        if (selectedFiles.isEmpty()) {
            return;
        }
        // 还原和删除
        switch (position) {
            case 0://还原
                restoreSelected();
                break;
            case 1://删除
                confirmPermanentDelete(selectedFiles);
                break;
        }
    }

    @Override
    protected int getAreaType() {
        // -2 is the type used for currentDir, and switchFolder sets it again when returning from
        // secondDir.
        return -2;
    }

    @Override
    protected void openFolder(CFileModel folder) {
        // The folder is stamped with the current areaType. So callers must set areaType before
        // calling this, as switchFolder does.
        currentFolder = folder;
        currentFolder.setAreaType(areaType);
        // queryParams is rebuilt from this folder's workspace id and id path, so the reload below
        // and later ones query this folder.
        queryParams = new CsAreaFileParamsModel(areaType, currentFolder.getWsId(), currentFolder.getIdPath());
        hideLoading();
    }

    @Override
    protected void updateBottomActions() {
        // Restore allows one item at a time. Example: selecting 3 items turns position 0 off, and
        // selecting 1 turns it on. Position 1 is not changed here.
        if (selectedFiles.size() > 1) {
            // 多选的情况下还原不可用
            bottomActionView.setEnable(0, false);
        } else {
            bottomActionView.setEnable(0, true);
        }
    }

    private void switchFolder() {
        if (!showingTrash) {
            if (firstToggle) {
                firstToggle = false;
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                titleText.startAnimation(animation);
                titleText.setVisibility(View.GONE);
                titleSwitcher.setVisibility(View.VISIBLE);
            }
            // areaType must change before openFolder, because openFolder copies it onto the folder
            // and into queryParams.
            areaType = -1;
            titleSwitcher.setText(secondDir.getName());
            openFolder(secondDir);
        } else {
            areaType = -2;
            titleSwitcher.setText(currentDir.getName());
            openFolder(currentDir);
        }
        // Trace: the first call, with showingTrash false, opens secondDir with type -1 and sets
        // the flag to true. The next call opens currentDir with type -2 and sets it back to false.
        showingTrash = !showingTrash;
    }

    // 消息提示dialog
    private void confirmEmptyFolder() {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        // The message names the folder that matches areaType: -1 gives secondDir's name, and any
        // other value gives currentDir's.
        dialog.setMessage(String.format("确定清空%s吗？", (areaType == -1) ? secondDir.getName() : currentDir.getName()));
        dialog.setDetailContent("清空后将无法恢复！");
        dialog.setOkListener(this::emptyFolder);
        dialog.show();
    }

    private void emptyFolder() {
        // Acts on currentFolder, which openFolder keeps pointed at whichever folder is shown.
        presenter.removeFile(currentFolder);
    }

    private void restoreSelected() {
        // 还原服务
        presenter.loadListRange(selectedFiles, 0,areaType);
    }
}
