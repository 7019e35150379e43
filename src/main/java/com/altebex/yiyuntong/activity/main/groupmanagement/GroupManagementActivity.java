/*
 * Shows the current user's company and its group relationships, and lets the user reorder or
 * remove them. onCreate fills the header, builds the list with an empty view, then asks
 * GroupPresenter to load. The result returns through showGroupManagement, which picks subsidiary
 * mode when subsidiaries exist and joined mode when only a parent company exists. The mode field
 * is shared state: confirmRemove reads it to word the dialog and sends it with the company id to
 * loadGroupPage. Dragging rows saves the new order, and an EventBus message with code 51 triggers
 * a fresh load.
 */
package com.altebex.yiyuntong.activity.main.groupmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.altebex.sdk.event.GroupManagementMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.GroupManagementBean;
import com.altebex.yiyuntong.mvp.module.contacts.GroupContract;
import com.altebex.yiyuntong.mvp.presenter.GroupPresenter;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 集团管理
 */
public class GroupManagementActivity extends BaseActivity implements GroupContract.View2 {
    /**
     * Created on the first removal request and reused afterwards; its texts and listener are reset
     * on every use.
     */
    private OkCancelDialog dialog;
    /**
     * The picker offers only this one entry, so any selection means remove, and confirmRemove does
     * not look at the index.
     */
    private static final String[] removeOptions = {"解除"};
    /**
     * Values of mode; besides choosing the dialog text, the value itself is passed to
     * presenter.loadGroupPage.
     */
    private static final int MODE_JOINED = 1;
    private static final int MODE_SUBSIDIARY = 2;
    private TextView dragHint;
    private TextView companyTitle;
    private View inviteView;
    private GroupContract.Presenter presenter;

    private ImageView recordIcon;
    private RecyclerView companyRecycler;
    private GroupManagementAdapter adapter;
    /**
     * Built once on the first subsidiary load and kept, so reloads reuse the same helper.
     */
    private ItemTouchHelper itemTouchHelper;

    private View companyTitleView;
    /**
     * Holds 0 until the first showGroupManagement call sets one of the two modes.
     */
    private int mode;

    private ImageView companyIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_management);
        showReturnButton();
        setPageTitle("集团管理");

        dragHint = findViewById(R.id.tv_drag_hint);
        companyTitle = findViewById(R.id.tv_company_title);
        inviteView = findViewById(R.id.v_invite);
        companyTitleView = findViewById(R.id.v_company_title);

        setTextById(R.id.tv_company_name, UserSession.getInstance().getUserData().getCompanyname());
        recordIcon = findViewById(R.id.iv_record);
        companyIcon = findViewById(R.id.iv_icon);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_company_icon)
                .error(R.drawable.ic_company_icon);
        // Both the disk and the memory cache are skipped, so the logo is fetched again each time
        // instead of a cached copy being shown; a failed or empty load shows the default company
        // icon.
        Glide.with(this).load(ImageUtils.getEnterpriseLogoPath(UserSession.getInstance().getUserData().getDbcid())).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).apply(options).into(companyIcon);
        findViewById(R.id.iv_record).setOnClickListener(this::onInviteRecordClick);
        inviteView.setOnClickListener(this::onInviteClick);

        companyRecycler = findViewById(R.id.rv_companies);
        companyRecycler.setLayoutManager(new LinearLayoutManager(this));
        companyRecycler.addItemDecoration(new RecycleViewDivider(this, 0));
        adapter = new GroupManagementAdapter(R.layout.adapter_group_management, new ArrayList<>());

        // This empty layout has its own invite button, separate from the activity's inviteView;
        // the adapter shows it whenever the list is empty.
        View empty = LayoutInflater.from(this).inflate(R.layout.view_group_management_empty, null);
        empty.findViewById(R.id.v_invite).setOnClickListener(this::onEmptyInviteClick);
        adapter.setEmptyView(empty);

        adapter.setOperateListener(this::onCompanyClick);
        companyRecycler.setAdapter(adapter);

        presenter = new GroupPresenter<>(this);
        // The loaded data arrives later in showGroupManagement; groupManagementEvent repeats this
        // same call.
        presenter.loadGroups();
    }

    private void onInviteRecordClick(View view) {
        Intent intent = new Intent(this, InviteRecordActivity.class);
        startActivity(intent);
    }

    private void onInviteClick(View view) {
        Intent intent = new Intent(this, InviteActivity.class);
        startActivity(intent);
    }


    private void onEmptyInviteClick(View view) {
        Intent intent = new Intent(this, InviteActivity.class);
        startActivity(intent);
    }

    private void onCompanyClick(Company company) {
        showActionMenu(company);
    }


    @Override
    public void showGroupManagement(GroupManagementBean group) {
        // The other record icon is used when getInviteMeCount is above zero.
        if (group.getInviteMeCount() > 0) {
            recordIcon.setBackgroundResource(R.drawable.ic_record_2);
        } else {
            recordIcon.setBackgroundResource(R.drawable.ic_record_1);
        }
        // Subsidiaries win when both are present. With three subsidiaries and a parent, the screen
        // lists the three in subsidiary mode and the parent is not shown. An empty subsidiary list
        // with no parent falls to the final else.
        if ((group.getComGroupModels() != null && group.getComGroupModels().size() > 0) || group.getParentComGroupModels() != null) {
            companyTitleView.setVisibility(View.VISIBLE);
            if (group.getComGroupModels() != null && group.getComGroupModels().size() > 0) {
                mode = MODE_SUBSIDIARY;
                companyTitle.setText("集团子公司");
                dragHint.setVisibility(View.VISIBLE);
                inviteView.setVisibility(View.VISIBLE);
                adapter.setNewData(group.getComGroupModels());
                // Drag is enabled only in subsidiary mode; the joined branch turns it off.
                if (itemTouchHelper == null) {
                    ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
                    itemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
                }
                adapter.enableDragItem(itemTouchHelper);
                // A new listener replaces the previous one on each load; only the end of a drag
                // does anything.
                adapter.setOnItemDragListener(new OnItemDragListener() {
                    @Override
                    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

                    }

                    @Override
                    public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder target, int i1) {

                    }

                    @Override
                    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                        // getData already holds the order after the move, so the whole reordered
                        // list is sent to be saved.
                        presenter.saveCompanies(adapter.getData());
                    }
                });
                // ItemTouchHelper ignores a second attach to the same RecyclerView, so reloading
                // in this mode does not stack helpers.
                itemTouchHelper.attachToRecyclerView(companyRecycler);
            } else {
                mode = MODE_JOINED;
                companyTitle.setText("已加入集团公司");
                dragHint.setVisibility(View.GONE);
                inviteView.setVisibility(View.GONE);
                // The single parent company is wrapped in a one-item list for the adapter.
                List<Company> companies = new ArrayList<>();
                companies.add(group.getParentComGroupModels());
                adapter.setNewData(companies);
                adapter.disableDragItem();
            }
        } else {
            // Clearing the data makes the adapter show the empty invite view.
            adapter.setNewData(new ArrayList<>());
            companyTitleView.setVisibility(View.GONE);
        }
    }

    private void showActionMenu(Company company) {
        PopupPicker picker = new PopupPicker(this);
        // The listener captures the tapped company, so the confirmation acts on that row.
        picker.setItemSelectedListener((v, index) -> confirmRemove(company, v, index));
        picker.showTextPicker(findViewById(android.R.id.content), Arrays.asList(removeOptions));
    }

    private void confirmRemove(Company company, View view, int index) {
        if (dialog == null) {
            dialog = new OkCancelDialog(this);
        }
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
        dialog.setTitle("确认消息");
        // The wording follows the current mode, with the target company's name inserted into the
        // message.
        switch (mode) {
            case MODE_JOINED:
                dialog.setMessage(String.format("确认与母公司%s解除集团关系？", company.getName()));
                break;
            case MODE_SUBSIDIARY:
                dialog.setMessage(String.format("确认移除与子公司%s？", company.getName()));
                break;
        }
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // The company id and the current mode go to the presenter together.
                presenter.loadGroupPage(company.getDbcId(), mode);
            }

            @Override
            public void onCancel() {

            }
        });
        // Because the dialog is reused, the listener set just above replaces the one bound to a
        // previously chosen company.
        dialog.show();
    }

    /**
     * Runs on the main thread, so the presenter call and later view updates stay on the UI thread.
     * Messages with other codes, or ones arriving before onCreate has created the presenter, are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void groupManagementEvent(GroupManagementMessage message) {
        if (message.getCode() == 51 && presenter != null) {
            presenter.loadGroups();
        }
    }
}
