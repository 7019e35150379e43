/*
 * Scans QR codes, either live from the camera or from a picked gallery photo, and routes each
 * decoded text to a handler. The camera path builds one full-screen scanning view and forwards
 * every lifecycle callback to it. After each hit it pauses continuous scanning for two seconds.
 * handleScanResult sends network URLs to openWebUrl (authorize login, share, or a plain web page),
 * JSON with codeType 1 to group join, and everything else to QR login. Any failure shows a dialog:
 * OK resumes scanning and Cancel calls navigator.finishHost(), which is also called when the
 * group-join or authorize-login screens return RESULT_OK.
 */
package com.altebex.yiyuntong.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.WebViewActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.GroupQRCodeData;
import com.altebex.yiyuntong.model.QRCodeData;
import com.altebex.yiyuntong.model.QRCodePolicyData;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.SignedDataRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.AesCipher;
import com.altebex.yiyuntong.utils.BeepPlayer;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.sdk.util.MiscUtils;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.yanzhenjie.permission.Permission;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.devio.takephoto.model.TResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the photo-taking base activity, whose takeSuccess callback delivers the image picked in
 * choosePhoto.
 */
public class ScanActivity extends BaseTakePhotoActivity implements View.OnClickListener {


    /**
     * Created once in initScanView; every lifecycle forwarder null-checks it before use.
     */
    protected RemoteView scanView;

    private FrameLayout scanFrame;

    //扫码完成后的提示音播放。
    private BeepPlayer beepPlayer;

    /**
     * The screen height and width fix the bottom and right edges of the scan bounding box, so the
     * whole display is scanned.
     */
    private int screenHeight;

    private int screenWidth;
    /**
     * Posts the delayed scan resume; onDestroy clears its queue so that no resume runs on a
     * destroyed view.
     */
    private Handler handler = new Handler();
    /**
     * PermissionCallback compares incoming request codes against this value and ignores any other
     * code.
     */
    private static final int PERMISSION_REQUEST_CODE = 12;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_layout);

        // The status bar is made transparent in applyStatusBar, so the content layout is pushed
        // down by the status bar height to keep it from sitting underneath it.
        RelativeLayout content_layout = (RelativeLayout) findViewById(R.id.content_layout);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) content_layout.getLayoutParams();
        params2.topMargin = getStatusBarHeight();
        content_layout.setLayoutParams(params2);


        //设置提示音。不设置则无提示音。
        beepPlayer = new BeepPlayer(this);
        // The sound pool must be set up before the first playBeep in the scan callback.
        beepPlayer.initSoundPool();

        // Runs immediately, before the permission answer arrives; the later call from
        // PermissionCallback then returns early at the null guard.
        initScanView(savedInstanceState);
        // 添加控制按钮界面。
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_choose_photo)).setOnClickListener(v -> {
            // The photo button has its own listener, so onClick below only ever serves the back
            // button.
            choosePhoto(v);
        });

        // 请求相机权限。
        com.yanzhenjie.permission.AndPermission.with(this).requestCode(PERMISSION_REQUEST_CODE).permission(Permission.CAMERA)
                .callback(new PermissionCallback(savedInstanceState)).start();
    }


    /**
     * Compression is enabled before picking because takeSuccess decodes the image from its
     * compress path.
     */
    private void choosePhoto(View v) {
        enableCompress();
        pickFromGallery();

    }

    /** 初始化扫码视图。 */
    private void initScanView(Bundle savedInstanceState) {
        // Makes repeated calls a no-op, so the view is never built or added to the frame twice.
        if (scanView != null) {
            return;
        }
        scanFrame = (FrameLayout) findViewById(R.id.scan_frame);
        // 获取屏幕的宽和高。
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // 设置扫码框的大小。
        Rect rect = new Rect();
        rect.top = 0;
        rect.left = 0;
        rect.right = screenWidth;
        rect.bottom = screenHeight;
        // 初始化RemoteView，并设置扫码框的位置大小，设置解码格式。
        scanView = new RemoteView.Builder().setContext(this).setBoundingBox(rect)
                .setFormat(0).build();
        // Only the first decoded code is used, and only when its text is non-empty; empty or null
        // results are ignored silently.
        scanView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                //判断是否解码成功。
                if (result != null && result.length > 0 && result[0] != null
                        && !TextUtils.isEmpty(result[0].originalValue)) {
                    // 播放扫码提示音。
                    beepPlayer.playBeep();
                    // The result is handled before pausing, so handlers that open a dialog run
                    // while scanning is still active for this callback.
                    handleScanResult(result[0].originalValue);
                    // 暂停连续扫码，2秒后恢复。
                    scanView.pauseContinuouslyScan();
                    // Two seconds after each hit, continuous scanning resumes on its own, even if
                    // a dialog opened by the handler is still showing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 恢复扫码回调。
                            scanView.resumeContinuouslyScan();
                        }
                    }, 2000);
                }
            }
        });

        // 设置LifesCycle事件，以使ReoteView可以感知Activity的状态变化。
        scanView.onCreate(savedInstanceState);

        // The scan view fills the whole scan_frame container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 把remoteView加到view中
        scanFrame.addView(scanView, params);
    }

    /**
     * Each lifecycle override calls super first and then forwards the same event to the scan view.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (scanView != null) {
            scanView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (scanView != null) {
            scanView.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanView != null) {
            scanView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanView != null) {
            scanView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending two-second resume before the scan view is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (scanView != null) {
            scanView.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 48: 加入群聊，55: 网页授权登录
        if (requestCode == 48 || requestCode == 55) {
            // A finished group join (48) or web authorize login (55) closes the host as well.
            navigator.finishHost();
        }
    }

    @Override
    protected void applyStatusBar() {
        // A transparent status bar is the reason onCreate adds the status bar height as a top
        // margin.
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    @Override
    public void onClick(View v) {
        // Registered only on the back button, so any click simply closes this screen.
        finish();
    }

    /**
     * Dispatches decoded text. URLs are checked first. Text that is not JSON leaves codeType at 0
     * and falls through to handleQRLogin, whose own parse then fails and shows the login prompt.
     * For example, {"codeType":1,"data":"…"} goes to group join, while {"code":"abc"} goes to QR
     * login.
     */
    private void handleScanResult(String originalValue) {
        if (originalValue == null) {
            showRescanDialog("未扫描到二维码，是否继续扫描？");
            return;
        }

        //直接打开网站
        if (android.webkit.URLUtil.isNetworkUrl(originalValue)) {
            openWebUrl(originalValue);
            return;
        }

        // codeType defaults to 0 both when the key is missing and when parsing fails, so both
        // cases reach the default branch.
        int codeType = 0;
        try {
            JSONObject json = new JSONObject(originalValue);
            codeType = json.optInt("codeType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (codeType) {
            case 1:
                handleGroupJoin(originalValue);
                break;

            default:
                handleQRLogin(originalValue);
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this,
                BitmapFactory.decodeFile(result.getImages().get(0).getCompressPath()),
                new HmsScanAnalyzerOptions.Creator()
                        .setPhotoMode(true)
                        .create());

        if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null
                && !TextUtils.isEmpty(hmsScans[0].originalValue)) {
            handleScanResult(hmsScans[0].originalValue);
        }

    }

    /**
     * Splits the query on '&' and keeps the last value for each of source and share; a malformed
     * URL or one with no query leaves both empty and falls through to the web view. For example,
     * ?source=authorize_login&uuid=9 goes to handleAuthorizeLogin. When both keys match, the
     * source check wins.
     */
    protected void openWebUrl(String weburl){
        URL url = null;
        try {
            url = new URL(weburl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String[] querys = new String[0];
        if (url != null && url.getQuery() != null) {
            querys = url.getQuery().split("&");
        }

        String source = "";
        String share = "";
        for (String str : querys) {
            if (str.startsWith("source=")) {
                source = str.substring("source=".length());
            }

            if (str.startsWith("share=")) {
                share = str.substring("share=".length());
            }
        }

        if (source.equals("authorize_login")) {
            handleAuthorizeLogin(weburl);
        } else if (share.equals("1")) {
            handleShareScan(weburl);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("name","");
            intent.putExtra("weburl", weburl);
            intent.putExtra("pagetitle", "");
            // Forwards this activity's own launch extras to the web view along with the URL.
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        }
    }

    /**
     * code is mandatory, because getString throws when it is missing and the catch shows the login
     * prompt. type and sessionId are optional. Any non-empty type switches the login type to
     * "db_center". This screen finishes right after launching the login screen.
     */
    private void handleQRLogin(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String type = object.optString("type");
            String code = object.getString("code");
            String sessionId = object.optString("sessionId");
            Intent intent = new Intent(this, QRLoginActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("sessionId", sessionId);
            if (!TextUtils.isEmpty(type)) {
                intent.putExtra("loginType", "db_center");
            }
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            showRescanDialog("请扫描智汇网页登录二维码");
        }
    }

    /**
     * The outer JSON's data field is decrypted and then parsed as group data; any failure in
     * parsing, decrypting or building the intent lands in the catch and shows the join prompt.
     * Request code 48 ties the result to onActivityResult.
     */
    private void handleGroupJoin(String json) {
        try {
            QRCodeData qrcodeData = JsonHelper.fromJson(json, QRCodeData.class);
            String encodedData = qrcodeData.getData();
            //解密
            String decryptData = AesCipher.getInstance().decrypt(encodedData);
            Gson gson = new Gson();
            GroupQRCodeData groupQRCodeData = gson.fromJson(decryptData, GroupQRCodeData.class);
            Intent intent = GroupJoinActivity.createIntent(this, groupQRCodeData);
            startActivityForResult(intent, 48);
        } catch (Exception e) {
            e.printStackTrace();
            showRescanDialog("请扫描加入群聊二维码");
        }
    }

    /**
     * Reached only from openWebUrl after a source parameter was found, so the query is non-null
     * here. The uuid is taken from the text after "uuid=". The sign is the MD5 of SIGN_KEY, uuid
     * and "2.0" concatenated, and the same version string is sent with the request.
     */
    private void handleAuthorizeLogin(String weburl) {
        try {
            URL url = new URL(weburl);
            String[] querys = url.getQuery().split("&");
            String uuid = "";
            for (String str : querys) {
                if (str.startsWith("uuid=")) {
                    uuid = str.split("uuid=")[1];
                }
            }
            String sign = MiscUtils.md5(String.format("%s%s%s", Constants.SIGN_KEY, uuid, "2.0"));
            String formUrl = weburl.split("\\?")[0];
            SignedDataRequest request = new SignedDataRequest(formUrl);
            request.setUuid(uuid);
            request.setSign(sign);
            request.setVersion("2.0");

            request.asyncGet(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> r) {
                    // The raw response string is handed to the login screen; request code 55 lets
                    // onActivityResult close this screen after a successful login.
                    String json = (String) request.lastResult();
                    Intent intent = QRLoginActivity.newIntent(ScanActivity.this, json);
                    startActivityForResult(intent, 55);
                }

                @Override
                public void onRequestFailed(Exception e, String message) {
                    // When the signed request fails, the scanned URL is opened as an in-app web
                    // page instead.
                    navigator.openNamedAppWebUrl("主页", weburl, -1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showRescanDialog("请重新扫描二维码");
        }
    }

    /**
     * Fetches the scanned URL and keeps the response JSON unchanged. The blocking loader is hidden
     * in both callbacks. On code 10000, the data string is submitted as share JSON; on code 10001,
     * data is shown as the dialog message. Any other code only hides the loader.
     */
    private void handleShareScan(String url) {
        try {
            BaseHttpApi<JSONObject> request = new BaseHttpApi<JSONObject>(url) {
                @Override
                protected JSONObject parseJson(JSONObject json) throws Exception {
                    return parseObject(json);
                }

                protected JSONObject parseObject(JSONObject json) throws Exception {
                    return json;
                }
            };
            showBlockingLoading();
            request.asyncGet(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> r) {
                    hideLoading2();
                    JSONObject object = (JSONObject) request.lastResult();
                    int code = object.optInt("code");
                    String data = object.optString("data");
                    switch (code) {
                        case 10000:
                            submitShareQRCode(data);
                            break;

                        case 10001:
                            showRescanDialog(data);
                            break;
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String message) {
                    hideLoading2();
                    showRescanDialog("请重新扫描二维码");
                    showToast(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showRescanDialog("请重新扫描二维码");
        }
    }

    /**
     * Maps the share data into a JSON body together with the logged-in user's openid and posts it.
     * On success, a toast and finishHost follow only when CommonUtils.isSuccess accepts the
     * response; otherwise only the loader is hidden. Failures before the post, in parsing or
     * reading the session, show the rescan dialog.
     */
    private void submitShareQRCode(String json) {
        try {
            QRCodePolicyData data = JsonHelper.fromJson(json, QRCodePolicyData.class);
            BaseHttpApi<ServerResponse> request = new BaseHttpApi<ServerResponse>("/nphone/addShareQRCodeInfo") {
                @Override
                protected ServerResponse parseJson(JSONObject json) throws Exception {
                    return parseResponse(json);
                }

                protected ServerResponse parseResponse(JSONObject json) throws Exception {
                    return JsonHelper.fromJson(json.toString(), ServerResponse.class);
                }
            };
            String openId = UserSession.getInstance().getAuthorizationData().getOpenid();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fromDbcid", data.getFromdbcid());
            jsonObject.put("shareid", data.getFromshareid());
            jsonObject.put("fromUserid", data.getFromuserid());
            jsonObject.put("openid", openId);
            showBlockingLoading();
            request.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> r) {
                    hideLoading2();
                    ServerResponse response = (ServerResponse) request.lastResult();
                    if (CommonUtils.isSuccess(response)) {
                        showToast(response.getMsg());
                        navigator.finishHost();
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String message) {
                    hideLoading2();
                    showRescanDialog(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showRescanDialog("请重新扫描二维码");
        }
    }

    /**
     * OK resumes continuous scanning, and Cancel calls navigator.finishHost().
     */
    private void showRescanDialog(String msg) {
        OkCancelDialog okCancelDialog = new OkCancelDialog(this);
        okCancelDialog.setTitle("提示");
        okCancelDialog.setMessage(msg);
        okCancelDialog.setOkText("重新扫描");
        okCancelDialog.setCancelText("取消");
        okCancelDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                scanView.resumeContinuouslyScan();
            }

            @Override
            public void onCancel() {
                navigator.finishHost();
            }
        });
        okCancelDialog.show();
    }
    /**
     * Keeps the saved state so that initScanView can pass it on to the scan view's onCreate.
     */
    class PermissionCallback implements com.yanzhenjie.permission.PermissionListener {
        private Bundle savedInstanceState;

        public PermissionCallback(Bundle savedInstanceState) {
            this.savedInstanceState = savedInstanceState;
        }

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == PERMISSION_REQUEST_CODE) {
                // The grant is checked again before the view is initialised; if it is still
                // missing, the settings reminder is shown instead.
                if (com.yanzhenjie.permission.AndPermission.hasPermission((Context) ScanActivity.this, grantedPermissions)) {
                    // 用户同意授予权限，这里可以直接执行需要权限的操作
                    initScanView(savedInstanceState);
                } else {
                    // 提示用户去设置界面开启相机权限
                    com.yanzhenjie.alertdialog.AlertDialog.newBuilder(ScanActivity.this).setTitle("权限提醒")
                            .setMessage("您拒绝了相机权限，将导致扫一扫无法正常使用，请前往设置界面开启")
                            .setCancelable(false).setPositiveButton("好的", null).show();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == PERMISSION_REQUEST_CODE) {
                // A failed request is still rechecked, and the reminder appears only for
                // permissions denied permanently; otherwise nothing happens.
                if (com.yanzhenjie.permission.AndPermission.hasPermission((Context) ScanActivity.this, grantedPermissions)) {
                    initScanView(savedInstanceState);
                } else {
                    if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(ScanActivity.this, grantedPermissions)) {
                        // 提示用户去设置界面开启相机权限
                        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(ScanActivity.this).setTitle("权限提醒")
                                .setMessage("您拒绝了相机权限，将导致扫一扫无法正常使用，请前往设置界面开启")
                                .setCancelable(false).setPositiveButton("好的", null).show();
                    }

                }
            }
        }
    }

}
