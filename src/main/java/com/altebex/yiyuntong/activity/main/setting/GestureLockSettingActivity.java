/*
 * Lets the user set a new unlock gesture, or change the current one after first drawing the stored
 * gesture. The modifyGesture extra picks the mode. onCreate loads the current user's
 * LoginUserDBModel on a background thread and then runs setupGestureView. setupGestureView builds
 * either a verifying GestureContentView that holds the stored answer or, in set mode, a plain one
 * via createGestureView; a successful verification swaps in the plain one. In both views the first
 * valid pattern is kept in firstGesture and shown on the LockIndicator, and the next valid pattern
 * is compared against it. On a match the pattern is saved to the LitePal table, RESULT_OK is set
 * and the screen closes; the reset text starts over from the first drawing.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.LoginUserDBModel;
import com.altebex.yiyuntong.utils.WeakContextHandler;
import com.altebex.yiyuntong.widget.GestureContentView;
import com.altebex.yiyuntong.widget.GestureDrawline;
import com.altebex.yiyuntong.widget.LockIndicator;

import org.litepal.crud.DataSupport;

/**
 * Description:手势密码设置/修改 activity
 */
public class GestureLockSettingActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * The drawing surface currently attached to gestureContainer. It is replaced by a fresh
     * set-mode view once the old gesture has been verified.
     */
    private GestureContentView gestureContentView;

    private TextView resetText;
    private TextView tipText;
    private FrameLayout gestureContainer;

    /**
     * Stays true until a valid pattern has been drawn once; tapping the reset text sets it back to
     * true.
     */
    private boolean isFirstInput = true;

    /**
     * The pattern from the first valid drawing. The confirming drawing must equal this string
     * exactly.
     */
    private String firstGesture = null;

    private LockIndicator lockIndicator;
    /**
     * The record for the current username, read on the background thread in onCreate. In modify
     * mode, its gesture answer is given to the verifying view.
     */
    private LoginUserDBModel loginUser;
    private WeakContextHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_setting_layout);
        showReturnButton();
        resetText = ((TextView) findViewById(R.id.text_reset));
        //判断是修改手势密码还是设置手势密码
        boolean modifyGesture = getIntent().getBooleanExtra("modifyGesture", false);
        if (modifyGesture)
        {
            setPageTitle("修改手势密码");
            setTextById(R.id.text_tip, "请先验证手势密码");
        }
        else
        {
            setPageTitle("设置手势密码");
            setTextById(R.id.text_tip, "绘制解锁图案");

        }
        handler = new WeakContextHandler(this);
        //获取当前登录用户对应的用户数据
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The LitePal query runs off the main thread. setupGestureView is posted through
                // handler only after loginUser has been assigned, so it can read the stored
                // answer.
                GestureLockSettingActivity.this.loginUser = DataSupport.where("loginMobile=?", AppSettings.getInstance().getUsername()).findFirst
                        (LoginUserDBModel.class);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setupGestureView();
                    }
                });
            }
        }).start();
        bindListeners();
    }

    /**
     * 添加手势密码视图
     */
    private void setupGestureView()
    {
        // setOnClickListener, called from bindListeners, makes a view clickable. This call turns
        // the reset text off again until a first pattern exists.
        resetText.setClickable(false);
        lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        tipText = (TextView) findViewById(R.id.text_tip);
        gestureContainer = ((FrameLayout) findViewById(R.id.gesture_container));
        boolean modifyGesture = getIntent().getBooleanExtra("modifyGesture", false);
        if (modifyGesture)
        {
            // Built with true and the stored answer from loginUser. Its listener handles both the
            // verification outcome and the later pattern entry.
            gestureContentView = new GestureContentView(this, true, loginUser.getGestureAnswer(), new GestureDrawline
                    .GestureDrawlineListener()
            {
                @Override
                public void onGestureCodeInput(String gesture)
                {
                    // A string shorter than four characters is rejected before isFirstInput is
                    // touched, so the user stays on the same step.
                    if (!isValidGesture(gesture))
                    {
                        tipText.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                        gestureContentView.clearDrawlineState(0L);
                        return;
                    }
                    if (isFirstInput)
                    {
                        firstGesture = gesture;
                        // The first pattern is shown on the indicator while the board is cleared,
                        // so it can be redrawn to confirm.
                        drawPath(gesture);
                        gestureContentView.clearDrawlineState(0L);
                        resetText.setClickable(true);
                        resetText.setText("重新设置手势密码");
                    }
                    else
                    {
                        // Plain string equality, so order matters: "4210" does not match "0124".
                        if (gesture.equals(firstGesture))
                        {
                            Toast.makeText(GestureLockSettingActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                            gestureContentView.clearDrawlineState(0L);
                            //获取当前登录用户名，查数据库看用户是否已有手势密码，如果有就更新，没有就新建
                            LoginUserDBModel loginUser = DataSupport.where("loginMobile=?", AppSettings.getInstance().getUsername()).findFirst
                                    (LoginUserDBModel.class);
                            // updateAll matches on loginMobile, so every row for this username
                            // gets the new answer and the status true.
                            if (loginUser != null)
                            {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("gestureStatus", true);
                                contentValues.put("gestureAnswer", firstGesture);
                                DataSupport.updateAll(LoginUserDBModel.class, contentValues, "loginMobile=?", AppSettings.getInstance()
                                        .getUsername());
                            }
                            else
                            {
                                // A new row also records the dbcid taken from the current
                                // UserSession.
                                LoginUserDBModel mLoginUser = new LoginUserDBModel();
                                mLoginUser.setLoginMobile(AppSettings.getInstance().getUsername());
                                mLoginUser.setGestureStatus(true);
                                mLoginUser.setGestureAnswer(firstGesture);
                                mLoginUser.setDbcid(UserSession.getInstance().getUserData().getDbcid());
                                mLoginUser.save();
                            }
                            // RESULT_OK is what makes GestureLockSwitchActivity reload its switch
                            // state.
                            setResult(RESULT_OK);
                            navigator.finishHost();
                        }
                        else
                        {
                            // firstGesture is kept, so the next drawing is compared with it again.
                            tipText.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                            Animation shakeAnimation = AnimationUtils.loadAnimation(GestureLockSettingActivity.this, R.anim.shake);
                            tipText.startAnimation(shakeAnimation);
                            // 保持绘制的线，1.3秒后清除
                            gestureContentView.clearDrawlineState(1300L);
                        }
                    }
                    // Reached after every valid drawing, matched or not, so each later drawing is
                    // treated as a confirmation until reset is tapped.
                    isFirstInput = false;
                }

                @Override
                public void checkedSuccess()
                {
                    gestureContentView.clearDrawlineState(0L);
                    setTextById(R.id.text_tip, "绘制解锁图案");
                    // The verifying view is dropped and a set-mode view takes its place, so the
                    // user goes on to draw the new gesture.
                    gestureContentView = null;
                    createGestureView();

                }

                @Override
                public void checkedFail()
                {
                    // The wrong pattern stays visible briefly while the tip turns red and shakes.
                    gestureContentView.clearDrawlineState(1300L);
                    tipText.setText(Html.fromHtml("<font color='#c70c1e'>密码错误</font>"));
                    Animation shakeAnimation = AnimationUtils.loadAnimation(GestureLockSettingActivity.this, R.anim.shake);
                    findViewById(R.id.text_tip).startAnimation(shakeAnimation);
                }
            });
            gestureContentView.setParentView(gestureContainer);
        }
        else
        {
            createGestureView();
        }
        // Clears the indicator in both modes, so no earlier path is shown.
        drawPath("");
    }

    private void bindListeners()
    {
        resetText.setOnClickListener(this);
    }

    /**
     * 展示手势轨迹
     *
     * @param gesture 选择positions
     */
    private void drawPath(String gesture)
    {
        lockIndicator.setPath(gesture);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.text_reset:
            {
                // Returns to the first-entry state. firstGesture is left as it is, but the next
                // valid drawing overwrites it.
                isFirstInput = true;
                drawPath("");
                tipText.setText(getString(R.string.set_gesture_pattern));
                break;
            }
            default:
                break;
        }
    }

    private boolean isValidGesture(String gesture)
    {
        // Null or empty input fails through TextUtils.isEmpty; otherwise the length must be at
        // least four, so "0123" passes and "012" fails.
        return !TextUtils.isEmpty(gesture) && (gesture.length() >= 4);
    }

    /**
     * Builds the set-mode drawing view with an empty answer and attaches it to gestureContainer.
     * Its input handling follows the same first-drawing and confirmation steps as
     * setupGestureView, including the database write on a confirmed match.
     */
    private void createGestureView()
    {
        gestureContentView = new GestureContentView(GestureLockSettingActivity.this, false, "", new GestureDrawline
                .GestureDrawlineListener()
        {
            @Override
            public void onGestureCodeInput(String gesture)
            {
                if (!isValidGesture(gesture))
                {
                    tipText.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                    gestureContentView.clearDrawlineState(0L);
                    return;
                }
                if (isFirstInput)
                {
                    firstGesture = gesture;
                    drawPath(gesture);
                    gestureContentView.clearDrawlineState(0L);
                    resetText.setClickable(true);
                    resetText.setText(getString(R.string.reset_gesture_code));
                }
                else
                {
                    if (gesture.equals(firstGesture))
                    {
                        Toast.makeText(GestureLockSettingActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        gestureContentView.clearDrawlineState(0L);
                        //获取当前登录用户名，查数据库看用户是否已有手势密码，如果有就更新，没有就新建
                        LoginUserDBModel loginUser = DataSupport.where("loginMobile=?", AppSettings.getInstance().getUsername()).findFirst
                                (LoginUserDBModel.class);
                        if (loginUser != null)
                        {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("gestureStatus", true);
                            contentValues.put("gestureAnswer", firstGesture);
                            DataSupport.updateAll(LoginUserDBModel.class, contentValues, "loginMobile=?", AppSettings.getInstance().getUsername());
                        }
                        else
                        {
                            LoginUserDBModel mLoginUser = new LoginUserDBModel();
                            mLoginUser.setLoginMobile(AppSettings.getInstance().getUsername());
                            mLoginUser.setGestureStatus(true);
                            mLoginUser.setGestureAnswer(firstGesture);
                            mLoginUser.setDbcid(UserSession.getInstance().getUserData().getDbcid());
                            mLoginUser.save();
                        }
                        setResult(RESULT_OK);
                        navigator.finishHost();
                    }
                    else
                    {
                        tipText.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                        Animation shakeAnimation = AnimationUtils.loadAnimation(GestureLockSettingActivity.this, R.anim.shake);
                        tipText.startAnimation(shakeAnimation);
                        // 保持绘制的线，1.3秒后清除
                        gestureContentView.clearDrawlineState(1300L);
                    }
                }
                // As in setupGestureView, this runs after every valid drawing, so the next drawing
                // is always a confirmation.
                isFirstInput = false;
            }

            @Override
            public void checkedSuccess()
            {
                gestureContentView.clearDrawlineState(0L);
                setTextById(R.id.text_tip, "绘制解锁图案");
                gestureContentView.setVerifyAndPwd(false, "");
            }

            @Override
            public void checkedFail()
            {
                gestureContentView.clearDrawlineState(1300L);
                setTextById(R.id.text_tip, Html.fromHtml("<font color='#c70c1e'>密码错误</font>").toString());
                Animation shakeAnimation = AnimationUtils.loadAnimation(GestureLockSettingActivity.this, R.anim.shake);
                findViewById(R.id.text_tip).startAnimation(shakeAnimation);
            }
        });
        gestureContentView.setParentView(gestureContainer);
    }
}
