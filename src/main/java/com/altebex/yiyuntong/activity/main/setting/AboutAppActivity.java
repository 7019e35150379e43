/*
 * Shows the app's about page, wires its buttons and checks the server for a newer version. Button
 * taps are dispatched by view id in onClick to a call confirmation, navigator pages, sharing, or
 * the update check. The update check shows a loading view and posts updateRequest with this
 * activity as listener. The reply arrives in onRequestSuccess or onRequestFailed, both of which
 * hide that view. A newer version opens a dialog whose main button installs an already downloaded
 * APK or starts the download. onActivityResult forwards results to UMShareAPI so that sharing can
 * finish.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.altebex.sdk.util.AppUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.LatestVersionRequest;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.model.VersionCodeData;
import com.altebex.yiyuntong.service.AppUpdateDownloadService;
import com.altebex.yiyuntong.utils.AppUpdateHelper;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

/**
 * 关于app
 */
public class AboutAppActivity extends BaseActivity implements View.OnClickListener, BaseHttpApi.ResponseListener {

    /**
     * Created once in onCreate, and each update check posts this same object again.
     */
    private LatestVersionRequest updateRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app_layout);
        showReturnButton();
        setPageTitle("关于一云通");
        //版本名称
        setTextById(R.id.version_text, "YiYunTong 2.6.14(20210811.2115)");
        //检测版本更新
        findViewById(R.id.check_update_btn).setOnClickListener(this);
        //拨号
        findViewById(R.id.action_call_btn).setOnClickListener(this);
        //官方网站
        findViewById(R.id.official_web_btn).setOnClickListener(this);
        //用户协议
        findViewById(R.id.agreement_btn).setOnClickListener(this);
        //隐私协议
        findViewById(R.id.conceal_btn).setOnClickListener(this);
        //授权协议
        findViewById(R.id.authorize_btn).setOnClickListener(this);
        //分享
        findViewById(R.id.share_btn).setOnClickListener(this);
        //评分
        findViewById(R.id.score_btn).setOnClickListener(this);
        updateRequest =new LatestVersionRequest();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_call_btn) {
            //拨号
            new AlertDialog.Builder(this).setMessage("呼叫号码：\n400-123-4567").setCancelable(false).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //程序执行拨号
                    navigator.callPhone("400-123-4567");
                }
            }).show();

        } else if (v.getId() == R.id.official_web_btn) {
            //官方网站

        } else if (v.getId() == R.id.agreement_btn) {
            //用户协议
            navigator.openAction(-13);

        } else if (v.getId() == R.id.conceal_btn) {
            //隐私协议
            navigator.openAction(-14);

        } else if (v.getId() == R.id.authorize_btn) {
            //授权协议
            navigator.openAction(-15);

        } else if (v.getId() == R.id.share_btn) {
            //分享
            CommonUtils.shareApp(this);
        } else if (v.getId() == R.id.check_update_btn) {
            //检测版本更新
            showLoading2();
            // The loading view shown above is hidden again in both onRequestSuccess and
            // onRequestFailed.
            updateRequest.asyncPost(this);
        } else if (v.getId() == R.id.score_btn) {
            navigator.openAction(-19);
        }
    }
    @Override
    public void onRequestSuccess(BaseHttpApi<?> req) {
        hideLoading2();
        // The cast holds because updateRequest is the only request this activity posts.
        VersionCodeData versionInfo = (VersionCodeData) req.lastResult();
        // Only a server number strictly greater than the hard-coded one counts as newer, so an
        // equal number reports the app as up to date.
        if (versionInfo.getBbVersionNo()>2021081121) {
            // While a download is already running, only a toast is shown, so a second download
            // cannot be started from here.
            if (AppUpdateDownloadService.isDownloading) {
                showToast("正在更新");
            } else {
                // getAndUpdate is passed on as the ignore flag, and the value "1" hides the
                // dialog's ignore button.
                showUpdateDialog(versionInfo,versionInfo.getAndUpdate());
            }
        } else {
            showToast("当前已是最新版本");
        }
    }

    @Override
    public void onRequestFailed(Exception exception, String message) {
        hideLoading2();
        showToast("获取新版本信息失败");
    }

    /**
     * Builds a non-cancelable custom dialog with the version name and update text. The main
     * button's label depends on whether the APK already exists at the path AppUpdateHelper derives
     * for this version. The other two buttons open the update web page or turn the hint off for
     * this version, and each of them closes the dialog.
     */
    private void showUpdateDialog(VersionCodeData versionInfo,String ignore) {
        final View view = View.inflate(this, R.layout.update_dialog_view, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView updateTextView = (TextView) view.findViewById(R.id.update_text);
        final Dialog dialog = new Dialog(this, R.style.update_dialog_style);
        TextView updateBtn = (TextView) view.findViewById(R.id.update_btn);
        final String apkPath = AppUpdateHelper.getApkPath(versionInfo);
        File file = new File(apkPath);
        // This check only picks the label; installOrDownload checks the file again at tap time, so
        // the action follows the later check.
        if (file.exists()) {
            updateBtn.setText("立即安装");
        } else {
            updateBtn.setText("立即更新");
        }
        updateBtn.setOnClickListener(v -> installOrDownload(apkPath,versionInfo,dialog,v));
        view.findViewById(R.id.update_content_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.openAppWebUrl(versionInfo.getUpdateUrl(), -18);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ignore_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version number is stored as its decimal string, with the hint flag set to
                // false.
                AppPreferences.setUpdateHintEnable(AboutAppActivity.this, versionInfo.getBbVersionNo() + "", false);
                dialog.dismiss();
            }
        });
        titleView.setText("版本更新(" + versionInfo.getVersionName() + ")");
        updateTextView.setText(versionInfo.getUpdateText());
        dialog.setContentView(view);
        // The dialog cannot be dismissed with back or an outside touch, so the user must pick one
        // of its buttons.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 80% of the display width, truncated to an int; for example, a 1080 px
        // display gives 864.
        lp.width = (int) (mDisplay.getWidth() * 0.8);
        window.setAttributes(lp);
        // The literal is the receiver here, so a null flag does not throw; the ignore button just
        // stays visible.
        if ("1".equalsIgnoreCase(ignore)) {
            //隐藏忽略按钮
            view.findViewById(R.id.ignore_btn).setVisibility(View.GONE);
        }
        dialog.show();
    }
    /**
     * Installs the APK if the file exists now, otherwise starts the download, and closes the
     * dialog in both cases.
     */
    private void installOrDownload(String apkPath,VersionCodeData versionInfo,Dialog dialog,View v) {
        File file = new File(apkPath);
        if (file.exists()) {
            AppUtils.installApk(this, apkPath);
        } else {
            AppUpdateHelper.startDownload(versionInfo);
        }
        dialog.dismiss();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
