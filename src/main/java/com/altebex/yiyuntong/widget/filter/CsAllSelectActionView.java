/*
 * Header bar for a multi-select page, holding cancel and select-all actions, a title showing how
 * many items are selected, and a section that slides down from above when shown and back up when
 * hidden. Both button clicks are forwarded to one SelectAllListener, and nothing is sent until
 * setCallback has been called. The hidden position is computed once while inflating and is shared
 * by both animations.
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

public class CsAllSelectActionView extends LinearLayout {
    private Context context;
    /**
     * Negative: the measured height of the sliding section plus 50 more pixels, so the section
     * starts fully above its resting place; a measured height of 120 gives -170.
     */
    private float hiddenOffset;
    private static final int ANIM_DURATION = 400;
    private TextView selectAllView, titleView;
    private LinearLayout partLayout;
    private SelectAllListener callback;

    public CsAllSelectActionView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CsAllSelectActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CsAllSelectActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_cs_file_all_select_pw, this);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this::onCancelClick);
        selectAllView = findViewById(R.id.tv_selectAll);
        selectAllView.setOnClickListener(this::onSelectAllClick);
        titleView = findViewById(R.id.page_title);
        partLayout = findViewById(R.id.ll_select_part);
        // Measured during inflation, before the view is laid out, so the offset depends on what
        // ViewUtils.measureHeight returns at that moment.
        hiddenOffset = -ViewUtils.measureHeight(partLayout) - 50;
    }

    private void onCancelClick(View view) {
        if (callback != null) callback.onCancel();
    }

    private void onSelectAllClick(View view) {
        if (callback != null) callback.onSelectAll();
    }

    public void showPanel() {
        // Slides from hiddenOffset to 0, making the section visible as the animation starts so the
        // whole slide can be seen.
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
        // Slides from 0 back to hiddenOffset and sets GONE only when the animation ends, so the
        // section stays visible while it moves out.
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

    public void setSelectAllText(String text) {
        selectAllView.setText(text);
    }

    public void hideSelectAll() {
        selectAllView.setVisibility(GONE);
    }

    public void setSelectPageTitle(int selectSize) {
        // With selectSize 3 this shows "已选中3个文件/文件夹"; setSelectPageFilesTitle below uses "文件"
        // instead.
        titleView.setText(String.format("已选中%s个%s", selectSize, "文件/文件夹"));
    }

    public void setSelectPageFilesTitle(int selectSize) {
        titleView.setText(String.format("已选中%s个%s", selectSize, "文件"));
    }

    public void setCallback(SelectAllListener callback) {
        this.callback = callback;
    }

    public interface SelectAllListener {
        void onSelectAll();

        void onCancel();
    }
}
