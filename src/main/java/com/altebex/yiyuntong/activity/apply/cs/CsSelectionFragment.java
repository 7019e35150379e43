/*
 * Shows one level of the cloud drive, either the root or a folder passed in its arguments. The
 * user can open folders, preview files and tick files for sending. Listings are requested from
 * CloudFolderPresenter and arrive in showUploaded. Ticks edit the selection map taken from
 * CsSelectionActivity and are posted through the activity-scoped CsSelectionViewModel. Its
 * observers in each live fragment and in the activity keep the checkboxes and the send button in
 * step. Opening a folder builds a new instance of this fragment and asks the activity to push it.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CSUploadModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.UploadContract;
import com.altebex.yiyuntong.mvp.filepresenter.CloudFolderPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsSelectionFragment extends BaseFragment implements UploadContract.UploadView {

    private RecyclerView recyclerView;

    protected CsSelectionAdapter adapter;

    private CloudFolderPresenter presenter;

    /**
     * Null at the root level. Otherwise it is the folder from the arguments, used to load that
     * folder's contents and as the parent of subfolders opened from here.
     */
    protected CFileModel currentFolder;

    /**
     * Defaults to true for the root. Subfolder fragments read it from their arguments.
     */
    private boolean selectable = true;

    private CsSelectionActivity activity;

    /**
     * Starts as the activity's map instance, so the entries toggled here are the ones the activity
     * sends.
     */
    private Map<String,CFileModel> selectedFiles = new HashMap<>();

    private MutableLiveData<Map<String,CFileModel>> selectedLiveData;

    protected List<CFileModel> files = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cs_selection, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (CsSelectionActivity) getActivity();

        if (getArguments() != null) {
            // Arguments are keyed by the simple class name, matching what openItem and the
            // activity's pushFragment use.
            currentFolder = (CFileModel) getArguments().getSerializable(CFileModel.class.getSimpleName());
            selectable = getArguments().getBoolean("selectable");
        }

        // This must run before the adapter is built so the adapter shares this map.
        selectedFiles = activity.selectedFiles;

        selectedLiveData = (MutableLiveData<Map<String, CFileModel>>) ViewModelProviders.of(getActivity()).get(CsSelectionViewModel.class).getSelectedLiveData();
        // With this fragment as the owner, a popped fragment stops receiving updates, while
        // fragments still on the stack refresh their checkboxes.
        selectedLiveData.observe(CsSelectionFragment.this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                updateSelection((Map<String, CFileModel>) o);
            }

            public void updateSelection(Map<String, CFileModel> selected) {
                selectedFiles = (selected);
                adapter.setSelectedFiles(selectedFiles);
            }
        });

        recyclerView = (RecyclerView) findView(R.id.rv_file_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CsSelectionAdapter(R.layout.adapter_cs_selection, selectedFiles);
        adapter.setEmptyView(emptyView);
        adapter.setEditable(selectable);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        recyclerView.setAdapter(adapter);

        presenter = new CloudFolderPresenter(this);
        // The root lists the drive's top level. A subfolder loads by its folder id.
        if (currentFolder == null) {
            presenter.prepareUpload();
        } else {
            loadFolder();
        }
    }

    /**
     * A click on the row body opens the item, and a click on the checkbox toggles selection.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CFileModel file = this.adapter.getItem(position);
        if (file != null) {
            if (view.getId() == R.id.content) {
                openItem(file);
            } else if (view.getId() == R.id.iv_menu) {
                toggleSelection(file);
            }
        }

    }

    public List<CFileModel> getFiles() {
        return this.files;
    }

    protected void toggleSelection(CFileModel file) {
        // Toggles by cos key, so two entries with the same key count as one selection.
        if (selectedFiles.keySet().contains(file.getCosKey())) {
            selectedFiles.remove(file.getCosKey());
        } else {
            selectedFiles.put(file.getCosKey(),file);
        }
        // postValue delivers on the main thread later, so the adapter is redrawn here directly
        // instead of waiting for the observer.
        selectedLiveData.postValue(selectedFiles);
        adapter.notifyDataSetChanged();
    }

    protected void openItem(CFileModel file) {
        if (file.getType() == 0) {
            // At the root the parent is the presenter's current folder, and deeper it is this
            // fragment's folder. The workspace id is copied from that parent.
            if (currentFolder == null) {
                file.setParentFile(presenter.getCurrentFolder());
                file.setWsId(presenter.getCurrentFolder().getWsId());
            } else {
                file.setParentFile(currentFolder);
                file.setWsId(currentFolder.getWsId());
            }
            // The child fragment gets the folder under the same argument key and is always
            // selectable.
            CsSelectionFragment fragment = new CsSelectionFragment();
            Bundle args = new Bundle();
            args.putSerializable(CFileModel.class.getSimpleName(), file);
            args.putBoolean("selectable",true);
            fragment.setArguments(args);
            activity.pushFragment(fragment);
        } else {
            // A file is opened by first fetching a presigned URL for its cos key. On failure
            // nothing happens.
            CloudFileOpener.fetchPresignedUrl(file.getCosKey(), new Callback2() {
                @Override
                public void onSuccess(@NonNull Object result) {
                    CloudFileOpener.openFile(activity, file, result.toString());
                }

                @Override
                public void onFailure(@Nullable Exception e, String message) {
                }
            });
        }
    }

    protected void loadFolder() {
        // Marks the folder with area type 2, then asks the presenter for the listing under its
        // folder id as a string, so id 42 is sent as "42".
        currentFolder.setAreaType(2);
        CsAreaFileParamsModel params = new CsAreaFileParamsModel(2, currentFolder.getFdrId(), currentFolder.getIdPath());
        presenter.prepareUploadPath(String.valueOf(currentFolder.getFdrId()));
    }

    public void onUploaded(CSUploadModel model) {

    }

    @Override
    public void showUploaded(List<CFileModel> files) {
        adapter.replaceData(files);
    }

    public void refreshFiles() {
        // Does nothing until onActivityCreated has built the presenter, which matters when the
        // activity's search emits early.
        if (presenter != null) {
            if (currentFolder == null) {
                presenter.prepareUpload();
            } else {
                loadFolder();
            }
        }
    }

    public void search(String keyword) {
        // Passes the keyword to the presenter. The call is ignored before the presenter exists.
        if (presenter != null) {
            presenter.prepareUploadPath(keyword);
        }
    }

}
