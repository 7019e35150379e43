/*
 * Shows one cloud-storage file and lets the user view, download or open it. The CSFileModel
 * arrives as an intent extra. A DownloadPresenter built from it drives this screen through the
 * callback methods: showPreview for images, showFileInfo for other files, and showDownloadDialog,
 * showDownloadStart and showDownloadFinish during a download. Download progress and completion
 * come in as broadcasts caught by a DownloadProgressReceiver. That receiver is registered once the
 * file is known and unregistered in onDestroy. Whether the file already exists at its local path
 * decides, in several places, whether the code opens it directly or shows the download state.
 */
package com.altebex.yiyuntong.activity.cloudstorage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage.d.DownloadProgressListener;
import com.altebex.yiyuntong.activity.cloudstorage.e.DownloadPresenter;
import com.altebex.yiyuntong.activity.cloudstorage.f.CsCloudUtils;
import com.altebex.yiyuntong.activity.cloudstorage.f.FileNameUtils;
import com.altebex.yiyuntong.activity.cloudstorage.f.OssUrlUtils;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.activity.cloudstorage.receiver.DownloadProgressReceiver;
import com.altebex.yiyuntong.widget.photoview.PhotoViewAttacher;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 文件下载界面
 */
public class CsDownloadActivity extends BaseActivity implements View.OnClickListener, DownloadProgressListener, PhotoViewAttacher.OnPhotoTapListener {
    /**
     * 文件对象
     */
    public final static String EXTRA_FILE = "EXTRA_FILE";

    private ImageView previewImage;
    private ImageView videoImage;
    private ImageView loadImage;
    private LinearLayout videoLayout;
    private RelativeLayout loadImageLayout;
    private ProgressBar progressBar;
    private TextView fileNameText;
    private TextView fileSizeText;
    private CSFileModel fileModel;
    private DisplayMetrics displayMetrics;
    private DownloadProgressReceiver downloadReceiver;
    private DownloadPresenter presenter;

    /**
     * 跳转到文件下载界面
     *
     * @param context
     * @param csFileModel 文件对象
     */
    public static void start(Context context, CSFileModel csFileModel) {
        Intent intent = new Intent(context, CsDownloadActivity.class);
        intent.putExtra(EXTRA_FILE, csFileModel);
        context.startActivity(intent);
    }

    /**
     * The receiver gets this screen as its progress listener plus the current file, and listens
     * for two actions: download finished and progress changed.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadProgressReceiver(this, fileModel);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_DOWNLOAD_FILE_FINISH");
        filter.addAction("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_DOWNLOAD_PROGRESS_CHANGE");
        registerReceiver(downloadReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only registered when the file extra was present, so it may still be null
        // here.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    private void initData() {
        // When the extra is missing, the presenter, display metrics and receiver all stay null and
        // nothing is loaded.
        fileModel = (CSFileModel) getIntent().getSerializableExtra(EXTRA_FILE);
        if (fileModel != null) {
            // Screen size is captured here because showPreview and showFileInfo size their image
            // requests to the display's width and height in pixels.
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            presenter = new DownloadPresenter(this, fileModel);
            presenter.loadPreview();
            presenter.loadFileInfo();
            registerDownloadReceiver();
        }
    }

    private void initView() {
        previewImage = (ImageView) findViewById(R.id.iv_load_img);
        loadImageLayout = (RelativeLayout) findViewById(R.id.rl_load_img);
        videoLayout = (LinearLayout) findViewById(R.id.ll_video);
        videoImage = (ImageView) findViewById(R.id.iv_video);
        loadImage = (ImageView) findViewById(R.id.iv_play);
        fileNameText = (TextView) findViewById(R.id.tv_file_name);
        fileSizeText = (TextView) findViewById(R.id.tv_file_size);
        progressBar = (ProgressBar) findViewById(R.id.pb_download);
    }

    @Override
    public void showPreview() {
        // Image mode: the zoomable image layout is shown and the video/file layout is hidden.
        // showFileInfo and showDownloadDialog flip the same two layouts.
        loadImageLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);
        // Attaching PhotoViewAttacher makes the image zoomable, and the tap listener routes any
        // tap on the photo to onPhotoTap, which closes the screen.
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(previewImage);
        mAttacher.setOnPhotoTapListener(this);
        // A local copy is preferred; otherwise a resized image is requested through a URL built
        // from the file's storage key and the screen dimensions.
        if (FileNameUtils.isLocalFileExists(fileModel.getLocalFilePath())) {
            Picasso.with(this).load(new File(fileModel.getLocalFilePath()))
                    .placeholder(R.mipmap.logo).into(previewImage);
        } else {
            Picasso.with(this).load(OssUrlUtils.getImageUrl("example-test-bucket", fileModel.getFiOssKey(), displayMetrics.widthPixels, displayMetrics.heightPixels)).placeholder(R.mipmap.logo).into(previewImage);
        }
    }

    @Override
    public void updateProgress(final int progress) {
        // Each progress update forces the download icon and makes the progress bar visible before
        // setting its value, so the bar shows even if showDownloadStart was missed.
        setPlayState(false);
        progressBar.setProgress(progress);
    }


    @Override
    public void onPhotoTap(View view, float v, float v1) {
        finish();
    }

    /**
     * true shows the play icon; false shows the download icon and reveals the progress bar. true
     * does not hide the bar, so showDownloadFinish hides it separately.
     */
    public void setPlayState(boolean isLocalFileExists) {
        if (isLocalFileExists) {
            loadImage.setImageResource(R.mipmap.icon_play);
        } else {
            loadImage.setImageResource(R.mipmap.cs_download);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFileInfo() {
        // Non-image mode: it shows name, formatted size and a thumbnail, and picks the play or
        // download icon by whether the local file is already on disk.
        loadImageLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        fileNameText.setText(fileModel.getFileName());
        fileSizeText.setText(FileUtil.formatFileSize(fileModel.getFileSize()));
        Picasso.with(this).load(OssUrlUtils.getVideoThumbnailUrl("example-test-bucket", fileModel.getFiOssKey(), displayMetrics.widthPixels, displayMetrics.heightPixels)).placeholder(R.mipmap.logo).into(videoImage);
        setPlayState(FileNameUtils.isLocalFileExists(fileModel.getLocalFilePath()));
        // Taps on the icon are routed through onClick to presenter.onPlayClick.
        loadImage.setOnClickListener(this);

    }

    @Override
    public void setPlayClickable(boolean isClickable) {
        loadImage.setClickable(isClickable);
    }

    @Override
    public void showDownloadDialog() {
        loadImageLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);
        // When the file is already on disk, it is opened with CsCloudUtils.openFile and this
        // screen closes; no dialog appears.
        if (FileNameUtils.isLocalFileExists(fileModel.getLocalFilePath())) {
            CsCloudUtils.openFile(getApplicationContext(), new File(fileModel.getLocalFilePath()));
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(CsDownloadActivity.this);
            builder.setMessage("文件需要下载，是否下载文件？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The application context is passed because this activity finishes
                            // right after, so the download must not depend on this screen's
                            // lifetime.
                            presenter.download(getApplicationContext());
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                            if (i == KeyEvent.KEYCODE_BACK) {
                                CsDownloadActivity.this.finish();
                            }
                            return false;
                        }
                    });
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showDownloadStart() {
        progressBar.setVisibility(View.VISIBLE);
        toastMessage("开始下载");
    }

    @Override
    public void showDownloadFinish() {
        // Success is judged by the local path being non-empty, not by the file existing; an empty
        // path shows the "file cannot be recognized" toast.
        if (!TextUtils.isEmpty(fileModel.getLocalFilePath())) {
            setPlayState(true);
            toastMessage("下载完成");
        } else {
            toastMessage("下载文件不能识别");
        }
        // The progress bar is hidden and the play icon re-enabled on both outcomes.
        progressBar.setVisibility(View.GONE);
        setPlayClickable(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                presenter.onPlayClick();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, so that the widget fields exist before the presenter
        // is created and asked to load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_download_file_detail);
        initView();
        initData();
    }
}
