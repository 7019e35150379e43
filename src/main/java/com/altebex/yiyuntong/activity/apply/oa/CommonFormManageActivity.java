/*
 * Screen for reordering form categories by drag. onCreate sets up the title bar with a done
 * button, builds the presenter and the list, then asks the presenter to load. Categories arrive
 * through showFormCategories, which builds the drag-enabled adapter. Done hands the adapter's
 * current, reordered data back to the presenter, and tapping a row opens the form list for that
 * category.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.UnClearFormListActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.mvp.formcategory.FormCategoryContract;
import com.altebex.yiyuntong.mvp.presenter.form.CommonFormManagePresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

public class CommonFormManageActivity extends BaseActivity implements FormCategoryContract.FormCategoryListCallback {
    private CommonFormManagePresenter presenter;
    private FormManageAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_form_manage);
        showReturnButton();
        setSubmitButton("完成", this::onSubmitClick);
        setPageTitle("常用表单管理");
        // The presenter receives this activity, which implements the category-list callback.
        presenter = new CommonFormManagePresenter(this);
        recyclerView = findViewById(R.id.rv_form_manage);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0));
        presenter.load();
    }

    private void onSubmitClick(View view) {
        // Depends on showFormCategories having run first, since adapter is assigned only there;
        // the list passed is in the order left by dragging.
        presenter.loadCategories(adapter.getData());
    }

    @Override
    public void showFormCategories(List<FormCategoryData> categories) {
        // Each call builds a fresh adapter and touch helper rather than updating the existing
        // ones.
        adapter = new FormManageAdapter(R.layout.adapter_form_list_item, categories, this::openFormList);
        // The callback wraps the adapter so ItemTouchHelper drags move entries within the
        // adapter's own data list.
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        adapter.enableDragItem(helper);
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {

            }
        });
        recyclerView.setAdapter(adapter);
        // enableDragItem alone does not start drags; the helper must also be attached to the
        // RecyclerView for touches to reach it.
        helper.attachToRecyclerView(recyclerView);
    }

    private void openFormList(FormCategoryData data) {
        Intent intent = new Intent(this, UnClearFormListActivity.class);
        // The category's mentid travels under the extra key mentId.
        intent.putExtra("mentId", data.getMentid());
        startActivity(intent);
    }
}
