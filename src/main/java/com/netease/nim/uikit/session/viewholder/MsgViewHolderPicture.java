// Part of the chat library (NIM UIKit) replacement: an image message (or another image file attachment),
// shown from its local file.
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class MsgViewHolderPicture extends MsgViewHolderBase {

    private ImageView thumbnail;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    public void inflateContentView() {
        thumbnail = findViewById(R.id.message_item_thumb_thumbnail);
    }

    @Override
    public void bindContentView() {
        // The image is read from the attachment's local path only; an empty path skips decoding.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample size until both sides fit in 480px. A 2000x1500 image gives
            // 1000x750 at 2, 500x375 at 4, then 250x187 at 8, so 8 is used.
            while (options.outWidth / sample > 480 || options.outHeight / sample > 480) {
                sample *= 2;
            }
            // Fresh options are needed so that inJustDecodeBounds is off for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        // An empty path or a failed decode leaves the bitmap null, and a stock gallery icon is
        // shown instead.
        if (bitmap != null) {
            thumbnail.setImageBitmap(bitmap);
        } else {
            thumbnail.setImageResource(android.R.drawable.ic_menu_gallery);
        }
    }
}
