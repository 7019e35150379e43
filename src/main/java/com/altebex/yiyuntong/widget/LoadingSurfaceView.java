/*
 * Plays a frame-by-frame loading animation on a translucent SurfaceView, drawn from a background
 * thread. surfaceCreated starts a thread that loops in run(). Each pass draws one decoded bitmap
 * frame centred in the view, then sleeps for the frame delay. The loop continues until
 * surfaceDestroyed clears mIsDrawing and joins the thread. Frames come from the resource ids given
 * to setmBitmapResourceIds before the surface is created, and the centring size comes from
 * onMeasure.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LoadingSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = "LoadingSurfaceView";
    // Surface
    private SurfaceHolder mHolder;
    // 子线程绘图标志
    private volatile boolean mIsDrawing = true;
    // 图片资源
    private int[] mBitmapResourceIds = {};
    // 每帧时间
    private long mFrameDelay = 77;
    // 帧索引
    private int mFrameIndex = 0;
    // 视图宽度
    private int mViewWidth;
    // 视图高度
    private int mViewHeight;
    // 子线程
    private Thread mThread;

    private Bitmap mBitmap;

    public LoadingSurfaceView(Context context) {
        this(context, null);
    }

    public LoadingSurfaceView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LoadingSurfaceView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        mHolder = getHolder();
        mHolder.addCallback(this);
        // Puts the surface above the window; with the translucent format, cleared pixels show what
        // lies behind.
        setZOrderOnTop(true);
        // 使其支持设置背景色
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated: ");
        if (mBitmapResourceIds == null) {
            Log.e(TAG, "surfaceCreated: 图片资源为空");
        } else {
            // 确保线程执行
            mIsDrawing = true;
            // 初始化绘图线程
            mThread = new Thread(this);
            mThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsDrawing = false;
        // 确保线程退出
        try {
            if (mThread != null) {
                // Blocks the UI thread until the loop notices the flag, which takes about one
                // frame and its sleep, so no drawing happens on a destroyed surface.
                mThread.join();
                Log.d(TAG, "surfaceDestroyed: Thread " + mThread.getState());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 子线程绘图
     */
    @Override
    public void run() {
        // 确保线程安全
        synchronized (mHolder) {
            while (mIsDrawing) {
                try {
                    drawView();
                    Thread.sleep(mFrameDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 绘图
     */
    private void drawView() {
        Log.i(TAG, "drawView: ");
        // lockCanvas returns null when the surface is not available; drawing on null then throws,
        // the catch below handles it, and the unlock is skipped.
        Canvas canvas = mHolder.lockCanvas();
        try {
            // CLEAR mode wipes the previous frame to transparent before the new frame is drawn.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // 显示背景
            canvas.drawColor(0x00000000);
            Resources resources = getResources();
            // Each frame is decoded again on every pass and recycled in finally, so only one frame
            // bitmap is held at a time.
            mBitmap = BitmapFactory.decodeResource(resources, mBitmapResourceIds[mFrameIndex]);
            // 在画布上绘制
            canvas.drawBitmap(mBitmap, mViewWidth / 2 - mBitmap.getWidth() / 2, mViewHeight / 2 - mBitmap.getHeight() / 2, null);
            // Set to -1 so the increment in finally wraps it to 0; with 4 frames the index runs 0,
            // 1, 2, 3, 0.
            if (mFrameIndex == mBitmapResourceIds.length - 1) {
                mFrameIndex = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Done in finally so the index also advances after a frame that failed.
            mFrameIndex++;
            if (canvas != null) {
                mHolder.unlockCanvasAndPost(canvas);
            }
            recycleBitmap(mBitmap);
        }
    }

    /**
     * 回收图片
     *
     * @param bitmap
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw spec sizes are stored for centring, whatever the measure mode.
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setmBitmapResourceIds(int[] resourceIds) {
        this.mBitmapResourceIds = resourceIds;
    }
}
