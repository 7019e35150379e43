/*
 * Shows a customer's tags in a list that the user can reorder by dragging, and hands the current
 * order to the presenter when Save is tapped. onCreate wires the views and asks the presenter to
 * load tags. The presenter answers through showTags, which builds the drag-enabled adapter on the
 * first call and only swaps its data on later calls. The manage button opens
 * CustTagsManageActivity with this screen's intent extras, and a TagEvent of type 0 on the event
 * bus triggers a fresh load, so that changes made there appear here.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.altebex.sdk.event.model.TagEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DMSCustomerTag;
import com.altebex.yiyuntong.mvp.contract2.CustomerTagListContract;
import com.altebex.yiyuntong.mvp.presenter4.CustomerTagSavePresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustTagsActivity extends BaseActivity implements CustomerTagListContract.CustomerTagListView {
    private CustomerTagListContract.CustomerTagListPresenter presenter;
    private RecyclerView tagList;
    private View manageButton;
    private View saveButton;
    private View hintView;

    private CustTagsAdapter adapter;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_tags);

        tagList = findViewById(R.id.rv_cust_tags);
        manageButton = findViewById(R.id.v_manage);
        saveButton = findViewById(R.id.tv_save);
        hintView = findViewById(R.id.v_hint);

        this.showReturnButton();
        this.setPageTitle("标签");
        this.manageButton.setOnClickListener(this::openManage);
        this.tagList.setLayoutManager(new LinearLayoutManager(this));
        this.tagList.addItemDecoration(new RecycleViewDivider(this, 0));

        // Created only after every view field is assigned, because showTags, which the presenter
        // calls back, uses tagList, saveButton and hintView.
        this.presenter = new CustomerTagSavePresenter<>(this);
        this.presenter.loadTags();

        this.saveButton.setOnClickListener(this::onSaveClick);
    }

    private void openManage(View view) {
        Intent intent = new Intent(this, CustTagsManageActivity.class);
        // Copies every extra of the intent that opened this screen, so the manage screen receives
        // the same parameters.
        intent.putExtras(this.getIntent());
        this.startActivity(intent);
    }

    private void onSaveClick(View view) {
        // showTags makes the save button visible only once a non-empty list has arrived, and by
        // then the adapter exists. The list passed here is the adapter's current data, which the
        // drag callback reorders in place, so it carries the user's new order.
        this.presenter.saveTags(this.adapter.getData());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void showTags(List<DMSCustomerTag> tags) {
        // The adapter and its touch helper are built once. Later loads reuse them through
        // replaceData, so the helper stays attached to the same adapter.
        if (this.adapter == null) {
            this.adapter = new CustTagsAdapter(R.layout.adapter_cust_tags, tags);
            this.adapter.setEmptyView(emptyView);
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(this.adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            // Drag must be enabled with the helper before the helper is attached to the
            // RecyclerView further down.
            this.adapter.enableDragItem(itemTouchHelper);
            this.adapter.setOnItemDragListener(new OnItemDragListener() {
                @Override public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

                }

                @Override public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {

                }

                @Override public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {

                }
            });
            this.tagList.setAdapter(this.adapter);
            // Attached after setAdapter, so the helper works on the adapter that the list already
            // shows.
            itemTouchHelper.attachToRecyclerView(this.tagList);
        } else {
            this.adapter.replaceData(tags);
        }
        // These views are only ever switched to visible here, never back. An empty reload leaves
        // them as they were.
        if (tags.size() > 0) {
            this.saveButton.setVisibility(View.VISIBLE);
            this.hintView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void tagEvent(TagEvent event) {
        // Only events of type 0 cause a reload; every other type is ignored.
        if (event.getType() == 0) {
            this.presenter.loadTags();
        }
    }
}
