// Part of the chat library (NIM UIKit) replacement: gets images from the device - from the gallery
// (from = 1, through the system's picker; each image is copied to the temp folder) or from the camera
// (from = 2, through the system's camera; the shot is saved at outPath). The result carries
// "from_local", and "photo_list" (PhotoInfo list) for the gallery or "file_path" for the camera.
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen with no view of its own that launches the system camera or gallery when created, turns
 * what comes back into files, and hands them to its caller in one result. It finishes on every
 * path.
 */
public class PickImageActivity extends UI {

    public static final int FROM_LOCAL = 1;
    public static final int FROM_CAMERA = 2;

    /**
     * Request codes for this activity's own calls to the system apps; they are separate from the
     * caller's requestCode, which only the caller sees.
     */
    private static final int REQUEST_LOCAL = 1;
    private static final int REQUEST_CAMERA = 2;

    private int from;
    private String outPath;
    private boolean multiSelect;
    private int maxSelectNum;

    public static void start(Activity activity, int requestCode, int from, String outPath) {
        start(activity, requestCode, from, outPath, false, 1, false, false, 0, 0);
    }

    /**
     * Packs from, outPath, multiSelect and maxSelectNum into extras under the keys that onCreate
     * reads back, then starts the activity for the caller's request code.
     */
    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect,
                             int maxSelectNum, boolean supportOriginal, boolean crop, int outputX, int outputY) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("file_path", outPath);
        intent.putExtra("multi_select_mode", multiSelect);
        intent.putExtra("multi_select_size_limit", maxSelectNum);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than FROM_CAMERA, including a missing extra, leads to the gallery.
        from = getIntent().getIntExtra("from", FROM_LOCAL);
        outPath = getIntent().getStringExtra("file_path");
        multiSelect = getIntent().getBooleanExtra("multi_select_mode", false);
        // Clamped so that a limit of 0 or less becomes 1, and the gallery loop below still keeps
        // at least one image.
        maxSelectNum = Math.max(1, getIntent().getIntExtra("multi_select_size_limit", 1));
        // On recreation the first instance has already launched the system app, so it is not
        // launched again; the fields above are still restored so onActivityResult can use them.
        if (savedInstanceState != null) {
            return;
        }
        try {
            if (from == FROM_CAMERA) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // With this flag set, the gallery may return several images in ClipData; otherwise
                // it returns a single URI in getData.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect);
                startActivityForResult(intent, REQUEST_LOCAL);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.nim_picker_unavailable, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or an empty reply finishes with no result set, which the caller sees as
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        Intent result = new Intent();
        if (requestCode == REQUEST_CAMERA) {
            // Without a path from the caller, the shot goes to a fresh UUID-named .jpg in the temp
            // folder.
            String path = TextUtils.isEmpty(outPath)
                    ? StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP) : outPath;
            if (!saveShot(data, new File(path))) {
                Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            result.putExtra("from_local", false);
            result.putExtra("file_path", path);
        } else {
            List<Uri> uris = new ArrayList<>();
            // Multiple picks arrive as ClipData and a single pick as getData. With neither, the
            // list stays empty and an empty photo_list is still returned with RESULT_OK.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<PhotoInfo> photos = new ArrayList<>();
            for (Uri uri : uris) {
                // Only successful copies count toward the limit. With a limit of 9 and 12 picks
                // where the second fails, the first 10 URIs are tried and 9 files are kept.
                if (photos.size() >= maxSelectNum) {
                    break;
                }
                File file = new File(StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP));
                if (copy(uri, file)) {
                    PhotoInfo info = new PhotoInfo();
                    // imageId is the image's position in the returned list, starting at 0.
                    info.setImageId(photos.size());
                    info.setAbsolutePath(file.getAbsolutePath());
                    info.setFilePath("file://" + file.getAbsolutePath());
                    info.setUriStr(uri.toString());
                    info.setSize(file.length());
                    info.setChoose(true);
                    photos.add(info);
                }
            }
            result.putExtra("from_local", true);
            result.putExtra("photo_list", photos);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Copies the URI in the reply when there is one; otherwise compresses the "data" Bitmap extra
     * as JPEG at quality 90. Any other reply, or a write error, yields false.
     */
    private boolean saveShot(Intent data, File target) {
        if (data.getData() != null) {
            return copy(data.getData(), target);
        }
        Object shot = data.getExtras() != null ? data.getExtras().get("data") : null;
        if (!(shot instanceof Bitmap)) {
            return false;
        }
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            return ((Bitmap) shot).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Streams the content behind the URI into target in 8 KB blocks, creating parent folders
     * first; a null stream or any exception yields false.
     */
    private boolean copy(Uri uri, File target) {
        target.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
