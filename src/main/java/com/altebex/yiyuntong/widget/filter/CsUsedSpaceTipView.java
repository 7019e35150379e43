/*
 * Tip bar that slides down from above when shown and back up when hidden, and remembers whether it
 * was last asked to show or hide. The layout is inflated and the hidden offset measured once in
 * the constructor, and both show and hide animate between that offset and zero. isTipShown reports
 * the last request, not whether an animation has finished.
 */
package com.altebex.yiyuntong.widget.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.ViewUtils;
import com.altebex.yiyuntong.R;

public class CsUsedSpaceTipView extends LinearLayout {
    private Context context;
    /**
     * Negative: the measured height of the tip section plus 50 more pixels, so a height of 80
     * hides it at -130.
     */
    private float hiddenOffset;
    private static final int ANIM_DURATION = 400;
    private LinearLayout tipLayout;
    private boolean shown;

    public CsUsedSpaceTipView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CsUsedSpaceTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CsUsedSpaceTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_cs_used_space_tip_view, this);
        tipLayout = findViewById(R.id.ll_select_part);
        hiddenOffset = -ViewUtils.measureHeight(tipLayout) - 50;
    }

    public void show() {
        // Set when the animation starts, so isTipShown is already true while the tip is still
        // sliding in.
        shown = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(tipLayout, "translationY", hiddenOffset, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tipLayout.setVisibility(LinearLayout.VISIBLE);
            }
        });
        animator.setDuration(ANIM_DURATION);
        animator.start();
    }

    public void hide() {
        shown = false;
        // The tip stays visible during the slide and turns GONE only in onAnimationEnd, although
        // shown is already false.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tipLayout, "translationY", 0, hiddenOffset);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tipLayout.setVisibility(LinearLayout.GONE);
            }
        });
        animator.setDuration(ANIM_DURATION);
        animator.start();
    }

    public boolean isTipShown() {
        return shown;
    }
}
