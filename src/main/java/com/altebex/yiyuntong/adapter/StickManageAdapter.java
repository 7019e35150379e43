/*
 * Shows sticker items, each with a delete button that appears in edit mode. Items in the "emoji"
 * category load their image from a file under the NIM SDK storage directory, keyed by the current
 * account, and all other items show the add icon. Deleting removes the file and the list entry,
 * then posts an IntHolder event. setEditMode only stores the flag, so the caller must refresh the
 * list for the buttons to change.
 */
package com.altebex.yiyuntong.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.event.IntHolder;
import com.altebex.yiyuntong.R;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.emoji.StickerItem;
import com.netease.nimlib.sdk.NIMClient;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class StickManageAdapter extends BaseQuickAdapter {
    /**
     * Read on every bind; false hides every delete button.
     */
    private boolean editMode = false;

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        StickerItem item = (StickerItem) o;
        bindItem(helper, item);
    }


    public StickManageAdapter(int layoutResId, @Nullable List<StickerItem> data) {
        super(layoutResId, data);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    protected void bindItem(final BaseViewHolder holder, final StickerItem item) {
        ImageView stickImg = holder.getView(R.id.stick_image);
        ImageView delBtn = holder.getView(R.id.del_btn);

        if ("emoji".equals(item.getCategory())) {
            // The path is the SDK storage dir, "/emoji/.", the account, "/" and the item name, so
            // account "a1" and name "s.png" give <dir>/emoji/.a1/s.png.
            String emojiStickPath = NIMClient.getSdkStorageDirPath() + "/emoji/." + NimUIKit.getAccount() +
                    "/" + item.getName();
            Glide.with(mContext).asBitmap().load(new File(emojiStickPath)).into(stickImg);

        } else {
            // Non-emoji items show the add button image in place of a sticker.
            stickImg.setImageResource(R.mipmap.btn_add);
        }

        if (editMode) {
            delBtn.setVisibility(View.VISIBLE);
        } else {
            delBtn.setVisibility(View.GONE);
        }

        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because rows may have moved since bind;
                // NO_POSITION means the row is being removed or not yet laid out, so the tap is
                // dropped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The path is rebuilt the same way as for loading, so it names the file this row
                // displayed.
                String emojiStickPath = NIMClient.getSdkStorageDirPath() + "/emoji/." + NimUIKit.getAccount() +
                        "/" + item.getName();
                File file = new File(emojiStickPath);
                file.delete();
                mData.remove(position);
                // Posts IntHolder(1) on the default EventBus so subscribers elsewhere can react to
                // the removal.
                EventBus.getDefault().post(new IntHolder(1));
                // A full refresh rebinds every row after the removal.
                notifyDataSetChanged();
            }
        });
    }
}
