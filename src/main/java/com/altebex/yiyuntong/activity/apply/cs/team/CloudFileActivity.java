/*
 * Lets the user browse cloud folders below a starting directory, pick one file, and hand it to the
 * presenter once the user confirms. openFolder records the folder in browsingDir and asks the
 * presenter for its listing, which comes back through showFiles. Tapping a row either descends
 * through enterFolder, which links the child to its parent and extends the path label, or toggles
 * it as the single selection. Back and finish walk up one level at a time until the starting
 * folder is reached. Confirming calls fetchPair; the notifyComplete callback then copies or groups
 * the file and closes the screen.
 */
package com.altebex.yiyuntong.activity.apply.cs.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.cs.CsCloudFileAdapter;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.mvp.cloudshare.FileBatchContract;
import com.altebex.yiyuntong.mvp.filepresenter.CloudFileListPresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览云端文件夹并选择一个文件
 */

public class CloudFileActivity extends BaseActivity implements FileBatchContract.FileBatchView {


    private static final String EXTRA_CURRENT_DIR = "EXTRA_CURRENT_DIR";

    private static final String EXTRA_SECOND_DIR = "EXTRA_SECOND_DIR";

    private static final String EXTRA_COMPANY_PATH = "EXTRA_COMPANY_PATH";

    private static final String EXTRA_CURRENT_FILE = "EXTRA_CURRENT_FILE";
    private static final String EXTRA_IS_UPDATE_FILE = "EXTRA_IS_UPDATE_FILE";

    /**
     * Each model travels as a Serializable extra and is read back in initArgs under the same key.
     * currentDir must not be null, because finish, onBackPressed and navigateUp all dereference
     * it.
     */
    public static Intent newIntent(Context context, CFileModel currentDir, CFileModel secondDir, CFileModel companyPath, CFileModel currentFile, boolean isUpdateFile) {
        Intent intent = new Intent(context, CloudFileActivity.class);
        intent.putExtra(EXTRA_CURRENT_DIR, currentDir);
        intent.putExtra(EXTRA_SECOND_DIR, secondDir);
        intent.putExtra(EXTRA_COMPANY_PATH, companyPath);
        intent.putExtra(EXTRA_CURRENT_FILE, currentFile);
        intent.putExtra(EXTRA_IS_UPDATE_FILE,isUpdateFile);
        return intent;
    }

    private TextView okButton;

    private TextView pathText;

    private CFileModel currentDir;

    private CFileModel secondDir;

    private CFileModel companyPath;

    private CFileModel currentFile;

    /**
     * The folder whose listing is shown. It is set to null in notifyComplete so that closing the
     * screen is no longer turned into upward navigation.
     */
    private CFileModel browsingDir;

    private RecyclerView fileList;

    private CsCloudFileAdapter fileAdapter;

    private FileBatchContract.FileBatchModel fileBatchModel;

    /**
     * After toggleSelect returns, this holds at most one file.
     */
    private List<CFileModel> selectedFiles = new ArrayList<>();

    private boolean isUpdateFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_cloud_file);
        initArgs();
        initViews();
        loadRoot();
    }

    @Override
    public void finish() {
        // While browsing below the starting folder, finishing moves up one level instead of
        // closing.
        if (this.browsingDir != null && this.browsingDir.getFdrId() != currentDir.getFdrId()) {
            navigateUp();
        } else {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (this.browsingDir != null && this.browsingDir.getFdrId() != currentDir.getFdrId()) {
            navigateUp();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Moves up only if the parent's idPath still contains the starting folder's idPath, so
     * browsing never leaves that subtree. If there is no parent, or the parent lies outside,
     * nothing happens and back is ignored.
     */
    private void navigateUp() {
        CFileModel parent = this.browsingDir.getParentFile();
        if (parent != null) {
            if (parent.getIdPath().contains(currentDir.getIdPath())) {
                String path = this.pathText.getText().toString().trim();
                String name = "/" + this.browsingDir.getName();
                // Removes the last segment from the path label, mirroring enterFolder; for example
                // "/A/B" while browsing B becomes "/A".
                if (path.endsWith(name)) path = path.substring(0, path.length() - name.length());
                this.pathText.setText(path);
                openFolder(parent);
            }
        }
    }

    private void initArgs() {
        this.currentDir = (CFileModel) getIntent().getSerializableExtra(EXTRA_CURRENT_DIR);
        this.secondDir = (CFileModel) getIntent().getSerializableExtra(EXTRA_SECOND_DIR);
        this.companyPath = (CFileModel) getIntent().getSerializableExtra(EXTRA_COMPANY_PATH);
        this.currentFile = (CFileModel) getIntent().getSerializableExtra(EXTRA_CURRENT_FILE);
        this.isUpdateFile=getIntent().getBooleanExtra(EXTRA_IS_UPDATE_FILE,false);
        this.fileBatchModel = new CloudFileListPresenter<>(this);
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("个人区");
        this.pathText = findViewById(R.id.tv_cs_path);
        this.okButton = findViewById(R.id.tv_ok);
        this.fileList = findViewById(R.id.rv_cloud_file);
        okButton.setOnClickListener(this::onConfirmClick);
        this.fileList.setLayoutManager(new LinearLayoutManager(this));
        this.fileList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.gray_DDDCDC)));
        this.fileAdapter = new CsCloudFileAdapter(R.layout.item_cs_area_file_cloud, null);
        this.fileList.setAdapter(this.fileAdapter);
        this.fileAdapter.setEmptyView(this.emptyView);
        this.fileAdapter.setOnItemChildClickListener(this::onItemChildClick);
        ((TextView) this.emptyView.findViewById(R.id.tv_empty_hint)).setText("这是一个空文件夹");
    }

    private void onConfirmClick(View view) {
        doConfirm();
    }

    private void loadRoot() {
        openFolder(currentDir);
    }

    /**
     * A selection belongs to the listing being replaced, so it is cleared before the new folder
     * loads.
     */
    private void openFolder(CFileModel fileModel) {
        if (!selectedFiles.isEmpty()) {
            selectedFiles.clear();
        }
        this.browsingDir = fileModel;
        this.fileBatchModel.fetchFile(browsingDir);
    }

    @Override
    public void showFiles(List<CFileModel> fileModels) {
        this.fileAdapter.setNewData(fileModels);
    }

    /**
     * The content area opens a folder and the menu icon toggles selection; a position with no item
     * is ignored.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CFileModel temp = this.fileAdapter.getItem(position);
        if (temp != null) {
            if (view.getId() == R.id.content) {
                enterFolder(temp);
            } else if (view.getId() == R.id.iv_menu) {
                toggleSelect(temp);
            }
        }
    }

    /**
     * Taps on anything other than a folder are ignored here.
     */
    private void enterFolder(CFileModel fileModel) {
        // 类型 0 为文件夹
        if (fileModel.getType() == 0) {
            // The parent link set here is what navigateUp later follows, and the workspace id is
            // inherited from the parent.
            if (this.browsingDir == null) {
                fileModel.setParentFile(currentDir);
                fileModel.setWsId(currentDir.getWsId());
            } else {
                fileModel.setParentFile(this.browsingDir);
                fileModel.setWsId(this.browsingDir.getWsId());
            }
            String path = this.pathText.getText().toString().trim();
            String name = fileModel.getName();
            // Appends the folder name, so "/A" plus B gives "/A/B".
            this.pathText.setText(String.format("%s/%s", path, name));
            openFolder(fileModel);
        }
    }

    /**
     * Keeps a single selection. If A is selected and B is tapped, the list becomes [A, B] with B
     * checked; because the size is then 2, A is unchecked and removed, leaving [B]. Tapping a
     * checked file again removes it and leaves nothing selected.
     */
    private void toggleSelect(CFileModel fileModel) {
        if (fileModel.isChecked()){
            selectedFiles.remove(fileModel);
        }else {
            selectedFiles.add(fileModel);
        }
        fileModel.toggle();
        // 只保留一个选中项
        if (selectedFiles.size()>1){
            CFileModel previousSelection=selectedFiles.get(0);
            previousSelection.toggle();
            selectedFiles.remove(previousSelection);
        }
        // A full refresh is needed because two rows may change their checked state.
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * With no selection a toast is shown. Otherwise only the first and only selected file is sent
     * with the company path.
     */
    private void doConfirm() {
        if (this.selectedFiles.isEmpty()) {
            showToast(getResources().getString(R.string.please_choose_file));
            return;
        }
        this.fileBatchModel.fetchPair(companyPath, selectedFiles.get(0));
    }

    /**
     * Runs after the pair request. In update mode the selection replaces currentFile through
     * fetchGroup; otherwise it is copied into secondDir. RESULT_OK is returned with no data.
     */
    @Override
    public void notifyComplete() {
        if (!isUpdateFile){
            this.fileBatchModel.fetchCopy(this.secondDir, selectedFiles.get(0));
        }else {
            this.fileBatchModel.fetchGroup(this.companyPath, this.secondDir, selectedFiles.get(0),currentFile);
        }
        this.browsingDir = null;
        setResult(Activity.RESULT_OK);
        this.navigator.finishHost();
    }
}
