/*
 * Builds on BaseActivity with photo capture and gallery picking through the TakePhoto library,
 * including its permission flow. It also lets the user pick attachments from two file sources: an
 * OSS file screen (request 18) and a cloud-storage selector (request 2003). The cloud selector
 * opens only after the presenter supplies the current user's info to showUserInfo. fromKey is set
 * before each picker starts and is passed along in the intent. onActivityResult turns the returned
 * selection into a fresh attachments list and stores the raw list under the fromKey that was
 * current. fromKey is then replaced by the key the result carries. The loading counter is the same
 * application-wide object that BaseFragment uses.
 */
package com.altebex.yiyuntong.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.altebex.sdk.widget.LoadingDialog;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.YiYunTongApplicationLike;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OSSFileActivity;
import com.altebex.yiyuntong.activity.apply.cs.CsSelectionActivity;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcUserInfo;
import com.altebex.yiyuntong.mvp.cloudshare.UserInfoContract;
import com.altebex.yiyuntong.mvp.filepresenter.UserInfoPresenter;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.LubanOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

public class BaseTakePhotoActivity extends BaseActivity implements UserInfoContract.UserInfoView, TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = "BaseTakePhotoActivity";

    public static final String FROM_KEY = "fromKey";

    /**
     * Labels meant for a picker offering camera or gallery.
     */
    public static final String[] PICK_OPTIONS = {"拍照", "相册"};

    //云盘选择
    public ArrayList<CSFileModel> csFiles;
    /**
     * Most recent OSS selection, replaced whole on each result.
     */
    public ArrayList<UserFileData> userFiles;
    /**
     * Rebuilt, not appended to, on every successful selection, so it holds only the latest pick.
     */
    protected List<Attachment> attachments;

    protected PopupPicker popupPicker;

    private TakePhoto takePhoto;
    /**
     * Saved by invoke() when a permission is pending and handed back to the library in
     * onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    protected AtomicInteger loadViewCount;
    private UserInfoContract.UserInfoModel presenter;


    /**
     * Selections remembered per fromKey. A later pick under the same key replaces the earlier
     * list.
     */
    private Map<String, ArrayList<CSFileModel>> csFilesByKey = new HashMap<>();
    private Map<String, ArrayList<UserFileData>> userFilesByKey = new HashMap<>();

    protected String fromKey = FROM_KEY;

    public BaseTakePhotoActivity() {
        loadViewCount = YiYunTongApplicationLike.getInstance().getLoadViewCount();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //获取TakePhoto实例
        getTakePhoto().onCreate(savedInstanceState);
        // TakePhoto receives the saved state before super.onCreate runs.
        super.onCreate(savedInstanceState);
        // The presenter exists only from here on, so fetchCurrentUserInfo called before onCreate
        // would hit a null presenter.
        presenter = new UserInfoPresenter<>(this);
    }

    @Override
    public void showLoading2() {
        // Same counting as BaseFragment: only a request arriving at a count of 0 shows the dialog.
        if(loadViewCount.get()==0)
            LoadingDialog.getInstance().show(this, false);

        loadViewCount.incrementAndGet();
    }

    @Override
    public void showBlockingLoading() {
        try {
            if (loadViewCount.get() == 0) {
                LoadingDialog.getInstance().show(this, true);
            }
            loadViewCount.incrementAndGet();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(BaseActivity.class.getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public boolean hideLoading2() {
        // Dismisses once the count falls below 1, then resets it to 0 so an unmatched hide cannot
        // leave it negative.
        if (loadViewCount.decrementAndGet() < 1) {
            LoadingDialog.getInstance().dismiss();
            loadViewCount.set(0);
            return true;
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the library save its own state before the activity does.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Library errors are swallowed so the request-code switch below still runs.
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            //OSS文件选择返回
            case 18:
                // A null intent, as on cancel, leaves the previous selection untouched.
                if (data == null) return;
                ArrayList<UserFileData> userFileDataArrayList = (ArrayList<UserFileData>) data.getSerializableExtra("selected");
                if (userFileDataArrayList == null) {
                    return;
                }
                // An empty but non-null list still passes, producing an empty attachments list.
                // The cloud case below returns instead.
                this.userFiles = userFileDataArrayList;
                // Stored under the key set when the picker was opened, before fromKey is
                // overwritten below.
                userFilesByKey.put(fromKey, userFileDataArrayList);
                attachments = new ArrayList<>();
                for (UserFileData file : userFileDataArrayList) {
                    Attachment attachment = new Attachment();
                    attachment.setFileId(Integer.valueOf(file.getFileid()));
                    attachment.setName(file.getFileName());
                    attachment.setOriginName(file.getFileName());
                    attachment.setUrl(file.getOssKey());
                    attachment.setYurl(file.getOssKey());
                    attachment.setFrom("cs");
                    attachment.setFileType(file.getFileType());
                    attachment.setFileSize(file.getFileSize());
                    attachment.setCreateDate(file.getCreateDate());
                    attachments.add(attachment);
                }
                // Reads the same extra name as FROM_KEY. If the result carries no such extra,
                // fromKey becomes null.
                fromKey = data.getStringExtra("fromKey");
                break;
            //云盘文件选择返回
            case 2003:
                if (data != null) {
                    csFiles = (ArrayList<CSFileModel>) data.getSerializableExtra("selected");
                    // A null or empty selection returns early and keeps the previous attachments.
                    if (csFiles == null || csFiles.size() == 0) return;
                    csFilesByKey.put(fromKey, csFiles);
                    attachments = new ArrayList<>();
                    for (int i = 0; i < csFiles.size(); i++) {
                        CSFileModel csFileModel = csFiles.get(i);
                        Attachment attachment = new Attachment();
                        attachment.setFileId(csFileModel.getFileid());
                        // The name is the file id as text. No origin name, type, size or date is
                        // copied in this case.
                        attachment.setName(String.valueOf(csFileModel.getFileid()));
                        attachment.setUrl(csFileModel.getFiOssKey());
                        attachment.setYurl(csFileModel.getFiOssKey());
                        attachment.setFrom("cs");
                        attachments.add(attachment);
                    }
                    fromKey = data.getStringExtra(FROM_KEY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The library maps the grant result to a type and, through invokeParam, resumes the call
        // that was waiting.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }


/************************************************* start 拍照系列 *********************************************************/

    public TakePhoto getTakePhoto() {
        // Created lazily on first use. The implementation is bound through the library's
        // invocation handler with this activity as the listener, so invoke() below is consulted.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
            //参数配置
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(builder.create());
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Only logs. Subclasses must override this to use the captured image.
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, "操作被取消");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            // The parameter is kept only while the check says WAIT, so the call can be resumed
            // once permissions return.
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Creates the folder if needed and names the file with a UUID stripped of its dashes: 36
     * characters minus 4 leaves 32, plus ".png".
     */
    public void capturePhoto(String savePath) {
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        File file = new File(dir,uuid+".png");
        Uri imageUri = Uri.fromFile(file);
        getTakePhoto().onPickFromCapture(imageUri);
    }

    protected void pickFromGallery() {
        // Result arrives through takeSuccess, takeFail or takeCancel.
        getTakePhoto().onPickFromGallery();
    }

    /**
     * 从云盘/资料库中上传文件
     */
    public void pickFromCloud(int sourceMenuResId) {
        // Starts the cloud flow under the default key. The selector itself opens later, in
        // showUserInfo.
        fetchCurrentUserInfo(sourceMenuResId, FROM_KEY);
    }

    @Override
    public void showHint(String hint) {
        //不实现
    }

    /**
     * fromKey is set before the request, so showUserInfo forwards it to the selector.
     */
    public void fetchCurrentUserInfo(int sourceMenuResId, String fromKey) {
        this.fromKey = fromKey;
        presenter.fetchCurrent();
    }




    public void openOssFiles() {
        openOssFileActivity(FROM_KEY);
    }

    public void openOssFileActivity(String fromKey) {
        this.fromKey = fromKey;
        Intent intent = new Intent(this, OSSFileActivity.class);
        // The key travels with the intent so the result can carry it back, as read in
        // onActivityResult.
        intent.putExtra(FROM_KEY,fromKey);
        startActivityForResult(intent, 18);
    }

    public void enableCompress() {
        // The Luban size limit is 1024 * 1024 = 1048576. Keeping the raw file means the
        // uncompressed original is retained alongside the compressed one.
        CompressConfig config = CompressConfig.ofLuban(new LubanOptions.Builder().setMaxSize(1024 * 1024).create());
        config.enableReserveRaw(true);
        getTakePhoto().onEnableCompress(config, false);
    }

    public void showPicker(List<String> datalist, String title, PopupPicker.ItemSelectedListener listener) {
        // A new picker is built on each call and anchored to the activity's content root.
        popupPicker = new PopupPicker(this);
        popupPicker.setTitleColor(getResources().getColor(R.color.gray_666666));
        popupPicker.setHeader(true, title);
        popupPicker.setItemSelectedListener(listener);
        popupPicker.showTextPicker(findViewById(android.R.id.content), datalist);
    }

    @Override
    public void showUserInfo(CpcUserInfo userInfo) {
        if (userInfo != null) {
            // The user id from the reply is stored as the session access token.
            UserSession.getInstance().setAccessToken(userInfo.getUserId());
            CFileModel cFileModel = new CFileModel();
            cFileModel.setName("选择图片");
            // The starting folder comes from the user's private space, so the selector opens
            // there.
            cFileModel.setFdrId(Integer.valueOf(userInfo.getPrivateFdrId()));
            //设置了起始的路径，然后可以动态进入
            cFileModel.setIdPath(userInfo.getPrivateIdPath());
            cFileModel.setTypePath(userInfo.getPrivateTypePath());
            cFileModel.setAreaType(2);
            cFileModel.setWsId(userInfo.getPrivateWsId());
            Intent intent = new Intent(this, CsSelectionActivity.class);
            intent.putExtra("EXTRA_CURRENT_DIR", cFileModel);
            intent.putExtra(FROM_KEY, fromKey);
            // The selection comes back to onActivityResult under request 2003.
            startActivityForResult(intent, 2003);
        } else {
            // A null reply means no cloud space is available, and the user is told so.
            showToast("还未开通云盘");
        }
    }
}
