/*
 * Row of dot views marking pages, one dot per page with one of them highlighted. setTotalPage
 * rebuilds every dot and marks the current page. setIndicatorBackground only recolours dots that
 * already exist, so it has an effect only after setTotalPage has built them.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;

public class PageIndicator extends LinearLayout {
    /**
     * Dot width, height and spacing are raw pixels, not density-scaled values.
     */
    private int dotSize = 16;
    private int dotSpacing = 12;
    private int totalPage;

    public PageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    private void refreshDots(int index) {
        removeAllViews();
        // With zero or one page the indicator stays empty, so there is no child to highlight
        // below.
        if (totalPage <= 1) {
            return;
        }
        for (int i = 0; i < totalPage; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.application_form_dot_unselected);
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            // Half the spacing on each side gives neighbouring dots a full dotSpacing gap, for
            // example 6 + 6 = 12 pixels.
            params.leftMargin = dotSpacing / 2;
            params.rightMargin = dotSpacing / 2;
            params.topMargin = dotSpacing / 2;
            params.bottomMargin = dotSpacing / 2;
            addView(dot, params);
        }
        // index must not be negative; a value equal to or beyond totalPage marks the last dot.
        View view = getChildAt(index >= totalPage ? totalPage - 1 : index);
        view.setBackgroundResource(R.drawable.application_form_dot_selected);
    }

    public void setTotalPage(int totalPage, int currentPage) {
        this.totalPage = totalPage;
        refreshDots(currentPage);
    }

    public void setIndicatorBackground(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside 0 to childCount - 1 leaves every dot unselected.
            if (i == position) {
                getChildAt(i).setBackgroundResource(R.drawable.application_form_dot_selected);
            } else {
                getChildAt(i).setBackgroundResource(R.drawable.application_form_dot_unselected);
            }
        }
    }
}
