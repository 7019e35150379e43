/*
 * Shows one cloud-storage file passed in the intent and lets the user open or download it, forward
 * it as a chat message, or view its properties. onCreate binds the views first, then reads the
 * file, sets the 下载/打开 label from whether the file exists at its download path, and registers a
 * receiver for the download progress and completion actions. The downloaded and progressPending
 * flags carry state between taps and progress callbacks. Properties come from an async
 * PropertyRequest whose result arrives in onRequestSuccess. Forwarding goes through
 * ForwardSelectorActivity and comes back in onActivityResult.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.ForwardSelectorActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.PropertyPopup;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.receiver.ShowFileDownloadReceiver;
import com.altebex.yiyuntong.activity.cloudstorage2.request.PropertyRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.util.DateFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileSizeFormatter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.nim.attachment.FileMessageAttachment;
import com.altebex.yiyuntong.session.ContactCache;
import com.altebex.yiyuntong.utils.FileOpener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CsShowFileActivity
 * @Description: 展示文件视图
 */

public class CsShowFileActivity extends BaseActivity implements View.OnClickListener, ApiRequest.RequestCallback2 {

    /**
     * Intent key under which callers put the Serializable CsFileModel. loadFileFromIntent casts it
     * back, so the extra must be present and of that type.
     */
    public static final String EXTRA_FILE_KEY = "EXTRA_FILE";
    /**
     * Request code for the forward selector. onActivityResult only acts on results that carry this
     * code.
     */
    public static final int REQUEST_CODE_FORWARD = 3;

    private TextView downloadText;
    private LinearLayout progressLayout;
    private LinearLayout optionLayout;
    private TextView progressText;

    private CsFileModel file;
    /**
     * True when the file is known to be on disk. It decides whether a tap on the download label
     * opens the file or queues a download.
     */
    private boolean downloaded;
    /**
     * Starts true so that the first matching progress update swaps the option row for the progress
     * row. It is then set false, so the swap happens only once.
     */
    private boolean progressPending = true;

    /**
     * Kept so that onRequestSuccess can tell its own request from other callbacks by identity.
     */
    private PropertyRequest detailTask;
    private ShowFileDownloadReceiver downloadReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_show_file);

        // Views must be bound first because loadFileFromIntent writes to downloadText.
        bindViews();
        loadFileFromIntent();
    }

    /**
     * @Description: 解析传送的文件
     */
    private void loadFileFromIntent() {
        file = (CsFileModel) getIntent().getSerializableExtra(EXTRA_FILE_KEY);
        showTitle(file.getName());
        if (isFileDownloaded(file.getOssKey())) {
            downloaded = true;
            downloadText.setText("打开");
        } else {
            downloaded = false;
            downloadText.setText("下载");
        }
        // The receiver is registered once here and unregistered in onDestroy.
        registerDownloadReceiver();
    }

    /**
     * @Description: 发送一个文件消息
     */
    private void sendFileMessage(CsFileModel file, String account, SessionTypeEnum sessionType) {
        // The message body is a custom attachment. The file's metadata travels in the remote
        // extension as a map under the key OSSFile.
        IMMessage message = MessageBuilder.createCustomMessage(account, sessionType, "一个文件消息", new FileMessageAttachment());
        Map<String, Object> maps = new HashMap<>();
        Map<String, Object> OSSFile = new HashMap<String, Object>();
        // Numeric fields are turned into strings by concatenating them with an empty string, so
        // every value put in OSSFile is a String.
        OSSFile.put("size", file.getSize() + "");
        OSSFile.put("name", file.getName());
        OSSFile.put("createDate", file.getCreateDate() + "");
        OSSFile.put("fileSuffix", file.getFileSuffix());
        OSSFile.put("fileid", file.getFileid() + "");
        OSSFile.put("ossKey", file.getOssKey());
        OSSFile.put("mark", file.getMark());
        maps.put("OSSFile", OSSFile);
        message.setRemoteExtension(maps);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * @Description: 该文件是否已被下载
     */
    private boolean isFileDownloaded(String ossKey) {
        // The result is true only when a file exists at the path that FileSizeFormatter derives
        // from ossKey.
        String path = "";
        try {
            path = FileSizeFormatter.getDownloadPath(ossKey);
        } catch (IOException e) {
            e.printStackTrace();
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * @Description: view绑定
     */
    private void bindViews() {
        optionLayout = (LinearLayout) findViewById(R.id.ll_option);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        downloadText = (TextView) findViewById(R.id.tv_download);
        downloadText.setOnClickListener(this);
        progressText = (TextView) findViewById(R.id.tv_progress);

        findViewById(R.id.btn_title_return).setOnClickListener(this);
        findViewById(R.id.tv_send_person).setOnClickListener(this);
        findViewById(R.id.tv_property).setOnClickListener(this);
    }

    /**
     * @Description: 获取文件详情
     */
    private void fetchFileDetail(CsFileModel file) {
        showLoadingView();
        detailTask = new PropertyRequest();
        // The request carries the ids, the name and the whole model. setFile lets onRequestSuccess
        // read the model back from detailTask.
        detailTask.setFaid(file.getFaid());
        detailTask.setFileId(file.getFileid());
        detailTask.setFileName(file.getName());
        detailTask.setFile(file);
        detailTask.setIsFoShare(file.getIsFoShare());
        // The result arrives in onRequestSuccess or onRequestFailed, and each of them hides the
        // loading view shown above.
        detailTask.asyncPost(this);
    }

    /**
     * @Description: 展示标题
     */
    private void showTitle(String title) {
        TextView titleText = (TextView) findViewById(R.id.tv_title_name);
        titleText.setText(title);
    }

    /**
     * @Description: 根据下载状态处理文件
     */
    private void openOrDownload() {
        // The path is resolved again and checked for existence. If the file has been removed, the
        // label goes back to 下载 so the next tap downloads it again.
        if (downloaded) {  // 文件已下载
            String ossKey = file.getOssKey();
            String path = "";
            try {
                path = FileSizeFormatter.getDownloadPath(ossKey);
            } catch (IOException e) {
                e.printStackTrace();
            }
            File opendFile = new File(path);
            if (opendFile.exists()) {
                FileOpener.open(this, opendFile);
            } else {
                downloaded = false;
                downloadText.setText("下载");
            }
        } else {
            // When the file is not downloaded, it is marked with load state 4 and handed on in a
            // broadcast. This activity does not download it itself.
            toastMessage("已加入下载队列");
            file.setLoadState(4);

            ArrayList<CsFileModel> files = new ArrayList<>();
            files.add(file);
            Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_DOWNLOAD_FILES");
            // The extra is a one-element ArrayList, which is Serializable, so it can travel as an
            // intent extra.
            intent.putExtra("EXTRA_DOWNLOAD_FILE", files);
            sendBroadcast(intent);
        }
    }

    /**
     * @Description: 属性弹窗
     */
    private void showPropertyDialog(String info) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pw_cs_property, null);
        ((TextView) contentView.findViewById(R.id.tv_tip)).setText(info);

        // The popup is anchored to the ll_main layout, and the cancel button in its content
        // dismisses it.
        final PropertyPopup popup = new PropertyPopup(this, contentView, R.id.ll_main);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * @Description: 注销下载接受器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if it was created, which pairs with the registration
        // in loadFileFromIntent.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * @Description: 注册下载事件接受器
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new ShowFileDownloadReceiver();
        // Filters on the two download actions. Updates are narrowed to this file by oss key in
        // updateDownloadProgress.
        IntentFilter intentFilter = new IntentFilter("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_DOWNLOAD_PROGRESS_CHANGE");
        intentFilter.addAction("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_DOWNLOAD_FILE");
        registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_return:
                finish();
                break;
            case R.id.tv_download:
                openOrDownload();
                break;
            case R.id.tv_send_person:
                startForwardSelector();
                break;
            case R.id.tv_property:
                // Each tap sends a fresh request, which replaces detailTask.
                fetchFileDetail(file);
                break;
        }
    }

    /**
     * @Description: 开启转发选择器
     */
    private void startForwardSelector() {
        // The result comes back in onActivityResult with REQUEST_CODE_FORWARD.
        startActivityForResult(new Intent(this, ForwardSelectorActivity.class), REQUEST_CODE_FORWARD);
    }

    /**
     * @Description: 下载完成
     */
    public void onDownloadReady(CsFileModel file) {
        // Hides the progress row, restores the option row and flips the label to 打开, so the next
        // tap opens the file. The file argument is not read.
        progressLayout.setVisibility(View.GONE);
        optionLayout.setVisibility(View.VISIBLE);
        downloaded = true;
        downloadText.setText("打开");
    }

    /**
     * @Description: 更新下载进度
     */
    public void updateDownloadProgress(String progress, String ossKey) {
        // Progress for other files is ignored. For example, an update carrying another ossKey
        // leaves this screen unchanged.
        if (ossKey.equals(file.getOssKey())) {
            if (progressPending) {
                progressPending = !progressPending;
                progressLayout.setVisibility(View.VISIBLE);
                optionLayout.setVisibility(View.GONE);
            }
            progressText.setText(progress);
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        // Only this screen's own property request is handled, but the loading view is dismissed
        // either way.
        if (detailTask == request) {
            Object[] objects = detailTask.lastResult();
            // 校正文件属性大小
            if (detailTask.getFile().getMark().equals("0")) {
                // When mark is "0", objects[1] must be a Long; it is formatted and used as the
                // size shown in the dialog.
                long size = (Long) objects[1];
                String size1 = FileSizeFormatter.formatSize(size);
                // objects[0] becomes the folder path shown after 个人区/.
                showPropertyDialog(buildFileInfo(detailTask.getFile(), size1, objects[0].toString()));
            } else {
                // Passing null tells buildFileInfo to format the model's own size instead.
                showPropertyDialog(buildFileInfo(detailTask.getFile(), null, objects[0].toString()));
            }
        }
        dismissLoadingView();
    }

    /**
     * @Description: 构造文件属性信息
     */
    private String buildFileInfo(CsFileModel file, String size, String currentFloder) {
        StringBuilder builder = new StringBuilder();

        // Users are looked up in the contact cache by lower-cased id, and an id with no entry is
        // shown as 匿名.
        ContactData createUser = ContactCache.contactMap.get(file.getCreateUser().toLowerCase());
        String createUserStrubg = createUser != null ? createUser.getUsername() : "匿名";
        ContactData updateUser = ContactCache.contactMap.get(file.getUpdateUser().toLowerCase());
        String updateUserStrung = updateUser != null ? updateUser.getUsername() : "匿名";

        // An explicit size wins. Null falls back to formatting file.getSize().
        String sizeStrung = size == null ? FileSizeFormatter.formatSize(file.getSize()) : size;
        // Builds six lines, and only the last one has no trailing newline.
        builder.append("创建者：" + createUserStrubg + "\n")
                .append("文件大小：" + sizeStrung + "\n")
                .append("创建时间：" + DateFormatter.format(file.getCreateDate()) + "\n")
                .append("最后修改人：" + updateUserStrung + "\n")
                .append("最后修改时间：" + DateFormatter.format(file.getUpdateDate()) + "\n")
                .append("所在目录：个人区/" + currentFloder);
        return builder.toString();
    }

    @Override
    public void onRequestFailed(Exception exception, String tag) {
        // A failure only hides the loading view; no message is shown.
        dismissLoadingView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FORWARD) {
                // RESULT_DATA, sessionId and sessionType are read from the forward selector's
                // result intent.
                ArrayList<String> resultArray = data.getStringArrayListExtra("RESULT_DATA");
                String selfAccount = data.getStringExtra("sessionId");
                SessionTypeEnum sessionType = (SessionTypeEnum) data.getSerializableExtra("sessionType");

                if (resultArray != null && !resultArray.isEmpty()) {
                    // Only the first entry of RESULT_DATA gets the message, sent with the
                    // sessionType read above.
                    sendFileMessage(file, resultArray.get(0), sessionType);
                }
                // A sessionId is handled separately, so a result that carries both sends the file
                // twice, once to each target.
                if (!TextUtils.isEmpty(selfAccount) && sessionType != null) {
                    sendFileMessage(file, selfAccount, sessionType);
                }
                // Shown for every OK result with this request code, whichever of the sends above
                // ran.
                toastMessage("发送成功");
            }
        }
    }
}
