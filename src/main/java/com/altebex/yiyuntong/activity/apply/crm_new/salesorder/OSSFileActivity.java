/*
 * Lets the user tick files from a list and returns the ticked ones to the calling screen.
 * ProductListPresenter loads the files and delivers them to showFiles, which creates the adapter
 * once. The confirm button collects checked items and returns them with RESULT_OK, echoing the
 * caller's fromKey so the caller can tell which request the result answers.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.mvp.contract.UserFileContract;
import com.altebex.yiyuntong.mvp.presenter3.ProductListPresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OSSFileActivity extends BaseCRMActivity implements UserFileContract.View2 {

    private RecyclerView fileList;

    /**
     * Created only by the first showFiles call; until then getSelectedFiles returns an empty list.
     */
    private OSSFileSelectionAdapter adapter;

    private ProductListPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_oss_file);
        this.showReturnButton();
        this.setPageTitle("选择文件");
        this.fileList = (RecyclerView) this.findViewById(R.id.rv_file);
        // Confirming before any files arrive still returns RESULT_OK, with an empty selection.
        this.setSubmitButton("确定", v -> onConfirmClick(v));
        this.fileList.setLayoutManager(new LinearLayoutManager(this));
        this.fileList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        // loadFiles reports back through showFiles, so the adapter is created only after the
        // presenter exists.
        this.presenter = new ProductListPresenter<>(this);
        this.presenter.loadFiles();
    }

    private void onConfirmClick(View v) {
        Intent intent = new Intent();
        List<UserFileData> selected = this.getSelectedFiles();
        // ArrayList is Serializable, so the cast holds for the list built in getSelectedFiles.
        intent.putExtra("selected", (Serializable) selected);
        // The fromKey extra the caller sent is returned unchanged, so a caller that opens this
        // screen from several places can route the result.
        intent.putExtra("fromKey", this.getIntent().getStringExtra("fromKey"));
        // setResult is called before finish so the result reaches the caller.
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Collects checked items in list order. Before showFiles has run there is no adapter, so the
     * list is empty.
     */
    private List<UserFileData> getSelectedFiles() {
        List<UserFileData> selected = new ArrayList();
        if (this.adapter == null) {
            return selected;
        }
        Iterator iterator = this.adapter.getData().iterator();

        while (iterator.hasNext()) {
            UserFileData data = (UserFileData) iterator.next();
            // Only items whose checked flag is set are returned, in the adapter's row order.
            if (data.isChecked()) {
                selected.add(data);
            }
        }

        return selected;
    }

    @Override
    public void showFiles(List<UserFileData> list) {
        // Only the first delivered list is shown; any later list is ignored because the adapter
        // already exists.
        if (this.adapter == null) {
            // The adapter gets the file list and a new empty list as its third argument.
            this.adapter = new OSSFileSelectionAdapter(R.layout.choose_file_list_item_layout, list, new ArrayList());
            this.fileList.setAdapter(this.adapter);
        }

    }

    @Override
    protected void onNotOwner() {
    }
}
