// Part of the chat library (NIM UIKit) replacement: shows a camera shot ("ImageFilePath") with "send"
// and "retake"; the result says which ("RESULT_SEND" / "RESULT_RETAKE") and keeps the given extras.
package com.netease.nim.uikit.common.media.picker.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;

/**
 * The image fills the space above a row of two equal-width buttons. Either button ends the screen
 * with RESULT_OK, and the caller tells them apart by which boolean extra is set.
 */
public class PreviewImageFromCameraActivity extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A missing path leaves the image empty, but the buttons still work.
        String path = getIntent().getStringExtra("ImageFilePath");
        if (path != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        // Height 0 with weight 1 makes the image take all the height left over after the button
        // row.
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button retake = new Button(this);
        retake.setText(R.string.nim_retake);
        retake.setOnClickListener(v -> finishWith("RESULT_RETAKE"));
        Button send = new Button(this);
        send.setText(R.string.nim_send);
        send.setOnClickListener(v -> finishWith("RESULT_SEND"));
        buttons.addView(retake, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(send, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Copies every extra this screen was started with into the result, so the caller gets back
     * ImageFilePath and anything else it sent, then adds key as true. Leaving with Back sets no
     * result, which arrives as RESULT_CANCELED.
     */
    private void finishWith(String key) {
        Intent result = new Intent();
        if (getIntent().getExtras() != null) {
            result.putExtras(getIntent().getExtras());
        }
        result.putExtra(key, true);
        setResult(RESULT_OK, result);
        finish();
    }
}
