/*
 * Draws the ImageView's drawable clipped to a circle or to a rounded rectangle by painting with a
 * bitmap shader instead of letting ImageView draw it. The constructor reads the shape type, scale
 * mode, per-corner flags and radius from styled attributes. onMeasure squares the view for the
 * circle type, and onSizeChanged records the bounds for the rect type. onDraw rebuilds the shader
 * from the current drawable on every pass and then fills the shape. Setters change fields and
 * invalidate; only type and radius are carried through saved instance state.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.altebex.yiyuntong.StyleableAttrs;

/**
 * 圆角和圆形图片
 */
public class RoundConnerImageView extends ImageView {

    /**
     * TYPE_ values choose the branch in onMeasure, onSizeChanged, updateShader and onDraw; SCALE_
     * values are consulted only for the rect type in updateShader.
     */
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_RECT = 1;
    public static final int SCALE_CROP = 0;
    public static final int SCALE_FILL = 1;

    /**
     * In dp; when the radius attribute is absent it is converted to pixels, e.g. 30 px at density
     * 3.0.
     */
    private static final int DEFAULT_BORDER_RADIUS = 10;    //默认实行圆角尺寸
    private static final String KEY_INSTANCE_STATE = "state_instance"; //保存视图的键名
    private static final String KEY_TYPE = "state_type";
    private static final String KEY_BORDER_RADIUS = "state_border_radius";
    /**
     * mSize and mRadius are written only in onMeasure for the circle type; updateShader scales to
     * mSize and onDraw uses mRadius as both centre and radius.
     */
    private int mSize;
    private int mRadius;
    /**
     * Reused on every draw; setScale replaces the whole matrix, so scales from earlier frames do
     * not pile up.
     */
    private Matrix mMatrix;
    private BitmapShader mShader;

    private Paint mPaint;
    /**
     * Created only in onSizeChanged for the rect type; it bounds the rounded rectangle and the
     * corner squares.
     */
    private RectF mRect;
    /**
     * true keeps that corner rounded; false makes onDraw paint a square over it.
     */
    private boolean mCornerTopLeft = true;
    private boolean mCornerTopRight = true;
    private boolean mCornerBottomLeft = true;
    private boolean mCornerBottomRight = true;

    private int mType = TYPE_CIRCLE;    //视图类型， 圆角or圆形
    /**
     * Overwritten in the constructor, where the default becomes SCALE_FILL.
     */
    private int mScaleType = 0;
    private int mBorderRadius;

    public RoundConnerImageView(Context context) {
        this(context, null);
    }

    public RoundConnerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundConnerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The integer indices below are positions in this styleable array; the trailing comments
        // give their meaning.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.RoundConnerImageView);
        mType = mTypedArray.getInt(6, TYPE_CIRCLE);//视图类型
        mScaleType = mTypedArray.getInt(3, SCALE_FILL);//缩放类型
        mCornerTopLeft = mTypedArray.getBoolean(4, true);//左上角
        mCornerTopRight = mTypedArray.getBoolean(5, true);//右上角
        mCornerBottomLeft = mTypedArray.getBoolean(1, true);//左下角
        mCornerBottomRight = mTypedArray.getBoolean(2, true);//右下角
        // Read as a pixel size; the fallback is DEFAULT_BORDER_RADIUS dp converted for this
        // display.
        mBorderRadius = mTypedArray.getDimensionPixelSize(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_BORDER_RADIUS, getResources().getDisplayMetrics()));
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Shrinks to the shorter side, e.g. measured 300x200 gives mSize 200, mRadius 100 and a
        // 200x200 view.
        if (mType == TYPE_CIRCLE) {
            mSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
            mRadius = mSize / 2;
            setMeasuredDimension(mSize, mSize);
        }
    }

    /**
     * If there is no drawable or no bitmap can be made, it returns early and the paint keeps
     * whatever shader it had before.
     */
    private void updateShader() {
        Drawable mDrawable = getDrawable();
        if (null == mDrawable){
            return;
        }
        Bitmap mBitmap = getBitmapFromDrawable(mDrawable);
        if (null != mBitmap) {
            mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float mScale = 1.0f;
            if (mType == TYPE_CIRCLE) {
                // Scales the bitmap's shorter side to mSize with no translation, e.g. a 400x600
                // bitmap in a 200 px view scales by 0.5 to 200x300, and the circle shows its top
                // 200x200 region.
                int mBitmapSize = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
                //缩放倍数由视图尺寸和图片的最小值计算得到
                mScale = mSize * 1.0f / mBitmapSize;
                mMatrix.setScale(mScale, mScale);
            } else if (mType == TYPE_RECT) {
                // Per-axis factors: CROP uses the larger for both axes so the bitmap covers the
                // view undistorted; FILL stretches each axis. For a 300x100 view and 100x100
                // bitmap the factors are 3 and 1, so CROP gives 3x3 and FILL gives 3x1.
                float mScaleWidth = getWidth() * 1.0f / mBitmap.getWidth();
                float mScaleHeight = getHeight() * 1.0f / mBitmap.getHeight();
                mScale = Math.max(mScaleWidth, mScaleHeight);
                if (mScaleType == SCALE_CROP) {
                    mMatrix.setScale(mScale, mScale);
                } else if (mScaleType == SCALE_FILL) {
                    mMatrix.setScale(mScaleWidth, mScaleHeight);
                }
            }
            // The same paint carries this shader into every shape onDraw fills.
            mShader.setLocalMatrix(mMatrix);
            mPaint.setShader(mShader);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called anywhere, so this method fully replaces ImageView's drawing.
        if (null == getDrawable()){
            return;
        }
        updateShader();
        // Draws the rounded rect, then for each corner flagged false fills a mBorderRadius-sized
        // square there with the same shader paint, which squares that corner off.
        if (mType == TYPE_RECT) {
            canvas.drawRoundRect(mRect, mBorderRadius, mBorderRadius, mPaint);
            if (!mCornerTopLeft) {
                canvas.drawRect(0, 0, mBorderRadius, mBorderRadius, mPaint);
            }
            if (!mCornerTopRight) {
                canvas.drawRect(mRect.right - mBorderRadius, 0, mRect.right, mBorderRadius, mPaint);
            }
            if (!mCornerBottomLeft) {
                canvas.drawRect(0, mRect.bottom - mBorderRadius, mBorderRadius, mRect.bottom, mPaint);
            }
            if (!mCornerBottomRight) {
                canvas.drawRect(mRect.right - mBorderRadius, mRect.bottom - mBorderRadius, mRect.right, mRect.bottom, mPaint);
            }
        } else {
            // Centred in the square that onMeasure enforced.
            canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mType == TYPE_RECT) {
            mRect = new RectF(0, 0, w, h);
        }
    }

    /**
     * A BitmapDrawable yields its own bitmap; other drawables are rendered at intrinsic size into
     * a new ARGB_8888 bitmap. When createBitmap throws, for example on a non-positive size, the
     * exception is caught and null is returned, which updateShader treats as no bitmap.
     */
    private Bitmap getBitmapFromDrawable(Drawable mDrawable) {
        if (mDrawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) mDrawable).getBitmap();
        }
        int mWidth = mDrawable.getIntrinsicWidth();
        int mHeight = mDrawable.getIntrinsicHeight();
        Bitmap mBitmap = null;
        try {
            mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(mBitmap);
            // Drawable.draw paints within its bounds, so they must match the new bitmap.
            mDrawable.setBounds(0, 0, mWidth, mHeight);
            mDrawable.draw(mCanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Scale type and corner flags are not stored, so after a restore they keep the values read
        // from attributes.
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(KEY_INSTANCE_STATE, super.onSaveInstanceState());//保存视图
        mBundle.putInt(KEY_TYPE, mType);//保存视图类型
        mBundle.putInt(KEY_BORDER_RADIUS, mBorderRadius);//保存视图圆角
        return mBundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A non-Bundle state did not come from onSaveInstanceState here and goes straight to
        // ImageView.
        if (state instanceof Bundle) {
            Bundle mBundle = (Bundle) state;
            super.onRestoreInstanceState(mBundle.getParcelable(KEY_INSTANCE_STATE));//恢复视图
            mType = mBundle.getInt(KEY_TYPE);//恢复视图类型
            mBorderRadius = mBundle.getInt(KEY_BORDER_RADIUS);//恢复视图圆角
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * 设置圆角的尺寸大小,以dp为单位
     */
    public void setBorderRadius(int radius) {
        // Converted once at set time, e.g. 8 at density 2.0 stores 16 px.
        this.mBorderRadius = dpToPx(radius);
        invalidate();
    }

    /**
     * 设置缩放的类型
     */
    public void setScaleType(int scaleType) {
        // Any other value is ignored without a redraw.
        if (scaleType == SCALE_CROP || scaleType == SCALE_FILL) {
            this.mScaleType = scaleType;
            invalidate();
        }
    }

    /**
     * 设置类型
     */
    public void setType(int type) {
        // Any other value is ignored without a redraw.
        if (type == TYPE_RECT || type == TYPE_CIRCLE) {
            mType = type;
            invalidate();
        }
    }


    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
