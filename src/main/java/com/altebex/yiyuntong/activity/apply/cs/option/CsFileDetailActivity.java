/*
 * Shows the properties of one cloud file or folder passed in the launch intent. onCreate first
 * reads the model and builds the presenter, then binds the views, then asks the presenter for
 * details. The order matters: initViews checks the model's class, and showFileDetail writes into
 * the bound views. The details arrive in showFileDetail, which takes the name, type and icon from
 * the passed model and the size, location and time from the fetched detail.
 */
package com.altebex.yiyuntong.activity.apply.cs.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.cs.CFileCollectModel;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsFileDetailInfoModel;
import com.altebex.yiyuntong.mvp.cloudshare.FileDetailContract;
import com.altebex.yiyuntong.mvp.filepresenter.FileDetailPresenter;
import com.altebex.yiyuntong.utils.ImageUtils;

public class CsFileDetailActivity extends BaseActivity implements FileDetailContract.FileDetailView {
    private CFileModel currentFile;

    private ImageView iconView;
    private TextView nameView, typeView, sizeView, pathView, timeView, createTimeView;

    private FileDetailContract.FileDetailModel presenter;

    /**
     * Intent 入口
     */
    public static void start(Context context,
                             CFileModel currentFile,
                             String currentDir) {
        Intent intent = new Intent(context, CsFileDetailActivity.class);
        intent.putExtra("EXTRA_CURRENT_FILE", currentFile);
        intent.putExtra("EXTRA_CURRENT_DIR", currentDir);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_file_detail);
        loadFileInfo();
        initViews();
        requestDetail();
    }

    /* ---------- 数据获取 ---------- */
    private void loadFileInfo() {
        // 取出 CFileModel
        currentFile = (CFileModel) getIntent().getSerializableExtra("EXTRA_CURRENT_FILE");
        getIntent().getStringExtra("EXTRA_CURRENT_DIR");
        // The presenter is created here, before requestDetail uses it at the end of onCreate.
        presenter = new FileDetailPresenter<>(this);
    }

    /* ---------- UI 初始化 ---------- */
    private void initViews() {
        showReturnButton();
        setPageTitle("文件详情");

        iconView = findViewById(R.id.iv_file_icon);
        nameView = findViewById(R.id.tv_file_name);
        typeView = findViewById(R.id.tv_file_type);
        sizeView = findViewById(R.id.tv_file_size);
        pathView = findViewById(R.id.tv_file_path);
        timeView = findViewById(R.id.tv_file_time);
        createTimeView = findViewById(R.id.tv_crate_time);

        // For a collected-file model, only the label of the time row changes to a collection-time
        // label. The value shown beside it still comes from the detail's getCreateTime.
        if (currentFile instanceof CFileCollectModel) {
            createTimeView.setText("收藏时间：");
        }
    }

    /* ---------- 数据请求 ---------- */
    private void requestDetail() {
        // The model read from the intent goes to the presenter as is. If the extra is missing,
        // this is null.
        presenter.fetchDetail(currentFile);
    }

    /* ---------- 回调实现 ---------- */
    @Override
    public void showFileDetail(CsFileDetailInfoModel detail) {
        // The name comes from the model the caller passed, not from the fetched detail.
        nameView.setText(currentFile.getName());
        // Type 0 marks a folder, which gets the fixed folder string and icon. Any other type
        // counts as a file, and ImageUtils picks its icon from the file name.
        if (currentFile.getType() == 0) {
            // 文件夹
            typeView.setText(getResources().getString(R.string.folder));
            iconView.setImageResource(R.drawable.icon_folder);
        } else {
            // 文件
            typeView.setText(getResources().getString(R.string.file));
            iconView.setImageResource(ImageUtils.getFileIconRes(currentFile.getName()));
        }
        // The size is the detail's getOldSize value formatted by FileSizeFormatter. Nothing is
        // read from the passed model here.
        sizeView.setText(FileSizeFormatter.format(detail.getOldSize()));
        pathView.setText(detail.getSite());
        timeView.setText(detail.getCreateTime());
    }
}
