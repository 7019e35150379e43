/*
 * Shows one notice in the inherited WebView page and opens its attachments. DetailPresenter
 * delivers the notice URL through showDetailUrl, which also broadcasts kMessageNotice when the
 * isRead extra is 0. A download click in the page stores the URL and posts a FileInfoRequest for
 * its fileid parameter. The response's fileName sets the local path under the NIM SDK storage
 * "file/" folder; an existing file is opened at once, otherwise it is first fetched on a
 * background thread.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.DownloadListener;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.activity.WebViewActivity;
import com.altebex.yiyuntong.mvp.presenter5.DetailPresenter;
import com.altebex.yiyuntong.mvp.view.NoticeDetailView;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.FileInfoRequest;
import com.altebex.yiyuntong.utils.FileOpener;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nimlib.sdk.NIMClient;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NoticeDetailActivity extends WebViewActivity implements BaseHttpApi.ResponseListener, NoticeDetailView {
    /**
     * One request instance is reused for every download click, and onRequestSuccess reads its last
     * result.
     */
    private FileInfoRequest fileDownloadRequest;
    /**
     * URL of the latest download click; a second click before the first response arrives replaces
     * it for that response.
     */
    private String fileUrl;
    /**
     * 0 means unread; any other value skips the read broadcast in showDetailUrl.
     */
    private int isRead = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("通知详情");
        fileDownloadRequest = new FileInfoRequest();
        // Replaces the inherited listener field, and the line after it installs the replacement on
        // the WebView.
        downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                fileUrl = url;
                String fileId = MiscUtils.getQueryParam(url, "fileid");
                fileDownloadRequest.setFileId(fileId);
                fileDownloadRequest.asyncPost(NoticeDetailActivity.this);
            }
        };
        webView.setDownloadListener(downloadListener);
        isRead = getIntent().getIntExtra("isRead", 0);
        new DetailPresenter(this, this).showMessage(getIntent().getStringExtra("docId"));
    }

    @Override
    public void showDetailUrl(String url) {
        this.url = url;
        loadPage();
        if (isRead == 0) {
            sendBroadcast(new Intent("kMessageNotice"));
        }
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        // Only the file-info request reports to this listener, so the request argument is not
        // checked.
        Map dataMap = (Map) fileDownloadRequest.lastResult();
        String localDirPath = NIMClient.getSdkStorageDirPath() + "file/";
        String localFilePath = localDirPath + (String) dataMap.get("fileName");
        File localFile = new File(localFilePath);
        // A fileName such as "../x" resolves to a path outside the file folder and is refused with
        // a toast.
        if (!isInsideDir(new File(localDirPath), localFile)) {
            showToast("文件打开失败");
            return;
        }
        // The cached file is reused when present, so the download runs only once per file name.
        if (AttachmentStore.isFileExist(localFilePath)) {
            FileOpener.openFile(this, localFile);
        } else {
            downloadFile(localFile, fileUrl, (String) dataMap.get("fileType"));
        }
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        e.printStackTrace();
        showToast("文件打开失败");
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Adding the separator keeps a sibling folder such as "file2" from passing as inside
            // "file"; if a path cannot be resolved, the IOException makes the answer false.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The network work runs on a new thread, and each outcome hides the loading view and shows its
     * toast through runOnUiThread.
     */
    private void downloadFile(File file, String url, String fileType) {
        showLoading2();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL fileUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) fileUrl.openConnection();
                    connection.connect();
                    // Only 200 saves and opens the file; 404 and every other code show different
                    // toasts.
                    if (connection.getResponseCode() == 200) {
                        try {
                            // disconnect runs even when saving throws, and the exception then
                            // falls to the outer catch.
                            FileOpener.save(connection.getInputStream(), file);
                        } finally {
                            connection.disconnect();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading2();
                                showToast("文件下载成功：" + file.getPath());
                                FileOpener.openFile(NoticeDetailActivity.this, file);
                            }
                        });
                    } else if (connection.getResponseCode() == 404) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading2();
                                showToast("服务器不存在该文件");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading2();
                                showToast("文件下载失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading2();
                            showToast("文件下载失败");
                        }
                    });
                }
            }
        }).start();
    }
}
