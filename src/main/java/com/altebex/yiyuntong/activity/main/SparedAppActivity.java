/*
 * Shows the "recommend to friends" page. onCreate measures the screen width and asks the presenter
 * to refresh. showPromotionData, the SparedAppView callback, fills in the user's avatar, name with
 * masked mobile number, a QR code with the app icon centered on it, and the promotion count. The
 * button opens a share panel for the app link, and share outcomes come back as toasts through this
 * activity's share listener.
 */
package com.altebex.yiyuntong.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.SparedAppData;
import com.altebex.yiyuntong.mvp.contract3.RefreshView;
import com.altebex.yiyuntong.mvp.presenter5.AppPresenter;
import com.altebex.yiyuntong.mvp.view.SparedAppView;
import com.altebex.yiyuntong.session.UserSession;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class SparedAppActivity extends BaseActivity implements View.OnClickListener,SparedAppView, UMShareListener {

    /**
     * Built with this activity as its view; refresh is the single call that loads the page data.
     */
    private RefreshView presenter;
    /**
     * Sets the size of the QR code (half the width) and of the app icon overlay (a sixteenth of
     * the width).
     */
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spared_app_layout);
        showReturnButton();
        setPageTitle("推荐给好友");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        findViewById(R.id.btn_gopromotion).setOnClickListener(this);

        presenter = new AppPresenter(this, this, navigator);
        presenter.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gopromotion:
                shareApp();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the activity result to deliver share outcomes to the listener
        // methods below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void shareApp() {
        // The share card links to the app, uses the app icon as its thumbnail and SHARE_TEXT as
        // both title and text, and limits platforms to SHARE_PLATFORMS.
        UMWeb web = new UMWeb("http://app.download.example");
        web.setDescription("智汇，您身边的企业化信息管理专家");
        web.setThumb(new UMImage(this,R.mipmap.app_icon));
        web.setTitle(Constants.SHARE_TEXT);
        new ShareAction(this).setDisplayList(Constants.SHARE_PLATFORMS)
                .withText(Constants.SHARE_TEXT)
                .withMedia(web)
                .setCallback(this)
                .open();
    }

    @Override
    public void showPromotionData(SparedAppData data) {

        //设置当前登入用户头像
        ImageView workmate_photo = (ImageView) findViewById(R.id.iv_workmate_photo);
        // With no photo path, the default head image is set directly; otherwise the same default
        // serves as placeholder and error image.
        if (TextUtils.isEmpty(UserSession.getInstance().getUserData().getUserphoto())) {
            workmate_photo.setImageResource(R.mipmap.bk_head);
        } else {
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.bk_head)
                    .placeholder(R.mipmap.bk_head);
            Glide.with(this).load(com.altebex.yiyuntong.net.ApiEndpoints.yiyuntongBaseUrl + "/" + UserSession.getInstance().getUserData().getUserphoto() + "?x-oss-process=image/resize,w_250/format,png").apply(options).into(workmate_photo);
        }

        //设置当前登入用户的用户名
        String username = UserSession.getInstance().getUserData().getUsername();
        String mobile = UserSession.getInstance().getUserData().getMobile();
        // Keeps the first three characters and everything from index 7 onward, so 13812345678
        // becomes 138****5678; the mobile number needs at least 7 characters.
        String mobileNew = (mobile.substring(0, 3)) + "****" + (mobile.substring(7, mobile.length()));
        String nestUserName = username + "(" + mobileNew + ")";
        setTextById(R.id.username, nestUserName);

        //二维码数据获取以及图片维度设置
        ImageView qrcodeImg = (ImageView) findViewById(R.id.QR_code_img);
        //app启动图标获取
        Bitmap bmp = getScaledAppIcon();
        // The QR code is screenWidth / 2 square, for example 540 px on a 1080 px screen, with the
        // scaled icon drawn at its center.
        Bitmap bitmap = MiscUtils.buildQrCode(screenWidth / 2, screenWidth / 2, "http://app.download.example");
        MiscUtils.overlayBitmapCentered(bitmap, bmp, screenWidth / 2 , screenWidth / 2 );
        qrcodeImg.setImageBitmap(bitmap);

        //推荐用户数的设置
        setTextById(R.id.promotion_nums, "推荐企业：" + data.getPromSum());
    }

    /**
     * Scales the launcher icon to a square of side screenWidth / 16, using integer division; on a
     * 1080 px screen, a 192 px icon gets a scale of 67 / 192, about 0.35. Returns null if anything
     * fails.
     */
    private Bitmap getScaledAppIcon(){
        Bitmap bitmap = null;
        try {
            bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.app_icon)).getBitmap();
            Matrix matrix = new Matrix();

            float oldWidth = bitmap.getWidth();
            float oldHeight = bitmap.getHeight();

            float scaleWidth = (screenWidth / 16) / oldWidth;
            float scaleHeight = (screenWidth / 16) / oldHeight;

            matrix.setScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) oldWidth, (int) oldHeight, matrix, true);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onStart(SHARE_MEDIA socialPlatform) {
        showToast("分享开始");
    }

    @Override
    public void onResult(SHARE_MEDIA socialPlatform) {
        showToast("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA socialPlatform, Throwable throwable) {
        showToast("分享失败");
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(SHARE_MEDIA socialPlatform) {
        showToast("取消分享");
    }
}
