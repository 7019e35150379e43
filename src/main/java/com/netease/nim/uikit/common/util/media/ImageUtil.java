// Part of the chat library (NIM UIKit) replacement: image files for sending (scaled copies and
// thumbnails) and the text avatar.
package com.netease.nim.uikit.common.util.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ImageUtil {

    private static final int MAX_SIDE = 1280;
    private static final int THUMB_SIDE = 240;

    /** The last two characters of the name, on the avatar view. */
    public static void fillEmptyAvatar(TextView view, String name) {
        if (view == null) {
            return;
        }
        String text = name == null ? "" : name.trim();
        view.setText(text.length() > 2 ? text.substring(text.length() - 2) : text);
    }

    /**
     * A copy of the image no larger than 1280 px a side, named by the MD5 of its content, in the image
     * folder; null when the file is no image.
     */
    public static File getScaledImageFileWithMD5(File imageFile, String mimeType) {
        Bitmap bitmap = decode(imageFile, MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        try {
            File tmp = new File(StorageUtil.getWritePath("scale_" + System.nanoTime(), StorageType.TYPE_TEMP));
            Bitmap.CompressFormat format = "image/png".equals(mimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (OutputStream out = new FileOutputStream(tmp)) {
                bitmap.compress(format, 80, out);
            }
            String ext = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
            File target = new File(StorageUtil.getWritePath(md5(tmp) + ext, StorageType.TYPE_IMAGE));
            if (target.exists() || !tmp.renameTo(target)) {
                tmp.delete();
            }
            return target.exists() ? target : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A thumbnail (240 px a side at most) of the image, of the same name, in the thumbnail folder. */
    public static File makeThumbnail(Context context, File imageFile) {
        Bitmap bitmap = decode(imageFile, THUMB_SIDE);
        if (bitmap == null) {
            return null;
        }
        File thumb = new File(StorageUtil.getWritePath(imageFile.getName(), StorageType.TYPE_THUMB_IMAGE));
        try (OutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            return thumb;
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decode(File file, int maxSide) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        String hex = new BigInteger(1, digest.digest()).toString(16);
        while (hex.length() < 32) {
            hex = "0" + hex;
        }
        return TextUtils.isEmpty(hex) ? String.valueOf(System.nanoTime()) : hex;
    }
}
