/*
 * Lets the user pick local images or videos in a four-column grid and upload them, or replace one
 * cloud file, through the transfer service. The file-type extra decides which list the presenter
 * loads, and results come back through showFiles or showSelectedFiles. Taps on an item's check
 * icon keep selectedFiles and each model's checked flag in step. Upload goes through showEmpty, a
 * one-second notice and presenter.batchOperate or moveFile. showNames can first walk name
 * conflicts through dialogs, and showTransfers queues the returned tasks on the bound binder and
 * finishes the page.
 */
package com.altebex.yiyuntong.activity.apply.cs.option;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cs.task.FileTransferService;
import com.altebex.yiyuntong.adapter.cs.CsUploadMediaAdapter;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.cloudshare.FileOperationContract;
import com.altebex.yiyuntong.mvp.filepresenter.CloudDirPresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.filter.UpgradeCoverDialog;
import com.altebex.yiyuntong.widget.itemdecoration.GridSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 云盘上传图片/视频页面
 */
public class CsUploadMediaActivity extends BaseActivity implements FileOperationContract.FileOperationView {

    private RecyclerView mediaList;
    private CsUploadMediaAdapter mediaAdapter;
    private FileOperationContract.FileOperationPresenter presenter;
    private FileTransferService.TransferBinder transferBinder;

    //展示图片还是视频
    private boolean isImageType = false;
    /**
     * Models picked in tap order, kept in step with their checked flags; in update mode at most
     * one remains.
     */
    private List<CFileModel> selectedFiles = new ArrayList<>();
    /**
     * Names still awaiting a conflict decision; the head entry is asked about first and removed
     * once resolved.
     */
    private List<String> pendingNames;
    // 定义开始界面的请求码
    private static final int REQUEST_CODE_LOCAL_MEDIA = 59;

    private OkCancelDialog loadingDialog;
    //需要上传的数据
    private CFileModel currentDir;
    private CFileModel secondDir;
    //企业盘根目录
    private CFileModel companyPath;
    private boolean isUpdateFile;
    private int areaType;


    /**
     * The service is started and bound, so it outlives the unbind in onDestroy. Extras must be
     * read before initViews, which uses isImageType for the title, and loadMedia uses the
     * presenter created in initIntentExtras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_upload_media);
        //启动文件传输服务
        Intent service = new Intent(CsUploadMediaActivity.this, FileTransferService.class);
        startService(service);
        bindService(service, serviceConnection, BIND_AUTO_CREATE);
        initIntentExtras();
        initViews();
        loadMedia();
    }

    /**
     * 启动界面
     */
    public static Intent createIntent(Context context, int fileType, int areaType, CFileModel currentDir, CFileModel secondDir, CFileModel companyPath) {
        // Defaults isUpdateFile to false, meaning a plain upload.
        return createIntent(context, fileType, areaType, currentDir, secondDir, companyPath, false);
    }

    public static Intent createIntent(Context context, int fileType, int areaType, CFileModel currentDir, CFileModel secondDir, CFileModel companyPath, boolean isUpdateFile) {
        // Returns the Intent without starting it; initIntentExtras reads the extras back under
        // these same keys.
        Intent intent = new Intent(context, CsUploadMediaActivity.class);
        intent.putExtra("EXTRA_FILE_TYPE", fileType);

        intent.putExtra("EXTRA_AREA_TYPE", areaType);
        intent.putExtra("EXTRA_CURRENT_DIR", currentDir);
        intent.putExtra("EXTRA_SECOND_DIR", secondDir);
        intent.putExtra("EXTRA_COMPANY_PATH", companyPath);
        intent.putExtra("EXTRA_IS_UPDATE_FILE", isUpdateFile);
        return intent;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    /**
     * transferBinder stays null until binding completes, and showTransfers does nothing before
     * that.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            transferBinder = (FileTransferService.TransferBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored; an OK result for REQUEST_CODE_LOCAL_MEDIA sets this
        // activity's own result to OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_LOCAL_MEDIA:
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
    }


    private void initIntentExtras() {
        // Only a file type of exactly 1 selects images; a missing extra (-1) or any other value
        // means video.
        isImageType = getIntent().getIntExtra("EXTRA_FILE_TYPE", -1) == 1;

        areaType = getIntent().getIntExtra("EXTRA_AREA_TYPE", -1);
        currentDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_CURRENT_DIR");
        secondDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_SECOND_DIR");
        companyPath = (CFileModel) getIntent().getSerializableExtra("EXTRA_COMPANY_PATH");
        isUpdateFile = getIntent().getBooleanExtra("EXTRA_IS_UPDATE_FILE", false);
        presenter = new CloudDirPresenter<>(this);
    }

    private void initViews() {
        showReturnButton();
        String upload = getResources().getString(R.string.upload);
        setSubmitButton(upload, this::onUploadClick);

        mediaList = findViewById(R.id.rv_media_list);
        String select = getResources().getString(R.string.select);
        setPageTitle(isImageType ? (select + getResources().getString(R.string.image)) : (select + getResources().getString(R.string.video)));
        mediaList.setLayoutManager(new GridLayoutManager(this, 4));
        mediaList.addItemDecoration(new GridSpaceDecoration(20, 20, 40, 40, 40, 40));
        // A zero change duration lets the redraw after each toggle skip the default change
        // animation.
        mediaList.getItemAnimator().setChangeDuration(0);
        mediaAdapter = new CsUploadMediaAdapter(R.layout.cs_gv_image_and_video_item);
        mediaAdapter.setEmptyView(emptyView);
        mediaAdapter.setOnItemChildClickListener(this::onItemChildClick);
        mediaList.setAdapter(mediaAdapter);
    }

    private void onUploadClick(View view) {
        checkSelectionAndUpload();
    }


    private void onItemChildClick(BaseQuickAdapter adapter, View view, int positon) {
        // Only the check icon toggles selection; other child clicks are ignored.
        if (view.getId() == R.id.iv_check) {
            toggleItemSelection(positon);
        }
    }

    private void loadMedia() {
        // Images load through presenter.onStart and videos through requestLocalFiles.
        if (isImageType) {
            presenter.onStart(this);
        } else {
            presenter.requestLocalFiles(this);
        }
    }


    /**
     * @param data 媒体文件列表
     */
    @Override
    public void showFiles(List<CFileModel> data) {
        // runOnUiThread lets the presenter call from any thread; the new list replaces the grid's
        // data.
        runOnUiThread(() -> showMedia(data));
    }

    private void showMedia(List data) {
        mediaAdapter.setNewData(data);
    }

    /**
     * @param data 媒体文件列表
     */
    @Override
    public void showSelectedFiles(List<CFileModel> data) {
        // Replaces the grid content just as showFiles does, so whichever callback runs last
        // decides what is shown.
        runOnUiThread(() -> showMediaResult(data));
    }

    private void showMediaResult(List data) {
        mediaAdapter.setNewData(data);
    }


    /**
     * 切换项目选择状态
     */
    private void toggleItemSelection(int position) {
        CFileModel item = (CFileModel) mediaAdapter.getItem(position);
        if (item != null) {
            // The list is updated from the old checked flag before toggle flips it.
            if (item.isChecked()) {
                selectedFiles.remove(item);
            } else {
                selectedFiles.add(item);
            }
            item.toggle();
            //替换文件时注意
            if (isUpdateFile && selectedFiles.size() > 1) {
                CFileModel cFileModel = selectedFiles.get(0);
                cFileModel.toggle();
                selectedFiles.remove(cFileModel);
            }
            mediaAdapter.notifyDataSetChanged();
        }
    }


    /**
     * An empty selection only shows a toast; otherwise the upload starts directly through
     * showEmpty, without the name check that showNames runs.
     */
    private void checkSelectionAndUpload() {
        //选择媒体
        if (selectedFiles.isEmpty()) {
            //请选择文件
            showToast(getResources().getString(R.string.please_choose_file));
            return;
        }
        //开始上传
        showEmpty();
    }


    /**
     * @param names 名称列表
     *              获取名称返回
     */
    @Override
    public void showNames(List<String> names) {
        this.pendingNames = names;
        checkNextConflict();
    }



    private void checkNextConflict() {
        // Only the head pending name is checked against selectedFiles; each matching model opens
        // its own dialog.
        String name = pendingNames.get(0);
        //1.检查是否文件重名
        for (CFileModel model : selectedFiles) {
            if (name.equals(model.getName())) {
                showConflictDialog(model);
            }
        }
    }

    private void showConflictDialog(CFileModel fileModel) {
        String selectName = fileModel.getName();
        UpgradeCoverDialog dialog = new UpgradeCoverDialog(this);
        dialog.setTipMessage(selectName);
        dialog.show();
        dialog.setListener((data, singleChecked) -> onConflictChoice(fileModel, selectName, data, singleChecked));
    }

    private void onConflictChoice(CFileModel fileModel, String selectName, int data, boolean singleChecked) {
        // Choice 0 sets sign 1 and choice 1 sets sign 2 on the model; other values leave the name
        // pending and stop the flow.
        switch (data) {
            case 0:
                // 执行升级逻辑
                fileModel.setUpgradeOrCoverSign(1);
                handleConflictResolved(selectName);
                break;
            case 1:
                // 执行覆盖逻辑
                fileModel.setUpgradeOrCoverSign(2);
                handleConflictResolved(selectName);
                break;
            default:
                break;
        }
    }

    private void handleConflictResolved(String selectName) {
        // With ["a.jpg", "b.mp4"] pending, resolving a.jpg asks about b.mp4 next; resolving that
        // empties the list and calls showEmpty.
        pendingNames.remove(selectName);
        //还有数据需要检查重名
        if (!pendingNames.isEmpty()) {
            // 继续检查下一个冲突
            checkNextConflict();
        } else {
            // 所有冲突已解决/检查
            showEmpty();
        }
    }


    /**
     * 添加至任务列表并开始上传
     */
    @Override
    public void showEmpty() {
        // The notice is built once with hidden buttons and reused; the upload runs 1000 ms after
        // it appears, and doUpload dismisses it first.
        if (loadingDialog == null) {
            loadingDialog = new OkCancelDialog(this);
            loadingDialog.setButtonsHidden(true);
            loadingDialog.setTitle(getResources().getString(R.string.tip));
            loadingDialog.setMessage("已添加至任务列表");
        }
        loadingDialog.show();
        new Handler().postDelayed(() -> {
            doUpload();
        }, 1000);
    }

    private void doUpload() {
        loadingDialog.dismiss();
        // Update mode passes only the first selected file to moveFile; the toggle rule keeps the
        // list at one entry.
        if (!isUpdateFile) {
            //上传
            presenter.batchOperate(selectedFiles, areaType, currentDir, secondDir, companyPath);
        } else {
            //更新文件
            presenter.moveFile(selectedFiles.get(0), currentDir, companyPath);

        }
    }

    /**
     * @param transferModels 返回传输数据，开启任务
     */
    @Override
    public void showTransfers(List<CFileTransferModel> transferModels) {
        if (transferBinder == null) {
            return;
        }
        // The count is read before adding, e.g. 3 queued plus 2 new tasks calls startUpload(3).
        int size = transferBinder.getUploadTasks().size();
        transferBinder.addUploadTasks(transferModels);
        transferBinder.startUpload(size);

        // The page closes only when the binder was present; otherwise it stays open.
        finish();
    }


}
