/*
 * Runs an image-source choice as a fragment with no view of its own. onCreate shows a two-item
 * dialog; the choice starts either a system content picker for images or the app's file chooser,
 * each with its own request code. onActivityResult then turns the returned intent into one
 * callback call. The fragment must stay added until the result comes back, because the result is
 * delivered to it; it removes itself after any result, or when the dialog is cancelled.
 */
package com.altebex.yiyuntong.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.altebex.yiyuntong.activity.select.ChooseUserFileActivity;
import com.altebex.yiyuntong.model.UserFileData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Asks where an image comes from: the gallery (the picked image is copied to a file and handed
 * over with its bitmap) or "my files" (the chosen files are handed over). Shown by adding it,
 * without a view, to a fragment manager; it removes itself once answered or cancelled.
 */
public class ImagePickerDialog extends Fragment {

    public interface PickerCallback {
        void onFileidObtained(ArrayList<UserFileData> data);

        void onImageCliped(Bitmap bm, File photo);
    }

    /**
     * Distinct codes, so onActivityResult knows which screen answered.
     */
    private static final int REQUEST_GALLERY = 3101;
    private static final int REQUEST_MY_FILES = 3102;

    private PickerCallback pickerCallback;

    public void setPickerCallback(PickerCallback pickerCallback) {
        this.pickerCallback = pickerCallback;
    }

    public void show(FragmentManager manager) {
        // Allowing state loss lets show run even after the activity has saved its state, at the
        // cost that the add can be lost on restore.
        manager.beginTransaction().add(this, "ImagePickerDialog").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"从相册选择", "从我的文件选择"}, (dialog, which) -> {
                    // The first item is the gallery and the second the file chooser.
                    if (which == 0) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_GALLERY);
                    } else {
                        startActivityForResult(new Intent(getActivity(), ChooseUserFileActivity.class), REQUEST_MY_FILES);
                    }
                })
                .setOnCancelListener(dialog -> remove())
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a callback a result is dropped, but the fragment is still removed below.
        if (resultCode == Activity.RESULT_OK && data != null && pickerCallback != null) {
            if (requestCode == REQUEST_MY_FILES) {
                // The chooser's files are read as a serializable list under "selected"; a missing
                // or empty list gives no callback.
                ArrayList<UserFileData> files = (ArrayList<UserFileData>) data.getSerializableExtra("selected");
                if (files != null && !files.isEmpty()) {
                    pickerCallback.onFileidObtained(files);
                }
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                // The picked content is copied first so the caller gets a real file, and the
                // bitmap is decoded from that copy.
                File photo = copyToCache(data.getData());
                if (photo != null) {
                    pickerCallback.onImageCliped(BitmapFactory.decodeFile(photo.getPath()), photo);
                }
            }
        }
        // Runs for every result, including cancelled or failed ones.
        remove();
    }

    private File copyToCache(Uri uri) {
        // A fresh name per call, taken from the current time, in the app's cache directory.
        File photo = new File(getActivity().getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(photo)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return photo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void remove() {
        // The isAdded check keeps a second call from removing a fragment that is no longer
        // attached.
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
