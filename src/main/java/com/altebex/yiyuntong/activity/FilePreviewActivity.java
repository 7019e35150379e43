/*
 * Shows a file inside a PreFileView, taking either a local path or an http(s) URL that is first
 * downloaded into the app's fileCache folder. start packs the path, display name and delete flag
 * into the intent. onCreate reads them back and asks the view for a path, and the view's callback
 * runs openFile. If the view cannot render the file, a dialog offers FileOpener, and the more-menu
 * offers the same choice. onDestroy cancels any download still running, removes the file when the
 * caller asked for that, and stops the preview.
 */
package com.altebex.yiyuntong.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.SharedPrefs;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.utils.FileOpener;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.utils.X5Initializer;
import com.altebex.yiyuntong.widget.PreFileView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FilePreviewActivity extends BaseActivity implements PopupPicker.ItemSelectedListener {

    public static void start(Context mContext, String path, String fileName, boolean deleteFile) {
        // The X5 loader runs only while the stored flag under this key is false or absent.
        if (!(SharedPrefs.getBoolean(mContext, "first_login_app", "tbs_init_key", false))) {
            X5Initializer.tryLoad(mContext);
        }
        Intent intent = new Intent(mContext, FilePreviewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("fileName", fileName);
        intent.putExtra("delete", deleteFile);
        mContext.startActivity(intent);
    }

    private String filePath;
    private String fileName;
    /**
     * Holds a single entry, so its index 0 is what onItemSelected checks for.
     */
    private ArrayList<String> menuItems = new ArrayList<>();
    private File localFile;
    private boolean deleteOnClose;
    private PreFileView previewView;
    private PopupPicker moreMenu;
    private Callback.Cancelable downloadTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_preview_layout);
        showReturnButton();
        menuItems.add("使用其他应用打开");
        previewView = (PreFileView) findViewById(R.id.file_preview);
        findViewById(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreMenu == null) {
                    moreMenu = new PopupPicker(FilePreviewActivity.this);
                    moreMenu.setItemSelectedListener(FilePreviewActivity.this);
                }
                moreMenu.setHeader(false, "");
                moreMenu.showTextPicker(previewView, menuItems);
            }
        });
        // The listener is set before requestFilePath is called below, so the callback that opens
        // the file is already in place when it fires.
        previewView.setOnGetFilePathListener(new PreFileView.OnFilePathListener() {
            @Override
            public void onFilePathRequested(PreFileView view) {
                openFile();
            }
        });
        filePath = getIntent().getStringExtra("path");
        fileName = getIntent().getStringExtra("fileName");
        deleteOnClose = getIntent().getBooleanExtra("delete", false);

        setPageTitle(fileName);
        previewView.requestFilePath();

    }

    private void openFile() {
        // A prefix test, so both http and https URLs take the download path; any other string is
        // treated as a local path.
        if (filePath.startsWith("http")) {
            downloadFile(filePath);
        } else {
            //说明是本地文件
            localFile = new File(filePath);
            // A local path that does not exist leaves the preview empty and shows no message.
            if (localFile.exists()) {
                setPageTitle(fileName);
                if (!previewView.previewFile(localFile)) {
                    new AlertDialog.Builder(this).setMessage("当前文件无法打开，尝试使用其他方式打开")
                            .setPositiveButton("其他方式打开", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FileOpener.open(FilePreviewActivity.this, localFile);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        if (previewView != null) {
            // Also applies to a downloaded file, because onSuccess stores it in localFile.
            if (localFile != null && deleteOnClose) {
                localFile.delete();
            }
            previewView.stopPreview();
        }
    }

    // Percent-encodes every character above 0xFF as its UTF-8 bytes
    private String encodeUrl(String url) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Characters 0x00 to 0xFF are copied unchanged, including non-ASCII Latin-1 ones.
            if (c >= 0x0 && c <= 0xff) {
                buffer.append(c);
            } else {
                byte b[];
                try {
                    b = String.valueOf(c).getBytes("utf-8");
                } catch (Exception ex) {
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed, so 0xE4 arrives as -28 and adding 256 restores 228;
                    // '中' becomes %E4%B8%AD this way.
                    if (k < 0) k += 256;
                    buffer.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return buffer.toString();
    }


    private String getFileName(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int index = path.lastIndexOf("/");
        if (index < 0) return path;
        return path.substring(index + 1);
    }

    /**
     * Canonical paths resolve ".." and symbolic links; the appended separator stops a sibling such
     * as "fileCache2" from matching as a prefix, and an IOException counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadFile(String file_url) {
        // The cache name comes from the passed display name, not from the URL.
        String saveFile = Constants.ROOT_PATH + "/fileCache/" + fileName;
        // A name like "../x" resolves outside the cache folder, so the download is skipped with no
        // message.
        if (!isInsideFolder(new File(Constants.ROOT_PATH + "/fileCache/"), new File(saveFile))) {
            return;
        }
        RequestParams params = new RequestParams(encodeUrl(file_url));
        params.setSaveFilePath(saveFile);
        // With auto-rename off, the download keeps the exact save path, so a later download under
        // the same name overwrites the file.
        params.setAutoRename(false);
        // The handle is kept so that onDestroy can cancel a download that has not finished.
        downloadTask = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                localFile = result;
                setPageTitle(fileName);
                if (!previewView.previewFile(localFile)) {
                    new AlertDialog.Builder(FilePreviewActivity.this).setMessage("当前文件无法打开，尝试使用其他方式打开")
                            .setPositiveButton("其他方式打开", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FileOpener.open(FilePreviewActivity.this, localFile);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    @Override
    public void onItemSelected(View view, int viewType) {
        // Index 0 is the only menu entry; it hands whatever file localFile currently refers to
        // over to FileOpener.
        if (viewType == 0) {
            FileOpener.open(this, localFile);
        }
    }
}
