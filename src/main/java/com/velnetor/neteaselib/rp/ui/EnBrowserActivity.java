/*
 * Hosts a WebView that shows a page named in the launching Intent. initData configures the WebView
 * first. Only when the isProtocol extra is true does it show the action bar and load the url
 * extra; otherwise the bar stays hidden and nothing is loaded. PageWebViewClient keeps followed
 * links inside this WebView and sets the action bar title to the page's own title when a page
 * finishes. ProgressChromeClient closes the loading dialog near the end of loading.
 */
package com.velnetor.neteaselib.rp.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.rp.widget.ActionBarView;

public class EnBrowserActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_en_browser;
    }

    @Override
    public void initViews() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        actionBarView.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webView);

    }

    @Override
    protected void initData(Bundle extras) {
        super.initData(extras);
        // Runs before loadProtocol so that the clients and settings are already in place when
        // loadUrl starts.
        configWebView();

        if (getIntent().getBooleanExtra("isProtocol", false)) {
            loadProtocol();
        }
    }


    private void loadProtocol() {
        actionBarView.setVisibility(View.VISIBLE);
        // This fixed title lasts only until onPageFinished replaces it with the page's title.
        actionBarView.setTitle("示例钱包用户协议");
        // Shown only when a url is loaded. ProgressChromeClient dismisses it once progress reaches 95.
        String url = getIntent().getStringExtra("url");
        // A null or empty url leaves the WebView blank and shows no loading dialog.
        if (url != null && url.length() > 0) {
            DialogManager.getInstance().showLoading(context, getString(R.string.loading));
            webView.loadUrl(url);
        }
    }


    private void configWebView() {

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from Lollipop onward, which is why the call is behind a
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cache kept under the app's cache directory.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 8);
        webSetting.setAppCacheEnabled(true);
        webSetting.setAppCachePath(this.getCacheDir().getAbsolutePath());
        // 设置可以支持缩放
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        // 设置WebView是否可以访问的文件数据
        webSetting.setAllowFileAccess(true);
        webSetting.setSavePassword(false);
        // 设置WebView是否允许JavaScript打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置WebView是否载入图像文件
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }


    @Override
    public void initListeners() {
        actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        }
    }

    class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, so links followed inside the WebView also update the
            // title.
            actionBarView.setTitle(view.getTitle());
        }
    }


    class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress is reported repeatedly, so once it reaches 95, dismissLoading can be called
            // several times for one page.
            if (newProgress >= 95) {
                DialogManager.getInstance().dismissLoading(context);
            }
        }
    }


}
