/*
 * Draws a circular ring showing the current HH:mm time with a label below it, and on start() runs
 * a moving progress arc around the ring. start() launches a 2000 ms ValueAnimator from 0 to 1
 * whose updates set progress and redraw. onDraw cuts a segment ending at progress times the arc
 * length from the arc path. When a run ends, a message goes to the handler, which starts the next
 * run while the state is RUNNING, or returns to NONE once stop() has set cancel. Touches are
 * tested against a region built from the same arc path, and an up inside it after a press calls
 * the click listener.
 */
package com.altebex.yiyuntong.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AddAttendButton extends View {

    private Paint circlePaint; //可用时钟环画笔
    private Paint progressPaint; //夹层进度画笔

    private Paint timePaint; //时间文字画笔
    private Paint infoPaint; //提示文字画笔

    private Path arcPath;
    private Matrix canvasMatrix;
    private PathMeasure pathMeasure;
    private Region touchRegion;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private Animator.AnimatorListener animatorListener;

    private ButtonState state;
    private float progress;
    private boolean pressed;

    private Handler handler;

    private ValueAnimator animator;

    private String timeText = "00:00";
    private String infoText = "签到";

    private int ringWidth;
    private int timeTextSize;
    private int infoTextSize;

    private int radius;
    private int width;
    private int height;

    private long duration = 2000;

    private boolean cancel = false;

    public AddAttendButton(Context context) {
        this(context, null);
    }

    public AddAttendButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AddAttendButton);
        // Attribute indices follow the styleable's order: 0 is ring width, 2 is time text size and
        // 1 is info text size, with pixel defaults of 20, 40 and 30.
        ringWidth = ta.getDimensionPixelOffset(0,20);
        timeTextSize = ta.getDimensionPixelOffset(2,40);
        infoTextSize = ta.getDimensionPixelOffset(1,30);
        ta.recycle();
        initPaints();
    }



    private void initPaints() {
        state = ButtonState.NONE;

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(this.ringWidth);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.rgb(241,153,15));

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(this.ringWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#00AAEE"));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        timePaint = new Paint();
        timePaint.setColor(Color.BLACK);
        timePaint.setTextSize(timeTextSize);
        timePaint.setAntiAlias(true);
        timePaint.setTextAlign(Paint.Align.CENTER);

        infoPaint = new Paint();
        infoPaint.setColor(Color.BLACK);
        infoPaint.setTextSize(infoTextSize);
        infoPaint.setAntiAlias(true);
        infoPaint.setTextAlign(Paint.Align.CENTER);

        arcPath = new Path();
        pathMeasure = new PathMeasure();
        touchRegion = new Region();
        canvasMatrix = new Matrix();
        // The duration field is read only here, so changing it later does not change the animator.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from 0 to 1 and is read as the fraction of the ring
                // covered by the head of the arc.
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        };
        animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The restart goes through the handler, so the next run starts only after this end
                // callback has returned.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only RUNNING is handled: the next run starts unless stop() was called, in which
                // case the button goes idle and the flag is cleared for the next start().
                switch (state){
                    case RUNNING:
                        if(!cancel){
                            animator.start();
                        }else{
                            state = ButtonState.NONE;
                            cancel = false;
                        }
                        break;
                }
            }
        };
        animator.addUpdateListener(updateListener);
        animator.addListener(animatorListener);

        refreshTimeText();
    }

    private void refreshTimeText() {
        timeText = getCurrentTimeStr();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        canvasMatrix.reset();

        height = h;
        width = w;

        // The stroke is centred on the circle, so half the ring width is taken off to keep the
        // ring inside the view. For example, 200x300 with ringWidth 20 gives min(150-10, 100-10) =
        // 90.
        radius = Math.min(height / 2 - ringWidth / 2, width / 2 - ringWidth / 2 );

        // The arc box is centred on the view, like the ring. With 200x200, ringWidth 20 and radius
        // 90 it spans 10..190.
        RectF rectF = new RectF(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);

        arcPath.reset();
        // The arc starts at the top (270°) and sweeps clockwise through nearly a full turn.
        arcPath.addArc(rectF, 270, 359.99f);
        // The path is measured open, so its length is the arc length, about 2πr (565 for radius
        // 90).
        pathMeasure.setPath(arcPath, false);

        Region clip = new Region();
        clip.set(0, 0, w, h);
        // Region.setPath fills the path, so the touch region is the area enclosed by the arc,
        // clipped to the view bounds, not just the stroked ring.
        touchRegion.setPath(arcPath, clip);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float[] touchPoint = new float[]{event.getX(), event.getY()};

        //坐标矫正
        canvasMatrix.mapPoints(touchPoint);
        int touchedX = (int) touchPoint[0];
        int touchedY = (int) touchPoint[1];

        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // pressed follows whether the latest down or move point lies inside the region.
                if (touchRegion.contains(touchedX, touchedY)){
                    pressed = true;
                }else{
                    pressed = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A click needs both a press inside the region and the release point still inside.
                if (pressed && touchRegion.contains(touchedX, touchedY)){
                    if (clickListener != null){
                        clickListener.onClicked();
                    }
                    pressed = true;
                }else{
                    pressed = false;
                }
                break;
        }

        // Every event is consumed, so the view receives the whole gesture.
        return true;
    }
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        canvas.drawCircle(width/2, height/2, radius, circlePaint);

        // The inverse is taken only while the matrix is still identity, that is, once after each
        // size change.
        if (canvasMatrix.isIdentity()){
            canvas.getMatrix().invert(canvasMatrix);
        }
        switch (state){
            case RUNNING:
                Path drawPath = new Path();

                double stop = pathMeasure.getLength() * progress;
                // 控制滑动端点
                pathMeasure.getSegment((float) (stop - (200 * (0.5 - Math.abs(progress - 0.5)))), (float) stop, drawPath, true);

                canvas.drawPath(drawPath, progressPaint);
                break;
            case NONE:
                Path nullPath = new Path();
                // A zero-length segment gives an empty path, so an idle button draws no progress.
                pathMeasure.getSegment(0,0, nullPath, true);
                canvas.drawPath(nullPath, progressPaint);
                break;
            default:break;
        }
        // The time's baseline sits at the vertical centre, and the info text is placed one font
        // height lower.
        canvas.drawText(timeText, width / 2, (height) / 2, timePaint);
        Paint.FontMetrics fontMetrics = infoPaint.getFontMetrics();
        float infoTextHeight = fontMetrics.bottom - fontMetrics.top;
        canvas.drawText(infoText,width / 2, (height) / 2 + infoTextHeight, infoPaint);

    }

    public void setTimeText(String text){
        // The clock text is read only once, when the view is built, so it changes only through
        // this setter.
        this.timeText = text;
        invalidate();
    }

    public void setInfoText(String text){
        this.infoText = text;
        invalidate();
    }

    /**
     * 获取当前时间
     */
    private String getCurrentTimeStr(){
        // HH gives a 24-hour clock, e.g. 14:05.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return formatter.format(new Date());
    }

    public void stop(){
        // Only a flag is set: the current run finishes, and the handler then switches to NONE.
        cancel = true;
    }

    public void start(){
        cancel = false;
        // The state must be RUNNING before the animator ends, or the handler will not restart it.
        state = ButtonState.RUNNING;
        animator.start();
    }

    private OnClickedListener clickListener;

    public void setOnButtonClickListener(OnClickedListener listener){
        this.clickListener = listener;
    }

    public interface OnClickedListener{
        void onClicked();
    }

    public enum ButtonState{
        NONE, //闲置
        RUNNING; //运行中
    }
}
