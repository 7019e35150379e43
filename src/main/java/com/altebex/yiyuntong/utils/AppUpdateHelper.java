/*
 * Checks the server for a newer build and runs the update dialog and its APK download for one
 * Activity. checkUpdate posts NewLatestVersionRequest and keeps the result in versionInfo. It
 * shows the update dialog when hints are enabled for that version number and the number is above
 * 2021081121. When the number equals 2021081121 and the app was updated since the last stored
 * time, it shows a one-time info dialog instead. Starting the download hands the work to
 * AppUpdateDownloadService, and progress and completion come back as AppDownloadMessage events
 * that appDownloadEvent uses to update the dialog's views.
 */
package com.altebex.yiyuntong.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.request.NewLatestVersionRequest;
import com.altebex.yiyuntong.model.VersionCodeData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.service.AppUpdateDownloadService;
import com.altebex.yiyuntong.utils.download.DownloadInfo;
import com.altebex.sdk.event.AppDownloadMessage;
import com.altebex.sdk.util.AppUtils;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.sdk.util.SharedPrefs;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.File;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * Keeps the latest dialog and its views in fields, so download events arriving later can update
 * them.
 */
public class AppUpdateHelper {
    private Dialog dialog;
    private View progressLayout;
    private View buttonsLayout;
    private TextView updateButton;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * The last server result, kept so the download-finished event can refresh the button and
     * decide whether to dismiss.
     */
    private VersionCodeData versionInfo;
    private Activity activity;

    /**
     * The isRegistered guard is needed because EventBus throws when the same object is registered
     * twice.
     */
    public AppUpdateHelper(Activity activity) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.activity = activity;
    }

    public void checkUpdate() {
        new NewLatestVersionRequest().asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {

                VersionCodeData result = (VersionCodeData) sender.lastResult();
                versionInfo = result;

                // Version numbers are compared as plain integers. The hint flag is stored per
                // version number string, so ignoring one version does not hide a later one.
                // Example: a result of 2021081122 with its hint not disabled opens the update
                // dialog.
                if (AppPreferences.getUpdateHintEnable(activity, result.getBbVersionNo() + "", true) && result.getBbVersionNo() > 2021081121) {

                    showUpdateDialog(result);
                } else {

                    if (!MiscUtils.isNeverUpdated(activity) && result.getBbVersionNo() == 2021081121) {
                        //app更新后首次启动时显示本次更新内容

                        long lastUpdateTime = SharedPrefs.getLong(activity, "", "lastUpdateTime", 0L);
                        // The stored time is raised to the package's current update time before
                        // the dialog opens, so the next check finds them equal and the info dialog
                        // shows once per app update.
                        long currUpdateTime = MiscUtils.getLastUpdateTime(activity);

                        if (lastUpdateTime < currUpdateTime) {
                            SharedPrefs.putLong(activity, "", "lastUpdateTime", currUpdateTime);
                            showUpdateInfoDialog(result);
                        }


                    }

                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                // A failed request is only logged, and no dialog appears.
                LogUtils.e(message);
            }
        });
    }

    /**
     * Each call builds a new dialog and overwrites the shared view fields, so later download
     * events update only the newest dialog's views.
     */
    private void showUpdateDialog(VersionCodeData versionCodeData) {
        View dialogView = View.inflate(activity, R.layout.update_dialog_view, null);
        TextView titleTextView = dialogView.findViewById(R.id.title);
        TextView updateInfoTextView = dialogView.findViewById(R.id.update_text);
        updateButton = dialogView.findViewById(R.id.update_btn);
        buttonsLayout = dialogView.findViewById(R.id.v_btns);
        progressLayout = dialogView.findViewById(R.id.v_progress);
        progressText = dialogView.findViewById(R.id.tv_progress);
        View ignoreView = dialogView.findViewById(R.id.v_ignore);
        View downloadBgView = dialogView.findViewById(R.id.v_download_bg);
        View cancelDownloadBtn = dialogView.findViewById(R.id.v_download_cancel);

        progressBar = dialogView.findViewById(R.id.pb_download);
        progressBar.setProgress(0);

        dialog = new Dialog(activity, R.style.update_dialog_style);
        //取消下载
        cancelDownloadBtn.setOnClickListener((v) -> {
            // This class's own subscriber has no case for code 52, so only other subscribers act
            // on it.
            EventBus.getDefault().post(new AppDownloadMessage(52));//发出取消下载的通知
            // A forced update cannot be closed by cancelling; the buttons return so the download
            // can be started again.
            if (versionCodeData.isForcedUpdate()) {
                buttonsLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            } else {
                dialog.dismiss();
            }
        });
        // The path depends only on the version number, so a finished earlier download of the same
        // version is found again.
        String savePath = getApkPath(versionCodeData);
        refreshDownloadButton(versionCodeData);
        updateButton.setOnClickListener(v -> {
            // An existing file at that path is treated as a finished download and installed at
            // once. Otherwise the download starts and the progress row replaces the buttons.
            if (new File(savePath).exists()) {
                AppUtils.installApk(activity, savePath);
            } else {
                startDownload(versionCodeData);
                buttonsLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
        dialogView.findViewById(R.id.update_content_btn).setOnClickListener(v -> {
            new ActivityNavigator(activity).openAppWebUrl(versionCodeData.getUpdateUrl(), -18);
        });
        // For a forced update there is no ignore option and no outside-area dismiss. Back is
        // forwarded to the Activity, but the listener returns false and the dialog is not
        // cancelable, so the dialog stays open.
        if (versionCodeData.isForcedUpdate()) {
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.onBackPressed();
                }
                return false;
            });
            ignoreView.setVisibility(View.GONE);
            downloadBgView.setVisibility(View.GONE);
        } else {
            ignoreView.setVisibility(View.VISIBLE);
            ignoreView.setOnClickListener(v -> {
                // Storing false for this version number makes checkUpdate skip the update dialog
                // for that version later.
                AppPreferences.setUpdateHintEnable(activity, versionCodeData.getBbVersionNo() + "", false);
                dialog.dismiss();
            });
            downloadBgView.setOnClickListener(v -> {
                dialog.dismiss();
            });
        }

        titleTextView.setText(versionCodeData.getVersionName() + ")");
        updateInfoTextView.setText(versionCodeData.getUpdateText());

        dialog.setContentView(dialogView);
        // Not cancelable, so back and outside taps never close it; only its own buttons do.
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.80); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
        dialog.show();
    }

    /**
     * Informational only: both buttons dismiss it, and it sets none of the progress or button
     * fields that download events use.
     */
    private void showUpdateInfoDialog(VersionCodeData versionCodeData) {
        View dialogView = View.inflate(activity, R.layout.update_info_dialog, null);
        TextView titleTextView = dialogView.findViewById(R.id.title);
        TextView updateInfoTextView = dialogView.findViewById(R.id.update_text);
        dialog = new Dialog(activity, R.style.update_dialog_style);

        //查看更新详情
        dialogView.findViewById(R.id.update_content_btn).setOnClickListener(v -> {
            new ActivityNavigator(activity).openAppWebUrl(versionCodeData.getUpdateUrl(), -18);
            dialog.dismiss();
        });
        //知道了
        dialogView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dialog.dismiss();
        });

        titleTextView.setText("本次更新内容(" + versionCodeData.getVersionName() + ")");
        updateInfoTextView.setText(versionCodeData.getUpdateText());

        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.80); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
        dialog.show();
    }


    private void refreshDownloadButton(VersionCodeData versionCodeData) {
        String savePath = getApkPath(versionCodeData);
        updateButton.setText(new File(savePath).exists() ? "" : "");
    }

    /**
     * Static, so it can be called without a dialog; it uses the xUtils application context from
     * x.app(). The DownloadInfo travels as an extra keyed by its simple class name.
     */
    public static void startDownload(VersionCodeData versionCodeData) {
        Intent service = new Intent(x.app(), AppUpdateDownloadService.class);
        DownloadInfo downloadEntity = new DownloadInfo();
        downloadEntity.setUrl(versionCodeData.getVersionUrl());
        downloadEntity.setSavePath(getApkPath(versionCodeData));
        // Auto-resume continues a partial file, and keeping the name lets the existence check in
        // showUpdateDialog find the finished APK.
        downloadEntity.setAutoResume(true);
        downloadEntity.setAutoRename(false); //使用上次保存的名字
        service.putExtra(DownloadInfo.class.getSimpleName(), downloadEntity);
        x.app().startService(service);
    }

    /**
     * The directory and file name are joined directly, so the directory string must end with a
     * separator; a version number of 123 gives <dir>yiyuntong_123.apk.
     */
    public static String getApkPath(VersionCodeData versionCodeData) {
        String downDir = StorageUtil.getDirectoryByDirType(StorageType.TYPE_FILE);
        return downDir + String.format("yiyuntong_%s.apk", versionCodeData.getBbVersionNo());
    }

    /**
     * A sticky subscriber on the main thread: at registration it receives the last message of this
     * type posted with postSticky, and its view changes run on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void appDownloadEvent(AppDownloadMessage noticeMessage) {
        // Code 51 carries an int "percent" in its bundle, and code 53 restores the buttons; every
        // other code passes through untouched.
        switch (noticeMessage.getCode()) {
            case 51:
                int percent = noticeMessage.getBundle().getInt("percent");
                // Null until showUpdateDialog has run, so progress events that arrive before any
                // dialog exists are dropped.
                if (progressBar != null) {
                    progressBar.setProgress(percent);
                    progressText.setText(String.format("", percent));
                }
                break;
            case 53:
                if (buttonsLayout != null && progressLayout != null) {
                    buttonsLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    // The button text is refreshed only while the dialog is on screen and a server
                    // result is known.
                    if (dialog != null && dialog.isShowing() && versionInfo != null) {
                        refreshDownloadButton(versionInfo);
                    }
                }
                // On code 53 an optional update's dialog closes, while a forced one stays open
                // showing its buttons.
                if (versionInfo != null && !versionInfo.isForcedUpdate() && dialog != null) {
                    if (!versionInfo.isForcedUpdate()) {
                        dialog.dismiss();
                    }
                }
                break;

        }
    }
}
