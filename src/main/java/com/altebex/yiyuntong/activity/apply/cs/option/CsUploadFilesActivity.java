/*
 * Lets the user browse local directories and pick files to hand to the file transfer service. Each
 * directory level is a CsUploadFilesFragment kept in the fragments stack: openDirectory pushes a
 * level and hides the previous one, while back and finish pop a level until only the root is left.
 * The bottom upload bar sends the top fragment's selection through showFiles, which waits one
 * second behind a notice dialog before passing it to the presenter. The presenter answers with
 * showFileSelection when names conflict, or with showTransfers to queue the uploads on the bound
 * service and close the page. In update-file mode select-all is disabled and only the first
 * selected model is moved.
 */
package com.altebex.yiyuntong.activity.apply.cs.option;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cs.task.FileTransferService;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.cloudshare.FileListContract;
import com.altebex.yiyuntong.mvp.filepresenter.FileTransferPresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.filter.CsAllSelectActionView;
import com.altebex.yiyuntong.widget.filter.CsBottomUploadView;
import com.altebex.yiyuntong.widget.filter.UpgradeCoverDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增文件Activity
 */
public class CsUploadFilesActivity extends BaseActivity implements FileListContract.FileListView {

    /**
     * Stack of directory fragments, with the root at index 0 and the visible level last. Every
     * selection method reads the last entry.
     */
    private List<CsUploadFilesFragment> fragments = new ArrayList<>();

    // 选择区域类型
    private int areaType;
    // 当前目录 ： 父目录
    private CFileModel currentDir;
    // 二级目录 ： 子目录
    private CFileModel secondDir;
    // 公司根目录 、个人根目录
    private CFileModel companyPath;
    // 全选按钮
    private CsAllSelectActionView selectAllView;
    // 底部上传按钮
    protected CsBottomUploadView bottomUploadView;
    // 搜索图标
    private ImageView searchIcon;
    // 文件上传服务
    private FileTransferService.TransferBinder transferBinder;
    // 冲突数据
    private List<String> pendingNames;
    // Presenter
    private FileListContract.FileListPresenter presenter;
    // 是否更新文件
    private boolean isUpdateFile;

    /**
     * True while the select-all control shows its cancel label. toggleSelectAll flips it, and
     * clearSelection resets it so the next tap selects again.
     */
    private boolean allSelected;

    // 提示框
    private OkCancelDialog progressDialog;

    /**
     * Only stores the binder. Binding is asynchronous, so showTransfers may still see null and
     * then queue nothing.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 获得到绑定成功的 binder 对象
            transferBinder = (FileTransferService.TransferBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Same as the full overload, with update-file mode off.
     */
    public static Intent createIntent(Context context, int areaType, CFileModel currentDir, CFileModel secondDir, CFileModel companyPath) {
        return createIntent(context, areaType, currentDir, secondDir, companyPath, false);
    }

    /**
     * The extra keys must match the ones read back in initData.
     */
    public static Intent createIntent(Context context, int areaType, CFileModel currentDir, CFileModel secondDir, CFileModel companyPath, boolean isUpdateFile) {
        Intent i = new Intent(context, CsUploadFilesActivity.class);
        i.putExtra("EXTRA_AREA_TYPE", areaType);
        i.putExtra("EXTRA_CURRENT_DIR", currentDir);
        i.putExtra("EXTRA_SECOND_DIR", secondDir);
        i.putExtra("EXTRA_COMPANY_PATH", companyPath);
        i.putExtra("EXTRA_IS_UPDATE_FILE",isUpdateFile);
        return i;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_cs_upload_file);
        // 开启服务
        Intent intent = new Intent(this, FileTransferService.class);
        // Starting the service before binding keeps it running after onDestroy unbinds, so queued
        // uploads can outlive this page.
        startService(intent);
        // 绑定服务
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        initData();
        initViews();
        // Runs after initData because openDirectory passes isUpdateFile to the root fragment.
        loadInitialDir();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解绑服务
        unbindService(serviceConnection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 59 with RESULT_OK is acted on. It marks this page's own result OK, so
        // the caller sees success when the page closes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 59:
                setResult(Activity.RESULT_OK);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        //  判断 第一层
        if (fragments.size() == 1) {
            super.finish();
        } else {
            navigateBack();
        }
    }

    @Override
    public void onBackPressed() {
        //  判断 第一层
        if (this.fragments.size() == 1) {
            super.onBackPressed();
        } else {
            navigateBack();
        }
    }

    private void initData() {
        this.areaType = getIntent().getIntExtra("EXTRA_AREA_TYPE", -1);
        this.currentDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_CURRENT_DIR");
        this.secondDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_SECOND_DIR");
        this.companyPath = (CFileModel) getIntent().getSerializableExtra("EXTRA_COMPANY_PATH");
        this.isUpdateFile = getIntent().getBooleanExtra("EXTRA_IS_UPDATE_FILE",false);
        // The presenter receives this activity as its view. This class overrides three of the
        // view's callbacks: showFileSelection, showFiles and showTransfers.
        this.presenter = new FileTransferPresenter<>(this);
    }

    private void initViews() {
        showReturnButton();
        setPageTitle(this.getResources().getString(R.string.select) + this.getResources().getString(R.string.file));
        this.searchIcon = this.findViewById(R.id.iv_search_file);
        this.selectAllView = this.findViewById(R.id.person_select_all_action_view);
        this.bottomUploadView = this.findViewById(R.id.person_bottom_action_view);
        this.searchIcon.setOnClickListener(view -> openSearch(view));
        this.selectAllView.setCallback(new CsAllSelectActionView.SelectAllListener() {
            @Override
            public void onCancel() {
                clearSelection();
            }

            @Override
            public void onSelectAll() {
                toggleSelectAll();
            }
        });
        // In update-file mode only one file may be chosen. The select-all control is hidden, and
        // toggleSelectAll also returns early.
        if(this.isUpdateFile){
            this.selectAllView.hideSelectAll();
        }
        // Both callback arguments are ignored; the bar always submits the current top fragment's
        // selection.
        this.bottomUploadView.setCallback((type, item) -> onSelectionChanged(type, item));
    }

    private void openSearch(View view) {
        CsUploadFilesSearchActivity.start(this, this.areaType, this.currentDir, this.secondDir, this.companyPath,this.isUpdateFile);
    }

    private void onSelectionChanged(int type, boolean item) {
        CsUploadFilesFragment fragment = this.fragments.get(this.fragments.size() - 1);
        List<CFileModel> selectedFiles = fragment.getSelectedFiles();
        checkSelection(selectedFiles);
    }

    /**
     * 加载文件根目录
     */
    private void loadInitialDir() {
        File rootFile = new File(Constants.ROOT_DIR);
        openDirectory(rootFile);
    }

    /**
     * The first level is simply added. Later levels hide the current top so only the newest is
     * visible, and the hidden fragment keeps its list and checked items for when it is shown
     * again.
     */
    public void openDirectory(File directory) {
        CsUploadFilesFragment fragment = CsUploadFilesFragment.newInstance(directory, this.isUpdateFile);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (this.fragments.isEmpty()) {
            fragmentManager.beginTransaction().add(R.id.container, fragment)
                    .commit();
        } else {
            Fragment hiddenFragment = this.fragments.get(this.fragments.size() - 1);
            fragmentManager
                    .beginTransaction()
                    .hide(hiddenFragment)
                    .add(R.id.container, fragment)
                    .commit();
        }
        this.fragments.add(fragment);
    }

    /**
     * Reads the entry below the top, so the stack must hold at least two levels. Callers reach
     * this only when the size is not 1.
     */
    private void navigateBack() {
        CsUploadFilesFragment fragment = this.fragments.get(this.fragments.size() - 1);
        CsUploadFilesFragment previousFragment = this.fragments.get(this.fragments.size() - 2);
        // 清空选中状态
        if (fragment.isSelectMode()) {
            clearSelection();
            return;
        }
        getSupportFragmentManager().beginTransaction().show(previousFragment).remove(fragment).commit();
        // Keeps the list in step with the fragment manager, so the last entry stays the visible
        // fragment.
        this.fragments.remove(fragment);
    }

    /**
     * 清除选择 : 退出选择模式 、取消全部选择 、 隐藏
     */
    public void clearSelection() {
        // Resets both the top fragment and this activity's bars together, so the checked items and
        // the select-all label cannot disagree. It also re-enables the search icon that
        // enterSelectMode disabled.
        CsUploadFilesFragment fragment = this.fragments.get(this.fragments.size() - 1);
        fragment.exitSelectMode();
        fragment.deselectAll();
        allSelected = false;
        this.selectAllView.setSelectAllText(this.getResources().getString(R.string.selectAll));
        this.selectAllView.hidePanel();
        this.bottomUploadView.hidePanel();
        searchIcon.setEnabled(true);
    }

    /**
     * 全选 、 取消全选
     */
    private void toggleSelectAll() {
        if(this.isUpdateFile){
            return;
        }
        if (!allSelected) {
            this.selectAllView.setSelectAllText(this.getResources().getString(R.string.cancelSelectAll));
            selectAllItems();
        } else {
            this.selectAllView.setSelectAllText(this.getResources().getString(R.string.selectAll));
            deselectAllItems();
        }
        allSelected = !allSelected;
        // The count is read back from the fragment after the change. Example: with five entries,
        // two of them type 0, the first tap checks the other three and shows 3 with the cancel
        // label; the second tap unchecks them and shows 0.
        setSelectedCount(this.fragments.get(this.fragments.size() - 1).getSelectedFiles().size());
    }

    /**
     * 设置选择
     */
    private void selectAllItems() {
        CsUploadFilesFragment fragment = this.fragments.get(this.fragments.size() - 1);
        fragment.selectAll();
    }

    /**
     * 取消选择
     */
    private void deselectAllItems() {
        CsUploadFilesFragment fragment = this.fragments.get(this.fragments.size() - 1);
        fragment.deselectAll();
    }

    private void checkSelection(List<CFileModel> selectedFiles) {
        // An empty selection only shows a prompt, and nothing reaches the presenter.
        if (selectedFiles.isEmpty()) {
            showToast(this.getResources().getString(R.string.please_choose_file));
            return;
        }
        // 文件选择
        showFiles(selectedFiles);
    }

    @Override
    public void showFileSelection(List<String> conflictNames, List<CFileModel> fileModels) {
        // Stored as a field because conflicts are resolved one dialog at a time, and the list is
        // used up across dialog callbacks.
        this.pendingNames = conflictNames;
        resolveNextConflict(fileModels);
    }

    private void resolveNextConflict(List<CFileModel> fileModels) {
        // 冲突数据
        String sureName = pendingNames.get(0);
        // 判断
        for (CFileModel fileModel : fileModels) {
            // 名称相同
            if (sureName.equals(fileModel.getName())) {
                showConflictDialog(fileModel, fileModels);
            }
        }
    }

    private void showConflictDialog(CFileModel fileModel, List<CFileModel> fileModels) {
        String fileName = fileModel.getName();
        UpgradeCoverDialog dlg = new UpgradeCoverDialog(CsUploadFilesActivity.this);
        dlg.setTipMessage(fileName);
        dlg.show();
        dlg.setListener((cursor, item) -> {
            onConflictChoice(fileModel, fileName, fileModels, cursor, item);
        });
    }

    /**
     * Option 0 marks the model with sign 1 and option 1 marks it with sign 2, then resolution
     * continues. Any other cursor leaves the model unmarked and its name pending, so no upload
     * starts.
     */
    private void onConflictChoice(CFileModel fileModel, String fileName, List fileModels, int cursor, boolean item) {
        switch (cursor) {
            case 0:
                fileModel.setUpgradeOrCoverSign(1);
                proceedAfterResolve(fileName, fileModels);
                break;
            case 1:
                fileModel.setUpgradeOrCoverSign(2);
                proceedAfterResolve(fileName, fileModels);
                break;
            default:
                break;
        }
    }

    /**
     * Example: pending [a.txt, b.txt]. Answering for a.txt leaves [b.txt] and opens its dialog.
     * Answering for b.txt empties the list and resubmits the whole fileModels list, now carrying
     * the chosen signs, through showFiles.
     */
    private void proceedAfterResolve(String fileName, List<CFileModel> fileModels) {
        this.pendingNames.remove(fileName);
        if (!this.pendingNames.isEmpty()) {
            resolveNextConflict(fileModels);
        } else {
            showFiles(fileModels);
        }
    }



    @Override
    public void showFiles(List<CFileModel> fileModels) {
        // The notice dialog is built once and reused. It has no buttons and is closed only by
        // doUpload.
        if (progressDialog == null) {
            progressDialog = new OkCancelDialog(this);
            progressDialog.setButtonsHidden(true);
            progressDialog.setTitle(getResources().getString(R.string.tip));
            progressDialog.setMessage("已添加至任务列表");
        }
        progressDialog.show();
        // Handler() binds to the calling thread's looper, so the upload call runs on that thread
        // one second later, after the notice has been shown.
        new Handler().postDelayed(() -> doUpload(fileModels), 1000);
    }

    /**
     * 上传文件
     */
    private void doUpload(List fileModels){
        progressDialog.dismiss();
        // Normal mode sends the whole list. Update-file mode moves only the first model; the
        // fragment keeps at most one item selected in this mode.
        if(!this.isUpdateFile){
            this.presenter.batchOperate(fileModels, this.areaType, this.currentDir, this.secondDir, this.companyPath);
        }else{
            this.presenter.moveFile((CFileModel) fileModels.get(0),this.currentDir,this.companyPath);
        }
    }

    @Override
    public void showTransfers(List<CFileTransferModel> transferModels) {
        if (transferBinder == null) {
            return;
        }
        // New tasks are appended, so the old task count is the index of the first new one.
        // Example: with 4 tasks already queued and 2 new ones, startUpload receives 4.
        int cursor = transferBinder.getUploadTasks().size();
        transferBinder.addUploadTasks(transferModels);
        transferBinder.startUpload(cursor);
        // 清除后面Fragment
        for (int i = fragments.size() - 1; i >= 1; i--) {
            Fragment fragment = fragments.get(i);
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            fragments.remove(fragment);
        }
        finish();
    }

    /**
     * 激活选择模式
     */
    public void enterSelectMode() {
        // Called by the fragment on its first menu tap. The search icon stays disabled until
        // clearSelection.
        this.selectAllView.showPanel();
        this.bottomUploadView.showPanel();
        this.searchIcon.setEnabled(false);
    }

    public void setSelectedCount(int count) {
        this.selectAllView.setSelectPageFilesTitle(count);
    }
}
