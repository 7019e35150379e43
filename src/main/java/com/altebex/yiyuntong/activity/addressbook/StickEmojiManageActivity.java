/*
 * Manages the user's custom stickers, stored as files in a hidden per-account folder under the SDK
 * storage directory. The list shown by the adapter is the stickers field itself, and when not in
 * edit mode its last entry is an "emoji_add" placeholder. Tapping the placeholder picks a gallery
 * image, and takeSuccess copies it into the folder and inserts it before the placeholder. The
 * submit button flips the adapter's edit mode and removes or restores the placeholder to match.
 * Tapping any other sticker opens it in the image browser.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.IntHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.adapter.StickManageAdapter;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.itemdecoration.DividerGridItemDecoration;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.emoji.StickerItem;
import com.netease.nimlib.sdk.NIMClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;

/**
 * 贴图表情管理页
 */

public class StickEmojiManageActivity extends BaseTakePhotoActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private StickManageAdapter adapter;
    /**
     * Shared with the adapter, so changes here appear after notifyDataSetChanged. Outside edit
     * mode, the last entry is the add placeholder.
     */
    private List<StickerItem> stickers = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stick_manage_layout);

        showReturnButton();
        setPageTitle("表情管理");
        setSubmitButton("管理",this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.stick_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this,5));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        // Per-account folder, made on first use. Every sticker file in it becomes one grid item,
        // in the order listFiles returns.
        File manager = new File(NIMClient.getSdkStorageDirPath() + "/emoji/." + NimUIKit.getAccount());
        if (!manager.exists()) {
            manager.mkdirs();
        }
        for (File f : manager.listFiles()) {
            StickerItem item = new StickerItem("emoji", f.getName());
            stickers.add(item);
        }
        stickers.add(new StickerItem("emoji_add","btn_add"));
        adapter = new StickManageAdapter(R.layout.stick_image_item,stickers);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The check runs before the flip. Entering edit mode drops the trailing placeholder;
        // leaving it adds the placeholder back at the end.
        if (adapter.isEditMode()){
            stickers.add(new StickerItem("emoji_add","btn_add"));
        } else {
            stickers.remove(stickers.size()-1);
        }

        adapter.setEditMode(!adapter.isEditMode());
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The category tells the add placeholder apart from real stickers.
        if ("emoji_add".equals(((StickerItem) this.adapter.getItem(position)).getCategory())) {
            getTakePhoto().onPickFromGallery();
        } else {
            ArrayList<String> images = new ArrayList<>();
            images.add(NIMClient.getSdkStorageDirPath() + "/emoji/." + NimUIKit.getAccount() +
                    "/"+((StickerItem) this.adapter.getItem(position)).getName());
            ImageUtils.openImageBrowser(this,0,view.findViewById(R.id.stick_image),images);
        }

    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        File f = new File(result.getImage().getCompressPath());
        int index = f.getName().lastIndexOf(".");
        // The copy is named with the current milliseconds plus the source extension. From
        // "IMG_1.jpg", lastIndexOf gives 5, so ".jpg" is appended. A name whose only dot is at
        // index 0 gets no extension.
        String detailName = NIMClient.getSdkStorageDirPath() + "/emoji/." + NimUIKit.getAccount() + "/" + System.currentTimeMillis();
        if (index > 0)
            detailName += f.getName().substring(index);
        File detailFile = new File(detailName);
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(f);
            out = new FileOutputStream(detailFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
            EventBus.getDefault().post(new IntHolder(1));
            // Inserted at size-1 so it lands just before the placeholder, which is present
            // whenever the add item can be tapped.
            stickers.add(stickers.size()-1,new StickerItem("emoji", detailFile.getName()));
            adapter.notifyDataSetChanged();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A copy broken by an I/O error removes the partial file. The list is unchanged,
            // because the insert comes only after a full copy.
            detailFile.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
