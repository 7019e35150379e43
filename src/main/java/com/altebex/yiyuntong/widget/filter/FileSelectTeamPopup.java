/*
 * Variant of the file picker with five options and an optional folder row. bindViews maps photo to
 * 0, video to 1, file to 2, cloud file to 3 and folder to 4. Each option reports its index with
 * isSelected true and dismisses. The order differs from FileSelectPopup, where file is 0 and photo
 * 1, so the same index names different options in the two popups. setHidden shows or removes the
 * folder row, and initView returns the stored flag.
 */
package com.altebex.yiyuntong.widget.filter;

import android.content.Context;
import android.view.View;

import com.altebex.yiyuntong.R;

public class FileSelectTeamPopup extends BaseFilterPopup {

    /**
     * Starts false; changed only by setHidden.
     */
    private boolean hidden = false;

    private View folderView;

    public FileSelectTeamPopup(Context context) {
        super(context);
    }

    @Override
    protected View findBodyView(View view) {
        return view.findViewById(R.id.ll_select_part);
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.tv_select_photo).setOnClickListener(this::onPhotoClick);
        view.findViewById(R.id.tv_select_video).setOnClickListener(this::onVideoClick);
        view.findViewById(R.id.tv_select_file).setOnClickListener(this::onFileClick);
        view.findViewById(R.id.tv_select_cloud_file).setOnClickListener(this::onCloudFileClick);
        // Kept so setHidden can toggle it; it stays null until bindViews has run, so setHidden has
        // to be called after that.
        folderView = view.findViewById(R.id.tv_select_folder);
        folderView.setOnClickListener(this::onShadowClick);
    }

    private void onPhotoClick(View view) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(0,true);
        }
        dismiss();
    }

    private void onVideoClick(View view) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(1,true);
        }
        dismiss();
    }

    private void onFileClick(View view) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(2,true);
        }
        dismiss();
    }

    private void onCloudFileClick(View view) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(3,true);
        }
        dismiss();
    }

    private void onShadowClick(View view) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(4,true);
        }
        dismiss();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (this.hidden) {
            // GONE rather than INVISIBLE, so the folder row takes up no space while hidden.
            folderView.setVisibility(View.GONE);
        } else {
            folderView.setVisibility(View.VISIBLE);
        }
    }

    public boolean initView() {
        return hidden;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cs_file_select_team_pw;
    }
}
