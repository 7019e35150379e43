/*
 * An ImageView that loads a remote image with Picasso only while attached to a window, and darkens
 * its drawable while pressed. setImageUrl remembers the URL and onAttachedToWindow replays it.
 * onDetachedFromWindow cancels the pending request and drops the bitmap, so a view reused in a
 * list does not show or receive an old image.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class CustomImageView extends ImageView {

    private String imageUrl;

    private boolean attached;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        attached = true;
        setImageUrl(imageUrl);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // cancel request image
        Picasso.with(getContext()).cancelRequest(this);
        attached = false;
        setImageBitmap(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    // mutate() gives this view its own drawable state, so the gray multiply filter
                    // does not tint other views that share the same cached drawable.
                    drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
                break;
            // CANCEL is handled like UP so the tint is also cleared when a scrolling parent takes
            // the gesture away.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Drawable drawable2 = getDrawable();
                if (drawable2 != null) {
                    drawable2.mutate().clearColorFilter();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setImageUrl(String imageUrl) {
        // A null or empty URL is ignored and the previous URL stays stored, so re-attaching
        // reloads the old image.
        if (!TextUtils.isEmpty(imageUrl)) {
            this.imageUrl = imageUrl;
        } else {
            return;
        }
        if (attached) {
            Picasso.with(getContext())
                    .load(imageUrl)
                    .placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                    .into(CustomImageView.this);
        }
    }
}
