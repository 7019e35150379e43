package com.altebex.sdk.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Folds a panel away or opens it again by animating its height.
 */
public class LayoutAnimator {

    private static final long DURATION = 300;

    /**
     * An animator (not started) that, if toggleView is shown, shrinks sizedView to 0 and then hides
     * toggleView, else shows toggleView and grows sizedView from 0 to height.
     */
    public static ValueAnimator create(Context context, final View toggleView, final View sizedView, final int height) {
        final boolean collapse = toggleView.getVisibility() == View.VISIBLE;
        ValueAnimator animator = collapse ? ValueAnimator.ofInt(height, 0) : ValueAnimator.ofInt(0, height);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = sizedView.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                sizedView.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!collapse) {
                    toggleView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (collapse) {
                    toggleView.setVisibility(View.GONE);
                }
            }
        });
        return animator;
    }
}
