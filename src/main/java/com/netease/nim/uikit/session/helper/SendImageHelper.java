// Part of the chat library (NIM UIKit) replacement: turns the result of the image picker or of the
// camera preview into the image files to send.
package com.netease.nim.uikit.session.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.util.media.ImageUtil;

import java.io.File;
import java.util.List;

public class SendImageHelper {

    public interface Callback {
        void sendImage(File file, boolean isOriginalImage);
    }

    /** PickImageActivity's result: each picked image (scaled unless the original was asked for). */
    @SuppressWarnings("unchecked")
    public static void sendImageAfterSelfImagePicker(Context context, Intent data, Callback callback) {
        if (data == null) {
            return;
        }
        boolean original = data.getBooleanExtra("is_original", false);
        if (!data.getBooleanExtra("from_local", false)) {
            String path = data.getStringExtra("file_path");
            if (!TextUtils.isEmpty(path)) {
                send(new File(path), original, callback);
            }
            return;
        }
        List<PhotoInfo> photos = (List<PhotoInfo>) data.getSerializableExtra("photo_list");
        if (photos == null) {
            return;
        }
        for (PhotoInfo photo : photos) {
            send(new File(photo.getAbsolutePath()), original, callback);
        }
    }

    /** PreviewImageFromCameraActivity's result: the previewed image. */
    public static void sendImageAfterPreviewPhotoActivityResult(Intent data, Callback callback) {
        if (data == null) {
            return;
        }
        String path = data.getStringExtra("ImageFilePath");
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            callback.sendImage(new File(path), false);
        }
    }

    private static void send(File file, boolean original, Callback callback) {
        if (!file.exists()) {
            return;
        }
        File toSend = original ? file : ImageUtil.getScaledImageFileWithMD5(file, "image/jpeg");
        callback.sendImage(toSend != null ? toSend : file, original);
    }
}
