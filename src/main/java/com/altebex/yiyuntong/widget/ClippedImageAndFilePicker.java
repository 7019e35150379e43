/*
 * A fragment with no view that, once added with show, opens a bottom menu and turns the chosen
 * action into a PickCallback result. Attaching opens the menu. The file item starts
 * ChooseUserFileActivity for a result, and onActivityResult passes the returned list to
 * onFilesPicked. Camera and gallery request codes go through loadImage, which resolves a path,
 * decodes a thumbnail no larger than the screen width, shrinks it with compressBitmap and passes
 * it to onImagePicked. The bitmap field is shared by loadImage and compressBitmap, and the
 * fragment removes itself after a cancel, a failure or any handled result.
 */
package com.altebex.yiyuntong.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.select.ChooseUserFileActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.utils.BottomMenuDialog;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 剪切图片
 */

public class ClippedImageAndFilePicker extends BaseFragment {
    /**
     * Tag used by show when adding this fragment, which has no view.
     */
    public static final String FRAGMENT_TAG = ClippedImageAndFilePicker.class.getCanonicalName();

    private PickCallback callback;

    private static final int REQUEST_CAMERA = 0x7D01;  // 相机
    private static final int REQUEST_GALLERY = 0x7D02;  // 相册
    private static final int REQUEST_FILE = 0x7D03;     // 文件

    private Bitmap bitmap;
    private File cameraFile;

    /**
     * 加载图片
     *
     * @param filePath 文件路径
     */
    public void loadImage(String filePath, Uri sourceUri) {
        this.bitmap = null;

        // With no path given, the source comes from the URI: file URIs are decoded directly, and
        // others are looked up in the media store.
        if (TextUtils.isEmpty(filePath)) {
            String sourceStr = sourceUri.toString();
            if (sourceStr.contains("file")) {
                this.bitmap = BitmapFactory.decodeFile(sourceStr.substring(7));

            } else {
                // Reads the media DATA column from the first row as the file path, which is then
                // decoded below.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(sourceUri, filePathColumn, null, null, null);

                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                filePath = cursor.getString(columnIndex);
                cursor.close();

            }
        }

        // Reached both for a given path and for a looked-up one; the decode is bounded by the
        // screen width in both directions, e.g. 1080 by 1080.
        if (this.bitmap == null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();

            this.bitmap = ImageUtils.createThumbnail(filePath, dm.widthPixels, dm.widthPixels);
        }

        File tempFile = new File(filePath);
        //压缩图片
        if (this.bitmap != null) compressBitmap(this.bitmap);

        // By now compressBitmap has replaced the field with its scaled copy, so the callback
        // receives the smaller image.
        if (bitmap != null) {
            if (this.callback != null)
                this.callback.onImagePicked(bitmap, tempFile);
        }
        else showToast("获取图片失败");

        // Removed whether or not an image was obtained.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * 当取图片的时候为了避免oom，先压缩，质量压缩取到合适的bitmap
     */
    private void compressBitmap(Bitmap image) {
        //质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(CompressFormat.JPEG, 100, baos);
        // i is the JPEG quality inside the loop and afterwards the percentage each side is scaled
        // to: a 4000 by 3000 image with i of 45 becomes 1800 by 1350, and the input bitmap is
        // recycled. The encoded bytes only measure size and are not kept.
        double i = 100;
        int sizeKb;
        while ((sizeKb = baos.toByteArray().length / 1024) > 500) {    // 当压缩后的尺寸大于500k时

            baos.reset();    // 重置baos即清空baos
            // Above 600 KB the quality halves, and from 501 to 600 KB it drops by 5. At or below 0
            // it is pinned to 1 and the loop ends. For example, 1200 KB at 100 gives 50, and a
            // following 550 KB gives 45.
            if (sizeKb > 600) {
                i = i / 2;
            } else {
                i = i - 5;
                if (i <= 0) {
                    i = 1;
                    image.compress(CompressFormat.JPEG, (int) i, baos);
                    break;
                }
            }
            Log.e("111", "-->" + i + "--" + sizeKb);
            image.compress(CompressFormat.JPEG, (int) i, baos);    // 这里压缩options%，把压缩后的数据存放到baos中

        }
        //按比例缩小, 尺寸压缩
        bitmap = ThumbnailUtils.extractThumbnail(image, (int) (image.getWidth() * i / 100), (int) (image.getHeight() * i / 100),
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Writes the image as a quality-100 JPEG to the image cache folder, creating the folder if
     * needed, under a 32-character UUID name without dashes plus .jpg, and returns the File even
     * if writing threw.
     */
    private File saveBitmap(Bitmap image) {
        String name = UUID.randomUUID().toString().trim();
        name = name.replace("-", "");

        name = name + ".jpg";

        File folder = new File(Constants.imageCacheDir);

        if (!folder.exists()) folder.mkdirs();

        File f = new File(folder, name);

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));

            image.compress(CompressFormat.JPEG, 100, bos);

            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return f;
    }

    /**
     * Added without a container, so the fragment has no view; the menu opens from onAttach.
     */
    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().add(this, FRAGMENT_TAG).commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        showPickerPopup();
    }

    private void showPickerPopup() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The file item opens the chooser with an empty preselected list; the other
                // registered item, cancel, removes the fragment.
                if (v.getId() == R.id.btnTakeFile) {
                    Intent intent = new Intent(getActivity(), ChooseUserFileActivity.class);
                    intent.putExtra("selectedFiles", new ArrayList<UserFileData>());
                    startActivityForResult(intent, REQUEST_FILE);
                } else {
                    getFragmentManager().beginTransaction().remove(ClippedImageAndFilePicker.this).commit();
                }
            }
        };

        BottomMenuDialog dialog = new BottomMenuDialog(getActivity());
        dialog.setContentLayout(R.layout.upload_popupwindow_image_file)
                .addItem(R.id.btnCancel, onClickListener)
                .addItem(R.id.btnTakeFile, onClickListener)
                .showDialog();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result deletes any pending camera file before removing the fragment.
        if (resultCode != Activity.RESULT_OK) {
            if (this.cameraFile != null) {
                this.cameraFile.delete();
                this.cameraFile = null;
            }

            getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        List<UserFileData> selectedFiles;
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (this.cameraFile == null) {
                    showToast("操作失败");
                    getFragmentManager().beginTransaction().remove(ClippedImageAndFilePicker.this).commit();
                    break;
                }

                loadImage(cameraFile.getPath(), Uri.fromFile(cameraFile));
                break;
            case REQUEST_GALLERY:
                loadImage("", data.getData());
                break;
            case REQUEST_FILE:
                // The chooser returns its list under "selected"; setCallback must already have
                // been called, because callback is used here directly.
                selectedFiles = (List<UserFileData>) data.getSerializableExtra("selected");

                callback.onFilesPicked((ArrayList<UserFileData>) selectedFiles);
                getFragmentManager().beginTransaction().remove(ClippedImageAndFilePicker.this).commit();

            default:
                break;
        }
    }

    /**
     * 接口回调
     */
    public interface PickCallback {
        void onImagePicked(Bitmap clippedImage, File rawFile);

        void onFilesPicked(ArrayList<UserFileData> fileId);
    }

    public void setCallback(PickCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(ClippedImageAndFilePicker.class.getName(),"Has been destroy!");
    }
}
