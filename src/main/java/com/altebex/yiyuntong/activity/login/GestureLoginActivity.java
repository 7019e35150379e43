/*
 * Shows a gesture-pattern unlock screen for the remembered account. It draws the masked phone
 * number and avatar and picks the API base addresses and client id from the saved server URL. It
 * loads the stored gesture answer from LitePal on a worker thread, then builds a
 * GestureContentView on the UI thread through uiHandler. The pad's callbacks finish the screen on
 * success, or count failures and lock drawing after five. "Forget gesture" wipes the stored
 * gesture and hands off to the presenter's password login page.
 */
package com.altebex.yiyuntong.activity.login;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.LoginUserDBModel;
import com.altebex.yiyuntong.mvp.contract3.GestureLoginActions;
import com.altebex.yiyuntong.mvp.presenter5.GestureLoginPresenter;
import com.altebex.yiyuntong.mvp.view.GestureLoginView;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.utils.WeakContextHandler;
import com.altebex.yiyuntong.widget.GestureContentView;
import com.altebex.yiyuntong.widget.GestureDrawline;

import org.litepal.crud.DataSupport;

/**
 * 用户登陆/手势登陆
 */
public class GestureLoginActivity extends BaseActivity implements View.OnClickListener, GestureLoginView {
    //手势输入错误次数
    public static final int MAX_RETRY_COUNT = 6;
    private TextView tryTimeText;
    /**
     * Counts failed attempts since this screen was created and is not reset here, so it only grows
     * until drawing is disabled.
     */
    private int errorCount = 0;
    private static WeakContextHandler uiHandler;
    private GestureContentView gestureView;//手势盘整体
    private FrameLayout gestureContainer;//手势容器
    private GestureLoginActions gesturePresenter;
    /**
     * When false, a correct gesture only closes this screen; when true, which is also the default
     * if the extra is missing, it opens the main page as well.
     */
    private boolean isLogin=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_login_layout);
        gesturePresenter=new GestureLoginPresenter(GestureLoginActivity.this,this,navigator);
        uiHandler = new WeakContextHandler(this);
        isLogin=getIntent().getBooleanExtra("isLogin",true);
        ImageView headImage = findViewById(R.id.user_avatar);
        tryTimeText = findViewById(R.id.try_time_text);
        // The avatar path comes from AppSettings.getLanguage(). An empty value shows the bundled
        // head image; otherwise the remote image is loaded, with the bundled image shown while
        // loading and on error.
        String photo = AppSettings.getInstance().getLanguage();//头像
        if (TextUtils.isEmpty(photo)) {
            headImage.setImageResource(R.mipmap.bk_head);
        } else {
            ///有头像时！
            RequestOptions loadingOption = new RequestOptions().error(R.mipmap.bk_head).placeholder(R.mipmap.bk_head);
            Glide.with(this)
                    .load("https://oss-bucket.example/" + photo
                            + "?x-oss-process=image/resize,w_250/format,png")
                    .apply(loadingOption)
                    .into(headImage);
        }

        String mobile = AppSettings.getInstance().getUsername();//手机号码
        // Masking keeps the first three characters and everything from index 7 on, so an 11-digit
        // number shows 3 digits, four asterisks and the last 4; a value shorter than 7 characters
        // makes substring throw.
        if (!TextUtils.isEmpty(mobile)) {
            //隐藏中间四位标识
            setTextById(R.id.text_phone_number, mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
        }
        findViewById(R.id.forget_gesture_btn).setOnClickListener(this);//忘记手势密码
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);//手势盘容器


        // Sets the static endpoints and client id before the presenter makes any request. An empty
        // saved URL selects the public server; otherwise the open API base is the saved URL plus
        // "/open".
        String serverUrl = AppPreferences.getServerUrl(this,"");
        if (TextUtils.isEmpty(serverUrl)){
            ApiEndpoints.yiyuntongBaseUrl = "https://www.app-server.example";//默认 外网
            ApiEndpoints.openApiBaseUrl = "https://open.app-server.example";
            Constants.CLIENT_ID = "YOUR_CLIENT_ID";
        }else{
            ApiEndpoints.yiyuntongBaseUrl = serverUrl;
            ApiEndpoints.openApiBaseUrl = ApiEndpoints.yiyuntongBaseUrl+"/open";
            Constants.CLIENT_ID = "YOUR_PRIVATE_CLOUD_CLIENT_ID";
        }


        new Thread(new Runnable() {//开启子线程
            @Override
            public void run() {
                final LoginUserDBModel loginUser = DataSupport.where("loginMobile=?", AppSettings.getInstance().getUsername()).findFirst(LoginUserDBModel.class);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no stored row for this account no pad is built, so only the
                        // forget-gesture button stays usable.
                        if (loginUser == null) {
                            return;
                        }
                        gestureView = new GestureContentView(GestureLoginActivity.this, true, loginUser.getGestureAnswer(), new GestureDrawline.GestureDrawlineListener() {
                            @Override
                            public void onGestureChanged(String gesture) {

                            }

                            @Override
                            public void onSuccess() {
                                // 手势密码正确
                                gestureView.resetAfterDelay(0);
                                finish();
                                if (isLogin) {
                                    navigator.openMain();
                                }
                            }

                            @Override
                            public void onFailure() {
                                // 手势密码错误
                                gestureView.resetAfterDelay(1300);
                                // The wrong pattern stays on the pad for 1300 ms before it is
                                // cleared.
                                errorCount++;
                                if (errorCount > 0) {
                                    tryTimeText.setVisibility(View.VISIBLE);
                                    // Remaining tries are shown as 5 minus failures. After the
                                    // first failure the text reads 4; after the fifth it reads 0,
                                    // and the check below disables drawing because MAX_RETRY_COUNT
                                    // - 1 is 5.
                                    int i = 5 - errorCount;
                                    tryTimeText.setText("还可以尝试" + i + "次");
                                }
                                if (errorCount >= MAX_RETRY_COUNT - 1) {
                                    gestureView.setDrawEnable(false);
                                }
                                ((TextView) findViewById(R.id.text_tip)).setText(Html.fromHtml("<font color='#c70c1e'>密码错误</font>"));
                                Animation shakeAnimation = AnimationUtils.loadAnimation(GestureLoginActivity.this, R.anim.shake);
                                findViewById(R.id.text_tip).startAnimation(shakeAnimation);
                            }
                        });
                        // The pad is attached only inside this posted runnable, after the stored
                        // answer is known.
                        gestureView.setParentView(gestureContainer);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        //忘记手势操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clears gestureStatus and gestureAnswer on every row for the current username.
                // The update runs on its own thread and is not awaited, so the login page can open
                // before it finishes.
                ContentValues contentValues = new ContentValues();
                contentValues.put("gestureStatus", false);
                contentValues.put("gestureAnswer", "");
                DataSupport.updateAll(LoginUserDBModel.class, contentValues, "loginMobile=?",
                        AppSettings.getInstance().getUsername());
            }
        }).start();
        gesturePresenter.openLoginPage();
    }

    @Override
    public void onVerifySuccess() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Passing true sends the whole task to the background even when this activity is not its
        // root, so Back cannot get past the lock.
        moveTaskToBack(true);
    }
}
