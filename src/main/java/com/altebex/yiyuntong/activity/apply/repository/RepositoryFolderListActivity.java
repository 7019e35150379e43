/*
 * Shows the knowledge-base folder tree one level at a time and opens files from it. Clicking a
 * folder records its parent, appends its name to the path label and asks the presenter for that
 * folder's contents; clicking a file downloads and opens it. Back and finish walk up the parent
 * chain, undoing the path label, and close the screen only once the root is reached. The presenter
 * replies through showFolderList and showError, which replace the list or show a toast.
 */
package com.altebex.yiyuntong.activity.apply.repository;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.RepositoryFileModel;
import com.altebex.yiyuntong.utils.FileOpener;

import java.util.List;

public class RepositoryFolderListActivity extends BaseActivity implements FolderContract.FolderView  {

    private RecyclerView fileList;

    private RepositoryFolderListAdapter adapter;

    /**
     * Synthetic root whose id matches the one passed in the first load, so folders opened from the
     * top level get it as their parent.
     */
    private RepositoryFileModel rootFolder;

    /**
     * Null until the first folder is opened; after that it is the folder whose contents are shown.
     */
    private RepositoryFileModel currentFolder;

    private TextView pathView;

    private FolderContract.FolderPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repository_folder_list);
        showReturnButton();
        setPageTitle("知识库");
        initRootFolder();

        pathView = findViewById(R.id.tv_path);
        fileList = findViewById(R.id.rv_file_list);
        findViewById(R.id.iv_search_file).setOnClickListener(this::openSearch);
        fileList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new RepositoryFolderListAdapter(R.layout.adapter_repository_folder);
        adapter.setOnItemClickListener(this::onItemClick);
        fileList.setAdapter(adapter);
        presenter = new FolderPresenterImpl<>(this);
        // The id passed here equals the root's id, which lets finish and back recognise the top
        // level later.
        presenter.loadFolder("");
    }

    private void openSearch(View view) {
        Intent intent = new Intent(this, RepositorySearchActivity.class);
        startActivity(intent);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RepositoryFileModel item = (RepositoryFileModel) this.adapter.getItem(position);
        switch (item.getType()) {
            case 0: {
                // With no folder opened yet, the click is on a top-level item, so its parent is
                // the synthetic root.
                if (currentFolder == null) {
                    item.setParentDir(rootFolder);
                } else {
                    item.setParentDir(currentFolder);
                }

                String currentPath = pathView.getText().toString().trim();
                // Example: label "A" and folder "B" become "A/B"; goToParentFolder removes this
                // segment again.
                currentPath = String.format("%s/%s", currentPath, item.getName());
                pathView.setText(currentPath);

                currentFolder = item;
                presenter.loadFolder(item.getId());
                break;
            }
            default: {
                String fileUrl = item.getFileUrl();
                try {
                    // The local name is the title plus the URL's extension: title "Q3" with URL
                    // "x/report.pdf" gives "Q3.pdf". A URL without a dot gives the title alone.
                    int dot = fileUrl.lastIndexOf(".");
                    FileOpener.openFile(this, ApiEndpoints.yiyuntongBaseUrl + "/repository-files/" + fileUrl, item.getTitle()
                            + (dot >= 0 ? fileUrl.substring(dot) : ""), false, this.fileList);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("文件打开失败");
                }
            }
        }
    }

    private void initRootFolder() {
        rootFolder = new RepositoryFileModel();
        rootFolder.setName("根目录");
        rootFolder.setId("");
    }

    @Override
    public void finish() {
        // Example: from the top level, open A, then B. The first back loads A, B's parent. The
        // second back makes the root current, whose id matches, so the third back closes the
        // screen.
        if (currentFolder == null || currentFolder.getId().equals(rootFolder.getId())) {
            super.finish();
        } else {
            goToParentFolder();
        }
    }


    @Override
    public void onBackPressed() {
        if (currentFolder == null || currentFolder.getId().equals(rootFolder.getId())) {
            super.onBackPressed();
        } else {
            goToParentFolder();
        }
    }

    private void goToParentFolder() {
        RepositoryFileModel parent = currentFolder.getParentDir();
        if (parent != null) {
            String path = pathView.getText().toString().trim();
            // Strip only the last path segment so folders with similar names stay intact
            String suffix = "/" + currentFolder.getName();
            int index = path.lastIndexOf(suffix);
            if (index >= 0) {
                // Example: path "A/B/B" with current folder B becomes "A/B".
                path = path.substring(0, index) + path.substring(index + suffix.length());
            }
            pathView.setText(path);

            currentFolder = parent;
            // The parent's list is reloaded because the adapter holds only the current level.
            presenter.loadFolder(currentFolder.getId());
        }
    }

    @Override
    public void showFolderList(List<RepositoryFileModel> folders) {
        // replaceData swaps the whole list, so entries from the previous level disappear.
        adapter.replaceData(folders);
    }

    @Override
    public void showError(Exception e, String msg) {
        showToast(msg);
    }
}
