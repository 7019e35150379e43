/*
 * Shows one notice form in a WebView and lets the current user open its workflow or break it.
 * onCreate reads the mentid and docid extras, sets up the WebView and posts the form-detail
 * request. onRequestSuccess then loads the returned URL, shows the break button only when the
 * workflow allows it, and picks approveMode from the user id. Approve clicks pass that mode on to
 * navigator.openWorkflow, while a successful break request broadcasts a list update and closes the
 * screen. A receiver registered in onCreate and unregistered in onDestroy closes the screen when a
 * form-finish broadcast arrives.
 */
package com.altebex.yiyuntong.activity.notice;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.WebViewActivity;
import com.altebex.yiyuntong.model.NoticeFormDetailData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ApproveBlackoutRequest;
import com.altebex.yiyuntong.request.H5FormDetailRequest;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Arrays;

public class NoticeApproveActivity extends BaseActivity implements View.OnClickListener, BaseHttpApi.ResponseListener {
    private WebView webView;
    private ProgressBar progressBar;
    private TextView topSubmitView;
    private Button approveButton, breakButton;
    private H5FormDetailRequest formDetailRequest;
    private ApproveBlackoutRequest breakRequest;
    private NoticeFormDetailData formDetail;
    /**
     * Assigned in the same callback that assigns formDetail, and onClick reads it only after
     * checking formDetail, so the default of 0 does not reach openWorkflow in that path.
     */
    private int approveMode;
    /**
     * Both come from intent extras; mentId goes through Integer.parseInt on every approve or break
     * click, so it must hold a decimal integer, and parseInt throws on null.
     */
    private String mentId, docId;
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter built in onCreate admits only this action, so this check matches every
            // broadcast that reaches the receiver.
            if (intent.getAction().equals("com.alteBex.microSalary.formFinish")) {
                navigator.finishHost();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_approve_layout);
        IntentFilter filter = new IntentFilter("com.alteBex.microSalary.formFinish");
        registerReceiver(finishReceiver, filter);
        mentId = getIntent().getStringExtra("mentid");
        docId = getIntent().getStringExtra("docid");
        setPageTitle(getIntent().getStringExtra("noticeTitle"));
        topSubmitView = (TextView) findViewById(R.id.top_submit_btn);
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.return_btn).setOnClickListener(backListener);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.web_view);
        initWebView();
        approveButton = (Button) findViewById(R.id.approve_btn);
        breakButton = (Button) findViewById(R.id.break_btn);
        approveButton.setOnClickListener(this);
        breakButton.setOnClickListener(this);
        breakRequest = new ApproveBlackoutRequest();
        formDetailRequest = new H5FormDetailRequest();
        formDetailRequest.setDocId(docId);
        formDetailRequest.setMentId(mentId);
        // Hidden again in whichever of onRequestSuccess or onRequestFailed runs.
        showLoading2();
        // formDetail stays null until this request succeeds; until then an approve click does
        // nothing.
        formDetailRequest.asyncPost(this);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //不支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true); //支持文件访问
        webSettings.setDomStorageEnabled(true); //支持DOM存储
        //将页面内容调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);
        // A scale of 0 leaves the initial zoom to the WebView's default behaviour, which works
        // with the overview mode set above.
        webView.setInitialScale(0);
        //添加下载监听器
        webView.setDownloadListener(downloadListener);
        webView.setWebViewClient(new ApproveWebViewClient());
        webSettings.setGeolocationEnabled(true);
        // Location requests from the page reach ApproveChromeClient; the geolocation database is
        // kept in the app's private files directory.
        webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
        webView.setWebChromeClient(new ApproveChromeClient());
    }

    /**
     * Downloads are handed to another app through ACTION_VIEW rather than fetched here. If no app
     * handles the URI, nothing opens.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        // Both requests report to this one listener, so comparing the request instance tells which
        // response arrived.
        if (request == formDetailRequest) {
            formDetail = formDetailRequest.lastResult();
            // Loading the page fires onPageStarted, which shows the loading indicator again right
            // after it was hidden above.
            webView.loadUrl(formDetail.getUrl());
            if (formDetail.getWf().isCanBreak()) {
                breakButton.setVisibility(View.VISIBLE);
            } else {
                breakButton.setVisibility(View.GONE);
            }
            // 当前用户可审批时为2，否则为9（仅查看流程）
            if (!TextUtils.isEmpty(formDetail.getWf().getWfEid()) &&
                    Arrays.asList(formDetail.getWf().getNoApprovalUserids().toLowerCase().split(",")).contains(UserSession.getInstance().getUserData().getUserid().toLowerCase())) {
                // Reached only when wfEid is non-empty and the lower-cased user id is one of the
                // lower-cased, comma-separated ids in the list.
                approveMode = 2;
            } else {
                approveMode = 9;
                // Only mode 9 relabels the button; in mode 2 it keeps the text from the layout.
                approveButton.setText("查看流程");
            }
        } else if (request == breakRequest) {
            showToast("中断成功");
            // Tells list screens to reload before this screen closes.
            sendBroadcast(new Intent("com.alteBex.microSalary.updateFormsList"));
            navigator.finishHost();
        }
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        hideLoading2();
        // A failed detail request leaves formDetail null, so approve clicks stay inert until the
        // screen is reopened.
        e.printStackTrace();
        showToast(msg);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.approve_btn) {
            if (formDetail == null) {
                return;
            }
            if (approveMode == 2) {
                // Mode 2 passes 1 to openWorkflow and any other mode passes 2; the last argument
                // is false in both cases.
                navigator.openWorkflow(Integer.parseInt(mentId), docId, formDetail.getWf(), 1, false);
            } else {
                navigator.openWorkflow(Integer.parseInt(mentId), docId, formDetail.getWf(), 2, false);
            }
        } else if (view.getId() == R.id.break_btn) {
            // Uses only the intent ids, not formDetail, so this request can be sent whether or not
            // the details have loaded.
            breakRequest.setDocId(docId);
            breakRequest.setMentId(Integer.parseInt(mentId));
            breakRequest.asyncPost(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    /**
     * Also serves as the listener for the error dialog's button, which closes the screen.
     */
    private class ApproveWebViewClient extends WebViewClient implements DialogInterface.OnClickListener {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading2();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoading2();
            // The top submit view is visible and clickable only while the WebView has back
            // history; tapping it closes the screen.
            if (webView.canGoBack()) {
                topSubmitView.setVisibility(View.VISIBLE);
                topSubmitView.setOnClickListener(topSubmitListener);
            } else {
                topSubmitView.setVisibility(View.INVISIBLE);
                topSubmitView.setOnClickListener(null);
            }
        }

        private void showNetworkError(WebView view) {
            // The WebView is hidden before the dialog, and the only way out of the dialog is its
            // button, which closes the screen.
            view.setVisibility(View.INVISIBLE);
            new AlertDialog.Builder(NoticeApproveActivity.this)
                    .setTitle("网络异常")
                    .setMessage("对不起，由于网络错误，页面将关闭！")
                    .setPositiveButton("确定", this)
                    .show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showNetworkError(view);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL errors follow the same path as load errors: hidden page, then the dialog that
            // closes the screen.
            showNetworkError(view);
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            navigator.finishHost();
        }
    }

    private class ApproveChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The user decides for each requesting origin; the WebView retains no grant.
            WebViewActivity.askGeolocation(NoticeApproveActivity.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden; the next lower progress value of a later load makes it
            // visible again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }

    private View.OnClickListener topSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            navigator.finishHost();
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back steps through the WebView history first and closes the screen only when no
            // history is left.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                navigator.finishHost();
            }
        }
    };
}
