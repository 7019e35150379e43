/*
 * Shows one local directory as a list and tracks which entries the user has checked.
 * LocalFilePresenter scans the directory and returns the entries through showFiles, which fills
 * the adapter. A tap on an item's menu icon enters select mode or toggles that item and reports
 * the count to the hosting CsUploadFilesActivity. A plain tap either opens a subdirectory as a new
 * level in the activity or ends select mode. The selectedFiles list is handed out live, so the
 * activity's select-all and upload actions work on this same list.
 */
package com.altebex.yiyuntong.activity.apply.cs.option;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.cs.CsUploadFilesAdapter;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.mvp.cloudshare.LocalFileContract;
import com.altebex.yiyuntong.mvp.filepresenter.LocalFilePresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传文件
 */
public class CsUploadFilesFragment extends BaseFragment implements LocalFileContract.LocalFileView{

    // 文件路径
    private TextView pathView;
    // 文件列表
    private RecyclerView listView;
    // 文件列表适配器
    private CsUploadFilesAdapter adapter;
    // 当前目录
    private File currentDir = null;
    // 选择文件
    private List<CFileModel> selectedFiles = new ArrayList<>();
    // 是否选中模式
    private boolean selectMode;
    // 从本机扫描中获取文件&文件夹数据
    private LocalFileContract.LocalFilePresenter presenter = null;
    // 是否更新文件
    private boolean isUpdateFile;

    /**
     * The arguments are read back in initArgs under the same keys. File is Serializable, so it can
     * travel in the bundle.
     */
    public static CsUploadFilesFragment newInstance(File dir, boolean isUpdateFile) {
        CsUploadFilesFragment fragment = new CsUploadFilesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_CURRENT_DIR", dir);
        bundle.putBoolean("EXTRA_IS_UPDATE_FILE",isUpdateFile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_cs_upload_files, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: loadDir needs the presenter created in initArgs and the path view found
        // in initViews.
        initArgs();
        initViews();
        loadDir();
    }

    private void initArgs() {
        this.currentDir = (File) getArguments().getSerializable("EXTRA_CURRENT_DIR");
        this.isUpdateFile =getArguments().getBoolean("EXTRA_IS_UPDATE_FILE",false);
        this.presenter = new LocalFilePresenter<>(this);
    }

    private void initViews() {
        this.pathView = (TextView) findView(R.id.tv_cs_path);
        this.listView = (RecyclerView) findView(R.id.rv_upload_file);
        this.pathView.setText("手机");
        this.listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.listView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.gray_DDDCDC)));
        // With a zero change duration, rows redrawn by notifyDataSetChanged after a check change
        // are not cross-faded.
        listView.getItemAnimator().setChangeDuration(0);
        this.adapter = new CsUploadFilesAdapter(R.layout.item_cs_area_file_base);
        this.adapter.setEmptyView(this.emptyView);
        this.adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        this.adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        this.listView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In select mode, a plain tap opens nothing and clears the whole selection through the
        // activity instead.
        if (this.selectMode) {
            CsUploadFilesActivity activity = (CsUploadFilesActivity)getActivity();
            if(activity != null){
                activity.clearSelection();
                return;
            }
        }
        openItem(position);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_menu) {
            toggleItemSelection(position);
        }
    }

    /**
     * 加载目录
     */
    private void loadDir() {
        this.loadDirectory(this.currentDir);
    }

    private void loadDirectory(File currentDir) {
        this.presenter.scanDirectory(currentDir);
        showPath(currentDir.getAbsolutePath());
    }

    @Override
    public void showFiles(List<CFileModel> fileModels) {
        this.adapter.setNewData(fileModels);
    }

    /**
     * 显示当前路径
     */
    private void showPath(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // String.replace swaps every occurrence of the storage root for the phone label. Example:
        // with root /storage/emulated/0, the path /storage/emulated/0/Download shows as
        // 手机/Download.
        String display = path.replace(root, "手机");
        this.pathView.setText(display);
    }

    /**
     * 全选
     */
    public void selectAll() {
        for (CFileModel file : this.adapter.getData()) {
            // Entries of type 0 and entries already checked are skipped, so repeated calls never
            // add a model twice. Example: with five entries, two of type 0 and one already
            // checked, two models are added.
            if (file.getType() == 0 || file.isChecked()) {
                continue;
            }
            file.setChecked(true);
            selectedFiles.add(file);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 取消全选
     */
    public void deselectAll() {
        // Walks backward because entries are removed while indexing. Only checked models are
        // unchecked and dropped.
        for (int i = this.selectedFiles.size() - 1; i >= 0; i--) {
            CFileModel file = selectedFiles.get(i);
            if (file.isChecked()) {
                file.setChecked(false);
                selectedFiles.remove(file);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 切换选中状态
     */
    private void toggleItemSelection(int position) {
        CFileModel file = (CFileModel)adapter.getItem(position);
        if (file != null) {
            // The first menu tap switches the adapter into select mode and checks that item alone.
            // It then tells the activity to show its bars and a count of 1.
            if (!selectMode) {
                selectMode = true;
                adapter.setSelectMode(true);
                file.setChecked(true);
                selectedFiles.add(file);
                adapter.notifyDataSetChanged();
                CsUploadFilesActivity activity = (CsUploadFilesActivity)getActivity();
                if(activity != null){
                    // 激活选择模式
                    activity.enterSelectMode();
                    // UI显示选择条数
                    activity.setSelectedCount(selectedFiles.size());
                }
            } else {
                // 取消选中
                if (file.isChecked()) {
                    // The list is updated from the state before the toggle, so adding to the list
                    // and checking the item stay paired.
                    selectedFiles.remove(file);
                } else {
                    // 添加选中
                    selectedFiles.add(file);
                }
                file.toggle();
                CsUploadFilesActivity activity = (CsUploadFilesActivity)getActivity();
                if(activity != null){
                    // 更新文件时只保留一个选中项
                    if(this.isUpdateFile && selectedFiles.size()>1){
                        CFileModel removeModel = selectedFiles.get(0);
                        removeModel.toggle();
                        selectedFiles.remove(removeModel);
                    }
                    activity.setSelectedCount(selectedFiles.size());
                    // 解除选择
                    if(selectedFiles.isEmpty()){
                        activity.clearSelection();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 打开目录
     */
    private void openItem(int position) {
        CFileModel file = (CFileModel)adapter.getItem(position);
        if (file != null) {
            File fileEntity = new File(file.getPath());
            // Only real directories open a new level; tapping a file does nothing outside select
            // mode.
            if (fileEntity.isDirectory()) {
                CsUploadFilesActivity activity = (CsUploadFilesActivity)getActivity();
                if(activity != null){
                    activity.openDirectory(fileEntity);
                }
            }
        }
    }

    /**
     * Returns the field itself, not a copy. The activity reads it for uploads and counts, and
     * changes made through selectAll and deselectAll show up in it.
     */
    public List<CFileModel> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * Only resets the mode flags. Checked items must be cleared separately with deselectAll, as
     * clearSelection does.
     */
    public void exitSelectMode() {
        this.selectMode = false;
        this.adapter.setSelectMode(false);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

}
