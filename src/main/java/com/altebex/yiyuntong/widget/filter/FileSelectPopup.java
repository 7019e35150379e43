/*
 * Picker sheet built on BaseFilterPopup. It supplies the layout and names ll_select_part as the
 * body view. In bindViews it gives each of four options a fixed index for the listener: file 0,
 * photo 1, video 2, folder 3. Each option reports its index with isSelected true and then
 * dismisses the popup.
 */
package com.altebex.yiyuntong.widget.filter;

import android.content.Context;
import android.view.View;

import com.altebex.yiyuntong.R;

public class FileSelectPopup extends BaseFilterPopup {

    public FileSelectPopup(Context context) {
        super(context);
    }

    @Override
    protected View findBodyView(View view) {
        return view.findViewById(R.id.ll_select_part);
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.tv_select_file).setOnClickListener(this::onFileClick);
        view.findViewById(R.id.tv_select_photo).setOnClickListener(this::onPhotoClick);
        view.findViewById(R.id.tv_select_video).setOnClickListener(this::onVideoClick);
        // The folder row is wired to onShadowClick, which reports index 3.
        view.findViewById(R.id.tv_select_folder).setOnClickListener(this::onShadowClick);
    }

    private void onFileClick(View view) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(0,true);
        }
        dismiss();
    }

    private void onPhotoClick(View view) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(1,true);
        }
        dismiss();
    }

    private void onVideoClick(View view) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(2,true);
        }
        dismiss();
    }

    /**
     * Handler for the folder row bound in bindViews; it sends index 3 and closes the popup like
     * the other options.
     */
    private void onShadowClick(View view) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(3,true);
        }
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cs_file_select_pw;
    }

}
