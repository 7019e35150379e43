// Part of the chat library (NIM UIKit) replacement: asks camera or gallery, then opens PickImageActivity.
package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

/**
 * Shows a two-item chooser dialog and turns the choice into a PickImageActivity launch, whose
 * result comes back to the calling activity under the caller's request code.
 */
public class PickImageHelper {

    public static class PickImageOption {
        public int titleResId = R.string.nim_choose;
        public boolean multiSelect = true;
        public int multiSelectMaxCount = 9;
        public boolean crop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        public String outputPath;
    }

    /**
     * context must be an Activity, because the click handler casts it in order to start the picker
     * for a result; a null context shows nothing.
     */
    public static void pickImage(final Context context, final int requestCode, final PickImageOption option) {
        if (context == null) {
            return;
        }
        String[] items = {context.getString(R.string.nim_take_photo), context.getString(R.string.nim_choose_from_album)};
        new AlertDialog.Builder(context)
                .setTitle(option.titleResId)
                .setItems(items, (dialog, which) -> {
                    dialog.dismiss();
                    // Item 0 is the camera and item 1 the gallery, matching the order of the items
                    // array.
                    int from = which == 0 ? PickImageActivity.FROM_CAMERA : PickImageActivity.FROM_LOCAL;
                    // Multi-select is only requested for the gallery. The limit sent is
                    // multiSelectMaxCount (9 by default) when multiSelect is on, otherwise 1.
                    PickImageActivity.start((Activity) context, requestCode, from, option.outputPath,
                            from == PickImageActivity.FROM_LOCAL && option.multiSelect,
                            option.multiSelect ? option.multiSelectMaxCount : 1, true, option.crop,
                            option.cropOutputImageWidth, option.cropOutputImageHeight);
                })
                .show();
    }
}
