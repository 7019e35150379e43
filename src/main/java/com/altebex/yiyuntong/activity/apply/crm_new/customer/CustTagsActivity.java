/*
 * Lists a customer's tags, lets the user reorder them by dragging, and sends the current list in
 * its dragged order to the presenter on save. The presenter loads the tags and answers through
 * showTags. On its first call showTags builds the draggable adapter and attaches the touch helper;
 * after that it only replaces the data. The manage button opens CustTagsManageActivity with this
 * screen's extras, and a RefreshEvent of type 0 delivered on the main thread reloads the tags.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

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
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.model.crm_new.CrmCustomerTagData;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerTagContract;
import com.altebex.yiyuntong.mvp.presenter3.CustTagsPresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.altebex.sdk.event.common.RefreshEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustTagsActivity extends BaseCRMActivity implements CrmCustomerTagContract.View2 {

    private RecyclerView tagList;
    private View manageView;
    private View saveView;
    private View hintView;

    private CustTagsAdapter tagAdapter;

    private CrmCustomerTagContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_tags);
        showReturnButton();
        setPageTitle("标签");

        tagList = findViewById(R.id.rv_cust_tags);
        manageView = findViewById(R.id.v_manage);
        saveView = findViewById(R.id.tv_save);
        hintView = findViewById(R.id.v_hint);

        manageView.setOnClickListener(this::openManage);

        tagList.setLayoutManager(new LinearLayoutManager(this));
        tagList.addItemDecoration(new RecycleViewDivider(this, 0));

        // loadTags answers through showTags, which is the only place tagAdapter is created.
        presenter = new CustTagsPresenter<>(this);
        presenter.loadTags();

        // tagAdapter is set only in showTags, so a save relies on showTags having run first;
        // showTags is also the only code that makes the save view visible.
        saveView.setOnClickListener(v -> onSaveClick(v));
    }

    private void openManage(View view) {
        Intent intent = new Intent(this, CustTagsManageActivity.class);
        // Copies every extra of this screen's intent, so the manage screen gets the same context.
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    private void onSaveClick(View view) {
        presenter.saveTags(tagAdapter.getData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showTags(List<CrmCustomerTagData> tags) {
        // The adapter and drag helper are built once. Later loads only swap the data, which keeps
        // the touch helper attached to the same adapter.
        if (tagAdapter == null) {
            tagAdapter = new CustTagsAdapter(R.layout.adapter_cust_tags, tags);
            tagAdapter.setEmptyView(emptyView);
            // The same callback drives both the ItemTouchHelper and the adapter's drag support,
            // and the helper is attached only after the adapter is set on the list.
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(tagAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            tagAdapter.enableDragItem(itemTouchHelper);
            tagAdapter.setOnItemDragListener(new OnItemDragListener() {
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                }
            });
            tagList.setAdapter(tagAdapter);
            itemTouchHelper.attachToRecyclerView(tagList);
        } else {
            tagAdapter.replaceData(tags);
        }
        // The save and hint views are only ever shown here, never hidden, so an empty result
        // leaves them as they already were.
        if (tags.size() > 0) {
            saveView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagEvent(RefreshEvent event) {
        // Only type 0 triggers a reload; every other event type is ignored.
        switch (event.getType()) {
            case 0:
                presenter.loadTags();
                break;
        }
    }


    @Override
    protected void onNotOwner() {
        // 无事件
    }
}
