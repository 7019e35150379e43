// Part of the chat library (NIM UIKit) replacement: an action that gets an image - from = 1 the
// gallery, 2 the camera, 0 asks which - and hands each file to onPicked.
package com.netease.nim.uikit.session.actions;

import android.content.Intent;

import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.session.helper.SendImageHelper;

import java.io.File;

/**
 * Subclasses only say what to do with each image file; the click starts a picker and the result
 * comes back through onActivityResult.
 */
public abstract class PickImageAction extends BaseAction {

    /**
     * Must fit the lower 8 bits that makeRequestCode accepts.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    private final boolean multiSelect;
    private final int from;

    protected PickImageAction(int iconResId, int titleId, boolean multiSelect, int from) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
        this.from = from;
    }

    protected abstract void onPicked(File file);

    @Override
    public void onClick() {
        // A new random name each click, so a photo from the camera never overwrites an earlier
        // one.
        String outPath = StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
        // Adds the action's index above the low byte, e.g. index 0 gives (0 + 1) << 8 + 1 = 257.
        int requestCode = makeRequestCode(PICK_IMAGE_REQUEST);
        if (from == 0) {
            PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
            option.titleResId = getTitleId();
            option.multiSelect = multiSelect;
            option.outputPath = outPath;
            PickImageHelper.pickImage(getActivity(), requestCode, option);
        } else {
            // Multi-select allows up to 9 images, single select 1.
            PickImageActivity.start(getActivity(), requestCode, from, outPath, multiSelect, multiSelect ? 9 : 1,
                    true, false, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Compared with the plain code 1, so the caller must pass the request code with the
        // action's index bits already removed.
        if (requestCode == PICK_IMAGE_REQUEST) {
            // The original-image flag is not passed on; each file goes to onPicked.
            SendImageHelper.sendImageAfterSelfImagePicker(getActivity(), data, (file, isOriginalImage) -> onPicked(file));
        }
    }
}
