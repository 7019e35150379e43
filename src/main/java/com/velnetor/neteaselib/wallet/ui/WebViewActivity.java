/*
 * Shows a web page under a title bar, with the page chosen by the int "fromKey" extra that launch
 * puts in the intent. initView binds the views and calls configWebView, which registers this
 * activity for load-progress callbacks. initData shows a loading dialog and loads the page that
 * matches the key, and onProgressChanged dismisses the dialog once progress reaches 95.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.web.CustomWebViewClient;
import com.velnetor.neteaselib.wallet.web.ProgressWebChromeClient;

public class WebViewActivity extends BaseActivity implements ProgressWebChromeClient.OnProgressListener {

    private WebView webView;

    /**
     * The caller's code is stored under "fromKey" and read back in initData to pick the title and
     * page.
     */
    public static void launch(FragmentActivity activity, int from) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", from);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 初始化设置
     */
    private void configWebView() {
        webView.setWebViewClient(new CustomWebViewClient());
        ProgressWebChromeClient progressWebChromeClient = new ProgressWebChromeClient();
        // Progress updates from the chrome client arrive in onProgressChanged, which closes the
        // loading dialog.
        progressWebChromeClient.setOnProgressListener(this);
        webView.setWebChromeClient(progressWebChromeClient);
        webView.requestFocus();
        WebSettings setting = webView.getSettings();
        // 设置webview支持javascript
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API level 21, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        /*** HTML5存储*/
        // 设置Application可以使用Storage（本地存储）
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        // 1024 * 1024 * 8 bytes is 8 MiB of application cache.
        setting.setAppCacheMaxSize(1024 * 1024 * 8);
        setting.setAppCacheEnabled(true);
        // The cache is placed in the app's private cache directory.
        String appCachePath = getCacheDir().getAbsolutePath();
        setting.setAppCachePath(appCachePath);
        /*** 放大缩小*/
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true); // 显示放大缩小
        setting.setAllowFileAccess(false);// 不允许读取文件
        setting.setSavePassword(false);
        setting.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()，默认为false
        setting.setLoadsImagesAutomatically(true); // 自动加载图片
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        webView = (WebView) findViewById(R.id.webView);
        // Settings are applied here, before initData loads any page.
        configWebView();
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // True for progress of 95 or more. At 94 the dialog stays open, while at 95 or 100 it is
        // dismissed.
        if (!(newProgress < 95)) {
            DialogManager.getInstance().dismissLoading(this);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is absent.
        int from = bundle.getInt("fromKey");
        // The dialog is shown before loading and closed by onProgressChanged.
        DialogManager.getInstance().showLoading(this,"加载中...");
        if (from == 272) {
            titleBar.setTitle("用户协议");
            //加载页面
            webView.loadUrl("https://api.wallet.example/static/protocol/agreement.html");
        }
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_webview;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();

        }
    }
}
