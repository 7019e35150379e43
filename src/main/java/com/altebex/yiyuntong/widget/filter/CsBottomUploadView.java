/*
 * Bottom bar with a single upload button inside a section that slides up from below when shown and
 * back down when hidden. The layout is inflated and the hidden offset is measured once in the
 * constructor, and both animations use that offset. A click on the upload button is passed to the
 * UploadListener set through setCallback, and is dropped while no listener is set.
 */
package com.altebex.yiyuntong.widget.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.ViewUtils;
import com.altebex.yiyuntong.R;

public class CsBottomUploadView extends LinearLayout {
    private Context context;
    /**
     * Positive: the measured height of the sliding section, so hiding moves it down by its own
     * height.
     */
    private float hiddenOffset;
    private static final int ANIM_DURATION = 400;
    private LinearLayout partLayout;
    private UploadListener callback;

    public CsBottomUploadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_cs_file_upload_pw, this);
        TextView tvUpload = findViewById(R.id.tv_upload);
        tvUpload.setOnClickListener(this::onUploadClick);
        partLayout = findViewById(R.id.ll_select_part);
        hiddenOffset = ViewUtils.measureHeight(partLayout);
    }

    private void onUploadClick(View view) {
        // Uses the same (index, isUp) shape as the other bars' listeners, always reporting index 0
        // and true.
        if (callback != null) callback.onTabSelected(0, true);
    }

    public void showPanel() {
        // The section becomes visible as the slide starts and, in hidePanel, turns GONE only when
        // the slide ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(partLayout, "translationY", hiddenOffset, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                partLayout.setVisibility(LinearLayout.VISIBLE);
            }
        });
        animator.setDuration(ANIM_DURATION);
        animator.start();
    }

    public void hidePanel() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(partLayout, "translationY", 0, hiddenOffset);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                partLayout.setVisibility(LinearLayout.GONE);
            }
        });
        animator.setDuration(ANIM_DURATION);
        animator.start();
    }

    public void setCallback(UploadListener callback) {
        this.callback = callback;
    }

    public interface UploadListener {
        void onTabSelected(int index, boolean isUp);
    }
}
