/*
 * Builds the title bar in code: a back ImageView with id iv_back at the left, then a title that
 * takes the remaining width. If the layout supplies its own iv_back ImageView, onFinishInflate
 * uses it in place of the built-in one and moves it to the front. It also gives that view the
 * default icon and padding if it has no image. getIvBack returns whichever view is in use.
 */
package com.velnetor.neteaselib.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.neteaselib.R;

/**
 * The wallet screens' title bar: a back button (id iv_back, so the screen's click handler knows
 * it) and a title.
 */
public class TitleBar extends LinearLayout {

    private ImageView ivBack;
    /**
     * ivBack is not final because onFinishInflate may replace it, while tvTitle is created once.
     */
    private final TextView tvTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels, truncated. For example, it is 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        ivBack = new ImageView(context);
        ivBack.setId(R.id.iv_back);
        ivBack.setImageResource(android.R.drawable.ic_media_previous);
        ivBack.setPadding(pad, pad, pad, pad);
        addView(ivBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the title fill the space to the right of the back button.
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** A back view given in the layout (id iv_back) takes the place of the built-in one, ahead of the title. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout XML are added after the constructor's two views, so the search
        // starts past them.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != ivBack && child.getId() == R.id.iv_back && child instanceof ImageView) {
                ImageView given = (ImageView) child;
                if (given.getDrawable() == null) {
                    given.setImageDrawable(ivBack.getDrawable());
                    given.setPadding(ivBack.getPaddingLeft(), ivBack.getPaddingTop(), ivBack.getPaddingRight(), ivBack.getPaddingBottom());
                }
                // Both views are removed, and the given one is re-added at index 0 so it sits
                // before the title.
                removeView(ivBack);
                removeView(given);
                addView(given, 0);
                ivBack = given;
                // Only the first matching child is used.
                break;
            }
        }
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
