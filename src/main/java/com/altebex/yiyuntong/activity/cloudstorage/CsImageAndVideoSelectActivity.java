/*
 * Lets the user pick local files of one type (picture, video, file, audio or other) and queue them
 * for upload into a given cloud folder. The type and the parent folder arrive as intent extras.
 * FileListLoader lists matching files asynchronously and hands them back through showFiles.
 * ImageSelectAdapter reports each change of selection, which is stored and shown as a count badge
 * on the upload button. Submitting asks ImageSelectPresenter for a request id and for upload
 * models, then broadcasts them for another component to upload and closes the screen.
 */
package com.altebex.yiyuntong.activity.cloudstorage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage.a.ImageSelectAdapter;
import com.altebex.yiyuntong.activity.cloudstorage.d.ImageSelectView;
import com.altebex.yiyuntong.activity.cloudstorage.e.ImageSelectPresenter;
import com.altebex.yiyuntong.activity.cloudstorage.f.CsCloudUtils;
import com.altebex.yiyuntong.activity.cloudstorage.f.FileListLoader;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSResumableUploadFileModel;
import com.altebex.yiyuntong.activity.cloudstorage.model.CsUserRequestParam;
import com.altebex.yiyuntong.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择文件界面
 */
public class CsImageAndVideoSelectActivity extends BaseActivity implements View.OnClickListener, ImageSelectAdapter.OnSelectionChangeListener, ImageSelectView, FileListLoader.FileListCallback {
    /**
     * 图片类型
     */
    public final static String TYPE_PIC = "TYPE_PIC";
    /**
     * 视频类型
     */
    public final static String TYPE_VIDEO = "TYPE_VIDEO";
    /**
     * 文件类型
     */
    public final static String TYPE_FILE = "TYPE_FILE";
    /**
     * 音频类型
     */
    public final static String TYPE_AUDIO = "TYPE_AUDIO";
    /**
     * 其他文件类型
     */
    public final static String TYPE_OTHER = "TYPE_OTHER";
    /**
     * 文件类型标识参数
     */
    public final static String EXTRA_TYPE = "EXTRA_TYPE";
    /**
     * 上传到指定文件夹的文件父文件对象标识参数
     */
    public final static String EXTRA_FATHER_FILE = "EXTRA_FATHER_FILE";

    private TextView titleText;
    private TextView uploadText;
    private ListView listView;
    private RelativeLayout submitLayout;
    private BadgeView badgeView;
    private ImageSelectAdapter adapter;
    private List<Map<String, String>> data;
    /**
     * Replaced in initData by the EXTRA_TYPE extra, which is null when the caller omitted it.
     */
    private String fileType = "";
    /**
     * 文件选择的上传请求索引
     */
    private String requestId;
    private CSFileModel fatherFile;
    private ImageSelectPresenter presenter;

    private void initBadge() {
        // The badge is anchored to the upload text and starts at "0"; onSelectionChanged keeps it
        // in step with the selection size.
        badgeView = new BadgeView(this, uploadText);
        badgeView.setBadgeBackgroundColor(Color.RED);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(12.0F);
        badgeView.setBadgePosition(2);
        //设置初始值
        badgeView.setText("0");
        //显示BadgeView
        badgeView.show();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.list_view);
        submitLayout = ((RelativeLayout) findViewById(R.id.rl_submit));
        uploadText = (TextView) findViewById(R.id.tv_upload);
        submitLayout.setOnClickListener(this);
    }

    private void initData() {
        fileType = getIntent().getStringExtra(EXTRA_TYPE);
        fatherFile = (CSFileModel) getIntent().getSerializableExtra(EXTRA_FATHER_FILE);
        // The presenter must exist before bindTitle, and the badge before any selection callback,
        // so this order matters.
        presenter = new ImageSelectPresenter(this);
        initBadge();
        presenter.bindTitle(titleText, fileType);
        loadFiles();
    }

    /**
     * 加载需要上传的文件类型
     */
    private void loadFiles() {
        // The loading view stays up until the loader's callback reaches showFiles, which dismisses
        // it.
        showLoadingView();
        FileListLoader loader = new FileListLoader(this);
        loader.setCallback(this);
        loader.load(fileType);
    }

    /**
     * 提交上传文件
     */
    private void submitUpload() {
        // data stays null until the adapter first reports a selection, so both null and an empty
        // selection get the "please select files" toast.
        if (data == null || data.size() == 0) {
            toastMessage("请选择文件");
        } else {
            CsUserRequestParam param = CsCloudUtils.getUserParam(this);
            // The request id from createUpload is fed into buildUploadFiles, tying every upload
            // model to this one request. fatherFile is dereferenced here, so it must have been
            // supplied in EXTRA_FATHER_FILE.
            requestId = presenter.createUpload(param.getCompanyCode(), param.getCompanyName(), param.getUserId(), param.getUserName(), fatherFile, fileType);
            ArrayList<CSResumableUploadFileModel> list = presenter.buildUploadFiles(param.getUserId(), requestId, data, fatherFile.getFileid(), fileType);

            // The upload itself runs wherever this action is received. The screen finishes
            // straight after sending and does not wait for any result.
            Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_ADD_UPLOAD_FILES");
            intent.putExtra("EXTRA_UPLOAD_FILE", list);
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void showFiles(ArrayList<Map<String, String>> imageList) {
        // Each load builds a fresh adapter; the selection listener is set before the adapter is
        // attached, so no selection change is missed.
        adapter = new ImageSelectAdapter(CsImageAndVideoSelectActivity.this, imageList, fileType);
        adapter.setOnSelectionChangeListener(this);
        listView.setAdapter(adapter);
        dismissLoadingView();
    }

    @Override
    public void onSelectionChanged(List<Map<String, String>> data) {
        // The adapter's list is kept as is, not copied. With 3 items selected, the badge reads
        // "3".
        this.data = data;
        badgeView.setText(data.size() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_submit:
                submitUpload();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_selector_image_main);
        initView();
        initData();
    }
}
