/*
 * Shows a horizontal strip of the ten most recent media-store images inside a given parent, where
 * the user can tick images, open a preview, turn on "original" and send. Selection lives only in
 * each PhotoInfo's choose flag inside the adapter data, so the send count, getSelectedImages and
 * updateSelection all read or write that flag. The strip starts hidden, and show must be called to
 * load the images and reveal it. Gallery and send taps reach the OnOperateListener only when one
 * is set.
 */
package com.netease.nim.uikit.session.module.input;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.sdk.util.MiscUtils;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.picker.activity.PickerAlbumPreviewActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class RecentImagePanel {

    private Activity activity;

    private View vContainer;

    private RecyclerView rv;
    private View view;
    private TextView tvSend;
    private RecentImageAdapter adapter;
    public interface OnOperateListener {

        void onGalleryClick();

        void onSend(List<PhotoInfo> images,boolean original);


    }

    private OnOperateListener onOperateListener;
    /**
     * Tracks the original checkbox through setOriginal and is sent with onSend and passed to the
     * preview.
     */
    private boolean isOriginal;
    private CheckBox origCb;

    public RecentImagePanel(Activity activity, View parent) {

        this.activity = activity;
        // With a non-null root, inflate attaches the layout to the parent and returns the parent,
        // so the lookups below search the whole parent.
        view = LayoutInflater.from(activity).inflate(R.layout.view_recent_image_selection, (ViewGroup) parent);
        view.findViewById(R.id.v_gallery).setOnClickListener(v -> {
            if (onOperateListener != null) {
                onOperateListener.onGalleryClick();
            }
        });
        tvSend=view.findViewById(R.id.v_send);
        tvSend.setOnClickListener(v -> {
            if (onOperateListener != null) {
                // Sends a freshly built list of the ticked items together with the current
                // original flag.
                onOperateListener.onSend(getSelectedImages(),isOriginal);
            }
        });
        origCb=view.findViewById(R.id.cb_original);
        origCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOriginal(isChecked);
            }
        });
        vContainer = view.findViewById(R.id.v_container);
        vContainer.setVisibility(View.GONE);
        rv = view.findViewById(R.id.rv_image);
        // A span count of 1 with horizontal orientation gives a single sideways-scrolling row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1, RecyclerView.HORIZONTAL, false);

        rv.setLayoutManager(gridLayoutManager);
        adapter = new RecentImageAdapter(R.layout.adapter_recent_image);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            PhotoInfo info =(PhotoInfo) adapter1.getItem(position);
            if (view.getId() == R.id.v_check) {
                // Flips the item's flag, redraws only that cell, then refreshes the count on the
                // send button.
                info.setChoose(!info.isChoose());
                adapter1.notifyItemChanged(position);
                showSendBtn();
            }
        });
        adapter.setOnItemClickListener((adapter,view,position)->{

            List<PhotoInfo> imageItems = this.adapter.getData();

            // The preview gets the full list, the tapped position, the original flag, the current
            // selection and the total count.
            PickerAlbumPreviewActivity.start(activity, imageItems, position, true,isOriginal,getSelectedImages(), this.adapter.getData().size());
        });
        rv.setAdapter(adapter);
    }
    /**
     * Sets choose on every adapter item whose imageId equals one in infos and never clears a flag.
     * The ids are list indexes from getPic, so an incoming id of 2 ticks the third newest image.
     */
    public void updateSelection(List<PhotoInfo> infos){
        for (int i=0;i<infos.size();i++){
            for (int j=0;j<adapter.getData().size();j++){
                PhotoInfo info = infos.get(i);
                PhotoInfo adapterInfo = adapter.getData().get(j);
                if(info.getImageId()==adapterInfo.getImageId()){
                    adapterInfo.setChoose(true);
                }
            }
        }
       adapter.notifyDataSetChanged();
        showSendBtn();
    }

    private void showSendBtn() {
         // For example, two ticked images give the label "发送(2)".
         tvSend.setText(String.format("发送(%s)",getSelectedImages().size()));
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    /**
     * Rebuilt on every call in adapter order, so callers get a new list each time.
     */
    public List<PhotoInfo> getSelectedImages() {
        List<PhotoInfo> infos=new ArrayList<>();
        for (PhotoInfo info:adapter.getData()){
            if(info.isChoose()){
                infos.add(info);
            }
        }
        return infos;
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public void show() {
        List<PhotoInfo> pic = getPic(activity);
        // Queries the media store again on every show and replaces the data with new PhotoInfo
        // objects, so ticks on the previous objects are dropped.
        adapter.replaceData(pic);
        showSendBtn();
        vContainer.setVisibility(View.VISIBLE);

    }

    public void hide() {
        vContainer.setVisibility(View.GONE);
    }

    /**
     * Returns up to ten _ID strings of files under a /DCIM/Camera/ path, newest by DATE_ADDED
     * first.
     */
    public static List<String> getRecentlyPhotoId(Context context) {
        List<String> result = new ArrayList<String>();

        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = android.provider.MediaStore.Files.FileColumns.DATA + " LIKE '%" + "/DCIM/Camera/" + "%' ";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns._ID}, selection, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        while (cursor.moveToNext()) {
            // The limit is checked before reading a row, so at most ten ids are collected.
            if (result.size() >= 10) {
                break;
            }
            if (cursor != null) {
                result.add(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }
private List<PhotoInfo> getPic(Context context){
    List<PhotoInfo> localMediaList = new ArrayList<>();
    //-- 查询的时候 一定要按降序
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "_id desc");
    String filePath;
    if (cursor.getCount() > 0) {
        // The size check in the loop condition stops reading after ten images, even when the
        // cursor has more rows.
        while (cursor.moveToNext() && localMediaList.size() < 10) {
            PhotoInfo localMedia = new PhotoInfo();
            filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            //--media 数据库文件路径
            Long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            //-- 文件路径
            localMedia.setAbsolutePath(filePath);
            //-- 显示路径 增加file
            localMedia.setFilePath("file://"+filePath);
            //-- 每一张图片对应的Url
            localMedia.setUriStr(MiscUtils.getImageUri(imageId).toString());
            localMedia.setSize(size);
            // The id is the item's position in this list (0 to 9), not the media-store _ID, and
            // updateSelection matches on it.
            localMedia.setImageId(localMediaList.size());
            localMediaList.add(localMedia);

        }
    }
    cursor.close();
    return localMediaList;
}

}
