/*
 * Binds file rows for a selectable list: each row shows a selection icon, the file's name, date,
 * size and an icon picked by file type. A row's selection icon is active when the item's checked
 * flag is set or when its file id matches an entry in the selectedFiles list passed to the
 * constructor. Tapping a row flips only the item's own flag.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.UserFileData;

import java.util.List;

public class OSSFileSelectionAdapter extends BaseQuickAdapter<UserFileData, BaseViewHolder> {

    /**
     * Held by reference and only read here to compare file ids; tapping a row never adds to it or
     * removes from it.
     */
    private List<UserFileData> selectedFiles;

    @Override
    protected void convert(BaseViewHolder helper, UserFileData item) {
        bindFileItem(helper, item);
    }

    public OSSFileSelectionAdapter(int layoutResId, @Nullable List<UserFileData> data, List<UserFileData> selectedFiles) {
        super(layoutResId, data);
        this.selectedFiles = selectedFiles;
    }

    protected void bindFileItem(BaseViewHolder helper, UserFileData item) {
        int position = helper.getLayoutPosition();
        ImageView select_image = helper.getView(R.id.select_image);
        ImageView fileIcon = helper.getView(R.id.file_icon);
        TextView title = helper.getView(R.id.file_title);
        TextView create_date = helper.getView(R.id.file_date);
        TextView file_size = helper.getView(R.id.file_size);
        UserFileData userFileData = getItem(position);
        select_image.setImageResource(item.isChecked() ? R.drawable.icon_select_active : R.mipmap.icon_noselect);
        //文件是否在选定列表中
        for (int i = 0; i < selectedFiles.size(); i++) {
            // Any entry with the same file id switches the icon to active and ends the loop; an
            // empty list skips the loop and leaves the checked-state icon set above.
            if (selectedFiles.get(i).getFileid().equals(userFileData.getFileid())) {
                select_image.setImageResource(R.drawable.icon_select_active);
                break;
            } else {
                select_image.setImageResource(item.isChecked() ? R.drawable.icon_select_active : R.mipmap.icon_noselect);
            }
        }
        helper.itemView.setOnClickListener(view -> {
            toggleSelection(item, select_image, view);
        });
        title.setText(userFileData.getFileName());
        create_date.setText(userFileData.getCreateDate());
        file_size.setText(userFileData.getFileSize());
        String fileType = userFileData.getFileType();
        // Drops the first character of the type, so a type such as ".pdf" looks up the mipmap
        // named icon_pdf; getIdentifier returns 0 when no such resource exists, and that selects
        // icon_default.
        String suffix = fileType.substring(1,fileType.length());
        int resId = mContext.getResources().getIdentifier("icon_" + suffix, "mipmap", mContext.getPackageName());
        if (resId != 0) {
            fileIcon.setImageResource(resId);
        } else {
            fileIcon.setImageResource(R.mipmap.icon_default);
        }

    }

    private static void toggleSelection(UserFileData item, ImageView select_image, View view) {
        // Flips the flag and sets the icon on the bound view directly, without refreshing the
        // list; selectedFiles is not changed, so a row matched there shows as active again on its
        // next bind even after it is unchecked.
        item.setChecked(!item.isChecked());
        if (item.isChecked()) {
            select_image.setImageResource(R.drawable.icon_select_active);
        } else {
            select_image.setImageResource(R.mipmap.icon_noselect);
        }
    }
}
