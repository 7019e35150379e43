// Part of the chat library (NIM UIKit) replacement: shows one of the listed images full screen; a tap
// closes it.
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays one image from the passed list as a full-size bitmap on black, in a view built in code
 * without a layout; it returns no result.
 */
public class PickerAlbumPreviewActivity extends UI {

    public static void start(Activity activity, List<PhotoInfo> photos, int position, boolean supportOriginal,
                             boolean isOriginal, List<PhotoInfo> selectPhotoList, int mutiSelectLimitSize) {
        Intent intent = new Intent(activity, PickerAlbumPreviewActivity.class);
        // Copied into an ArrayList so the list can go in the intent as a Serializable extra.
        intent.putExtra("photo_list", new ArrayList<>(photos));
        intent.putExtra("current_pos", position);
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        List<PhotoInfo> photos = (List<PhotoInfo>) getIntent().getSerializableExtra("photo_list");
        int position = getIntent().getIntExtra("current_pos", 0);
        // A missing list, or an index outside 0..size-1, leaves the view empty instead of failing.
        if (photos != null && position >= 0 && position < photos.size()) {
            // The file is decoded at full resolution from the PhotoInfo's absolute path.
            image.setImageBitmap(BitmapFactory.decodeFile(photos.get(position).getAbsolutePath()));
        }
        // Any tap on the image closes the screen.
        image.setOnClickListener(v -> finish());
        setContentView(image);
    }
}
