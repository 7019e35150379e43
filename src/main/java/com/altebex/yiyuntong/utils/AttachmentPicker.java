/*
 * Keeps an ordered list of Attachment entries shown in a GridView. In image modes the list ends
 * with a "placeholder" entry that acts as the add cell until maxCount real entries exist. Callers
 * add entries through addFile, addAttachment(s) or onTakePhotoResult and then call refresh().
 * refresh() reads the mode and either builds or updates an AttachmentGridAdapter (image modes) or
 * an AttachmentAdapter (file modes), both over the same list instance. Clicking the placeholder,
 * or calling showPicker, opens the source chooser for the current mode through the host
 * BaseTakePhotoActivity. Image deletions also prune files and activity.csFiles and notify the
 * SelectionListener.
 */
package com.altebex.yiyuntong.utils;

import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.adapter.AttachmentAdapter;
import com.altebex.yiyuntong.adapter.AttachmentGridAdapter;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.nim.file.browser.FileBrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/**
 * 附件选择器，确保引用者都统一规范的显示附件。
 * 方便配置最大数量，删除与查看操作的便捷性。
 */
public class AttachmentPicker {

    public static final int MODE_PICK_IMAGE = 1;
    public static final int MODE_CAPTURE_IMAGE = 2;
    public static final int MODE_CS_FILE = 3;
    public static final int MODE_FILE_BROWSER = 4;

    /**
     * Receives whichever adapter refresh builds; a later refresh in another mode replaces it.
     */
    private GridView gridView;
    /**
     * Local files added through addFile; removeAttachment drops the one whose getPath() equals the
     * attachment URL.
     */
    private List<File> files;
    /**
     * The same list instance is handed to both adapters, so it must be changed in place and never
     * reassigned, or the adapters would stop seeing updates.
     */
    private List<Attachment> attachments;
    private AttachmentGridAdapter imageAdapter;
    private AttachmentAdapter fileAdapter;
    /**
     * Counts real entries only, because isFull and the add paths size the list through
     * getAttachments, which leaves out the placeholder.
     */
    private int maxCount = 9;
    private BaseTakePhotoActivity activity;
    private boolean editable = true;
    /**
     * Read on every refresh and showPicker call; a value other than the four constants makes both
     * methods do nothing.
     */
    private int mode = MODE_PICK_IMAGE;
    private SelectionListener listener;

    public AttachmentPicker(GridView view, BaseTakePhotoActivity activity) {
        files = new ArrayList<>();
        gridView = view;
        this.activity = activity;
        this.attachments = new ArrayList<>();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Applies to any adapter already built and is kept for adapters created later by refresh.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (imageAdapter != null) {
            imageAdapter.setDeletable(editable);
        }
        if (fileAdapter != null) {
            fileAdapter.setDeleteVisible(editable);
        }
    }

    public void setMode(int type) {
        this.mode = type;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * 最后一个是否是占位符
     */
    private boolean hasPlaceholder() {
        // A placeholder is recognised only in the last position; one placed anywhere else is not
        // seen here.
        if (attachments.size() > 0) {
            Attachment lastAttachment = attachments.get(attachments.size() - 1);
            return "placeholder".equals(lastAttachment.getFrom());
        }

        return false;
    }

    /**
     * 附加占位符
     */
    private void addPlaceholder() {
        // The guard keeps at most one trailing placeholder, even if refresh runs many times.
        if (!hasPlaceholder()) {
            Attachment placeholder = new Attachment();
            placeholder.setFrom("placeholder");
            attachments.add(placeholder);
        }
    }

    /**
     * 移除占位符
     */
    private void removePlaceholder() {
        // The break is needed: going on with the for-each after remove would throw
        // ConcurrentModificationException.
        for (Attachment a : attachments) {
            if ("placeholder".equals(a.getFrom())) {
                attachments.remove(a);
                break;
            }
        }
    }

    /**
     * 添加一张新的附件，可以是本地文件，也可以是来自网络
     */
    public void addAttachment(Attachment attachment, boolean toSubmit) {
        // The flag is set before either branch, so it holds even when the new item displaces
        // another entry.
        attachment.setToSubmit(toSubmit);
        // Below the limit, the new item goes just before the placeholder, or at the end when there
        // is none. At the limit, the trailing placeholder is dropped if present, otherwise the
        // entry at index 0, and the new item is appended. Example: maxCount 9 with nine items and
        // no placeholder drops index 0 and adds the new one as the ninth.
        if (getAttachments().size() < maxCount) {
            int index = hasPlaceholder() ? attachments.size() - 1 : attachments.size();
            attachments.add(index, attachment);
        } else {
            attachments.remove(hasPlaceholder() ? attachments.size() - 1 : 0);
            attachments.add(attachment);
        }

    }

    public void addAttachment(Attachment attachment) {
        addAttachment(attachment, true);
    }

    /**
     * The limit is checked once for the whole batch. Below it, every item goes just before the
     * trailing placeholder. At or above it, one entry is removed as in addAttachment and the batch
     * is appended.
     */
    public void addAttachments(List<Attachment> attachments, boolean toSubmit) {
        // This changes the caller's own Attachment objects, not copies.
        for (Attachment a : attachments) {
            a.setToSubmit(toSubmit);
        }
        if (getAttachments().size() < maxCount) {
            int index = hasPlaceholder() ? this.attachments.size() - 1 : this.attachments.size();
            this.attachments.addAll(index, attachments);
        } else {
            this.attachments.remove(hasPlaceholder() ? this.attachments.size() - 1 : 0);
            this.attachments.addAll(attachments);
        }

    }

    public void addAttachments(List<Attachment> attachments) {
        addAttachments(attachments, true);
    }

    /**
     * 添加一张拍摄的本地图片，或者是选择的一个本地文件
     */
    public void addFile(File file) {
        // The file is kept twice, in files and as an attachment whose URL is its absolute path.
        // removeAttachment later links the two by comparing that URL with File.getPath().
        files.add(file);
        Attachment aa = new Attachment();
        aa.setName(file.getName());
        aa.setUrl(file.getAbsolutePath());
        addAttachment(aa);
    }

    /**
     * 从拍摄图片的结果添加到文件列表之中
     */
    public void onTakePhotoResult(TResult result) {
        // Each image adds one attachment built from its compressed path. The grid refreshes once
        // after the loop rather than once per image.
        ArrayList<TImage> images = result.getImages();
        for (int i = 0; i < images.size(); i++) {
            TImage image = images.get(i);
            File file = new File(image.getCompressPath());
            addFile(file);
        }

        refresh();
    }

    /**
     * 不含占位符的附件列表副本
     */
    public List<Attachment> getAttachments() {
        // Size checks and callers work on the copy from MiscUtils.deepCopy, so they never change
        // the adapter-backed list. hasPlaceholder checks the live list, whose last element matches
        // the copy's last.
        List<Attachment> attachments = (List<Attachment>) MiscUtils.deepCopy(this.attachments);
        if (hasPlaceholder()) {
            attachments.remove(attachments.size() - 1);
        }

        return attachments;
    }

    /**
     * 获取来源为 cs 的附件
     */
    public List<Attachment> getCsAttachments() {
        // Returns the live entries, not copies, in a new list. The placeholder never matches "cs".
        List<Attachment> attachments = new ArrayList<>();
        for (Attachment a : this.attachments) {
            if ("cs".equals(a.getFrom())) {
                attachments.add(a);
            }
        }
        return attachments;
    }

    /**
     * Same filter as getCsAttachments, for entries whose source is "local".
     */
    public List<Attachment> getLocalAttachments() {
        List<Attachment> attachments = new ArrayList<>();
        for (Attachment a : this.attachments) {
            if ("local".equals(a.getFrom())) {
                attachments.add(a);
            }
        }
        return attachments;
    }

    /**
     * 按当前模式刷新附件列表
     */
    public void refresh() {
        switch (mode) {
            case MODE_PICK_IMAGE:
            case MODE_CAPTURE_IMAGE:
                refreshImageGrid();
                break;
            case MODE_CS_FILE:
            case MODE_FILE_BROWSER:
                refreshFileList();
                break;
        }
    }

    /**
     * 刷新图片列表
     */
    private void refreshImageGrid() {
        // The first call adds the placeholder before the adapter exists, so the first layout
        // already shows the add cell. Later calls only adjust the placeholder and notify.
        if (imageAdapter == null) {
            // 添加占位
            if (!isFull()) {
                addPlaceholder();
            }
            AttachmentGridAdapter.OnAddClickListener listener = this::onPlaceholderClick;
            imageAdapter = new AttachmentGridAdapter(activity, attachments);
            imageAdapter.setDeletable(editable);
            imageAdapter.setListener(listener);
            imageAdapter.setDeleteListener(this::removeAttachment);
            gridView.setAdapter(imageAdapter);
        } else {
            // Example: maxCount 9 with nine real entries counts as full, so the add cell is
            // removed; after a deletion leaves eight, it comes back.
            if (isFull()) {
                removePlaceholder();
            } else {
                addPlaceholder();
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 占位点击事件
     */
    private void onPlaceholderClick() {
        KeyboardUtils.hideKeyboard(activity);
        // This reads the last entry, so the list must be non-empty when the adapter fires this
        // callback.
        Attachment lastAttachment = attachments.get(attachments.size() - 1);
        if ("placeholder".equals(lastAttachment.getFrom())) {
            // Example: with maxCount 9 and nine real entries, the limit message with 9 is shown
            // instead of the chooser.
            if (isFull()) {
                Toast.makeText(activity, "最多允许添加" + maxCount + "张照片", Toast.LENGTH_LONG).show();
            } else {
                showPicker();
            }
        }
    }

    /**
     * 移除附件
     */
    private void removeAttachment(Attachment attachment) {
        // This is the image adapter's delete callback. It drops the first csFiles entry whose OSS
        // key equals the attachment URL, and the first local file whose path equals it. It then
        // notifies the listener and calls refreshImageGrid, so the add cell can return once the
        // count is below maxCount.
        CSFileModel removeCsFile = null;

        if (activity.csFiles != null) {
            for (CSFileModel csFile : activity.csFiles) {
                if (csFile.getFiOssKey().equals(attachment.getUrl())) {
                    removeCsFile = csFile;
                    break;
                }
            }
            if (removeCsFile != null) {
                activity.csFiles.remove(removeCsFile);
            }
        }


        File removeFile = null;
        for (File file : files) {
            if (file.getPath().equals(attachment.getUrl())) {
                removeFile = file;
                break;
            }
        }

        if (removeFile != null) {
            files.remove(removeFile);
        }

        if (listener != null) {
            listener.onAttachmentRemoved(attachment);
        }

        refreshImageGrid();
    }

    /**
     * 是否达到最大数量
     */
    private boolean isFull() {
        // Example: maxCount 9 with nine real entries plus the placeholder gives a count of 9,
        // which is full.
        return getAttachments().size() >= maxCount;
    }

    /**
     * 刷新文件列表
     */
    private void refreshFileList() {
        if (fileAdapter == null) {
            // The file adapter gets no placeholder. Deletions are only forwarded to the listener,
            // and a click opens the attachment through CommonUtils.openAttachment.
            fileAdapter = new AttachmentAdapter(activity, attachments, R.layout.customize_file_item_layout);
            fileAdapter.setDeleteVisible(editable);
            fileAdapter.setOnAttachmentActionListener(new AttachmentAdapter.OnAttachmentActionListener() {
                @Override
                public void onAttachmentRemoved(Attachment attachment) {
                    if (listener != null) {
                        listener.onAttachmentRemoved(attachment);
                    }
                }

                @Override
                public void onAttachmentClicked(Attachment attachment) {
                    CommonUtils.openAttachment(activity, attachment);
                }
            });
            gridView.setAdapter(fileAdapter);
        } else {
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击弹出选择类型菜单
     */
    public void showPicker() {
        if (listener != null) {
            // this.toString() serves as the picker's identifier, passed to the listener and to the
            // activity calls below, so the host can tell which picker made the request when
            // several share it.
            listener.onPathSelected(this.toString());
        }

        switch (mode) {
            case MODE_PICK_IMAGE:
                activity.showPicker(Arrays.asList(BaseTakePhotoActivity.PICK_OPTIONS), "选择图片", this::onPhotoSourceClick);
                break;
            case MODE_CAPTURE_IMAGE:
                activity.showPicker(Arrays.asList(new String[]{"拍照", "相册"}), "选择图片", this::onAlbumSourceClick);
                break;
            case MODE_CS_FILE:
                // cs文件
                activity.openOssFileActivity(this.toString());
                break;
            case MODE_FILE_BROWSER:
                FileBrowserActivity.startActivityForResult(activity, 3);
                break;
        }
    }

    /**
     * 照片来源选择
     */
    private void onPhotoSourceClick(View view, int position) {
        // Positions follow the order of BaseTakePhotoActivity.PICK_OPTIONS. Position 0 captures a
        // photo, 1 picks from the gallery, and 2 calls fetchCurrentUserInfo with the full
        // maxCount.
        switch (position) {
            case 0:
                activity.capturePhoto(Constants.IMAGE_CACHE_DIR);
                break;
            case 1:
                // 一次性最大数量
                activity.getTakePhoto().onPickMultiple(maxCount - getAttachments().size());
                break;
            case 2:
                activity.fetchCurrentUserInfo(maxCount, this.toString());
                break;
        }
    }

    /**
     * 照片来源选择（拍照、相册）
     */
    private void onAlbumSourceClick(View view, int position) {
        // Positions match the two labels passed in showPicker: 0 is the camera, 1 is the album.
        switch (position) {
            case 0:
                activity.capturePhoto(Constants.IMAGE_CACHE_DIR);
                break;
            case 1:
                // 最大数量
                activity.getTakePhoto().onPickMultiple(maxCount - getAttachments().size());
                break;
        }
    }

    /**
     * 附件选择回调
     */
    public interface SelectionListener {

        /**
         * 弹出选择菜单前回调，参数为当前选择器的标识
         */
        public void onPathSelected(String path);

        /**
         * 删除了某一个附件
         */
        public void onAttachmentRemoved(Attachment attachment);
    }
}
