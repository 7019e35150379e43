/*
 * Lets the user pick a destination folder, then moves, restores or saves the selected cloud items
 * there, depending on the area type passed in. Browsing starts in the launch directory and goes
 * down when a folder is tapped. targetDir and params track the folder on screen, and the path
 * label mirrors it. Back and finish step up one level until targetDir has the start directory's
 * folder id again. The action button sends the selection and targetDir to the presenter. The
 * presenter may hand back folder or file forms, which are worked off one at a time through a
 * rename dialog before doMove runs again.
 */
package com.altebex.yiyuntong.activity.apply.cs.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.cs.CsMoveFileAdapter;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcDocMoveForms;
import com.altebex.yiyuntong.model.cs.CpcFdrMoveForms;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.mvp.cloudshare.FileMoveContract;
import com.altebex.yiyuntong.mvp.filepresenter.CloudFileOperatePresenter;
import com.altebex.yiyuntong.widget.LoginDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CsMoveFileActivity extends BaseActivity implements FileMoveContract.FileMoveView {

    /* ---------- 传入参数 ---------- */
    private int areaType;
    /**
     * The start directory. It also bounds upward navigation: back and finish only close the screen
     * when targetDir has the same folder id as this one.
     */
    private CFileModel currentDir;          // 起始目录
    /**
     * The selection. showMoveError and showFailure may change names in it before the move is
     * retried.
     */
    private List<CFileModel> selectedFiles; // 待移动列表

    /**
     * Pending forms from the presenter. Only the first element is handled at a time, and it is
     * removed once its rename has been reported back.
     */
    private List<CpcDocMoveForms> docForms;            // 移动文件
    private List<CpcFdrMoveForms> fdrForms;
    /* ---------- Presenter ---------- */
    private FileMoveContract.FileMoveModel presenter;

    /* ---------- UI ---------- */
    private TextView pathView, sendView;

    private RecyclerView listView;
    private CsMoveFileAdapter adapter;

    /* ---------- 状态 ---------- */
    private CFileModel targetDir;                         // 当前浏览目录
    /**
     * Request parameters for the folder on screen, rebuilt on each enterFolder. onActivityResult
     * reuses them to reload that same folder.
     */
    private CsAreaFileParamsModel params = null;


    /**
     * 入口
     */
    public static Intent createIntent(Context context,
                                      int areaType,
                                      CFileModel currentDir,
                                      List<CFileModel> selectedFiles) {
        Intent intent = new Intent(context, CsMoveFileActivity.class);
        intent.putExtra("EXTRA_AREA_TYPE", areaType);
        intent.putExtra("EXTRA_CURRENT_DIR", currentDir);
        intent.putExtra("EXTRA_SELECT_LIST", (Serializable) selectedFiles);
        return intent;
    }

    /* ---------- 生命周期 ---------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_move_file);
        initData();
        initView();
        loadFolder();
    }

    /**
     * 子页面新建文件夹返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the create screen, leaves the
        // list as it is.
        if (resultCode != RESULT_OK) return;
        // 59 is the request code onNewFolderClick uses to start CsCreateFolderActivity. On success
        // the folder on screen is reloaded, and this screen also reports RESULT_OK to its own
        // caller.
        if (requestCode == 59) {
            // 重新刷新当前目录
            presenter.prepareArea(params);
            setResult(RESULT_OK);
        }
    }

    @Override
    public void finish() {
        // Any call to finish while inside a subfolder steps up one level instead of closing.
        // notifyMoved resets targetDir first so that its finish really closes the screen.
        if (targetDir.getFdrId() == currentDir.getFdrId()) {
            super.finish();
        } else {
            navigateUp();
        }
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        if (targetDir.getFdrId() == currentDir.getFdrId()) {
            super.onBackPressed();
        } else {
            navigateUp();
        }
    }

    private void navigateUp() {
        CFileModel parent = targetDir.getParentFile();
        // The parent must exist and its id path must contain the start directory's id path, which
        // keeps navigation inside the start folder's subtree. Otherwise nothing happens and the
        // screen stays open.
        if (parent != null && parent.getIdPath().contains(currentDir.getIdPath())) {
            String path = pathView.getText().toString().trim();
            // Drops the last "/segment" of the label, e.g. "Root/A/B" becomes "Root/A". A label
            // with no slash is kept as it is.
            int cut = path.lastIndexOf("/");
            if (cut >= 0) {
                path = path.substring(0, cut);
            }
            pathView.setText(path);
            enterFolder(parent);
        }
    }

    /* -------------------- 初始化 -------------------- */
    private void initData() {
        areaType = getIntent().getIntExtra("EXTRA_AREA_TYPE", -1);
        currentDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_CURRENT_DIR");
        // Unchecked cast. It relies on createIntent having stored a serializable list of
        // CFileModel.
        selectedFiles = (List<CFileModel>) getIntent().getSerializableExtra("EXTRA_SELECT_LIST");
        presenter = new CloudFileOperatePresenter<>(this);
    }

    private void initView() {
        showReturnButton();
        setPageTitle("选择移动位置");

        pathView = findViewById(R.id.tv_cs_path);
        sendView = findViewById(R.id.tv_save);
        listView = findViewById(R.id.rv_folder_list);
        sendView.setOnClickListener(this::onMoveClick);
        pathView.setText(currentDir.getName());
        // Area types -1 and -2 replace the directory name with a fixed area label. -1 is also the
        // value used when the extra is absent.
        if (areaType == -1) {
            pathView.setText("公共区");
        } else if (areaType == -2) {
            pathView.setText("个人区");
        }
        // 空布局
        TextView emptyTv = emptyView.findViewById(R.id.tv_empty_hint);
        emptyTv.setText("这是一个空文件夹");

        // RecyclerView
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(
                new RecycleViewDivider(
                        this, LinearLayoutManager.HORIZONTAL,
                        1,
                        getResources().getColor(R.color.gray_DDDCDC)));
        // A change duration of 0 turns off the change animation when an item is rebound.
        listView.getItemAnimator().setChangeDuration(0);

        adapter = new CsMoveFileAdapter(R.layout.item_cs_area_file_base);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(this::onItemClick);
        listView.setAdapter(adapter);
        // Picks the bottom actions. Any negative areaType gives restore mode. Otherwise && binds
        // tighter than ||, so save mode is chosen only when areaType is 1 or 15 and currentDir's
        // area type is 2. For example, areaType 1 with a directory of area type 3 gets the
        // new-folder button and keeps the move handler on sendView.
        if (areaType < 0) {
            // 还原模式
            setupRestoreMode();
        } else if (areaType != 1 && areaType != 15 || currentDir.getAreaType() != 2) {
            setSubmitButton("新建文件夹", this::onNewFolderClick);
        } else {
            // 保存模式
            setupSaveMode();
        }
    }

    /* -------------------- 事件 -------------------- */
    private void onMoveClick(View view) {
        doMove();
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        openItem(position);
    }

    private void onNewFolderClick(View v) {
        // targetDir is passed so the new folder is created in the folder currently on screen, not
        // in the start directory.
        startActivityForResult(CsCreateFolderActivity.createIntent(this, areaType, targetDir),
                59);
    }

    /* -------------------- 模式切换 -------------------- */
    private void setupRestoreMode() {
        setPageTitle("选择还原目录");
        sendView.setText("还原至云盘");
        sendView.setOnClickListener(this::onRestoreClick);
    }

    private void onRestoreClick(View v) {
        // Restore sends only the selection and the folder id of the folder on screen.
        presenter.prepareListAt(selectedFiles, targetDir.getFdrId());
    }

    /** 保存到个人文件夹模式 */
    private void setupSaveMode() {
        setPageTitle("选择保存文件夹");
        sendView.setText("保存至个人区");
        sendView.setOnClickListener(this::onSaveToPersonalClick);
    }

    private void onSaveToPersonalClick(View v) {
        // Save passes both the chosen folder and the start directory along with the selection.
        presenter.prepareListPair(selectedFiles, targetDir, currentDir);
    }

    /* -------------------- 数据加载 -------------------- */
    private void loadFolder() {
        enterFolder(currentDir);
    }

    private void enterFolder(CFileModel dir) {
        // targetDir and params are set before the request, so the list that arrives and any later
        // refresh belong to this folder.
        targetDir = dir;
        params = new CsAreaFileParamsModel(areaType, targetDir.getFdrId(), targetDir.getIdPath());
        presenter.prepareArea(params);
    }

    @Override
    public void showMoveList(List<CFileModel> list) {
        adapter.setNewData(list);
    }

    /* -------------------- 导航 -------------------- */
    private void openItem(int position) {
        CFileModel item = adapter.getItem(position);
        // Null positions and items whose type is not 0 are ignored, so only folders can be
        // entered.
        if (item == null || item.getType() != 0) {
            return;
        }
        if (targetDir == null) {
            // The parent link recorded here is what navigateUp later climbs back to.
            item.setParentFile(currentDir);
        } else {
            item.setParentFile(targetDir);
        }
        String path = pathView.getText().toString().trim();
        // Appends the folder name to the label, e.g. "Root/A" plus folder "B" gives "Root/A/B".
        path = String.format("%s/%s", path, item.getName());
        pathView.setText(path);
        enterFolder(item);
    }

    @Override
    public void notifyMoved() {
        setResult(RESULT_OK);
        // Resetting targetDir to the start directory makes the overridden finish see equal ids and
        // close the screen instead of navigating up.
        targetDir = currentDir;
        finish();
    }

    /* -------------------- 移动逻辑 -------------------- */
    private void doMove() {
        List<Integer> ids = new ArrayList<>();
        // Only folders (type 0) are collected, and none may be the destination. For example,
        // selecting folder 12 and browsing into it gives target id 12, which shows a toast and
        // sends nothing.
        for (CFileModel file : selectedFiles) {
            if (file.getType() == 0) {
                ids.add(file.getFdrId());
            }
        }
        for (Integer id : ids) {
            if (id == targetDir.getFdrId()) {
                showToast("不能移动到当前自己所在的文件夹");
                return;
            }
        }
        // 真正的移动请求
        presenter.prepareListTo(selectedFiles, targetDir, areaType);
    }

    @Override
    public void showFolderMoves(List<CpcFdrMoveForms> fdrForms) {
        // The forms replace any earlier list, and handling starts at the first one.
        this.fdrForms = fdrForms;
        processFdrForms();
    }

    @Override
    public void showDocMoves(List<CpcDocMoveForms> docForms) {
        this.docForms = docForms;
        processDocForms();
    }

    private void processFdrForms() {
        // Each call handles only the first form. Every selected item whose folder id equals that
        // form's id gets a rename dialog.
        CpcFdrMoveForms fdrForm = fdrForms.get(0);
        for (CFileModel dir : selectedFiles) {
            if (fdrForm.getFdrId() == dir.getFdrId()) {
                showRenameDialog(dir);
            }
        }
    }

    private void processDocForms() {
        CpcDocMoveForms docForm = docForms.get(0);
        for (CFileModel file : selectedFiles) {
            if (docForm.getDocId() == file.getFdrId()) {
                showRenameDialog(file);
            }
        }
    }

    protected void showRenameDialog(CFileModel file) {
        // The dialog is prefilled with the name without its extension, and the entered text goes
        // to moveOrRename.
        new LoginDialog(this)
                .setUserId(getResources().getString(R.string.rename))
                .setHint("")
                .setName(FileUtil.getFileNameNoEx(file.getName()))
                .setListener(name -> moveOrRename(file, name))
                .show();
    }

    private void moveOrRename(CFileModel dir, String name) {
        // Empty input is ignored, so no request is sent and the pending forms stay as they are.
        if (!TextUtils.isEmpty(name)) {
            // Folders (type 0) go to prepareMove and every other type to prepareCopy, both with
            // the current area type.
            if (dir.getType() == 0) {
                presenter.prepareMove(dir, name, areaType);
            } else {
                presenter.prepareCopy(dir, name, areaType);
            }
        }
    }

    @Override
    public void showMoveError(String defaultName) {
        // Reads fdrForms, so it only works after showFolderMoves has filled it. The matching
        // selected folder takes defaultName and its form is removed. Then the next form is shown,
        // or doMove reruns with the updated names once none are left.
        CpcFdrMoveForms fdrForm = fdrForms.get(0);
        for (CFileModel dir : selectedFiles) {
            if (fdrForm.getFdrId() == dir.getFdrId()) {
                dir.setName(defaultName);
                fdrForms.remove(fdrForm);
                if (!fdrForms.isEmpty()) {
                    processFdrForms();
                } else {
                    // 真正的移动请求
                    doMove();
                }
            }
        }
    }

    @Override
    public void showFailure(String defaultName) {
        // Works like showMoveError but on docForms, so it depends on showDocMoves having filled
        // that list first.
        CpcDocMoveForms docForm = docForms.get(0);
        for (CFileModel file : selectedFiles) {
            if (docForm.getDocId() == file.getFdrId()) {
                file.setName(defaultName);
                docForms.remove(docForm);
                if (!docForms.isEmpty()) {
                    processDocForms();
                } else {
                    // 真正的移动请求
                    doMove();
                }
            }
        }
    }
}
