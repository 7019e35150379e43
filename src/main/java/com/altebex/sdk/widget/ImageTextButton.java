/*
 * Text view whose compound drawables all get one fixed width and height instead of their intrinsic
 * size. The size comes from XML attributes, with 20dp as the default. Drawables set in XML, and
 * any set later through setCompoundDrawablesWithIntrinsicBounds, pass through the override that
 * applies these bounds.
 */
package com.altebex.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.altebex.sdk.R;
import com.altebex.sdk.util.DensityUtils;

/**
 * 图文混合控件
 */
public class ImageTextButton extends AppCompatTextView {
    /**
     * 指定drawable的宽度
     */
    private int drawableWidth;
    /**
     * 指定drawable的高度
     */
    private int drawableHeight;

    /**
     * initAttrs is not called here, so drawableWidth and drawableHeight stay 0 and any drawable
     * set later gets empty bounds.
     */
    public ImageTextButton(Context context) {
        super(context);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton);
        // A missing attribute falls back to 20dp converted to pixels by DensityUtils.dp2px.
        drawableWidth = typedArray.getDimensionPixelOffset(R.styleable.ImageTextButton_drawableWidth, DensityUtils.dp2px(context, 20.0F));
        drawableHeight = typedArray.getDimensionPixelOffset(R.styleable.ImageTextButton_drawableHeight, DensityUtils.dp2px(context, 20.0F));
        Drawable top = typedArray.getDrawable(R.styleable.ImageTextButton_drawableTop);
        Drawable right = typedArray.getDrawable(R.styleable.ImageTextButton_drawableRight);
        Drawable bottom = typedArray.getDrawable(R.styleable.ImageTextButton_drawableBottom);
        Drawable left = typedArray.getDrawable(R.styleable.ImageTextButton_drawableLeft);
        // Every value has been read by this point, so the array can be returned to the pool.
        typedArray.recycle();
        // The size fields are already set at this point, so the override below can use them when
        // sizing the four drawables.
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * Ignores each drawable's intrinsic size: every non-null drawable gets bounds (0, 0,
     * drawableWidth, drawableHeight). With both sizes at 40 px, each drawable's bounds become
     * (0,0,40,40). Null sides are skipped.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null) {
            left.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        if (right != null) {
            right.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        if (top != null) {
            top.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        // setCompoundDrawables keeps the bounds set above instead of resetting them to the
        // intrinsic size.
        setCompoundDrawables(left, top, right, bottom);
    }
}
