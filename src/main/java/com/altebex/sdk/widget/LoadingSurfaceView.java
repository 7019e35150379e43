/*
 * Plays a looping frame animation on a transparent surface from a background thread.
 * surfaceCreated starts a thread that runs the loop in run. The loop draws a frame, sleeps
 * frameDelay ms and repeats while running is true; surfaceDestroyed clears the flag and joins the
 * thread. Each frame decodes the next resource, centers it in the size recorded by onMeasure,
 * posts the canvas and recycles the bitmap.
 */
package com.altebex.sdk.widget;

import android.content.Context;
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

import com.altebex.sdk.R;

/**
 * description: 上传时显示的帧动画
 */
public class LoadingSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
  private static final String TAG = "LoadingSurfaceView";
  private Thread drawThread;
  /**
   * Milliseconds between frames: 77 ms gives about 13 frames per second, so the 31 default frames
   * take roughly 2.4 s per cycle plus decode time.
   */
  private long frameDelay = 77;
  /**
   * volatile because the UI thread writes it in the surface callbacks while the draw thread reads
   * it in its loop.
   */
  private volatile boolean running = true;
  /**
   * Read and advanced only on the draw thread; it wraps back to 0 after the last id.
   */
  private int frameIndex = 0;
  private int canvasWidth;
  private int canvasHeight;

  /**
   * 循环播放的图片资源 资源id默认为上传动画
   */
  private int[] bitmapResourceIds = new int[]{
          R.drawable.upload_gif_1, R.drawable.upload_gif_2, R.drawable.upload_gif_3, R.drawable.upload_gif_4,
          R.drawable.upload_gif_5, R.drawable.upload_gif_6, R.drawable.upload_gif_7, R.drawable.upload_gif_8,
          R.drawable.upload_gif_9, R.drawable.upload_gif_10, R.drawable.upload_gif_11, R.drawable.upload_gif_12,
          R.drawable.upload_gif_13, R.drawable.upload_gif_14, R.drawable.upload_gif_15, R.drawable.upload_gif_16,
          R.drawable.upload_gif_17, R.drawable.upload_gif_18, R.drawable.upload_gif_19, R.drawable.upload_gif_20,
          R.drawable.upload_gif_21, R.drawable.upload_gif_22, R.drawable.upload_gif_23, R.drawable.upload_gif_24,
          R.drawable.upload_gif_25, R.drawable.upload_gif_26, R.drawable.upload_gif_27, R.drawable.upload_gif_28,
          R.drawable.upload_gif_29, R.drawable.upload_gif_30, R.drawable.upload_gif_31};

  public LoadingSurfaceView(Context context) {
    this(context, null);
  }

  public LoadingSurfaceView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadingSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // holder is declared further down, but field initializers run right after super(), so it is
    // already set here.
    holder.addCallback(this);
    //设置Surface背景透明
    this.setZOrderOnTop(true);
    // A translucent format together with z-order on top lets cleared pixels show what lies beneath
    // the view.
    holder.setFormat(PixelFormat.TRANSLUCENT);
  }

  private final SurfaceHolder holder = getHolder();
  private Bitmap currentBitmap;

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    Log.d(TAG, "surfaceCreated: ");
    if (null == bitmapResourceIds) {
      Log.e(TAG, "surfaceCreated: \u56fe\u7247\u8d44\u6e90\u4e3a\u7a7a");
      return;
    }
    // Set back to true so a recreated surface starts drawing again after an earlier
    // surfaceDestroyed cleared the flag.
    this.running = true;
    drawThread = new Thread(this);
    drawThread.start();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // The loop stops once its current sleep ends. Waiting for the thread to finish makes sure it
    // has left before the surface goes away.
    this.running = false;
    try {
      if (drawThread != null) {
        // Blocks the UI thread until the loop ends, which takes at most one sleep plus one frame.
        drawThread.join();
        Log.d(TAG, "surfaceDestroyed: Thread " + drawThread.getState());
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Records the spec sizes, not the final measured size; drawFrame uses them to center each
    // bitmap.
    canvasWidth  = MeasureSpec.getSize(widthMeasureSpec);
    canvasHeight = MeasureSpec.getSize(heightMeasureSpec);
  }

  /**
   * The new array is read from the next frame on; frameIndex is not reset.
   */
  public void setmBitmapResourceIds(int[] bitmapResourceIds) {
    this.bitmapResourceIds = bitmapResourceIds;
  }

  @Override
  public void run() {
    // The draw thread holds the holder's lock for the whole loop, not for each frame.
    synchronized (holder) {
      while (running) {
        try {
          drawFrame();
          // An interrupt here is only printed; the loop keeps going until running is false.
          Thread.sleep(frameDelay);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 绘制一帧
   */
  private void drawFrame() {
    // If no canvas is available, the next call throws, the catch prints it, and finally still
    // advances the index but skips posting.
    Canvas canvas = holder.lockCanvas();
    try {
      // CLEAR wipes the previous frame to full transparency, since the translucent surface would
      // otherwise keep old pixels.
      canvas.drawColor(0, PorterDuff.Mode.CLEAR);
      canvas.drawColor(Color.TRANSPARENT);

      currentBitmap = BitmapFactory.decodeResource(getResources(), bitmapResourceIds[frameIndex]);
      // Integer centering: on a 200x200 area a 60x40 bitmap is drawn at left 100-30=70 and top
      // 100-20=80.
      canvas.drawBitmap(currentBitmap, canvasWidth / 2 - currentBitmap.getWidth() / 2, canvasHeight / 2 - currentBitmap.getHeight() / 2,null);

      // The reset happens before the increment in finally, so after the last frame drawing resumes
      // at index 0.
      if (frameIndex == bitmapResourceIds.length - 1) {
        frameIndex = -1;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs in finally so the index advances even when decoding or drawing fails, and a bad frame
      // is skipped rather than retried.
      frameIndex++;
      if (canvas != null) {
        holder.unlockCanvasAndPost(canvas);
      }
      // The pixels are already drawn onto the canvas and posted, so the decoded bitmap can be
      // freed before the next frame decodes another.
      recycleBitmap(currentBitmap);
    }
  }

  /**
   * 回收bitmap
   *
   * @param mBitmap  bitmap
   */
  private void recycleBitmap(Bitmap mBitmap) {
    if (mBitmap != null) {
      mBitmap.recycle();
    }
  }
}
